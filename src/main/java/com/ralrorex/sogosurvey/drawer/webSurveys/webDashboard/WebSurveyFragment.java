/*
 * Shows the account's web surveys as a dashboard list by fetching them from the server, parsing
 * them into SurveyObject entries in the shared Application.webAllSurveyData list, and drawing that
 * list with a merge adapter made of a header row, the survey rows and a "view all" footer. The
 * search, folder and filter screens are opened for a result. Their results update the query fields
 * (folder number, category, status, view-all), and those fields feed the next request. A local
 * broadcast receiver is registered in onCreate and unregistered in onDestroy, and it triggers
 * reloads. After each non-empty parse, another broadcast asks the project dashboard to refresh its
 * top cards. The three permission flags read at creation decide whether any request is made at
 * all.
 */
package com.ralrorex.sogosurvey.drawer.webSurveys.webDashboard;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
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
import com.ralrorex.sogosurvey.drawer.webSurveys.folderView.WebSurveyFolderViewActivity;
import com.ralrorex.sogosurvey.main.MainActivity;
import com.ralrorex.sogosurvey.objects.FolderObject;
import com.ralrorex.sogosurvey.objects.SurveyObject;
import com.ralrorex.sogosurvey.service.retrofit.RetroClient;
import com.ralrorex.sogosurvey.utils.Application;
import com.ralrorex.sogosurvey.utils.InternetConnection;
import com.ralrorex.sogosurvey.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import me.mvdw.recyclerviewmergeadapter.adapter.RecyclerViewMergeAdapter;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Keeps the dashboard query state between launches of the child screens, along with the flags that
 * pick which empty-state view is shown when the list has no rows.
 */
@SuppressWarnings("ConstantConditions")
public class WebSurveyFragment extends Fragment {

    /**
     * Set by casting the host activity in onCreate, so this fragment works only inside
     * MainActivity; its dialog, snackbar, prefs and state members are used throughout.
     */
    MainActivity mActivity;
    View rootView, viewNoPermission;
    SharedPreferences prefs, prefsIntroduction;
    /**
     * Read once in onCreate, with each defaulting to true when the key is missing; only when all
     * three are false is the dashboard request skipped and the no-permission layout shown.
     */
    boolean isAccountReportRM, isAccountDesignSM, isAccountDistributeDM;

    SwipeRefreshLayout mSwipeRefreshLayout;
    WebSurveyAdapter adapterRecentProjects;
    RecyclerView rvRecentProjects;

    TextView tvHeaderTitle, tvViewAllSurvey;
    ImageView ivSearchRecent, ivFolderRecent, ivFilterRecent;

    LinearLayoutManager layoutManager;
    /**
     * The filter and folder flags route an empty list to the filter-specific empty view instead of
     * the general one. isViewAllSurveys is sent to the server and also lifts the four-row cap in
     * setupDashboard; a filter or folder result sets it to true.
     */
    boolean isFilterApplied = false, isFolderApplied = false, isViewAllSurveys = false;
    /**
     * Stay null until the first filter result arrives, so the first filter launch passes null
     * extras.
     */
    ArrayList<String> listStatusFilter, listProjectTypeFilter;

    /**
     * An empty string means no restriction; otherwise these hold comma-joined selections from the
     * filter screen and are sent as SurveyCategory and SurveyStatus.
     */
    String surveyCategory = "", surveyStatus = "";
    /**
     * -1 is the default folder and is sent as FolderNo; initComponents resets it whenever the view
     * is rebuilt.
     */
    int webFolderNo = -1;

    /**
     * A new instance is built by both setupRecentProjects and addEmptyViewHeaderToRecyclerview, so
     * this field always refers to the adapter currently attached to the list.
     */
    RecyclerViewMergeAdapter mergeAdapter;
    /**
     * Inflated once per view in initComponents and reused by every merge adapter built afterwards.
     */
    View viewRecentProjectHeader, viewShowAllSurveyFooter;

    View viewNoWebProjectsFound, viewNoFilterResultsFound;
    TextView tvNoWebProjectsTitle, tvNoWebProjectsSubTitle;

