/*
 * Searches the user's surveys by text and lists the matches, optionally grouped under folder
 * headers. Typing, submitting, swipe-to-refresh and two local broadcasts all lead to
 * getSearchItems, which posts the query with stored credentials through the Retrofit service.
 * parseDashboardResponse turns the JSON reply into one SearchObject per folder, and
 * setupSearchedProjects rebuilds a RecyclerViewMergeAdapter from those objects. The field
 * strSearchText holds the latest query; it is read by the refresh paths and used to drop replies
 * for text that is no longer current. As the adapter's RequestPermissionListener, the activity
 * saves the clicked survey and asks for image or storage permission, then hands the survey back to
 * adapterSearchProjects.getSurveyData once the permission is granted.
 */
package com.ralrorex.sogosurvey.drawer.myProjectDashboard.search;

import android.Manifest;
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
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.JsonObject;
import com.ralrorex.sogosurvey.R;
import com.ralrorex.sogosurvey.customDialogs.DialogLoadingIndicator;
import com.ralrorex.sogosurvey.interfaces.RequestPermissionListener;
import com.ralrorex.sogosurvey.objects.FolderObject;
import com.ralrorex.sogosurvey.objects.SearchObject;
import com.ralrorex.sogosurvey.objects.SurveyObject;
import com.ralrorex.sogosurvey.service.retrofit.RetroClient;
import com.ralrorex.sogosurvey.utils.InternetConnection;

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

public class SearchActivity extends AppCompatActivity implements RequestPermissionListener {

    /**
     * Chooses between mobile and web listings: web results get a folder header row before each
     * folder's surveys, and the value is also sent to the server as IsMobileSurvey.
     */
    private boolean isMobileSurvey = false;
    /**
     * Sent to the server as FolderNo; it stays -1 only when the intent carries no extras at all.
     */
    private int webFolderNo = -1;

    private Toolbar toolbar;
    private SharedPreferences prefs;
    private DialogLoadingIndicator progressIndicator;

    private SearchView searchView;
    private CoordinatorLayout clRootLayout;

    private SwipeRefreshLayout swipeRefreshLayout;
    private LinearLayout llRecentSearchedProjects;
    private RecyclerView rvSearchProjects;
    private View viewNoSearchResultsFound;

    private LinearLayoutManager layoutManager;
    private SearchSurveyAdapter adapterSearchProjects;
    private RecyclerViewMergeAdapter mergeAdapter;
    /**
     * Holds one SearchObject per folder from the latest successful reply; each successful HTTP
     * response replaces it before parsing, so old folders never mix with new ones.
     */
    private ArrayList<SearchObject> listSearchSurveys = new ArrayList<>();

    /**
     * The two request codes let onRequestPermissionsResult tell the storage-permission request
     * (API 23 to 32) apart from the image-permission request (API 33 and up).
     */
    private final int REQUEST_PERMISSION_READ_WRITE_STORAGE = 999;
    private final int REQUEST_PERMISSION_READ_IMAGE = 998;
    /**
     * The survey action that is waiting on a permission; it is kept so that a grant or a retry
     * from the rationale dialog can resume the same action.
     */
    private SurveyObject surveyObjectAdapter;
    private int positionClickedAdapter;
    private String flagAdapter;

    @Override // Activity Override Methods
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        Bundle bundle = getIntent().getExtras();
        // When extras exist but a key is missing, Bundle returns false or 0. A missing WebFolderNo
        // then sends 0, not -1.
        if (bundle != null) {
            isMobileSurvey = bundle.getBoolean("isMobileSurvey");
            webFolderNo = bundle.getInt("WebFolderNo");
        }

