/*
 * Signs a user in with a user ID and password, then loads that account's survey list before
 * opening the main screen. A click on the login button checks both fields and posts them, with the
 * device details and public IP, to the login service; the reply's Status picks the branch. A
 * successful reply may first show a GDPR consent dialog, and accepting it calls back into the same
 * parsing step that a compliant reply reaches directly. Parsing writes the account into the
 * "SPConfiguration" preferences and the Application globals, then either shows a blocked-account
 * dialog or requests dashboard data, which fills Application.myAllSurveyData and starts
 * MainActivity. Most failure paths hide the progress indicator, sign out of Firebase, Facebook and
 * Google, and report through a Snackbar on the root layout. The IP lookup starts asynchronously in
 * onCreate, so ipAddress stays empty if the login request is sent before the lookup answers.
 */
package com.ralrorex.sogosurvey.signUp;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.FirebaseAuth;
import com.google.gson.JsonObject;
import com.ralrorex.sogosurvey.R;
import com.ralrorex.sogosurvey.customDialogs.DialogAccountBlocked;
import com.ralrorex.sogosurvey.customDialogs.DialogGDPRAlert;
import com.ralrorex.sogosurvey.customDialogs.DialogLoadingIndicator;
import com.ralrorex.sogosurvey.interfaces.AcceptGDPRCompliance;
import com.ralrorex.sogosurvey.main.MainActivity;
import com.ralrorex.sogosurvey.objects.SurveyObject;
import com.ralrorex.sogosurvey.objects.UserProfile;
import com.ralrorex.sogosurvey.service.retrofit.RetroClient;
import com.ralrorex.sogosurvey.utils.Application;
import com.ralrorex.sogosurvey.utils.Commons;
import com.ralrorex.sogosurvey.utils.IPAddress;
import com.ralrorex.sogosurvey.utils.IPService;
import com.ralrorex.sogosurvey.utils.InternetConnection;
import com.ralrorex.sogosurvey.utils.OnBlockedDialogEventListener;
import com.ralrorex.sogosurvey.utils.Utils;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The activity is its own click, animation, blocked-dialog and GDPR listener. The three animation
 * callbacks have empty bodies, so the shake animation runs with no follow-up action.
 */