    /**
     * These codes route each child screen's result to its branch in onActivityResult.
     */
    final int REQUEST_CODE_SEARCH_ACTIVITY = 101;
    final int REQUEST_CODE_FILTER_ACTIVITY = 102;
    final int REQUEST_CODE_FOLDER_ACTIVITY = 103;

    public WebSurveyFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast fails for any host other than MainActivity.
        mActivity = ((MainActivity) getActivity());

        mActivity.disableToolbarTitleClick();
        setHasOptionsMenu(true);
        prefs = mActivity.getSharedPreferences("SPConfiguration", Context.MODE_PRIVATE);
        prefsIntroduction = mActivity.getSharedPreferences("SPIntroduction", Context.MODE_PRIVATE);

        // A missing key counts as permitted.
        isAccountDesignSM = prefs.getBoolean("IsAccountDesign", true);
        isAccountDistributeDM = prefs.getBoolean("IsAccountDistribute", true);
        isAccountReportRM = prefs.getBoolean("IsAccountReport", true);

        // Registered here rather than in onCreateView, so it matches the unregister in onDestroy
        // and survives view recreation.
        registerBroadcast();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_web_survey, container, false);
        initComponents();
        componentEvents();

        // With no design, distribute or report permission, no request is made and pull-to-refresh
        // is turned off.
        if (!isAccountDesignSM && !isAccountDistributeDM && !isAccountReportRM) {
            mSwipeRefreshLayout.setEnabled(false);
            showNoPermissionLayout();
        } else {
            // This reads the ResponseLimitReached flag saved by an earlier parse, so it reflects
            // the previous response, not the one requested on the next line.
            showDialogForResponseLimit();
            // true shows the blocking progress dialog for this first load.
            getDashboardData(true);
        }
        return rootView;
    }

    private void initComponents() {
        // Resetting here means a folder chosen earlier is not carried into a newly created view.
        webFolderNo = -1;
        LayoutInflater inflater = LayoutInflater.from(getContext());

        mSwipeRefreshLayout = rootView.findViewById(R.id.swipeRefreshLayout);
        rvRecentProjects = rootView.findViewById(R.id.recyclerView_recentProjects);

        viewNoPermission = rootView.findViewById(R.id.view_noAppPermission);

        // The root is passed only to get layout params; attachToRoot is false because the merge
        // adapter places this header inside the list.
        viewRecentProjectHeader = inflater.inflate(R.layout.item_my_projects_header_with_icon_row, (ViewGroup) rootView, false);
        tvHeaderTitle = viewRecentProjectHeader.findViewById(R.id.tv_headerTitle);
        ivSearchRecent = viewRecentProjectHeader.findViewById(R.id.iv_search);
        ivFolderRecent = viewRecentProjectHeader.findViewById(R.id.iv_folder);
        ivFilterRecent = viewRecentProjectHeader.findViewById(R.id.iv_filter);

        // Inflated detached for the same reason as the header; it becomes the last item of the
        // merge adapter.
        viewShowAllSurveyFooter = inflater.inflate(R.layout.item_web_projects_view_all_footer_row, (ViewGroup) rootView, false);
        tvViewAllSurvey = viewShowAllSurveyFooter.findViewById(R.id.tv_viewAllSurveys);

        viewNoWebProjectsFound = rootView.findViewById(R.id.view_noWebProjectsFound);
        tvNoWebProjectsTitle = viewNoWebProjectsFound.findViewById(R.id.tv_title);
        tvNoWebProjectsSubTitle = viewNoWebProjectsFound.findViewById(R.id.tv_subtitle);

        viewNoFilterResultsFound = rootView.findViewById(R.id.view_noFilterProjectsFound);
    }

    private void componentEvents() {
        ivSearchRecent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), SearchActivity.class);
                // Marks the search as a web, not mobile, search and passes the folder currently
                // shown.
                i.putExtra("isMobileSurvey", false);
                i.putExtra("WebFolderNo", webFolderNo);
                startActivityForResult(i, REQUEST_CODE_SEARCH_ACTIVITY);
            }
        });

        ivFolderRecent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), WebSurveyFolderViewActivity.class);
                // The folder screen receives the current category and status filter strings.
                intent.putExtra("SurveyCategory", surveyCategory);
                intent.putExtra("Status", surveyStatus);
                startActivityForResult(intent, REQUEST_CODE_FOLDER_ACTIVITY);
            }
        });

        ivFilterRecent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), WebFilterActivity.class);
                i.putExtra("IsWebSurvey", true);
                // Passes the current selections, which are null before the first filter result.
                i.putExtra("FilterStatus", listStatusFilter);
                i.putExtra("FilterProjectType", listProjectTypeFilter);
                startActivityForResult(i, REQUEST_CODE_FILTER_ACTIVITY);
            }
        });

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clears the recycler state held by the activity before a pull-to-refresh reload.
                mActivity.dashboardRecyclerviewState = null;
                // false skips the progress dialog because the swipe spinner already shows
                // progress; setSwipeRefreshFalse stops it when the call ends.
                getDashboardData(false);
            }
        });

        tvViewAllSurvey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the folder screen without filter extras; its result goes through the same
                // folder branch as the folder icon.
                Intent intent = new Intent(getActivity(), WebSurveyFolderViewActivity.class);
                startActivityForResult(intent, REQUEST_CODE_FOLDER_ACTIVITY);
            }
        });
    }

    private void registerBroadcast() {
        // Listen for refresh requests of the web survey page
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mMessageReceiver, new IntentFilter("AppBroadcastRefreshWebPage"));
    }

    // Reloads the dashboard when a refresh broadcast arrives
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Get extra data included in the Intent
            String message = intent.getStringExtra("BroadcastMessage");
            // Reloads quietly, without the progress dialog; the extra read above does not change
            // what happens.
            getDashboardData(false);
        }
    };

    private void setSwipeRefreshFalse() {
        // The null check covers calls made before the view exists, and the spinner is stopped only
        // when it is actually spinning.
        if (mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing()) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    private void setupDashboard() {
        // Returning false from requestChildRectangleOnScreen stops the list from auto-scrolling to
        // a child that asks to be brought on screen, such as a row gaining focus.
        layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false) {
            @Override
            public boolean requestChildRectangleOnScreen(RecyclerView parent, View child, Rect rect, boolean immediate) {
                return false;
            }
        };

        // This holds whatever the last successful parse stored; on the offline path it is the
        // previously fetched data.
        ArrayList<SurveyObject> webAllSurveyDataList = Application.webAllSurveyData;
        // For example, with 10 surveys and view-all off, subList(0, 4) keeps rows 0 to 3. The copy
        // is needed because subList is a live view of the shared list, which the next parse
        // clears.
        if (!isViewAllSurveys && webAllSurveyDataList.size() > 4) {
            List<SurveyObject> subListRecentProjectList = webAllSurveyDataList.subList(0, 4);
            setupRecentProjects(new ArrayList<>(subListRecentProjectList));
        } else {
            // In this case the adapter gets the shared list itself, not a copy, so later clear and
            // add calls on Application.webAllSurveyData act on the adapter's data.
            setupRecentProjects(webAllSurveyDataList);
        }
    }  // setupDashboard()

    /**
     * Rebuilds the whole list as header, survey rows and footer. It depends on setupDashboard
     * having created layoutManager first, so it is called only through that method.
     */
    private void setupRecentProjects(ArrayList<SurveyObject> mainList) {
        adapterRecentProjects = new WebSurveyAdapter(mActivity, rootView, mainList);

        mergeAdapter = new RecyclerViewMergeAdapter();
        mergeAdapter.addView(viewRecentProjectHeader);
        mergeAdapter.addAdapter(adapterRecentProjects);
        mergeAdapter.addView(viewShowAllSurveyFooter);
        rvRecentProjects.setLayoutManager(layoutManager);
        rvRecentProjects.setAdapter(mergeAdapter);

        // A fresh adapter is created on every call, so each one gets its own observer; any change,
        // insert or remove re-runs the empty-state check.
        adapterRecentProjects.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                if (adapterRecentProjects.getItemCount() == 0)
                    checkEmptyRecyclerView(true);
                else
                    checkEmptyRecyclerView(false);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                super.onItemRangeInserted(positionStart, itemCount);
                if (adapterRecentProjects.getItemCount() == 0)
                    checkEmptyRecyclerView(true);
                else
                    checkEmptyRecyclerView(false);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                super.onItemRangeRemoved(positionStart, itemCount);
                if (adapterRecentProjects.getItemCount() == 0)
                    checkEmptyRecyclerView(true);
                else
                    checkEmptyRecyclerView(false);
            }
        });
    }

    /**
     * Chooses the empty state to show. With a folder or filter active, an empty result shows the
     * filter message and keeps the header row, so the search, folder and filter icons stay
     * reachable; otherwise the whole list is hidden behind the general empty view.
     */
    private void checkEmptyRecyclerView(boolean isEmpty) {
        if (isEmpty) {
            if (isFolderApplied || isFilterApplied) {
                showFilterEmptyViewSurvey();
                // Replaces the adapter with one containing only the header; the earlier survey
                // adapter and footer are dropped.
                addEmptyViewHeaderToRecyclerview();
            } else {
                showEmptyView();
            }
        } else {
            if (isFolderApplied || isFilterApplied) {
                // Only the filter message is hidden here; the general empty view and list
                // visibility are left as they are.
                hideFilterEmptyViewSurvey();
            } else {
                hideEmptyView();
            }
        }
    }  // checkEmptyRecyclerView()

    private void showEmptyView() {
        // Hides the whole list, header included, so the header icons are not visible in this
        // state.
        rvRecentProjects.setVisibility(View.GONE);
        viewNoWebProjectsFound.setVisibility(View.VISIBLE);
    }

    private void hideEmptyView() {
        rvRecentProjects.setVisibility(View.VISIBLE);
        viewNoWebProjectsFound.setVisibility(View.GONE);
    }

    private void showNoPermissionLayout() {
        // This is the only visible state when no permission flag is set, because onCreateView
        // makes no request then.
        viewNoPermission.setVisibility(View.VISIBLE);
        rvRecentProjects.setVisibility(View.GONE);
    }

    private void hideNoPermissionLayout() {
        viewNoPermission.setVisibility(View.GONE);
        rvRecentProjects.setVisibility(View.VISIBLE);
    }

    private void showFilterEmptyViewSurvey() {
        viewNoFilterResultsFound.setVisibility(View.VISIBLE);
    }

    private void hideFilterEmptyViewSurvey() {
        viewNoFilterResultsFound.setVisibility(View.GONE);
    }

    private void addEmptyViewHeaderToRecyclerview() {
        mergeAdapter = new RecyclerViewMergeAdapter();
        mergeAdapter.addView(viewRecentProjectHeader);

        // Uses a plain layout manager, without the auto-scroll override set in setupDashboard.
        rvRecentProjects.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvRecentProjects.setAdapter(mergeAdapter);
    }

    /**
     * Builds the request from stored credentials and the current query fields. A missing
     * MainCorpNo or AccessToken is sent as the text "NotFound", a missing SubCorpNo as 0, and a
     * missing IsAdmin as true.
     */
    private JsonObject createJsonObjectForDashboard() {  // Request parameters for the web survey dashboard
        JsonObject parameterObject = new JsonObject();
        parameterObject.addProperty("MainCorpNo", mActivity.prefs.getString("MainCorpNo", "NotFound"));
        parameterObject.addProperty("AccessToken", mActivity.prefs.getString("AccessToken", "NotFound"));
        parameterObject.addProperty("IsMobileSurvey", false);
        parameterObject.addProperty("FolderNo", webFolderNo);
        parameterObject.addProperty("SurveyCategory", surveyCategory);
        parameterObject.addProperty("SurveyStatus", surveyStatus);
        parameterObject.addProperty("ViewAllSurveys", isViewAllSurveys);
        parameterObject.addProperty("isAdmin", mActivity.prefs.getBoolean("IsAdmin", true));
        parameterObject.addProperty("SubCorpNo", mActivity.prefs.getInt("SubCorpNo", 0));
        return parameterObject;
    }  // createJsonObjectForDashboard()

    /**
     * Fetches the dashboard asynchronously, or redraws from cached data when offline.
     * isProgressDialog controls whether the blocking dialog is shown, and every completion path
     * dismisses it only when it was shown.
     */
    private void getDashboardData(boolean isProgressDialog) {
        if (InternetConnection.checkConnection(mActivity)) {
            if (isProgressDialog) {
                mActivity.showDialog();
            }

            Call<ResponseBody> call = RetroClient.getApiService(mActivity).getDashboardData(createJsonObjectForDashboard());

            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                    try {
                        int statusCode = response.code();
                        if (response.isSuccessful()) {
                            // The body can be read only once; string() consumes it.
                            String jsonResponse = response.body().string();

                            JSONObject jsonObject = new JSONObject(jsonResponse);
                            String status = jsonObject.getString("Status");
                            // The Status value is compared without regard to case. Only "Success"
                            // leads to a parse; the other values just show a message and leave the
                            // list unchanged.
                            if (status.equalsIgnoreCase("Success")) {
                                parseDashboardResponse(jsonObject);
                            } else if (status.equalsIgnoreCase("Invalid AccessToken")) {
                                mActivity.showSnackbarErrorMsg(getResources().getString(R.string.invalid_access_token));
                            } else if (status.equalsIgnoreCase("Error")) {
                                mActivity.showSnackbarErrorMsgWithButton("Error response from server");
                            } else {
                                mActivity.showSnackbarErrorMsgWithButton("Unmatched response, Please try again.");
                            }
                        } else {
                            mActivity.showSnackbarErrorMsg(getResources().getString(R.string.something_went_wrong));
                        }
                        // Runs after every status branch, including the error ones, so the spinner
                        // and dialog always end once the call completes normally.
                        setSwipeRefreshFalse();
                        if (isProgressDialog) {
                            mActivity.dismissDialog();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        setSwipeRefreshFalse();
                        if (isProgressDialog) {
                            mActivity.dismissDialog();
                        }
                        mActivity.showSnackbarErrorMsg(mActivity.getString(R.string.something_went_wrong));
                    }
                }

                @Override
                public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                    // Dismissed before the try block so the dialog goes away even if showing the
                    // message below throws.
                    if (isProgressDialog) {
                        mActivity.dismissDialog();
                    }
                    try {
                        setSwipeRefreshFalse();
                        mActivity.showSnackbarErrorMsg(getResources().getString(R.string.server_conn_lost));
                        Log.e("Error onFailure : ", t.toString());
                        t.printStackTrace();
                    } catch (Exception e) {
                        // Here the dialog is dismissed whether or not isProgressDialog was set.
                        mActivity.dismissDialog();
                        e.printStackTrace();
                    }
                }
            });
        } else {
            // Offline, no request is made and the list is redrawn from the last stored data, which
            // is empty if nothing was fetched yet.
            setupDashboard();
            setSwipeRefreshFalse();
            // The snackbar stays until dismissed. RETRY calls this method again with the same
            // dialog flag, and each offline retry shows another snackbar.
            Snackbar snackbar = Snackbar.make(mActivity.rootDrawerLayout, getResources().getString(R.string.no_internet), Snackbar.LENGTH_INDEFINITE)
                    .setAction("RETRY", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            getDashboardData(isProgressDialog);
                        }
                    });
            snackbar.setActionTextColor(getResources().getColor(R.color.colorSnackbarButtonText));
            snackbar.show();
        }
    }   // getDashboardData()

    /**
     * Replaces the shared survey list with the server's Data array and saves the account counters
     * to prefs. Any exception is only logged, so a bad entry leaves the list partly filled without
     * a redraw.
     */
    private void parseDashboardResponse(JSONObject jsonObject) {
        try {
            JSONArray jsonArray = jsonObject.getJSONArray("Data");  // Survey Data

            // getInt and getBoolean throw when these keys are missing; because that happens before
            // the clear below, the previous list is kept.
            int totalResponseCount = jsonObject.getInt("ResponseCountCorp");
            boolean isResponseLimitReached = jsonObject.getBoolean("AcntTotalRespLimitExhausted");
            // true when Data has at least one entry.
            boolean isSurveyAvailable = jsonArray.length() > 0 ? true : false;

            // The list is cleared in place, so an adapter still holding the shared list sees it
            // empty until setupDashboard builds a new adapter.
            Application.webAllSurveyData.clear();

            SharedPreferences.Editor editor = mActivity.prefs.edit();
            // Counts below 500 are stored as 0. For example, 499 saves 0 and 750 saves 750.
            if (totalResponseCount >= 500) {
                editor.putInt("TotalResponseCount", totalResponseCount);
            } else {
                editor.putInt("TotalResponseCount", 0);
            }
            editor.putBoolean("ResponseLimitReached", isResponseLimitReached);
            editor.putBoolean("SurveyAvailable", isSurveyAvailable);
            // commit writes synchronously, so the flags are in place before anything reads them
            // next, such as showDialogForResponseLimit on the next view creation.
            editor.commit();

            if (jsonArray != null && jsonArray.length() > 0) {
                // Restores the normal view before the new rows are added.
                checkEmptyRecyclerView(false);

                // getString throws on any missing key, which ends the loop with only the earlier
                // entries in the shared list and skips the redraw and broadcast.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);

                    String surveyMainUrl = object.getString("MainURL");
                    String surveyPreviewUrl = object.getString("PreviewURL");
                    String surveyResponseCount = object.getString("ResponseCount");
                    String surveyName = object.getString("STitle");
                    String surveyTempId = object.getString("TemplateID");
                    String surveyZarcaId = object.getString("ZarcaID");
                    // parseBoolean gives true only for "true" in any case; any other text gives
                    // false.
                    boolean isExpired = Boolean.parseBoolean(object.getString("IsExpired"));
                    boolean isShowResult = Boolean.parseBoolean(object.getString("IsShowResult"));
                    String quesOrder = object.getString("QuesSequence");
                    String redirectUrl = object.getString("RedirectURL");
                    String thankYouMsg = object.getString("ThankYouMsg");

                    String surveyCategory = object.getString("SurveyCategory");
                    String createdDate = object.getString("CreatedDate");
                    String publishedDate = object.getString("PublishedDate");
                    String expiredDate = object.getString("ExpiredDate");
                    String surveyCompletionTime = object.getString("SurveyCompletionTime");
                    String lastResponseDate = object.getString("LastResponseDate");
                    String lastEditDate = object.getString("LastEditDate");
                    String totalQuestions = object.getString("TotalQuestions");

                    // optBoolean returns false when the key is absent or cannot be read as a
                    // boolean.
                    boolean isAllowSM = object.optBoolean("AllowSM");
                    boolean isAllowDM = object.optBoolean("AllowDM");
                    boolean isAllowRM = object.optBoolean("AllowRM");

                    boolean isShowWorkFlowMsg = object.optBoolean("ShowWorkFlowMsg");

                    boolean isSurveyActive;
                    if (isExpired) {
                        isSurveyActive = true;
                    } else {
                        isSurveyActive = Boolean.parseBoolean(object.getString("IsActive"));
                    }

                    // i + 1 gives a one-based survey number; the first entry is 1.
                    addWebSurveyData(surveyZarcaId, surveyName, surveyPreviewUrl, surveyMainUrl, surveyResponseCount, surveyTempId, isShowResult,
                            isExpired, quesOrder, redirectUrl, thankYouMsg, i + 1, isSurveyActive, surveyCategory, createdDate, publishedDate,
                            expiredDate, surveyCompletionTime, lastResponseDate, lastEditDate, totalQuestions,
                            isAllowSM, isAllowDM, isAllowRM, isShowWorkFlowMsg);
                } // for

                // The top-cards broadcast is sent only after a non-empty result has been drawn.
                setupDashboard();  // setup semi RecyclerView of Recent Projects
                sendUpdateTopCardsBroadcast();
            } else {
                // On an empty result the shared list is already cleared, and only the empty-state
                // views change; no new adapter is built.
                checkEmptyRecyclerView(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }  // parseDashboardResponse()

    /**
     * Copies one parsed entry into a new SurveyObject and appends it to the shared list, so the
     * list order matches the server's order.
     */
    private void addWebSurveyData(String surveyZarcaId, String surveyName, String surveyPreviewUrl, String surveyMainUrl, String surveyResponseCount,
                                  String surveyTempId, boolean isShowResult, boolean isExpired, String quesOrder, String redirectUrl, String thankYouMsg,
                                  int surveyNumber, boolean isSurveyActive, String surveyCategory, String createdDate, String publishedDate,
                                  String expiredDate, String surveyCompletionTime, String lastResponseDate, String lastEditDate,
                                  String totalQuestions, boolean isDesignAllowSM, boolean isDistributeAllowDM, boolean isReportRM,
                                  boolean isShowWorkFlowMsg) {
        SurveyObject webSurveyObject = new SurveyObject();

        webSurveyObject.setZarcaId(surveyZarcaId);
        webSurveyObject.setSurveyName(surveyName);
        webSurveyObject.setSurveyPreviewUrl(surveyPreviewUrl);
        webSurveyObject.setSurveyMainUrl(surveyMainUrl);
        webSurveyObject.setSurveyResponseCount(surveyResponseCount);
        webSurveyObject.setSurveyTempId(surveyTempId);
        webSurveyObject.setShowResults(isShowResult);
        webSurveyObject.setExpireSurvey(isExpired);
        webSurveyObject.setQuesOrder(quesOrder);
        webSurveyObject.setRedirectUrl(redirectUrl);
        webSurveyObject.setThankYouMsg(thankYouMsg);

        webSurveyObject.setIsActive(isSurveyActive);
        webSurveyObject.setSurveyCategory(surveyCategory);
        webSurveyObject.setCreatedDate(createdDate);
        webSurveyObject.setPublishedDate(publishedDate);
        webSurveyObject.setExpiredDate(expiredDate);
        webSurveyObject.setCompletionTime(surveyCompletionTime);
        webSurveyObject.setLastResponseDate(lastResponseDate);
        webSurveyObject.setLastModifiedDate(lastEditDate);
        webSurveyObject.setTotalQuestionCount(totalQuestions);

        webSurveyObject.setIsDesignAllowSM(isDesignAllowSM);
        webSurveyObject.setIsDistributeAllowDM(isDistributeAllowDM);
        webSurveyObject.setIsReportRM(isReportRM);
        webSurveyObject.setIsShowWorkFlowMsg(isShowWorkFlowMsg);

        Application.webAllSurveyData.add(webSurveyObject);
    } // addWebSurveyData()

    // Send broadcast to update the Top Cards in the My Project Dashboard
    public void sendUpdateTopCardsBroadcast() {
        // The action and extra must match what the dashboard's receiver filters on; this fragment
        // itself listens on a different action.
        Intent intent = new Intent("MyProjectsBroadcastRefreshTopCards");
        intent.putExtra("BroadcastMessage", "EventUpdateTopCardsData");
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
    }

    /**
     * Shows the response-limit dialog only when the saved flag is set and
     * Application.isFirstTimeShow is true. onDestroy clears that field, so once this fragment has
     * been destroyed the dialog stays hidden unless other code sets it back.
     */
    private void showDialogForResponseLimit() {
        boolean isResponseLimitReached = mActivity.prefs.getBoolean("ResponseLimitReached", false);

        if (isResponseLimitReached) {
            try {
                if (Application.isFirstTimeShow) {
                    // Marks the limit on the activity and resets the stored TotalResponseCount to
                    // 0 when the dialog is shown.
                    mActivity.AcntTotalRespLimitExhausted = true;

                    SharedPreferences.Editor editor = mActivity.prefs.edit();
                    editor.putInt("TotalResponseCount", 0);
                    editor.commit();

                    final Dialog dialogResponseLimit = new DialogResponseReached(mActivity);
                    Window window = dialogResponseLimit.getWindow();

                    WindowManager.LayoutParams wlp = window.getAttributes();
                    wlp.gravity = Gravity.CENTER_VERTICAL;
                    // This assignment replaces all existing window flags with only
                    // FLAG_DIM_BEHIND.
                    wlp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                    // setDimAmount(0.6f) below overrides this value, so the dialog is shown with
                    // 0.6 dimming.
                    wlp.dimAmount = 1.0f;
                    window.setAttributes(wlp);

                    // The dialog can be dismissed with back, but not by touching outside it.
                    dialogResponseLimit.setCanceledOnTouchOutside(false);
                    dialogResponseLimit.setCancelable(true);
                    dialogResponseLimit.getWindow().setDimAmount(0.6f);

                    dialogResponseLimit.show();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    // ....................................... Set Folder Name to Header ............................
    private void setFolderNameToHeader() {
        // Builds the header path from Application.webFolderObject. For example, a root type
        // "Shared", no parent and the name "Q1" give "Shared > Q1"; with the parent "Sales" the
        // result is "Shared > Sales > Q1". When no folder name is set, the Recent Projects title
        // is used.
        String headerFolderName = "";
        FolderObject currentFolderObject = Application.webFolderObject;
        if (currentFolderObject != null && currentFolderObject.getFolderName() != null && !Utils.isEmpty(currentFolderObject.getFolderName())) {
            String rootFolderTypeText = currentFolderObject.getRootFolderTypeText();
            String parentFolderText = currentFolderObject.getParentFolderText();
            String folderName = currentFolderObject.getFolderName();

            if (parentFolderText != null && parentFolderText.length() > 0) {
                headerFolderName = rootFolderTypeText + " > " + parentFolderText + " > " + folderName;
            } else {
                headerFolderName = rootFolderTypeText + " > " + folderName;
            }
        } else {
            headerFolderName = getString(R.string.recent_projects);
        }
        tvHeaderTitle.setText(headerFolderName);
    }
    //................................................................................................

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The search result is ignored, and the dashboard is not reloaded after a search.
        switch (requestCode) {
            case REQUEST_CODE_SEARCH_ACTIVITY:
                break;
            case REQUEST_CODE_FILTER_ACTIVITY:
                if (resultCode == Activity.RESULT_OK) {
                    if (resultCode == Activity.RESULT_OK) {  // FilterActivity
                        try {
                            Bundle extras = data.getExtras();
                            // A filter applies only when FilterStatus is present and non-null;
                            // otherwise the current filter and icon stay unchanged.
                            if (extras != null && extras.containsKey("FilterStatus") && extras.getSerializable("FilterStatus") != null) {
                                ivFilterRecent.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.ic_filter_project_active));

                                listStatusFilter = (ArrayList<String>) extras.getSerializable("FilterStatus");
                                listProjectTypeFilter = (ArrayList<String>) extras.getSerializable("FilterProjectType");

                                // An empty-string entry means "all" and clears that restriction;
                                // otherwise, for example, ["Active", "Closed"] becomes "Active,
                                // Closed".
                                if (listStatusFilter.contains("")) {
                                    surveyStatus = "";
                                } else {
                                    surveyStatus = TextUtils.join(", ", listStatusFilter);
                                }
                                if (listProjectTypeFilter.contains("")) {
                                    surveyCategory = "";
                                } else {
                                    surveyCategory = TextUtils.join(", ", listProjectTypeFilter);
                                }

                                isFilterApplied = true;
                                // A filter switches to view-all, so every matching survey is
                                // listed instead of only the first four.
                                isViewAllSurveys = true;
                                getDashboardData(true);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
                break;
            case REQUEST_CODE_FOLDER_ACTIVITY:
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        Bundle extras = data.getExtras();
                        if (extras != null) {
                            String status = extras.getString("FolderSurveysJsonResponse");
                            // Keeps the current folder number when the extra is missing, and is
                            // read even when the status below is not "Success".
                            webFolderNo = extras.getInt("WebFolderNo", webFolderNo);
                            if (status != null && status.equalsIgnoreCase("Success")) {
                                ivFolderRecent.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.ic_folder_active));
                                // The footer is hidden because view-all is turned on for the
                                // folder.
                                tvViewAllSurvey.setVisibility(View.GONE);
                                isViewAllSurveys = true;
                                isFolderApplied = true;
                                getDashboardData(true);
                                // The header is updated immediately from
                                // Application.webFolderObject, before the reload started above
                                // returns.
                                setFolderNameToHeader();
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate so the receiver stops getting refresh broadcasts
        // after the fragment is destroyed.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);
        // After this, showDialogForResponseLimit stops showing the dialog on later creations.
        Application.isFirstTimeShow = false;
    }

}
