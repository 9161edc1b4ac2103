/*
 * Shows the signed-in account's mobile app surveys as a scrolling dashboard, kept in step with the
 * server through a two-stage refresh. On view creation, or on pull-to-refresh, a cheap request
 * fetches the account's last edit and last response dates and compares them with copies in shared
 * preferences. If they match, the cached shared list in Application.myAllSurveyData is drawn as it
 * is. If they differ, the full survey list is fetched, parsed into SurveyObject instances and
 * swapped into that shared list, and only then are the new dates stored. The list is drawn through
 * one merge adapter: a header with the first four surveys, then a second header with the rest, or
 * one section when a status filter is active. The fragment also asks for storage or image
 * permissions on behalf of its adapters and replays their pending request once access is granted.
 */
package com.ralrorex.sogosurvey.drawer.mySurveys.getStarted;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.JsonObject;
import com.ralrorex.sogosurvey.R;
import com.ralrorex.sogosurvey.customDialogs.DialogResponseReached;
import com.ralrorex.sogosurvey.drawer.myProjectDashboard.dashboardFilter.WebFilterActivity;
import com.ralrorex.sogosurvey.drawer.myProjectDashboard.search.SearchActivity;
import com.ralrorex.sogosurvey.interfaces.OnRecyclerViewItemClickListener;
import com.ralrorex.sogosurvey.interfaces.RequestPermissionListener;
import com.ralrorex.sogosurvey.main.MainActivity;
import com.ralrorex.sogosurvey.objects.SurveyObject;
import com.ralrorex.sogosurvey.service.retrofit.RetroClient;
import com.ralrorex.sogosurvey.utils.Application;
import com.ralrorex.sogosurvey.utils.Commons;
import com.ralrorex.sogosurvey.utils.InternetConnection;
import com.ralrorex.sogosurvey.utils.OnBlockedDialogEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.mvdw.recyclerviewmergeadapter.adapter.RecyclerViewMergeAdapter;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The adapters receive this fragment as their listener, and RequestPermissionListener is how they
 * ask it for storage access before acting on a survey. The blocked-dialog and item-click callbacks
 * have empty bodies here.
 */
