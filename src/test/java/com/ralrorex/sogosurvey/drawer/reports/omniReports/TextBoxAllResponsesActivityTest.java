/*
 * Walks the list of text answers reached from the summary report and the single-answer card it
 * opens, and checks that a failed further page of answers is requested again. The failure is made
 * by wrapping the server's GetOmniOpenEndedMore handler so that only its second call returns an
 * error.
 */
package com.ralrorex.sogosurvey.drawer.reports.omniReports;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrorex.sogosurvey.R;
import com.ralrorex.sogosurvey.drawer.reports.ReportsTestCase;
import com.ralrorex.sogosurvey.utils.Application;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Map;

import server.Store;
import server.SurveyServer;

public class TextBoxAllResponsesActivityTest extends ReportsTestCase {

    @Test
    public void showAllTextAnswersThenOne() {
        openWebSurvey("Customer Satisfaction");
        OmniReportsActivity omni = launch(OmniReportsActivity.class,
                new Intent(context(), OmniReportsActivity.class).putExtra("IsWebSurvey", true));
        // Row 4 of the summary is the question whose typed answers are listed.
        row(omni.findViewById(R.id.recyclerView), 4).findViewById(R.id.tv_showAllResponses).performClick();

        TextBoxAllResponsesActivity all = next(omni, TextBoxAllResponsesActivity.class);
        // Row 6 is the seventh answer, which the card shows as participant 7.
        row(all.findViewById(R.id.recyclerView_allResponses), 6).findViewById(R.id.cardView).performClick();

        TextBoxSingleResponseCardActivity card = next(all, TextBoxSingleResponseCardActivity.class);
        assertEquals("Participant ID 7", ((TextView) card.findViewById(R.id.tv_participantID)).getText().toString());
        assertEquals("Friendlier staff on weekends", ((TextView) card.findViewById(R.id.tv_participantAnsText)).getText().toString());
    }

    @Test
    public void aFurtherPageThatFailedIsAskedForAgain() {
        Store.Survey survey = openWebSurvey("Customer Satisfaction");
        // The server serves requests from its own threads, so the store is locked while responses
        // are added.
        synchronized (server.store()) {
            for (int i = 1; i <= 5; i++) {
                survey.addResponse(System.currentTimeMillis(), "", Map.of(survey.questions.get(4).id, List.of("Idea " + i)));
            }
        }
        // The survey object is rebuilt so the app's copy includes the five added responses.
        Application.webSurveyObject = surveyObject(survey);
        // The saved handler is taken from the server's private map so the wrapper can hand the
        // other calls to it.
        SurveyServer.Handler more = ReflectionHelpers.<Map<String, SurveyServer.Handler>>getField(server, "handlers").get("GetOmniOpenEndedMore");
        int[] calls = {0};
        // Only the second further-page request fails; every other one goes to the saved handler.
        server.on("GetOmniOpenEndedMore", request -> ++calls[0] == 2 ? Store.reply("Error") : more.handle(request));
        OmniReportsActivity omni = launch(OmniReportsActivity.class,
                new Intent(context(), OmniReportsActivity.class).putExtra("IsWebSurvey", true));
        row(omni.findViewById(R.id.recyclerView), 4).findViewById(R.id.tv_showAllResponses).performClick();
        TextBoxAllResponsesActivity all = next(omni, TextBoxAllResponsesActivity.class);
        RecyclerView answers = all.findViewById(R.id.recyclerView_allResponses);

        row(answers, 9);
        settle(all);
        // The failed page is reported to the user rather than ending the list silently.
        assertEquals("Error response from server", snackbar(all));
        row(answers, 0);
        // Scrolling to the top and back to row 9 must ask for the failed page again.
        row(answers, 9);
        settle(all);
        // Reaching row 11 shows the retried page was loaded.
        row(answers, 11);
    }
}
