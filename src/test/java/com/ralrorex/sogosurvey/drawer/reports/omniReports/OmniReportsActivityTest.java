/*
 * Checks the per-question summary report for an app survey built on the spot and for the
 * chart-type menu on cards without responses. Helpers copy a web survey question into a new app
 * survey, hand it over through Application.mySurveyObject, and launch the summary with IsWebSurvey
 * false. The chart checks open a card's graph-type popup, pick a row, and look for the chart view.
 */
package com.ralrorex.sogosurvey.drawer.reports.omniReports;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.ralrorex.sogosurvey.R;
import com.ralrorex.sogosurvey.drawer.reports.ReportsTestCase;
import com.ralrorex.sogosurvey.utils.Application;

import org.junit.Test;

import server.Store;

public class OmniReportsActivityTest extends ReportsTestCase {

    @Test
    public void summaryOfAppSurveyCountsPostedAnswers() throws Exception {
        Store.Survey web = openWebSurvey("Customer Satisfaction");
        // The second argument creates the new survey as an app survey, owned by the same account
        // as the web survey.
        Store.Survey app = server.store().newSurvey(server.store().owner(web), true);
        app.active = true;
        app.add(0, server.store().newQuestion(web.questions.get(0).fields.deepCopy()));
        String question = app.questions.get(0).id;
        // Three answers are posted, two the same and one different, so the summary shows 2 / 3 =
        // 67% and 1 / 3 = 33%.
        for (String answer : new String[] {"2", "2", "4"}) respond(app, "{\"" + question + "\": \"" + answer + "\"}");
        // With IsWebSurvey false the report reads its survey from Application.mySurveyObject, so
        // it is set before the launch.
        Application.mySurveyObject = surveyObject(app);

        OmniReportsActivity omni = launch(OmniReportsActivity.class,
                new Intent(context(), OmniReportsActivity.class).putExtra("IsWebSurvey", false));
        String shown = table(omni, 0);
        assertTrue(shown, shown.contains("Satisfied | 2 | 67% | ") && shown.contains("Dissatisfied | 1 | 33% | "));
    }

    /** The summary of a new app survey holding only the web survey's question n, with no responses. */
    private OmniReportsActivity unansweredSummary(int n) {
        Store.Survey web = openWebSurvey("Customer Satisfaction");
        Store.Survey app = server.store().newSurvey(server.store().owner(web), true);
        app.active = true;
        app.add(0, server.store().newQuestion(web.questions.get(n).fields.deepCopy()));
        Application.mySurveyObject = surveyObject(app);
        return launch(OmniReportsActivity.class, new Intent(context(), OmniReportsActivity.class).putExtra("IsWebSurvey", false));
    }

    /** Picks row n of the card's graph type menu and tells whether the card then holds its chart. */
    private boolean chartAfterPicking(View card, int n) {
        card.findViewById(R.id.iv_graphType).performClick();
        // The looper is drained once so the popup opens before its row is tapped, and again so the
        // card redraws before it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        tapPopupRow(n);
        shadowOf(Looper.getMainLooper()).idle();
        return card.findViewById(R.id.hc) != null;
    }

    @Test
    public void gridRowShowsBarsAgainAfterAnEmptyPie() {
        OmniReportsActivity omni = unansweredSummary(2);
        // Question 2 shows its rows in a nested list, and row 0 of that list is the card under
        // test.
        View staff = row(row(omni.findViewById(R.id.recyclerView), 0).findViewById(R.id.recyclerViewTextBox), 0);
        // An empty pie leaves no chart, and picking bars must bring it back rather than stay
        // blank.
        assertFalse(chartAfterPicking(staff, 1));
        assertTrue(chartAfterPicking(staff, 0));
    }

    @Test
    public void questionShowsBarsAgainAfterAnEmptyPie() {
        OmniReportsActivity omni = unansweredSummary(0);
        View satisfaction = row(omni.findViewById(R.id.recyclerView), 0);
        assertFalse(chartAfterPicking(satisfaction, 1));
        assertTrue(chartAfterPicking(satisfaction, 0));
    }
}