public class AppSurveysFragment extends Fragment implements OnBlockedDialogEventListener,
        RequestPermissionListener, OnRecyclerViewItemClickListener {

    /**
     * The host cast in onCreate means this fragment only works inside MainActivity; any other host
     * throws ClassCastException there.
     */
    MainActivity mActivity;
    View rootView;
    RecyclerView rvRecentProjects;
    TextView tvHearerTitle;
    TextView tvGotQuestionTitle;
    TextView tvGotQuestionSubTitle;
    /**
     * Holds the first section, or every survey when filtered. The permission result handler
     * replays pending survey actions through this adapter.
     */
    AppSurveyAdapter adapterRecentProjects;
    AppSurveyAdapter adapterOlderProjects;
    /**
     * Rebuilt on each setupRecentProjects call and on the filtered-empty path, so it is never
     * reused across redraws.
     */
    RecyclerViewMergeAdapter mergeAdapter;
    ImageView ivSearchRecent;
    ImageView ivFolderRecent;
    ImageView ivFilterRecent;
    /**
     * Created in setupDashboard and shared with setupOlderProjects, which restores a saved scroll
     * position into it.
     */
    LinearLayoutManager layoutManager;
    SwipeRefreshLayout mSwipeRefreshLayout;
    View viewRecentProjectHeader;
    View viewOlderProjectHeader;
    View viewGotQuestions;
    View viewNoFilterResultsFound;
    View viewNoPermission;
    SharedPreferences prefs;
    SharedPreferences prefsIntroduction;
    private String mainCorpNo;
    /**
     * These three account permission flags default to true when missing. If all three are false,
     * the no-permission layout is shown and no network call is made.
     */
    boolean isAccountDesignSM;
    boolean isAccountDistributeDM;
    boolean isAccountReportRM;
    /**
     * Only the filter activity result writes this field, and only with true. Once a filter is
     * applied, the fragment keeps using the filtered header and the one-section layout for the
     * rest of its life.
     */
    boolean isFilterApplied = false;
    /**
     * Sent as it is in the dashboard request. The same-named local inside the parse loop is a
     * different variable and does not change this field.
     */
    String surveyCategory = "";
    /**
     * Holds the chosen statuses joined with ", ", or "" for no status restriction.
     */
    String surveyStatus = "";
    /**
     * Stays null until the filter screen first returns a result. It is passed back to that screen
     * so the previous selection can be shown again.
     */
    ArrayList<String> listStatusFilter;
    final int REQUEST_CODE_SURVEY_BANK_CATEGORY = 100;
    final int REQUEST_CODE_SEARCH_ACTIVITY = 101;
    final int REQUEST_CODE_FILTER_ACTIVITY = 102;
    final int REQUEST_CODE_SURVEY_NAME_ACTIVITY = 103;
    /**
     * These three fields record which adapter action asked for a permission, so the action can be
     * replayed from onRequestPermissionsResult after the user grants it.
     */
    private SurveyObject surveyObjectAdapter;
    private String flagAdapter;
    private int positionClickedAdapter;
    private final int REQUEST_PERMISSION_READ_WRITE_STORAGE = 999;
    private final int REQUEST_PERMISSION_READ_IMAGE = 998;
    /**
     * Server dates from a mismatched check, held until a full fetch succeeds. Both are null
     * whenever no fetch is waiting to commit them.
     */
    private String pendingEditDate;
    private String pendingRespDate;

    public AppSurveysFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be assigned before anything else in this method, because every following step goes
        // through the host activity.
        mActivity = (MainActivity) getActivity();

        mActivity.disableToolbarTitleClick();
        setHasOptionsMenu(true);
        prefs = mActivity.getSharedPreferences("SPConfiguration", Context.MODE_PRIVATE);
        prefsIntroduction = mActivity.getSharedPreferences("SPIntroduction", Context.MODE_PRIVATE);
        // Read once here and used only when reloading extra survey information after the survey
        // bank screen returns.
        mainCorpNo = prefs.getString("MainCorpNo", "NotFound");

        isAccountDesignSM = prefs.getBoolean("IsAccountDesign", true);
        isAccountDistributeDM = prefs.getBoolean("IsAccountDistribute", true);
        isAccountReportRM = prefs.getBoolean("IsAccountReport", true);

        mActivity.rvState = null;

        // Registered here and unregistered in onDestroy, so the receiver lives for the whole
        // fragment and not just its view.
        registerBroadcast();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_dashboard_card, container, false);

        // initComponents must run before componentEvents, because the listeners attach to views
        // that initComponents looks up.
        initComponents();
        componentEvents();

        // Uses the limit flag stored by an earlier dashboard fetch, so the dialog reflects the
        // previous server answer, not the one about to be requested.
        showDialogForResponseLimit();

        // The dashboard loads if any one of the three account flags is set. With all three false,
        // pull-to-refresh is disabled so the user can't start a load.
        if (isAccountDesignSM || isAccountDistributeDM || isAccountReportRM) {
            // Coming from the splash screen, the cached shared list is drawn without a server
            // check. From anywhere else, the date comparison decides whether a full fetch is
            // needed.
            if (Application.flagActivityFrom.equalsIgnoreCase("SplashActivity")) {
                setupDashboard();
            } else {
                getLastResponseReceivedDate(false);
            }
        } else {
            mSwipeRefreshLayout.setEnabled(false);
            showNoPermissionLayout();
        }

        return rootView;
    }

    private void initComponents() {

        LayoutInflater inflater = LayoutInflater.from(getContext());

        mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);
        rvRecentProjects = (RecyclerView) rootView.findViewById(R.id.recyclerView_recentProjects);
        viewNoPermission = rootView.findViewById(R.id.view_noAppPermission);

        viewGotQuestions = rootView.findViewById(R.id.view_noAppProjectsGotQuestions);
        tvGotQuestionTitle = viewGotQuestions.findViewById(R.id.tv_title);
        tvGotQuestionSubTitle = viewGotQuestions.findViewById(R.id.tv_subtitle);

        // The header is inflated without attaching it to the layout (false), because the merge
        // adapter places it in the list as a row.
        viewRecentProjectHeader = inflater.inflate(R.layout.item_my_projects_header_with_icon_row, (ViewGroup) rootView, false);
        tvHearerTitle = viewRecentProjectHeader.findViewById(R.id.tv_headerTitle);
        ivSearchRecent = viewRecentProjectHeader.findViewById(R.id.iv_search);
        ivFolderRecent = viewRecentProjectHeader.findViewById(R.id.iv_folder);
        ivFilterRecent = viewRecentProjectHeader.findViewById(R.id.iv_filter);
        // The folder icon in the shared header layout is hidden on this screen, leaving only
        // search and filter.
        ivFolderRecent.setVisibility(View.GONE);


        viewOlderProjectHeader = inflater.inflate(R.layout.item_my_projects_only_header_row, (ViewGroup) rootView, false);

        viewNoFilterResultsFound = rootView.findViewById(R.id.view_noFilterProjectsFound);

    }

    private void componentEvents() {

        ivSearchRecent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intentWebFolder = new Intent(getActivity(), SearchActivity.class);
                intentWebFolder.putExtra("isMobileSurvey", true);
                // Opens search scoped to mobile surveys with folder number -1, the same folder
                // value the dashboard request sends.
                intentWebFolder.putExtra("WebFolderNo", -1);
                startActivityForResult(intentWebFolder, REQUEST_CODE_SEARCH_ACTIVITY);
            }
        });

        ivFilterRecent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intentFilter = new Intent(getActivity(), WebFilterActivity.class);
                intentFilter.putExtra("IsWebSurvey", false);
                // On the first open this extra is null, since no filter has been chosen yet.
                intentFilter.putExtra("FilterStatus", listStatusFilter);
                startActivityForResult(intentFilter, REQUEST_CODE_FILTER_ACTIVITY);
            }
        });

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing the saved scroll state stops setupOlderProjects from restoring an old
                // position after a manual refresh.
                mActivity.dashboardRecyclerviewState = null;
                // Pull-to-refresh goes through the date check with no blocking dialog; the swipe
                // spinner is the only progress shown.
                getLastResponseReceivedDate(false);
            }
        });
    }


    //Handler for receiving Broadcasts
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any matching local broadcast skips the date check and forces a full fetch. With no
            // pending dates set, that fetch stores no new dates.
            getDashboardData(false);
        }
    };

    private void registerBroadcast() {
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mMessageReceiver,
                new IntentFilter("BroadcastRefreshAppPage"));
    }

    private void setSwipeRefreshFalse() {

        // The null check covers a network callback that arrives before the view was inflated. The
        // isRefreshing check avoids a needless state change.
        if (mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing()) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Draws whatever is in the shared list right now, so callers update that list before calling.
     * An empty list shows the empty-state layout and builds no adapters.
     */
    public void setupDashboard() {
        if (Application.myAllSurveyData.size() == 0) {
            checkEmptyRecyclerView(true);
        } else {
            // Returning false from requestChildRectangleOnScreen stops the list from scrolling on
            // its own when a child view asks to be shown, for example on focus.
            layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false) {
                @Override
                public boolean requestChildRectangleOnScreen(RecyclerView parent, View child, Rect rect, boolean immediate) {
                    return false;
                }
            };

            ArrayList<SurveyObject> allProjects = Application.myAllSurveyData;

            // Example: with 10 surveys and no filter, items 0–3 go to the recent section and items
            // 4–9 to the older one. With 4 or fewer surveys, or any filter, everything goes into
            // the first section. The subLists are copied, so the sections don't share storage with
            // the shared list.
            if (!isFilterApplied && allProjects.size() > 4) {
                ArrayList<SurveyObject> recentSurveys = new ArrayList<>(allProjects.subList(0, 4));
                ArrayList<SurveyObject> olderSurveys = new ArrayList<>(allProjects.subList(4, allProjects.size()));

                setupRecentProjects(recentSurveys);
                setupOlderProjects(olderSurveys);
            } else {
                setupRecentProjects(allProjects);
            }
        }
    }

    private void setupRecentProjects(ArrayList<SurveyObject> arrayList) {

        // Only the filtered case retitles the header. The unfiltered title comes from the layout,
        // so it keeps the filtered text once a filter has been applied.
        if (isFilterApplied) {
            tvHearerTitle.setText(getString(R.string.filtered_projects)); //Filtered Projects
            adapterRecentProjects = new AppSurveyAdapter(mActivity, rootView, arrayList, this, false);
        } else {
            adapterRecentProjects = new AppSurveyAdapter(mActivity, rootView, arrayList, this, true);
        }

        // A fresh merge adapter holds the header row first and the recent adapter's rows after it.
        // setupOlderProjects appends to this instance, so it must run after this method.
        mergeAdapter = new RecyclerViewMergeAdapter();
        mergeAdapter.addView(viewRecentProjectHeader);
        mergeAdapter.addAdapter(adapterRecentProjects);

        rvRecentProjects.setLayoutManager(layoutManager);
        rvRecentProjects.setAdapter(mergeAdapter);

        // The observer watches only the recent adapter. Its item count alone decides whether the
        // empty layout shows, for example after an adapter removes its last survey.
        adapterRecentProjects.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                if (adapterRecentProjects.getItemCount() == 0) {
                    checkEmptyRecyclerView(true);
                } else {
                    checkEmptyRecyclerView(false);
                }
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                super.onItemRangeInserted(positionStart, itemCount);
                if (adapterRecentProjects.getItemCount() == 0) {
                    checkEmptyRecyclerView(true);
                } else {
                    checkEmptyRecyclerView(false);
                }
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                super.onItemRangeRemoved(positionStart, itemCount);
                if (adapterRecentProjects.getItemCount() == 0) {
                    checkEmptyRecyclerView(true);
                } else {
                    checkEmptyRecyclerView(false);
                }
            }
        });
    }

    private void setupOlderProjects(ArrayList<SurveyObject> arrayList) {
        // The older section is always built with false as the last argument, like the filtered
        // recent section.
        adapterOlderProjects = new AppSurveyAdapter(mActivity, rootView, arrayList, this, false);

        // Appends the second header and the older rows after the recent section in the merge
        // adapter just built by setupRecentProjects.
        mergeAdapter.addView(viewOlderProjectHeader);
        mergeAdapter.addAdapter(adapterOlderProjects);

        rvRecentProjects.setLayoutManager(layoutManager);
        // Setting the adapter again after appending makes the list pick up both sections at once.
        rvRecentProjects.setAdapter(mergeAdapter);

        // The stored state is restored only here, so a saved scroll position applies only when the
        // list has an older section.
        if (mActivity.dashboardRecyclerviewState != null) {
            layoutManager.onRestoreInstanceState(mActivity.dashboardRecyclerviewState);
        }
    }

    private void showNoProjectsGotQuestionsLayout() {

        viewGotQuestions.setVisibility(View.VISIBLE);
        rvRecentProjects.setVisibility(View.GONE);
    }

    private void hideNoProjectsGotQuestionsLayout() {

        viewGotQuestions.setVisibility(View.GONE);
        rvRecentProjects.setVisibility(View.VISIBLE);
    }

    private void showNoPermissionLayout() {

        viewNoPermission.setVisibility(View.VISIBLE);
        rvRecentProjects.setVisibility(View.GONE);
    }

    private void hideNoPermissionLayout() {

        viewNoPermission.setVisibility(View.GONE);
        rvRecentProjects.setVisibility(View.VISIBLE);
    }

    private void showFilterEmptyViewSurvey() {

        viewNoFilterResultsFound.setVisibility(View.VISIBLE);

        // The list is not hidden in the filtered case. It is reduced to the header row so the
        // search and filter icons stay reachable above the message.
        addEmptyViewHeaderToRecyclerview();
    }

    private void hideFilterEmptyViewSurvey() {

        viewNoFilterResultsFound.setVisibility(View.GONE);
    }

    private void addEmptyViewHeaderToRecyclerview() {

        mergeAdapter = new RecyclerViewMergeAdapter();
        mergeAdapter.addView(viewRecentProjectHeader);

        // A plain layout manager is used here instead of the shared one, since only the single
        // header row is shown.
        rvRecentProjects.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvRecentProjects.setAdapter(mergeAdapter);
    }


    /**
     * Chooses among four views: with no filter, empty shows the generic empty layout and non-empty
     * restores the list. With a filter, empty shows the no-results message under a header-only
     * list and non-empty hides that message.
     */
    private void checkEmptyRecyclerView(boolean isEmpty) {

        if (isEmpty) {
            if (isFilterApplied) {
                showFilterEmptyViewSurvey();
            } else {
                showNoProjectsGotQuestionsLayout();
            }
        } else {
            if (isFilterApplied) {
                hideFilterEmptyViewSurvey();
            } else {
                hideNoProjectsGotQuestionsLayout();
            }
        }
    }

    /**
     * Adds extra space below the last item of the whole list, measured over every adapter position
     * including header rows, so it can clear anything overlaying the bottom.
     */
    class BottomOffsetDecoration extends RecyclerView.ItemDecoration {
        private int mBottomOffset;

        public BottomOffsetDecoration(int bottomOffset) {
            mBottomOffset = bottomOffset;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {

            super.getItemOffsets(outRect, view, parent, state);
            // Counts items in the merged adapter, not in one section.
            int dataSize = state.getItemCount();
            int position = parent.getChildAdapterPosition(view);
            // Example: with 7 merged items, only position 6 gets the bottom offset. dataSize > 0
            // keeps an empty list from matching position -1, which is what a view outside the
            // adapter reports.
            if (dataSize > 0 && position == dataSize - 1) {
                outRect.set(0, 0, 0, mBottomOffset);
            } else {
                outRect.set(0, 0, 0, 0);
            }
        }

    }


    /**
     * Missing preferences are sent as "NotFound", which the server then answers with a status in
     * the reply body.
     */
    private JsonObject createJsonObjectLastResp() {
        JsonObject jsonObject = new JsonObject();

        try {
            jsonObject.addProperty("MainCorpNo", prefs.getString("MainCorpNo", "NotFound"));
            jsonObject.addProperty("AccessToken", prefs.getString("AccessToken", "NotFound"));

        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    private void getLastResponseReceivedDate(final boolean showDialog) {

        // Offline, the cached list is drawn and an indefinite retry snackbar is shown instead of a
        // request.
        if (InternetConnection.checkConnection(mActivity)) {
            if (showDialog) {
                mActivity.showDialog();
            }
            Call<ResponseBody> retroFitCall = RetroClient.getApiService(mActivity).getLastResponseDate(createJsonObjectLastResp());
            retroFitCall.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    int statusCode = response.code();
                    try {
                        if (response.isSuccessful()) {
                            String myResponse = response.body().string();
                            JSONObject responseObject = new JSONObject(myResponse);
                            String status = responseObject.getString("Status");
                            if (status.equalsIgnoreCase("Success")) {
                                SharedPreferences.Editor editor = prefs.edit();

                                // Slashes are turned into dashes on both sides before comparing,
                                // so "a/b" and "a-b" count as equal. Stored values are already in
                                // dashed form, because the pending dates were saved after this
                                // replacement.
                                String myEditDate = prefs.getString("LastEditDate", "NotFound").replace("/", "-");
                                String serverEditDate = responseObject.getString("LastEditDate").replace("/", "-");

                                String myRespDate = prefs.getString("LastRespDate", "NotFound").replace("/", "-");
                                String serverRespDate = responseObject.getString("LastResponseDate").replace("/", "-");

                                Log.e("!!!!!!!!!!!!!!!!", myRespDate.toString());

                                // Both dates must match case-insensitively to skip the fetch. On
                                // first use the stored "NotFound" never equals a server date, so a
                                // full fetch follows.
                                if (myRespDate.equalsIgnoreCase(serverRespDate) && myEditDate.equalsIgnoreCase(serverEditDate)) {
                                    setupDashboard();

                                    setSwipeRefreshFalse();
                                    if (showDialog) {
                                        mActivity.dismissDialog();
                                    }
                                } else {
                                    // The new dates are kept aside and stored only once the full
                                    // fetch has succeeded, so a failed fetch is retried on the
                                    // next check.
                                    pendingEditDate = serverEditDate;
                                    pendingRespDate = serverRespDate;

                                    // The full fetch runs without its own dialog. Any dialog this
                                    // method opened is dismissed only on its other outcomes.
                                    getDashboardData(false);
                                }
                            } else if (status.equalsIgnoreCase("Invalid AccessToken")) {
                                setSwipeRefreshFalse();
                                if (showDialog) {
                                    mActivity.dismissDialog();
                                }
                                mActivity.showSnackbarErrorMsg(mActivity.getResources().getString(R.string.invalid_access_token));
                            } else if (status.equalsIgnoreCase("Error")) {
                                setSwipeRefreshFalse();
                                if (showDialog) {
                                    mActivity.dismissDialog();
                                }
                                mActivity.showSnackbarErrorMsgWithButton("Error response from server");
                            } else {
                                setSwipeRefreshFalse();
                                if (showDialog) {
                                    mActivity.dismissDialog();
                                }
                                mActivity.showSnackbarErrorMsgWithButton("Unmatched response, Please try again.");
                            }
                        } else {
                            // A non-2xx HTTP code gives the generic error message.
                            setSwipeRefreshFalse();
                            if (showDialog) {
                                mActivity.dismissDialog();
                            }
                            mActivity.showSnackbarErrorMsg(getResources().getString(R.string.something_went_wrong));
                        }
                    } catch (Exception e) {
                        // A body missing "Status" or either date throws a JSONException that lands
                        // here. The spinner stops, but no message is shown.
                        setSwipeRefreshFalse();
                        if (showDialog) {
                            mActivity.dismissDialog();
                        }
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    try {
                        // Stopping the spinner and showing the message are posted to the UI
                        // thread; only the logging runs outside it.
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setSwipeRefreshFalse();
                                if (showDialog) {
                                    mActivity.dismissDialog();
                                }
                                showSnackbarErrorMsg(getResources().getString(R.string.server_conn_lost));
                            }
                        });
                        Log.e("Error onFailure : ", t.toString());
                        t.printStackTrace();
                    } catch (Exception e) {
                        setSwipeRefreshFalse();
                        if (showDialog) {
                            mActivity.dismissDialog();
                        }
                        e.printStackTrace();
                    }
                }
            });
        } else {
            // Drawing the cached list first means an offline user still sees the last surveys that
            // were loaded.
            setupDashboard();
            if (mSwipeRefreshLayout.isRefreshing()) {
                setSwipeRefreshFalse();
            }
            Snackbar.make(mActivity.rootDrawerLayout, getResources().getString(R.string.no_internet),
                    Snackbar.LENGTH_INDEFINITE)
                    .setAction("RETRY", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Retry repeats the whole date check with the same dialog setting, not
                            // the full fetch.
                            getLastResponseReceivedDate(showDialog);
                        }
                    })
                    .setActionTextColor(getResources().getColor(R.color.colorSnackbarButtonText))
                    .show();
        }
    }

    private JsonObject createJsonObjectForDashboard() {
        JsonObject jsonObject = new JsonObject();
        // Corp number and token come from the activity's preferences object, while the admin flag
        // and sub-corp number come from this fragment's own "SPConfiguration" preferences.
        jsonObject.addProperty("MainCorpNo", mActivity.prefs.getString("MainCorpNo", "NotFound"));
        jsonObject.addProperty("AccessToken", mActivity.prefs.getString("AccessToken", "NotFound"));
        jsonObject.addProperty("IsMobileSurvey", true);
        // Folder -1 and IsMobileSurvey true scope the request to mobile surveys outside any folder
        // choice.
        jsonObject.addProperty("FolderNo", -1);
        jsonObject.addProperty("SurveyCategory", surveyCategory);
        jsonObject.addProperty("SurveyStatus", surveyStatus);
        // Missing values default to admin true and sub-corp 0.
        jsonObject.addProperty("isAdmin", prefs.getBoolean("IsAdmin", true));
        jsonObject.addProperty("SubCorpNo", prefs.getInt("SubCorpNo", 0));
        return jsonObject;
    }

    /**
     * Called at the end of every successful fetch but writes only after a date mismatch set both
     * fields. commit writes synchronously, so the dates are on disk before the next check reads
     * them.
     */
    private void savePendingDates() {
        if (pendingEditDate == null || pendingRespDate == null) return;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("LastEditDate", pendingEditDate);
        editor.putString("LastRespDate", pendingRespDate);
        editor.commit();
        // Clearing the fields means a later broadcast-triggered fetch can't write these dates a
        // second time.
        pendingEditDate = null;
        pendingRespDate = null;
    }

    private void getDashboardData(final boolean showDialog) {
        if (InternetConnection.checkConnection(mActivity)) {
            if (showDialog) {
                mActivity.showDialog();
            }
            Call<ResponseBody> retroFitCall = RetroClient.getApiService(mActivity).getDashboardData(createJsonObjectForDashboard());
            retroFitCall.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    int statusCode = response.code();
                    try {
                        if (response.isSuccessful()) {
                            String myResponse = response.body().string();
                            JSONObject responseObject = new JSONObject(myResponse);
                            String status = responseObject.getString("Status");

                            // Only this branch changes the shared list or the saved dates. Every
                            // other status leaves the cached list and stored dates as they were.
                            if (status.equalsIgnoreCase("Success")) {

                                // The surveys are parsed into a local list first, and the shared
                                // list is only replaced once every entry has been read.
                                ArrayList<SurveyObject> parsedSurveys = new ArrayList<>();
                                // optInt returns 0 when a total is missing, so the profile
                                // counters fall back to zero instead of failing the parse.
                                int projectsCreated = responseObject.optInt("TotalSurveyCount");
                                int projectsPublished = responseObject.optInt("TotalSurveyPublished");
                                int projectsResponseReceived = responseObject.optInt("TotalResponses");
                                Application.userProfileData.setProjectsCreated(projectsCreated);
                                Application.userProfileData.setProjectsPublished(projectsPublished);
                                Application.userProfileData.setProjectResponseReceived(projectsResponseReceived);

                                // getJSONArray and the getBoolean below throw if their keys are
                                // missing, which aborts before any preference is written.
                                JSONArray surveysArray = responseObject.getJSONArray("Data");
                                boolean isSurveyAvailable = surveysArray.length() > 0;
                                boolean isResponseLimitReached = responseObject.getBoolean("AcntTotalRespLimitExhausted");

                                // The response-limit and survey-available flags are saved before
                                // the list is parsed, so they persist even if a later entry fails
                                // to parse.
                                SharedPreferences.Editor editor = prefs.edit();
                                editor.putBoolean("ResponseLimitReached", isResponseLimitReached);
                                editor.putBoolean("SurveyAvailable", isSurveyAvailable);
                                editor.commit();

                                if (surveysArray != null && surveysArray.length() > 0) {
                                    // The empty layout is hidden before parsing, so a failure
                                    // mid-loop leaves the previous list showing with no empty
                                    // state.
                                    checkEmptyRecyclerView(false);
                                    // Each getString throws if its key is absent. One bad entry
                                    // aborts the whole loop, keeps the shared list unchanged and
                                    // skips saving the dates, so the next check still sees a
                                    // mismatch and fetches again.
                                    for (int i = 0; i < surveysArray.length(); i++) {
                                        JSONObject surveysObj = surveysArray.getJSONObject(i);

                                        // optBoolean gives false for a missing or non-boolean
                                        // value, while the string flags below go through
                                        // parseBoolean.
                                        boolean isimageinsurvey = surveysObj.optBoolean("isimageinsurvey");

                                        String surveyTitle = surveysObj.getString("STitle");
                                        String surveyPreviewUrl = surveysObj.getString("PreviewURL");
                                        String surveyMainUrl = surveysObj.getString("MainURL");
                                        String surveyTempId = surveysObj.getString("TemplateID");
                                        String surveyResponseCount = surveysObj.getString("ResponseCount");
                                        String zarcaId = surveysObj.getString("ZarcaID");

                                        String surveyCategory = surveysObj.getString("SurveyCategory");
                                        String surveyCreatedDate = surveysObj.getString("CreatedDate");
                                        String surveyPublishedDate = surveysObj.getString("PublishedDate");
                                        String surveyExpiredDate = surveysObj.getString("ExpiredDate");
                                        String surveyCompletionTime = surveysObj.getString("SurveyCompletionTime");
                                        String surveyLastResponseDate = surveysObj.getString("LastResponseDate");
                                        String surveyLastModifiedDate = surveysObj.getString("LastEditDate");
                                        String showResult = surveysObj.getString("IsShowResult");
                                        String totalQuestionCount = surveysObj.getString("TotalQuestions");

                                        // parseBoolean is true only for "true" in any case; any
                                        // other text, including "1", gives false.
                                        boolean isShowResults = Boolean.parseBoolean(showResult);
                                        String expireSurvey = surveysObj.getString("IsExpired");
                                        boolean isExpireSurvey = Boolean.parseBoolean(expireSurvey);
                                        String quesSequence = surveysObj.getString("QuesSequence");
                                        String redirectURL = surveysObj.getString("RedirectURL");
                                        String thankyouMsg = surveysObj.getString("ThankYouMsg");
                                        boolean isIsDesignSM = surveysObj.optBoolean("AllowSM");
                                        boolean isIsDistributeDM = surveysObj.optBoolean("AllowDM");
                                        boolean isIsReportRM = surveysObj.optBoolean("AllowRM");
                                        boolean isIsShowWorkFlowMsg = surveysObj.optBoolean("ShowWorkFlowMsg");
                                        boolean isActive;
                                        // An expired survey is always marked active. Only
                                        // non-expired surveys read IsActive, so that key is needed
                                        // just for them.
                                        if (isExpireSurvey) {
                                            isActive = true;
                                        } else {
                                            isActive = Boolean.parseBoolean(surveysObj.getString("IsActive"));
                                        }

                                        SurveyObject surveys = new SurveyObject();
                                        surveys.setImageInSurvey(isimageinsurvey);
                                        surveys.setZarcaId(zarcaId);
                                        surveys.setSurveyName(surveyTitle);
                                        surveys.setSurveyPreviewUrl(surveyPreviewUrl);
                                        surveys.setSurveyMainUrl(surveyMainUrl);
                                        surveys.setSurveyResponseCount(surveyResponseCount);
                                        surveys.setSurveyTempId(surveyTempId);
                                        surveys.setShowResults(isShowResults);
                                        surveys.setExpireSurvey(isExpireSurvey);
                                        surveys.setQuesOrder(quesSequence);
                                        surveys.setRedirectUrl(redirectURL);
                                        surveys.setThankYouMsg(thankyouMsg);
                                        surveys.setIsActive(isActive);
                                        surveys.setSurveyCategory(surveyCategory);
                                        surveys.setCreatedDate(surveyCreatedDate);
                                        surveys.setPublishedDate(surveyPublishedDate);
                                        surveys.setExpiredDate(surveyExpiredDate);
                                        surveys.setCompletionTime(surveyCompletionTime);
                                        surveys.setLastResponseDate(surveyLastResponseDate);
                                        surveys.setLastModifiedDate(surveyLastModifiedDate);
                                        surveys.setTotalQuestionCount(totalQuestionCount);
                                        surveys.setIsDesignAllowSM(isIsDesignSM);
                                        surveys.setIsDistributeAllowDM(isIsDistributeDM);
                                        surveys.setIsReportRM(isIsReportRM);
                                        surveys.setIsShowWorkFlowMsg(isIsShowWorkFlowMsg);

                                        parsedSurveys.add(surveys);
                                    }
                                    // The shared list is cleared and refilled in place, so any
                                    // other code holding a reference to it sees the new contents.
                                    Application.myAllSurveyData.clear();
                                    Application.myAllSurveyData.addAll(parsedSurveys);
                                    setupDashboard();
                                    // Sent only when surveys exist, after the profile totals above
                                    // are updated, so listeners can redraw their summary cards.
                                    sendUpdateTopCardsBroadcast();
                                } else {
                                    // With no surveys, the shared list is emptied and the empty
                                    // layout shown, but setupDashboard is not called.
                                    Application.myAllSurveyData.clear();
                                    checkEmptyRecyclerView(true);
                                }
                                // Runs for both the filled and empty results, so an account with
                                // no surveys still records the dates it was checked against.
                                savePendingDates();

                            } else if (status.equalsIgnoreCase("Invalid AccessToken")) {
                                showSnackbarErrorMsg(mActivity.getResources().getString(R.string.invalid_access_token));
                            } else if (status.equalsIgnoreCase("Error")) {
                                showSnackbarErrorMsgWithButton("Error response from server");
                            } else {
                                showSnackbarErrorMsgWithButton("Unmatched response, Please try again.");
                            }

                        } else {
                            showSnackbarErrorMsg(getResources().getString(R.string.something_went_wrong));
                        }
                        // Reached after every handled status and after a non-2xx code. Only
                        // exceptions take the catch path below.
                        setSwipeRefreshFalse();
                        if (showDialog) {
                            mActivity.dismissDialog();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        setSwipeRefreshFalse();
                        if (showDialog) {
                            mActivity.dismissDialog();
                        }
                        mActivity.showSnackbarErrorMsg(mActivity.getResources().getString(R.string.something_went_wrong));
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    if (showDialog) {
                        mActivity.dismissDialog();
                    }
                    try {
                        setSwipeRefreshFalse();
                        showSnackbarErrorMsg(getResources().getString(R.string.server_conn_lost));
                        Log.e("Error onFailure : ", t.toString());
                        t.printStackTrace();
                    } catch (Exception e) {
                        setSwipeRefreshFalse();
                        mActivity.dismissDialog();
                        e.printStackTrace();
                    }
                }
            });
        } else {
            // Offline, the cached list is drawn and retry repeats this full fetch, not the date
            // check.
            setupDashboard();
            Snackbar.make(mActivity.rootDrawerLayout, getResources().getString(R.string.no_internet),
                    Snackbar.LENGTH_INDEFINITE)
                    .setAction("RETRY", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            getDashboardData(showDialog);
                        }
                    })
                    .setActionTextColor(getResources().getColor(R.color.colorSnackbarButtonText))
                    .show();
        }
    }

    public void sendUpdateTopCardsBroadcast() {
        // Carries a fixed action and message extra over the local broadcast manager, so only
        // receivers in this app process can get it.
        Intent intent = new Intent("MyProjectsBroadcastRefreshTopCards");
        intent.putExtra("BroadcastMessage", "EventUpdateTopCardsData");
        //send broadcast
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
    }

    /**
     * The snackbar stays until the user taps OK. The click handler is empty because tapping a
     * Snackbar action dismisses it anyway.
     */
    public void showSnackbarErrorMsgWithButton(String errorMsg) {
        Snackbar.make(rootView, errorMsg, Snackbar.LENGTH_INDEFINITE)
                .setAction("OK", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                })
                .setActionTextColor(getResources().getColor(R.color.colorSnackbarButtonText))
                .show();
    }

    public void showSnackbarErrorMsg(String errorMsg) {
        Snackbar snackbar = Snackbar.make(rootView, errorMsg, Snackbar.LENGTH_LONG);
        View sbView = snackbar.getView();
        TextView textSnackbar = sbView.findViewById(R.id.snackbar_text);
        // Lets longer server or error messages wrap to four lines instead of the default limit.
        textSnackbar.setMaxLines(4);
        snackbar.show();
    }

    /**
     * The fragment adds no menu handling of its own and defers to the default.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onOptionsMenuClosed(Menu menu) {
        super.onOptionsMenuClosed(menu);
    }

    @Override
    public void onBlockedDialogCancelClick(String btnTitle) {

    }

    @Override
    public void onBlockedDialogLogoutClick(String btnTitle) {

    }

    @Override
    public void onItemClick(View view, int pos, boolean isLongClick) {

    }

    /**
     * Shows the limit dialog only when the last fetch stored the exhausted flag and the shared
     * first-time flag is still set.
     */
    private void showDialogForResponseLimit() {

        boolean isResponseLimitReached = prefs.getBoolean("ResponseLimitReached", false);
        if (isResponseLimitReached) {
            try {
                // onDestroy sets this shared flag to false, so later instances of this fragment
                // skip the dialog while it stays false.
                if (Application.isFirstTimeShow) {
                    mActivity.AcntTotalRespLimitExhausted = true;
                    SharedPreferences.Editor editor = prefs.edit();
                    // Resets the stored response count to 0 whenever the dialog is about to show.
                    editor.putInt("TotalResponseCount", 0);
                    editor.commit();
                    DialogResponseReached dialogPlan = new DialogResponseReached(mActivity);
                    Window window = dialogPlan.getWindow();
                    WindowManager.LayoutParams wlp = window.getAttributes();
                    wlp.gravity = Gravity.CENTER_VERTICAL;
                    // Assigning flags replaces every window flag with dim-behind alone, rather
                    // than adding to the existing ones.
                    wlp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                    wlp.dimAmount = 1.0f;
                    window.setAttributes(wlp);
                    // Tapping outside doesn't close the dialog, but the back button still does.
                    dialogPlan.setCanceledOnTouchOutside(false);
                    dialogPlan.setCancelable(true);
                    // This later call overrides the 1.0 set above, so the final dim behind the
                    // dialog is 0.6.
                    dialogPlan.getWindow().setDimAmount(0.6f); //soft dim behind
                    dialogPlan.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns true when the needed access is already held, so the caller can act at once. Returns
     * false after launching a system request, and the answer then arrives in
     * onRequestPermissionsResult.
     */
    private boolean requestStoragePermission() {
        // Below API 23, permissions are granted at install time, so this always returns true
        // there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int myWriteStoragePermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int myReadStoragePermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE);
            int myReadImageStoragePermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_MEDIA_IMAGES);
            List<String> listPermissionsNeeded = new ArrayList<>();
            // From API 33 only READ_MEDIA_IMAGES is checked. Below that, both legacy storage
            // permissions are checked. Each path uses its own request code, so the result handler
            // knows which set to inspect.
            if (Build.VERSION.SDK_INT >= 33) {
                if (myReadImageStoragePermission != PackageManager.PERMISSION_GRANTED) {
                    listPermissionsNeeded.add(Manifest.permission.READ_MEDIA_IMAGES);
                }
                if (!listPermissionsNeeded.isEmpty()) {
                    requestPermissions(listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]),
                            REQUEST_PERMISSION_READ_IMAGE);
                    return false;
                }
            } else {
                if (myWriteStoragePermission != PackageManager.PERMISSION_GRANTED) {
                    listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
                if (myReadStoragePermission != PackageManager.PERMISSION_GRANTED) {
                    listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                }
                if (!listPermissionsNeeded.isEmpty()) {
                    requestPermissions(listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]),
                            REQUEST_PERMISSION_READ_WRITE_STORAGE);
                    return false;
                }
            }
        }
        return true;
    }


    private void showDialogOK(String message, DialogInterface.OnClickListener okListener) {
        // One listener handles both buttons and tells them apart by the which argument.
        // setCancelable(false) forces the user to pick one.
        new AlertDialog.Builder(getActivity())
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", okListener)
                .setCancelable(false)
                .create()
                .show();
    }

    @Override
    public boolean requestReadStoragePermission(SurveyObject surveyObject, int position, String selectedOption) {
        // Stores the adapter's request before asking, so it can be replayed after the permission
        // result arrives.
        this.surveyObjectAdapter = surveyObject;
        this.positionClickedAdapter = position;
        this.flagAdapter = selectedOption;
        return requestStoragePermission();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_PERMISSION_READ_IMAGE:
                Map<String, Integer> permissionsMap = new HashMap<>();
                // The map is seeded with granted, so any permission missing from the result arrays
                // counts as granted.
                permissionsMap.put(Manifest.permission.READ_MEDIA_IMAGES, PackageManager.PERMISSION_GRANTED);
                // An empty result array means the request was interrupted, and nothing happens;
                // the stored action is neither run nor dropped.
                if (grantResults.length > 0) {
                    for (int i = 0; i < permissions.length; i++) {
                        permissionsMap.put(permissions[i], grantResults[i]);
                    }
                    if (permissionsMap.get(Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED) {
                        // Once granted, the stored survey action is replayed through the recent
                        // adapter.
                        adapterRecentProjects.getSurveyData(surveyObjectAdapter, positionClickedAdapter, flagAdapter);
                    } else {
                        // A rationale is offered only while the system still allows asking again.
                        // After a permanent denial, only the settings hint remains.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.READ_MEDIA_IMAGES)) {
                            showDialogOK(getString(R.string.read_storage_permission_image_choice),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            switch (which) {
                                                case DialogInterface.BUTTON_POSITIVE:
                                                    // Calling the entry point again re-stores the same
                                                    // request and asks the system once more.
                                                    requestReadStoragePermission(surveyObjectAdapter, positionClickedAdapter, flagAdapter);
                                                    break;
                                                case DialogInterface.BUTTON_NEGATIVE:
                                                    break;
                                            }
                                        }
                                    });
                        } else {
                            Toast.makeText(getActivity(), "Go to settings and enable app permissions", Toast.LENGTH_LONG).show();
                        }
                    }
                }
                break;
            case REQUEST_PERMISSION_READ_WRITE_STORAGE:
                Map<String, Integer> perms = new HashMap<>();
                perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                if (grantResults.length > 0) {
                    for (int i = 0; i < permissions.length; i++) {
                        perms.put(permissions[i], grantResults[i]);
                    }
                    // Both legacy permissions must be granted before the stored action runs.
                    if (perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                            perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        adapterRecentProjects.getSurveyData(surveyObjectAdapter, positionClickedAdapter, flagAdapter);
                    } else {
                        // A rationale for either permission brings up the re-ask dialog.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) ||
                                ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
                            showDialogOK(getString(R.string.read_storage_permission_image_choice),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            switch (which) {
                                                case DialogInterface.BUTTON_POSITIVE:
                                                    requestReadStoragePermission(surveyObjectAdapter, positionClickedAdapter, flagAdapter);
                                                    break;
                                                case DialogInterface.BUTTON_NEGATIVE:
                                                    break;
                                            }
                                        }
                                    });
                        } else {
                            Toast.makeText(getActivity(), "Go to settings and enable app permissions", Toast.LENGTH_LONG).show();
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQUEST_CODE_SURVEY_BANK_CATEGORY:

                // After a successful survey bank result, extra survey information is reloaded and
                // the cached list redrawn at once, without waiting for that reload.
                if (resultCode == Activity.RESULT_OK) {
                    Commons.getAdditionalSurveyInformation(getActivity(), mainCorpNo);
                    setupDashboard();
                }

                break;

            case REQUEST_CODE_FILTER_ACTIVITY:
                // Any result other than OK, including back, leaves the current filter untouched.
                if (resultCode != Activity.RESULT_OK) break;
                try {
                    // A null data intent throws here and is caught below, leaving the filter
                    // unchanged.
                    Bundle bundle = data.getExtras();
                    if (bundle != null && bundle.containsKey("FilterStatus") && bundle.getSerializable("FilterStatus") != null) {
                        // The filter icon switches to its active look as soon as a non-null
                        // selection comes back.
                        ivFilterRecent.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.ic_filter_project_active));

                        listStatusFilter = (ArrayList<String>) bundle.getSerializable("FilterStatus");

                        // An entry of "" in the list means no status restriction. Otherwise the
                        // statuses are joined, e.g. ["Active", "Closed"] becomes "Active, Closed".
                        if (listStatusFilter.contains("")) {
                            surveyStatus = "";
                        } else {
                            surveyStatus = TextUtils.join(", ", listStatusFilter);
                        }

                        isFilterApplied = true;
                        // A filter change goes straight to a full fetch with a blocking dialog,
                        // skipping the date check.
                        getDashboardData(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistered here rather than in onDestroyView, to match the registration in onCreate.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);
        // Clears the shared first-time flag that showDialogForResponseLimit checks.
        Application.isFirstTimeShow = false;
    }
}
