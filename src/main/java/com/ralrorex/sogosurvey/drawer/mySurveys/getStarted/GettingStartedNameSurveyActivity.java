/*
 * Lets the user name a new survey, sends that name with account values from the SPConfiguration
 * preferences to a create-survey web call, and on success opens the survey tab home screen. A Save
 * click trims the name, resets the shared Application survey object and question list, and goes on
 * to createSurvey only for a non-empty name. The asynchronous response either fills that shared
 * object and appends it to Application.myAllSurveyData, or shows a snackbar message chosen by the
 * returned Status. A local broadcast goes out before the next screen opens, and whatever that
 * screen returns, this activity then finishes with RESULT_OK.
 */
package com.ralrorex.sogosurvey.drawer.mySurveys.getStarted;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.JsonObject;
import com.ralrorex.sogosurvey.R;
import com.ralrorex.sogosurvey.customDialogs.DialogLoadingIndicator;
import com.ralrorex.sogosurvey.objects.SurveyObject;
import com.ralrorex.sogosurvey.service.retrofit.RetroClient;
import com.ralrorex.sogosurvey.utils.Application;
import com.ralrorex.sogosurvey.utils.ConstantValues;
import com.ralrorex.sogosurvey.utils.InternetConnection;
import com.ralrorex.sogosurvey.utils.Utils;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GettingStartedNameSurveyActivity extends AppCompatActivity {

    DialogLoadingIndicator progressIndicator;
    private Toolbar toolbar;
    private TextView tvToolbarTitle;
    SharedPreferences prefs;
    private RelativeLayout rlRootLayout;
    EditText etSurveyName;
    Button btnSave;
    /**
     * Read once in initComponents with defaults true and 0, and used only to pick which
     * Limit_Exhaust message is shown.
     */
    private boolean isAdmin;
    private int subCorpNo;
    /**
     * Matched in onActivityResult to know the survey tab home screen has closed.
     */
    final int REQUEST_CODE_SURVEY_TAB_HOME = 100;

    /**
     * Holds the trimmed text from the latest Save click; createJsonObject and addSurveyNameToList
     * both read it, the latter from inside the network callback.
     */
    String surveyName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_getting_started_name_survey);

        //Initialize All component
        initComponents();

        //Component Event
        componentEvents();

        setActionBarTitle("");
        // Resizes the window when the soft keyboard opens, which happens shortly after through the
        // delayed focus in initComponents.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    private void initComponents() {
        //toolbar
        toolbar = findViewById(R.id.toolbar);
        // createJsonObject reads this same file again at send time, so the request uses current
        // values while isAdmin and subCorpNo keep the ones read here.
        prefs = getSharedPreferences("SPConfiguration", Context.MODE_PRIVATE);
        progressIndicator = DialogLoadingIndicator.getInstance();

        isAdmin = prefs.getBoolean("IsAdmin", true);
        subCorpNo = prefs.getInt("SubCorpNo", 0);

        tvToolbarTitle = toolbar.findViewById(R.id.tv_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        //To Hide Actionbar title
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        //Component Initialization
        rlRootLayout = (RelativeLayout) findViewById(R.id.rl_rootLayout);
        etSurveyName = (EditText) findViewById(R.id.et_surveyName);
        btnSave = (Button) findViewById(R.id.btn_save);
        etSurveyName.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);

        //Auto focus on EditText and Open keyboard
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Utils.setFocusableView(etSurveyName, GettingStartedNameSurveyActivity.this);
            }
        }, 200);
    }


    private void componentEvents() {
        //Action Save Button Click
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming makes a name of only spaces count as empty; for example "  Q1 " becomes
                // "Q1".
                surveyName = etSurveyName.getText().toString().trim();
                //Report Analytic Event
                Application.getInstance().trackEvent("Name Ur Survey", "SAVE", "Save Survey Name Button");
                // The keyboard is hidden from whichever view holds focus; when nothing is focused
                // this step is skipped.
                View view = getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }

                //Granular Level reset mySurveyObject
                Application.mySurveyObject = new SurveyObject();
                Application.mySurveyQuestionList.clear();
                if (surveyName != null && !surveyName.isEmpty()) {
                    createSurvey();
                } else {
                    // On an empty name the keyboard is reopened on the field so the user can type
                    // and save again.
                    Utils.showKeyboard(etSurveyName, GettingStartedNameSurveyActivity.this);
                    showSnackbarErrorMsg(getResources().getString(R.string.empty_survey_title));
                }
            }
        });
    }

    public void setActionBarTitle(String actionBarTitle) {
        try {
            // The built-in title is cleared so only the custom toolbar TextView shows text; a null
            // action bar would throw and be caught below.
            getSupportActionBar().setTitle("");
            tvToolbarTitle.setText(actionBarTitle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //create createSurvey Object
    private JsonObject createJsonObject() {
        JsonObject object = new JsonObject();
        try {
            // Interior line breaks are sent as "</br>", so "A\nB" goes out as "A</br>B"; leading
            // and trailing breaks were already removed by trim.
            object.addProperty("STitle", surveyName.replace("\n", "</br>"));
            // When a key is missing the literal "NotFound" is sent for the strings, and the flags
            // fall back to true and 0.
            object.addProperty("MainCorpNo", prefs.getString("MainCorpNo", "NotFound"));
            object.addProperty("AccessToken", prefs.getString("AccessToken", "NotFound"));
            object.addProperty("isAdmin", prefs.getBoolean("IsAdmin", true));
            object.addProperty("SubCorpNo", prefs.getInt("SubCorpNo", 0));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }

    //Create Survey Name Rest API Call
    private void createSurvey() {
        // When offline nothing is sent; the indefinite snackbar stays until RETRY, which calls
        // createSurvey again and so rechecks the connection.
        if (!InternetConnection.checkConnection(GettingStartedNameSurveyActivity.this)) {
            Snackbar.make(rlRootLayout, getResources().getString(R.string.no_internet), Snackbar.LENGTH_INDEFINITE)
                    .setAction("RETRY", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            createSurvey();
                        }
                    })
                    .setActionTextColor(getResources().getColor(R.color.colorSnackbarButtonText))
                    .show();
        } else {
            // The loading dialog shown here is dismissed on every callback path below, including
            // when an exception is caught.
            showDialog();
            Call<ResponseBody> call = RetroClient.getApiService(this).createSurvey(createJsonObject());
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                    try {
                        if (response.isSuccessful()) {
                            // The body stream can be read only once, so it is turned into a string
                            // a single time and parsed from that.
                            String responseString = response.body().string();
                            JSONObject jObject = new JSONObject(responseString);
                            String status = jObject.getString("Status");
                            // Status values are compared ignoring case, so "newsurvey" also counts
                            // as a new survey.
                            if (status.equalsIgnoreCase("NewSurvey")) {
                                String zarcaId = jObject.getString("ZarcaID");
                                String surveyMainUrl = jObject.getString("MainURL");
                                String surveyPreviewUrl = jObject.getString("PreviewURL");
                                // parseBoolean gives true only for "true" in any case, so "1"
                                // gives false; getString throws when a key is absent, which jumps
                                // to the catch block and closes the dialog without any message.
                                boolean isShowResult = Boolean.parseBoolean(jObject.getString("IsShowResult"));
                                boolean isExpireSurvey = Boolean.parseBoolean(jObject.getString("IsExpired"));
                                String createdDate = jObject.getString("CreatedDate");
                                String questionOrder = jObject.getString("QuesSequence");
                                String redirectURL = jObject.getString("RedirectURL");
                                String thankYouMsg = jObject.getString("ThankYouMsg");
                                // optBoolean returns false when the key is absent, so these four
                                // permissions default to off.
                                boolean isDesignAllowSM = jObject.optBoolean("AllowSM");
                                boolean isDistributeAllowDM = jObject.optBoolean("AllowDM");
                                boolean isReportRM = jObject.optBoolean("AllowRM");
                                boolean isShowWorkFlowMsg = jObject.optBoolean("ShowWorkFlowMsg");

                                //Add surveyname to list
                                addSurveyNameToList(zarcaId, surveyName, surveyPreviewUrl, surveyMainUrl, isShowResult, isExpireSurvey, questionOrder, redirectURL, thankYouMsg, false, createdDate, "", isDesignAllowSM, isDistributeAllowDM, isReportRM, isShowWorkFlowMsg);
                                // The next screen is started before dismissDialog runs below.
                                openSurvey();
                            } else if (status.equalsIgnoreCase("Invalid AccessToken")) {
                                showSnackbarErrorMsg(getResources().getString(R.string.invalid_access_token));
                            } else if (status.equalsIgnoreCase("Title_Duplicate")) {
                                showSnackbarErrorMsg(getResources().getString(R.string.rename_same_name_error));
                            } else if (status.equalsIgnoreCase("Limit_Exhaust")) {
                                // Example: with IsAdmin false and SubCorpNo 5 the permission
                                // message shows; with IsAdmin true, or SubCorpNo 0, the general
                                // limit message shows.
                                if (!isAdmin && subCorpNo != 0) {
                                    showSnackbarErrorMsg(getResources().getString(R.string.permission_limit_exhaust));
                                } else {
                                    showSnackbarErrorMsg(getResources().getString(R.string.limit_exhaust));
                                }
                            } else {
                                showSnackbarErrorMsg("Unmatched response, Please try again.");
                            }
                        } else {
                            // Any non-2xx HTTP response lands here, whatever its body.
                            showSnackbarErrorMsg(getResources().getString(R.string.something_went_wrong));
                        }
                        dismissDialog();

                    } catch (Exception e) {
                        dismissDialog();
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                    // Network or conversion failures close the dialog, show a connection-lost
                    // message and log the throwable.
                    try {
                        dismissDialog();
                        showSnackbarErrorMsg(getResources().getString(R.string.server_conn_lost));
                        Log.e("Error onFailure : ", t.toString());
                        t.printStackTrace();

                    } catch (Exception e) {
                        dismissDialog();
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * The broadcast is sent first, then the tab home screen is started for a result so that
     * onActivityResult can close this screen when it returns.
     */
    private void openSurvey() {
        sendShareBroadcast();
        Intent intent = new Intent(GettingStartedNameSurveyActivity.this, AppSurveyTabHomeActivity.class);
        startActivityForResult(intent, REQUEST_CODE_SURVEY_TAB_HOME);
    }

    /**
     * Only receivers registered with LocalBroadcastManager for "BroadcastRefreshAppPage" in this
     * app process get it, and they can tell the event apart by the "EventShare" extra.
     */
    public void sendShareBroadcast() {
        Intent intent = new Intent("BroadcastRefreshAppPage");
        // You can also include some extra data.
        intent.putExtra("BroadcastMessage", "EventShare");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Fills the shared object that the Save click reset; the name stored is read from the
     * activity's surveyName field.
     */
    private void addSurveyNameToList(String zarcaId, String surveyName, String surveyPreviewUrl, String surveyMainUrl, boolean isShowResult, boolean isExpireSurvey, String questionOrder,String redirectURL,String thankYouMsg , boolean isActive, String createdDate, String publishedDate, boolean isDesignAllowSM, boolean isDistributeAllowDM, boolean isReportRM, boolean isShowWorkFlowMsg) {
        Application.mySurveyObject.setZarcaId(zarcaId);
        Application.mySurveyObject.setSurveyName(GettingStartedNameSurveyActivity.this.surveyName);
        Application.mySurveyObject.setSurveyPreviewUrl(surveyPreviewUrl);
        Application.mySurveyObject.setSurveyMainUrl(surveyMainUrl);
        // The response count and template id come from ConstantValues defaults, not from the
        // server reply.
        Application.mySurveyObject.setSurveyResponseCount(ConstantValues.SURVEY_DEFAULT_RESP_COUNT);
        Application.mySurveyObject.setSurveyTempId(ConstantValues.RATING_DEFAULT_TEMP_ID);
        Application.mySurveyObject.setShowResults(isShowResult);
        Application.mySurveyObject.setExpireSurvey(isExpireSurvey);
        Application.mySurveyObject.setQuesOrder(questionOrder);
        Application.mySurveyObject.setRedirectUrl(redirectURL);
        Application.mySurveyObject.setThankYouMsg(thankYouMsg);
        Application.mySurveyObject.setIsActive(isActive);
        Application.mySurveyObject.setCreatedDate(createdDate);
        Application.mySurveyObject.setPublishedDate(publishedDate);
        Application.mySurveyObject.setSurveyCategory("");

        Application.mySurveyObject.setIsDesignAllowSM(isDesignAllowSM);
        Application.mySurveyObject.setIsDistributeAllowDM(isDistributeAllowDM);
        Application.mySurveyObject.setIsReportRM(isReportRM);
        Application.mySurveyObject.setIsShowWorkFlowMsg(isShowWorkFlowMsg);

        // Each successful save appends one entry to the shared list; nothing here checks whether
        // the survey is already listed.
        Application.myAllSurveyData.add(Application.mySurveyObject);
    }

    //Show snackbar message
    public void showSnackbarErrorMsgWithButton(String message) {
        // The OK action has an empty listener, so tapping it only dismisses the snackbar.
        Snackbar.make(rlRootLayout, message, Snackbar.LENGTH_INDEFINITE)
                .setAction("OK", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                })
                .setActionTextColor(getResources().getColor(R.color.colorSnackbarButtonText))
                .show();
    }

    //Show snackbar message
    public void showSnackbarErrorMsg(String message) {
        View snackbarView;
        Snackbar snackbar = Snackbar.make(rlRootLayout, message, Snackbar.LENGTH_LONG);
        snackbarView = snackbar.getView();
        // Allows up to four lines so that long error text is not cut off.
        TextView tv = snackbarView.findViewById(R.id.snackbar_text);
        tv.setMaxLines(4);
        snackbar.show();
    }

    /**
     * Returns RESULT_OK with an empty intent to the caller and closes this screen.
     */
    private void redirectWithResultOk() {
        Intent returnIntent = new Intent();
        setResult(Activity.RESULT_OK, returnIntent);
        finish();
    }

    private void redirectWithResultCanceled() {
        Intent returnIntent = new Intent();
        setResult(Activity.RESULT_CANCELED, returnIntent);
        finish();
    }

    //Show progress dialog
    public void showDialog() {
        progressIndicator.showProgress(this);
    }

    //Hide progress dialog
    public void dismissDialog() {
        // Guards against a null indicator, since the network callbacks may call this at any time.
        if (progressIndicator != null) {
            progressIndicator.hideProgress();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // The toolbar up arrow behaves exactly like the back button.
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Tracks the screen view each time the activity resumes, not only on first open.
        Application.getInstance().trackScreenView("GettingStartedNameSurveyFragment");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // The result code and data are ignored, so a cancelled tab home still leads to
            // RESULT_OK here.
            case REQUEST_CODE_SURVEY_TAB_HOME:
                redirectWithResultOk();
                break;

            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
