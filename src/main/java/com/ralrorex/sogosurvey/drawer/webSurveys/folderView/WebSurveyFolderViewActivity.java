/*
 * Shows the signed-in account's web-survey folders as one flat, scrollable list and returns the
 * folder the user picks to the calling screen. getFoldersData posts the stored credentials and
 * parses the nested reply into Application.globalAllFoldersList. setupFolderStructure then
 * flattens that global list into modelFolderList, one row per root type, parent folder and child
 * folder, and hands it to FoldersListAdapter. Tapping a row stores its folder number in
 * webFolderNo and calls getDashboardData; if that folder has surveys, the activity finishes with
 * RESULT_OK and the number. onCreate must run init before the other setup calls, because they use
 * the views and preferences that init looks up.
 */
package com.ralrorex.sogosurvey.drawer.webSurveys.folderView;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.JsonObject;
import com.ralrorex.sogosurvey.R;
import com.ralrorex.sogosurvey.customDialogs.CustomDialogToolTip;
import com.ralrorex.sogosurvey.customDialogs.DialogLoadingIndicator;
import com.ralrorex.sogosurvey.drawer.myProjectDashboard.search.SearchActivity;
import com.ralrorex.sogosurvey.objects.AllFoldersDataObject;
import com.ralrorex.sogosurvey.objects.FolderModel;
import com.ralrorex.sogosurvey.objects.FolderObject;
import com.ralrorex.sogosurvey.objects.SurveyObject;
import com.ralrorex.sogosurvey.service.retrofit.RetroClient;
import com.ralrorex.sogosurvey.utils.Application;
import com.ralrorex.sogosurvey.utils.InternetConnection;
import com.ralrorex.sogosurvey.utils.ItemClickListener;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements ItemClickListener so that row taps from the adapter arrive at onClick(view,
 * position), where the position indexes modelFolderList.
 */
public class WebSurveyFolderViewActivity extends AppCompatActivity implements ItemClickListener {

    private RelativeLayout rlRootLayout;
    private Toolbar toolbar;
    private TextView tvToolbarTitle;
    ImageView iv_activity_web_survey_tool_tip;

    SwipeRefreshLayout mSwipeRefreshLayout;
    DialogLoadingIndicator progressIndicator;

    RelativeLayout rlNoWebSurveysMsg;
    RecyclerView recyclerView;
    LinearLayoutManager mLayoutManager;
    /**
     * Rebuilt on every successful fetch, always over the same modelFolderList instance.
     */
    public FoldersListAdapter adapterFolderList;

    SharedPreferences prefs;
    SharedPreferences prefsIntroduction;

    Parcelable state;
    /**
     * Rows in display order: type 0 is a root folder-type heading, 1 a parent folder, 2 a child
     * folder. Only the success path of getFoldersData clears it, so a failed refresh keeps the old
     * rows on screen.
     */
    ArrayList<FolderModel> modelFolderList = new ArrayList<>();
    RelativeLayout rl_tool_tip_all;

    /**
     * Both filters come from the launching Intent and are sent unchanged in the dashboard request;
     * they stay empty strings when there are no extras, and become null if the bundle lacks the
     * key.
     */
    String surveyCategory = "";
    String surveyStatus = "";
    /**
     * Stays -1 until a folder row is tapped; the dashboard request and the search screen both read
     * it.
     */
    int webFolderNo = -1;

