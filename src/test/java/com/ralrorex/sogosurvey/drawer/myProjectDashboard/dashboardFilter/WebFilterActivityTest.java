/*
 * Opens the web tab's filter, keeps only the Expired status, applies it and checks that the web
 * list then shows only the expired survey.
 */
package com.ralrorex.sogosurvey.drawer.myProjectDashboard.dashboardFilter;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrorex.sogosurvey.R;
import com.ralrorex.sogosurvey.drawer.myProjectDashboard.DashboardTestCase;

import org.junit.Test;

import java.util.List;

public class WebFilterActivityTest extends DashboardTestCase {

    @Test
    public void expiredStatusListsOnlyTheExpiredSurvey() {
        openHome();
        web.getView().findViewById(R.id.iv_filter).performClick();
        WebFilterActivity filter = next(main, WebFilterActivity.class);
        RecyclerView rows = filter.findViewById(R.id.recyclerView);
        tapRow(rows, 0); // All: unchecks every status
        tapRow(rows, 3); // Expired
        tap(filter, R.id.btn_apply);
        // The filter finishes with its choice, which is handed back to the home screen by hand.
        returnResult(filter, main);
        // Team Quiz is not expired, so its removal marks the list as reloaded.
        waitUntil(() -> !texts(webList()).contains("Team Quiz"));
        // One survey row, Staff Pulse, stays between the header and the link to all projects.
        assertEquals(List.of("Recent Surveys", "Staff Pulse", "Expired", "12/01/2023", "3 mins", "4", "Responses",
                "View all projects"), texts(webList()));
    }
}
