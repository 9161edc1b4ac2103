/*
 * Opens a web survey from the dashboard and checks its two tabs: the analysis figures with the
 * preview page loaded, and a refused expiry that leaves the status switch on. Both tests wait for
 * the most recent response date, since it is the last figure to appear.
 */
package com.ralrorex.sogosurvey.drawer.webSurveys.webTabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.CompoundButton;

import com.ralrorex.sogosurvey.R;
import com.ralrorex.sogosurvey.drawer.myProjectDashboard.DashboardTestCase;

import org.junit.Test;

import java.util.List;

import server.Store;

public class WebSurveyTabHomeActivityTest extends DashboardTestCase {

    @Test
    public void openedSurveyShowsItsAnalysisAndItsPreview() {
        openHome();
        tapRow(webList(), 1); // Customer Satisfaction
        WebSurveyTabHomeActivity survey = next(main, WebSurveyTabHomeActivity.class);
        AnalyzeWebSurveyFragment analyze = fragment(survey, AnalyzeWebSurveyFragment.class);
        // The most recent response date is the last figure to arrive, so waiting for it means the
        // tab is fully loaded.
        waitUntil(() -> texts(analyze.getView()).contains("02/01/2024"));
        assertEquals(List.of("Survey status", "Active", "", "7", "Responses", "Published on", "01/15/2024",
                "Most recent response", "02/01/2024", "Total questions", "5", "Average completion time", "2 mins",
                "View Reports"), texts(analyze.getView()));
        WebView preview = fragment(survey, PreviewWebSurveyFragment.class).getView().findViewById(R.id.wb_previewSurvey);
        // The preview must load exactly the URL the server holds for this survey.
        assertEquals(server.store().accounts.get(0).surveys.get(0).previewUrl, shadowOf(preview).getLastLoadedUrl());
    }

    @Test
    public void aRefusedExpiryPutsTheSwitchBack() {
        openHome();
        tapRow(webList(), 1); // Customer Satisfaction
        WebSurveyTabHomeActivity survey = next(main, WebSurveyTabHomeActivity.class);
        AnalyzeWebSurveyFragment analyze = fragment(survey, AnalyzeWebSurveyFragment.class);
        waitUntil(() -> texts(analyze.getView()).contains("02/01/2024"));
        // From here on every expiry request is refused.
        server.on("ExpireSurvey", request -> Store.reply("Error"));
        CompoundButton status = analyze.getView().findViewById(R.id.switchButton_surveyStatus);
        status.performClick();
        assertEquals("Error: Unable to save, Please try again.", snackbar(survey));
        // After the refusal the switch is put back to on, matching the server.
        assertTrue(status.isChecked());
    }
}
