/*
 * Walks the Create tab through pages and the question row menu. The test adds two textbox
 * questions, one of them through "add question above", and turns on several questions per page so
 * that the row menu can insert a page break. It deletes a question after a response has arrived,
 * which gets a refresh message instead. It then reorders and expires the survey from settings once
 * the survey is live.
 */
package com.ralrorex.sogosurvey.drawer.mySurveys.tabCreate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrorex.sogosurvey.R;
import com.ralrorex.sogosurvey.drawer.mySurveys.gridControlActivity.TextboxActivity;
import com.ralrorex.sogosurvey.drawer.mySurveys.surveySettings.RearrangeQuestionActivity;
import com.ralrorex.sogosurvey.drawer.mySurveys.surveySettings.SettingsActivity;
import com.ralrorex.sogosurvey.utils.Application;

import org.junit.Test;

public class CreateSurveyFragmentTest extends CreateTabTestCase {

    /**
     * Grid item 1 opens the textbox editor. `close` waits for the editor to finish and hands its
     * result back to the Create tab, so the next step sees the new question.
     */
    private void addTextbox(String text) {
        TextboxActivity textbox = add(1, TextboxActivity.class);
        type(textbox, R.id.et_createTextboxQuestionText, text);
        tap(textbox, R.id.tv_stripSaveTextbox);
        close(textbox);
    }

    @Test
    public void pagesAndRowMenu() {
        newSurvey();
        addTextbox("Where?");
        menu(0, 2); // add question above
        addTextbox("When?");
        // "Add question above" on row 0 put "When?" first in the stored survey.
        assertEquals("When?", question(0).get("QTitle").getAsString());

        tap(tabs, R.id.iv_surveySettings);
        SettingsActivity settings = started(SettingsActivity.class);
        // Turning on several questions per page gives the row menu its page-break item. That is
        // why item 2 is "page break below" in the next menu call, where it was "add question
        // above" before.
        settings.findViewById(R.id.tb_multipleQuestions).performClick();
        idle();
        settings.onBackPressed();
        close(settings);
        menu(0, 2); // page break below
        idle();
        Spinner pages = tabs.findViewById(R.id.spn_pageNo);
        // A break below row 0 leaves "Where?" on page 2, which the page spinner then selects. The
        // survey's highest page becomes 2.
        assertEquals("Page 2", pages.getSelectedItem());
        assertEquals("Where?", ((TextView) row(0).findViewById(R.id.et_createText)).getText().toString());
        assertEquals(2, survey.maxPage());

        // A response arrives before the delete. The delete is then answered with a
        // refresh-the-survey snackbar, and both questions stay stored.
        respond();
        menu(0, 1); // delete
        confirm();
        idle();
        assertEquals(tabs.getString(R.string.response_received_refresh_survey), snackbar(tabs));
        assertEquals(2, survey.questions.size());

        goLive(); // a later visit rearranges, then expires
        tap(tabs, R.id.iv_surveySettings);
        settings = started(SettingsActivity.class);
        tap(settings, R.id.rl_rearrangeQues);
        RearrangeQuestionActivity rearrange = next(settings, RearrangeQuestionActivity.class);
        waitUntil(() -> ((RecyclerView) rearrange.findViewById(R.id.rv_rearrange)).getAdapter() != null);
        tap(rearrange, R.id.tv_stripSaveRearrange);
        // The rearrange screen's result is handed to settings, the screen that started it, before
        // settings is used again.
        returnResult(rearrange, settings);
        settings.findViewById(R.id.tb_expireSurvey).performClick();
        idle();
        settings.onBackPressed();
        close(settings);
        assertTrue(Application.mySurveyObject.getExpireSurvey());
    }
}
