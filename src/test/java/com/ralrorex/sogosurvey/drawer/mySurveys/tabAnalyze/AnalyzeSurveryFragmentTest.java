/*
 * Tests the Analyze tab of a survey that is active and already has a response. A shared helper
 * signs in, stores such a survey and opens it from the home list. The tests check that the status
 * switch expires the survey, that a refused expiry puts the switch back with an error snackbar,
 * and that a dashboard fetch that failed is made again on the next refresh. The `survey` field is
 * set by the helper and read by each test afterwards.
 */
package com.ralrorex.sogosurvey.drawer.mySurveys.tabAnalyze;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ralrorex.sogosurvey.R;
import com.ralrorex.sogosurvey.customDialogs.DialogLoadingIndicator;
import com.ralrorex.sogosurvey.drawer.mySurveys.SurveysTestCase;
import com.ralrorex.sogosurvey.drawer.mySurveys.getStarted.AppSurveyTabHomeActivity;
import com.ralrorex.sogosurvey.main.MainActivity;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

import server.Store;
import server.SurveyServer;

public class AnalyzeSurveryFragmentTest extends SurveysTestCase {

    /**
     * This is the server-side survey the helper created. Tests change it or assert on it directly.
     */
    private Store.Survey survey;

    /** Opens an active survey with one response from the home screen. */
    private AppSurveyTabHomeActivity openActiveSurveyWithAResponse() {
        survey = server.store().newSurvey(signIn(), true);
        survey.title = "Lunch poll";
        survey.active = true;
        // A single response with an empty string and no answers is enough to give the survey a
        // response count of 1.
        survey.addResponse(System.currentTimeMillis(), "", Map.of());
        MainActivity main = home();
        row(main, "Lunch poll").performClick();
        return next(main, AppSurveyTabHomeActivity.class);
    }

    @Test
    public void aSurveyWithResponsesOpensOnAnalyzeWhoseSwitchExpiresIt() {
        AppSurveyTabHomeActivity tabs = openActiveSurveyWithAResponse();
        // A survey with responses opens on tab index 2, so the tests wait for that selection
        // before touching the Analyze views.
        waitUntil(() -> tabs.tabLayout.getSelectedTabPosition() == 2);

        TextView status = tabs.findViewById(R.id.tv_surveyStatusText);
        assertEquals(tabs.getString(R.string.survey_status_active), status.getText().toString());
        tabs.findViewById(R.id.switchButton_surveyStatus).performClick();
        waitUntil(() -> status.getText().toString().equals(tabs.getString(R.string.survey_status_expired)));
        assertTrue(survey.expired);
    }

    @Test
    public void aRefusedExpiryPutsTheSwitchBack() {
        AppSurveyTabHomeActivity tabs = openActiveSurveyWithAResponse();
        waitUntil(() -> tabs.tabLayout.getSelectedTabPosition() == 2);
        // The loading indicator must be gone before the expiry handler is replaced and the switch
        // tapped. Otherwise the tap would land while the tab is still loading.
        waitUntil(() -> !DialogLoadingIndicator.getInstance().isShowing());

        server.on("ExpireSurvey", request -> Store.reply("Error"));
        CompoundButton status = tabs.findViewById(R.id.switchButton_surveyStatus);
        status.performClick();
        // When the server refuses, the screen shows this exact message and the switch is set back
        // to checked (still active).
        assertEquals("Error: Unable to save, Please try again.", snackbar(tabs));
        assertTrue(status.isChecked());
    }

    @Test
    public void aFailedFetchIsMadeAgainOnTheNextRefresh() {
        AppSurveyTabHomeActivity tabs = openActiveSurveyWithAResponse();
        TextView count = tabs.findViewById(R.id.tv_responseCount);
        // The count starts at "1", the helper's single response, which confirms that the first
        // dashboard fetch succeeded.
        waitUntil(() -> "1".contentEquals(count.getText()));
        AnalyzeSurveryFragment analyze = null;
        // The fragment is found by scanning the tab screen's fragments. If several match, the last
        // one found is kept.
        for (Fragment f : tabs.getSupportFragmentManager().getFragments()) {
            if (f instanceof AnalyzeSurveryFragment) {
                analyze = (AnalyzeSurveryFragment) f;
            }
        }

        // A second response arrives while the dashboard cannot be fetched.
        SurveyServer.Handler dashboard = ReflectionHelpers.<Map<String, SurveyServer.Handler>>getField(server, "handlers").get("GetDashboardData");
        server.on("GetDashboardData", request -> null);
        // The store is locked around the change, as the test bases do whenever they change stored
        // data.
        synchronized (server.store()) {
            survey.addResponse(System.currentTimeMillis() + 1000, "", Map.of());
        }
        analyze.onRefreshPage();
        waitUntil(() -> tabs.findViewById(R.id.snackbar_text) != null);
        server.on("GetDashboardData", dashboard);
        analyze.onRefreshPage();
        // The count can only reach "2" if the second refresh fetches again after the earlier
        // failure.
        waitUntil(() -> "2".contentEquals(count.getText()));
    }
}
