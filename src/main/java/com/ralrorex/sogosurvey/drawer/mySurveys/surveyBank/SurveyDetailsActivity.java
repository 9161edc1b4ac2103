/*
 * Shows one survey-bank survey handed over in the launching Intent and lets the user copy it into
 * their own surveys. The copy request goes through Retrofit, and a Success reply becomes a local
 * SurveyObject placed at the head of Application.myAllSurveyData, followed by a refresh broadcast
 * and a modal dialog. When getSurveyDataForCoppiedSurvey is later called with that copy, a second
 * request fetches its questions and parses them into QuestionObject and OptionObject records.
 * Those records replace the shared Application question list and current survey before the editor
 * starts. Both requests use the same loading indicator, offline retry snackbar and similar
 * status-to-message handling.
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
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.JsonObject;
import com.ralrorex.sogosurvey.R;
import com.ralrorex.sogosurvey.customDialogs.DialogCopySurveyFromBank;
import com.ralrorex.sogosurvey.customDialogs.DialogLoadingIndicator;
import com.ralrorex.sogosurvey.drawer.mySurveys.getStarted.AppSurveyTabHomeActivity;
import com.ralrorex.sogosurvey.objects.OptionObject;
import com.ralrorex.sogosurvey.objects.QuestionObject;
import com.ralrorex.sogosurvey.objects.SurveyObject;
import com.ralrorex.sogosurvey.service.retrofit.RetroClient;
import com.ralrorex.sogosurvey.utils.Application;
import com.ralrorex.sogosurvey.utils.ConstantValues;
import com.ralrorex.sogosurvey.utils.InternetConnection;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Details of one survey-bank survey (extra "SurveyObject", with its questions): name,
 * description, logo, question count, completion time and the questions. The survey can be
 * previewed in the browser or copied into the user's surveys; after a copy,
 * DialogCopySurveyFromBank opens the copy in the editor through getSurveyDataForCoppiedSurvey.
 * Closing with RESULT_OK also closes the survey list and the category grid behind it.
 */
