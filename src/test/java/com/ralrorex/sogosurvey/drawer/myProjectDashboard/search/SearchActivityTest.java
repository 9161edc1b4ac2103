/*
 * Tests the project search screen. Two letters send nothing, three letters send a search whose
 * results are grouped under folder headers, and a destroyed search screen ignores refresh
 * broadcasts.
 */
package com.ralrorex.sogosurvey.drawer.myProjectDashboard.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.widget.SearchView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralrorex.sogosurvey.R;
import com.ralrorex.sogosurvey.drawer.myProjectDashboard.DashboardTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

public class SearchActivityTest extends DashboardTestCase {

    @Test
    public void searchWaitsForThreeLettersThenGroupsMatchesByFolder() {
        openHome();
        web.getView().findViewById(R.id.iv_search).performClick();
        SearchActivity search = next(main, SearchActivity.class);
        SearchView searchView = search.findViewById(R.id.searchView);
        searchView.setQuery("ta", false);
        shadowOf(Looper.getMainLooper()).idle();
        // No SearchSurveys request reached the server for the two-letter query.
        assertNull(server.lastHeaders("SearchSurveys"));

        // The mixed case "tAf" still finds "Staff Pulse", so matching ignores case.
        searchView.setQuery("tAf", false);
        waitUntil(() -> texts(search.findViewById(R.id.recyclerView_searchedProjects)).contains("Staff Pulse"));
        // The first two texts are the folder header and then the survey inside it.
        assertEquals(List.of("Archived", "Staff Pulse"), texts(search.findViewById(R.id.recyclerView_searchedProjects)).subList(0, 2));
    }

    @Test
    public void aClosedSearchIgnoresRefreshBroadcasts() {
        // A stored session is needed for the search screen to start normally.
        signIn();
        // The full lifecycle ends in destroy, so any receiver registered on the way has been
        // through teardown.
        Robolectric.buildActivity(SearchActivity.class).setup().pause().stop().destroy();
        LocalBroadcastManager.getInstance(context()).sendBroadcast(new Intent("AppBroadcastRefreshSearchPage"));
        shadowOf(Looper.getMainLooper()).idle();

        // No dialog of any kind was shown in response to the broadcast.
        assertNull(dialog(Dialog.class));
    }
}
