/*
 * Checks naming a new survey: a fresh name is stored on the account and shown as the tab screen's
 * title. A name the account already has, even when it differs only in letter case, is refused with
 * a snackbar message.
 */
package com.ralrorex.sogosurvey.drawer.mySurveys.getStarted;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.ralrorex.sogosurvey.R;
import com.ralrorex.sogosurvey.drawer.mySurveys.SurveysTestCase;

import org.junit.Test;

import server.Store;

public class GettingStartedNameSurveyActivityTest extends SurveysTestCase {

    @Test
    public void savingANameCreatesTheSurveyAndOpensItsTabs() {
        Store.Account account = signIn();
        AppSurveyTabHomeActivity tabs = createSurvey("Lunch poll");

        assertEquals("Lunch poll", account.surveys.get(0).title);
        assertEquals("Lunch poll", ((TextView) tabs.findViewById(R.id.tv_toolbar)).getText().toString());
    }

    @Test
    public void aTitleTheAccountHasIsRefused() {
        server.store().newSurvey(signIn(), true).title = "Lunch poll";
        GettingStartedNameSurveyActivity name = launch(GettingStartedNameSurveyActivity.class);
        type(name, R.id.et_surveyName, "lunch poll");
        tap(name, R.id.btn_save);

        // The snackbar's text view can be found only once the snackbar is shown, so the test waits
        // for it before reading it.
        waitUntil(() -> name.findViewById(R.id.snackbar_text) != null);
        assertEquals(name.getString(R.string.rename_same_name_error),
                ((TextView) name.findViewById(R.id.snackbar_text)).getText().toString());
    }
}