public class LoginWithUserIDActivity extends AppCompatActivity implements OnBlockedDialogEventListener,
        View.OnClickListener, Animation.AnimationListener, AcceptGDPRCompliance{

    EditText et_userID;
    EditText et_emailAddress;
    EditText et_password;
    Button btn_Login;
    /**
     * This opens the "SPConfiguration" preferences. parseLoginSuccessResponse writes them,
     * createJsonObjectForDashboard reads them back, and several failure and logout paths clear
     * them.
     */
    SharedPreferences prefs;
    /**
     * This is set from MainCorpNo in parseLoginSuccessResponse and read by
     * createJsonObjectForDashboard. getDashboardData therefore has to run after a parse, or the
     * request carries null.
     */
    public String strSPCorpNo;
    TextView tv_Help, tv_LoginTitle, tv_LoginInstructions;
    TextView tv_forgot_Password;
    LinearLayout rlRootLayout;
    DialogLoadingIndicator progressIndicator;
    ImageView ivBack;
    /**
     * A new client is built on every onStart. signOutFirebaseAccounts uses it for the Google
     * sign-out.
     */
    GoogleApiClient mGoogleApiClient;

    /**
     * This request code is passed to startActivityForResult for the forgot-password screen and is
     * matched again in onActivityResult.
     */
    public static  int LOGIN_TO_FORGOTPASSWORDACTIVITY = 100;
    RelativeLayout rl_toolBarHelp;

    Animation  shakeAnimation;
    /**
     * Filled by the asynchronous IP lookup. It stays "" when the lookup fails or has not answered
     * yet.
     */
    private String ipAddress = "";
    private String deviceDetails = "";
    /**
     * Set by parseLoginSuccessResponse and passed on to MainActivity as intent extras once the
     * dashboard loads.
     */
    String msgHeader = "";
    String message = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_with_email);
        deviceDetails = Commons.getDeviceDetails();
        // The IP lookup starts before the views are wired so it has the most time to finish before
        // the user can submit.
        getIPAddress();
        // The views must be looked up before componentEvents attaches listeners to them, otherwise
        // those calls would hit null fields.
        initializeComponents();
        componentEvents();
    }

    public void initializeComponents() {
            prefs = getSharedPreferences("SPConfiguration", MODE_PRIVATE);
            tv_forgot_Password = (TextView) findViewById(R.id.tv_forgotPassword);
            tv_LoginTitle =(TextView) findViewById(R.id.tv_loginTitle);
            tv_LoginInstructions =(TextView) findViewById(R.id.tv_login_instructions);
            rl_toolBarHelp =(RelativeLayout) findViewById(R.id.rl_headerHelp);
            tv_Help = (TextView)findViewById(R.id.tv_help);
            et_userID = (EditText) findViewById(R.id.et_userId);
            et_password = (EditText) findViewById(R.id.et_password);
            btn_Login = (Button) findViewById(R.id.btn_login);
            // The progress indicator comes from getInstance rather than a constructor. showDialog
            // and dismissDialog both go through this field.
            progressIndicator = DialogLoadingIndicator.getInstance();
            // Every Snackbar in this activity is anchored to this layout.
            rlRootLayout = (LinearLayout)findViewById(R.id.ll_signupdetails);
            ivBack  = (ImageView)findViewById(R.id.iv_back);
    }


    /**
     * Attaches the click handlers and loads the shake animation. validate relies on that
     * animation, so this must run before the first login attempt.
     */
    public void componentEvents(){
        btn_Login.setOnClickListener(this);
        tv_Help.setOnClickListener(this);
        shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake);
        tv_forgot_Password.setOnClickListener(this);
        // The back icon does the same as onBackPressed: it opens LoginActivity and finishes this
        // screen.
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginWithUserIDActivity.this,LoginActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    protected void onStart() {
        // Each start builds a Google sign-in client that requests email. Any earlier client is
        // disconnected first, so only one stays connected at a time.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
        mGoogleApiClient.connect();
        super.onStart();
    }

    /**
     * Checks the user ID first and the password only when the ID is present, so at most one field
     * is flagged per attempt. For example, if both are empty, only the user ID message, focus,
     * shake and vibration appear.
     */
    private boolean validate() {
        boolean validData = true;
        // Both values are trimmed before the check, so input made only of spaces reaches
        // Utils.isEmpty as an empty string.
        String strUserID = et_userID.getText().toString().trim();
        String strPassword = et_password.getText().toString().trim();

         if(Utils.isEmpty(strUserID)){
            et_userID.requestFocus();
            showSnackbarErrorMsg(getResources().getString(R.string.pleaseEnterUserId));
            et_userID.startAnimation(shakeAnimation);
            Utils.vibe(LoginWithUserIDActivity.this);
            validData = false;
        }else if (Utils.isEmpty(strPassword)){
            showSnackbarErrorMsg(getResources().getString(R.string.pleaseEnterPassword));
            et_password.requestFocus();
            et_password.startAnimation(shakeAnimation);
            Utils.vibe(LoginWithUserIDActivity.this);
            validData = false;
        }
        // Return if the data is valid or not
        return validData;

    }
    @Override
    public void onClick(View v) {
        // Only the login button and the forgot-password link have cases. tv_Help is registered as
        // well, but its clicks match no case and do nothing here.
        switch (v.getId()){
            case R.id.btn_login :
                if(validate()) {
                    // The keyboard is hidden only after validation passes. An invalid attempt
                    // leaves it open on the field that was focused.
                    Utils.hideKeyboard(v,LoginWithUserIDActivity.this);
                    login();
                }
                break;
            case R.id.tv_forgotPassword:
                Intent forgotPasswordActivity = new Intent(LoginWithUserIDActivity.this, ForgotPasswordActivity.class);
                // Started for a result so that onActivityResult can confirm the reset email was
                // sent.
                startActivityForResult(forgotPasswordActivity, LOGIN_TO_FORGOTPASSWORDACTIVITY);
                break;
        }
    }

    /**
     * Signs out of Firebase, Facebook and Google. The preferences are cleared only in the Google
     * callback and only when that sign-out succeeds, so a failed Google sign-out leaves them in
     * place.
     */
    private void signOutFirebaseAccounts(){
        FirebaseAuth.getInstance().signOut();
        LoginManager.getInstance().logOut();
                Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(
                        new ResultCallback<Status>() {
                            @Override
                            public void onResult(Status status) {
                                if (status.isSuccess()) {
                                    // commit writes synchronously, so the data is gone before the
                                    // callback returns.
                                    prefs.edit().clear().commit();
                                }
                            }
                        });
    }



    /**
     * Builds the login request body from the trimmed field values at the moment of the call. The
     * Version value is fixed at "806", TokenId is always empty, and IPAddress is whatever the
     * lookup has stored so far, possibly "".
     */
    private JsonObject createJsonObject() {
        JsonObject object= new JsonObject();
        object.addProperty("CorpID",et_userID.getText().toString().trim());
        object.addProperty("Password", et_password.getText().toString().trim());
        object.addProperty("Version", "806");
        object.addProperty("IPAddress", ipAddress);
        object.addProperty("DeviceDetails", deviceDetails);
        object.addProperty("TokenId", "");
        return object;
    }


    /**
     * Builds the dashboard request body. It uses strSPCorpNo and values that
     * parseLoginSuccessResponse has just committed. If keys are absent, the defaults "NotFound",
     * true and 0 are sent. FolderNo -1 and SurveyCategory "0" are fixed.
     */
    private JsonObject createJsonObjectForDashboard(){
        JsonObject object= new JsonObject();
        object.addProperty("MainCorpNo", strSPCorpNo);
        object.addProperty("AccessToken", prefs.getString("AccessToken", "NotFound"));
        object.addProperty("IsMobileSurvey",true);
        object.addProperty("FolderNo", -1);
        object.addProperty("SurveyCategory", "0");
        object.addProperty("isAdmin",prefs.getBoolean("IsAdmin",true));
        object.addProperty("SubCorpNo", prefs.getInt("SubCorpNo",0));
        return object;
    }


    /**
     * Passing this activity as the listener sends the dialog's Cancel and Logout choices to
     * onBlockedDialogCancelClick and onBlockedDialogLogoutClick. The dialog cannot be cancelled by
     * back or by an outside touch, so the user must press one of its buttons.
     */
    private void accountBlockedDialog(String header, String body){
        DialogAccountBlocked dialogAccountBlocked =  new DialogAccountBlocked(this,this,header,body);
        Window window = dialogAccountBlocked.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER_VERTICAL;
        wlp.flags =  WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        // This dim value is overwritten by the setDimAmount(0.6f) call below, so the final dim is
        // 0.6.
        wlp.dimAmount=(float)1.0;
        window.setAttributes(wlp);
        dialogAccountBlocked.setCanceledOnTouchOutside(false);
        dialogAccountBlocked.setCancelable(false);
        dialogAccountBlocked.getWindow().setDimAmount(0.6f);
        dialogAccountBlocked.show();
    }

    /**
     * Shows the consent dialog with the whole login reply, so the same JSON can come back through
     * onSuccessGDPRAccepted. Its window and cancel settings match the blocked-account dialog,
     * including the final dim of 0.6.
     */
    private void showGDRPDialog(JSONObject jsonObject, String gdprTitle, String gdprMsg, String gcId){
        DialogGDPRAlert dialogGDPRAlert =  new DialogGDPRAlert(this,this,jsonObject,gdprTitle,gdprMsg,gcId);
        Window window = dialogGDPRAlert.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER_VERTICAL;
        wlp.flags =  WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        wlp.dimAmount=(float)1.0;
        window.setAttributes(wlp);
        dialogGDPRAlert.setCanceledOnTouchOutside(false);
        dialogGDPRAlert.setCancelable(false);
        dialogGDPRAlert.getWindow().setDimAmount(0.6f);
        dialogGDPRAlert.show();
    }

    @Override
    public void onSuccessGDPRAccepted(JSONObject jsonObject) {
        parseLoginSuccessResponse(jsonObject);
    }

    /**
     * Uses its own Retrofit instance with IPService's base URL and a Gson converter, separate from
     * RetroClient. A null body or a failed call leaves ipAddress unchanged.
     */
    public void getIPAddress() {
        try {
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(IPService.baseUrl())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            IPService ipService = retrofit.create(IPService.class);
            Call<IPAddress> call = ipService.getMyIp();
            call.enqueue(new Callback<IPAddress>() {
                @Override
                public void onResponse(Call<IPAddress> call, Response<IPAddress> response) {
                    IPAddress ipAddressResult = response.body();
                    if (ipAddressResult != null) {
                        ipAddress = ipAddressResult.ip;
                    }
                }

                @Override
                public void onFailure(Call<IPAddress> call, Throwable t) {
                    t.printStackTrace();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keys read with getString, getInt or getBoolean are required: if any is missing, a
     * JSONException moves control to the catch below. Keys read with opt* fall back to 0 or false.
     */
    private void parseLoginSuccessResponse(JSONObject jsonObject) {

        try {

            String strAccessToken = jsonObject.getString("AccessToken");
            int accountType = jsonObject.getInt("AccountType");
            String strMainCorpNo = jsonObject.getString("MainCorpNo");
            String strCorpID = jsonObject.getString("CorpID");
            String strEmailID = jsonObject.getString("EmailID");
            String strFirstName = jsonObject.getString("FirstName");
            String strLastName = jsonObject.getString("LastName");
            String strHibernate = jsonObject.getString("Hibernate");
            boolean isGracePeriod = jsonObject.getBoolean("IsGracePeriod");
            boolean isTrial = jsonObject.getBoolean("IsTrial");
            msgHeader = jsonObject.getString("MessageHeader");
            message = jsonObject.getString("Message");
            int maxQuestionsAllowed = jsonObject.optInt("MaxQuestionsAllowed");
            int maxSurveysAllowed = jsonObject.optInt("MaxSurveysAllowed");
            boolean isAdmin = jsonObject.getBoolean("isAdmin");
            boolean isAllowCreateNewSurvey = jsonObject.getBoolean("AllowCreateNewSurvey");
            int subCorpNo = jsonObject.getInt("SubCorpNo");
            boolean isMysm = jsonObject.optBoolean("isMySm");
            boolean isMyDm = jsonObject.optBoolean("isMyDm");
            boolean isMyRm = jsonObject.optBoolean("isMyRm");
            // This must be set before getDashboardData builds its request body.
            strSPCorpNo = strMainCorpNo;

            // commit is synchronous, so AccessToken, IsAdmin and SubCorpNo are in the preferences
            // before createJsonObjectForDashboard reads them.
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("IsUserLoggedIn", true);
            editor.putString("MainCorpNo", strMainCorpNo);
            editor.putString("CorpId", strCorpID);
            editor.putString("AccessToken", strAccessToken);
            editor.putString("EmailID", strEmailID);
            editor.putString("Password", et_password.getText().toString().trim());
            editor.putString("SocialMediaType", "Email");
            editor.putString("HibernateType", strHibernate);
            editor.putString("Name", strFirstName +" "+ strLastName);
            editor.putBoolean("isSocialMediaLogin", false);
            editor.putBoolean("IsAdmin", isAdmin);
            editor.putBoolean("IsAllowCreateNewSurvey", isAllowCreateNewSurvey);
            editor.putInt("SubCorpNo", subCorpNo);
            editor.putBoolean("IsAccountDesign", isMysm);
            editor.putBoolean("IsAccountDistribute", isMyDm);
            editor.putBoolean("IsAccountReport", isMyRm);
            editor.commit();
            // These account limits and flags go into the app-wide settings object.
            // onBlockedDialogLogoutClick later reads the grace-period flag from here.
            Application.globalAccountSettings.setAccountType(accountType);
            Application.globalAccountSettings.setMainCorpNo(strMainCorpNo);
            Application.globalAccountSettings.setCorpID(strCorpID);
            Application.globalAccountSettings.setHibernate(strHibernate);
            Application.globalAccountSettings.setIsGracePeriod(isGracePeriod);
            Application.globalAccountSettings.setIsTrial(isTrial);
            Application.globalAccountSettings.setMaxQuestionsAllowed(maxQuestionsAllowed);
            Application.globalAccountSettings.setMaxSurveysAllowed(maxSurveysAllowed);
            UserProfile userProfile = new UserProfile();
            userProfile.setName(strFirstName +" "+ strLastName);
            userProfile.setCorpID(strCorpID);
            userProfile.setEmailID(strEmailID);
            userProfile.setIsSocialMediaLoggedIn(false);
            Application.userProfileData = userProfile;

            // The Hibernate value is compared case-insensitively. "Deep_Freez" shows the blocked
            // dialog and keeps the preferences just written. "Design" and "Report" load the
            // dashboard. Any other value loads the dashboard during a grace period or when
            // MessageHeader is blank. Otherwise the preferences are cleared and the blocked dialog
            // is shown. Example: another Hibernate value, IsGracePeriod false and MessageHeader
            // "X" ends in the dialog with the preferences cleared.
            if (strHibernate.equalsIgnoreCase("Deep_Freez")) {
                dismissDialog();
                accountBlockedDialog(msgHeader, message);
            } else if (strHibernate.equalsIgnoreCase("Design")) {
                getDashboardData();
            } else if (strHibernate.equalsIgnoreCase("Report")) {
                getDashboardData();
            } else {
                if(isGracePeriod){
                 getDashboardData();
                }else{
                    // A header made only of spaces counts as blank here, so no block is shown.
                    if(msgHeader.trim().equalsIgnoreCase("")){
                        getDashboardData();
                    }else{
                        dismissDialog();
                        // apply clears the preferences asynchronously, unlike the commit calls
                        // elsewhere in this activity.
                        prefs.edit().clear().apply();
                        accountBlockedDialog(msgHeader, message);
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            dismissDialog();
            signOutFirebaseAccounts();
            showSnackbarErrorMsg(getResources().getString(R.string.something_went_wrong));
        }
    }

    /**
     * When the device is offline, this signs out and shows an indefinite Snackbar whose RETRY
     * action calls login again. Each retry rebuilds the body from the current field text.
     */
    private void login(){
        boolean isNetConnected = InternetConnection.checkConnection(getApplicationContext());
        if(isNetConnected) {
            // The indicator stays up through the dashboard request on success and is hidden by the
            // branch that ends the flow.
            showDialog();
            Call<ResponseBody> call = RetroClient.getApiService(this).login(createJsonObject());
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                    try{
                        response.code();
                        if(response.isSuccessful()) {
                            // The response body can be read only once, so it is parsed immediately
                            // into a JSONObject.
                            String strResponse = response.body().string();
                            JSONObject jsonObject = new JSONObject(strResponse);
                            String status = jsonObject.getString("Status");
                            if(status.equalsIgnoreCase("Success")) {
                                // optBoolean returns false when the key is absent, so a reply
                                // without isGDPRCompliant is handled as non-compliant and shows
                                // the consent dialog.
                                boolean isGDPRCompliant = jsonObject.optBoolean("isGDPRCompliant");
                                if(!isGDPRCompliant){
                                    String gcId = jsonObject.optString("GCID");
                                    String gdprTitle = jsonObject.optString("GDPRPopUpTitle");
                                    String gdprMsg = jsonObject.optString("GDPRPopUpMsg");
                                    String accessToken = jsonObject.optString("AccessToken");
                                    String mainCorpNo = jsonObject.optString("MainCorpNo");
                                    // The token and corp number are committed before the dialog
                                    // appears, while the full parse waits until consent is given.
                                    SharedPreferences.Editor editor = prefs.edit();
                                    editor.putString("AccessToken", accessToken);
                                    editor.putString("MainCorpNo", mainCorpNo);
                                    editor.commit();
                                    dismissDialog();
                                    showGDRPDialog(jsonObject,gdprTitle,gdprMsg,gcId);
                                }else{
                                    parseLoginSuccessResponse(jsonObject);
                                }
                            }else if(status.equalsIgnoreCase("LoginFailed")) {
                                dismissDialog();
                                signOutFirebaseAccounts();
                                String message = jsonObject.getString("Message");
                                String messageHeader = jsonObject.getString("MessageHeader");
                                prefs.edit().clear().apply();
                                if(messageHeader.trim().equalsIgnoreCase("")){
                                    showSnackbarErrorMsg(message);
                                }else{
                                    accountBlockedDialog( messageHeader,message);
                                }
                            }else if(status.equalsIgnoreCase("Invalid AccessToken")) {
                                dismissDialog();
                                signOutFirebaseAccounts();
                                showSnackbarErrorMsg(getResources().getString(R.string.invalid_access_token));
                            }else if(status.equalsIgnoreCase("Error")) {
                                String message = jsonObject.getString("Message");
                                dismissDialog();
                                signOutFirebaseAccounts();
                                showSnackbarErrorMsg(message);
                            }else if(status.equalsIgnoreCase("InvalidDomain")) {
                                dismissDialog();
                                signOutFirebaseAccounts();
                                String reason = jsonObject.optString("Message");
                                if(reason != null && !reason.isEmpty()){
                                    showSnackbarErrorMsg(reason);
                                }else{
                                    showSnackbarErrorMsg("Unmatched response, Please try again.");
                                }
                            }else{
                                dismissDialog();
                                signOutFirebaseAccounts();
                                showSnackbarErrorMsg("Unmatched response, Please try again.");
                            }
                        }else {
                            dismissDialog();
                            signOutFirebaseAccounts();
                            showSnackbarErrorMsg(getResources().getString(R.string.something_went_wrong));
                        }
                    }catch (Exception e){
                        dismissDialog();
                        signOutFirebaseAccounts();
                        showSnackbarErrorMsg(getResources().getString(R.string.something_went_wrong));
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // Called on transport failures such as no connection or a timeout. The inner
                    // try stops an exception during cleanup from escaping the callback.
                    try{
                        dismissDialog();
                        signOutFirebaseAccounts();
                        showSnackbarErrorMsg(getResources().getString(R.string.server_conn_lost));
                        Log.e("Error onFailure : ", t.toString());
                        t.printStackTrace();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }else{
            signOutFirebaseAccounts();
            Snackbar snackbar = Snackbar.make(rlRootLayout, getResources().getString(R.string.no_internet), Snackbar.LENGTH_INDEFINITE)
                    .setAction("RETRY", new View.OnClickListener() {
                        @Override
                        public void onClick(View view)
                        {
                            login();
                        }
                    });

            snackbar.setActionTextColor(getResources().getColor(R.color.colorSnackbarButtonText));
            snackbar.show();
        }
    }



    /**
     * Requests the survey list for the account that was just parsed. On success it replaces the
     * shared survey data, opens MainActivity and finishes this screen. Error statuses keep the
     * user here with a Snackbar. Unlike login, no branch here signs out.
     */
    private void getDashboardData() {
        boolean isNetConnected = InternetConnection.checkConnection(getApplicationContext());
        if (isNetConnected) {
            Call<ResponseBody> call = RetroClient.getApiService(this).getDashboardData(createJsonObjectForDashboard());
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                    try {
                        response.code();
                        if (response.isSuccessful()) {
                            String strResponse = response.body().string();
                            JSONObject jsonObject = new JSONObject(strResponse);
                            String status = jsonObject.getString("Status");
                            if (status.equalsIgnoreCase("Success")) {
                                // Data is required: a reply without it goes to the catch block.
                                JSONArray jsonArrSurveyArray = jsonObject.getJSONArray("Data");
                                boolean isSurveyAvailable = false;
                                // The flag is true only when at least one survey is returned.
                                if(jsonArrSurveyArray.length() > 0){
                                    isSurveyAvailable = true;
                                }
                                int responseCount = jsonObject.optInt("ResponseCountCorp");
                                boolean isAcntTotalRespLimitExhausted = jsonObject.optBoolean("AcntTotalRespLimitExhausted");
                                int totalSurveyCount = jsonObject.optInt("TotalSurveyCount");
                                int totalSurveysPublished = jsonObject.optInt("TotalSurveyPublished");
                                int responsesReceived= jsonObject.optInt("TotalResponses");

                                // Application.userProfileData was assigned in
                                // parseLoginSuccessResponse, which runs before any call to this
                                // method.
                                Application.userProfileData.setProjectsCreated(totalSurveyCount);
                                Application.userProfileData.setProjectsPublished(totalSurveysPublished);
                                Application.userProfileData.setProjectResponseReceived(responsesReceived);
                                // Earlier survey state is reset so the list holds only the surveys
                                // from this reply.
                                Application.mySurveyObject = new SurveyObject();
                                Application.mySurveyQuestionList.clear();
                                Application.myAllSurveyData.clear();

                                SharedPreferences.Editor editor = prefs.edit();
                                // The count is stored only at 500 or above; anything lower is
                                // stored as 0. For example, 499 stores 0 and 500 stores 500.
                                if(responseCount >= 500){
                                    editor.putInt("TotalResponseCount",responseCount);
                                }else{
                                    editor.putInt("TotalResponseCount",0);
                                }
                                editor.putBoolean("ResponseLimitReached", isAcntTotalRespLimitExhausted);
                                editor.putBoolean("SurveyAvailable", isSurveyAvailable);
                                editor.commit();

                                // Surveys are added in array order, and i + 1 is passed as the
                                // position, so the first survey gets 1.
                                int i = 0;
                                while (i < jsonArrSurveyArray.length()) {
                                    JSONObject innerJsonObject = jsonArrSurveyArray.getJSONObject(i);
                                    boolean isimageinsurvey = innerJsonObject.optBoolean("isimageinsurvey");
                                    String mainURL = innerJsonObject.getString("MainURL");
                                    String PreviewURL = innerJsonObject.getString("PreviewURL");
                                    String ResponseCount = innerJsonObject.getString("ResponseCount");
                                    String STitle = innerJsonObject.getString("STitle");
                                    String TemplateID = innerJsonObject.getString("TemplateID");
                                    String ZarcaID = innerJsonObject.getString("ZarcaID");
                                    // These flags arrive as strings. Boolean.parseBoolean gives
                                    // true only for "true" in any letter case, so anything else,
                                    // including "1", gives false.
                                    boolean IsExpired = Boolean.parseBoolean(innerJsonObject.getString("IsExpired"));
                                    boolean IsShowResult = Boolean.parseBoolean(innerJsonObject.getString("IsShowResult"));
                                    String getQuesSequence = innerJsonObject.getString("QuesSequence");
                                    String getRedirectURL = innerJsonObject.getString("RedirectURL");
                                    String getThankYouMsg = innerJsonObject.getString("ThankYouMsg");
                                    String surveyCategory = innerJsonObject.getString("SurveyCategory");
                                    String createdDate = innerJsonObject.getString("CreatedDate");
                                    String publishedDate = innerJsonObject.getString("PublishedDate");
                                    String expiredDate = innerJsonObject.getString("ExpiredDate");
                                    String surveyCompletionTime = innerJsonObject.getString("SurveyCompletionTime");
                                    String lastResponseDate = innerJsonObject.getString("LastResponseDate");
                                    String lastEditDate = innerJsonObject.getString("LastEditDate");
                                    String totalQuestions = innerJsonObject.getString("TotalQuestions");
                                    boolean isDesignAllowSM = innerJsonObject.optBoolean("AllowSM");
                                    boolean isDistributeAllowDM = innerJsonObject.optBoolean("AllowDM");
                                    boolean isReportRM = innerJsonObject.optBoolean("AllowRM");
                                    boolean isShowWorkFlowMsg = innerJsonObject.optBoolean("ShowWorkFlowMsg");

                                    // An expired survey gets isActive true without reading
                                    // IsActive. Otherwise IsActive is required and parsed the same
                                    // way. Example: IsExpired "true" gives isActive true;
                                    // IsExpired "false" with IsActive "False" gives false.
                                    boolean isActive;
                                    if (IsExpired) {
                                        isActive = IsExpired;
                                    } else {
                                        isActive = Boolean.parseBoolean((innerJsonObject.getString("IsActive")));
                                    }
                                    saveSurveyNameToDB(ZarcaID, STitle, PreviewURL, mainURL, ResponseCount, TemplateID, IsShowResult, IsExpired, getQuesSequence, getRedirectURL, getThankYouMsg, (i + 1), isActive,surveyCategory, createdDate, publishedDate, expiredDate, surveyCompletionTime, lastResponseDate, lastEditDate,
                                            totalQuestions, isimageinsurvey,isDesignAllowSM,isDistributeAllowDM,isReportRM,isShowWorkFlowMsg);
                                    i++;
                                }
                                // This value is stored in the shared Application field before
                                // MainActivity starts.
                                Application.flagActivityFrom = "SplashActivity";
                                Intent intentMainActivity = new Intent(LoginWithUserIDActivity.this, MainActivity.class);
                                intentMainActivity.putExtra("msgHeader",msgHeader);
                                intentMainActivity.putExtra("message",message);
                                startActivity(intentMainActivity);
                                // Finishing means Back from MainActivity does not return to this
                                // login form.
                                finish();

                            }else if (status.equalsIgnoreCase("Invalid AccessToken")) {
                                showSnackbarErrorMsg(getResources().getString(R.string.invalid_access_token));
                            } else if (status.equalsIgnoreCase("Error")) {
                                showSnackbarErrorMsgWithButton("Error response from server");
                            } else {
                                showSnackbarErrorMsgWithButton("Unmatched response, Please try again.");
                            }
                        } else {
                            showSnackbarErrorMsg(getResources().getString(R.string.something_went_wrong));
                        }
                        // The indicator is hidden on every branch, including success, where it
                        // runs after MainActivity has been started.
                        dismissDialog();
                    } catch (Exception e) {
                        dismissDialog();
                        showSnackbarErrorMsg(getResources().getString(R.string.something_went_wrong));
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    dismissDialog();
                    showSnackbarErrorMsg(getResources().getString(R.string.server_conn_lost));
                    Log.e("Error onFailure : ", t.toString());
                    t.printStackTrace();
                }
            });
        } else {
            // Offline path: the indicator is hidden and RETRY calls this method again with a newly
            // built body.
            dismissDialog();
            Snackbar snackbar = Snackbar.make(rlRootLayout,  getResources().getString(R.string.no_internet), Snackbar.LENGTH_INDEFINITE)
                    .setAction("RETRY", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            getDashboardData();
                        }
                    });
            snackbar.setActionTextColor(getResources().getColor(R.color.colorSnackbarButtonText));
            snackbar.show();
        }
    }


    /**
     * Copies one survey's fields into a new SurveyObject and adds it to the in-memory shared list
     * Application.myAllSurveyData. Nothing in this method writes to a database.
     */
    private void saveSurveyNameToDB(String zarcaID,  String surveyTitle, String previewURL, String mainURL, String responseCount, String tempID, boolean isShowResults, boolean isExpireSurvey,
                                    String quesOrder,  String redirectURL, String thankYouMsg, int position, boolean isActive, String surveyCategory,String createdDate, String publishedDate, String expiredDate,String completionTime,
                                    String lastResponseDate, String lastModifiedDate, String  totalQuestCount, boolean isImageInSurvey, boolean isDesignAllowSM,boolean isDistributeAllowDM,boolean isReportRM, boolean isShowWorkFlowMsg) {
        SurveyObject surveyObject = new SurveyObject();
        surveyObject.setZarcaId(zarcaID);
        surveyObject.setSurveyName(surveyTitle);
        surveyObject.setSurveyPreviewUrl(previewURL);
        surveyObject.setSurveyMainUrl(mainURL);
        surveyObject.setSurveyResponseCount(responseCount);
        surveyObject.setSurveyTempId(tempID);
        surveyObject.setShowResults(isShowResults);
        surveyObject.setExpireSurvey(isExpireSurvey);
        surveyObject.setQuesOrder(quesOrder);
        surveyObject.setRedirectUrl(redirectURL);
        surveyObject.setThankYouMsg(thankYouMsg);
        surveyObject.setIsActive(isActive);
        surveyObject.setSurveyCategory(surveyCategory);
        surveyObject.setCreatedDate(createdDate);
        surveyObject.setPublishedDate(publishedDate);
        surveyObject.setExpiredDate(expiredDate);
        surveyObject.setCompletionTime(completionTime);
        surveyObject.setLastResponseDate(lastResponseDate);
        surveyObject.setLastModifiedDate(lastModifiedDate);
        surveyObject.setTotalQuestionCount(totalQuestCount);
        surveyObject.setImageInSurvey(isImageInSurvey);
        surveyObject.setIsDesignAllowSM(isDesignAllowSM);
        surveyObject.setIsDistributeAllowDM(isDistributeAllowDM);
        surveyObject.setIsReportRM(isReportRM);
        surveyObject.setIsShowWorkFlowMsg(isShowWorkFlowMsg);

        //Add object to the shared survey list
        Application.myAllSurveyData.add(surveyObject);
    }

    /**
     * A timed Snackbar on the root layout, used for most validation and error messages.
     */
    public void showSnackbarErrorMsg(String strMessage){
        Snackbar snackbar = Snackbar.make(rlRootLayout, strMessage, Snackbar.LENGTH_LONG);
        snackbar.show();
    }

    /**
     * This Snackbar stays until its action is pressed. The OK handler is empty, so the only effect
     * of pressing it is Snackbar's own dismissal.
     */
    public void showSnackbarErrorMsgWithButton(String strMessage){
        Snackbar snackbar = Snackbar.make(rlRootLayout, strMessage, Snackbar.LENGTH_INDEFINITE)
                .setAction("OK", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });

        snackbar.setActionTextColor(getResources().getColor(R.color.colorSnackbarButtonText));
        snackbar.show();

    }


    public void showDialog(){
        progressIndicator.showProgress(LoginWithUserIDActivity.this);
    }

    /**
     * The null check lets this be called from any callback, including ones that may run before
     * initializeComponents has set the field.
     */
    public void dismissDialog(){
        if(progressIndicator!=null)
            progressIndicator.hideProgress();
    }


    /**
     * Reacts only to the forgot-password request code with RESULT_OK. It shows the email-sent
     * message when the MESSAGE extra equals "Success", ignoring case.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == LOGIN_TO_FORGOTPASSWORDACTIVITY){
            if(resultCode == RESULT_OK){
                Bundle resultBundle = data.getExtras();
                if(resultBundle != null) {
                    String strStringResult = resultBundle.getString("MESSAGE");
                    if(strStringResult != null && strStringResult.equalsIgnoreCase("Success")){
                        showSnackbarErrorMsg( getResources().getString(R.string.forgot_emailsent));
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(LoginWithUserIDActivity.this,LoginActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    /**
     * Makes the login button clickable again after the blocked dialog is dismissed. Nothing in
     * this activity makes it unclickable.
     */
    @Override
    public void onBlockedDialogCancelClick(String strFlag) {
        btn_Login.setClickable(true);
    }

    @Override
    public void onBlockedDialogLogoutClick(String strFlag) {
        if(!Application.globalAccountSettings.getIsGracePeriod()) {
            prefs.edit().clear().commit();
            signOutFirebaseAccounts();
        }
    }
}
