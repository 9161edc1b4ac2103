/*
 * Covers the folder picker opened from the web survey tab: choosing a folder filters the dashboard
 * list under a path header, and a refresh whose reply cannot be read keeps the folders already
 * shown. The refresh is started by calling the swipe layout's listener directly.
 */
package com.ralrorex.sogosurvey.drawer.webSurveys.folderView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ralrorex.sogosurvey.R;
import com.ralrorex.sogosurvey.drawer.myProjectDashboard.DashboardTestCase;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

public class WebSurveyFolderViewActivityTest extends DashboardTestCase {

    @Test
    public void pickedFolderListsItsSurveysUnderItsPath() {
        openHome();
        web.getView().findViewById(R.id.iv_folder).performClick();
        WebSurveyFolderViewActivity folders = next(main, WebSurveyFolderViewActivity.class);
        RecyclerView rows = folders.findViewById(R.id.recyclerViewFolders);
        waitUntil(() -> texts(rows).contains("Marketing"));
        // The folder tree is flattened into one list, with the shared folders after the user's
        // own.
        assertEquals(List.of("My Surveys", "Main Folder", "Archived", "Trash", "Shared Folders", "Team", "Marketing"), texts(rows));
        tapRow(rows, 6);
        // The picked folder is returned to the main screen, which reloads its web survey list.
        returnResult(folders, main);
        waitUntil(() -> !texts(webList()).contains("Customer Satisfaction"));
        // The header shows the folder's full path, and only that folder's surveys follow it.
        assertEquals(List.of("Shared Folders > Team > Marketing", "Team Quiz"), texts(webList()).subList(0, 2));
    }

    @Test
    public void aRefreshThatCannotBeReadKeepsTheFolders() {
        openHome();
        web.getView().findViewById(R.id.iv_folder).performClick();
        WebSurveyFolderViewActivity folders = next(main, WebSurveyFolderViewActivity.class);
        RecyclerView rows = folders.findViewById(R.id.recyclerViewFolders);
        waitUntil(() -> texts(rows).contains("Marketing"));

        // The reply succeeds but its FolderList holds a blank item, so it cannot be read as
        // folders.
        server.on("GetFolders", request -> successWithBlankItem("FolderList"));
        SwipeRefreshLayout swipe = folders.findViewById(R.id.swipeRefreshLayout);
        swipe.setRefreshing(true);
        // A swipe gesture is not simulated, so the layout's private listener is fetched and called
        // as the gesture would call it.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
        assertEquals(folders.getString(R.string.something_went_wrong), snackbar(folders));
        assertFalse(swipe.isRefreshing());
        settle(folders);
        // The earlier folders are still listed after the failed refresh.
        assertEquals(List.of("My Surveys", "Main Folder", "Archived", "Trash", "Shared Folders", "Team", "Marketing"), texts(rows));
    }
}
