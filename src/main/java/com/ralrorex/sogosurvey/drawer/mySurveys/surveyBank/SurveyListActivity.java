/*
 * Lists the surveys of one survey-bank category passed in the launching intent, loads a tapped
 * survey's full question data from the server, and can ask the server to copy a survey into the
 * user's own surveys. A tap goes from the adapter to onClick, then getSurveyData. That method
 * posts a request, turns the returned "Data" array into QuestionObjects, and stores the result in
 * the shared Application fields mySurveyObject and mySurveyQuestionList. It then applies the
 * default theme and opens either the details screen or the tab home screen. A copy goes through
 * createCopyOfSurvey and addSurveyCopyToList, which puts the new record at the front of
 * Application.myAllSurveyData, sends a local refresh broadcast and shows a dialog. Preferences
 * must be loaded by initComponents before any request body is built, because both body builders
 * read the prefs field.
 */
package com.ralrorex.sogosurvey.drawer.mySurveys.surveyBank;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.JsonObject;
import com.ralrorex.sogosurvey.R;
import com.ralrorex.sogosurvey.customDialogs.DialogCopySurveyFromBank;
import com.ralrorex.sogosurvey.customDialogs.DialogLoadingIndicator;
import com.ralrorex.sogosurvey.drawer.mySurveys.getStarted.AppSurveyTabHomeActivity;
import com.ralrorex.sogosurvey.objects.OptionObject;
import com.ralrorex.sogosurvey.objects.QuestionObject;
import com.ralrorex.sogosurvey.objects.SurveyCategoryObject;
import com.ralrorex.sogosurvey.objects.SurveyObject;
import com.ralrorex.sogosurvey.service.retrofit.RetroClient;
import com.ralrorex.sogosurvey.utils.Application;
import com.ralrorex.sogosurvey.utils.ConstantValues;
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
 * Implements ItemClickListener so that the list adapter can report row taps to onClick with the
 * tapped row's position in listSurvey.
 */