    /**
     * Request code for SearchActivity; onActivityResult only hands its result to the superclass.
     */
    final int REQUEST_CODE_SEARCH_ACTIVITY = 101;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_survey_folder_view);
        // getting extra bundle
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            surveyCategory = bundle.getString("SurveyCategory");
            surveyStatus = bundle.getString("Status");
        }

        // init has to run first: componentsEvents, dashBoardTutorial and getFoldersData all use
        // the views and preferences it looks up.
        init();

        componentsEvents();

        dashBoardTutorial();

        // true shows the blocking progress dialog for the first load; swipe refreshes pass false
        // and rely on the swipe spinner instead.
        getFoldersData(true);
    }

    private void init() {
        // Resetting here means search and dashboard calls made before any tap send folder -1.
        webFolderNo = -1;
        prefs = getSharedPreferences("SPConfiguration", Context.MODE_PRIVATE);
        prefsIntroduction = getSharedPreferences("SPIntroduction", Context.MODE_PRIVATE);
        progressIndicator = DialogLoadingIndicator.getInstance();

        toolbar = findViewById(R.id.toolbar);
        tvToolbarTitle = toolbar.findViewById(R.id.tv_toolbar);
        setSupportActionBar(toolbar);

        // getSupportActionBar is non-null here because setSupportActionBar has just installed the
        // toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The built-in title is hidden and the title is drawn in the toolbar's own TextView
        // through setActionBarTitle.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        setActionBarTitle("Web Folders");

        rlRootLayout = findViewById(R.id.rl_rootLayout);
        mSwipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        rlNoWebSurveysMsg = findViewById(R.id.rl_noWebSurveys);
        recyclerView = findViewById(R.id.recyclerViewFolders);
        recyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
    }

    private void componentsEvents() {
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh brings the list back in case an earlier empty result replaced it with
                // the no-surveys message.
                recyclerView.setVisibility(View.VISIBLE);
                rlNoWebSurveysMsg.setVisibility(View.GONE);
                getFoldersData(false);
            }
        });
    }

    private void dashBoardTutorial() {
        // The flag defaults to true, so the tip appears on a first visit; it is shown only when
        // SurveyAvailable is stored as false and the flag has not yet been cleared.
        boolean isShowTutorial = prefsIntroduction.getBoolean("IsShowWebSurveyTutorial", true);
        if (!prefs.getBoolean("SurveyAvailable", true) && isShowTutorial) {
            final CustomDialogToolTip mAlert = new CustomDialogToolTip(this);
            mAlert.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mAlert.setContentView(R.layout.custom_dialog_tool_tip_layout);
            mAlert.getWindow().setDimAmount(0.5f);
            mAlert.show();

            rl_tool_tip_all = mAlert.findViewById(R.id.rl_tool_tip_all);
            iv_activity_web_survey_tool_tip = mAlert.findViewById(R.id.iv_activity_web_survey_tool_tip);
            iv_activity_web_survey_tool_tip.setVisibility(View.VISIBLE);
            // One tap anywhere on the overlay hides the tip and stores false, so the tip never
            // appears again on this install.
            rl_tool_tip_all.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    iv_activity_web_survey_tool_tip.setVisibility(View.GONE);
                    mAlert.dismiss();
                    SharedPreferences.Editor edit = prefsIntroduction.edit();
                    edit.putBoolean("IsShowWebSurveyTutorial", false);
                    // commit writes the preference synchronously before the listener returns.
                    edit.commit();
                }
            });
        }
    }


    /**
     * Walks the global folder tree depth-first and appends rows. Example: root "A" with parent P
     * holding C1 and C2, then root "B" with no folders, gives [0 A, 1 P, 2 C1, 2 C2, 0 B]; the
     * trailing "0 B" row is then removed. An empty root type followed by another root keeps its
     * heading.
     */
    private void setupFolderStructure() {
        if (Application.globalAllFoldersList.size() > 0) {
            for (int i = 0; i < Application.globalAllFoldersList.size(); i++) {
                String rootFolderType = Application.globalAllFoldersList.get(i).getFolderType();
                ArrayList<FolderObject> rootFoldersList = Application.globalAllFoldersList.get(i).getFolderList();

                // Adding root folder type to list
                modelFolderList.add(new FolderModel(FolderModel.FOLDER_TITLE_TYPE, rootFolderType));

                // Adding Parent folders to list
                for (int j = 0; j < rootFoldersList.size(); j++) {
                    ArrayList<FolderObject> childFolderList = rootFoldersList.get(j).getSubFoldersList();

                    // Adding parent folder to list
                    FolderObject folderObjectParent = rootFoldersList.get(j);
                    // Stamps the root type onto the parent folder so that the adapter or later
                    // screens can tell which root it came from.
                    folderObjectParent.setRootFolderTypeText(rootFolderType);
                    modelFolderList.add(new FolderModel(FolderModel.FOLDER_TYPE, folderObjectParent));

                    // Adding child folder under parent folder to list
                    for (int k = 0; k < childFolderList.size(); k++) {
                        FolderObject folderObjectChild = childFolderList.get(k);
                        // Each child carries its parent's name and its root type, copied from the
                        // parent that was stamped just above.
                        folderObjectChild.setParentFolderText(folderObjectParent.getFolderName());
                        folderObjectChild.setRootFolderTypeText(folderObjectParent.getRootFolderTypeText());
                        modelFolderList.add(new FolderModel(FolderModel.SUB_FOLDER_TYPE, folderObjectChild));
                    }
                }
            }
        } else {
            // With no folder data the list is hidden and the empty message shown; an adapter is
            // still attached below over the empty list.
            recyclerView.setVisibility(View.GONE);
            rlNoWebSurveysMsg.setVisibility(View.VISIBLE);
        }

        // Stops the spinner left running by a swipe refresh once the rows are rebuilt.
        if (mSwipeRefreshLayout.isRefreshing()) {
            setSwipeRefreshFalse();
        }

        // Drop a trailing root folder type that has no folders under it
        if (!modelFolderList.isEmpty() && modelFolderList.get(modelFolderList.size() - 1).type == FolderModel.FOLDER_TITLE_TYPE) {
            modelFolderList.remove(modelFolderList.size() - 1);
        }

        adapterFolderList = new FoldersListAdapter(this, modelFolderList);
        recyclerView.setAdapter(adapterFolderList);
        adapterFolderList.setClickListener(this);

    }


    @Override
    public void onClick(View view, int position) {
        // The position maps straight into modelFolderList because the adapter was built over this
        // same list.
        FolderModel model = modelFolderList.get(position);
        if (model != null) {
            // The number and folder object are stored before the request, because
            // createJsonObjectForDashboard reads webFolderNo and the global object must be set
            // before the activity finishes.
            webFolderNo = model.folderObject.getFolderNo();
            Application.webFolderObject = model.folderObject;
            getDashboardData();
        }
    }

    private void setSwipeRefreshFalse() {
        // The null check lets this run even if called before init has looked up the layout.
        if (mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing()) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }


    /*
     * Api calling
     * */

    private JsonObject createJsonObjectForFolders() {
        JsonObject jsonObject = new JsonObject();
        try {
            // If a preference is missing, the literal text "NotFound" is sent in its place.
            jsonObject.addProperty("MainCorpNo", prefs.getString("MainCorpNo", "NotFound"));
            jsonObject.addProperty("AccessToken", prefs.getString("AccessToken", "NotFound"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    private JsonObject createJsonObjectForDashboard() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("MainCorpNo", prefs.getString("MainCorpNo", "NotFound"));
        jsonObject.addProperty("AccessToken", prefs.getString("AccessToken", "NotFound"));
        // Fixed flags mark the request as web surveys and ask for every survey; IsAdmin defaults
        // to true and SubCorpNo to 0 when they are not stored.
        jsonObject.addProperty("IsMobileSurvey", false);
        jsonObject.addProperty("FolderNo", webFolderNo);
        jsonObject.addProperty("SurveyCategory", surveyCategory);
        jsonObject.addProperty("SurveyStatus", surveyStatus);
        jsonObject.addProperty("ViewAllSurveys", true);
        jsonObject.addProperty("isAdmin", prefs.getBoolean("IsAdmin", true));
        jsonObject.addProperty("SubCorpNo", prefs.getInt("SubCorpNo", 0));
        return jsonObject;
    }

    private void getDashboardData() {
        // The call is made only when a connection is detected; otherwise the else branch offers a
        // retry.
        if (InternetConnection.checkConnection(this)) {
            showDialog();

            // enqueue runs the request asynchronously, and Retrofit on Android delivers both
            // callbacks on the main thread, so they can touch views directly.
            RetroClient.getApiService(this).getDashboardData(createJsonObjectForDashboard())
                    .enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            try {
                                int statusCode = response.code();
                                if (response.isSuccessful()) {
                                    ResponseBody body = response.body();
                                    // string() reads the whole body at once; this one read
                                    // supplies all the parsing below.
                                    String objResponseBody = body.string();
                                    JSONObject object = new JSONObject(objResponseBody);
                                    String status = object.getString("Status");

                                    if (status.equalsIgnoreCase("Success")) {

                                        JSONArray jsonArray = object.getJSONArray("Data");
                                        // Only a non-empty Data array leads to finishing with a
                                        // result. The extra named FolderSurveysJsonResponse
                                        // carries the status text, not the array, and the caller
                                        // gets the folder number through WebFolderNo.
                                        if (jsonArray != null && jsonArray.length() > 0) {
                                            Intent intent = new Intent();
                                            intent.putExtra("WebFolderNo", webFolderNo);
                                            intent.putExtra("FolderSurveysJsonResponse", status);
                                            setResult(RESULT_OK, intent);
                                            finish();
                                        } else {
                                            showSnackbarErrorMsg(getString(R.string.no_surveys_under_this_folder));
                                        }

                                    } else if (status.equalsIgnoreCase("Invalid AccessToken")) {
                                        showSnackbarErrorMsg(getResources().getString(R.string.invalid_access_token));
                                    } else if (status.equalsIgnoreCase("Error")) {
                                        showSnackbarErrorMsgWithButton("Error response from server");
                                    } else {
                                        showSnackbarErrorMsgWithButton("Unmatched response, Please try again.");
                                    }
                                } else {
                                    showSnackbarErrorMsg(getResources().getString(R.string.something_went_wrong));
                                }

                                // Runs after every status branch; an exception from parsing, such
                                // as a missing Status key, goes to the catch instead, which closes
                                // the dialog and shows an error message.
                                dismissDialog();
                            } catch (Exception exception) {
                                dismissDialog();
                                showSnackbarErrorMsg(getResources().getString(R.string.something_went_wrong));
                                exception.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            try {
                                // Transport failure: the dialog is closed before the
                                // connection-lost message is shown.
                                dismissDialog();
                                showSnackbarErrorMsg(getResources().getString(R.string.server_conn_lost));
                                Log.e("Error onFailure : ", t.toString());
                                t.printStackTrace();
                            } catch (Exception exception) {
                                dismissDialog();
                                exception.printStackTrace();
                            }
                        }
                    });
        } else {
            // An indefinite snackbar whose RETRY action calls getDashboardData again, which checks
            // the connection again before sending.
            Snackbar.make(rlRootLayout, getResources().getString(R.string.no_internet), Snackbar.LENGTH_INDEFINITE)
                    .setAction("RETRY", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            getDashboardData();
                        }
                    })
                    .setActionTextColor(getResources().getColor(R.color.colorSnackbarButtonText))
                    .show();
        }
    }

    private void getFoldersData(final boolean showLoadingLayout) {
        // Call API only if internet
        if (InternetConnection.checkConnection(this)) {
            // The dialog is tied to the flag; swipe refreshes show the swipe spinner instead.
            if (showLoadingLayout) {
                showDialog();
            }

            RetroClient.getApiService(this).getFoldersData(createJsonObjectForFolders()).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        int statusCode = response.code();
                        if (response.isSuccessful()) {
                            ResponseBody body = response.body();
                            String objResponseBody = body.string();
                            JSONObject object = new JSONObject(objResponseBody);
                            String status = object.getString("Status");

                            if (status.equalsIgnoreCase("Success")) {
                                // The reply is parsed into a local list first; both lists are
                                // cleared only once the whole reply has been parsed.
                                ArrayList<AllFoldersDataObject> parsedFoldersList = new ArrayList<>();
                                // Expected shape: FolderList is an array of {FolderType,
                                // Folders:[{FolderName, FolderNo, Folders:[{FolderName,
                                // FolderNo}]}]}. A missing key makes getJSONArray or getString
                                // throw, which skips the rest of the parse and lands in the catch.
                                JSONArray FolderListArray = object.getJSONArray("FolderList");
                                for (int i = 0; i < FolderListArray.length(); i++) {
                                    ArrayList<FolderObject> folderObjectList = new ArrayList<>();
                                    JSONObject FolderListObject = FolderListArray.getJSONObject(i);

                                    // Getting Root Folder Type
                                    String folderType = FolderListObject.getString("FolderType");

                                    JSONArray FoldersArray = FolderListObject.getJSONArray("Folders");
                                    for (int j = 0; j < FoldersArray.length(); j++) {
                                        // A fresh child list for each parent, so parents never
                                        // share subfolder entries.
                                        ArrayList<FolderObject> subFolderObjectList = new ArrayList<>();
                                        JSONObject parentFolderJson = FoldersArray.getJSONObject(j);

                                        // Getting Parent Folder Name
                                        String parentFolderName = parentFolderJson.getString("FolderName");
                                        int parentFolderNo = parentFolderJson.getInt("FolderNo");

                                        JSONArray childFolderArray = parentFolderJson.getJSONArray("Folders");
                                        for (int k = 0; k < childFolderArray.length(); k++) {
                                            JSONObject childFolderObject = childFolderArray.getJSONObject(k);

                                            // Getting Child Folder Object
                                            String childFolderName = childFolderObject.getString("FolderName");
                                            int childFolderNo = childFolderObject.getInt("FolderNo");
                                            FolderObject fo = new FolderObject();
                                            fo.setFolderName(childFolderName);
                                            fo.setFolderNo(childFolderNo);
                                            subFolderObjectList.add(fo);
                                        }

                                        FolderObject folderObject = new FolderObject();
                                        folderObject.setFolderName(parentFolderName);
                                        folderObject.setFolderNo(parentFolderNo);
                                        folderObject.setSubFoldersList(subFolderObjectList);
                                        folderObjectList.add(folderObject);
                                    }

                                    AllFoldersDataObject allFoldersDataObject = new AllFoldersDataObject();
                                    allFoldersDataObject.setFolderType(folderType);
                                    allFoldersDataObject.setFolderList(folderObjectList);
                                    parsedFoldersList.add(allFoldersDataObject);
                                }
                                Application.globalAllFoldersList.clear();
                                modelFolderList.clear();
                                Application.globalAllFoldersList.addAll(parsedFoldersList);

                                // Turns the rebuilt global tree into display rows and attaches a
                                // new adapter.
                                setupFolderStructure();

                            } else if (status.equalsIgnoreCase("Failed")) {
                                // On Failed the server's own Message text is shown as it is.
                                String message = object.getString("Message");
                                showSnackbarErrorMsg(message);
                            } else if (status.equalsIgnoreCase("Invalid AccessToken")) {
                                showSnackbarErrorMsg(getResources().getString(R.string.invalid_access_token));
                            } else if (status.equalsIgnoreCase("Error")) {
                                showSnackbarErrorMsg("Response Error.");
                            } else {
                                showSnackbarErrorMsg("Unmatched response, Please try again.");
                            }
                        } else {
                            showSnackbarErrorMsg(getResources().getString(R.string.something_went_wrong));
                        }

                        // hideProgress is called even when no dialog was shown for a swipe
                        // refresh; dismissDialog only checks that the indicator exists.
                        setSwipeRefreshFalse();
                        dismissDialog();
                    } catch (Exception exception) {
                        setSwipeRefreshFalse();
                        dismissDialog();
                        showSnackbarErrorMsg(getResources().getString(R.string.something_went_wrong));
                        exception.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    try {
                        // The UI work is posted with runOnUiThread, which also runs it directly
                        // when the callback is already on the main thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setSwipeRefreshFalse();
                                // The dialog is closed only if this request opened it, matching
                                // the check before the call.
                                if (showLoadingLayout) {
                                    dismissDialog();
                                }
                                showSnackbarErrorMsg(getResources().getString(R.string.server_conn_lost));
                            }
                        });
                        Log.e("Error onFailure : ", t.toString());
                        t.printStackTrace();
                    } catch (Exception exception) {
                        setSwipeRefreshFalse();
                        if (showLoadingLayout) {
                            dismissDialog();
                        }
                        exception.printStackTrace();
                    }
                }
            });

        } else {
            // Stops the spinner so that a swipe refresh made while offline doesn't keep spinning
            // behind the snackbar.
            if (mSwipeRefreshLayout.isRefreshing()) {
                setSwipeRefreshFalse();
            }
            Snackbar.make(rlRootLayout, getResources().getString(R.string.no_internet), Snackbar.LENGTH_INDEFINITE)
                    .setAction("RETRY", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The retry keeps the original flag, so a first load retried from here
                            // still shows the dialog.
                            getFoldersData(showLoadingLayout);
                        }
                    })
                    .setActionTextColor(getResources().getColor(R.color.colorSnackbarButtonText))
                    .show();
        }
    }


    /**
     * Copies each argument into the matching SurveyObject setter and appends the result to
     * Application.webAllSurveyData. It does not check for an existing entry, so repeated calls add
     * duplicates.
     */
    private void addWebSurveyData(String zarcaId, String surveyName, String surveyPreviewUrl,
                                  String surveyMainUrl,
                                  String surveyResponseCount, String surveyTempId, boolean showResults, boolean expireSurvey, String quesOrder, String redirectUrl, String thankYouMsg, int isSurveyEntire, boolean isActive, String
                                  surveyCategory, String createdDate, String publishedDate, String expiredDate, String completionTime, String
                                          lastResponseDate, String lastModifiedDate, String totalQuestionCount) {

        SurveyObject surveyObject = new SurveyObject();
        surveyObject.setZarcaId(zarcaId);
        surveyObject.setSurveyName(surveyName);
        surveyObject.setSurveyPreviewUrl(surveyPreviewUrl);
        surveyObject.setSurveyMainUrl(surveyMainUrl);
        surveyObject.setSurveyResponseCount(surveyResponseCount);
        surveyObject.setSurveyTempId(surveyTempId);
        surveyObject.setShowResults(showResults);
        surveyObject.setExpireSurvey(expireSurvey);
        surveyObject.setQuesOrder(quesOrder);
        surveyObject.setRedirectUrl(redirectUrl);
        surveyObject.setThankYouMsg(thankYouMsg);
        surveyObject.setIsActive(isActive);
        surveyObject.setSurveyCategory(surveyCategory);
        surveyObject.setCreatedDate(createdDate);
        surveyObject.setPublishedDate(publishedDate);
        surveyObject.setExpiredDate(expiredDate);
        surveyObject.setCompletionTime(completionTime);
        surveyObject.setLastResponseDate(lastResponseDate);
        surveyObject.setLastModifiedDate(lastModifiedDate);
        surveyObject.setTotalQuestionCount(totalQuestionCount);
        Application.webAllSurveyData.add(surveyObject);
    }

    public void showDialog() {
        // Uses the indicator instance obtained in init; calling this before init would dereference
        // null.
        progressIndicator.showProgress(this);
    }

    public void dismissDialog() {
        if (progressIndicator != null) {
            progressIndicator.hideProgress();
        }
    }

    public void setActionBarTitle(String title) {
        try {
            // Clears the built-in title and writes the custom toolbar TextView; any exception is
            // only printed.
            getSupportActionBar().setTitle("");
            tvToolbarTitle.setText(title);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void redirectWithResultOk() {
        // Finishes with an Intent that has no extras, so the caller gets only the result code.
        setResult(RESULT_OK, new Intent());
        finish();
    }

    private void redirectWithResultCanceled() {
        setResult(RESULT_CANCELED, new Intent());
        finish();
    }


    //////////////////////////////////// Snackbar error message /////////////////////////////////////
    public void showSnackbarErrorMsgWithButton(String message) {
        // An indefinite snackbar stays until the user acts on it; the empty OK listener only
        // serves to show the button, because Snackbar dismisses itself when its action is clicked.
        Snackbar snackbar = Snackbar.make(rlRootLayout, message, Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction("OK", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        snackbar.setActionTextColor(getResources().getColor(R.color.colorSnackbarButtonText));
        snackbar.show();
    }

    public void showSnackbarErrorMsg(String message) {
        Snackbar snackbar = Snackbar.make(rlRootLayout, message, Snackbar.LENGTH_LONG);
        TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
        // Allows up to four lines so that longer server messages, such as the Failed Message text,
        // are not cut short.
        textView.setMaxLines(4);  // show multiple line
        snackbar.show();
    }

    ///////////////////////////////////// Snackbar Ends ////////////////////////////////////  ///////////////////

    //////////////////////////////////// Overriding Event ///////////////////////////////////


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results from SearchActivity are handed only to the superclass; nothing here reads them.
        super.onActivityResult(requestCode, resultCode, data);
    }


    // Menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_web_folder, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {

            case R.id.menu_search:
                Intent intent = new Intent(this, SearchActivity.class);
                // The search opens in web-survey mode and is limited to the folder last tapped, or
                // -1 if none was tapped.
                intent.putExtra("isMobileSurvey", false);
                intent.putExtra("WebFolderNo", webFolderNo);
                startActivityForResult(intent, REQUEST_CODE_SEARCH_ACTIVITY);
                // break falls through to the superclass call, which returns its default result.
                break;

            case android.R.id.home:
                // Back finishes without setResult, so the caller receives Android's default
                // RESULT_CANCELED.
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the global first-time flag whenever this screen is destroyed, including
        // destruction by a configuration change.
        Application.isFirstTimeShow = false;
    }
}
