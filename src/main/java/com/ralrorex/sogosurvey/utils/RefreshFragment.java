package com.ralrorex.sogosurvey.utils;

/**
 * A pager page that reloads its data when its tab is shown.
 */
public interface RefreshFragment {
    void onRefreshPage();
}
