/*
 * Covers the report that pages through responses one at a time: deleting the shown response,
 * jumping with the response spinner, sharing a link to all responses, and a delete whose page
 * never loaded. Each test opens the web survey, launches the screen through open(), and checks
 * both the views and the server store afterwards.
 */
package com.ralrorex.sogosurvey.drawer.reports.individualReports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.ralrorex.sogosurvey.R;
import com.ralrorex.sogosurvey.customDialogs.DialogLoadingIndicator;
import com.ralrorex.sogosurvey.drawer.reports.ReportsTestCase;
import com.ralrorex.sogosurvey.utils.Application;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import server.Store;

public class IndividualReportsActivityTest extends ReportsTestCase {

    /**
     * Opens the screen for the web survey and waits until the pager has its adapter, which is only
     * set once the responses have arrived.
     */
    private IndividualReportsActivity open() {
        IndividualReportsActivity individual = launch(IndividualReportsActivity.class,
                new Intent(context(), IndividualReportsActivity.class).putExtra("IsWebSurvey", true));
        ViewPager pager = individual.findViewById(R.id.view_pager);
        waitUntil(() -> pager.getAdapter() != null);
        return individual;
    }

    @Test
    public void deleteThisResponse() {
        Store.Survey survey = openWebSurvey("Customer Satisfaction");
        IndividualReportsActivity individual = open();
        TextView total = individual.findViewById(R.id.tv_totalResponseText);
        ViewPager pager = individual.findViewById(R.id.view_pager);
        assertTrue(text(pager).startsWith("Q.1 | How satisfied are you with our service? | Very satisfied | "));
        assertEquals("Response 1 of 7", total.getText().toString());

        // The delete is started from the options menu and then confirmed in the dialog that
        // follows.
        shadowOf(individual).clickMenuItem(R.id.custom_text_delete_this_response);
        ShadowDialog.getLatestDialog().findViewById(R.id.OK_tab).performClick();
        // After the first of 7 responses is deleted, the counter reads 1 of 6 and the pager shows
        // what was the second response.
        waitUntil(() -> total.getText().toString().equals("Response 1 of 6"));
        waitUntil(() -> text(pager).startsWith("Q.1 | How satisfied are you with our service? | Satisfied | "));
        assertEquals(6, survey.responses.size());
        // The in-memory survey object's count must match the server, or other screens would still
        // show 7.
        assertEquals("6", Application.webSurveyObject.getSurveyResponseCount());
    }

    @Test
    public void deleteNothingFromAPageWhoseResponseDidNotLoad() {
        Store.Survey survey = openWebSurvey("Customer Satisfaction");
        IndividualReportsActivity individual = open();
        Spinner responses = individual.findViewById(R.id.spTotalResponses);
        pick(responses, 2);
        pick(responses, 1);
        // Responses 4 to 7 are deleted elsewhere, so response 4 no longer loads.
        survey.responses.subList(3, 7).clear();
        // Spinner position 3 is the fourth response, which is no longer on the server.
        pick(responses, 3);

        shadowOf(individual).clickMenuItem(R.id.custom_text_delete_this_response);
        ShadowDialog.getLatestDialog().findViewById(R.id.OK_tab).performClick();
        // The loading indicator closing marks the end of the failed delete attempt.
        waitUntil(() -> !DialogLoadingIndicator.getInstance().isShowing());
        // Three responses were left after the clear, and the failed page must not remove any of
        // them.
        assertEquals(3, survey.responses.size());
    }

    @Test
    public void jumpToAResponseWithTheSpinner() {
        openWebSurvey("Customer Satisfaction");
        IndividualReportsActivity individual = open();
        ViewPager pager = individual.findViewById(R.id.view_pager);
        // Spinner positions start at 0, so position 6 is response 7.
        pick(individual.findViewById(R.id.spTotalResponses), 6);
        assertEquals("Response 7 of 7", ((TextView) individual.findViewById(R.id.tv_totalResponseText)).getText().toString());
        // Q.2 is followed directly by Q.3, so this response has no answer for the second question.
        assertTrue(text(pager).startsWith("Q.1 | How satisfied are you with our service? | Satisfied | "
                + "Q.2 | How likely are you to recommend us to a friend? | Q.3 | "));
    }

    @Test
    public void shareAllResponses() {
        Store.Survey survey = openWebSurvey("Customer Satisfaction");
        IndividualReportsActivity individual = open();
        shadowOf(individual).clickMenuItem(R.id.custom_text_share_all_responses);
        // Sharing goes through a chooser, so the share intent itself is carried in the chooser's
        // EXTRA_INTENT.
        waitUntil(() -> shadowOf(individual).peekNextStartedActivity() != null);
        Intent share = shadowOf(individual).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Responses for Customer Satisfaction", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("/r/" + survey.zarcaId));
        // The server records each share request, and this one must add exactly one.
        assertEquals(1, survey.shares.size());
    }
}
