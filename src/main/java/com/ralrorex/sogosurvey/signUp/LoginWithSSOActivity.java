/*
 * Signs a user in through single sign-on in chained asynchronous steps: getSSOLoginURL posts the
 * entered ID and opens the returned URL in SSOValidationWebViewActivity, whose RESULT_OK makes
 * onActivityResult call login(true). A successful login either shows a GDPR dialog, whose
 * acceptance comes back through onSuccessGDPRAccepted, or goes straight to
 * parseLoginSuccessResponse. That method stores the account in the "SPConfiguration" preferences
 * and Application globals, then either calls getDashboardData or shows a blocking dialog.
 * getDashboardData fills Application's survey list and opens MainActivity, while most failures
 * sign out Firebase, Facebook and Google and show a snackbar. The public IP is fetched in the
 * background at creation and is sent only if it arrives before the login request is built.
 */
package com.ralrorex.sogosurvey.signUp;

import android.content.Context;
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
 * Acts as its own click handler for the login button and help text, receives the blocked-account
 * dialog's button callbacks and the GDPR acceptance callback, and implements the animation
 * listener with empty methods.
 */
public class LoginWithSSOActivity extends AppCompatActivity implements OnBlockedDialogEventListener, View.OnClickListener, Animation
        .AnimationListener, AcceptGDPRCompliance {

    TextView tv_LoginTitle, tv_LoginInstructions, tv_Help;
    EditText et_userID, et_emailAddress;
    Button btn_Login;
    DialogLoadingIndicator progressIndicator;
    Animation shakeAnimation;
    LinearLayout rlRootLayout;
    RelativeLayout rl_toolBarHelp;
    ImageView ivBack;
    SharedPreferences prefs;
    GoogleApiClient mGoogleApiClient;
    /**
     * Request code for ForgotPasswordActivity; onActivityResult matches on it to show the
     * email-sent snackbar.
     */
    final int LOGIN_TO_FORGOTPASSWORDACTIVITY = 100;
    /**
     * Request code for the SSO web view; a RESULT_OK under this code is what triggers the login
     * request.
     */
    final int REQUEST_CODE_SSO_VALIDATION_WEBVIEW = 101;
    /**
     * Null until parseLoginSuccessResponse copies MainCorpNo from the login response into it;
     * createJsonObjectForDashboard sends it, so the dashboard request must come after that parse.
     */
    public String strSPCorpNo;
    /**
     * ipAddress stays at its initial value until the getIPAddress callback succeeds, and
     * createJsonObjectForLogin sends whatever it holds at that moment.
     */
    private String ipAddress = "", deviceDetails = "";
    /**
     * Held as fields, not locals, so parseLoginSuccessResponse can fill them and getDashboardData
     * can later forward them to MainActivity as extras.
     */
    String msgHeader = "", message = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Device details and the IP lookup start before the views exist; the lookup is
        // asynchronous, so it runs in parallel with the user typing their ID.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_with_sso);

        deviceDetails = Commons.getDeviceDetails();
        getIPAddress();

        // initializeComponents must run first because componentEvents attaches listeners to the
        // views it looks up.
        initializeComponents();
        componentEvents();
    }


    /*Initialize Components*/
    public void initializeComponents() {
        // Private preferences file shared by the whole sign-in flow; it is written on success and
        // cleared on several failure and logout paths.
        prefs = getSharedPreferences("SPConfiguration", Context.MODE_PRIVATE);
        tv_LoginTitle = (TextView) this.findViewById(R.id.tv_loginTitle);
        tv_LoginInstructions = (TextView) this.findViewById(R.id.tv_login_instructions);
        rl_toolBarHelp = (RelativeLayout) this.findViewById(R.id.rl_headerHelp);
        tv_Help = (TextView) this.findViewById(R.id.tv_help);
        et_userID = (EditText) this.findViewById(R.id.et_userId);
        btn_Login = (Button) this.findViewById(R.id.btn_login);
        // The loading indicator comes from getInstance rather than being constructed here, and
        // showDialog and dismissDialog both go through it.
        progressIndicator = DialogLoadingIndicator.getInstance();
        // The root layout is the anchor view for every snackbar this screen shows.
        rlRootLayout = (LinearLayout) this.findViewById(R.id.ll_signupdetails);
        ivBack = (ImageView) this.findViewById(R.id.iv_back);
    }

    /*Component Events*/
    public void componentEvents() {

        // Both registrations route to this activity's onClick, which dispatches on the view id.
        btn_Login.setOnClickListener(this);
        tv_Help.setOnClickListener(this);
        // Loaded once and reused by validate each time the ID field is rejected.
        shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake);

        // The back arrow does the same as onBackPressed: it opens LoginActivity and finishes this
        // screen.
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(LoginWithSSOActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }


    /*Method : For Google Login*/
    @Override
    protected void onStart() {

        // Google sign-in options that request the email; they are only used to build the client
        // that signOutFirebaseAccounts needs for the Google sign-out call.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();

        // Disconnects any client from an earlier start before replacing it, so at most one client
        // is held after each start.
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
        // signOutFirebaseAccounts passes this client to the Google sign-out call, so that method
        // must not run before the first onStart.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
        mGoogleApiClient.connect();

        super.onStart();
    }

    /*Function:For validating components*/
    private boolean validate() {

        // The ID is trimmed first, so an entry made only of spaces counts as empty and is
        // rejected.
        if (Utils.isEmpty(et_userID.getText().toString().trim())) {
            et_userID.requestFocus();
            showSnackbarErrorMsg(getResources().getString(R.string.please_enter_sso_userID_email));
            et_userID.startAnimation(shakeAnimation);
            // Vibrates together with the shake and the snackbar, then returns false so onClick
            // stops before any network call.
            Utils.vibe(this);
            return false;
        } else {
            return true;
        }
    }

    /*Login Button click event handles here*/
    @Override
    public void onClick(View view) {

        // Dispatches by view id; ids that no case lists fall to default and do nothing.
        switch (view.getId()) {

            case R.id.btn_login:

                // Only a non-blank ID reaches step 1 of the flow.
                if (validate()) {

                    // Hides the keyboard, then starts step 1: fetching the SSO login URL.
                    Utils.hideKeyboard(view, this);

                    /*Step => 1*/
                    getSSOLoginURL();
                }
                break;
            // The result from ForgotPasswordActivity comes back in onActivityResult under
            // LOGIN_TO_FORGOTPASSWORDACTIVITY.
            case R.id.tv_forgotPassword:

                Intent forgotIntent = new Intent(this, ForgotPasswordActivity.class);
                startActivityForResult(forgotIntent, LOGIN_TO_FORGOTPASSWORDACTIVITY);
                break;

            default:
                break;
        }
    }

    /*Sign Out Firebase, Facebook and Google Accounts*/
    private void signOutFirebaseAccounts() {

        // Signs out of Firebase and Facebook first, then starts the asynchronous Google sign-out.
        FirebaseAuth.getInstance().signOut();
        LoginManager.getInstance().logOut();

        // The Google result arrives later on the callback, and the preferences are cleared only if
        // that sign-out reports success; a failed status leaves them as they were.
        Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(new ResultCallback<Status>() {
            @Override
            public void onResult(@NonNull Status status) {

                if (status.isSuccess()) {

                    prefs.edit().clear().commit();
                }
            }
        });
    }

    /**
     * The SSO URL request carries only the trimmed ID under "CorpID".
     */
    private JsonObject createJsonObjectForSSOLoginURL() {
        JsonObject responseObject = new JsonObject();

        responseObject.addProperty("CorpID", et_userID.getText().toString().trim());
        return responseObject;
    }

    /**
     * Builds the login body; isSSOValidLogin is true on the only call path shown, from the web
     * view result in onActivityResult.
     */
    private JsonObject createJsonObjectForLogin(boolean isSSOValidLogin) {

        JsonObject responseObject = new JsonObject();

        responseObject.addProperty("CorpID", et_userID.getText().toString().trim());
        // The password is sent empty because this login relies on the earlier SSO validation.
        responseObject.addProperty("Password", "");
        responseObject.addProperty("Version", "806");

        // The IP and device details come from the onCreate lookups; if the IP callback has not
        // returned yet, the initial empty value is sent.
        responseObject.addProperty("IPAddress", ipAddress);
        responseObject.addProperty("DeviceDetails", deviceDetails);
        responseObject.addProperty("isSSOValidLogin", isSSOValidLogin);

        return responseObject;
    }

    /**
     * Builds the dashboard body from state left by parseLoginSuccessResponse: strSPCorpNo and the
     * AccessToken, IsAdmin and SubCorpNo entries it commits just before calling getDashboardData.
     */
    private JsonObject createJsonObjectForDashboard() {

        JsonObject responseObject = new JsonObject();

        responseObject.addProperty("MainCorpNo", this.strSPCorpNo);
        // If no token was stored, the literal "NotFound" is sent in its place.
        responseObject.addProperty("AccessToken", prefs.getString("AccessToken", "NotFound"));
        responseObject.addProperty("IsMobileSurvey", true);
        responseObject.addProperty("FolderNo", -1);
        responseObject.addProperty("SurveyCategory", "0");

        // Missing entries fall back to isAdmin true and SubCorpNo 0.
        responseObject.addProperty("isAdmin", prefs.getBoolean("IsAdmin", true));
        responseObject.addProperty("SubCorpNo", prefs.getInt("SubCorpNo", 0));

        return responseObject;
    }

    /**
     * Shows the blocked-account dialog; its buttons call back into onBlockedDialogCancelClick and
     * onBlockedDialogLogoutClick on this activity.
     */
    private void accountBlockedDialog(String header, String message) {

        DialogAccountBlocked accountBlockedDialog = new DialogAccountBlocked(this, this, header, message);

        Window window = accountBlockedDialog.getWindow();

        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER_VERTICAL;
        // Assigning flags replaces all existing window flags with FLAG_DIM_BEHIND alone, and the
        // dim of 1.0 set here is lowered to 0.6 further down.
        wlp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        wlp.dimAmount = 1.0f;
        window.setAttributes(wlp);

        // Neither an outside touch nor Back closes the dialog, so the user has to choose one of
        // its buttons.
        accountBlockedDialog.setCanceledOnTouchOutside(false);
        accountBlockedDialog.setCancelable(false);
        accountBlockedDialog.getWindow().setDimAmount((float) 0.6);
        accountBlockedDialog.show();
    }

    /*Dialog for showing GDRP*/
    private void showGDRPDialog(JSONObject responseObject, String title, String msg, String gcid) {

        // The full login response goes to the dialog so that acceptance can hand it back through
        // onSuccessGDPRAccepted.
        DialogGDPRAlert acceptGDPRAlert = new DialogGDPRAlert(this, this, responseObject, title, msg, gcid);

        Window window = acceptGDPRAlert.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER_VERTICAL;
        wlp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        wlp.dimAmount = 1.0f;
        window.setAttributes(wlp);

        // As with the blocked dialog, the GDPR dialog can only be left through its own buttons.
        acceptGDPRAlert.setCanceledOnTouchOutside(false);
        acceptGDPRAlert.setCancelable(false);
        acceptGDPRAlert.getWindow().setDimAmount((float) 0.6);
        acceptGDPRAlert.show();
    }

    /**
     * Continues with the same login response, so an account that accepts GDPR follows the same
     * path as an already compliant one.
     */
    @Override
    public void onSuccessGDPRAccepted(JSONObject responseObject) {

        parseLoginSuccessResponse(responseObject);
    }

    /**
     * Makes the login button clickable again after the blocked dialog is cancelled.
     */
    @Override
    public void onBlockedDialogCancelClick(String header) {

        btn_Login.setClickable(true);
    }

    /**
     * Logout only acts when the global account settings say the account is not in a grace period;
     * otherwise nothing happens here.
     */
    @Override
    public void onBlockedDialogLogoutClick(String header) {

        // globalAccountSettings is filled by parseLoginSuccessResponse, which runs before either
        // call site of accountBlockedDialog in that method.
        if (!Application.globalAccountSettings.getIsGracePeriod()) {

            // Clears the preferences right away, then signs out of Firebase, Facebook and Google.
            prefs.edit().clear().commit();
            signOutFirebaseAccounts();
        }
    }

    public void getIPAddress() {

        try {

            // Builds a separate Retrofit instance with IPService's base URL and a Gson converter,
            // independent of RetroClient.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(IPService.baseUrl())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            // Here we are calling the method getMyIp from our interface
            IPService ipService = retrofit.create(IPService.class);
            // enqueue runs the request off the main thread and delivers the result later through
            // the callback.
            Call<IPAddress> call = ipService.getMyIp();
            call.enqueue(new Callback<IPAddress>() {
                @Override
                public void onResponse(Call<IPAddress> call, Response<IPAddress> response) {
                    // We get the IP from the POJO class
                    IPAddress ip = response.body();
                    // A missing body, for example on a non-2xx response, leaves ipAddress
                    // unchanged.
                    if (ip != null) {
                        ipAddress = ip.ip;
                    }
                }

                // A failed lookup is only logged, and login still goes ahead with the current
                // ipAddress.
                @Override
                public void onFailure(Call<IPAddress> call, Throwable t) {

                    // Any error is displayed in the log
                    t.printStackTrace();
                }
            });
        } catch (Exception e) {

            // Exceptions thrown while building the request are only logged.
            e.printStackTrace();
        }
    }

    /**
     * Turns a successful login response into stored session state, then picks the next step from
     * the hibernate type, the grace period and the message header.
     */
    private void parseLoginSuccessResponse(JSONObject responseObject) {

        try {

            // getString, getInt and getBoolean throw when a key is missing, so one absent required
            // field sends the whole parse to the catch block, which signs out and shows an error.
            String accessToken = responseObject.getString("AccessToken");
            int accountType = responseObject.getInt("AccountType");
            String mainCorpNo = responseObject.getString("MainCorpNo");
            String corpID = responseObject.getString("CorpID");
            String emailID = responseObject.getString("EmailID");
            String firstName = responseObject.getString("FirstName");
            String lastName = responseObject.getString("LastName");
            String hibernateType = responseObject.getString("Hibernate");
            boolean isGracePeriod = responseObject.getBoolean("IsGracePeriod");
            boolean isTrial = responseObject.getBoolean("IsTrial");

            // The header and message are stored in fields so the branch below and getDashboardData
            // can both use them.
            msgHeader = responseObject.getString("MessageHeader");
            message = responseObject.getString("Message");

            // optInt and optBoolean return 0 or false for missing keys instead of throwing, so
            // these fields are optional.
            int maxQuestionAllowed = responseObject.optInt("MaxQuestionsAllowed");
            int maxSurveysAllowed = responseObject.optInt("MaxSurveysAllowed");

            boolean isAdmin = responseObject.getBoolean("isAdmin");
            boolean isAllowCreateNewSurvey = responseObject.getBoolean("AllowCreateNewSurvey");
            int subCorpNo = responseObject.getInt("SubCorpNo");

            boolean isMySm = responseObject.optBoolean("isMySm");
            boolean isMyDm = responseObject.optBoolean("isMyDm");
            boolean isMyRm = responseObject.optBoolean("isMyRm");

            // Must be set before getDashboardData builds its request body from it.
            strSPCorpNo = mainCorpNo;
            // commit writes synchronously, so createJsonObjectForDashboard reads the new
            // AccessToken, IsAdmin and SubCorpNo values in the calls just below.
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("IsUserLoggedIn", true);
            editor.putString("MainCorpNo", mainCorpNo);
            editor.putString("CorpId", corpID);
            editor.putString("AccessToken", accessToken);
            editor.putString("EmailID", emailID);
            // An SSO session is stored with an empty password and the social media type "SSO".
            editor.putString("Password", "");
            editor.putString("SocialMediaType", "SSO");
            editor.putString("HibernateType", hibernateType);

            editor.putBoolean("IsAdmin", isAdmin);
            editor.putBoolean("IsAllowCreateNewSurvey", isAllowCreateNewSurvey);
            editor.putInt("SubCorpNo", subCorpNo);

            // The isMySm, isMyDm and isMyRm flags are stored under the IsAccountDesign,
            // IsAccountDistribute and IsAccountReport keys.
            editor.putBoolean("IsAccountDesign", isMySm);
            editor.putBoolean("IsAccountDistribute", isMyDm);
            editor.putBoolean("IsAccountReport", isMyRm);
            editor.commit();

            //Assign to Global variable
            Application.globalAccountSettings.setAccountType(accountType);
            // These globals are what onBlockedDialogLogoutClick later checks through
            // getIsGracePeriod.
            Application.globalAccountSettings.setMainCorpNo(mainCorpNo);
            Application.globalAccountSettings.setCorpID(corpID);
            Application.globalAccountSettings.setHibernate(hibernateType);
            Application.globalAccountSettings.setIsGracePeriod(isGracePeriod);
            Application.globalAccountSettings.setIsTrial(isTrial);
            Application.globalAccountSettings.setMaxQuestionsAllowed(maxQuestionAllowed);
            Application.globalAccountSettings.setMaxSurveysAllowed(maxSurveysAllowed);

            //Create user profile data
            UserProfile userProfile = new UserProfile();
            // The display name is the first and last name joined with one space.
            userProfile.setName(firstName + " " + lastName);
            userProfile.setCorpID(corpID);
            userProfile.setEmailID(emailID);
            userProfile.setIsSocialMediaLoggedIn(false);

            // Held in memory only; getDashboardData later adds the survey counts to this same
            // object.
            Application.userProfileData = userProfile;   //Saved to memory

            // Branch order matters: "Deep_Freez" is tested first, so it blocks even in a grace
            // period. "Design" or "Report" go on to the dashboard whatever the header says. Next a
            // grace period continues, then an empty header. For example, any other type with no
            // grace period and header "  " trims to empty and continues, while the same case with
            // a non-empty header is blocked.
            if (hibernateType.equalsIgnoreCase("Deep_Freez")) {

                // Dashboard branches leave the loading indicator showing for getDashboardData to
                // hide; blocking branches hide it before showing the dialog.
                dismissDialog();

                accountBlockedDialog(msgHeader, message);
            } else if (hibernateType.equalsIgnoreCase("Design")) {

                getDashboardData();

            } else if (hibernateType.equalsIgnoreCase("Report")) {

                getDashboardData();
            } else if (isGracePeriod) {

                getDashboardData();
            } else if (msgHeader.trim().equalsIgnoreCase("")) {

                getDashboardData();
            } else {

                dismissDialog();

                // Only this final blocking branch clears the saved preferences; the "Deep_Freez"
                // branch keeps them.
                prefs.edit().clear().apply();

                accountBlockedDialog(msgHeader, message);
            }
        } catch (Exception e) {

            // Any parse failure undoes the sign-in: it hides the indicator, signs out and shows a
            // generic error.
            e.printStackTrace();
            dismissDialog();
            signOutFirebaseAccounts();
            showSnackbarErrorMsg(getResources().getString(R.string.something_went_wrong));
        }
    }


    /*-----------------------------------
    - Method for getting SSO Login URL
    ------------------------------------*/
    private void getSSOLoginURL() {

        // Without a connection no request is made; the accounts are signed out and an indefinite
        // snackbar offers RETRY, which calls this method again.
        if (InternetConnection.checkConnection(getApplicationContext())) {

            showDialog();

            // The request body is built from the ID field when the call is made, so a retry uses
            // whatever is in the field then.
            Call<ResponseBody> loginService = RetroClient.getApiService(this).getSSOLoginURL(createJsonObjectForSSOLoginURL());
            loginService.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                    try {
                        response.code();

                        if (response.isSuccessful()) {

                            // The body stream is read once into a string and parsed as JSON; a
                            // missing "Status" key throws into the catch below.
                            String responseString = response.body().string();
                            JSONObject responseObject = new JSONObject(responseString);
                            String responseStatus = responseObject.getString("Status");

                            if (responseStatus.equalsIgnoreCase("Success")) {

                                // optString returns an empty string when the key is missing, and
                                // the web view is still opened with that value.
                                String ssoLoginUrl = responseObject.optString("SSOLoginURL");

                                /*1. Open a webview and pass ssoLoginUrl parameter*/
                                Intent ssoValidationIntent = new Intent(LoginWithSSOActivity.this, SSOValidationWebViewActivity.class);
                                ssoValidationIntent.putExtra("SSOLoginURL", ssoLoginUrl);
                                // The web view reports back to onActivityResult, where only
                                // RESULT_OK goes on to login.
                                startActivityForResult(ssoValidationIntent, REQUEST_CODE_SSO_VALIDATION_WEBVIEW);
                            } else if (responseStatus.equalsIgnoreCase("Invalid AccessToken")) {

                                // Every non-success status signs out before showing its message.
                                signOutFirebaseAccounts();

                                showSnackbarErrorMsg(getResources().getString(R.string.invalid_access_token));
                            } else if (responseStatus.equalsIgnoreCase("Error")) {

                                String message = responseObject.getString("Message");

                                signOutFirebaseAccounts();

                                showSnackbarErrorMsg(message);
                            } else {

                                signOutFirebaseAccounts();

                                // Any status not listed above falls through to this generic
                                // message.
                                showSnackbarErrorMsg("Unmatched response, Please try again.");
                            }
                        } else {

                            // A non-2xx HTTP response gets the generic error and a sign-out.
                            signOutFirebaseAccounts();
                            showSnackbarErrorMsg(getResources().getString(R.string.something_went_wrong));
                        }
                    } catch (Exception e) {

                        signOutFirebaseAccounts();
                        showSnackbarErrorMsg(getResources().getString(R.string.something_went_wrong));
                        e.printStackTrace();
                    }

                    // Runs after every branch, including the catch, so the indicator is hidden
                    // before the web view returns a result.
                    dismissDialog();
                }

                // Network-level failure: hide the indicator, sign out and show the connection-lost
                // message; the nested try keeps errors here from escaping the callback.
                @Override
                public void onFailure(Call<ResponseBody> call, Throwable e) {

                    try {
                        dismissDialog();

                        signOutFirebaseAccounts();

                        showSnackbarErrorMsg(getResources().getString(R.string.server_conn_lost));
                        Log.e("Error onFailure : ", e.toString());
                        e.printStackTrace();

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        } else {

            // Same offline handling as getSSOLoginURL; the RETRY action repeats the login with the
            // same isSSOValidLogin value.
            signOutFirebaseAccounts();

            Snackbar.make(rlRootLayout, getResources().getString(R.string.no_internet), Snackbar.LENGTH_INDEFINITE)
                    .setAction("RETRY", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            getSSOLoginURL();
                        }
                    })
                    .setActionTextColor(getResources().getColor(R.color.colorSnackbarButtonText))
                    .show();
        }
    }


    /*-----------------------------------
    - Method for Login
    ------------------------------------*/
    private void login(boolean isSSOValidLogin) {

        // Step 2, run after the SSO web view succeeds: posts the login body and routes on the
        // returned "Status" string.
        if (InternetConnection.checkConnection(getApplicationContext())) {

            showDialog();

            Call<ResponseBody> loginService = RetroClient.getApiService(this).login(createJsonObjectForLogin(isSSOValidLogin));
            loginService.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                    try {
                        response.code();

                        if (response.isSuccessful()) {

                            String responseString = response.body().string();
                            JSONObject responseObject = new JSONObject(responseString);
                            String responseStatus = responseObject.getString("Status");

                            if (responseStatus.equalsIgnoreCase("Success")) {

                                // optBoolean gives false when "isGDPRCompliant" is missing, so a
                                // response without that key shows the GDPR dialog; when it is
                                // true, parseLoginSuccessResponse runs at once.
                                boolean isGDPRCompliant = responseObject.optBoolean("isGDPRCompliant");

                                if (!isGDPRCompliant) {    // GDPR compliance has to be accepted first

                                    String gcid = responseObject.optString("GCID");
                                    String gdprPopUpTitle = responseObject.optString("GDPRPopUpTitle");
                                    String gdprPopUpMsg = responseObject.optString("GDPRPopUpMsg");

                                    String access_token = responseObject.optString("AccessToken");
                                    String mainCorpNo = responseObject.optString("MainCorpNo");

                                    // Token and corp number are saved before the dialog because
                                    // accepting GDPR skips this method and goes straight to
                                    // parseLoginSuccessResponse.
                                    SharedPreferences.Editor editor = prefs.edit();
                                    editor.putString("AccessToken", access_token);
                                    editor.putString("MainCorpNo", mainCorpNo); //Save Access Token and CorpNo to proceed to Dashboard
                                    editor.commit();

                                    // The indicator is hidden while the GDPR dialog waits for the
                                    // user.
                                    dismissDialog();

                                    showGDRPDialog(responseObject, gdprPopUpTitle, gdprPopUpMsg, gcid);
                                } else {

                                    // means you can proceed to dashboard
                                    parseLoginSuccessResponse(responseObject);
                                }

                            } else if (responseStatus.equalsIgnoreCase("LoginFailed")) {

                                // A failed login hides the indicator, signs out and clears the
                                // preferences before telling the user.
                                dismissDialog();

                                signOutFirebaseAccounts();

                                String message = responseObject.getString("Message");
                                String msgHeader = responseObject.getString("MessageHeader");

                                prefs.edit().clear().apply();

                                // A blank or whitespace-only header gets a plain snackbar; any
                                // other header gets the modal blocked-account dialog.
                                if (msgHeader.trim().equalsIgnoreCase("")) {
                                    showSnackbarErrorMsg(message);
                                } else {
                                    accountBlockedDialog(msgHeader, message);
                                }
                            } else if (responseStatus.equalsIgnoreCase("Invalid AccessToken")) {

                                // Token rejection uses the app's own string, not the server
                                // message.
                                dismissDialog();

                                signOutFirebaseAccounts();

                                showSnackbarErrorMsg(getResources().getString(R.string.invalid_access_token));
                            } else if (responseStatus.equalsIgnoreCase("Error")) {

                                // The server "Message" is required here; if it is missing,
                                // getString throws and the catch shows the generic error instead.
                                String message = responseObject.getString("Message");

                                dismissDialog();

                                signOutFirebaseAccounts();

                                showSnackbarErrorMsg(message);
                            } else if (responseStatus.equalsIgnoreCase("InvalidDomain")) {

                                dismissDialog();

                                signOutFirebaseAccounts();

                                // optString yields an empty string for a missing "Message", and an
                                // empty or null value falls back to the generic unmatched-response
                                // text.
                                String message = responseObject.optString("Message");
                                if (message == null || message.isEmpty()) {

                                    showSnackbarErrorMsg("Unmatched response, Please try again.");
                                } else {

                                    showSnackbarErrorMsg(message);
                                }
                            } else {

                                // Unknown statuses are handled like errors: hide the indicator,
                                // sign out and show the generic message.
                                dismissDialog();

                                signOutFirebaseAccounts();

                                showSnackbarErrorMsg("Unmatched response, Please try again.");
                            }
                        } else {

                            // A non-2xx HTTP status gets the generic error and a sign-out.
                            dismissDialog();

                            signOutFirebaseAccounts();
                            showSnackbarErrorMsg(getResources().getString(R.string.something_went_wrong));
                        }
                    } catch (Exception e) {

                        // A JSON or I/O problem while reading the response is treated like a
                        // server error.
                        dismissDialog();

                        signOutFirebaseAccounts();
                        showSnackbarErrorMsg(getResources().getString(R.string.something_went_wrong));
                        e.printStackTrace();
                    }
                }

                // Connection failure: the nested try keeps a failure while cleaning up from
                // escaping the callback.
                @Override
                public void onFailure(Call<ResponseBody> call, Throwable e) {

                    try {
                        dismissDialog();

                        signOutFirebaseAccounts();

                        showSnackbarErrorMsg(getResources().getString(R.string.server_conn_lost));
                        Log.e("Error onFailure : ", e.toString());
                        e.printStackTrace();

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        } else {

            // Offline: sign out and show a persistent snackbar whose RETRY repeats the login.
            signOutFirebaseAccounts();

            Snackbar.make(rlRootLayout, getResources().getString(R.string.no_internet), Snackbar.LENGTH_INDEFINITE)
                    .setAction("RETRY", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // Captures the same isSSOValidLogin flag the first attempt used.
                            login(isSSOValidLogin);
                        }
                    })
                    .setActionTextColor(getResources().getColor(R.color.colorSnackbarButtonText))
                    .show();
        }
    }

    /**
     * Method: Dashboard Data
     */
    private void getDashboardData() {
        // Step 3: loads the survey list and dashboard totals. It does not show the indicator
        // itself; it relies on the one left showing by the login path and hides it when done.
        if (InternetConnection.checkConnection(getApplicationContext())) {

            // The body comes from createJsonObjectForDashboard, which needs strSPCorpNo and the
            // preferences written by parseLoginSuccessResponse.
            Call<ResponseBody> dashboardCall = RetroClient.getApiService(this).getDashboardData(createJsonObjectForDashboard());
            dashboardCall.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                    try {
                        response.code();

                        if (response.isSuccessful()) {

                            String responseString = response.body().string();
                            JSONObject responseObject = new JSONObject(responseString);
                            String responseStatus = responseObject.getString("Status");

                            if (responseStatus.equalsIgnoreCase("Success")) {

                                // "Data" must be a JSON array; if it is missing or of another
                                // type, the call ends in the catch block.
                                JSONArray surveysArray = responseObject.getJSONArray("Data");

                                // An empty array stores SurveyAvailable as false.
                                boolean surveyAvailable = surveysArray.length() > 0;

                                //Account settings...
                                int responseCountCorp = responseObject.optInt("ResponseCountCorp");
                                // optInt and optBoolean default missing account values to 0 and
                                // false.
                                boolean isLimitExhausted = responseObject.optBoolean("AcntTotalRespLimitExhausted");

                                // Dashboard data...
                                int totalSurveyCount = responseObject.optInt("TotalSurveyCount");
                                int totalSurveyPublished = responseObject.optInt("TotalSurveyPublished");
                                int totalResponses = responseObject.optInt("TotalResponses");

                                // Adds the totals to the profile object that
                                // parseLoginSuccessResponse placed in Application.userProfileData.
                                Application.userProfileData.setProjectsCreated(totalSurveyCount);
                                Application.userProfileData.setProjectsPublished(totalSurveyPublished);
                                Application.userProfileData.setProjectResponseReceived(totalResponses);

                                // Resets the global survey state before refilling it, so a
                                // repeated dashboard load does not add the same surveys twice.
                                Application.mySurveyObject = new SurveyObject();
                                Application.mySurveyQuestionList.clear();
                                Application.myAllSurveyData.clear();

                                SharedPreferences.Editor editor = prefs.edit();

                                // Counts below 500 are stored as 0; for example, 499 stores 0,
                                // while 500 and 1200 are stored unchanged.
                                if (responseCountCorp >= 500) {
                                    editor.putInt("TotalResponseCount", responseCountCorp);
                                } else {
                                    editor.putInt("TotalResponseCount", 0);
                                }
                                editor.putBoolean("ResponseLimitReached", isLimitExhausted);
                                editor.putBoolean("SurveyAvailable", surveyAvailable);
                                // Committed synchronously before MainActivity is started below.
                                editor.commit();

                                // Each survey becomes one SurveyObject appended in array order;
                                // the counter passed is i + 1, so the first survey gets 1.
                                for (int i = 0; i < surveysArray.length(); i++) {

                                    JSONObject activeSurveyObject = surveysArray.getJSONObject(i);

                                    boolean isImageInSurvey = activeSurveyObject.optBoolean("isimageinsurvey");
                                    // These fields use getString, so one survey missing any of
                                    // them aborts the whole load through the catch, and nothing
                                    // after it is navigated to.
                                    String surveyMainUrl = activeSurveyObject.getString("MainURL");
                                    String surveyPreviewUrl = activeSurveyObject.getString("PreviewURL");
                                    String surveyResponseCount = activeSurveyObject.getString("ResponseCount");
                                    String surveyName = activeSurveyObject.getString("STitle");
                                    String surveyTempId = activeSurveyObject.getString("TemplateID");
                                    String surveyZarcaId = activeSurveyObject.getString("ZarcaID");
                                    // The flags are read as strings and parsed, so only "true" in
                                    // any letter case gives true and every other value gives
                                    // false.
                                    boolean surveyExpired = Boolean.parseBoolean(activeSurveyObject.getString("IsExpired"));
                                    boolean showResults = Boolean.parseBoolean(activeSurveyObject.getString("IsShowResult"));
                                    String quesOrder = activeSurveyObject.getString("QuesSequence");
                                    String redirectUrl = activeSurveyObject.getString("RedirectURL");
                                    String thankYouMsg = activeSurveyObject.getString("ThankYouMsg");

                                    String surveyCategory = activeSurveyObject.getString("SurveyCategory");
                                    String surveyCreatedDate = activeSurveyObject.getString("CreatedDate");
                                    String surveyPublishedDate = activeSurveyObject.getString("PublishedDate");
                                    String surveyExpiredDate = activeSurveyObject.getString("ExpiredDate");
                                    String surveyCompletionTime = activeSurveyObject.getString("SurveyCompletionTime");
                                    String lastResponseDate = activeSurveyObject.getString("LastResponseDate");
                                    String lastModifiedDate = activeSurveyObject.getString("LastEditDate");
                                    String totalQuestionCount = activeSurveyObject.getString("TotalQuestions");

                                    // The Allow flags are optional and default to false when
                                    // missing.
                                    boolean isDesignAllowSM = activeSurveyObject.optBoolean("AllowSM");
                                    boolean isDistributeAllowDM = activeSurveyObject.optBoolean("AllowDM");
                                    boolean isReportRM = activeSurveyObject.optBoolean("AllowRM");
                                    boolean isShowWorkFlowMsg = activeSurveyObject.optBoolean("ShowWorkFlowMsg");

                                    // Expired surveys are always treated as active
                                    boolean isActive = surveyExpired ? true : Boolean.parseBoolean(activeSurveyObject.getString("IsActive"));

                                    saveSurveyNameToDB(surveyZarcaId, surveyName, surveyPreviewUrl,
                                            surveyMainUrl, surveyResponseCount, surveyTempId, showResults, surveyExpired, quesOrder, redirectUrl,
                                            thankYouMsg, (i + 1), isActive, surveyCategory, surveyCreatedDate,
                                            surveyPublishedDate, surveyExpiredDate, surveyCompletionTime, lastResponseDate, lastModifiedDate,
                                            totalQuestionCount, isImageInSurvey, isDesignAllowSM, isDistributeAllowDM, isReportRM, isShowWorkFlowMsg);
                                }

                                // Sets the global origin flag before MainActivity is launched.
                                Application.flagActivityFrom = "SplashActivity";

                                //Navigate to welcome activity.
                                Intent intent = new Intent(LoginWithSSOActivity.this, MainActivity.class);
                                // Forwards the header and message saved by
                                // parseLoginSuccessResponse to MainActivity.
                                Bundle mBundle = new Bundle();
                                mBundle.putString("msgHeader", msgHeader);
                                mBundle.putString("message", message);
                                intent.putExtras(mBundle);
                                startActivity(intent);

                                // Finishes this screen so Back from MainActivity does not return
                                // to it.
                                finish();
                            } else if (responseStatus.equalsIgnoreCase("Invalid AccessToken")) {
                                // Non-success statuses here only show a message; unlike the login
                                // step, they do not sign out.
                                showSnackbarErrorMsg(getResources().getString(R.string.invalid_access_token));
                            } else if (responseStatus.equalsIgnoreCase("Error")) {
                                // Error and unknown statuses use a persistent snackbar with an OK
                                // button.
                                showSnackbarErrorMsgWithButton("Error response from server");
                            } else {

                                // Any status that is not Success, Invalid AccessToken or Error
                                // ends here.
                                showSnackbarErrorMsgWithButton("Unmatched response, Please try again.");
                            }
                        } else {

                            showSnackbarErrorMsg(getResources().getString(R.string.something_went_wrong));
                        }
                        // The indicator is hidden on every branch that does not throw; the catch
                        // hides it on its own.
                        dismissDialog();

                    } catch (Exception e) {
                        // A parse error anywhere in the survey loop lands here, after some surveys
                        // may already have been added to the global list.
                        dismissDialog();
                        showSnackbarErrorMsg(getResources().getString(R.string.something_went_wrong));
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable e) {

                    // Connection failure hides the indicator left from login and reports the lost
                    // connection without signing out.
                    dismissDialog();
                    showSnackbarErrorMsg(getResources().getString(R.string.server_conn_lost));
                    Log.e("Error onFailure : ", e.toString());
                    e.printStackTrace();
                }
            });

        } else {
            // Offline: hide the indicator inherited from login, then offer RETRY, which calls this
            // method again.
            dismissDialog();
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

    /**
     * Builds a SurveyObject from the parsed fields and appends it to Application.myAllSurveyData;
     * the list is in memory and nothing is written elsewhere here.
     */
    private void saveSurveyNameToDB(String zarcaId, String surveyName, String surveyPreviewUrl,
                                    String surveyMainUrl, String surveyResponseCount, String surveyTempId,
                                    boolean showResults, boolean isExpireSurvey, String quesOrder, String redirectUrl, String thankYouMsg, int cntr,
                                    boolean isSurveyActive, String surveyCategory, String surveyCreatedDate, String surveyPublishedDate,
                                    String surveyExpiredDate, String surveyCompletionTime, String lastResponseDate, String lastModifiedDate, String totalQuestionCount,
                                    boolean isImageInSurvey, boolean isDesignAllowSM, boolean isDistributeAllowDM, boolean isReportRM,
                                    boolean isShowWorkFlowMsg) {

        // Each call creates a new object, so entries in the global list are never shared.
        SurveyObject surveyObject = new SurveyObject();
        surveyObject.setZarcaId(zarcaId);
        surveyObject.setSurveyName(surveyName);
        surveyObject.setSurveyPreviewUrl(surveyPreviewUrl);
        surveyObject.setSurveyMainUrl(surveyMainUrl);
        surveyObject.setSurveyResponseCount(surveyResponseCount);
        surveyObject.setSurveyTempId(surveyTempId);
        surveyObject.setShowResults(showResults);
        surveyObject.setExpireSurvey(isExpireSurvey);
        surveyObject.setQuesOrder(quesOrder);
        surveyObject.setRedirectUrl(redirectUrl);
        surveyObject.setThankYouMsg(thankYouMsg);
        surveyObject.setIsActive(isSurveyActive);
        surveyObject.setSurveyCategory(surveyCategory);
        surveyObject.setCreatedDate(surveyCreatedDate);
        surveyObject.setPublishedDate(surveyPublishedDate);
        surveyObject.setExpiredDate(surveyExpiredDate);
        surveyObject.setCompletionTime(surveyCompletionTime);
        surveyObject.setLastResponseDate(lastResponseDate);
        surveyObject.setLastModifiedDate(lastModifiedDate);
        surveyObject.setTotalQuestionCount(totalQuestionCount);
        surveyObject.setImageInSurvey(isImageInSurvey);

        surveyObject.setIsDesignAllowSM(isDesignAllowSM);
        surveyObject.setIsDistributeAllowDM(isDistributeAllowDM);
        surveyObject.setIsReportRM(isReportRM);
        surveyObject.setIsShowWorkFlowMsg(isShowWorkFlowMsg);

        // The list was cleared at the start of getDashboardData, so after the loop it holds
        // exactly the surveys from this response.
        Application.myAllSurveyData.add(surveyObject);
    }


    /*Show snackbar message*/
    public void showSnackbarErrorMsg(String errorMsg) {
        // Short-lived message anchored to the root layout.
        Snackbar.make(rlRootLayout, errorMsg, Snackbar.LENGTH_LONG).show();
    }


    /*Show snackbar message & button*/
    public void showSnackbarErrorMsgWithButton(String errorMsg) {

        // Stays visible until the user taps OK; the empty click handler only exists to show the
        // button, and Snackbar itself dismisses on the action tap.
        Snackbar.make(rlRootLayout, errorMsg, Snackbar.LENGTH_INDEFINITE)
                .setAction("OK", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                })
                .setActionTextColor(getResources().getColor(R.color.colorSnackbarButtonText))
                .show();
    }

    /*Method for displaying progress indicator dialog.*/
    public void showDialog() {
        // Uses the shared indicator instance with this activity as its host.
        progressIndicator.showProgress(this);
    }

    /*Method for dismissing progress indicator dialog.*/
    public void dismissDialog() {
        // Null check so the call is harmless before initializeComponents has set the indicator.
        if (progressIndicator != null) {
            progressIndicator.hideProgress();
        }
    }

    /**
     * Handles returns from both screens this activity starts for a result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case LOGIN_TO_FORGOTPASSWORDACTIVITY:
                if (resultCode == RESULT_OK) {
                    // getExtras is called on data without a null check, inside a RESULT_OK result.
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        String msg = bundle.getString("MESSAGE");
                        // The email-sent snackbar appears only when the returned "MESSAGE" equals
                        // "Success", ignoring case.
                        if (msg != null && msg.equalsIgnoreCase("Success"))
                            showSnackbarErrorMsg(getResources().getString(R.string.forgot_emailsent));
                    }
                }
                break;

            case REQUEST_CODE_SSO_VALIDATION_WEBVIEW:
                // Only a successful SSO validation moves on to login; any other result leaves the
                // user on this screen with no message.
                if (resultCode == RESULT_OK) {

                    // Marks the login request as coming from a validated SSO session.
                    boolean isSSOValidLogin = true;
                    login(isSSOValidLogin);
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The default Back handling finishes this activity, and LoginActivity is then opened in
        // its place.
        super.onBackPressed();

        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * The animation callbacks are required by the interface and do nothing.
     */
    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
