/*
 * Checks the home dashboard's survey list against the test server. A survey put straight into the
 * store appears with the edit status, and the account's last-edit date is written to preferences.
 * An answer posted to a survey's link shows as one response in its row. A dashboard fetch the
 * server answers with an error is made again on the next visit to home.
 */
package com.ralrorex.sogosurvey.drawer.mySurveys.getStarted;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.ralrorex.sogosurvey.R;
import com.ralrorex.sogosurvey.drawer.mySurveys.SurveysTestCase;
import com.ralrorex.sogosurvey.main.MainActivity;

import org.junit.Test;

import server.Store;

public class AppSurveysFragmentTest extends SurveysTestCase {

    @Test
    public void theDashboardListsTheAccountsSurveys() {
        Store.Account account = signIn();
        server.store().newSurvey(account, true).title = "Lunch poll";
        MainActivity main = home();

        TextView status = row(main, "Lunch poll").findViewById(R.id.tv_projectStatus);
        assertEquals(main.getString(R.string.survey_status_edit), status.getText().toString());
        // Each slash in the account's stored date is expected as a dash in the saved preference.
        assertEquals(account.lastEdit.replace("/", "-"), prefs().getString("LastEditDate", ""));
    }

    @Test
    public void answersPostedToTheSurveyLinkCountAsResponses() throws Exception {
        Store.Survey survey = server.store().newSurvey(signIn(), true);
        survey.title = "Lunch poll";
        survey.active = true;
        addQuestion(survey, "{\"Qtype\": \"R\", \"QSubtype\": \"0\", \"QTitle\": \"Pizza or pasta?\", "
                + "\"AnsDets\": [{\"AnsID\": \"1\", \"AnsText\": \"Pizza\"}, {\"AnsID\": \"2\", \"AnsText\": \"Pasta\"}]}");
        // Maps the first question's id to answer id "2", so the respondent picks the second
        // option.
        respond(survey, "{\"" + survey.questions.get(0).id + "\": \"2\"}");
        MainActivity main = home();

        TextView count = row(main, "Lunch poll").findViewById(R.id.tv_responseCount);
        assertEquals("1", count.getText().toString());
    }

    @Test
    public void aFailedFetchIsRepeatedOnTheNextVisit() {
        signIn();
        int[] fetches = new int[1];
        // Every dashboard request is answered with an error, but only requests flagged
        // IsMobileSurvey are counted, so the count follows the app-survey fetch alone.
        server.on("GetDashboardData", r -> {
            fetches[0] += Store.flag(r, "IsMobileSurvey") ? 1 : 0;
            return Store.reply("Error");
        });
        home();
        waitUntil(() -> fetches[0] == 1);

        // The count moving from 1 to 2 shows that the second visit fetched again rather than
        // keeping the failed result.
        home();
        waitUntil(() -> fetches[0] == 2);
    }
}