public class SurveyListActivity extends AppCompatActivity implements ItemClickListener {
    private Toolbar toolbar;
    /**
     * Category read from the launching intent's extras; it stays null when the intent carried no
     * extras, and the toolbar title then keeps the layout's text.
     */
    SurveyCategoryObject surveyCategoryObject ;
    private SharedPreferences prefs;
    /**
     * Read from preferences in initComponents, with a default of true when the key is missing;
     * together with subCorpNo it picks which limit message a failed copy shows.
     */
    private boolean isAdmin;
    /**
     * Read from preferences with a default of 0; a value of 0 gives the same limit message as an
     * admin.
     */
    private int subCorpNo;
    private String mainCorpNo;
    /**
     * Rows shown in the list; the adapter is built on this same list object, so onClick positions
     * index straight into it.
     */
    ArrayList<SurveyObject> listSurvey = new ArrayList<>();
    private TextView tvToolbarTitle;
    private DialogLoadingIndicator progressIndicator;
    protected RelativeLayout rlRootLayout;
    private RecyclerView rvSurveyList;
    /**
     * Request code for the details screen; onActivityResult closes this screen only for results
     * that carry this code.
     */
    final int REQUEST_CODE_SURVEY_DETAILS = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_survey_list);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // The category object arrives serialized under the key "SurveyCategoryObject" and is
            // rebuilt here as a new instance.
            surveyCategoryObject = (SurveyCategoryObject) bundle.getSerializable("SurveyCategoryObject");
            // The category's surveys are copied into listSurvey before the adapter is created in
            // setupSurveyBankCategoryGridView, so the first layout already shows them.
            listSurvey.addAll(surveyCategoryObject.getSurveyList());
        }

        // This order is required: initComponents finds rvSurveyList and loads prefs, and the list
        // setup and both request builders use those fields.
        initComponents();
        componentEvents();
        setupSurveyBankCategoryGridView();

    }

    private void initComponents() {
        progressIndicator = DialogLoadingIndicator.getInstance();
        // Values come from the private "SPConfiguration" preferences; the defaults "NotFound",
        // true and 0 are used when a key was never stored.
        prefs = getSharedPreferences("SPConfiguration", MODE_PRIVATE);
        mainCorpNo = prefs.getString("MainCorpNo", "NotFound");
        isAdmin = prefs.getBoolean("IsAdmin", true);
        subCorpNo = prefs.getInt("SubCorpNo", 0);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar installed just above, so the up arrow it enables
        // is handled in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        tvToolbarTitle = (TextView) toolbar.findViewById(R.id.tv_toolbar);
        rlRootLayout = (RelativeLayout) findViewById(R.id.rl_rootLayout);
        rvSurveyList = (RecyclerView) findViewById(R.id.rv_surveyList);
        // Sets the title only when both the category and its title exist, so a missing category
        // leaves the layout's own title text.
        if (surveyCategoryObject != null && surveyCategoryObject.getCategoryTitle() != null){
            tvToolbarTitle.setText(surveyCategoryObject.getCategoryTitle());
        }
    }

    private void componentEvents() {
    }

    private void setupSurveyBankCategoryGridView() {
        // The adapter gets the listSurvey reference itself, not a copy, and a LinearLayoutManager
        // lays the rows out as a single vertical list.
        final SurveyListAdapter adapter = new SurveyListAdapter(this, listSurvey);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        rvSurveyList.setLayoutManager(mLayoutManager);
        rvSurveyList.setAdapter(adapter);
        // Row taps reach onClick only after this listener is attached.
        adapter.setClickListener(this);

    }

    /**
     * The bar is anchored to rlRootLayout, so this must not run before initComponents has found
     * that view.
     */
    public void showSnackbarErrorMsg(String msg) {
        Snackbar snackBar = Snackbar.make(rlRootLayout, msg, Snackbar.LENGTH_LONG);
        View snackbarView = snackBar.getView();
        TextView snackTextView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
        // Raises the line limit so that longer server or resource messages wrap over up to four
        // lines instead of being cut short.
        snackTextView.setMaxLines(4); // show multiple line
        snackBar.show();
    }

    @Override
    public void onClick(View view, int position) {
        // Looks up the tapped survey and fetches its full data; passing false makes a successful
        // load open the details screen instead of the edit screen.
        SurveyObject obj = listSurvey.get(position);
        getSurveyData(obj, false);
    }

    /**
     * Opens the survey's preview URL in any app that handles ACTION_VIEW for it.
     */
    protected void previewSurvey(SurveyObject surveyData) {

        String url = surveyData.getSurveyPreviewUrl();
        Intent launchBrowerPreviewSurvey = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // resolveActivity returns null when no installed app can handle the URL; in that case
        // nothing happens, and startActivity cannot throw ActivityNotFoundException.
        if (launchBrowerPreviewSurvey.resolveActivity(getPackageManager()) != null) {
            startActivity(launchBrowerPreviewSurvey);
        }
    }

    public void sendShareBroadcast() {
        // Only receivers registered through LocalBroadcastManager in this process for the action
        // "BroadcastRefreshAppPage" get this intent, and they can read "EventShare" from the
        // "BroadcastMessage" extra.
        Intent appsSurveyTab = new Intent("BroadcastRefreshAppPage");
        appsSurveyTab.putExtra("BroadcastMessage", "EventShare");
        LocalBroadcastManager.getInstance(this).sendBroadcast(appsSurveyTab);
    }

    /**
     * Builds the local record for a survey that was just copied on the server. Values the server
     * did not return use ConstantValues defaults. The only caller passes "" as the survey category.
     */
    protected void addSurveyCopyToList(String surveyZarcaID, String surveyTitle, String surveyCategory, String previewUrl, String launchUrl, String createdDate,String completionTime,boolean isDesignAllowSM,boolean isAllowDM,boolean isAllowRM,boolean isShowWorkflowMsg) {
        final SurveyObject tempObj = new SurveyObject();
        tempObj.setZarcaId(surveyZarcaID);
        tempObj.setSurveyName(surveyTitle);
        tempObj.setSurveyPreviewUrl(previewUrl);
        tempObj.setSurveyMainUrl(launchUrl);
        tempObj.setSurveyResponseCount(ConstantValues.SURVEY_DEFAULT_RESP_COUNT);
        // The template id is taken from the survey currently held in Application.mySurveyObject,
        // so that field must be non-null when this runs; getSurveyData sets it before it opens the
        // details screen.
        tempObj.setSurveyTempId(Application.mySurveyObject.getSurveyTempId());
        tempObj.setShowResults(ConstantValues.SHOW_RESULTS_DEFAULT);
        tempObj.setExpireSurvey(ConstantValues.EXPIRE_SURVEY_DEFAULT);
        tempObj.setQuesOrder(ConstantValues.QUES_ORDER_DEFAULT);
        tempObj.setRedirectUrl(ConstantValues.REDIRECT_URL_DEFAULT);
        tempObj.setThankYouMsg(ConstantValues.THANK_MSG_DEFAULT);
        // A new copy starts at sequence number 0 and inactive, with the launched date set to the
        // constant default until the survey is published.
        tempObj.setSequenceNumber(0);
        tempObj.setIsActive(false);
        tempObj.setCreatedDate(createdDate);
        //launchDate = defaultText
        tempObj.setPublishedDate(ConstantValues.LAUNCHED_DATE_DEFAULT);
        tempObj.setSurveyCategory(surveyCategory);
        tempObj.setCompletionTime(completionTime);
        tempObj.setIsDesignAllowSM(isDesignAllowSM);
        tempObj.setIsDistributeAllowDM(isAllowDM);
        tempObj.setIsReportRM(isAllowRM);
        tempObj.setIsShowWorkFlowMsg(isShowWorkflowMsg);

        // Builds a new list with the copy first and the old entries after it, then refills the
        // shared list in place. For example, [A, B] becomes [copy, A, B]. Any holder of the same
        // list object sees the new order.
        ArrayList<SurveyObject> tempSurveyList = new ArrayList<>();
        tempSurveyList.add(tempObj);
        tempSurveyList.addAll(Application.myAllSurveyData);
        Application.myAllSurveyData.clear();
        Application.myAllSurveyData.addAll(tempSurveyList);

        // The broadcast goes out after the shared list is updated, so a receiver that refreshes
        // from Application.myAllSurveyData already finds the copy at index 0.
        sendShareBroadcast();
        showCopyRedirectionPop(tempObj);

    }

    private void showCopyRedirectionPop(SurveyObject tempObj) {
        // The dialog gets the new local record so that it can act on the copy rather than on the
        // bank survey.
        DialogCopySurveyFromBank dialog = new DialogCopySurveyFromBank(this, tempObj);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();

        wlp.gravity = Gravity.CENTER_VERTICAL;
        // Assigning the field replaces every existing window flag with FLAG_DIM_BEHIND alone.
        wlp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        wlp.dimAmount = 1.0f;
        window.setAttributes(wlp);
        // Neither an outside tap nor the back key closes the dialog, so it stays open until its
        // own controls dismiss it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        // setDimAmount runs after the attributes are applied, so the final dim is 0.6, not the 1.0
        // set on wlp above.
        dialog.getWindow().setDimAmount(0.6f);
        dialog.show();
    }

    /**
     * Body for the single-survey request: the survey id plus the stored access token, or
     * "NotFound" when no token was saved. It needs prefs, so initComponents must have run.
     */
    private JsonObject createJsonObject(SurveyObject surveyData) {
        JsonObject gsonObject = new JsonObject();
        gsonObject.addProperty("ZarcaID", surveyData.getZarcaId());
        gsonObject.addProperty("AccessToken", prefs.getString("AccessToken", "NotFound"));
        return gsonObject;
    }

    /**
     * Body for the copy request. IsCopyFromSB is always true, and the account values are read
     * again from preferences with the same defaults initComponents uses.
     */
    private JsonObject createJsonForCopy(SurveyObject copySurveyObj) {
        JsonObject gsonObject = new JsonObject();
        try {
            gsonObject.addProperty("ZarcaID", copySurveyObj.getZarcaId());
            gsonObject.addProperty("IsCopyFromSB", true);
            gsonObject.addProperty("MainCorpNo", prefs.getString("MainCorpNo", "NotFound"));
            gsonObject.addProperty("AccessToken", prefs.getString("AccessToken", "NotFound"));
            gsonObject.addProperty("isAdmin", prefs.getBoolean("IsAdmin", true));
            gsonObject.addProperty("SubCorpNo", prefs.getInt("SubCorpNo", 0));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return gsonObject;
    }

    /**
     * Copies a bank survey on the server. It shows the loading indicator, posts the body from
     * createJsonForCopy, and handles the reply in the callback, which Retrofit runs on the main
     * thread on Android. That is why the callback can update views directly.
     */
    public void createCopyOfSurvey(SurveyObject copySurveyObj) {

        if (InternetConnection.checkConnection(this)) {

            showDialog();
            JsonObject jsonObject = createJsonForCopy(copySurveyObj);
            Call<ResponseBody> call = RetroClient.getApiService(this).copySurvey(jsonObject);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        response.code();
                        if (response.isSuccessful()) {
                            // string() reads the whole body into memory at once; the body of a
                            // successful response is read only here.
                            String strResponse = response.body().string();
                            JSONObject responseObject = new JSONObject(strResponse);
                            String status = responseObject.getString("Status");
                            // Status values are compared ignoring case. Any value other than the
                            // four checked here shows the "Unmatched response" message.
                            if (status.equalsIgnoreCase("Success")) {


                                // getString throws JSONException when ZarcaID, STitle, MainURL,
                                // PreviewURL or CreatedDate is missing; the catch below then only
                                // hides the indicator, and the copy is not added.
                                String copySurveyZarcaID = responseObject.getString("ZarcaID");
                                String copySurveyTitle = responseObject.getString("STitle");
                                String launchUrl = responseObject.getString("MainURL");
                                String previewUrl = responseObject.getString("PreviewURL");
                                String surveyCategory = "";
                                String createdDate = responseObject.getString("CreatedDate");
                                // optBoolean returns false for an absent key, so missing
                                // permission flags leave the copy without those permissions.
                                boolean isAllowSM = responseObject.optBoolean("AllowSM");
                                boolean isAllowDM = responseObject.optBoolean("AllowDM");
                                boolean isAllowRM = responseObject.optBoolean("AllowRM");
                                boolean isShowWorkflowMessage = responseObject.optBoolean("ShowWorkFlowMsg");
                                // The reply does not carry a completion time, so the copy keeps
                                // the source survey's value.
                                String completionTime = copySurveyObj.getCompletionTime();

                                addSurveyCopyToList(copySurveyZarcaID, copySurveyTitle, surveyCategory, previewUrl, launchUrl, createdDate,completionTime,isAllowSM,isAllowDM,isAllowRM,isShowWorkflowMessage);
                            } else if (status.equalsIgnoreCase("Limit_Exhaust")) {
                                // An admin, or an account with sub-corp number 0, gets the general
                                // limit message; any other account gets the permission variant.
                                // For example, isAdmin false with subCorpNo 5 shows
                                // permission_limit_exhaust.
                                if (isAdmin || subCorpNo == 0)
                                    showSnackbarErrorMsg(getResources().getString(R.string.limit_exhaust));
                                else
                                    showSnackbarErrorMsg(getResources().getString(R.string.permission_limit_exhaust));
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
                        // Hides the indicator after every status branch. The catch does the same,
                        // so a reply that cannot be parsed does not leave the indicator showing.
                        dismissDialog();
                    } catch (Exception e) {
                        dismissDialog();
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    try {
                        // On a network or conversion failure, the indicator is hidden first and
                        // then the connection-lost message is shown.
                        dismissDialog();
                        showSnackbarErrorMsg(getResources().getString(R.string.server_conn_lost));
                        Log.e("Error onFailure : ", t.toString());
                        t.printStackTrace();
                    } catch (Exception ex) {
                        dismissDialog();
                        ex.printStackTrace();
                    }
                }
            });
        } else {
            // When offline no request is sent; an indefinite bar stays until the user dismisses it
            // or acts on it.
            Snackbar  snackbar = Snackbar.make(rlRootLayout, getResources().getString(R.string.no_internet), Snackbar.LENGTH_INDEFINITE)
                    .setAction("RETRY", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                        }
                    });

            // Changing action text color
            snackbar.setActionTextColor(getResources().getColor(R.color.colorSnackbarButtonText));
            snackbar.show();
            dismissDialog();
        }
    }

    /**
     * Loads one survey's questions and options from the server and builds the SurveyObject that
     * the details and edit screens read from Application. isEditSurvey chooses the screen that
     * opens after a successful load.
     */
    public void getSurveyData(SurveyObject survObj, boolean isEditSurvey) {
        if (InternetConnection.checkConnection(this)) {
            showDialog();
            JsonObject jsonObject = createJsonObject(survObj);

            Call<ResponseBody> call = RetroClient.getApiService(this).getSingleSurveyData(jsonObject);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        response.code();
                        if (response.isSuccessful()) {
                            String strResponse = response.body().string();
                            JSONObject responseObject = new JSONObject(strResponse);
                            String status = responseObject.getString("Status");

                            if (status.equalsIgnoreCase("Success")) {

                                // getJSONArray requires "Data"; if it is absent, the JSONException
                                // goes to the catch, which only hides the indicator.
                                JSONArray array = responseObject.getJSONArray("Data");
                                // The reply carries only questions, so the survey's own fields are
                                // copied from the list item. The response count and template id
                                // are reset to constants.
                                SurveyObject surveyObject = new SurveyObject();
                                surveyObject.setSurveyLogoURL(survObj.getSurveyLogoURL());
                                surveyObject.setCompletionTime(survObj.getCompletionTime());
                                surveyObject.setTotalQuestionCount(survObj.getTotalQuestionCount());
                                surveyObject.setSurveyPreviewUrl(survObj.getSurveyPreviewUrl());
                                surveyObject.setSurveyDescription(survObj.getSurveyDescription());
                                surveyObject.setZarcaId(survObj.getZarcaId());
                                surveyObject.setSurveyName(survObj.getSurveyName());
                                surveyObject.setSurveyPreviewUrl(survObj.getSurveyPreviewUrl());
                                surveyObject.setSurveyMainUrl(survObj.getSurveyMainUrl());
                                surveyObject.setSurveyResponseCount(ConstantValues.SURVEY_DEFAULT_RESP_COUNT);
                                surveyObject.setSurveyTempId(ConstantValues.RATING_DEFAULT_TEMP_ID);
                                surveyObject.setShowResults(survObj.getShowResults());
                                surveyObject.setExpireSurvey(survObj.getExpireSurvey());
                                surveyObject.setQuesOrder(survObj.getQuesOrder());
                                surveyObject.setRedirectUrl(survObj.getRedirectUrl());
                                surveyObject.setThankYouMsg(survObj.getThankYouMsg());
                                surveyObject.setIsActive(survObj.getIsActive());
                                surveyObject.setCreatedDate(survObj.getCreatedDate());
                                surveyObject.setPublishedDate(survObj.getPublishedDate());
                                surveyObject.setLastResponseDate(survObj.getLastResponseDate());
                                surveyObject.setLastModifiedDate(survObj.getLastModifiedDate());
                                surveyObject.setTotalQuestionCount(survObj.getTotalQuestionCount());
                                surveyObject.setIsDesignAllowSM(survObj.getIsDesignAllowSM());
                                surveyObject.setIsDistributeAllowDM(survObj.getIsDistributeAllowDM());
                                surveyObject.setIsReportRM(survObj.getIsReportRM());
                                surveyObject.setIsShowWorkFlowMsg(survObj.getIsShowWorkFlowMsg());


                                // The shared question list is cleared before parsing, so it holds
                                // only this survey's questions. Each QuestionObject is added both
                                // to it and to the survey's own list as the same instance.
                                Application.mySurveyQuestionList.clear();
                                ArrayList<QuestionObject> questionList = new ArrayList();
                                // Descriptive items and real questions are numbered separately.
                                // For example, the sequence R, CM with the zero subtype, then R
                                // gives "Question 1", the descriptive label with 1, then "Question
                                // 2".
                                int qCount = 1, descriptiveCount = 1;
                                for (int i = 0; i < array.length(); i++) {

                                    JSONObject surveyQuesObject = array.getJSONObject(i);
                                    String qSubType = surveyQuesObject.optString("QSubtype");
                                    String qTitle = surveyQuesObject.optString("QTitle");
                                    // Qno is read with getString, so a question without it throws,
                                    // and the whole load stops; the other question fields fall
                                    // back to empty, 0 or false.
                                    String qNo = surveyQuesObject.getString("Qno");
                                    String qType = surveyQuesObject.optString("Qtype");
                                    String zarcaQID = surveyQuesObject.optString("Zarca_Q_ID");
                                    String uniqueQNo = surveyQuesObject.optString("UniqueQNo");
                                    boolean isMandatory = surveyQuesObject.optBoolean("isMandatory");
                                    int pageNo = surveyQuesObject.optInt("Page_No");
                                    // The rating-scale values stay 0 unless the type is RS. For
                                    // RS, RsType is required while RsMin and RsMax default to 0.
                                    int rsMin = 0, rsMax = 0, rsType = 0;
                                    String strMessage = "";
                                    boolean isDemographic = surveyQuesObject.optBoolean("isDemo");
                                    int demoReEnterEmail = surveyQuesObject.optInt("ReEnterEmailMsg");

                                    // Type checks use the server type from before the demographic
                                    // override below, and they ignore case.
                                    if (qType.equalsIgnoreCase("RS")) {

                                        rsMin = surveyQuesObject.optInt("RsMin");
                                        rsMax = surveyQuesObject.optInt("RsMax");
                                        rsType = surveyQuesObject.getInt("RsType");

                                    } else if (qType.equalsIgnoreCase("CM")
                                            && qSubType.equalsIgnoreCase(ConstantValues.KEY_QUES_SUBTYPE_ONE)) {
                                        // For CM questions with subtype one, ErrorMsg is required
                                        // and is stored as the captcha instruction message.
                                        strMessage = surveyQuesObject.getString("ErrorMsg");
                                    }

                                    int numRange = surveyQuesObject.optInt("NumRange");
                                    int constraintNum = surveyQuesObject.optInt("ConstraintNum");

                                    int rankConstraintType = surveyQuesObject.optInt("ConstraintType");
                                    int rankLimit = surveyQuesObject.optInt("RankLimit");
                                    // ErrorMsg is read again for every type with optString, so a
                                    // CM subtype-one question also carries the same text as its
                                    // ranking constraint message.
                                    String rankConstraintMsg = surveyQuesObject.optString("ErrorMsg");
                                    boolean isRankingShowReportingValues = surveyQuesObject.optBoolean ("IsShowRptValue");



                                    // The demographic override runs before the type is stored and
                                    // before the option branch. That sends every demographic
                                    // question into the else branch, which reads DemoSubQTitle.
                                    if (isDemographic) {
                                        qType = "ControlDemographic";
                                    }



                                    QuestionObject quesObj = new QuestionObject();
                                    quesObj.setQuesNo(qNo);
                                    quesObj.setZarcaId(survObj.getZarcaId());
                                    quesObj.setQuesText(qTitle);
                                    quesObj.setQuesType(qType);
                                    quesObj.setQuesSubType(qSubType);
                                    quesObj.setZarcaQId(zarcaQID);
                                    quesObj.setUniqueQNo(uniqueQNo);
                                    quesObj.setRatingScaleMinValue(rsMin);
                                    quesObj.setRatingScaleMaxValue(rsMax);
                                    quesObj.setRatingScaleType(rsType);
                                    quesObj.setCaptchaInstructionMsg(strMessage);
                                    quesObj.setNumRange(numRange);
                                    quesObj.setConstraintNum(constraintNum);
                                    quesObj.setQuestIsMandatory(isMandatory);
                                    quesObj.setPageNo(pageNo);
                                    quesObj.setIsShowReportingValues(isRankingShowReportingValues);
                                    quesObj.setRankingConstraintType(rankConstraintType);
                                    quesObj.setRankingRankLimit(rankLimit);
                                    quesObj.setRankingConstraintMessage(rankConstraintMsg);

                                    quesObj.setIsQuestionDemographic(isDemographic);
                                    quesObj.setDemographicsReEnterEmail(demoReEnterEmail);

                                    // Uses the possibly overridden type, so a demographic question
                                    // is always numbered as a question.
                                    if (qType.equalsIgnoreCase("CM")
                                            && qSubType.equalsIgnoreCase(ConstantValues.KEY_QUES_SUBTYPE_ZEO)) {
                                        quesObj.setQuesTitle(getString(R.string.grid_create_descriptive_text) + " " + descriptiveCount);
                                        descriptiveCount++;
                                    } else {
                                        quesObj.setQuesTitle("Question " + qCount);
                                        qCount++;

                                    }

                                    // These types take their options from "AnsDets", which must
                                    // then be present. The T type qualifies only with the
                                    // attachment subtype.
                                    if (qType.equalsIgnoreCase("R")
                                            || qType.equalsIgnoreCase("C")
                                            || qType.equalsIgnoreCase("L")
                                            || qType.equalsIgnoreCase("RS") || qType.equalsIgnoreCase("CS")
                                            || qType.equalsIgnoreCase("RK") || (qType.equalsIgnoreCase("R") && qSubType.equalsIgnoreCase(ConstantValues.KEY_QUES_SUBTYPE_ONE))
                                            || (qType.equalsIgnoreCase("T") && qSubType.equalsIgnoreCase(ConstantValues.KEY_QUES_SUBTYPE_ATTACHMENT))) {

                                        ArrayList<String> subQList = new ArrayList<>();
                                        ArrayList<OptionObject> optionList = new ArrayList<>();
                                        JSONArray optionArray = surveyQuesObject.getJSONArray("AnsDets");
                                        for (int j = 0; j < optionArray.length(); j++) {
                                            JSONObject optionsObject = optionArray.getJSONObject(j);
                                            String ansID = optionsObject.getString("AnsID");
                                            String ansText = optionsObject.getString("AnsText");
                                            String strURL = optionsObject.optString("ImageURL");
                                            OptionObject optionObj = new OptionObject();
                                            optionObj.setQuesNo(qNo);
                                            optionObj.setZarcaId(survObj.getZarcaId());
                                            // The option id joins the question number and the
                                            // answer id as text; for example, Qno "3" and AnsID
                                            // "12" give "312".
                                            optionObj.setOptionId(qNo.concat("" + ansID));
                                            // Label numbers count up from rsMin, one per option.
                                            // An RS question with RsMin 1 and three options gets
                                            // labels 1, 2 and 3; other types start at 0.
                                            optionObj.setLabelNo(rsMin);
                                            optionObj.setOptionText(ansText);
                                            optionObj.setImageChoiceWebURL(strURL);
                                            // Both the web URL and the local file path get the
                                            // same ImageURL value; optString gives an empty string
                                            // when the key is absent.
                                            optionObj.setImageChoiceLocalFilePath(strURL);
                                            optionList.add(optionObj);
                                            rsMin++;
                                        }
                                        // Only the attachment variant of T reaches here, and it
                                        // also requires a "SubQTitle" array, whose items are
                                        // stored as text.
                                        if (qType.equalsIgnoreCase("T")) {
                                            JSONArray array1 = surveyQuesObject.getJSONArray("SubQTitle");

                                            for (int k = 0; k < array1.length(); k++) {
                                                subQList.add(array1.get(k).toString());
                                            }
                                            quesObj.setSubQTitle(subQList);
                                        }
                                        quesObj.setQuestAnswerOptions(optionList);

                                    } else {
                                        // In this branch only demographic questions get an option
                                        // list; any other type outside the list above is stored
                                        // without answer options.
                                        if (isDemographic) {
                                            int demographicsCustomCount=0;
                                            ArrayList<OptionObject> demogList = new ArrayList<>();
                                            JSONArray demographicsArray = surveyQuesObject.getJSONArray("DemoSubQTitle");
                                            for (int j = 0; j < demographicsArray.length(); j++) {
                                                JSONObject demographicsJson = demographicsArray.getJSONObject(j);
                                                String demoId = demographicsJson.optString("demoID");
                                                String demoTitle = demographicsJson.optString("demoTitle");
                                                String demoQuesType = demographicsJson.optString("Qtype");
                                                String demoQuesSubType = demographicsJson.optString("QSubtype");
                                                OptionObject optionObj = new OptionObject();
                                                optionObj.setQuesNo(qNo);
                                                optionObj.setZarcaId(survObj.getZarcaId());
                                                optionObj.setDemographicsID(demoId);
                                                optionObj.setDemographicsTitle(demoTitle);
                                                optionObj.setDemographicsQuesType(demoQuesType);
                                                optionObj.setDemographicsQuesSubType(demoQuesSubType);
                                                // Every field the server returns starts checked.
                                                optionObj.setDemographicsFieldChecked(true);
                                                demographicsCustomCount=demographicsCustomCount+1;
                                                demogList.add(optionObj);
                                            }
                                            //Checking if Re-Enter Email ID is included then add it to list.
                                            if (demoReEnterEmail==1){
                                                // The extra re-enter-email entry is built from
                                                // constants and resources; unlike the server
                                                // entries, it gets no question number or survey id.
                                                OptionObject optionObj = new OptionObject();
                                                optionObj.setDemographicsID(ConstantValues.KEY_DEMOGRAPHIC_RE_ENTER_EMAIL_ID);
                                                optionObj.setDemographicsTitle(getString(R.string.demographics_reenter_email_id));
                                                optionObj.setDemographicsQuesType("T");
                                                optionObj.setDemographicsQuesSubType(ConstantValues.KEY_DEMOGRAPHIC_SUBTYPE_EMAIL);
                                                optionObj.setDemographicsFieldChecked(true);
                                                demographicsCustomCount=demographicsCustomCount+1;
                                                demogList.add(optionObj);
                                            }
                                            quesObj.setQuestAnswerOptions(demogList);
                                            // The show-all flag is set only when exactly 17
                                            // entries were added, and the re-enter-email entry
                                            // counts toward that total.
                                            if (demographicsCustomCount==17){
                                                quesObj.setIsDemographicsShowAllChecked(true);
                                            }
                                        }
                                    }
                                    questionList.add(quesObj);
                                    Application.mySurveyQuestionList.add(quesObj);
                                }
                                surveyObject.setListQuestions(questionList);

                                // This must be set before getThemeDetails, which writes the
                                // template id into it, and before either screen is started.
                                Application.mySurveyObject = surveyObject;
                                getThemeDetails();
                                dismissDialog();
                                // In edit mode, the tab home screen opens and this screen
                                // finishes. Otherwise the details screen opens for a result, which
                                // onActivityResult handles.
                                if (isEditSurvey) {
                                    Intent surveyTabIntent = new Intent(SurveyListActivity.this, AppSurveyTabHomeActivity.class);
                                    setResult(RESULT_OK, surveyTabIntent);
                                    startActivity(surveyTabIntent);
                                    finish();

                                } else {
                                    Intent intent = new Intent(SurveyListActivity.this, SurveyDetailsActivity.class);
                                    intent.putExtra("SurveyObject", surveyObject);
                                    startActivityForResult(intent, REQUEST_CODE_SURVEY_DETAILS);
                                }

                            } else if (status.equalsIgnoreCase("Invalid AccessToken")) {
                                dismissDialog();
                                showSnackbarErrorMsg(getResources().getString(R.string.invalid_access_token));
                            } else if (status.equalsIgnoreCase("Error")) {
                                dismissDialog();
                                showSnackbarErrorMsg("Error response from server");
                            } else {
                                dismissDialog();
                                showSnackbarErrorMsg("Unmatched response, Please try again.");
                            }
                        } else {
                            dismissDialog();
                            showSnackbarErrorMsg(getResources().getString(R.string.something_went_wrong));
                        }
                    } catch (Exception e) {
                        // Any parse error or missing required key ends here. The indicator is
                        // hidden but no message is shown, and the shared question list may hold
                        // only part of the survey.
                        e.printStackTrace();
                        dismissDialog();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    try {
                        dismissDialog();
                        showSnackbarErrorMsg(getResources().getString(R.string.server_conn_lost));
                        Log.e("Error onFailure : ", t.toString());
                        t.printStackTrace();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        }
        else {
            // Offline, nothing is sent. RETRY calls this method again with the same survey and
            // mode, which checks the connection again and shows a new bar if the device is still
            // offline.
            Snackbar  snackbar = Snackbar.make(rlRootLayout, getResources().getString(R.string.no_internet), Snackbar.LENGTH_INDEFINITE)
                    .setAction("RETRY", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            getSurveyData(survObj, isEditSurvey);
                        }
                    });

            // Changing action text color
            snackbar.setActionTextColor(getResources().getColor(R.color.colorSnackbarButtonText));
            snackbar.show();
        }
    }

    /**
     * Applies the default template: it writes the default template id into
     * Application.mySurveyObject and fills the shared templateDetails with the temp1 colours and
     * background. It throws if mySurveyObject is null, so it has to run after that field is set.
     */
    private void getThemeDetails() {
        // Template selected by default.
        Application.mySurveyObject.setSurveyTempId(ConstantValues.RATING_DEFAULT_TEMP_ID);
        Application.templateDetails.setQuesTextColor(getResources().getString(R.string.temp1_ques_text));
        Application.templateDetails.setAnsTextColor(getResources().getString(R.string.temp1_ans_text));
        Application.templateDetails.setSymbolColor(getResources().getString(R.string.temp1_symbols));
        Application.templateDetails.setAnsBackgroundColor(getResources().getString(R.string.temp1_ans_background));
        Application.templateDetails.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.temp1_background));
    }

    public void showDialog() {
        // progressIndicator comes from DialogLoadingIndicator.getInstance in initComponents and is
        // given this activity each time it is shown.
        progressIndicator.showProgress(this);
    }

    public void dismissDialog() {
        // The null check lets this run even when the indicator was never obtained.
        if (progressIndicator != null) {
            progressIndicator.hideProgress();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent intentData) {
        super.onActivityResult(requestCode, resultCode, intentData);

        // Only the details screen's request code is handled; results for any other code are
        // ignored.
        switch (requestCode) {
            case REQUEST_CODE_SURVEY_DETAILS:
                if (resultCode == RESULT_OK) {
                    // When the details screen reports RESULT_OK, this screen reports RESULT_OK
                    // with an empty intent to its own caller and closes, so both screens close
                    // together. Any other result leaves this list open.
                    setResult(RESULT_OK, new Intent());
                    finish();
                }
                break;
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        int id = item.getItemId();
        // The toolbar's up arrow is handled like the back key.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
