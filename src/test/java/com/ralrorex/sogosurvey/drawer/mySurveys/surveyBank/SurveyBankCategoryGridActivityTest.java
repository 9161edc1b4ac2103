/*
 * Tests the survey bank end to end through Robolectric. A signed-in user opens a category in the
 * grid, then a survey in its list and then its details, and copies that survey into the account.
 * The test checks that the stored copy keeps the bank survey's questions and that the editor opens
 * on it. Each screen is reached with `next`, which takes the activity the previous screen started.
 */
package com.ralrorex.sogosurvey.drawer.mySurveys.surveyBank;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.ralrorex.sogosurvey.R;
import com.ralrorex.sogosurvey.customDialogs.DialogCopySurveyFromBank;
import com.ralrorex.sogosurvey.drawer.mySurveys.SurveysTestCase;
import com.ralrorex.sogosurvey.drawer.mySurveys.getStarted.AppSurveyTabHomeActivity;
import com.ralrorex.sogosurvey.objects.SurveyObject;
import com.ralrorex.sogosurvey.utils.Application;

import org.junit.Test;

import server.Store;

public class SurveyBankCategoryGridActivityTest extends SurveysTestCase {

    @Test
    public void aBankSurveyCopiedFromItsDetailsOpensInTheEditor() {
        Store.Account account = signIn();
        // The survey opened before: opening a bank survey must leave its template alone.
        SurveyObject opened = new SurveyObject();
        opened.setSurveyTempId("9");
        Application.mySurveyObject = opened;
        SurveyBankCategoryGridActivity grid = launch(SurveyBankCategoryGridActivity.class);
        row(grid, "Customer Feedback").performClick();
        SurveyListActivity list = next(grid, SurveyListActivity.class);
        row(list, "Customer Satisfaction").performClick();
        SurveyDetailsActivity details = next(list, SurveyDetailsActivity.class);
        assertEquals("9", opened.getSurveyTempId());

        tap(details, R.id.btn_copySurvey);
        // The copy dialog is shown once the copy request returns, so the test waits for it before
        // tapping its button.
        waitUntil(() -> dialog(DialogCopySurveyFromBank.class) != null);
        dialog(DialogCopySurveyFromBank.class).findViewById(R.id.btn_goToMySurveys).performClick();
        AppSurveyTabHomeActivity tabs = next(details, AppSurveyTabHomeActivity.class);

        // The copy is read as the account's first stored survey. Its three questions and the
        // toolbar title show that the whole bank survey was copied and that the editor was opened
        // on that copy.
        Store.Survey copy = account.surveys.get(0);
        assertEquals(3, copy.questions.size());
        assertEquals(copy.title, ((TextView) tabs.findViewById(R.id.tv_toolbar)).getText().toString());
    }
}
