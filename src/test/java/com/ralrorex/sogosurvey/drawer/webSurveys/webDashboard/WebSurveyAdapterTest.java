/*
 * Checks that deleting a survey with no responses from its card menu removes it on the server and
 * lowers the survey count on the first sliding card from 3 to 2.
 */
package com.ralrorex.sogosurvey.drawer.webSurveys.webDashboard;

import static org.junit.Assert.assertEquals;

import com.ralrorex.sogosurvey.R;
import com.ralrorex.sogosurvey.drawer.myProjectDashboard.DashboardTestCase;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

public class WebSurveyAdapterTest extends DashboardTestCase {

    @Test
    public void deleteRemovesASurveyWithoutResponsesAndRecountsTheCards() {
        openHome();
        cardMenu(webList(), 3, 6); // Team Quiz: Delete
        // The delete only happens after the confirmation dialog's OK.
        ShadowDialog.getLatestDialog().findViewById(R.id.OK_tab).performClick();
        waitUntil(() -> !texts(webList()).contains("Team Quiz"));
        assertEquals(List.of("Customer Satisfaction", "Staff Pulse"), serverTitles());
        waitUntil(() -> texts(main.findViewById(R.id.viewPager_slidingCards)).get(0).equals("2"));
    }
}
