/*
 * Robolectric tests drive the radio button editor from a new survey: adding, rejecting duplicates,
 * dragging, adding and deleting rows, saving, editing and deleting the question. A second test
 * puts the survey live and checks that option rows can no longer be dragged.
 */
package com.ralrorex.sogosurvey.drawer.mySurveys.gridControlActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.ralrorex.sogosurvey.R;
import com.ralrorex.sogosurvey.drawer.mySurveys.tabCreate.CreateTabTestCase;

import org.junit.Test;

public class RadioButtonActivityTest extends CreateTabTestCase {

    @Test
    public void createEditDeleteRadioButtons() {
        newSurvey();
        RadioButtonActivity radio = add(2, RadioButtonActivity.class);
        type(radio, R.id.et_createRadioQuestionText, "Lunch?");
        enter(radio, option(radio, R.id.ll_dynamicRadioButtons, 0), "Soup");
        tapAndRun(radio, R.id.ll_createRadioLayout);
        // "soup " differs from "Soup" only in case and a trailing space, yet it must be reported
        // as a duplicate.
        enter(radio, option(radio, R.id.ll_dynamicRadioButtons, 1), "soup ");
        tap(radio, R.id.tv_stripSaveRadio);
        assertEquals(radio.getString(R.string.duplicate_answer_option), snackbar(radio));
        enter(radio, option(radio, R.id.ll_dynamicRadioButtons, 1), "Salad");
        tapAndRun(radio, R.id.ll_createRadioLayout);
        enter(radio, option(radio, R.id.ll_dynamicRadioButtons, 2), "Pie");
        // Dragging Pie from index 2 to 1 gives Soup, Pie, Salad.
        drag(radio, R.id.ll_dynamicRadioButtons, 2, 1, R.id.iv_dragHandleRadio);
        // A fourth, empty row is added at index 3 so its delete button can be tested; after
        // confirming, three rows remain.
        tapAndRun(radio, R.id.ll_createRadioLayout);
        ViewGroup rows = radio.findViewById(R.id.ll_dynamicRadioButtons);
        assertTrue(rows.getChildAt(3).findViewById(R.id.iv_deleteRadioOption).performClick());
        confirm();
        assertEquals(3, rows.getChildCount());
        tap(radio, R.id.tv_stripSaveRadio);
        close(radio);
        // The empty row is gone and the dragged order is kept.
        assertEquals("[Soup, Pie, Salad]", answers(0));

        radio = edit(0, RadioButtonActivity.class);
        // Row 1 now holds Pie, so Cake takes Pie's place and Salad stays last.
        enter(radio, option(radio, R.id.ll_dynamicRadioButtons, 1), "Cake");
        tap(radio, R.id.tv_stripSaveRadio);
        close(radio);
        assertEquals("[Soup, Cake, Salad]", answers(0));

        radio = edit(0, RadioButtonActivity.class);
        // Deleting the question needs the confirm dialog before it takes effect.
        tap(radio, R.id.iv_stripDeleteRadio);
        confirm();
        close(radio);
        assertEquals(0, survey.questions.size());
    }
    @Test
    public void liveOptionsCannotBeReordered() {
        newSurvey();
        RadioButtonActivity radio = add(2, RadioButtonActivity.class);
        type(radio, R.id.et_createRadioQuestionText, "Lunch?");
        enter(radio, option(radio, R.id.ll_dynamicRadioButtons, 0), "Soup");
        tapAndRun(radio, R.id.ll_createRadioLayout);
        enter(radio, option(radio, R.id.ll_dynamicRadioButtons, 1), "Salad");
        tap(radio, R.id.tv_stripSaveRadio);
        close(radio);
        goLive();
        radio = edit(0, RadioButtonActivity.class);
        ViewGroup rows = radio.findViewById(R.id.ll_dynamicRadioButtons);
        // After the survey goes live, the second row's drag handle is hidden.
        assertEquals(View.GONE, rows.getChildAt(1).findViewById(R.id.iv_dragHandleRadio).getVisibility());
    }
}
