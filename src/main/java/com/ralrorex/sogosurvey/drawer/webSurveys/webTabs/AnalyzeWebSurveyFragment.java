/*
 * Shows the analyze tab for the web survey held in Application.webSurveyObject: its status switch,
 * response count, publish and most-recent-response dates, question count and average completion
 * time. A refresh, from onRefreshPage or on return from the reports screen, first asks the server
 * for the last edit and last response dates and compares them with the ones stored in the host's
 * preferences. If they match, the view is redrawn from the cached survey object. If not, the
 * dashboard request runs and copies each survey's figures into Application.webAllSurveyData and
 * webSurveyObject before redrawing. Flipping the switch sends an expire or reactivate request; on
 * success it updates the shared object and sends a local broadcast. The host must be
 * WebSurveyTabHomeActivity, whose prefs, dialog and snackbar helpers are used throughout.
 */
package com.ralrorex.sogosurvey.drawer.webSurveys.webTabs;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.JsonObject;
import com.ralrorex.sogosurvey.R;
import com.ralrorex.sogosurvey.customDialogs.DialogLoadingIndicator;
import com.ralrorex.sogosurvey.drawer.reports.omniReports.OmniReportsActivity;
import com.ralrorex.sogosurvey.service.retrofit.RetroClient;
import com.ralrorex.sogosurvey.utils.Application;
import com.ralrorex.sogosurvey.utils.InternetConnection;
import com.ralrorex.sogosurvey.utils.RefreshFragment;
import com.ralrorex.sogosurvey.utils.Utils;

import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.NumberFormat;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements RefreshFragment so the host can trigger onRefreshPage, and serves as the status
 * switch's own checked listener. That listener is attached only inside setupSurveyStatus, never in
 * componentEvents.
 */
public class AnalyzeWebSurveyFragment extends Fragment implements RefreshFragment, CompoundButton.OnCheckedChangeListener {

    /**
     * Shared instance from getInstance, shown only around the expire request; the refresh requests
     * use the host activity's showDialog and dismissDialog instead.
     */
    DialogLoadingIndicator progressIndicator;
    private View rootView;
    /**
     * Assigned in onCreate, before onCreateView, so every helper can reach its prefs; the cast
     * throws ClassCastException under any other host activity.
     */
    private WebSurveyTabHomeActivity mActivity;

    private Button btnViewReports;
    private SwitchCompat switchSurveyStatus;
    private TextView tvSurveyStatusText, tvResponseCount, tvResponseText, tvPublishDateText;
    private TextView tvMostRecentResp, tvTotalQuestions, tvAverageCompletionTime;
    private LinearLayout llMainStatusInfo,llTitleDraft;
    private TextView tvTitleActive,tvSubtitleStatus;


    /**
     * Defaults are replaced in onCreate from the survey object; isDesign decides whether the
     * status switch is clickable and whether touching it shows the no-permission message.
     */
    boolean isDesign = true;
    boolean isDistribute = true;
    boolean isReport = true;