public class SurveyDetailsActivity extends AppCompatActivity {
    /**
     * Read once in onCreate and never reassigned; every view, the preview URL, the copy's template
     * id and completion time come from it.
     */
    private SurveyObject surveyObject;
    /**
     * The "SPConfiguration" store, holding the account values (MainCorpNo, AccessToken, IsAdmin,
     * SubCorpNo) that are sent with each request.
     */
    private SharedPreferences prefs;
    /**
     * Shared loading indicator obtained in onCreate, shown before each request and hidden when its
     * callback finishes.
     */
    private DialogLoadingIndicator progressIndicator;
    /**
     * Anchor view for every snackbar on this screen, so it must be found before any message can be
     * shown.
     */
    private RelativeLayout rlRootLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_survey_details);
        // Cast of a serializable extra; every later step dereferences it, so the caller must
        // always supply "SurveyObject".
        surveyObject = (SurveyObject) getIntent().getSerializableExtra("SurveyObject");
        progressIndicator = DialogLoadingIndicator.getInstance();
        prefs = getSharedPreferences("SPConfiguration", MODE_PRIVATE);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The home arrow enabled here is handled in onOptionsItemSelected as a back press.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        ((TextView) toolbar.findViewById(R.id.tv_toolbar)).setText(R.string.survey_details_title);
        rlRootLayout = findViewById(R.id.rl_rootLayout);

        ((TextView) findViewById(R.id.tv_surveyName)).setText(surveyObject.getSurveyName());
        ((TextView) findViewById(R.id.tv_surveyDescription)).setText(surveyObject.getSurveyDescription());
        ((TextView) findViewById(R.id.tv_totalQuestions)).setText(surveyObject.getTotalQuestionCount());
        ((TextView) findViewById(R.id.tv_completionTime)).setText(surveyObject.getCompletionTime());
        // Glide loads the logo URL asynchronously into the header image, tied to this activity's
        // lifecycle.
        Glide.with(this).load(surveyObject.getSurveyLogoURL()).into((ImageView) findViewById(R.id.iv_surveyImage));

        // Each row reads "title: text", for example "Question 1: How satisfied are you?" if those
        // are the stored values.
        ArrayList<String> questionRows = new ArrayList<>();
        // A survey with no question list shows an empty list instead of failing.
        if (surveyObject.getListQuestions() != null) {
            for (QuestionObject question : surveyObject.getListQuestions()) {
                questionRows.add(question.getQuesTitle() + ": " + question.getQuesText());
            }
        }
        ((ListView) findViewById(R.id.lv_questions)).setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, questionRows));

        findViewById(R.id.btn_previewSurvey).setOnClickListener(v -> {
            Intent preview = new Intent(Intent.ACTION_VIEW, Uri.parse(surveyObject.getSurveyPreviewUrl()));
            // If no installed app can open the preview URL, the tap does nothing.
            if (preview.resolveActivity(getPackageManager()) != null) {
                startActivity(preview);
            }
        });
        findViewById(R.id.btn_copySurvey).setOnClickListener(v -> {
            // As in the list's row menu: an account hibernated for reports only cannot copy.
            if (getSharedPreferences("SPConfiguration", MODE_PRIVATE).getString("HibernateType", "Normal").equalsIgnoreCase("Report")) {
                showSnackbarErrorMsg(getString(R.string.hibernate_report_only));
            } else {
                createCopyOfSurvey();
            }
        });
    }

    /**
     * Used for every error on this screen, and public so other classes holding this activity can
     * report through it.
     */
    public void showSnackbarErrorMsg(String msg) {
        Snackbar snackBar = Snackbar.make(rlRootLayout, msg, Snackbar.LENGTH_LONG);
        TextView snackTextView = snackBar.getView().findViewById(R.id.snackbar_text);
        // Lets longer server and limit messages wrap to up to four lines instead of being cut
        // short.
        snackTextView.setMaxLines(4);
        snackBar.show();
    }

    /**
     * The snackbar stays until acted on, and the retry listener re-runs the whole request method,
     * which checks connectivity again first.
     */
    private void showNoInternetSnackbar(View.OnClickListener retry) {
        Snackbar.make(rlRootLayout, getString(R.string.no_internet), Snackbar.LENGTH_INDEFINITE)
                .setAction("RETRY", retry)
                .setActionTextColor(getResources().getColor(R.color.colorSnackbarButtonText))
                .show();
    }

    /**
     * CopySurvey with IsCopyFromSB. On success the copy goes first in the user's survey list, the
     * dashboard is told to refresh and DialogCopySurveyFromBank offers to open the copy.
     */
    private void createCopyOfSurvey() {
        // With no connection, no request is made and no indicator is shown; only the retry
        // snackbar appears.
        if (!InternetConnection.checkConnection(this)) {
            showNoInternetSnackbar(v -> createCopyOfSurvey());
            return;
        }
        showDialog();
        JsonObject json = new JsonObject();
        json.addProperty("ZarcaID", surveyObject.getZarcaId());
        json.addProperty("IsCopyFromSB", true);
        // Missing preferences are sent with fallback values ("NotFound", admin true, SubCorpNo 0),
        // leaving the server to reject them.
        json.addProperty("MainCorpNo", prefs.getString("MainCorpNo", "NotFound"));
        json.addProperty("AccessToken", prefs.getString("AccessToken", "NotFound"));
        json.addProperty("isAdmin", prefs.getBoolean("IsAdmin", true));
        json.addProperty("SubCorpNo", prefs.getInt("SubCorpNo", 0));
        // Enqueued asynchronously, so the callbacks below run later on the main thread while the
        // indicator covers the screen.
        RetroClient.getApiService(this).copySurvey(json).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.isSuccessful()) {
                        // Any exception here, such as a missing Status key or a failure while
                        // building the copy, is printed by the catch below, and the indicator is
                        // still dismissed.
                        JSONObject responseObject = new JSONObject(response.body().string());
                        String status = responseObject.getString("Status");
                        if (status.equalsIgnoreCase("Success")) {
                            addSurveyCopyToList(responseObject);
                        } else if (status.equalsIgnoreCase("Limit_Exhaust")) {
                            // Admins, and accounts whose SubCorpNo is 0, get the plain limit
                            // message; a non-admin with a SubCorpNo of, say, 12 gets the
                            // permission-limit message instead. With no stored IsAdmin, the
                            // default true selects the plain message.
                            if (prefs.getBoolean("IsAdmin", true) || prefs.getInt("SubCorpNo", 0) == 0) {
                                showSnackbarErrorMsg(getString(R.string.limit_exhaust));
                            } else {
                                showSnackbarErrorMsg(getString(R.string.permission_limit_exhaust));
                            }
                        } else if (status.equalsIgnoreCase("Invalid AccessToken")) {
                            showSnackbarErrorMsg(getString(R.string.invalid_access_token));
                        } else if (status.equalsIgnoreCase("Error")) {
                            showSnackbarErrorMsg("Error: Unable to save, Please try again.");
                        } else {
                            showSnackbarErrorMsg("Unmatched response, Please try again.");
                        }
                    } else {
                        showSnackbarErrorMsg(getString(R.string.something_went_wrong));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached on every onResponse path, including exceptions, so the indicator never
                // stays up after a reply.
                dismissDialog();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Hidden before the message so the snackbar is not covered.
                dismissDialog();
                showSnackbarErrorMsg(getString(R.string.server_conn_lost));
                Log.e("Error onFailure : ", t.toString());
            }
        });
    }

    /**
     * The local record of a fresh copy, with the ConstantValues defaults for what the reply leaves
     * out, as SurveyListActivity builds it.
     */
    private void addSurveyCopyToList(JSONObject responseObject) throws Exception {
        // ZarcaID, STitle, MainURL, PreviewURL and CreatedDate are required and throw if absent;
        // the Allow and ShowWorkFlowMsg flags fall back to false.
        SurveyObject copy = new SurveyObject();
        copy.setZarcaId(responseObject.getString("ZarcaID"));
        copy.setSurveyName(responseObject.getString("STitle"));
        copy.setSurveyMainUrl(responseObject.getString("MainURL"));
        copy.setSurveyPreviewUrl(responseObject.getString("PreviewURL"));
        copy.setCreatedDate(responseObject.getString("CreatedDate"));
        copy.setIsDesignAllowSM(responseObject.optBoolean("AllowSM"));
        copy.setIsDistributeAllowDM(responseObject.optBoolean("AllowDM"));
        copy.setIsReportRM(responseObject.optBoolean("AllowRM"));
        copy.setIsShowWorkFlowMsg(responseObject.optBoolean("ShowWorkFlowMsg"));
        copy.setSurveyResponseCount(ConstantValues.SURVEY_DEFAULT_RESP_COUNT);
        // The template id and completion time are carried over from the bank survey instead of
        // coming from the reply.
        copy.setSurveyTempId(surveyObject.getSurveyTempId());
        copy.setShowResults(ConstantValues.SHOW_RESULTS_DEFAULT);
        copy.setExpireSurvey(ConstantValues.EXPIRE_SURVEY_DEFAULT);
        copy.setQuesOrder(ConstantValues.QUES_ORDER_DEFAULT);
        copy.setRedirectUrl(ConstantValues.REDIRECT_URL_DEFAULT);
        copy.setThankYouMsg(ConstantValues.THANK_MSG_DEFAULT);
        copy.setSequenceNumber(0);
        // A fresh copy starts inactive with sequence number 0 and no category.
        copy.setIsActive(false);
        copy.setPublishedDate(ConstantValues.LAUNCHED_DATE_DEFAULT);
        copy.setSurveyCategory("");
        copy.setCompletionTime(surveyObject.getCompletionTime());
        // Inserted at index 0 so the copy heads the shared list of the user's surveys.
        Application.myAllSurveyData.add(0, copy);

        // Local broadcast only, received inside this app by whatever registered for
        // "BroadcastRefreshAppPage".
        Intent refresh = new Intent("BroadcastRefreshAppPage");
        refresh.putExtra("BroadcastMessage", "EventShare");
        LocalBroadcastManager.getInstance(this).sendBroadcast(refresh);

        DialogCopySurveyFromBank dialog = new DialogCopySurveyFromBank(this, copy);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER_VERTICAL;
        // Assigning flags replaces any flags the window had with dimming alone, and the dim amount
        // is set to 0.6 further down.
        wlp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(wlp);
        // The dialog can close only through its own controls, neither by touching outside nor by
        // the back key.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.getWindow().setDimAmount(0.6f);
        dialog.show();
    }

    /**
     * Loads the copy's questions (GetSurveyData), makes it the current survey with the default
     * template and opens it in the editor; this screen then closes with RESULT_OK.
     */
    public void getSurveyDataForCoppiedSurvey(SurveyObject copiedSurvey) {
        // The retry lambda captures copiedSurvey, so a retry reloads the same copy.
        if (!InternetConnection.checkConnection(this)) {
            showNoInternetSnackbar(v -> getSurveyDataForCoppiedSurvey(copiedSurvey));
            return;
        }
        showDialog();
        JsonObject json = new JsonObject();
        // Only the copy's ZarcaID and the access token are sent; the account numbers used by the
        // copy request are not needed here.
        json.addProperty("ZarcaID", copiedSurvey.getZarcaId());
        json.addProperty("AccessToken", prefs.getString("AccessToken", "NotFound"));
        RetroClient.getApiService(this).getSingleSurveyData(json).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.isSuccessful()) {
                        JSONObject responseObject = new JSONObject(response.body().string());
                        String status = responseObject.getString("Status");
                        if (status.equalsIgnoreCase("Success")) {
                            // Only a Success reply reaches openCopiedSurvey, which starts the
                            // editor; every other status leaves this screen open with a message.
                            openCopiedSurvey(copiedSurvey, responseObject.getJSONArray("Data"));
                        } else if (status.equalsIgnoreCase("Invalid AccessToken")) {
                            showSnackbarErrorMsg(getString(R.string.invalid_access_token));
                        } else if (status.equalsIgnoreCase("Error")) {
                            showSnackbarErrorMsg("Error response from server");
                        } else {
                            showSnackbarErrorMsg("Unmatched response, Please try again.");
                        }
                    } else {
                        showSnackbarErrorMsg(getString(R.string.something_went_wrong));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs after openCopiedSurvey has already called finish, and hides the indicator
                // on every reply path.
                dismissDialog();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                dismissDialog();
                showSnackbarErrorMsg(getString(R.string.server_conn_lost));
                Log.e("Error onFailure : ", t.toString());
            }
        });
    }

    private void openCopiedSurvey(SurveyObject copiedSurvey, JSONArray data) throws Exception {
        ArrayList<QuestionObject> questionList = new ArrayList<>();
        // Descriptive texts and questions are numbered apart, as in SurveyListActivity.
        int qCount = 1, descriptiveCount = 1;
        for (int i = 0; i < data.length(); i++) {
            // Each question is tagged with the copy's ZarcaID, not the bank survey's.
            QuestionObject question = parseQuestion(data.getJSONObject(i), copiedSurvey.getZarcaId());
            if (question.getQuesType().equalsIgnoreCase("CM")
                    && question.getQuesSubType().equalsIgnoreCase(ConstantValues.KEY_QUES_SUBTYPE_ZEO)) {
                question.setQuesTitle(getString(R.string.grid_create_descriptive_text) + " " + descriptiveCount++);
            } else {
                question.setQuesTitle("Question " + qCount++);
            }
            questionList.add(question);
        }
        copiedSurvey.setListQuestions(questionList);
        // Clearing before addAll keeps questions from an earlier survey out of the shared list.
        Application.mySurveyQuestionList.clear();
        Application.mySurveyQuestionList.addAll(questionList);
        // The same object is assigned, so the template id set below is also seen through
        // Application.mySurveyObject.
        Application.mySurveyObject = copiedSurvey;

        // The default template (id 6) with its theme.
        copiedSurvey.setSurveyTempId(ConstantValues.RATING_DEFAULT_TEMP_ID);
        // Colours and background come from the temp1 resources to match the template id set just
        // above.
        Application.templateDetails.setQuesTextColor(getString(R.string.temp1_ques_text));
        Application.templateDetails.setAnsTextColor(getString(R.string.temp1_ans_text));
        Application.templateDetails.setSymbolColor(getString(R.string.temp1_symbols));
        Application.templateDetails.setAnsBackgroundColor(getString(R.string.temp1_ans_background));
        Application.templateDetails.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.temp1_background));

        Intent surveyTabIntent = new Intent(this, AppSurveyTabHomeActivity.class);
        // The result set here is delivered to the activity that started this screen once finish
        // runs below.
        setResult(RESULT_OK, surveyTabIntent);
        startActivity(surveyTabIntent);
        finish();
    }

    /**
     * One question of a GetSurveyData reply, read with the keys and rules SurveyListActivity uses.
     */
    private QuestionObject parseQuestion(JSONObject json, String zarcaId) throws Exception {
        // Qno is required, and a missing key throws, which aborts the whole reply in the caller's
        // catch; most other fields fall back to empty, 0 or false.
        String qNo = json.getString("Qno");
        String qType = json.optString("Qtype");
        String qSubType = json.optString("QSubtype");
        boolean isDemographic = json.optBoolean("isDemo");
        int rsMin = 0, rsMax = 0, rsType = 0;
        String captchaMessage = "";
        // Rating-scale bounds and captcha text are read against the server's original Qtype,
        // before any demographic override below.
        if (qType.equalsIgnoreCase("RS")) {
            rsMin = json.optInt("RsMin");
            rsMax = json.optInt("RsMax");
            // RsType is required for rating scales, unlike the optional RsMin and RsMax.
            rsType = json.getInt("RsType");
        } else if (qType.equalsIgnoreCase("CM") && qSubType.equalsIgnoreCase(ConstantValues.KEY_QUES_SUBTYPE_ONE)) {
            captchaMessage = json.getString("ErrorMsg");
        }
        if (isDemographic) {
            // Because "ControlDemographic" matches none of the option-bearing types below, a
            // demographic question always takes the demographic branch.
            qType = "ControlDemographic";
        }
        QuestionObject question = new QuestionObject();
        question.setRatingScaleMinValue(rsMin);
        question.setRatingScaleMaxValue(rsMax);
        question.setRatingScaleType(rsType);
        question.setCaptchaInstructionMsg(captchaMessage);
        question.setQuesNo(qNo);
        question.setZarcaId(zarcaId);
        question.setQuesText(json.optString("QTitle"));
        question.setQuesType(qType);
        question.setQuesSubType(qSubType);
        question.setZarcaQId(json.optString("Zarca_Q_ID"));
        question.setUniqueQNo(json.optString("UniqueQNo"));
        question.setNumRange(json.optInt("NumRange"));
        question.setConstraintNum(json.optInt("ConstraintNum"));
        question.setQuestIsMandatory(json.optBoolean("isMandatory"));
        question.setPageNo(json.optInt("Page_No"));
        question.setIsShowReportingValues(json.optBoolean("IsShowRptValue"));
        question.setRankingConstraintType(json.optInt("ConstraintType"));
        question.setRankingRankLimit(json.optInt("RankLimit"));
        // ErrorMsg fills the ranking message for every type, so captcha questions carry that text
        // in both fields.
        question.setRankingConstraintMessage(json.optString("ErrorMsg"));
        question.setIsQuestionDemographic(isDemographic);
        question.setDemographicsReEnterEmail(json.optInt("ReEnterEmailMsg"));

        ArrayList<OptionObject> options = new ArrayList<>();
        // Only these types read AnsDets, which is then required: radio, checkbox, list, rating
        // scale, CS, ranking, and T with the attachment subtype.
        if (qType.equalsIgnoreCase("R") || qType.equalsIgnoreCase("C") || qType.equalsIgnoreCase("L")
                || qType.equalsIgnoreCase("RS") || qType.equalsIgnoreCase("CS") || qType.equalsIgnoreCase("RK")
                || (qType.equalsIgnoreCase("T") && qSubType.equalsIgnoreCase(ConstantValues.KEY_QUES_SUBTYPE_ATTACHMENT))) {
            JSONArray answers = json.getJSONArray("AnsDets");
            for (int j = 0; j < answers.length(); j++) {
                JSONObject answer = answers.getJSONObject(j);
                String imageUrl = answer.optString("ImageURL");
                OptionObject option = new OptionObject();
                option.setQuesNo(qNo);
                option.setZarcaId(zarcaId);
                // The option id joins the question number and answer id, so Qno "3" with AnsID "2"
                // gives "32".
                option.setOptionId(qNo.concat(answer.getString("AnsID")));
                // Labels count up from RsMin; a rating scale with RsMin 1 and five answers gets
                // labels 1 to 5, and other types start at 0.
                option.setLabelNo(rsMin++);
                option.setOptionText(answer.getString("AnsText"));
                option.setImageChoiceWebURL(imageUrl);
                // The local path starts as the web URL until something stores a downloaded file.
                option.setImageChoiceLocalFilePath(imageUrl);
                options.add(option);
            }
            // Only the attachment variant of T reaches this check, and for it SubQTitle is
            // required.
            if (qType.equalsIgnoreCase("T")) {
                ArrayList<String> subTitles = new ArrayList<>();
                JSONArray subTitleArray = json.getJSONArray("SubQTitle");
                for (int k = 0; k < subTitleArray.length(); k++) {
                    subTitles.add(subTitleArray.get(k).toString());
                }
                question.setSubQTitle(subTitles);
            }
            question.setQuestAnswerOptions(options);
        } else if (isDemographic) {
            // Each server field becomes a checked option; demoID, demoTitle, Qtype and QSubtype
            // fall back to empty strings.
            JSONArray fields = json.getJSONArray("DemoSubQTitle");
            for (int j = 0; j < fields.length(); j++) {
                JSONObject field = fields.getJSONObject(j);
                options.add(demographicField(qNo, zarcaId, field.optString("demoID"), field.optString("demoTitle"),
                        field.optString("Qtype"), field.optString("QSubtype")));
            }
            // The extra re-enter-email field has no question number or ZarcaID and is also checked
            // by default.
            if (json.optInt("ReEnterEmailMsg") == 1) {
                options.add(demographicField(null, null, ConstantValues.KEY_DEMOGRAPHIC_RE_ENTER_EMAIL_ID,
                        getString(R.string.demographics_reenter_email_id), "T", ConstantValues.KEY_DEMOGRAPHIC_SUBTYPE_EMAIL));
            }
            question.setQuestAnswerOptions(options);
            // All 17 fields chosen means "show all".
            if (options.size() == 17) {
                question.setIsDemographicsShowAllChecked(true);
            }
        }
        return question;
    }

    /**
     * Builds one demographic field entry, always marked as checked.
     */
    private OptionObject demographicField(String qNo, String zarcaId, String id, String title, String type, String subType) {
        OptionObject field = new OptionObject();
        field.setQuesNo(qNo);
        field.setZarcaId(zarcaId);
        field.setDemographicsID(id);
        field.setDemographicsTitle(title);
        field.setDemographicsQuesType(type);
        field.setDemographicsQuesSubType(subType);
        field.setDemographicsFieldChecked(true);
        return field;
    }

    public void showDialog() {
        progressIndicator.showProgress(this);
    }

    public void dismissDialog() {
        // Guards calls that might arrive before onCreate has fetched the indicator.
        if (progressIndicator != null) {
            progressIndicator.hideProgress();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves as the back key, returning to the previous screen without
        // a result.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
