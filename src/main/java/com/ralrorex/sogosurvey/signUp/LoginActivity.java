/*
 * Runs the login screen, where the user picks Google, Facebook, email or another sign-in path and,
 * for the two social providers, is taken through to the dashboard. Google sign-in goes through
 * Firebase and Facebook through a Graph "me" request. Both then call login(), which posts the
 * email, provider type, token, IP address and device details to the backend. The backend's Status
 * decides what comes next: a GDPR dialog, an error message, a blocked-account dialog, or
 * parseLoginSuccessResponse. That method stores the session in the "SPConfiguration" preferences
 * and the Application globals, then getDashboardData rebuilds the in-memory survey list and opens
 * MainActivity. The field selectedModeForSignUp is shared by every step and routes both
 * proceedWithAccountSignUp and onActivityResult; most failure paths close the loading dialog and
 * sign out of Firebase, Facebook and Google.
 */
package com.ralrorex.sogosurvey.signUp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.gson.JsonObject;
import com.ralrorex.sogosurvey.R;
import com.ralrorex.sogosurvey.customDialogs.DialogAccountBlocked;
import com.ralrorex.sogosurvey.customDialogs.DialogGDPRAlert;
import com.ralrorex.sogosurvey.customDialogs.DialogLoadingIndicator;
import com.ralrorex.sogosurvey.customDialogs.DialogSignUpAccountAlreadyExist;
import com.ralrorex.sogosurvey.drawer.myProfile.MyProfile;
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
import com.ralrorex.sogosurvey.utils.OnLoginDialogEventListener;
import com.ralrorex.sogosurvey.utils.Utils;

import java.util.Arrays;
import java.util.Objects;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The activity passes itself to its dialogs and implements their callbacks. All state for a login
 * attempt is kept in instance fields, and each new attempt overwrites them.
 */
public class LoginActivity extends AppCompatActivity implements OnLoginDialogEventListener, OnBlockedDialogEventListener, AcceptGDPRCompliance {

    private static final String TAG = "SoGo";
    /**
     * The Google and Facebook buttons are made unclickable when a provider sign-in starts. They
     * become clickable again on cancel or failure, and also as soon as login() has a connection
     * and sends the backend request.
     */
    TextView btnLoginGoogle, btnLoginFb, btnLoginEmail, tvSignUpLink, tvTermsNPolicy;
    FirebaseAuth mAuth;
    GoogleSignInClient mGoogleSignInClient;
    RelativeLayout rootLayout;
    /**
     * Opened in init() on the "SPConfiguration" file. parseLoginSuccessResponse writes the session
     * here, and createJsonObjectForDashboard reads AccessToken, IsAdmin and SubCorpNo back from
     * it.
     */
    SharedPreferences prefs;
    private FirebaseAuth.AuthStateListener mAuthListener;
    /**
     * Must exist before registerCallback in initFacebookSignIn. onActivityResult forwards Facebook
     * results to it so the registered FacebookCallback is invoked.
     */
    CallbackManager mCallbackManager;
    /**
     * Attached to the Google sign-in intent. In Google mode, onActivityResult only reads a sign-in
     * result whose request code equals this value.
     */
    private static final int RC_SIGN_IN = 234;
    String name;
    /**
     * Shared loading dialog from DialogLoadingIndicator.getInstance(). It is opened by showDialog
     * and closed by dismissDialog on each branch that ends or pauses the flow.
     */
    DialogLoadingIndicator progressIndicator;
    /**
     * Holds "Google", "Facebook", "Email" or whatever SocialMediaType the server returned after a
     * LoginFailed response. Any value other than the first three, including the empty default,
     * sends proceedWithAccountSignUp to LoginWithSSOActivity. The value is also saved to
     * preferences as SocialMediaType.
     */
    String selectedModeForSignUp = "";
    /**
     * Filled in only by the asynchronous callback in getIPAddress. A login request built before
     * that callback succeeds sends the initial value.
     */
    private String ipAddress = "";
    private String deviceDetails = "";
    /**
     * Copied from MainCorpNo in parseLoginSuccessResponse and sent by
     * createJsonObjectForDashboard. It must therefore be set before getDashboardData runs.
     */
    public String strSPCorpNo;
    boolean isShowMsg;
    /**
     * Set from the backend response in parseLoginSuccessResponse. They feed the blocked-dialog
     * decision there and are later passed to MainActivity as extras when both are non-empty.
     */
    String msgHeader = "", message = "";

    /**
     * The order matters here: mAuth is needed by the Google handlers. The IP lookup starts first
     * so it has the longest time to answer before a login request is built. init() must run before
     * componentEvents and the two sign-in setups, because those attach listeners to views that
     * init() looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        mAuth = FirebaseAuth.getInstance();
        deviceDetails = Commons.getDeviceDetails();
        getIPAddress();
        init();
        componentEvents();
        initGoogleSignIn();
        initFacebookSignIn();
    }

    /**
     * Looks up the views and the shared preferences and makes the terms text clickable. The cast
     * to Spannable requires the view's text to be a Spannable, otherwise it throws
     * ClassCastException.
     */
    private void init() {
        progressIndicator = DialogLoadingIndicator.getInstance();
        prefs = getSharedPreferences("SPConfiguration", Context.MODE_PRIVATE);
        rootLayout = findViewById(R.id.activity_login);
        btnLoginGoogle = findViewById(R.id.btn_googleLogin);
        btnLoginFb = findViewById(R.id.btn_fbLogin);
        btnLoginEmail = findViewById(R.id.btn_emailLogin);
        tvSignUpLink = findViewById(R.id.tv_signUpLink);
        tvTermsNPolicy = findViewById(R.id.tv_termsPrivacyLogin);
        // findViewById returns null when the layout has no view with this id, so the link setup
        // only runs when the view exists.
        if (tvTermsNPolicy != null) {
            tvTermsNPolicy.setMovementMethod(LinkMovementMethod.getInstance());
            Utils.removeUnderlines((Spannable) tvTermsNPolicy.getText());
        }
    }