        // The same receiver is registered for both refresh actions, so a single
        // unregisterReceiver call removes both registrations.
        registerBroadcastForMobile();
        registerBroadcastForWeb();
        // Views must be found before listeners are attached and before the RecyclerView gets its
        // adapter. The query listeners also rely on adapterSearchProjects and mergeAdapter, which
        // initializeAdapter creates with empty data.
        initComponents();
        componentEvents();
        initializeAdapter();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Unregistering happens on the back path, after super.onBackPressed(), and again in onDestroy.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver); // unregister the local broadcast
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }

    // Initialize View components
    private void initComponents() {

        // Initializing loader
        progressIndicator = DialogLoadingIndicator.getInstance();

        // get prefs
        prefs = getSharedPreferences("SPConfiguration", Context.MODE_PRIVATE);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        searchView = (SearchView) toolbar.findViewById(R.id.searchView);
        // The toolbar must be installed as the action bar first; otherwise getSupportActionBar on
        // the next lines has nothing to configure.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);  // No title should be visible

        clRootLayout = (CoordinatorLayout) findViewById(R.id.cl_rootLayout);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        llRecentSearchedProjects = (LinearLayout) findViewById(R.id.ll_searchedProjects);
        rvSearchProjects = (RecyclerView) findViewById(R.id.recyclerView_searchedProjects);
        viewNoSearchResultsFound = (View) findViewById(R.id.view_noSearchedProjectsFound);
    }

    // View components events
    private void componentEvents() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            public void onRefresh() {
                // A pull reloads the last text seen, without the loading dialog. If nothing has
                // been typed yet, strSearchText is still null and is sent as it is.
                getSearchItems(false, strSearchText);
            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                strSearchText = query;
                // An empty submit resets the screen: the no-results view is hidden and both the
                // survey adapter and the merge adapter's children are cleared. One or two
                // characters do nothing, so "ab" sends no request while "abc" sends one with the
                // dialog.
                if (TextUtils.isEmpty(query)) {
                    hideEmptySearchSurvey();
                    listSearchSurveys.clear();
                    adapterSearchProjects.clearAdapter();
                    mergeAdapter.clearAdapters();

                    mergeAdapter.notifyDataSetChanged();
                } else if(!TextUtils.isEmpty(query) && query.length() > 2){
                    getSearchItems(true,query);
                }
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                strSearchText = newText;
                // Clearing the box while typing resets the list the same way a blank submit does.
                if (TextUtils.isEmpty(newText)) {
                    hideEmptySearchSurvey();
                    listSearchSurveys.clear();
                    adapterSearchProjects.clearAdapter();
                    mergeAdapter.clearAdapters();

                    mergeAdapter.notifyDataSetChanged();
                } else if(!TextUtils.isEmpty(newText) && newText.length() > 2){
                    // A request fires on every change of three or more characters. Responses may
                    // arrive in any order; only one matching the current text rebuilds the list.
                    getSearchItems(false,newText);
                }
                return true;
            }
        });
    }

    /**
     * Called on every completion path of a search, including offline and failed requests, so a
     * pull-to-refresh spinner never stays spinning.
     */
    private void setSwipeRefreshFalse() {
        if (swipeRefreshLayout != null) {
            if(swipeRefreshLayout.isRefreshing()){
                swipeRefreshLayout.setRefreshing(false);
            }
        }
    }

    /**
     * Rebuilds the whole list from listSearchSurveys, with a new layout manager and merge adapter
     * each time. For two web folders A and B the rows are header A, surveys A, header B, surveys
     * B; in mobile mode the headers are left out. After the loop, adapterSearchProjects refers to
     * the last folder's adapter only, and later clears and permission resumes act on that adapter.
     */
    private void setupSearchedProjects() {
        // Returning false stops the RecyclerView from scrolling itself to bring a focused child
        // fully on screen.
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean requestChildRectangleOnScreen(RecyclerView parent, View child, Rect rect, boolean immediate) {
                return false;
            }
        };

        mergeAdapter = new RecyclerViewMergeAdapter();
        for (int i = 0; i < listSearchSurveys.size(); i++) {
            // then create child adapters from datasets, once only ideally
            //  our constructor just takes list
            ArrayList<SurveyObject> list = listSearchSurveys.get(i).getListSurveys();
            adapterSearchProjects = new SearchSurveyAdapter(this, clRootLayout, isMobileSurvey, list);
            if (!isMobileSurvey) {
                FolderObject folderObject = listSearchSurveys.get(i).getFolderObject();
                View folderView = getFolderView(folderObject);
                mergeAdapter.addView(folderView);
            }
            mergeAdapter.addAdapter(adapterSearchProjects);
        }

        rvSearchProjects.setLayoutManager(layoutManager);
        rvSearchProjects.setAdapter(mergeAdapter);
    }

    /**
     * Sets up an empty adapter chain at startup, so the clear calls in the query listeners have
     * objects to act on before any reply arrives.
     */
    private void initializeAdapter() {
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean requestChildRectangleOnScreen(RecyclerView parent, View child, Rect rect, boolean immediate) {
                return false;
            }
        };

        // then create child adapters from datasets, once only ideally
        //  our constructor just takes list
        ArrayList<SurveyObject> list = new ArrayList<>();

        adapterSearchProjects = new SearchSurveyAdapter(this, clRootLayout, isMobileSurvey, list);

        mergeAdapter = new RecyclerViewMergeAdapter();
        mergeAdapter.addAdapter(adapterSearchProjects);

        rvSearchProjects.setLayoutManager(layoutManager);
        rvSearchProjects.setAdapter(mergeAdapter);
    }

    private void checkEmptyRecyclerView() {
        // Only the current adapterSearchProjects is counted, not every folder adapter in the merge
        // adapter.
        if (adapterSearchProjects.getItemCount() == 0) {
            showEmptySearchSurvey();
        } else {
            hideEmptySearchSurvey();
        }
    }

    /**
     * The two views are always toggled opposite to each other, so only the results area or the
     * no-results view is visible.
     */
    private void showEmptySearchSurvey() {
        llRecentSearchedProjects.setVisibility(View.GONE);
        viewNoSearchResultsFound.setVisibility(View.VISIBLE);
    }

    private void hideEmptySearchSurvey() {
        llRecentSearchedProjects.setVisibility(View.VISIBLE);
        viewNoSearchResultsFound.setVisibility(View.GONE);
    }

    // Recycler view Adapter methods
    private View getFolderView(FolderObject folderObject) {
        // The root layout is passed only to get correct layout params; attachToRoot is false so
        // the merge adapter can host the view as a header row.
        View view = getLayoutInflater()
                .inflate(R.layout.item_search_folder_header_row, clRootLayout, false);

        ImageView ivFolderIcon = (ImageView) view.findViewById(R.id.ic_folderIcon);
        TextView tvFolderName = (TextView) view.findViewById(R.id.tv_folderTitle);

        int folderNo = folderObject.getFolderNo();
        tvFolderName.setText(folderObject.getFolderName());
        switch (folderNo) {
            case 0: // Main folder
                ivFolderIcon.setImageResource(R.mipmap.ic_folder_main);
                break;
            case 1: // Archived folder
                ivFolderIcon.setImageResource(R.mipmap.ic_folder_archived);
                break;
            case 2: // Trash Folder
                ivFolderIcon.setImageResource(R.mipmap.ic_folder_trash);
                break;
            case 3: // Shared folder
                ivFolderIcon.setImageResource(R.mipmap.ic_folder_shared);
                break;
            // Any folder number outside 0 to 3, negative ones included, gets the same icon as the
            // shared folder.
            default: // Regular folders
                ivFolderIcon.setImageResource(R.mipmap.ic_folder_shared);
                break;
        }
        return view;
    }

    // Web services
    private JsonObject createJsonObjectForSearch(String strSearchSurvey) {
        // A fresh body is built on every request, so changed preferences apply at once. Missing
        // values fall back to "NotFound" for the strings, true for IsAdmin and 0 for SubCorpNo.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("MainCorpNo", prefs.getString("MainCorpNo", "NotFound"));
        jsonObject.addProperty("AccessToken", prefs.getString("AccessToken", "NotFound"));
        jsonObject.addProperty("IsMobileSurvey", isMobileSurvey);
        jsonObject.addProperty("FolderNo", webFolderNo);
        jsonObject.addProperty("SearchSurvey", strSearchSurvey);
        jsonObject.addProperty("isAdmin", prefs.getBoolean("IsAdmin", true));
        jsonObject.addProperty("SubCorpNo", prefs.getInt("SubCorpNo", 0));

        return jsonObject;
    }
