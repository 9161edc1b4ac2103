package com.ralrorex.sogosurvey.drawer.myProjectDashboard.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import androidx.appcompat.widget.SearchView;

import com.ralrorex.sogosurvey.R;
import com.ralrorex.sogosurvey.drawer.myProjectDashboard.DashboardTestCase;

import org.junit.Test;

import java.util.List;

public class SearchActivityTest extends DashboardTestCase {

    @Test
    public void searchWaitsForThreeLettersThenGroupsMatchesByFolder() throws InterruptedException {
        openHome();
        web.getView().findViewById(R.id.iv_search).performClick();
        SearchActivity search = next(main, SearchActivity.class);
        SearchView searchView = search.findViewById(R.id.searchView);
        searchView.setQuery("ta", false);
        Thread.sleep(300); // time enough for a request to reach the server
        assertNull(server.lastHeaders("SearchSurveys"));

        searchView.setQuery("tAf", false);
        waitUntil(() -> texts(search.findViewById(R.id.recyclerView_searchedProjects)).contains("Staff Pulse"));
        assertEquals(List.of("Archived", "Staff Pulse"), texts(search.findViewById(R.id.recyclerView_searchedProjects)).subList(0, 2));
    }
}
