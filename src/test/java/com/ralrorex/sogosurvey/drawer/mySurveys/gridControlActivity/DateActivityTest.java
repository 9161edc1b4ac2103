/*
 * Exercises the date question editor. An empty save is refused, and the question is then saved
 * with one date format. It is reopened and switched to the other format, then deleted. Each format
 * is checked as the stored question's QSubtype.
 */
package com.ralrorex.sogosurvey.drawer.mySurveys.gridControlActivity;

import static org.junit.Assert.assertEquals;

import android.widget.Spinner;

import com.ralrorex.sogosurvey.R;
import com.ralrorex.sogosurvey.drawer.mySurveys.tabCreate.CreateTabTestCase;
import com.ralrorex.sogosurvey.utils.Application;
import com.ralrorex.sogosurvey.utils.ConstantValues;

import org.junit.Test;

public class DateActivityTest extends CreateTabTestCase {

    @Test
    public void createEditDeleteDateInBothFormats() {
        newSurvey();
        DateActivity date = add(5, DateActivity.class);
        tap(date, R.id.tv_stripSaveDate);
        // With no question text, the save is refused with the question validation message.
        assertEquals(date.getString(R.string.enter_question_validation), snackbar(date));
        type(date, R.id.et_createDateQuestionText, "Birthday?");
        // Opens the settings panel and runs its posted work so the date type spinner can be used.
        tapAndRun(date, R.id.iv_stripSettingDate);
        // Spinner position 1 is expected to be stored as the DATE_DD_MM subtype.
        select(date.findViewById(R.id.spn_dateType), 1);
        tap(date, R.id.tv_stripSaveDate);
        close(date);
        assertEquals(ConstantValues.DATE_DD_MM, question(0).get("QSubtype").getAsString());

        date = edit(0, DateActivity.class);
        // Reopening restores position 1 from the stored subtype.
        assertEquals(1, ((Spinner) date.findViewById(R.id.spn_dateType)).getSelectedItemPosition());
        tapAndRun(date, R.id.iv_stripSettingDate);
        // Position 0 is expected to be stored back as DATE_DEFAULT.
        select(date.findViewById(R.id.spn_dateType), 0);
        tap(date, R.id.tv_stripSaveDate);
        close(date);
        assertEquals(ConstantValues.DATE_DEFAULT, question(0).get("QSubtype").getAsString());

        date = edit(0, DateActivity.class);
        tap(date, R.id.iv_stripDeleteDate);
        confirm();
        close(date);
        assertEquals(0, survey.questions.size());
    }

    @Test
    public void refusedSaveThenSaveAddsOneQuestion() {
        newSurvey();
        DateActivity date = add(5, DateActivity.class);
        type(date, R.id.et_createDateQuestionText, "Birthday?");
        saveRefusedThenSave(date, R.id.tv_stripSaveDate);
        assertEquals(1, Application.mySurveyQuestionList.size());
    }
}
