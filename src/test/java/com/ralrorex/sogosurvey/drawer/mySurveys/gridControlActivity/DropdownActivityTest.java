/*
 * Exercises the dropdown question editor. A duplicate option differing only in case is refused,
 * and options without question text are refused. A middle option is deleted and a new option
 * appended on edit. The question is deleted. A refused save followed by a good one adds the
 * question once.
 */
package com.ralrorex.sogosurvey.drawer.mySurveys.gridControlActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.ralrorex.sogosurvey.R;
import com.ralrorex.sogosurvey.drawer.mySurveys.tabCreate.CreateTabTestCase;
import com.ralrorex.sogosurvey.utils.Application;

import org.junit.Test;

public class DropdownActivityTest extends CreateTabTestCase {

    @Test
    public void duplicateOptionWithNoFocusedFieldIsCleared() {
        newSurvey();
        DropdownActivity dropdown = add(4, DropdownActivity.class);
        type(dropdown, R.id.et_createDropdownQuestionText, "Colour?");
        option(dropdown, R.id.ll_dynamicDropdown, 0).setText("Red");
        tapAndRun(dropdown, R.id.ll_createDropdownLayout);
        // Differs from the first option only in case, and the test expects the save to treat it as
        // a duplicate.
        option(dropdown, R.id.ll_dynamicDropdown, 1).setText("red");
        tap(dropdown, R.id.tv_stripSaveDropdown);
        assertEquals(dropdown.getString(R.string.duplicate_answer_option), snackbar(dropdown));
    }

    @Test
    public void createEditDeleteDropdown() {
        newSurvey();
        DropdownActivity dropdown = add(4, DropdownActivity.class);
        enter(dropdown, option(dropdown, R.id.ll_dynamicDropdown, 0), "Red");
        tapAndRun(dropdown, R.id.ll_createDropdownLayout);
        enter(dropdown, option(dropdown, R.id.ll_dynamicDropdown, 1), "Blue");
        tapAndRun(dropdown, R.id.ll_createDropdownLayout);
        enter(dropdown, option(dropdown, R.id.ll_dynamicDropdown, 2), "Green");
        tap(dropdown, R.id.tv_stripSaveDropdown);
        // Options alone are not enough; the missing question text is reported.
        assertEquals(dropdown.getString(R.string.enter_question_validation), snackbar(dropdown));
        type(dropdown, R.id.et_createDropdownQuestionText, "Colour?");
        ViewGroup rows = dropdown.findViewById(R.id.ll_dynamicDropdown);
        // Deletes the middle option, Blue, whose row sits at index 1, leaving Red and Green once
        // confirmed.
        assertTrue(rows.getChildAt(1).findViewById(R.id.iv_deleteDropdownOption).performClick());
        confirm();
        tap(dropdown, R.id.tv_stripSaveDropdown);
        close(dropdown);
        assertEquals("[Red, Green]", answers(0));

        dropdown = edit(0, DropdownActivity.class);
        // Adds a third row at index 2, so Blue is appended after Red and Green.
        tapAndRun(dropdown, R.id.ll_createDropdownLayout);
        enter(dropdown, option(dropdown, R.id.ll_dynamicDropdown, 2), "Blue");
        tap(dropdown, R.id.tv_stripSaveDropdown);
        close(dropdown);
        assertEquals("[Red, Green, Blue]", answers(0));

        dropdown = edit(0, DropdownActivity.class);
        tap(dropdown, R.id.iv_stripDeleteDropdown);
        confirm();
        close(dropdown);
        // No response exists, so the confirmed delete empties the survey.
        assertEquals(0, survey.questions.size());
    }

    @Test
    public void refusedSaveThenSaveAddsOneQuestion() {
        newSurvey();
        DropdownActivity dropdown = add(4, DropdownActivity.class);
        type(dropdown, R.id.et_createDropdownQuestionText, "Colour?");
        enter(dropdown, option(dropdown, R.id.ll_dynamicDropdown, 0), "Red");
        saveRefusedThenSave(dropdown, R.id.tv_stripSaveDropdown);
        assertEquals(1, Application.mySurveyQuestionList.size());
    }
}