    /**
     * Wires the two paths that don't need a provider. The sign-up link replaces this screen with
     * SignUpActivity, and finish() removes login from the back stack. The email button goes
     * through proceedWithAccountSignUp to LoginWithUserIDActivity without checking connectivity.
     */
    private void componentEvents() {
        tvSignUpLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LoginActivity.this, SignUpActivity.class);
                startActivity(intent);
                finish();
            }
        });

        btnLoginEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedModeForSignUp = "Email";
                proceedWithAccountSignUp();
            }
        });
    }

    private void showNoInternetConnection() {
        Snackbar.make(rootLayout, getResources().getString(R.string.no_internet),
                Snackbar.LENGTH_LONG).show();
    }

    /**
     * Routes on selectedModeForSignUp and is reached from the button handlers and from
     * onLoginDialogLoginClick. When it is called after a LoginFailed response, the mode is the
     * provider the server named, so the retry uses that provider rather than the one first tapped.
     */
    private void proceedWithAccountSignUp() {
        if (selectedModeForSignUp.equalsIgnoreCase("Google")) {

            // The Handler is created on the calling thread's looper. Here that is the main thread,
            // so the launch runs 550 ms later on the UI thread, and runOnUiThread executes the
            // inner block straight away.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    LoginActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Intent signInIntent = mGoogleSignInClient.getSignInIntent();
                            startActivityForResult(signInIntent, RC_SIGN_IN);
                        }
                    });
                }
            }, 550);
        } else if (selectedModeForSignUp.equalsIgnoreCase("Facebook")) {
            // Requests only the email read permission. The result comes back through
            // onActivityResult, then mCallbackManager, then the FacebookCallback registered in
            // initFacebookSignIn.
            LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("email"));
        }else if (selectedModeForSignUp.equalsIgnoreCase("Email")) {
            // finish() closes this screen so the email login screen replaces it on the back stack;
            // the SSO branch below does the same.
            startActivity(new Intent(LoginActivity.this, LoginWithUserIDActivity.class));
            finish();
        }else{
            startActivity(new Intent(LoginActivity.this, LoginWithSSOActivity.class));
            finish();
        }
    }

    /**
     * Dispatches on selectedModeForSignUp, not on requestCode first. In Google mode a cancel
     * re-enables both buttons, and only RC_SIGN_IN results are parsed. Facebook results are handed
     * to the SDK, and any other mode simply re-enables both buttons.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (selectedModeForSignUp.equalsIgnoreCase("Google")) {
            // The buttons are re-enabled because the click handlers disabled them before launching
            // sign-in.
            if (resultCode == RESULT_CANCELED) {
                btnLoginGoogle.setClickable(true);
                btnLoginFb.setClickable(true);
            } else {
                if (requestCode == RC_SIGN_IN) {
                    Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
                    try {
                        // getResult throws ApiException when Google sign-in failed. In that case
                        // the catch re-enables only the Google button and shows the exception
                        // message in a toast.
                        GoogleSignInAccount account = task.getResult(ApiException.class);
                        handleGoogleSignIn(account);
                    } catch (ApiException ex) {
                        btnLoginGoogle.setClickable(true);
                        Toast.makeText(this, ex.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        } else if (selectedModeForSignUp.equalsIgnoreCase("Facebook")) {
            // Without this forward, the Facebook SDK never calls onSuccess, onCancel or onError,
            // and the Facebook button would stay unclickable.
            mCallbackManager.onActivityResult(requestCode, resultCode, data);
        } else {
            btnLoginGoogle.setClickable(true);
            btnLoginFb.setClickable(true);
        }
    }

    /**
     * Sends the user to the device home screen instead of back to an earlier activity.
     * FLAG_ACTIVITY_NEW_TASK is set on the home intent, and finish() ends this screen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(startMain);
        finish();
    }

    /**
     * requestIdToken with the web client id is what makes account.getIdToken() non-null. That
     * token is needed both for the Firebase credential and as the TokenId sent to the backend, and
     * requestEmail supplies the email address. The click handler checks connectivity, disables the
     * button, sets the mode and delegates to proceedWithAccountSignUp.
     */
    private void initGoogleSignIn() {
        mGoogleSignInClient = GoogleSignIn.getClient(this,
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestIdToken(getString(R.string.default_web_client_id))
                        .requestEmail()
                        .build());

        btnLoginGoogle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (InternetConnection.checkConnection(getApplicationContext())) {
                    // Disabling the button blocks a second tap while the sign-in UI is pending.
                    // onActivityResult and the failure paths turn it back on.
                    btnLoginGoogle.setClickable(false);
                    selectedModeForSignUp = "Google";
                    proceedWithAccountSignUp();
                } else {
                    showNoInternetConnection();
                }
            }
        });
    }

    /**
     * Sets up the Facebook button and its SDK callback. The callback manager is created first
     * because registerCallback and onActivityResult both depend on it.
     */
    private void initFacebookSignIn() {
        mCallbackManager = CallbackManager.Factory.create();

        btnLoginFb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (InternetConnection.checkConnection(getApplicationContext())) {
                    btnLoginFb.setClickable(false);
                    selectedModeForSignUp = "Facebook";
                    proceedWithAccountSignUp();
                } else {
                    showNoInternetConnection();
                }
            }
        });

        LoginManager.getInstance().registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // The loading dialog opens here and stays open through the Graph request and
                // login(). It is closed by whichever branch of the backend response finishes the
                // flow.
                showDialog();
                handleFacebookSignIn(loginResult);
            }

            @Override
            public void onCancel() {
                // Cancel and error only restore the Facebook button; no sign-out happens, because
                // no other provider session was opened on this path.
                btnLoginFb.setClickable(true);
            }

            @Override
            public void onError(FacebookException error) {
                btnLoginFb.setClickable(true);
                error.printStackTrace();
            }
        });

        mAuthListener = new FirebaseAuth.AuthStateListener() {
            @Override
            public void onAuthStateChanged(FirebaseAuth firebaseAuth) {
                FirebaseUser user = firebaseAuth.getCurrentUser();
                if (user != null) {
                    name = user.getDisplayName();
                    startActivity(new Intent(LoginActivity.this, MyProfile.class));
                }
            }
        };
    }

    /**
     * Fetches the signed-in user's profile with a Graph "me" request using the SDK access token.
     * The fields parameter limits the reply to id, name, email and picture. The callback builds
     * the global UserProfile from the reply and then calls login() with provider type "Facebook".
     */
    private void handleFacebookSignIn(LoginResult loginResult) {
        GraphRequest request = GraphRequest.newMeRequest(
                loginResult.getAccessToken(),
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        try {
                            // getJSONObject and getString throw when a field is absent, and a
                            // missing picture, name or email sends control to the catch. The
                            // picture URL is read from the nested picture.data.url path.
                            String image_url = object.getJSONObject("picture").getJSONObject("data").getString("url");
                            object.getString("id");
                            String name = object.getString("name");
                            String email = object.getString("email");
                            UserProfile userProfileData = new UserProfile();

                            userProfileData.setName(name);
                            userProfileData.setEmailID(email);
                            userProfileData.setProfilePicture(image_url);
                            userProfileData.setIsSocialMediaLoggedIn(true);

                            Application.userProfileData = userProfileData;
                            // The Facebook access token string becomes the backend TokenId. This
                            // path never signs in to Firebase, so parseLoginSuccessResponse picks
                            // its profile source according to whether mAuth has a current user at
                            // that time.
                            login(email, "Facebook", loginResult.getAccessToken().getToken().toString());
                        } catch (Exception ex) {
                            // Any failure while reading the reply undoes the attempt: it closes
                            // the dialog, signs out of all three providers and makes the Facebook
                            // button usable again.
                            ex.printStackTrace();
                            dismissDialog();
                            signOutFirebaseAccounts();
                            btnLoginFb.setClickable(true);
                        }
                    }
                });

        Bundle parameters = new Bundle();
        parameters.putString("fields", "id,name,email,picture");
        request.setParameters(parameters);
        // Runs asynchronously, and the callback above fires when the Graph reply arrives.
        request.executeAsync();
    }

    /**
     * Exchanges the Google ID token for a Firebase credential. On success, it builds the global
     * UserProfile from the Firebase user and calls login() with "Google" and the same ID token. A
     * failed task or a null user closes the dialog, signs out everywhere and re-enables the Google
     * button.
     */
    private void handleGoogleSignIn(GoogleSignInAccount account) {
        showDialog();
        Log.d(TAG, "firebaseAuthWithGoogle:" + account.getId());

        // Only the ID token is used; the access-token argument is null.
        AuthCredential credential = GoogleAuthProvider.getCredential(account.getIdToken(), null);

        // The listener is registered with this activity, so Play services removes it when the
        // activity stops, and a result arriving after that is not delivered here.
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, task -> {
                    if (!task.isSuccessful()) {
                        dismissDialog();
                        signOutFirebaseAccounts();
                        btnLoginGoogle.setClickable(true);
                        Log.i(TAG, "###Toast" + "Authentication error");
                    } else {
                        Log.w(TAG, "signInWithCredential", task.getException());
                        Log.i(TAG, "###Toast" + "User Signed In Facebook");
                        FirebaseUser user = mAuth.getCurrentUser();

                        if (user != null) {
                            // Signed in
                            UserProfile userProfileData = new UserProfile();
                            userProfileData.setName(user.getDisplayName());
                            userProfileData.setEmailID(user.getEmail());
                            // getPhotoUrl() can return null for accounts without a photo, in
                            // which case an empty picture is stored.
                            userProfileData.setProfilePicture(Objects.toString(user.getPhotoUrl(), ""));
                            userProfileData.setIsSocialMediaLoggedIn(true);

                            Application.userProfileData = userProfileData;
                            String emailID = user.getEmail();
                            // login() receives the Firebase user's email, not the one stored on
                            // the Google account.
                            login(emailID, "Google", account.getIdToken());
                        }else{
                            dismissDialog();
                            signOutFirebaseAccounts();
                            btnLoginGoogle.setClickable(true);
                        }
                    }
                });
    }

    /**
     * Clears the Firebase, Facebook and Google sessions together, so the next attempt starts with
     * no signed-in provider. After this, mAuth.getCurrentUser() returns null. mGoogleSignInClient
     * must already exist, which initGoogleSignIn ensures during onCreate.
     */
    private void signOutFirebaseAccounts(){
        FirebaseAuth.getInstance().signOut();
        LoginManager.getInstance().logOut();
        mGoogleSignInClient.signOut();
    }

    public void showDialog() {
        progressIndicator.showProgress(LoginActivity.this);
    }

    /**
     * The null check lets this run from any failure path, even before init() has assigned the
     * indicator.
     */
    public void dismissDialog() {
        if (progressIndicator != null)
            progressIndicator.hideProgress();
    }

    private void firebaseAuthWithGoogle(GoogleSignInAccount acct) {
        Log.d(TAG, "firebaseAuthWithGoogle:" + acct.getId());
        AuthCredential credential = GoogleAuthProvider.getCredential(acct.getIdToken(), null);
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            Log.d(TAG, "signInWithCredential:success");
                            FirebaseUser user = mAuth.getCurrentUser();

                            if (user != null) {
                                UserProfile userProfileData = new UserProfile();
                                userProfileData.setName(user.getDisplayName());
                                userProfileData.setEmailID(user.getEmail());
                                userProfileData.setProfilePicture(Objects.toString(user.getPhotoUrl(), ""));
                                userProfileData.setIsSocialMediaLoggedIn(true);

                                Application.userProfileData = userProfileData;
                                String emailID = user.getEmail();
                                login(emailID, "Google", acct.getIdToken());
                            }
                        } else {
                            Log.w(TAG, "signInWithCredential:failure", task.getException());
                        }
                    }
                });
    }

    /**
     * Shows the GDPR consent dialog with the raw login response. The dialog cannot be dismissed by
     * back or by an outside touch. This activity implements AcceptGDPRCompliance, whose
     * onSuccessGDPRAccepted carries the response into parseLoginSuccessResponse.
     */
    private void showGDRPDialog(JSONObject response, String titleMsg, String gdprMsg, String gcId) {
        DialogGDPRAlert dialog = new DialogGDPRAlert(LoginActivity.this, LoginActivity.this, response,
                titleMsg, gdprMsg, gcId);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();

        wlp.gravity = Gravity.CENTER_VERTICAL;
        wlp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        wlp.dimAmount = 1.0f;
        window.setAttributes(wlp);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        // This call comes after setAttributes, so the final dim level is 0.6 rather than the 1.0
        // set on wlp above.
        dialog.getWindow().setDimAmount(0.6f);
        dialog.show();
    }

    /**
     * Resumes the flow that login() paused when the response was not GDPR-compliant. The
     * JSONObject received here then goes through the same parsing as a compliant success.
     */
    @Override
    public void onSuccessGDPRAccepted(JSONObject response) {
        parseLoginSuccessResponse(response);
    }

    /**
     * Looks up the device's public IP through IPService with a Gson converter and stores it in
     * ipAddress. response.body() is null for unsuccessful HTTP responses, so only a parsed body
     * changes the field. On failure the error is just logged, and the request goes out with
     * whatever ipAddress already holds.
     */
    public void getIPAddress() {
        try {
            Retrofit retrofit = new Retrofit.Builder().baseUrl(IPService.baseUrl())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            IPService service = retrofit.create(IPService.class);
            service.getMyIp().enqueue(new Callback<IPAddress>() {
                @Override
                public void onResponse(Call<IPAddress> call, Response<IPAddress> response) {
                    IPAddress myIp = response.body();
                    if (myIp != null) {
                        ipAddress = myIp.ip;
                    }
                }

                @Override
                public void onFailure(Call<IPAddress> call, Throwable t) {
                    t.printStackTrace();
                }
            });
        } catch (Exception e) {
            // Catches errors thrown while building the Retrofit client or the call; network errors
            // come through onFailure instead.
            e.printStackTrace();
        }
    }

    /**
     * Parses the backend login response, saves the session to prefs and the global settings, then
     * chooses between the dashboard and a blocked dialog. Required keys use get* and throw if
     * missing; the catch closes the loading dialog, clears the logged-in flag and shows an error.
     */
    private void parseLoginSuccessResponse(JSONObject objMain) {
        try {
            // This is non-null after the Google path's Firebase sign-in. It decides both the
            // isSocialMediaLogin flag and whether the profile comes from Firebase or from the
            // backend names.
            FirebaseUser user = mAuth.getCurrentUser();
            String AccessToken = objMain.getString("AccessToken");
            int AccountType = objMain.getInt("AccountType");
            String MainCorpNo = objMain.getString("MainCorpNo");
            String CorpID = objMain.getString("CorpID");
            String EmailID = objMain.getString("EmailID");
            String FirstName = objMain.getString("FirstName");
            String LastName = objMain.getString("LastName");
            String Hibernate = objMain.getString("Hibernate");
            msgHeader = objMain.getString("MessageHeader");
            message = objMain.getString("Message");
            boolean isGracePeriod = objMain.getBoolean("IsGracePeriod");
            boolean isTrial = objMain.getBoolean("IsTrial");
            // optInt and optBoolean return 0 or false when a key is missing. The get* calls around
            // them throw instead, so only these six keys are optional.
            int MaxQuestionsAllowed = objMain.optInt("MaxQuestionsAllowed");
            int MaxSurveysAllowed = objMain.optInt("MaxSurveysAllowed");
            boolean isAdmin = objMain.getBoolean("isAdmin");
            boolean allowCreateNewSurvey = objMain.getBoolean("AllowCreateNewSurvey");
            int SubCorpNo = objMain.getInt("SubCorpNo");
            boolean isMySm = objMain.optBoolean("isMySm");
            boolean isMyDm = objMain.optBoolean("isMyDm");
            boolean isMyRm = objMain.optBoolean("isMyRm");
            // Copied here so createJsonObjectForDashboard can send it; getDashboardData is only
            // called later in this method.
            strSPCorpNo = MainCorpNo;

            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("IsUserLoggedIn", true);
            editor.putString("MainCorpNo", MainCorpNo);
            editor.putString("CorpId", CorpID);
            editor.putString("AccessToken", AccessToken);
            editor.putString("EmailID", EmailID);
            // No password is stored for the flows on this screen.
            editor.putString("Password", "");
            // Stores the current mode, which is the provider tapped or the one the server named
            // after a LoginFailed retry.
            editor.putString("SocialMediaType", selectedModeForSignUp);
            editor.putString("HibernateType", Hibernate);
            editor.putString("Name", FirstName + " " + LastName);

            if (user != null) {
                editor.putBoolean("isSocialMediaLogin", true);
            } else {
                editor.putBoolean("isSocialMediaLogin", false);
            }

            editor.putBoolean("IsAdmin", isAdmin);
            editor.putBoolean("IsAllowCreateNewSurvey", allowCreateNewSurvey);
            editor.putInt("SubCorpNo", SubCorpNo);
            editor.putBoolean("IsAccountDesign", isMySm);
            editor.putBoolean("IsAccountDistribute", isMyDm);
            editor.putBoolean("IsAccountReport", isMyRm);
            // commit() writes synchronously, so the session is on disk before the dashboard
            // request starts.
            editor.commit();

            Application.globalAccountSettings.setAccountType(AccountType);
            Application.globalAccountSettings.setMainCorpNo(MainCorpNo);
            Application.globalAccountSettings.setCorpID(CorpID);
            Application.globalAccountSettings.setHibernate(Hibernate);
            Application.globalAccountSettings.setIsGracePeriod(isGracePeriod);
            Application.globalAccountSettings.setIsTrial(isTrial);
            Application.globalAccountSettings.setMaxQuestionsAllowed(MaxQuestionsAllowed);
            Application.globalAccountSettings.setMaxSurveysAllowed(MaxSurveysAllowed);

            // A new profile replaces the one set in handleGoogleSignIn or handleFacebookSignIn.
            // With a Firebase user the name, email and picture come from Firebase; without one
            // they come from the backend's FirstName, LastName and EmailID.
            UserProfile userProfileData = new UserProfile();
            if (user != null) {
                // Signed in
                userProfileData.setName(user.getDisplayName());
                userProfileData.setCorpID(CorpID);
                userProfileData.setEmailID(user.getEmail());
                userProfileData.setProfilePicture(Objects.toString(user.getPhotoUrl(), ""));
                userProfileData.setIsSocialMediaLoggedIn(true);
            } else {
                userProfileData.setName(FirstName + " " + LastName);
                userProfileData.setCorpID(CorpID);
                userProfileData.setEmailID(EmailID);
                userProfileData.setIsSocialMediaLoggedIn(false);
            }
            Application.userProfileData = userProfileData;

            // The branches are tried in this order. A Hibernate value of "Deep_Freez" shows the
            // blocked dialog and stops. "Design" or "Report" loads the dashboard, as does a grace
            // period. Otherwise a MessageHeader that is blank after trimming loads the dashboard,
            // and any other header shows the blocked dialog. For example, Hibernate "None", no
            // grace period and header " " trims to "" and loads the dashboard. On the dashboard
            // branches the loading dialog stays open until getDashboardData's callbacks close it.
            if (Hibernate.equalsIgnoreCase("Deep_Freez")) {
                dismissDialog();
                accountBlockedDialog(msgHeader, message);
            } else if (Hibernate.equalsIgnoreCase("Design")) {
                getDashboardData();
            } else if (Hibernate.equalsIgnoreCase("Report")) {
                getDashboardData();
            } else if (isGracePeriod) {
                getDashboardData();
            } else {
                if (isGracePeriod) {
                    accountBlockedDialog(msgHeader, message);
                    getDashboardData();
                } else {
                    if (msgHeader.trim().equalsIgnoreCase("")) {
                        getDashboardData();
                    } else {
                        dismissDialog();
                        accountBlockedDialog(msgHeader, message);
                    }
                }
            }

        } catch (Exception ex) {
            // A missing required key or a wrong type lands here. IsUserLoggedIn is reset because
            // the editor may already have committed it as true before the failure.
            ex.printStackTrace();
            dismissDialog();
            prefs.edit().putBoolean("IsUserLoggedIn", false).commit();
            signOutFirebaseAccounts();
            showSnackbarErrorMsg(getResources().getString(R.string.something_went_wrong));
        }
    }

    /**
     * Builds the backend login body. Version is a fixed value, and IPAddress is whatever
     * getIPAddress has stored by the time this runs.
     */
    private JsonObject createJsonObjectForSocialMedia(String emailID, String socialMediaType, String tokenID) {
        JsonObject object = new JsonObject();
        object.addProperty("EmailID", emailID);
        object.addProperty("SocialMediaType", socialMediaType);
        object.addProperty("Version", "806");
        object.addProperty("IPAddress", ipAddress);
        object.addProperty("DeviceDetails", deviceDetails);
        object.addProperty("TokenId", tokenID);
        return object;
    }

    /**
     * MainCorpNo comes from strSPCorpNo, not from preferences. The defaults matter only when
     * parseLoginSuccessResponse has not written a key: AccessToken falls back to "NotFound",
     * isAdmin to true and SubCorpNo to 0.
     */
    private JsonObject createJsonObjectForDashboard() {
        JsonObject object = new JsonObject();
        object.addProperty("MainCorpNo", strSPCorpNo);
        object.addProperty("AccessToken", prefs.getString("AccessToken",
                "NotFound"));
        object.addProperty("IsMobileSurvey", true);
        object.addProperty("FolderNo", -1);
        object.addProperty("isAdmin", prefs.getBoolean("IsAdmin", true));
        object.addProperty("SubCorpNo", prefs.getInt("SubCorpNo", 0));
        return object;
    }

    /**
     * Sends the social login to the backend and routes on the response Status. Success splits on
     * GDPR compliance. LoginFailed, Invalid AccessToken, Error, InvalidDomain and unmatched
     * statuses show messages and sign out. Offline, it signs out at once and offers a retry with
     * the same arguments.
     */
    private void login(String emailID, String type, String tokenID) {
        if (InternetConnection.checkConnection(getApplicationContext())) {
            // The buttons are made usable again before the backend replies, so a new tap is
            // possible while this request is still running.
            btnLoginGoogle.setClickable(true);
            btnLoginFb.setClickable(true);

            Call<ResponseBody> call = RetroClient.getApiService(LoginActivity.this).login(createJsonObjectForSocialMedia(emailID,
                    type, tokenID));
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    String socialMediaType = "";
                    try {
                        response.code();
                        if (response.isSuccessful()) {
                            // string() reads the whole body once; parsing problems throw and are
                            // handled by the catch below.
                            String myResponse = response.body().string();
                            JSONObject objMain = new JSONObject(myResponse);
                            String Status = objMain.getString("Status");
                            if (Status.equalsIgnoreCase("Success")) {
                                // Parse success response
                                boolean isGDPRCompliant = objMain.optBoolean("isGDPRCompliant");
                                // optBoolean returns false for a missing isGDPRCompliant key, so a
                                // response without it is treated as non-compliant and shows the
                                // GDPR dialog.
                                if (isGDPRCompliant == false) {
                                    String GCID = objMain.optString("GCID");
                                    String GDPRPopUpTitle = objMain.optString("GDPRPopUpTitle");
                                    String GDPRPopUpMsg = objMain.optString("GDPRPopUpMsg");
                                    String AccessToken = objMain.optString("AccessToken");
                                    String MainCorpNo = objMain.optString("MainCorpNo");

                                    // Only AccessToken and MainCorpNo are saved before the dialog.
                                    // The full session is written by parseLoginSuccessResponse
                                    // once onSuccessGDPRAccepted continues.
                                    SharedPreferences.Editor editor = prefs.edit();
                                    editor.putString("AccessToken", AccessToken);
                                    editor.putString("MainCorpNo", MainCorpNo);
                                    editor.commit();

                                    dismissDialog();
                                    showGDRPDialog(objMain, GDPRPopUpTitle, GDPRPopUpMsg, GCID);
                                } else {
                                    parseLoginSuccessResponse(objMain);
                                }
                            } else if (Status.equalsIgnoreCase("LoginFailed")) {
                                dismissDialog();
                                signOutFirebaseAccounts();
                                String errorMessage = objMain.getString("Message");
                                String messageHeader = objMain.getString("MessageHeader");
                                // getString above throws when Message or MessageHeader is missing,
                                // which sends control to the catch. A blank header means a normal
                                // failure. Then a SocialMediaType of "NA" or no SocialMediaType
                                // gives a snackbar, and any other value opens the account-exists
                                // dialog. A non-blank header means the account is blocked.
                                if (messageHeader.trim().equalsIgnoreCase("")) {
                                    if (objMain.has("SocialMediaType")) {
                                        socialMediaType = objMain.getString("SocialMediaType");
                                        // The mode is overwritten with the server's provider. For
                                        // example, a Google attempt answered with "Facebook" makes
                                        // a later onLoginDialogLoginClick start the Facebook
                                        // login.
                                        selectedModeForSignUp = socialMediaType;
                                        if (socialMediaType.equalsIgnoreCase("NA")) {
                                            showSnackbarErrorMsg(errorMessage);
                                        }else{
                                            accountAlreadyExistDialog(socialMediaType, errorMessage);
                                        }
                                    } else {
                                        showSnackbarErrorMsg(errorMessage);
                                    }

                                } else {
                                    // Account blocked
                                    accountBlockedDialog(messageHeader, errorMessage);
                                }
                            } else if (Status.equalsIgnoreCase("Invalid AccessToken")) {
                                dismissDialog();
                                signOutFirebaseAccounts();
                                showSnackbarErrorMsg(getResources()
                                        .getString(R.string.invalid_access_token));
                            } else if (Status.equalsIgnoreCase("Error")) {
                                String errorMessage = objMain.getString("Message");
                                dismissDialog();
                                signOutFirebaseAccounts();
                                showSnackbarErrorMsg(errorMessage);
                            }else if (Status.equalsIgnoreCase("InvalidDomain")) {
                                dismissDialog();
                                signOutFirebaseAccounts();
                                String errorMessage= objMain.optString("Message");
                                // optString returns an empty string for a missing Message, and
                                // that case gets the generic text.
                                if(errorMessage != null && !errorMessage.isEmpty()){
                                    showSnackbarErrorMsg(errorMessage);
                                }else{
                                    showSnackbarErrorMsg("Unmatched response, Please try again.");
                                }
                            } else {
                                dismissDialog();
                                signOutFirebaseAccounts();
                                showSnackbarErrorMsg("Unmatched response, Please try again.");
                            }
                        } else {
                            dismissDialog();
                            signOutFirebaseAccounts();
                            showSnackbarErrorMsg(getResources()
                                    .getString(R.string.something_went_wrong));
                        }
                    }catch(Exception e){
                        dismissDialog();
                        signOutFirebaseAccounts();
                        showSnackbarErrorMsg(getResources().getString(R.string.something_went_wrong));
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // Called for network failures; the dialog is closed, providers are signed out
                    // and a connection-lost message is shown.
                    try {
                        dismissDialog();
                        signOutFirebaseAccounts();
                        showSnackbarErrorMsg(getResources().getString(R.string.server_conn_lost));
                        Log.e("Error onFailure : ", t.toString());
                        t.printStackTrace();
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
            });
        } else {
            // Offline, the provider sessions are cleared right away, but the captured email, type
            // and token stay in the retry closure below.
            dismissDialog();
            signOutFirebaseAccounts();
            Toast.makeText(this, getResources().getString(R.string.no_internet),
                    Toast.LENGTH_LONG).show();
            Snackbar.make(rootLayout, getResources().getString(R.string.no_internet),
                    Snackbar.LENGTH_INDEFINITE).setAction("RETRY", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Retries with the same token. If the phone is still offline, the same
                    // snackbar appears again.
                    login(emailID, type, tokenID);
                }
            }).setActionTextColor(getResources().getColor(R.color.colorSnackbarButtonText)).show();
        }
    }

    public void showSnackbarErrorMsg(String errorMessage) {
        Snackbar.make(rootLayout, errorMessage,
                Snackbar.LENGTH_LONG).show();
    }

    /**
     * Shows an indefinite message with an OK action. The listener is empty, and Snackbar dismisses
     * itself when its action is tapped, which is how the user closes it.
     */
    public void showSnackbarErrorMsgWithButton(String errorMessage) {
        Snackbar.make(rootLayout, errorMessage,
                Snackbar.LENGTH_INDEFINITE).setAction("OK",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                }).setActionTextColor(getResources()
                .getColor(R.color.colorSnackbarButtonText)).show();
    }

    /**
     * errorType is the provider name from the server's SocialMediaType. The dialog can be closed
     * with back but not by touching outside it.
     */
    private void accountAlreadyExistDialog(String errorType, String errorMessage) {
        DialogSignUpAccountAlreadyExist alert = new DialogSignUpAccountAlreadyExist(LoginActivity.this,
                LoginActivity.this,
                errorType, errorMessage);
        Window window = alert.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();

        wlp.gravity = Gravity.CENTER_VERTICAL;
        wlp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        wlp.dimAmount = 1.0f;
        window.setAttributes(wlp);
        alert.setCanceledOnTouchOutside(false);
        alert.setCancelable(true);
        alert.getWindow().setDimAmount(0.6f);
        alert.show();
    }

    /**
     * Loads the survey list for the stored session and opens MainActivity. It depends on
     * strSPCorpNo and on Application.userProfileData, both set in parseLoginSuccessResponse.
     * Errors from the server only show a snackbar and leave the user on this screen, and offline
     * it offers a retry.
     */
    private void getDashboardData() {
        if (InternetConnection.checkConnection(getApplicationContext())) {
            Call<ResponseBody> call = RetroClient.getApiService(LoginActivity.this).
                    getDashboardData(createJsonObjectForDashboard());
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // The loading dialog opened during login is closed as soon as any dashboard
                    // response arrives, before the response is parsed.
                    dismissDialog();
                    try {
                        response.code();
                        if (response.isSuccessful()) {
                            String responseAPI = response.body().string();
                            JSONObject objMain = new JSONObject(responseAPI);
                            String Status = objMain.getString("Status");
                            if (Status.equalsIgnoreCase("Success")) {
                                // Parse success response
                                JSONArray JSArray = objMain.getJSONArray("Data");
                                // isSurveyAvailable is true for a Data array with at least one
                                // element and false for an empty one.
                                boolean isSurveyAvailable = JSArray.length() > 0 ? true : false;
                                int responseCountCorp = objMain.getInt("ResponseCountCorp");
                                boolean acntTotalRespLimitExhausted = objMain.getBoolean("AcntTotalRespLimitExhausted");
                                int totalSurveyCount = objMain.optInt("TotalSurveyCount");
                                int totalSurveyPublished = objMain.optInt("TotalSurveyPublished");
                                int totalResponses = objMain.optInt("TotalResponses");

                                Application.userProfileData.setProjectsCreated(totalSurveyCount);
                                Application.userProfileData.setProjectsPublished(totalSurveyPublished);
                                Application.userProfileData.setProjectResponseReceived(totalResponses);

                                // Clear previous saved data
                                Application.mySurveyObject = new SurveyObject();
                                // The previous survey state is cleared before the list is rebuilt,
                                // so the list holds only this response's surveys in server order.
                                Application.mySurveyQuestionList.clear();
                                Application.myAllSurveyData.clear();

                                SharedPreferences.Editor editor = prefs.edit();
                                // The count is kept only from 500 upward: 750 stores 750, and 499
                                // stores 0.
                                if (responseCountCorp >= 500) {
                                    editor.putInt("TotalResponseCount", responseCountCorp);
                                } else {
                                    editor.putInt("TotalResponseCount", 0);
                                }
                                editor.putBoolean("ResponseLimitReached", acntTotalRespLimitExhausted);
                                editor.putBoolean("SurveyAvailable", isSurveyAvailable);
                                editor.commit();

                                for (int index = 0; index < JSArray.length(); index++) {
                                    JSONObject objDetails = JSArray.getJSONObject(index);
                                    boolean isImageInSurvey = objDetails.optBoolean("isimageinsurvey");
                                    // Each of these keys is required. A missing one in any survey
                                    // throws, and the catch shows an error without opening
                                    // MainActivity. Surveys already added before that element stay
                                    // in Application.myAllSurveyData.
                                    String MainURL = objDetails.getString("MainURL");
                                    String PreviewURL = objDetails.getString("PreviewURL");
                                    String ResponseCount = objDetails.getString("ResponseCount");
                                    String STitle = objDetails.getString("STitle");
                                    String TemplateID = objDetails.getString("TemplateID");
                                    String ZarcaID = objDetails.getString("ZarcaID");
                                    // parseBoolean yields true only for the text "true" in any
                                    // letter case, and every other value becomes false.
                                    boolean isExpired = Boolean.parseBoolean(objDetails.getString("IsExpired"));
                                    boolean IsShowResult = Boolean.parseBoolean(objDetails.getString("IsShowResult"));
                                    String QuesSequence = objDetails.getString("QuesSequence");
                                    String RedirectURL = objDetails.getString("RedirectURL");
                                    String ThankYouMsg = objDetails.getString("ThankYouMsg");
                                    String SurveyCategory = objDetails.getString("SurveyCategory");
                                    String CreatedDate = objDetails.getString("CreatedDate");
                                    String PublishedDate = objDetails.getString("PublishedDate");
                                    String ExpiredDate = objDetails.getString("ExpiredDate");
                                    String SurveyCompletionTime = objDetails.getString("SurveyCompletionTime");
                                    String LastResponseDate = objDetails.getString("LastResponseDate");
                                    String LastEditDate = objDetails.getString("LastEditDate");
                                    String TotalQuestions = objDetails.getString("TotalQuestions");
                                    boolean isAllowSM = objDetails.optBoolean("AllowSM");
                                    boolean isAllowDM = objDetails.optBoolean("AllowDM");
                                    boolean isAllowRM = objDetails.optBoolean("AllowRM");
                                    boolean showWorkFlowMsg = objDetails.optBoolean("ShowWorkFlowMsg");
                                    boolean isActive;

                                    // An expired survey is marked active without reading IsActive,
                                    // so only non-expired surveys need that key.
                                    if (isExpired) {
                                        isActive = true;
                                    } else {
                                        isActive = Boolean.parseBoolean(objDetails.getString("IsActive"));
                                    }

                                    // Add survey to the in-memory survey list
                                    saveSurveyNameToDB(ZarcaID, STitle, PreviewURL, MainURL,
                                            ResponseCount, TemplateID, IsShowResult, isExpired,
                                            QuesSequence, RedirectURL, ThankYouMsg, (index + 1),
                                            isActive, SurveyCategory, CreatedDate, PublishedDate,
                                            ExpiredDate, SurveyCompletionTime, LastResponseDate,
                                            LastEditDate, TotalQuestions, isImageInSurvey, isAllowSM
                                            ,isAllowDM, isAllowRM, showWorkFlowMsg);
                                }

                                // Go to dashboard screen
                                Application.flagActivityFrom = "SplashActivity";
                                // Extras are attached only when both the header and the message
                                // from the login response are non-empty.
                                Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                                if (!msgHeader.equalsIgnoreCase("") && !message.equalsIgnoreCase("")) {
                                    intent.putExtra("msgHeader", msgHeader);
                                    intent.putExtra("message", message);
                                }
                                startActivity(intent);
                                finish();

                            } else if (Status.equalsIgnoreCase("Invalid AccessToken")) {
                                showSnackbarErrorMsg(getResources()
                                        .getString(R.string.invalid_access_token));
                            } else if (Status.equalsIgnoreCase("Error")) {
                                showSnackbarErrorMsgWithButton("Error response from server");
                            } else {
                                showSnackbarErrorMsgWithButton("Unmatched response, Please try again.");
                            }
                        } else {
                            showSnackbarErrorMsg(getResources()
                                    .getString(R.string.something_went_wrong));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showSnackbarErrorMsg(getResources()
                                .getString(R.string.something_went_wrong));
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
            Snackbar.make(rootLayout, getResources().getString(R.string.no_internet),
                    Snackbar.LENGTH_INDEFINITE).setAction("RETRY", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getDashboardData();
                }
            }).setActionTextColor(getResources().getColor(R.color.colorSnackbarButtonText)).show();
        }
    }

    /**
     * Builds a SurveyObject from one dashboard entry and appends it to
     * Application.myAllSurveyData. No database write happens here, and the list order follows the
     * order of the calls.
     */
    private void saveSurveyNameToDB(String surveyZarcaId, String surveyName, String strSurveyPreviewUrl,
                                    String strSurveyMainUrl, String strSurveyResCount, String strSurveyTempId,
                                    boolean isShowResults, boolean isExpireSurvey, String quesOrder,
                                    String redirectUrl, String thankYouMsg, int position,
                                    boolean isActive, String surveyCategory, String CreatedDate,
                                    String PublishedDate, String ExpiredDate, String SurveyCompletionTime,
                                    String LastResponseDate, String LastEditDate, String TotalQuestions,
                                    boolean isImageInSurvey, boolean isDesignAllowSM, boolean isDistributeAllowDM,
                                    boolean isReportRM, boolean isShowWorkFlowMsg) {

        SurveyObject createSurveyObj = new SurveyObject();
        createSurveyObj.setZarcaId(surveyZarcaId);
        createSurveyObj.setSurveyName(surveyName);
        createSurveyObj.setSurveyPreviewUrl(strSurveyPreviewUrl);
        createSurveyObj.setSurveyMainUrl(strSurveyMainUrl);
        createSurveyObj.setSurveyResponseCount(strSurveyResCount);
        createSurveyObj.setSurveyTempId(strSurveyTempId);
        createSurveyObj.setShowResults(isShowResults);
        createSurveyObj.setExpireSurvey(isExpireSurvey);
        createSurveyObj.setQuesOrder(quesOrder);
        createSurveyObj.setRedirectUrl(redirectUrl);
        createSurveyObj.setThankYouMsg(thankYouMsg);
        createSurveyObj.setIsActive(isActive);
        createSurveyObj.setSurveyCategory(surveyCategory);
        createSurveyObj.setCreatedDate(CreatedDate);
        createSurveyObj.setPublishedDate(PublishedDate);
        createSurveyObj.setExpiredDate(ExpiredDate);
        createSurveyObj.setCompletionTime(SurveyCompletionTime);
        createSurveyObj.setLastResponseDate(LastResponseDate);
        createSurveyObj.setLastModifiedDate(LastEditDate);
        createSurveyObj.setTotalQuestionCount(TotalQuestions);
        createSurveyObj.setImageInSurvey(isImageInSurvey);
        createSurveyObj.setIsDesignAllowSM(isDesignAllowSM);
        createSurveyObj.setIsDistributeAllowDM(isDistributeAllowDM);
        createSurveyObj.setIsReportRM(isReportRM);
        createSurveyObj.setIsShowWorkFlowMsg(isShowWorkFlowMsg);
        Application.myAllSurveyData.add(createSurveyObj);
    }

    private void isShowLoginMsgDialog(String socialType, String message) {
        DialogSignUpAccountAlreadyExist alert = new DialogSignUpAccountAlreadyExist(LoginActivity.this,
                LoginActivity.this,
                socialType, message);
        Window window = alert.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();

        wlp.gravity = Gravity.CENTER_VERTICAL;
        wlp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        wlp.dimAmount = 1.0f;
        window.setAttributes(wlp);
        alert.setCanceledOnTouchOutside(false);
        alert.setCancelable(true);
        alert.getWindow().setDimAmount(0.6f);
        alert.show();
    }

    /**
     * Shows the blocked-account dialog, which back and outside touches cannot dismiss. The
     * activity is passed as both constructor arguments and implements
     * OnBlockedDialogEventListener.
     */
    private void accountBlockedDialog(String header, String message) {
        DialogAccountBlocked alert = new DialogAccountBlocked(LoginActivity.this,
                LoginActivity.this,
                header, message);
        Window window = alert.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();

        wlp.gravity = Gravity.CENTER_VERTICAL;
        wlp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        wlp.dimAmount = 1.0f;
        window.setAttributes(wlp);
        alert.setCanceledOnTouchOutside(false);
        alert.setCancelable(false);
        alert.getWindow().setDimAmount(0.6f);
        alert.show();
    }

    // DialogAccountBlocked Button Click Event
    @Override
    public void onBlockedDialogLogoutClick(String value) {
        // The grace flag is the one set by the last parseLoginSuccessResponse. Outside a grace
        // period, every key in "SPConfiguration" is cleared and all providers are signed out.
        // During a grace period this does nothing.
        if (Application.globalAccountSettings.getIsGracePeriod() == false) {
            prefs.edit().clear().commit();
            signOutFirebaseAccounts();
        }
    }

    @Override
    public void onBlockedDialogCancelClick(String value) {

    }

    // Login dialog button click events
    @Override
    public void onLoginDialogCancelClick(String value) {
    }

    /**
     * Restarts sign-in with the current mode. Unlike the button handlers, it does not check
     * connectivity or disable the buttons first.
     */
    @Override
    public void onLoginDialogLoginClick(String value) {
        proceedWithAccountSignUp();
    }
}