    /**
     * Matched in onActivityResult so that coming back from the reports screen triggers a fresh
     * date check.
     */
    int REQUEST_CODE_VIEW_REPORTS = 100;
    /**
     * Set only when the server's dates differ from the stored ones; getDashboardData writes them
     * to prefs after a successful reply and then sets both back to null.
     */
    private String pendingLastEditDate, pendingLastRespDate;
    NumberFormat decimalFormat = new DecimalFormat("##.##");

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The fragment is already attached when onCreate runs, so getActivity returns the host
        // here.
        mActivity = (WebSurveyTabHomeActivity) getActivity();
        super.onCreate(savedInstanceState);
        // Reads the shared survey object, which must be populated before this fragment is created
        // or these calls throw NullPointerException.
        isDesign = Application.webSurveyObject.getIsDesignAllowSM();
        isDistribute = Application.webSurveyObject.getIsDistributeAllowDM();
        isReport = Application.webSurveyObject.getIsReportRM();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters: initComponents must run first because every later call uses the views it
        // finds. The question count, dates and completion time are filled only by setAnalyzeData,
        // which runs after a refresh, not here.
        rootView = inflater.inflate(R.layout.fragment_analyze_web_survery, container, false);
        initComponents();
        componentEvents();
        showHideViewReportsButton();
        setupSurveyStatus();
        enableDisableSurveyStatus();
        return rootView;
    }

    private void initComponents() {
        progressIndicator = DialogLoadingIndicator.getInstance();
        btnViewReports = rootView.findViewById(R.id.btn_viewReports);
        switchSurveyStatus = rootView.findViewById(R.id.switchButton_surveyStatus);
        tvSurveyStatusText = rootView.findViewById(R.id.tv_surveyStatusText);
        tvResponseCount = rootView.findViewById(R.id.tv_responseCount);
        tvResponseText = rootView.findViewById(R.id.tv_responseText);
        tvPublishDateText = rootView.findViewById(R.id.tv_publishDateText);
        tvMostRecentResp = rootView.findViewById(R.id.tv_mostRecentResponsesText);
        tvTotalQuestions = rootView.findViewById(R.id.tv_totalQuestionsText);
        tvAverageCompletionTime = rootView.findViewById(R.id.tv_averageTimeText);
        llMainStatusInfo  = rootView.findViewById(R.id.ll_mainStatusInfo);
        llTitleDraft  = rootView.findViewById(R.id.ll_titleDraft);
        tvTitleActive  = rootView.findViewById(R.id.tv_titleActive);
        tvSubtitleStatus  = rootView.findViewById(R.id.tv_subtitleStatus);



        // A null name, or one Utils.isEmpty reports as empty, falls back to the app name for the
        // action bar title.
        if (Application.webSurveyObject.getSurveyName() != null && (!(Utils.isEmpty(Application.webSurveyObject.getSurveyName())))) {
            mActivity.setActionBarTitle(Application.webSurveyObject.getSurveyName());
        } else {
            mActivity.setActionBarTitle(getString(R.string.app_name));
        }
    }

    private void componentEvents() {


        btnViewReports.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Started for a result so that onActivityResult runs on return and reloads the
                // figures, which may have changed while the reports were open.
                Intent i=new Intent(mActivity, OmniReportsActivity.class);
                i.putExtra("IsWebSurvey",true);
                startActivityForResult(i, REQUEST_CODE_VIEW_REPORTS);
            }
        });

        // On ACTION_DOWN without design permission, only the no-permission snackbar is shown.
        // Every path returns false, so the touch is never consumed here; enableDisableSurveyStatus
        // has already made the switch non-clickable in that case.
        switchSurveyStatus.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (isDesign == false) {
                            showSnackbarErrorMsg(mActivity.getResources().getString(R.string.no_have_permission_message));
                            return false;
                        }
                }
                return false;
            }
        });


    }

    /**
     * The new checked value b is ignored; the request is chosen from the model instead. An expired
     * survey is sent IsExpired false, anything else IsExpired true. Example: an active survey's
     * switch is turned off, getExpireSurvey is false, so updateExpireSurvey(true) expires it. The
     * switch has already moved on screen before the server answers.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        if(Application.webSurveyObject.getExpireSurvey()){
            updateExpireSurvey(false);
        }else {
            updateExpireSurvey(true);
        }
    }

    /**
     * IsExpired is sent as the text "true" or "false", not as a JSON boolean. A missing access
     * token is sent as "NotFound".
     */
    private JsonObject createJsonExpireSurvey(boolean expireStatus) {
        JsonObject object = new JsonObject();
        try {
            object.addProperty("ZarcaID", Application.webSurveyObject.getZarcaId());
            object.addProperty("IsExpired",String.valueOf(expireStatus));
            object.addProperty("AccessToken", mActivity.prefs.getString("AccessToken","NotFound"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }


    /**
     * Carries only the account number and token, with no survey id, so the two dates returned are
     * not tied to the open survey by this request.
     */
    private JsonObject createJsonObjectLastResp() {
        JsonObject object = new JsonObject();
        try {
            object.addProperty("MainCorpNo", mActivity.prefs.getString("MainCorpNo","NotFound"));
            object.addProperty("AccessToken", mActivity.prefs.getString("AccessToken","NotFound"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * Asks for web surveys only (IsMobileSurvey false) with ViewAllSurveys set. When prefs lack
     * them, isAdmin defaults to true and SubCorpNo to 0.
     */
    private JsonObject createJsonObjectForDashboard() {
        JsonObject object = new JsonObject();
            object.addProperty("MainCorpNo", mActivity.prefs.getString("MainCorpNo","NotFound"));
            object.addProperty("AccessToken", mActivity.prefs.getString("AccessToken","NotFound"));
            object.addProperty("IsMobileSurvey", false);
            // All of the account's surveys (-1: every folder): the open survey may be in any folder.
            object.addProperty("FolderNo", -1);
            object.addProperty("ViewAllSurveys", true);
            object.addProperty("isAdmin", mActivity.prefs.getBoolean("IsAdmin",true));
            object.addProperty("SubCorpNo", mActivity.prefs.getInt("SubCorpNo",0));
        return object;
    }

    /**
     * Without connectivity no request is sent. On every reply that parses, and on network failure,
     * setupSurveyStatus redraws from webSurveyObject, so the switch ends up showing the stored
     * state. The progress indicator is hidden on each of these paths, including the exception
     * catch.
     */
    public void updateExpireSurvey(boolean expireStatus) {
        if (InternetConnection.checkConnection(mActivity)) {
            progressIndicator.showProgress(mActivity);
            Call<ResponseBody> call = RetroClient.getApiService(mActivity).expireSurvey(
                    createJsonExpireSurvey(expireStatus));

            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        int statusCode = response.code();
                        if (response.isSuccessful()) {
                            // The body is read once into a string. A missing Status or a non-JSON
                            // body throws, and the catch then only hides the progress indicator.
                            String jsonResponse = response.body().string();
                            JSONObject jsonRootObject = new JSONObject(jsonResponse);
                            String status = jsonRootObject.getString("Status");

                            if (status.equalsIgnoreCase("Success")) {
                                // Read before the model is touched, so a reply without ExpiredDate
                                // throws into the catch and leaves the survey's state unchanged.
                                String expiredDate = jsonRootObject.getString("ExpiredDate");
                                if(expireStatus){
                                    showSnackbarErrorMsg(getResources().getString(R.string.expired_survey));
                                }else {
                                    showSnackbarErrorMsg(getResources().getString(R.string.active_survey));
                                }
                                // The local model is updated only after the server reports
                                // success; on any other reply the switch is set back from it.
                                Application.webSurveyObject.setExpireSurvey(expireStatus);
                                Application.webSurveyObject.setExpiredDate(expiredDate);
                                setupSurveyStatus();
                                // Sent after the shared object is updated, so other screens
                                // refreshed by "EventUpdateSurveyStatus" read the new expire
                                // state.
                                sendExpireUnExpireBroadcast();
                            } else if (status.equalsIgnoreCase("Invalid AccessToken")) {
                                showSnackbarErrorMsg(getResources().getString(R.string.invalid_access_token));
                            } else if (status.equalsIgnoreCase("Error")) {
                                showSnackbarErrorMsg("Error: Unable to save, Please try again.");
                            } else {
                                showSnackbarErrorMsg("Unmatched response, Please try again.");
                            }
                        } else {
                            showSnackbarErrorMsg(getResources().getString(R.string.something_went_wrong));
                        }
                        // Runs after every status branch, including the failure messages, so a
                        // rejected change still puts the switch back where the model says.
                        setupSurveyStatus();
                        progressIndicator.hideProgress();
                    } catch (Exception e) {
                        progressIndicator.hideProgress();
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    try {
                        progressIndicator.hideProgress();
                        showSnackbarErrorMsg(getResources().getString(R.string.server_conn_lost));
                        setupSurveyStatus();
                        Log.e("Error onFailure : ", t.toString());
                        t.printStackTrace();
                    } catch (Exception e) {
                        progressIndicator.hideProgress();
                        e.printStackTrace();
                    }
                }
            });
        } else {
            // The redraw comes first so the switch the user just flipped returns to the stored
            // state; the snackbar stays until dismissed.
            setupSurveyStatus();
            Snackbar snackbar =
                    Snackbar.make(rootView, getResources()
                                    .getString(R.string.no_internet), Snackbar.LENGTH_INDEFINITE)
                            .setAction("RETRY", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                }
                            });
            snackbar.setActionTextColor(getResources().getColor(R.color.colorSnackbarButtonText));
            snackbar.show();
        }
    }

    /**
     * A cheap check run before the larger dashboard request. The activity dialog shown here is
     * dismissed in each branch, except the changed-dates branch, where getDashboardData's reply
     * handlers dismiss it.
     */
    private void getLastResponseReceivedDate() {
        if (InternetConnection.checkConnection(mActivity)) {
            mActivity.showDialog();
            Call<ResponseBody> call = RetroClient.getApiService(mActivity).getLastResponseDate(
                    createJsonObjectLastResp());

            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        int statusCode = response.code();
                        if (response.isSuccessful()) {
                            String jsonResponse = response.body().string();
                            JSONObject jsonRootObject = new JSONObject(jsonResponse);
                            String status = jsonRootObject.getString("Status");

                            if (status.equalsIgnoreCase("Success")) {
                                SharedPreferences.Editor editor = mActivity.prefs.edit();
                                String lastEditDate = jsonRootObject.getString("LastEditDate");
                                String lastRespDate = jsonRootObject.getString("LastResponseDate");

                                // With no stored dates both defaults are "NotFound", so on a first
                                // load the comparison fails and the dashboard is fetched, unless
                                // the server itself sends that text. The comparison ignores case.
                                String prefLastEditDate = mActivity.prefs.getString("LastEditDate", "NotFound");
                                String prefLstRespDate = mActivity.prefs.getString("LastRespDate", "NotFound");

                                Log.e("!!!!!!!!!!!!!!!!", prefLstRespDate.toString());

                                // When both dates from the server match the stored ones, nothing
                                // changed since the last load and the screen is redrawn from the
                                // cached survey object; otherwise the full dashboard is fetched and
                                // the new dates are stored once it succeeds.
                                if (prefLstRespDate.equalsIgnoreCase(lastRespDate) && prefLastEditDate.equalsIgnoreCase(lastEditDate)) {
                                    if (Application.webSurveyObject.getSurveyResponseCount() != null)
                                    if (Application.webSurveyObject.getSurveyResponseCount().equalsIgnoreCase("0")) {
                                    }

                                    // The cached object is current, so the button, the status and
                                    // the figures are redrawn without another request.
                                    showHideViewReportsButton();
                                    setupSurveyStatus();
                                    setAnalyzeData();
                                    mActivity.dismissDialog();
                                } else {
                                    // The new dates are held and only committed once the dashboard
                                    // fetch succeeds, so a failed fetch is retried on the next refresh.
                                    pendingLastEditDate = lastEditDate;
                                    pendingLastRespDate = lastRespDate;
                                    getDashboardData();
                                }
                            } else if (status.equalsIgnoreCase("Invalid AccessToken")) {
                                mActivity.dismissDialog();
                                mActivity.showSnackbarErrorMsg(mActivity.getResources().getString(R.string.invalid_access_token));
                            } else if (status.equalsIgnoreCase("Error")) {
                                mActivity.dismissDialog();
                                mActivity.showSnackbarErrorMsgWithButton("Error response from server");
                            } else {
                                mActivity.dismissDialog();
                                mActivity.showSnackbarErrorMsgWithButton("Unmatched response, Please try again.");
                            }
                        } else {
                            mActivity.dismissDialog();
                            mActivity.showSnackbarErrorMsg(getResources().getString(R.string.something_went_wrong));
                        }
                    } catch (Exception e) {
                        mActivity.dismissDialog();
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    try {
                        mActivity.dismissDialog();
                        mActivity.showSnackbarErrorMsg(getResources().getString(R.string.server_conn_lost));
                        Log.e("Error onFailure : ", t.toString());
                        t.printStackTrace();
                    } catch (Exception e) {
                        mActivity.dismissDialog();
                        e.printStackTrace();
                    }
                }
            });
        } else {
            Snackbar snackbar =
                    Snackbar.make(rootView, getResources()
                                    .getString(R.string.no_internet), Snackbar.LENGTH_INDEFINITE)
                            .setAction("RETRY", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                }
                            });
            snackbar.setActionTextColor(getResources().getColor(R.color.colorSnackbarButtonText));
            snackbar.show();
        }
    }

    /**
     * Reads the asset test_local.json into a buffer sized by available(), using a single read
     * call, and decodes it as UTF-8. Any exception is printed and null is returned.
     */
    public String loadJSONFromAsset() {
        String json = null;
        try {
            InputStream is = getActivity().getAssets().open("test_local.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return json;
    }



    /**
     * Shows no dialog itself. It relies on the caller, or on the RETRY action below, having shown
     * the activity dialog that the reply handlers dismiss.
     */
    private void getDashboardData() {
        if (InternetConnection.checkConnection(mActivity)) {
            Call<ResponseBody> call = RetroClient.getApiService(mActivity).getDashboardData(
                    createJsonObjectForDashboard());
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        int statusCode = response.code();
                        if (response.isSuccessful()) {

                            String jsonResponse = response.body().string();
                            JSONObject jsonRootObject = new JSONObject(jsonResponse);
                            String status = jsonRootObject.getString("Status");
                            if (status.equalsIgnoreCase("Success")) {
                                JSONArray jsonArrayData = jsonRootObject.getJSONArray("Data");

                                boolean isSurveyAvailable = false;
                                boolean isResponseLimitReached = false;
                                // SurveyAvailable means the account has at least one survey in
                                // Data; an empty array stores false.
                                if (jsonArrayData.length() > 0) {
                                    isSurveyAvailable = true;
                                }
                                // getBoolean throws when the key is missing, sending the whole
                                // reply to the catch before any figures are stored.
                                isResponseLimitReached = jsonRootObject.getBoolean("AcntTotalRespLimitExhausted");


                                int totalSurveys = 0, totalActiveSurveys = 0, totalResponses = 0;
                                // optInt returns 0 for a missing or non-numeric count, so these
                                // three totals never abort the reply.
                                totalSurveys = jsonRootObject.optInt("TotalSurveyCount");
                                totalActiveSurveys = jsonRootObject.optInt("TotalSurveyPublished");
                                totalResponses = jsonRootObject.optInt("TotalResponses");

                                Application.userProfileData.setProjectsCreated(totalSurveys);
                                Application.userProfileData.setProjectsPublished(totalActiveSurveys);
                                Application.userProfileData.setProjectResponseReceived(totalResponses);

                                //Save preference data of analyze

                                SharedPreferences.Editor editor = mActivity.prefs.edit();
                                editor.putBoolean("ResponseLimitReached", isResponseLimitReached);
                                editor.putBoolean("SurveyAvailable", isSurveyAvailable);
                                editor.commit();

                                // For each returned survey, webAllSurveyData is searched in order
                                // for the first entry whose ZarcaID matches ignoring case; that
                                // entry is updated and the inner search stops. Returned surveys
                                // with no cached entry are skipped. Example: 3 returned surveys
                                // and 50 cached ones take at most 150 id comparisons.
                                for (int i = 0; i < jsonArrayData.length(); i++) {
                                    JSONObject jObj = jsonArrayData.getJSONObject(i);

                                    // Every field is read with getString, so one entry missing any
                                    // of these keys throws mid-loop. Earlier entries keep their
                                    // new values, and the pending dates are not committed.
                                    String responseCount = jObj.getString("ResponseCount");
                                    String mainZarcaId = jObj.getString("ZarcaID");

                                    String surveyCategory = jObj.getString("SurveyCategory");
                                    String createdDate = jObj.getString("CreatedDate");
                                    String publishedDate = jObj.getString("PublishedDate");
                                    String expiredDate = jObj.getString("ExpiredDate");
                                    String durationTaken = jObj.getString("SurveyCompletionTime");
                                    String lastResponseDate = jObj.getString("LastResponseDate");
                                    String lastEditDate = jObj.getString("LastEditDate");
                                    String totalQuestionCount = jObj.getString("TotalQuestions");

                                    for (int j = 0; j < Application.webAllSurveyData.size(); j++) {

                                        if (Application.webAllSurveyData.get(j).getZarcaId().equalsIgnoreCase(mainZarcaId)) {

                                            Application.webAllSurveyData.get(j).setSurveyResponseCount(responseCount);

                                            Application.webAllSurveyData.get(j).setSurveyCategory(surveyCategory);
                                            Application.webAllSurveyData.get(j).setCreatedDate(createdDate);
                                            Application.webAllSurveyData.get(j).setPublishedDate(publishedDate);
                                            Application.webAllSurveyData.get(j).setExpiredDate(expiredDate);
                                            Application.webAllSurveyData.get(j).setCompletionTime(durationTaken);
                                            Application.webAllSurveyData.get(j).setLastResponseDate(lastResponseDate);
                                            Application.webAllSurveyData.get(j).setLastModifiedDate(lastEditDate);
                                            Application.webAllSurveyData.get(j).setTotalQuestionCount(totalQuestionCount);
                                            break;
                                        }
                                    }

                                    // The open survey's entry is also copied into webSurveyObject. The
                                    // outer loop continues so every entry is copied into the shared list.
                                    if (Application.webSurveyObject.getZarcaId().equalsIgnoreCase(mainZarcaId)) {
                                        Application.webSurveyObject.setSurveyResponseCount(responseCount);

                                        Application.webSurveyObject.setSurveyCategory(surveyCategory);
                                        Application.webSurveyObject.setCreatedDate(createdDate);
                                        Application.webSurveyObject.setPublishedDate(publishedDate);
                                        Application.webSurveyObject.setExpiredDate(expiredDate);
                                        Application.webSurveyObject.setCompletionTime(durationTaken);
                                        Application.webSurveyObject.setLastResponseDate(lastResponseDate);
                                        Application.webSurveyObject.setLastModifiedDate(lastEditDate);
                                        Application.webSurveyObject.setTotalQuestionCount(totalQuestionCount);
                                    }
                                }

                                // Both are non-null only when this fetch was started by
                                // getLastResponseReceivedDate after it saw changed dates. A RETRY
                                // after lost connectivity keeps them, so they are still committed
                                // on that later success.
                                if (pendingLastEditDate != null && pendingLastRespDate != null) {
                                    SharedPreferences.Editor dateEditor = mActivity.prefs.edit();
                                    dateEditor.putString("LastEditDate", pendingLastEditDate);
                                    dateEditor.putString("LastRespDate", pendingLastRespDate);
                                    dateEditor.commit();
                                    pendingLastEditDate = null;
                                    pendingLastRespDate = null;
                                }

                                // Redraws after the dates are committed, from the webSurveyObject
                                // just updated.
                                setupSurveyStatus();
                                setAnalyzeData();

                            } else if (status.equalsIgnoreCase("Invalid AccessToken")) {
                                mActivity.showSnackbarErrorMsg(mActivity.getResources().getString(R.string.invalid_access_token));
                            } else if (status.equalsIgnoreCase("Error")) {
                                mActivity.showSnackbarErrorMsgWithButton("Error response from server");
                            } else {
                                mActivity.showSnackbarErrorMsgWithButton("Unmatched response, Please try again.");
                            }
                        } else {
                            mActivity.showSnackbarErrorMsg(getResources().getString(R.string.something_went_wrong));
                        }
                        // Runs after any reply that did not throw, so the reports button follows
                        // whatever response count the object now holds.
                        showHideViewReportsButton();
                        mActivity.dismissDialog();
                    } catch (Exception e) {
                        mActivity.dismissDialog();
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    try {
                        // The pending dates are left as they are and the stored dates stay old, so
                        // the next refresh sees a difference again and refetches.
                        mActivity.dismissDialog();
                        mActivity.showSnackbarErrorMsg(getResources().getString(R.string.server_conn_lost));
                        Log.e("Error onFailure : ", t.toString());
                        t.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            Snackbar snackbar =
                    Snackbar.make(rootView, getResources()
                                    .getString(R.string.no_internet), Snackbar.LENGTH_INDEFINITE)
                            .setAction("RETRY", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Unlike the other RETRY actions, this one re-shows the dialog
                                    // and repeats only the dashboard fetch, keeping any pending
                                    // dates.
                                    mActivity.showDialog();
                                    getDashboardData();
                                }
                            });
            snackbar.setActionTextColor(getResources().getColor(R.color.colorSnackbarButtonText));
            snackbar.show();
        }
    }

    /**
     * Sent through LocalBroadcastManager, so only receivers registered in this app process for
     * "AppBroadcastRefreshWebPage" get the event.
     */
    public void sendExpireUnExpireBroadcast() {
        Intent intent = new Intent("AppBroadcastRefreshWebPage");
        intent.putExtra("BroadcastMessage", "EventUpdateSurveyStatus");
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
    }

    /**
     * The button is hidden when the count is null or exactly "0". Any other text shows it, for
     * example "12".
     */
    private void showHideViewReportsButton() {
        if (Application.webSurveyObject.getSurveyResponseCount() != null) {
            if (Application.webSurveyObject.getSurveyResponseCount().equalsIgnoreCase("0")) {
                btnViewReports.setVisibility(View.GONE);
            } else {
                btnViewReports.setVisibility(View.VISIBLE);
            }
        } else {
            btnViewReports.setVisibility(View.GONE);
        }
    }

    /**
     * Without design permission the switch is made non-clickable and drawn at 40 percent opacity.
     */
    private void enableDisableSurveyStatus() {
        if(isDesign){
            switchSurveyStatus.setClickable(true);
            switchSurveyStatus.setAlpha(1);
        }else {
            switchSurveyStatus.setClickable(false);
            switchSurveyStatus.setAlpha(0.4f);
        }
    }


    /**
     * The whole update sits in one try. A null response count or last response date throws at the
     * most-recent check and is only printed, leaving the fields set before it as they are. A blank
     * or all-space publish date shows the not-available text.
     */
    private void setAnalyzeData(){
        try {
            setTextViewResponseText();
            tvResponseCount.setText(Application.webSurveyObject.getSurveyResponseCount());
            tvTotalQuestions.setText(Application.webSurveyObject.getTotalQuestionCount());
            tvAverageCompletionTime.setText(Application.webSurveyObject.getCompletionTime());
            if (Application.webSurveyObject.getPublishedDate() != null &&  (Application.webSurveyObject.getPublishedDate().trim().length() != 0)) {
                tvPublishDateText.setText(Application.webSurveyObject.getPublishedDate());
            } else {
                tvPublishDateText.setText(getResources().getString(R.string.na));
            }
            // A count of "0" shows not-available even when a last response date exists, for
            // example "0" with a non-empty date still gives NA.
            if (Application.webSurveyObject.getSurveyResponseCount().equalsIgnoreCase("0") || Application.webSurveyObject.getLastResponseDate().trim().length() == 0) {
                tvMostRecentResp.setText(getResources().getString(R.string.na));

            } else {
                tvMostRecentResp.setText(Application.webSurveyObject.getLastResponseDate());
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The count must parse as an integer: "1" picks the singular text, and "0" or "2" the plural.
     * There is no catch here, so a non-numeric count throws to the caller, and a null count leaves
     * the text unchanged.
     */
    private void setTextViewResponseText(){
        if (Application.webSurveyObject.getSurveyResponseCount() !=null) {
            if ((Integer.parseInt(Application.webSurveyObject.getSurveyResponseCount())) == 1) {
                tvResponseText.setText(mActivity.getResources().getString(R.string.text_Response));
            } else {
                tvResponseText.setText(mActivity.getResources().getString(R.string.text_Responses));
            }
        }
    }

    /**
     * The checked listener is removed before setChecked and put back at the end, so drawing the
     * state never calls onCheckedChanged and never sends an expire request.
     */
    public void setupSurveyStatus() {
        showAnalyzeMessage();
        setTextViewResponseText();
        switchSurveyStatus.setOnCheckedChangeListener(null);

        // Expired is checked before active, so a survey that is both shows as expired with the
        // switch off. Neither state means a draft: the switch is hidden and the response count
        // view is not set.
        if (Application.webSurveyObject.getExpireSurvey() ){
            tvSurveyStatusText.setText(mActivity.getResources().getString(R.string.survey_status_expired));
            tvResponseCount.setText(Application.webSurveyObject.getSurveyResponseCount());
            switchSurveyStatus.setVisibility(View.VISIBLE);
            switchSurveyStatus.setChecked(false);

        }else if(Application.webSurveyObject.getIsActive()){
            tvSurveyStatusText.setText(mActivity.getResources().getString(R.string.survey_status_active));
            tvResponseCount.setText(Application.webSurveyObject.getSurveyResponseCount());
            switchSurveyStatus.setVisibility(View.VISIBLE);
            switchSurveyStatus.setChecked(true);
        }else {
            tvSurveyStatusText.setText(mActivity.getResources().getString(R.string.survey_status_edit));
            switchSurveyStatus.setVisibility(View.GONE);
        }


        switchSurveyStatus.setOnCheckedChangeListener(this);
    }

    /**
     * The response count is parsed with Integer.parseInt, so a null or non-numeric count throws
     * NumberFormatException to the caller. Any responses, or an expired survey, hide the info
     * panel. Otherwise an active survey gets the active message and a draft gets the edit message.
     * Example: count "0", not expired, active, shows the active message.
     */
    public void showAnalyzeMessage(){
        int responseCount = Integer.parseInt(Application.webSurveyObject.getSurveyResponseCount());
        boolean isActive = Application.webSurveyObject.getIsActive();
        boolean isExpired = Application.webSurveyObject.getExpireSurvey();
        if(responseCount>0){
            hideStatusInfoMessage();
        }else  if(isExpired){
            hideStatusInfoMessage();
        }else  if(isActive){
            showActiveStatusMessage();
        }else {
            showEditStatusMessage();
        }
    }

    private void hideStatusInfoMessage(){
        llMainStatusInfo.setVisibility(View.GONE);
    }
    /**
     * Shows the panel with the draft title and hides the active title; showActiveStatusMessage
     * below does the reverse.
     */
    private void showEditStatusMessage(){
        llMainStatusInfo.setVisibility(View.VISIBLE);
        llTitleDraft.setVisibility(View.VISIBLE);
        tvTitleActive.setVisibility(View.GONE);
    }
    private void showActiveStatusMessage(){
        llMainStatusInfo.setVisibility(View.VISIBLE);
        llTitleDraft.setVisibility(View.GONE);
        tvTitleActive.setVisibility(View.VISIBLE);
    }

    /**
     * Stays until the user taps OK; tapping a Snackbar action dismisses it, so the empty handler
     * is enough.
     */
    public void showSnackbarErrorMsgWithButton(String message) {
        Snackbar snackbar = Snackbar
                .make(rootView, message, Snackbar.LENGTH_INDEFINITE)
                .setAction("OK", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });
        snackbar.setActionTextColor(getResources().getColor(R.color.colorSnackbarButtonText));
        snackbar.show();
    }

    /**
     * Attached to this fragment's root view, unlike the host's snackbar helpers used by the
     * refresh requests.
     */
    public void showSnackbarErrorMsg(String message) {
        Snackbar snackbar = Snackbar
                .make(rootView, message, Snackbar.LENGTH_LONG);
        snackbar.show();
    }


    /**
     * The date check runs asynchronously, so the keyboard is hidden straight away, before the
     * refresh finishes. Nothing is hidden when no view has focus.
     */
    @Override
    public void onRefreshPage() {
        getLastResponseReceivedDate();
        View view = mActivity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code from the reports screen triggers the date check, including a cancelled
        // one.
        if (requestCode == REQUEST_CODE_VIEW_REPORTS ) {
            getLastResponseReceivedDate();
        }
    }
}
