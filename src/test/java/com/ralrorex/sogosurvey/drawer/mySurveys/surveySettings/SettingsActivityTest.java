/*
 * Tests the survey settings screen against the fake server. The first test turns on several
 * questions per page and focus display mode from the survey tabs. It checks both values on the
 * server and in `Application.mySurveyObject`, and checks the result extra handed back on leaving.
 * The second test starts with several questions per page already set and checks that choosing
 * focus mode leaves auto-advance off.
 */
package com.ralrorex.sogosurvey.drawer.mySurveys.surveySettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.ralrorex.sogosurvey.R;
import com.ralrorex.sogosurvey.drawer.mySurveys.SurveysTestCase;
import com.ralrorex.sogosurvey.drawer.mySurveys.getStarted.AppSurveyTabHomeActivity;
import com.ralrorex.sogosurvey.objects.SurveyObject;
import com.ralrorex.sogosurvey.utils.Application;

import org.junit.Test;

import server.Store;

public class SettingsActivityTest extends SurveysTestCase {

    @Test
    public void focusModeWithSeveralQuestionsPerPageIsSaved() {
        Store.Account account = signIn();
        AppSurveyTabHomeActivity tabs = createSurvey("Lunch poll");
        // The settings icon is only found once the tabs screen has built its views, so the tap
        // waits for it.
        waitUntil(() -> tabs.findViewById(R.id.iv_surveySettings) != null);
        tap(tabs, R.id.iv_surveySettings);
        SettingsActivity settings = next(tabs, SettingsActivity.class);

        settings.findViewById(R.id.tb_multipleQuestions).performClick();
        // The toggle is saved asynchronously. The in-memory flag changing marks the end of that
        // save, so the display mode is tapped only afterwards.
        waitUntil(() -> Application.mySurveyObject.getIsMultipleQuestions());
        tap(settings, R.id.ll_displayModeFocus);
        // Focus mode is stored as display format 1, both in the app and on the server.
        waitUntil(() -> Application.mySurveyObject.getDisplayFormat() == 1);
        assertTrue(account.surveys.get(0).multiQOnPage);
        assertEquals(1, account.surveys.get(0).displayFormat);
        settings.onBackPressed();
        // The result extra tells the screen that opened settings that the several-questions toggle
        // changed during this visit.
        assertTrue(shadowOf(settings).getResultIntent().getBooleanExtra("IsMultipleQuestionToggleChanged", false));
    }

    @Test
    public void choosingFocusModeKeepsAutoAdvanceOff() {
        Store.Survey survey = server.store().newSurvey(signIn(), true);
        // The server and the app both start with several questions per page on, so only the
        // display mode changes in this test.
        survey.multiQOnPage = true;
        Application.mySurveyObject = new SurveyObject();
        Application.mySurveyObject.setZarcaId(survey.zarcaId);
        Application.mySurveyObject.setIsMultipleQuestions(true);
        Application.myAllSurveyData.add(Application.mySurveyObject);
        SettingsActivity settings = launch(SettingsActivity.class);

        tap(settings, R.id.ll_displayModeFocus);
        waitUntil(() -> Application.mySurveyObject.getDisplayFormat() == 1);
        assertEquals(1, survey.displayFormat);
        // `autoNext` must still be false after the display format is saved as focus mode.
        assertFalse(survey.autoNext);
    }
}
