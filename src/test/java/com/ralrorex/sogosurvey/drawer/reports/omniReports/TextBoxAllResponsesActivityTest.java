package com.ralrorex.sogosurvey.drawer.reports.omniReports;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.ralrorex.sogosurvey.R;
import com.ralrorex.sogosurvey.drawer.reports.ReportsTestCase;

import org.junit.Test;

public class TextBoxAllResponsesActivityTest extends ReportsTestCase {

    @Test
    public void showAllTextAnswersThenOne() {
        openWebSurvey("Customer Satisfaction");
        OmniReportsActivity omni = launch(OmniReportsActivity.class,
                new Intent(context(), OmniReportsActivity.class).putExtra("IsWebSurvey", true));
        row(omni.findViewById(R.id.recyclerView), 4).findViewById(R.id.tv_showAllResponses).performClick();

        TextBoxAllResponsesActivity all = next(omni, TextBoxAllResponsesActivity.class);
        row(all.findViewById(R.id.recyclerView_allResponses), 6).findViewById(R.id.cardView).performClick();

        TextBoxSingleResponseCardActivity card = next(all, TextBoxSingleResponseCardActivity.class);
        assertEquals("Participant ID 7", ((TextView) card.findViewById(R.id.tv_participantID)).getText().toString());
        assertEquals("Friendlier staff on weekends", ((TextView) card.findViewById(R.id.tv_participantAnsText)).getText().toString());
    }
}