/**
 * The latest text from either query listener; it is read by swipe refresh, the broadcast receiver
 * and the reply check.
 */
String strSearchText;
    /**
     * The flag is true for submits and broadcasts and false for typing and swipe refresh; it
     * controls both showing and dismissing the loading dialog. Retrofit delivers these callbacks
     * on the Android main thread, so they can touch views directly. When offline, no request is
     * made and an indefinite snackbar offers a retry instead.
     */
    private void getSearchItems(final boolean isProgressBarVisible, String strSearchSurvey) {
        if (InternetConnection.checkConnection(this)) {
            if (isProgressBarVisible) {
                showDialog();
            }


            RetroClient
                    .getApiService(this)
                    .getSearchItems(createJsonObjectForSearch(strSearchSurvey))
                    .enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            try {
                                response.code();
                                if (response.isSuccessful()) {

                                    // The list is reset before the status and the text are
                                    // checked, so a reply that is dropped still leaves it empty.
                                    // The rows on screen stay as they are until
                                    // setupSearchedProjects runs again.
                                    listSearchSurveys = new ArrayList<>();
                                    // Store the response and parse it
                                    String responseStr = response.body().string();
                                    JSONObject jsonObject = new JSONObject(responseStr);

                                    String strStatus = jsonObject.getString("Status");
                                    if (strStatus.equalsIgnoreCase("Success")) {
                                        // For example, if the user types "abc" and then "abcd", a
                                        // late "abc" reply is parsed only if strSearchText still
                                        // equals "abc"; otherwise it is ignored.
                                        if (TextUtils.equals(strSearchSurvey, strSearchText))
                                            parseDashboardResponse(jsonObject);
                                    } else if (strStatus.equalsIgnoreCase("Invalid AccessToken")) {
                                        // invalid token
                                        showSnackbarErrorMsg(getResources().getString(R.string.invalid_access_token));
                                    } else if (strStatus.equalsIgnoreCase("Error")) {
                                        showSnackbarErrorMsgWithButton("Error response from server");
                                    } else {
                                        showSnackbarErrorMsgWithButton("Unmatched response, Please try again.");
                                    }
                                } else {
                                    showSnackbarErrorMsg(getResources().getString(R.string.something_went_wrong));
                                }

                                // Reached after every handled status, error statuses included, so
                                // the spinner and the dialog are always cleared.
                                setSwipeRefreshFalse();

                                if (isProgressBarVisible)
                                    dismissDialog();

                            } catch (Exception exception) {
                                exception.printStackTrace();

                                setSwipeRefreshFalse();

                                if (isProgressBarVisible)
                                    dismissDialog();
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            // The dialog is dismissed outside the try block, so an exception while
                            // building the snackbar cannot leave it showing.
                            if (isProgressBarVisible)
                                dismissDialog();

                            try {
                                setSwipeRefreshFalse();
                                showSnackbarErrorMsg(getResources().getString(R.string.server_conn_lost));
                                Log.e("Error onFailure : ", t.toString());
                                t.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        } else {
            setSwipeRefreshFalse();
            Snackbar snackBar = Snackbar
                    .make(clRootLayout, getResources().getString(R.string.no_internet), Snackbar.LENGTH_INDEFINITE)
                    .setAction("RETRY", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The retry resends the text captured when the first attempt failed,
                            // not the current strSearchText.
                            getSearchItems(isProgressBarVisible, strSearchSurvey);
                        }
                    });
            snackBar.setActionTextColor(getResources().getColor(R.color.colorSnackbarButtonText));
            snackBar.show();
        }
    }

    /**
     * Expects MainData to be an array of folders, each with FolderName, FolderNo and a Surveys
     * array. Required survey keys are read with getString, which throws when a key is missing.
     * That aborts the whole parse before setupSearchedProjects, so the screen keeps its earlier
     * rows. An empty MainData shows the no-results view.
     */
    private void parseDashboardResponse(JSONObject jsonObjectDashboard) {
        try {
            JSONArray jsonArrayFolder = jsonObjectDashboard.getJSONArray("MainData");
            if (jsonArrayFolder != null && jsonArrayFolder.length() > 0) {
                hideEmptySearchSurvey();
                for (int i = 0; i < jsonArrayFolder.length(); i++) {
                    FolderObject folderObject = null;
                    SurveyObject surveyObject = null;
                    ArrayList<SurveyObject> list = new ArrayList<>();
                    JSONObject jsonFolderChild = jsonArrayFolder.getJSONObject(i);
                    String strFolderName = jsonFolderChild.getString("FolderName");
                    int intFolderNo = jsonFolderChild.getInt("FolderNo");

                    JSONArray jsonArraySurvey = jsonFolderChild.getJSONArray("Surveys");
                    for (int j = 0; j < jsonArraySurvey.length(); j++) {
                        JSONObject jsonSurvey = jsonArraySurvey.getJSONObject(j);

                        // optBoolean yields false when the key is absent, so these flags never
                        // abort the parse the way the required getString fields do.
                        boolean isImageSurvey = jsonSurvey.optBoolean("isimageinsurvey");

                        // Store survey title, preview url, main url, template id and response count
                        String strSurveyTitle = jsonSurvey.getString("STitle");
                        String strURLPreview = jsonSurvey.getString("PreviewURL");
                        String strURLMain = jsonSurvey.getString("MainURL");
                        String strSurveyTempId = jsonSurvey.getString("TemplateID");
                        String strResponseCount = jsonSurvey.getString("ResponseCount");

                        String strZarcaID = jsonSurvey.getString("ZarcaID");
                        String strSurveyCategory = jsonSurvey.getString("SurveyCategory");
                        String createdDate = jsonSurvey.getString("CreatedDate");
                        String publishedDate = jsonSurvey.getString("PublishedDate");
                        String expiredDate = jsonSurvey.getString("ExpiredDate");
                        String surveyCompletionTime = jsonSurvey.getString("SurveyCompletionTime");

                        // Reading as a string and then parsing works whether the server sends a
                        // JSON boolean or the text "true"; any other value becomes false.
                        boolean isShowResult = Boolean.parseBoolean(jsonSurvey.getString("IsShowResult"));
                        boolean isExpired = Boolean.parseBoolean(jsonSurvey.getString("IsExpired"));
                        String strQuesSequence = jsonSurvey.getString("QuesSequence");
                        String strRedirectURL = jsonSurvey.getString("RedirectURL");
                        String strThankYouMsg = jsonSurvey.getString("ThankYouMsg");
                        String lastResponseDate = jsonSurvey.getString("LastResponseDate");
                        String lastEditDate = jsonSurvey.getString("LastEditDate");
                        String totalQuestions = jsonSurvey.getString("TotalQuestions");

                        boolean allowSM = jsonSurvey.optBoolean("AllowSM");
                        boolean allowDM = jsonSurvey.optBoolean("AllowDM");
                        boolean allowRM = jsonSurvey.optBoolean("AllowRM");
                        boolean isShowWorkFlowMsg = jsonSurvey.optBoolean("ShowWorkFlowMsg");

                        // database active status
                        boolean activeStatus;
                        if (isExpired) {
                            activeStatus = true;  // Always active if expired
                        } else {
                            // IsActive is read only for surveys that are not expired, so expired
                            // surveys do not need to carry the key.
                            String strIsActive = jsonSurvey.getString("IsActive");
                            activeStatus = Boolean.parseBoolean(strIsActive);
                        }

                        surveyObject = new SurveyObject();
                        surveyObject.setImageInSurvey(isImageSurvey);
                        surveyObject.setZarcaId(strZarcaID);
                        surveyObject.setSurveyName(strSurveyTitle);
                        surveyObject.setSurveyPreviewUrl(strURLPreview);
                        surveyObject.setSurveyMainUrl(strURLMain);
                        surveyObject.setSurveyResponseCount(strResponseCount);
                        surveyObject.setSurveyTempId(strSurveyTempId);
                        surveyObject.setShowResults(isShowResult);
                        surveyObject.setExpireSurvey(isExpired);
                        surveyObject.setQuesOrder(strQuesSequence);
                        surveyObject.setRedirectUrl(strRedirectURL);
                        surveyObject.setThankYouMsg(strThankYouMsg);
                        surveyObject.setIsActive(activeStatus);
                        surveyObject.setSurveyCategory(strSurveyCategory);
                        surveyObject.setCreatedDate(createdDate);
                        surveyObject.setPublishedDate(publishedDate);
                        surveyObject.setExpiredDate(expiredDate);
                        surveyObject.setCompletionTime(surveyCompletionTime);
                        surveyObject.setLastResponseDate(lastResponseDate);
                        surveyObject.setLastModifiedDate(lastEditDate);
                        surveyObject.setTotalQuestionCount(totalQuestions);

                        surveyObject.setIsDesignAllowSM(allowSM);
                        surveyObject.setIsDistributeAllowDM(allowDM);
                        surveyObject.setIsReportRM(allowRM);
                        surveyObject.setIsShowWorkFlowMsg(isShowWorkFlowMsg);

                        list.add(surveyObject);
                    }

                    // The folder object is built after its surveys, so a failure inside the survey
                    // loop adds no partial folder for that entry.
                    folderObject = new FolderObject();
                    folderObject.setFolderName(strFolderName);
                    folderObject.setFolderNo(intFolderNo);

                    SearchObject searchObject = new SearchObject();
                    searchObject.setFolderObject(folderObject);
                    searchObject.setListSurveys(list);

                    listSearchSurveys.add(searchObject);
                }

                setupSearchedProjects();
            } else {
                showEmptySearchSurvey();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Broadcast Mobile refresh method
    private void registerBroadcastForMobile() {
        // Both registrations use the same receiver object, so either action leads to one reload.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("AppBroadcastRefreshSearchPage"));
    }

    // Broadcast Web refresh method
    private void registerBroadcastForWeb() {
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("AppBroadcastRefreshWebPage"));
    }

    // Receiver that reloads the search results
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The message value is read and then dropped; any broadcast on either action reloads
            // with the current text and shows the loading dialog.
            intent.getStringExtra("BroadcastMessage"); // message will be stored in "BroadcastMessage"

            getSearchItems(true, strSearchText);
        }
    };

    /**
     * Returns true when nothing needs asking, either before Android M or when the permissions are
     * already granted. Returns false after firing a request, whose answer arrives later in
     * onRequestPermissionsResult. From API 33 only READ_MEDIA_IMAGES is asked for, with code 998;
     * from API 23 to 32 the missing external-storage permissions are asked for together, with code
     * 999.
     */
    private boolean requestStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // check the os version
            int write_external_storage_permission = ContextCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int read_external_storage_permission = ContextCompat.checkSelfPermission(this,
                    Manifest.permission.READ_EXTERNAL_STORAGE);
            // This check runs on every version from M up, but its result is used only in the API
            // 33 branch.
            int read_file_permission = ContextCompat.checkSelfPermission(this,
                    Manifest.permission.READ_MEDIA_IMAGES);

            List<String> listPermissionsNeeded = new ArrayList<>();

            if (Build.VERSION.SDK_INT >= 33) {
                if (read_file_permission != PackageManager.PERMISSION_GRANTED) {
                    listPermissionsNeeded.add(Manifest.permission.READ_MEDIA_IMAGES);
                }
                if (!listPermissionsNeeded.isEmpty()) {
                    requestPermissions(listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]),
                            REQUEST_PERMISSION_READ_IMAGE);
                    return false;
                }
            } else {
                if (write_external_storage_permission != PackageManager.PERMISSION_GRANTED) {
                    listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
                if (read_external_storage_permission != PackageManager.PERMISSION_GRANTED) {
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

    // snackbar error message with OK button
    public void showSnackbarErrorMsgWithButton(String strMsg) {
        // The empty listener exists to show an OK button, which Snackbar dismisses when pressed;
        // an indefinite message would otherwise have no way to close.
        Snackbar snackBar = Snackbar
                .make(clRootLayout, strMsg, Snackbar.LENGTH_INDEFINITE)
                .setAction("OK", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });
        snackBar.setActionTextColor(getResources().getColor(R.color.colorSnackbarButtonText));
        snackBar.show();
    }

    // snackbar error message common
    public void showSnackbarErrorMsg(String strMsg) {
        Snackbar snackbar = Snackbar.make(clRootLayout, strMsg, Snackbar.LENGTH_LONG);
        View snackbarView = snackbar.getView();
        TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
        // Raising the line limit to four keeps longer server messages from being cut short.
        textView.setMaxLines(4);  // show multiple line
        snackbar.show();
    }

    // AlertDialog for onRequestPermissionsResult method
    private void showDialogOK(String message, DialogInterface.OnClickListener okListener) {
        // The same listener serves both buttons. The callers act only on BUTTON_POSITIVE, so
        // Cancel just closes the dialog, and setCancelable(false) forces the user to pick one.
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", okListener)
                .setCancelable(false)
                .create()
                .show();
    }

    public void showDialog() {
        // Shows the progress dialog held by DialogLoadingIndicator.getInstance() for this
        // activity; dismissDialog below hides it and skips the call while progressIndicator is
        // unset.
        progressIndicator.showProgress(this);
    }

    public void dismissDialog() {
        if (progressIndicator != null)
            progressIndicator.hideProgress();
    }

    @Override // store the clicked survey and request storage permission
    public boolean requestReadStoragePermission(SurveyObject surveyObject, int position, String flag) {
        this.surveyObjectAdapter = surveyObject;
        this.positionClickedAdapter = position;
        this.flagAdapter = flag;
        return requestStoragePermission();
    }

    @Override // permission result for image and read/write storage requests
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Entries are pre-filled as granted, so a permission left out of this request counts as
        // granted. On API 32 with only READ missing, only READ is requested; WRITE keeps its
        // pre-filled value, and a READ grant passes the combined check.
        Map<String, Integer> perms = new HashMap<>();
        switch (requestCode) {
            // In this branch a denial shows either a rationale dialog or a toast, and a grant
            // resumes the saved survey action.
            case REQUEST_PERMISSION_READ_IMAGE:
                // Initialize the map with the permission
                perms.put(Manifest.permission.READ_MEDIA_IMAGES, PackageManager.PERMISSION_GRANTED);

                // Fill with actual results from user
                if (grantResults.length > 0) {
                    for (int i = 0; i < permissions.length; i++)
                        perms.put(permissions[i], grantResults[i]);

                    // Check for the permission
                    if (perms.get(Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {
                        // Permission Denied
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_MEDIA_IMAGES)) {
                            showDialogOK(getString(R.string.read_storage_permission_image_choice), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            // OK runs the whole request again with the saved
                                            // survey, so the dialog can repeat until the user
                                            // grants or permanently denies.
                                            requestReadStoragePermission(surveyObjectAdapter, positionClickedAdapter, flagAdapter);
                                            break;
                                    }
                                }
                            });
                        } else {
                            Toast.makeText(this, "Go to settings and enable app permissions", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        // The saved action resumes on adapterSearchProjects, which after a search
                        // is the adapter of the last folder listed.
                        adapterSearchProjects.getSurveyData(surveyObjectAdapter, positionClickedAdapter, flagAdapter);
                    }
                }
                break;
            case REQUEST_PERMISSION_READ_WRITE_STORAGE:
                // Initialize the map with both permissions
                perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);

                // Fill with actual results from user
                if (grantResults.length > 0) {
                    for (int i = 0; i < permissions.length; i++)
                        perms.put(permissions[i], grantResults[i]);

                    // Check for both permissions
                    if (perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                            && perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        adapterSearchProjects.getSurveyData(surveyObjectAdapter, positionClickedAdapter, flagAdapter);

                    } else {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) ||
                                ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                            showDialogOK(getString(R.string.read_storage_permission_image_choice), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            requestReadStoragePermission(surveyObjectAdapter, positionClickedAdapter, flagAdapter);
                                            break;
                                    }
                                }
                            });
                        } else {
                            Toast.makeText(this, "Go to settings and enable app permissions", Toast.LENGTH_LONG).show();
                        }
                    }
                }
                break;
        }
    }

    @Override // Toolbar Methods
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar's up arrow follows the same path as the back key, including
                // unregistering the receiver, before the superclass handles the item.
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
