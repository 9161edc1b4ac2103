package com.ralrorex.sogosurvey.drawer.webSurveys.webDashboard;

import static org.junit.Assert.assertEquals;

import com.ralrorex.sogosurvey.drawer.myProjectDashboard.DashboardTestCase;

import org.junit.Test;

import java.util.List;

/**
 * Checks every text on the web tab in order: a header, then title, status, date, duration,
 * response count and label for each survey, then a closing link.
 */
public class WebSurveyFragmentTest extends DashboardTestCase {

    @Test
    public void webTabListsTheAccountsWebSurveys() {
        openHome();
        assertEquals(List.of("Recent Surveys",
                "Customer Satisfaction", "Active", "01/15/2024", "2 mins", "7", "Responses",
                "Staff Pulse", "Expired", "12/01/2023", "3 mins", "4", "Responses",
                "Team Quiz", "Edit", "02/05/2024", "1 min", "0", "Responses", "View all projects"), texts(webList()));
    }
}
