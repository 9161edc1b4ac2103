/*
 * Runs the sign-up screen where a new user enters first name, last name, user ID, email and
 * password. The form is checked field by field, then posted through RetroClient. A successful
 * sign-up stores the returned account details in the "SPConfiguration" preferences and in the
 * static state on Application, then chains a dashboard request. That request rebuilds the
 * in-memory survey list and opens MainActivity. Failure statuses dismiss the loading dialog and
 * show a snackbar or the account-exists dialog, and many of them also sign out the Firebase,
 * Facebook and Google sessions. A public IP lookup starts at creation and feeds the sign-up
 * payload if it has finished by then.
 */
package com.ralrorex.sogosurvey.signUp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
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
import android.widget.Scroller;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.FirebaseAuth;
import com.google.gson.JsonObject;
import com.ralrorex.sogosurvey.R;
import com.ralrorex.sogosurvey.customDialogs.DialogAccountBlocked;
import com.ralrorex.sogosurvey.customDialogs.DialogLoadingIndicator;
import com.ralrorex.sogosurvey.customDialogs.DialogSignUpAccountAlreadyExist;
import com.ralrorex.sogosurvey.main.MainActivity;
import com.ralrorex.sogosurvey.objects.SurveyObject;
import com.ralrorex.sogosurvey.objects.UserProfile;
import com.ralrorex.sogosurvey.service.retrofit.RetroClient;
import com.ralrorex.sogosurvey.utils.Application;
import com.ralrorex.sogosurvey.utils.IPAddress;
import com.ralrorex.sogosurvey.utils.IPService;
import com.ralrorex.sogosurvey.utils.InternetConnection;
import com.ralrorex.sogosurvey.utils.OnBlockedDialogEventListener;
import com.ralrorex.sogosurvey.utils.OnLoginDialogEventListener;
import com.ralrorex.sogosurvey.utils.Utils;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class SignupWithUserIDActivity extends AppCompatActivity implements View.OnClickListener, Animation.AnimationListener, OnLoginDialogEventListener, OnBlockedDialogEventListener {

    // Private Variables...
    private String email, fname, lname, ipAddress = "";
    /**
     * Set to true only when sign-up reports that the email already exists and the server's
     * SocialMediaType is "NA". It is reset in onLoginDialogCancelClick.
     */
    Boolean alreadySignedUpwithUserID = false;

    // Public Variables...
    public String strSPCorpNo;

    // Firebase auth components...
    FirebaseAuth mAuth;

    // Shared Preferences...
    SharedPreferences prefs, prefsIntro;

    // Layout components...
    EditText et_Fname, et_Lname, et_userID, et_emailAddress, et_password;
    Button btn_SignUP;

    // Loading indicator...
    DialogLoadingIndicator progressIndicator;

    // TextView...
    TextView tv_Terms_Privacy,  tv_SignupTitle, tv_SignupInstructions;
    LinearLayout rlRootLayout;
    RelativeLayout rl_toolBarHelp;
    /**
     * Loaded in componentEvents and played by validate and by the user-ID-exists branch of signUp.
     * componentEvents must therefore run before the first click.
     */
    Animation shakeAnimation;

    /**
     * selectedModeForSignUp receives the server's SocialMediaType when sign-up reports that the
     * email is already registered.
     */
    String selectedModeForSignUp = "", msgHeader = "", message = "";
    GoogleSignInClient mGoogleSignInClient;
    /**
     * Rebuilt on every onStart and used by signOutFirebaseAccounts for the Google sign-out, so
     * sign-out relies on onStart having run.
     */
    GoogleApiClient mGoogleApiClient;
    ImageView ivBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup_with_email);
        mAuth = FirebaseAuth.getInstance();
        getIPAddress();
        initializeComponents();         // Initializing the layout components ...
        componentEvents();              // Layout components events ...
    }

    /**
     * Binds the layout views and opens both preference files. It performs no network work, so it
     * is safe to call right after setContentView.
     */
    public void initializeComponents() {

        prefs = getSharedPreferences("SPConfiguration", Context.MODE_PRIVATE);
        prefsIntro = getSharedPreferences("SPIntroduction", Context.MODE_PRIVATE);

        tv_Terms_Privacy = findViewById(R.id.tv_terms_and_privacy);
        tv_SignupTitle = findViewById(R.id.tv_signupTitle);
        tv_SignupInstructions = findViewById(R.id.tv_signup_instructions);
        rl_toolBarHelp = findViewById(R.id.rl_headerHelp);

        // The null check lets a layout without the terms view pass through. Setting
        // LinkMovementMethod first makes the TextView keep its text as Spannable, and the cast on
        // the next line depends on that.
        if (tv_Terms_Privacy != null) {
            tv_Terms_Privacy.setMovementMethod(LinkMovementMethod.getInstance());
            Utils.removeUnderlines((Spannable) tv_Terms_Privacy.getText());
        }

        et_Fname = findViewById(R.id.et_Fname);
        et_Lname = findViewById(R.id.et_Lname);
        et_userID = findViewById(R.id.et_userId);
        et_emailAddress = findViewById(R.id.et_emailAddress);
        et_password = findViewById(R.id.et_password);

        btn_SignUP = findViewById(R.id.btn_signup);
        progressIndicator = DialogLoadingIndicator.getInstance();
        rlRootLayout = findViewById(R.id.ll_signupdetails);

        ivBack = findViewById(R.id.iv_back);

    }

    /**
     * Wires the submit button to this activity's onClick and gives the back arrow its own
     * listener. It also loads the shake animation that error branches reuse.
     */
    public void componentEvents() {

        shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake);

        btn_SignUP.setOnClickListener(this);

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Mirrors onBackPressed: it opens SignUpActivity explicitly and finishes this
                // screen, so this screen is not left on the back stack.
                Intent intent = new Intent(SignupWithUserIDActivity.this, SignUpActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    protected void onStart() {
        // Any client left from an earlier start is disconnected before it is replaced, so only one
        // Google client connection stays open. The new client requests the email scope, and
        // signOutFirebaseAccounts later uses it.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
        mGoogleApiClient = new GoogleApiClient.Builder(this).addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
        mGoogleApiClient.connect();

        super.onStart();
    }

    /**
     * Checks the trimmed fields in a fixed order and stops at the first failure. Each failing
     * branch focuses the field, opens the keyboard, shows a snackbar, shakes and vibrates, and
     * switches the field to single-line scrolling. Example: first name "Ann" with a last name of
     * three spaces trims the last name to empty, so the last-name branch returns false and the
     * later fields are not checked.
     */
    private boolean validate() {

        String fname = et_Fname.getText().toString().trim();
        String lname = et_Lname.getText().toString().trim();
        String userId = et_userID.getText().toString().trim();
        String emailAddress = et_emailAddress.getText().toString().trim();
        String password = et_password.getText().toString().trim();

        if (Utils.isEmpty(fname)) {
            et_Fname.requestFocus();
            Utils.showKeyboard(et_Fname, SignupWithUserIDActivity.this);
            showSnackbarErrorMsg(getResources().getString(R.string.enterFname));
            et_Fname.startAnimation(shakeAnimation);
            Utils.vibe(this);
            et_Fname.setScroller(new Scroller(this));
            et_Fname.setMaxLines(1);
            et_Fname.setVerticalScrollBarEnabled(true);
            et_Fname.setMovementMethod(new ScrollingMovementMethod());
            return false;
        } else if (Utils.isEmpty(lname)) {
            et_Lname.requestFocus();
            Utils.showKeyboard(et_Lname, SignupWithUserIDActivity.this);
            showSnackbarErrorMsg(getResources().getString(R.string.enterLname));
            et_Lname.startAnimation(shakeAnimation);
            Utils.vibe(this);
            et_Lname.setScroller(new Scroller(this));
            et_Lname.setMaxLines(1);
            et_Lname.setVerticalScrollBarEnabled(true);
            et_Lname.setMovementMethod(new ScrollingMovementMethod());
            return false;
        } else if (Utils.isEmpty(userId)) {
            et_userID.requestFocus();
            Utils.showKeyboard(et_userID, SignupWithUserIDActivity.this);
            showSnackbarErrorMsg(getResources().getString(R.string.enterUserId));
            et_userID.startAnimation(shakeAnimation);
            Utils.vibe(this);
            et_userID.setScroller(new Scroller(this));
            et_userID.setMaxLines(1);
            et_userID.setVerticalScrollBarEnabled(true);
            et_userID.setMovementMethod(new ScrollingMovementMethod());
            return false;
        } else if (userId.length() < 4 || userId.length() > 30) {
            et_userID.requestFocus();
            Utils.showKeyboard(et_userID, SignupWithUserIDActivity.this);
            showSnackbarErrorMsg(getResources().getString(R.string.userIdLengthValidation));
            et_userID.startAnimation(shakeAnimation);
            Utils.vibe(this);
            et_userID.setScroller(new Scroller(this));
            et_userID.setMaxLines(1);
            et_userID.setVerticalScrollBarEnabled(true);
            et_userID.setMovementMethod(new ScrollingMovementMethod());
            return false;
        } else if (Utils.isEmpty(emailAddress)) {
            et_emailAddress.requestFocus();
            Utils.showKeyboard(et_emailAddress, SignupWithUserIDActivity.this);
            showSnackbarErrorMsg(getResources().getString(R.string.enterEmailAddress));
            et_emailAddress.startAnimation(shakeAnimation);
            Utils.vibe(this);
            et_emailAddress.setScroller(new Scroller(this));
            et_emailAddress.setMaxLines(1);
            et_emailAddress.setVerticalScrollBarEnabled(true);
            et_emailAddress.setMovementMethod(new ScrollingMovementMethod());
            return false;
        } else if (Utils.varifyEmail(emailAddress) == false) {
            et_emailAddress.requestFocus();
            Utils.showKeyboard(et_emailAddress, SignupWithUserIDActivity.this);
            showSnackbarErrorMsg(getResources().getString(R.string.invalidEmail));
            et_emailAddress.startAnimation(shakeAnimation);
            Utils.vibe(this);
            et_emailAddress.setScroller(new Scroller(this));
            et_emailAddress.setMaxLines(1);
            et_emailAddress.setVerticalScrollBarEnabled(true);
            et_emailAddress.setMovementMethod(new ScrollingMovementMethod());
            return false;
        } else if (Utils.isEmpty(password)) {
            et_password.requestFocus();
            Utils.showKeyboard(et_password, SignupWithUserIDActivity.this);
            showSnackbarErrorMsg(getResources().getString(R.string.enterPassword));
            et_password.requestFocus();
            et_password.startAnimation(shakeAnimation);
            Utils.vibe(this);
            et_password.setScroller(new Scroller(this));
            et_password.setMaxLines(1);
            et_password.setVerticalScrollBarEnabled(true);
            et_password.setMovementMethod(new ScrollingMovementMethod());
            return false;
        } else if (Utils.passWordRegex(password) == false) {
            et_password.requestFocus();
            Utils.showKeyboard(et_password, SignupWithUserIDActivity.this);
            showSnackbarErrorMsg(getResources().getString(R.string.passwordLengthValidation));
            et_password.startAnimation(shakeAnimation);
            Utils.vibe(this);
            et_password.setScroller(new Scroller(this));
            et_password.setMaxLines(1);
            et_password.setVerticalScrollBarEnabled(true);
            et_password.setMovementMethod(new ScrollingMovementMethod());
            return false;
        }
        // Reached only when all eight checks pass. Callers may then read the fields knowing each
        // is non-empty and within these rules.
        return true;
    }

    // Click Event...
    @Override
    public void onClick(View view) {

        // Only btn_SignUP registers this activity as its click listener. The back arrow has its
        // own anonymous listener, so it never reaches this switch.
        switch (view.getId()) {

            case R.id.btn_signup:
                if (validate()) {
                    Utils.hideKeyboard(view, SignupWithUserIDActivity.this);
                    // The trimmed values are copied into fields after validation so the payload
                    // and the stored name match what was checked. User ID and password are read
                    // again from their EditTexts when the payload is built. Form sign-up passes an
                    // empty token ID.
                    fname = et_Fname.getText().toString().trim();
                    lname = et_Lname.getText().toString().trim();
                    email = et_emailAddress.getText().toString().trim();
                    signUp("");
                }
                break;
        }
    }

    /**
     * Ends the Firebase session and the Facebook login, then requests Google sign-out through
     * mGoogleApiClient. The preferences are cleared only inside the Google result callback and
     * only when it reports success. The clearing is therefore asynchronous, and callers still see
     * the old preference values right after this returns.
     */
    private void signOutFirebaseAccounts() {
        FirebaseAuth.getInstance().signOut();
        LoginManager.getInstance().logOut();
        Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(new ResultCallback<Status>() {
            @Override
            public void onResult(Status status) {
                if (status.isSuccess()) {
                    prefs.edit().clear().commit();
                }
            }
        });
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

    // Get IP address from the server...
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
                    IPAddress ipAddressObj = response.body();
                    if (ipAddressObj != null) {
                        ipAddress = ipAddressObj.ip;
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

    // Create jsonObject for signup...
    private JsonObject createJsonObjectForSocialMedia(String tokenID) {

        // The default ID is replaced only when Application.timeZoneObject exists and has a
        // non-null description. Otherwise 49 is sent as given.
        int timeZoneID = 49;
        if (Application.timeZoneObject != null) {
            if (Application.timeZoneObject.getTimeZoneDescription() != null) {
                timeZoneID = Application.timeZoneObject.getTimeZoneID();
            }
        }

        // Lead-tracking values default to empty strings when they were never stored, so the
        // payload always carries these keys.
        String strPageName = prefs.getString("PageName", "");
        String strLeadSource = prefs.getString("LeadSource", "");
        String strChannel = prefs.getString("Channel", "");
        String androidID = Utils.getAndroidID(this);

        JsonObject data = new JsonObject();

        try {
            data.addProperty("FirstName", fname);
            data.addProperty("LastName", lname);
            // CorpID carries the user ID typed in the form. It is trimmed here the same way
            // validate trimmed it.
            data.addProperty("CorpID", et_userID.getText().toString().trim());
            // Falls back to the literal "NotFound" when no IMEI number was stored in the
            // introduction preferences.
            data.addProperty("IMEI", prefsIntro.getString("IMEINo", "NotFound"));
            data.addProperty("EmailID", email);
            // The password is read from the field again, trimmed, matching the value validate
            // accepted.
            data.addProperty("Password", et_password.getText().toString().trim());
            data.addProperty("OS", "Android");
            data.addProperty("IPAddress", ipAddress);
            data.addProperty("TimezoneID", timeZoneID);
            data.addProperty("PageName", strPageName);
            data.addProperty("LeadSource", strLeadSource);
            data.addProperty("Channel", strChannel);
            data.addProperty("MobileID", androidID);
            data.addProperty("TokenId", tokenID);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    // Create jsonObject to verify the user ID...
    private JsonObject createJsonObjectVerifyUserId() {
        JsonObject json = new JsonObject();
        json.addProperty("CorpID", et_userID.getText().toString().trim());

        return json;
    }

    // Create jsonObject for getting data for dashboard...
    private JsonObject createJsonObjectForDashboard() {

        JsonObject json = new JsonObject();
        json.addProperty("MainCorpNo", strSPCorpNo);
        json.addProperty("AccessToken", prefs.getString("AccessToken", "NotFound"));
        json.addProperty("IsMobileSurvey", true);
        json.addProperty("FolderNo", -1);
        json.addProperty("SurveyCategory", "0");
        json.addProperty("isAdmin", prefs.getBoolean("IsAdmin", true));
        json.addProperty("SubCorpNo", prefs.getInt("SubCorpNo", 0));
        return json;
    }

    // Verify user id...
    private void verifyUserId() {

        if (InternetConnection.checkConnection(getApplicationContext())) {

            Call<ResponseBody> call = RetroClient.getApiService(this).verifyUserId(createJsonObjectVerifyUserId());
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        int statusCode = response.code();
                        if (response.isSuccessful()) {

                            // The response body can be read once. getString on the next lines
                            // throws when a key is missing, and the catch below handles that.
                            String strObjectToJson = response.body().string();
                            JSONObject jsonObject = new JSONObject(strObjectToJson);
                            String strStatus, strMessage;
                            strStatus = jsonObject.getString("Status");
                            strMessage = jsonObject.getString("Message");

                            if (strStatus.equalsIgnoreCase("Available")) {

                                // User ID is available, nothing to show.

                            } else if (strStatus.equalsIgnoreCase("Unavailable")) {

                                // Show the message from the server.
                                showSnackbarErrorMsg(strMessage);

                            } else if (strStatus.equalsIgnoreCase("Invalid AccessToken")) {

                                // Show message for invalid access token.
                                showSnackbarErrorMsg(getResources().getString(R.string.invalid_access_token));

                            } else if (strStatus.equalsIgnoreCase("Error")) {

                                showSnackbarErrorMsg("Response Error.");

                            } else {

                                showSnackbarErrorMsg("Unmatched response, Please try again.");
                            }

                        } else {

                            showSnackbarErrorMsg(getResources().getString(R.string.something_went_wrong));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    try {
                        showSnackbarErrorMsg(getResources().getString(R.string.server_conn_lost));
                        Log.e("Error onFailure : ", t.toString());
                        t.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            Snackbar.make(rlRootLayout, getResources().getString(R.string.no_internet), Snackbar.LENGTH_INDEFINITE)
                    .setAction("RETRY", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            verifyUserId();
                        }
                    }).setActionTextColor(getResources().getColor(R.color.colorSnackbarButtonText)).show();
        }
    }

    // Do Signup...
    private void signUp(String tokenID) {

        if (InternetConnection.checkConnection(getApplicationContext())) {

            showDialog();

            Call<ResponseBody> resultCall = RetroClient.getApiService( this).singUp(createJsonObjectForSocialMedia(tokenID));
            resultCall.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                    try {
                        int statusCode = response.code();
                        if (response.isSuccessful()) {
                            String strObjectToJson = response.body().string();
                            JSONObject jsonObject = new JSONObject(strObjectToJson);
                            String strStatus;
                            strStatus = jsonObject.getString("Status");

                            // All required fields are read before anything is stored. A missing
                            // key throws into the catch, which dismisses the dialog and signs out
                            // without having written partial preferences or globals.
                            if (strStatus.equalsIgnoreCase("Success")) {

                                String strAccessToken = jsonObject.getString("AccessToken");
                                int accountType = jsonObject.getInt("AccountType");
                                String strMainCorpNo = jsonObject.getString("MainCorpNo");
                                String strCorpID = jsonObject.getString("CorpID");
                                String strEmailID = jsonObject.getString("EmailID");
                                boolean isTrial = jsonObject.getBoolean("IsTrial");
                                int maxQuestionsAllowed = jsonObject.getInt("MaxQuestionsAllowed");
                                int maxSurveysAllowed = jsonObject.getInt("MaxSurveysAllowed");

                                // Must be set before getDashboardData, because
                                // createJsonObjectForDashboard reads it for MainCorpNo.
                                strSPCorpNo = strMainCorpNo;

                                // storing registered user profile data into Shared Preferences...
                                SharedPreferences.Editor edit = prefs.edit();
                                // commit() writes synchronously, so the dashboard request can read
                                // the new AccessToken at once. SocialMediaType "Email" and
                                // isSocialMediaLogin false mark a form sign-up. The name joins
                                // first and last name with a space, so "Ann" and "Lee" becomes
                                // "Ann Lee".
                                edit.putBoolean("IsUserLoggedIn",true);
                                edit.putString("MainCorpNo", strMainCorpNo);
                                edit.putString("CorpId", strCorpID);
                                edit.putString("AccessToken", strAccessToken);
                                edit.putString("EmailID", strEmailID);
                                edit.putString("Password", et_password.getText().toString().trim());
                                edit.putString("SocialMediaType", "Email");
                                edit.putString("Name", fname + " " + lname);
                                edit.putBoolean("isSocialMediaLogin", false);
                                edit.commit();

                                // Storing data to GlobalSettings Object of Application class.
                                Application.globalAccountSettings.setAccountType(accountType);
                                Application.globalAccountSettings.setMainCorpNo(strMainCorpNo);
                                Application.globalAccountSettings.setCorpID(strCorpID);
                                Application.globalAccountSettings.setIsTrial(isTrial);
                                Application.globalAccountSettings.setMaxQuestionsAllowed(maxQuestionsAllowed);
                                Application.globalAccountSettings.setMaxSurveysAllowed(maxSurveysAllowed);

                                // A fresh profile replaces Application.userProfileData.
                                // getDashboardData later writes survey counts into this same
                                // object, so it must be assigned before that call.
                                UserProfile profileobject = new UserProfile();
                                profileobject.setName(fname + " " + lname);
                                profileobject.setCorpID(strCorpID);
                                profileobject.setEmailID(strEmailID);
                                profileobject.setIsSocialMediaLoggedIn(false);
                                Application.userProfileData = profileobject;

                                getDashboardData();

                            } else if (strStatus.equalsIgnoreCase("UserIDAlreadyExist")) {

                                // For a taken user ID, the sessions are signed out, and the field
                                // is shaken and refocused so the user can choose another ID.
                                String strMessage = jsonObject.getString("Message");

                                // Show the error message from the server.
                                dismissDialog();
                                signOutFirebaseAccounts();
                                showSnackbarErrorMsg(strMessage);
                                et_userID.startAnimation(shakeAnimation);
                                et_userID.requestFocus();

                            } else if (strStatus.equalsIgnoreCase("EmailIDAlreadyExist")) {

                                // For an email that is already registered, the server's
                                // SocialMediaType is kept. The account-exists dialog receives this
                                // activity, which implements OnLoginDialogEventListener. Sessions
                                // are not signed out here. That happens in
                                // onLoginDialogCancelClick.
                                String strMessage = jsonObject.getString("Message");
                                String strSocialMediaType = jsonObject.getString("SocialMediaType");
                                selectedModeForSignUp = strSocialMediaType;

                                // Show dialog with the message from the server.
                                dismissDialog();
                                accountAlreadyExistDialog("NA",strMessage);

                                // The comparison ignores case, so "na" or "NA" both set the flag.
                                if(strSocialMediaType.equalsIgnoreCase("NA")) {
                                    alreadySignedUpwithUserID = true;
                                }

                            } else if (strStatus.equalsIgnoreCase("Invalid AccessToken")) {

                                // Show message for invalid access token.
                                dismissDialog();
                                // The invalid-token status dismisses the dialog but keeps the
                                // sessions signed in, unlike the other failure statuses.
                                showSnackbarErrorMsg(getResources().getString(R.string.invalid_access_token));

                            } else if (strStatus.equalsIgnoreCase("Error")) {

                                dismissDialog();
                                signOutFirebaseAccounts();
                                showSnackbarErrorMsg("Response Error.");

                            } else if (strStatus.equalsIgnoreCase("InvalidDomain")) {

                                dismissDialog();
                                signOutFirebaseAccounts();

                                // optString returns an empty string rather than null when Message
                                // is absent. The isEmpty check then falls through to the generic
                                // text.
                                String message = jsonObject.optString("Message");

                                if (message != null && !message.isEmpty()) {
                                    showSnackbarErrorMsg(message);
                                } else {
                                    showSnackbarErrorMsg("Unmatched response, Please try again.");
                                }

                            } else {
                                dismissDialog();
                                signOutFirebaseAccounts();
                                showSnackbarErrorMsg("Unmatched response, Please try again.");
                            }
                        } else {
                            // Any non-2xx HTTP status ends the same way as an unknown status: the
                            // dialog is dismissed, sessions are signed out and a generic error is
                            // shown.
                            dismissDialog();
                            signOutFirebaseAccounts();
                            showSnackbarErrorMsg(getResources().getString(R.string.something_went_wrong));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        dismissDialog();
                        signOutFirebaseAccounts();
                        showSnackbarErrorMsg(getResources().getString(R.string.something_went_wrong));
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // Network or conversion failures that produce no response end here. The inner
                    // try keeps an exception thrown while showing the message from escaping the
                    // callback.
                    try {
                        dismissDialog();
                        signOutFirebaseAccounts();
                        showSnackbarErrorMsg(getResources().getString(R.string.server_conn_lost));
                        Log.e("Error onFailure : ", t.toString());
                        t.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } else {
            // With no connection, sign-out happens immediately, before any retry. The indefinite
            // snackbar stays until the user acts, and RETRY calls signUp again with the same
            // token.
            signOutFirebaseAccounts();
            Snackbar.make(rlRootLayout, getResources().getString(R.string.no_internet), Snackbar.LENGTH_INDEFINITE)
                    .setAction("RETRY", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            signUp(tokenID);
                        }
                    }).setActionTextColor(getResources().getColor(R.color.colorSnackbarButtonText)).show();
        }
    }

    // Getting data for dashboard from Logical layer...
    private void getDashboardData() {

        if (InternetConnection.checkConnection(getApplicationContext())) {

            Call<ResponseBody> resultCall = RetroClient.getApiService(this).getDashboardData(createJsonObjectForDashboard());
            resultCall.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        int statusCode = response.code();
                        if (response.isSuccessful()) 
                        {
                            String strObjectToJson = response.body().string();
                            JSONObject jsonObject = new JSONObject(strObjectToJson);
                            String strStatus;
                            strStatus = jsonObject.getString("Status");
                            if (strStatus.equalsIgnoreCase("Success")) {

                                // Survey list data is in the "Data" array...
                                JSONArray jArrayDataFileds = jsonObject.getJSONArray("Data");
                                // SurveyAvailable is true when the Data array holds at least one
                                // survey, and false for an empty array.
                                boolean statusSurveyAvailable = jArrayDataFileds.length() > 0;

                                // These opt reads default to 0 or false when keys are absent, so a
                                // sparse success response still proceeds.
                                int intResponseCountCorp = jsonObject.optInt("ResponseCountCorp");
                                boolean isAcntTotalRespLimitExhausted = jsonObject.optBoolean("AcntTotalRespLimitExhausted");
                                int intTotalSurveyCount = jsonObject.optInt("TotalSurveyCount");
                                int intTotalSurveyPublished = jsonObject.optInt("TotalSurveyPublished");
                                int intTotalResponses = jsonObject.optInt("TotalResponses");

                                // Writes into the profile signUp just placed on Application. If
                                // that profile were null, the write would throw into the catch
                                // below.
                                Application.userProfileData.setProjectsCreated(intTotalSurveyCount);
                                Application.userProfileData.setProjectsPublished(intTotalSurveyPublished);
                                Application.userProfileData.setProjectResponseReceived(intTotalResponses);
                                // Clearing the previous list...
                                Application.mySurveyObject = new SurveyObject();
                                Application.mySurveyQuestionList.clear();
                                Application.myAllSurveyData.clear();

                                // storing response details into Shared Preferences...
                                SharedPreferences.Editor edit = prefs.edit();

                                // Counts below 500 are stored as 0. For example, 499 is stored as
                                // 0, while 500 and 1200 are stored unchanged.
                                if (intResponseCountCorp >= 500) {
                                    edit.putInt("TotalResponseCount", intResponseCountCorp);
                                } else {
                                    edit.putInt("TotalResponseCount", 0);
                                }

                                edit.putBoolean("ResponseLimitReached", isAcntTotalRespLimitExhausted);
                                edit.putBoolean("SurveyAvailable", statusSurveyAvailable);
                                edit.commit();

                                // Builds one SurveyObject per Data element in server order. The
                                // position is passed as i + 1, so the first survey gets 1.
                                for (int i = 0; i < jArrayDataFileds.length(); i++) {

                                    JSONObject jsonSurveyDataObj = jArrayDataFileds.getJSONObject(i);

                                    boolean isimageinsurvey = jsonSurveyDataObj.optBoolean("isimageinsurvey");
                                    // getString throws for any missing required key. That ends the
                                    // loop early, and the catch then shows an error and does not
                                    // open MainActivity.
                                    String mainURL = jsonSurveyDataObj.getString("MainURL");
                                    String previewURL = jsonSurveyDataObj.getString("PreviewURL");
                                    String responseCount = jsonSurveyDataObj.getString("ResponseCount");
                                    String sTitle = jsonSurveyDataObj.getString("STitle");
                                    String templateId = jsonSurveyDataObj.getString("TemplateID");
                                    String zarcaId = jsonSurveyDataObj.getString("ZarcaID");
                                    // Boolean.parseBoolean is true only for "true" in any letter
                                    // case. Any other text, such as "1" or "yes", gives false.
                                    boolean expireSurvey = Boolean.parseBoolean(jsonSurveyDataObj.getString("IsExpired"));
                                    boolean showResults = Boolean.parseBoolean(jsonSurveyDataObj.getString("IsShowResult"));
                                    String quesOrder = jsonSurveyDataObj.getString("QuesSequence");
                                    String redirectUrl = jsonSurveyDataObj.getString("RedirectURL");
                                    String thankYouMsg = jsonSurveyDataObj.getString("ThankYouMsg");
                                    String surveyCategory = jsonSurveyDataObj.getString("SurveyCategory");
                                    String createdDate = jsonSurveyDataObj.getString("CreatedDate");
                                    String publishedDate = jsonSurveyDataObj.getString("PublishedDate");
                                    String expiredDate = jsonSurveyDataObj.getString("ExpiredDate");
                                    String completionTime = jsonSurveyDataObj.getString("SurveyCompletionTime");
                                    String lastResponseDate = jsonSurveyDataObj.getString("LastResponseDate");
                                    String lastModifiedDate = jsonSurveyDataObj.getString("LastEditDate");
                                    String totalQuestions = jsonSurveyDataObj.getString("TotalQuestions");

                                    boolean allowSM = jsonSurveyDataObj.optBoolean("AllowSM");
                                    boolean allowDM = jsonSurveyDataObj.optBoolean("AllowDM");
                                    boolean allowRM = jsonSurveyDataObj.optBoolean("AllowRM");
                                    boolean showWorkFlowMsg = jsonSurveyDataObj.optBoolean("ShowWorkFlowMsg");

                                    // An expired survey is always marked active, whatever IsActive
                                    // says. Example: IsExpired "true" with IsActive "false" gives
                                    // true. With IsExpired "false", the IsActive text decides.
                                    boolean isActive = expireSurvey ? true : Boolean.parseBoolean(jsonSurveyDataObj.getString("IsActive"));

                                    saveSurveyNameToDB(zarcaId, sTitle, previewURL, mainURL, responseCount, templateId, showResults, expireSurvey, quesOrder, redirectUrl, thankYouMsg, i + 1, isActive, surveyCategory, createdDate, publishedDate, expiredDate, completionTime, lastResponseDate, lastModifiedDate, totalQuestions,isimageinsurvey,allowSM,allowDM,allowRM,showWorkFlowMsg);
                                }

                                // The MainActivity intent carries ShowVerificationEmail true.
                                // finish() removes this screen, so Back from the main screen does
                                // not return to sign-up.
                                Application.flagActivityFrom = "SplashActivity";
                                Intent intent = new Intent(SignupWithUserIDActivity.this, MainActivity.class);
                                intent.putExtra("ShowVerificationEmail", true);
                                startActivity(intent);
                                finish();

                            } else if (strStatus.equalsIgnoreCase("Invalid AccessToken")) {

                                // Show message for invalid access token.
                                showSnackbarErrorMsg(getResources().getString(R.string.invalid_access_token));

                            } else if (strStatus.equalsIgnoreCase("Error")) {

                                // Error and unknown statuses use the indefinite snackbar with an
                                // OK button, so the user must dismiss the message. No navigation
                                // happens.
                                showSnackbarErrorMsgWithButton("Error response from server");

                            } else {
                                showSnackbarErrorMsgWithButton("Unmatched response, Please try again.");
                            }
                        } else {
                            showSnackbarErrorMsg(getResources().getString(R.string.something_went_wrong));
                        }
                        dismissDialog();
                    } catch (Exception e) {
                        dismissDialog();
                        e.printStackTrace();
                        showSnackbarErrorMsg(getResources().getString(R.string.something_went_wrong));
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
            dismissDialog();
            // Snackbar...
            Snackbar.make(rlRootLayout, getResources().getString(R.string.no_internet), Snackbar.LENGTH_INDEFINITE)
                    .setAction("RETRY", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            getDashboardData();
                        }
                    }).setActionTextColor(getResources().getColor(R.color.colorSnackbarButtonText)).show();
        }
    }

    /**
     * Copies the parsed fields into a new SurveyObject and appends it to the in-memory
     * Application.myAllSurveyData list. The pos argument is received but not written to the
     * object.
     */
    private void saveSurveyNameToDB(String zarcaId, String sTitle, String previewURL, String mainURL, String responseCount, String templateId, boolean showResults, boolean expireSurvey, String quesOrder, String redirectUrl, String thankYouMsg, int pos, boolean isActive, String surveyCategory, String createdDate, String publishedDate, String expiredDate, String completionTime, String lastResponseDate, String lastModifiedDate, String totalQuestions,boolean isimageinsurvey,boolean allowSM,boolean allowDM,boolean allowRM,boolean showWorkFlowMsg) {

        SurveyObject srvObject = new SurveyObject();
        srvObject.setZarcaId(zarcaId);
        srvObject.setSurveyName(sTitle);
        srvObject.setSurveyPreviewUrl(previewURL);
        srvObject.setSurveyMainUrl(mainURL);
        srvObject.setSurveyResponseCount(responseCount);
        srvObject.setSurveyTempId(templateId);
        srvObject.setShowResults(showResults);
        srvObject.setExpireSurvey(expireSurvey);
        srvObject.setQuesOrder(quesOrder);
        srvObject.setRedirectUrl(redirectUrl);
        srvObject.setThankYouMsg(thankYouMsg);
        srvObject.setIsActive(isActive);
        srvObject.setSurveyCategory(surveyCategory);
        srvObject.setCreatedDate(createdDate);
        srvObject.setPublishedDate(publishedDate);
        srvObject.setExpiredDate(expiredDate);
        srvObject.setCompletionTime(completionTime);
        srvObject.setLastResponseDate(lastResponseDate);
        srvObject.setLastModifiedDate(lastModifiedDate);
        srvObject.setTotalQuestionCount(totalQuestions);
        srvObject.setIsDesignAllowSM(allowSM);
        srvObject.setIsDistributeAllowDM(allowDM);
        srvObject.setIsReportRM(allowRM);
        srvObject.setIsShowWorkFlowMsg(showWorkFlowMsg);
        Application.myAllSurveyData.add(srvObject);
    }

    // show error msg as snackbar...
    public void showSnackbarErrorMsgWithButton(String strMsg) {

        // The snackbar stays until it is dismissed. The empty OK handler is enough, because a
        // Snackbar dismisses itself when its action is tapped.
        Snackbar.make(rlRootLayout, strMsg, Snackbar.LENGTH_INDEFINITE)
                .setAction("OK", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                }).setActionTextColor(getResources().getColor(R.color.colorSnackbarButtonText)).show();
    }

    // show error msg as snackbar...
    public void showSnackbarErrorMsg(String strMsg) {
        // Shown for the long duration. The text view is allowed up to three lines so longer server
        // messages are not cut short.
        Snackbar snackbar = Snackbar.make(rlRootLayout, strMsg, Snackbar.LENGTH_LONG);

        View snackbarView = snackbar.getView();
        TextView textView = snackbarView.findViewById(R.id.snackbar_text);
        textView.setMaxLines(3);

        snackbar.show();
    }

    //Show indeterminate Progress Dialog.
    public void showDialog() {
        // Pairs with dismissDialog. In signUp it is shown once per request, before the call is
        // enqueued.
        progressIndicator.showProgress(this);
    }
    //Dismiss the Progress.
    public void dismissDialog() {
        // The null check lets dismissDialog be called from any callback, even when the indicator
        // was never obtained.
        if (progressIndicator != null)
            progressIndicator.hideProgress();
    }

    // account already exist...
    private void accountAlreadyExistDialog(String msgHeader, String message) {

        // This activity is passed in twice, as the dialog's arguments. The header and server
        // message are shown as given.
        DialogSignUpAccountAlreadyExist cdd = new DialogSignUpAccountAlreadyExist(this, this,msgHeader,message);
        final Window window = cdd.getWindow();
        final WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER_VERTICAL;
        wlp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        // The attribute dim of 1 is replaced by setDimAmount(0.6f) below, so the effective dim is
        // 0.6. Outside touches do not close the dialog, but the Back key can, because it stays
        // cancelable.
        wlp.dimAmount = 1f;
        window.setAttributes(wlp);
        cdd.setCanceledOnTouchOutside(false);
        cdd.setCancelable(true);
        cdd.getWindow().setDimAmount(0.6f);
        cdd.show();
    }

    @Override
    public void onBackPressed() {
        // Replaces the default Back behaviour by reopening SignUpActivity and finishing this
        // screen, the same as the toolbar back arrow.
        startActivity(new Intent(this, SignUpActivity.class));
        finish();
    }

    @Override
    public void onLoginDialogCancelClick(String msgHeader) {
        // Cancelling the account-exists dialog signs out all sessions and clears the flag set for
        // an "NA" existing account.
        signOutFirebaseAccounts();
        if(alreadySignedUpwithUserID) {
            alreadySignedUpwithUserID = false;
        }
    }

    @Override
    public void onLoginDialogLoginClick(String msgHeader) {
        // redirect to the Login screen...
        startActivity(new Intent(this,LoginActivity.class));
        finish();
    }

    private void accountBlockedDialog(String msgHeader,String message) {

        // Styled like the account-exists dialog, except that it cannot be cancelled, so only its
        // own buttons can close it.
        DialogAccountBlocked cdd = new DialogAccountBlocked(this, this,msgHeader,message);
        final Window window = cdd.getWindow();
        final WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER_VERTICAL;
        wlp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        wlp.dimAmount = 1f;
        window.setAttributes(wlp);
        cdd.setCanceledOnTouchOutside(false);
        cdd.setCancelable(false);
        cdd.getWindow().setDimAmount(0.6f);
        cdd.show();
    }

    @Override
    public void onBlockedDialogCancelClick(String msgHeader) {

    }

    @Override
    public void onBlockedDialogLogoutClick(String msgHeader) {
        // Logout the user...
        signOutFirebaseAccounts();
        // clear the preference values when the account is not in grace period...
        if(!Application.globalAccountSettings.getIsGracePeriod()){
            prefs.edit().clear().commit();
            signOutFirebaseAccounts();
        }
    }
}
