/*
 * Exercises the checkbox question editor through the Create tab base. Options are added, reordered
 * by dragging and edited. Deleting is refused once a response exists, and options are no longer
 * draggable once the survey is live. Each step's stored result is read back as the first
 * question's answer list.
 */
package com.ralrorex.sogosurvey.drawer.mySurveys.gridControlActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.ralrorex.sogosurvey.R;
import com.ralrorex.sogosurvey.drawer.mySurveys.tabCreate.CreateTabTestCase;
import com.ralrorex.sogosurvey.utils.Application;

import org.junit.Test;

public class CheckBoxActivityTest extends CreateTabTestCase {

    @Test
    public void createEditCheckboxesThenDeleteRefusedAndLiveEdit() {
        newSurvey();
        CheckBoxActivity checkbox = add(3, CheckBoxActivity.class);
        type(checkbox, R.id.et_createCheckboxQuestionText, "Toppings?");
        tap(checkbox, R.id.tv_stripSaveCheckbox);
        // The question text alone is not enough; the save is refused until an option exists.
        assertEquals(checkbox.getString(R.string.enter_answer_options), snackbar(checkbox));
        enter(checkbox, option(checkbox, R.id.ll_dynamicCheckbox, 0), "Cheese");
        tapAndRun(checkbox, R.id.ll_createCheckboxLayout);
        enter(checkbox, option(checkbox, R.id.ll_dynamicCheckbox, 1), "Ham");
        tap(checkbox, R.id.tv_stripSaveCheckbox);
        close(checkbox);
        assertEquals("[Cheese, Ham]", answers(0));

        checkbox = edit(0, CheckBoxActivity.class);
        // Dragging row 0 onto row 1 by its handle swaps the two options, so Cheese and Ham trade
        // places.
        drag(checkbox, R.id.ll_dynamicCheckbox, 0, 1, R.id.iv_dragHandleCheckbox);
        tap(checkbox, R.id.tv_stripSaveCheckbox);
        close(checkbox);
        assertEquals("[Ham, Cheese]", answers(0));

        checkbox = edit(0, CheckBoxActivity.class);
        // A response arrives before the delete, so the server refuses it.
        respond();
        tap(checkbox, R.id.iv_stripDeleteCheckbox);
        confirm();
        idle();
        // idle() lets the refused delete's reply run before the snackbar is read.
        assertEquals(checkbox.getString(R.string.response_received_refresh_survey), snackbar(checkbox));
        close(checkbox);
        // The editor closes without reporting success after the refused delete.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(checkbox).getResultCode());

        checkbox = edit(0, CheckBoxActivity.class);
        // Row 1 holds Cheese after the swap, so replacing it leaves Ham then Mozzarella.
        enter(checkbox, option(checkbox, R.id.ll_dynamicCheckbox, 1), "Mozzarella");
        tap(checkbox, R.id.tv_stripSaveCheckbox);
        close(checkbox);
        assertEquals("[Ham, Mozzarella]", answers(0));
    }

    @Test
    public void refusedSaveThenSaveAddsOneQuestion() {
        newSurvey();
        CheckBoxActivity checkbox = add(3, CheckBoxActivity.class);
        type(checkbox, R.id.et_createCheckboxQuestionText, "Toppings?");
        enter(checkbox, option(checkbox, R.id.ll_dynamicCheckbox, 0), "Cheese");
        saveRefusedThenSave(checkbox, R.id.tv_stripSaveCheckbox);
        assertEquals(1, Application.mySurveyQuestionList.size());
    }

    @Test
    public void duplicateOptionWithNoFocusedFieldIsCleared() {
        newSurvey();
        CheckBoxActivity checkbox = add(3, CheckBoxActivity.class);
        type(checkbox, R.id.et_createCheckboxQuestionText, "Toppings?");
        option(checkbox, R.id.ll_dynamicCheckbox, 0).setText("Cheese");
        tapAndRun(checkbox, R.id.ll_createCheckboxLayout);
        // Differs from row 0 only in case, and the test expects the save to treat it as a
        // duplicate.
        option(checkbox, R.id.ll_dynamicCheckbox, 1).setText("cheese");
        // No field is focused when save is tapped, which is the case the test name describes.
        shadowOf(checkbox).setCurrentFocus(null);
        tap(checkbox, R.id.tv_stripSaveCheckbox);
        assertEquals(checkbox.getString(R.string.duplicate_answer_option), snackbar(checkbox));
    }

    @Test
    public void liveQuestionOptionsCannotBeDragged() {
        newSurvey();
        CheckBoxActivity checkbox = add(3, CheckBoxActivity.class);
        type(checkbox, R.id.et_createCheckboxQuestionText, "Toppings?");
        enter(checkbox, option(checkbox, R.id.ll_dynamicCheckbox, 0), "Cheese");
        tapAndRun(checkbox, R.id.ll_createCheckboxLayout);
        enter(checkbox, option(checkbox, R.id.ll_dynamicCheckbox, 1), "Ham");
        tap(checkbox, R.id.tv_stripSaveCheckbox);
        close(checkbox);
        goLive();
        checkbox = edit(0, CheckBoxActivity.class);
        ViewGroup rows = checkbox.findViewById(R.id.ll_dynamicCheckbox);
        // Neither row of a live question shows a drag handle.
        assertEquals(View.GONE, rows.getChildAt(0).findViewById(R.id.iv_dragHandleCheckbox).getVisibility());
        assertEquals(View.GONE, rows.getChildAt(1).findViewById(R.id.iv_dragHandleCheckbox).getVisibility());
    }
}
