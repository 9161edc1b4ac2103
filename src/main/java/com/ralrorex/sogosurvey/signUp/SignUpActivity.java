/*
 * Signs a new user up through Google, Facebook, or a hand-off to the user-ID sign-up screen, then
 * loads their surveys and opens the main screen. A social sign-in yields an email, a name and a
 * provider token. signUp posts these; on success it saves the account to the "SPConfiguration"
 * preferences and the global Application settings, then getDashboardData fetches the survey list
 * and starts MainActivity. When the server reports the email as already registered, a dialog
 * offers login instead, which runs login, an optional GDPR consent dialog and
 * parseLoginSuccessResponse before the same dashboard step. The field selectedModeForSignUp
 * carries the chosen provider across these asynchronous steps, while tokenId and
 * socialMediaEmailId keep the provider's data for that later login call.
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

import androidx.annotation.NonNull;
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
 * Passes itself as the listener to the already-exist, account-blocked and GDPR dialogs it creates,
 * which is why it implements the three callback interfaces; those callbacks resume or end the flow
 * started by the buttons.
 */
public class SignUpActivity extends AppCompatActivity implements OnLoginDialogEventListener, OnBlockedDialogEventListener, AcceptGDPRCompliance {

    /**
     * Log tag shared by the Log calls in this activity.
     */
    private static final String TAG = "SoGo";
    /**
     * Request code for the Google sign-in intent; onActivityResult parses a Google account only
     * when the returned request code equals this value.
     */
    private static final int RC_SIGN_IN = 234;
    RelativeLayout rootLayout;
    DialogLoadingIndicator progressIndicator;

    /**
     * The Google and Facebook buttons are made unclickable while their flow runs and clickable
     * again on cancel, on error, or when signUp starts, so a second tap cannot start a parallel
     * attempt.
     */
    TextView btnSignUpGoogle, btnSignUpFb, btnSignUpEmail,tvLoginLink;
    GoogleSignInClient mGoogleSignInClient;
    /**
     * Receives the Facebook login results that onActivityResult forwards to it, and routes them to
     * the callback registered in initFacebookSignIn.
     */
    CallbackManager mCallbackManager;
    TextView tvTermsNPolicy;

    FirebaseAuth mAuth;
    private FirebaseAuth.AuthStateListener mAuthListener;
    /**
     * prefs holds the account data written after a sign-up or login; prefsIntro is only read here,
     * for the stored IMEINo value.
     */
    SharedPreferences prefs,prefsIntro;
    /**
     * tokenId and socialMediaEmailId are set by the Google or Facebook handler and are reused by
     * onLoginDialogLoginClick when the user switches from sign-up to login.
     */
    String name, tokenId,socialMediaEmailId;
    /**
     * Main corporation number taken from a sign-up or login response; createJsonObjectForDashboard
     * sends it, so it must be set before getDashboardData runs.
     */
    public String strSPCorpNo;

    /**
     * Holds "Google", "Facebook" or "Email" after a button click, or the SocialMediaType value the
     * server returns later; it decides how onActivityResult handles a result and is saved as the
     * SocialMediaType preference.
     */
    String selectedModeForSignUp = "";
    /**
     * Set when the server reports that the email exists with SocialMediaType "NA"; while it is
     * set, the dialog's login action opens the user-ID login screen instead of calling login.
     */
    Boolean alreadySignedUpwithUserID = false;

    /**
     * Filled asynchronously by getIPAddress; it stays empty if that lookup has not answered, or
     * has failed, when a request body is built.
     */
    private String ipAddress = "";
    private String deviceDetails = "";

    /**
     * Header and message from a login response; getDashboardData passes them to MainActivity only
     * when both are non-empty, and a plain sign-up leaves them empty.
     */
    String msgHeader = "";
    String message = "";

    /**
     * The order matters: init must find the views before componentEvents, initGoogleSignIn and
     * initFacebookSignIn attach listeners to them, or those calls would hit null views.
     * getIPAddress only starts a background request and does not wait for it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);

        mAuth = FirebaseAuth.getInstance();
        deviceDetails  = Commons.getDeviceDetails();
        getIPAddress();
        init();
        componentEvents();
        initGoogleSignIn();
        initFacebookSignIn();
    }

    /*
     * Initialize all views of the activity
     * */
    private void init() {
        // The indicator shown by showDialog and hidden by dismissDialog across the whole flow.
        progressIndicator = DialogLoadingIndicator.getInstance();
        prefs = getSharedPreferences("SPConfiguration", Context.MODE_PRIVATE);
        prefsIntro = getSharedPreferences("SPIntroduction", Context.MODE_PRIVATE);

        rootLayout = findViewById(R.id.activity_sign_up);
        btnSignUpGoogle = findViewById(R.id.btn_googleSignUp);
        btnSignUpFb = findViewById(R.id.btn_fbSignUp);
        btnSignUpEmail = findViewById(R.id.btn_emailSignUp);
        tvLoginLink = findViewById(R.id.tv_loginLink);
        tvTermsNPolicy =  findViewById(R.id.tv_termsPrivacySignUp);
        // The null check lets a layout without the terms view work. LinkMovementMethod makes the
        // link spans in the text respond to taps, and the cast expects the view's text to be a
        // Spannable.
        if (tvTermsNPolicy != null) {
            tvTermsNPolicy.setMovementMethod(LinkMovementMethod.getInstance());
            Utils.removeUnderlines((Spannable) tvTermsNPolicy.getText());
        }
    }

    /*
     *  Proceed on component events on click listeners
     * */
    private void componentEvents() {

        // Replaces this screen with LoginActivity; finish() removes sign-up from the back stack.
        tvLoginLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               Intent i = new Intent(SignUpActivity.this, LoginActivity.class);
               startActivity(i);
               finish();
            }
        });

        // The email path skips the internet check and only hands off to SignupWithUserIDActivity;
        // disabling the button first keeps a double tap from starting two hand-offs.
        btnSignUpEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnSignUpEmail.setClickable(false);
                selectedModeForSignUp = "Email";
                proceedWithAccountSignUp();

            }
        });
    }

    /*
     * Show Snackbar No Internet Connection
     * */
    private void showNoInternetConnection(){
        Snackbar.make(rootLayout, getResources().getString(R.string.no_internet), Snackbar.LENGTH_LONG).show();
    }


    /*
     * Proceed with Account Sign Up Flow
     * */
    private void proceedWithAccountSignUp() {

        // Chooses the provider flow from selectedModeForSignUp, which each click handler sets just
        // before calling here.
        if(selectedModeForSignUp.equalsIgnoreCase("Google")){

            // The Google chooser opens 550 ms after the click, and only if the connection check
            // still passes at that moment; otherwise no intent starts and the Google button stays
            // unclickable.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    runOnUiThread(new Runnable() {
                        public void run() {
                            if(InternetConnection.checkConnection(getApplicationContext())) {
                                Intent signInIntent = mGoogleSignInClient.getSignInIntent();
                                startActivityForResult(signInIntent, RC_SIGN_IN);
                            }

                        }
                    });
                }
            }, 550);


        }
        else if(selectedModeForSignUp.equalsIgnoreCase("Facebook")){
            // The Facebook SDK opens its login UI asking for the email permission; its result
            // returns through onActivityResult, which hands it to mCallbackManager.
            LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("email"));

        }
        else{
            // Any other mode, which from the buttons means "Email", moves to the user-ID sign-up
            // screen and closes this one.
            Intent i = new Intent(SignUpActivity.this, SignupWithUserIDActivity.class);
            startActivity(i);
            finish();
        }


    }

    /*
     * Override Method of Activity
     * */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are routed by selectedModeForSignUp rather than by requestCode alone, so that
        // field must still hold the provider chosen at the click when the result comes back.
        if(selectedModeForSignUp.equalsIgnoreCase("Google")){
            // The user backed out, so both social buttons are re-enabled and nothing else happens.
            if(resultCode == RESULT_CANCELED){
                btnSignUpGoogle.setClickable(true);
                btnSignUpFb.setClickable(true);
            }
            else{
                // getSignedInAccountFromIntent returns a finished Task; getResult throws
                // ApiException when the sign-in produced no account, and the catch re-enables only
                // the Google button.
                if (requestCode == RC_SIGN_IN) {
                    Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
                    try {
                        // Google Sign In was successful, authenticate with Firebase
                        GoogleSignInAccount account = task.getResult(ApiException.class);
                        handleGoogleSignIn(account);
                    }
                    catch (ApiException e) {
                        // Google Sign In failed, update UI appropriately
                        btnSignUpGoogle.setClickable(true);
                        Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                }
            }

        }
        else if(selectedModeForSignUp.equalsIgnoreCase("Facebook")){
            // Pass the activity result back to the Facebook SDK
            mCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
        else{
            // In any other mode both social buttons become clickable again, so a stray result
            // cannot leave them disabled.
            btnSignUpGoogle.setClickable(true);
            btnSignUpFb.setClickable(true);
        }

    }

    /*
     * Override Method of Activity
     * */
    @Override
    public void onBackPressed() {
        // After the default back handling, the device home screen is launched as a new task and
        // this activity finishes, so back from here leaves the app for the launcher.
        super.onBackPressed();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /*
     * Method to initialize the Google Sign In options and proceed with selected mode to create the account
     * */
    private void initGoogleSignIn() {
        // requestIdToken is what makes acc.getIdToken() non-null in handleGoogleSignIn, where the
        // token builds the Firebase credential and goes into the sign-up body; requestEmail makes
        // the account's email available.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build();

        mGoogleSignInClient = GoogleSignIn.getClient(this, gso);

        // The button is disabled only after the connection check passes; with no connection it
        // stays clickable and a snackbar explains why.
        btnSignUpGoogle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(InternetConnection.checkConnection(getApplicationContext())){
                    btnSignUpGoogle.setClickable(false);
                    selectedModeForSignUp = "Google";
                    proceedWithAccountSignUp();
                }
                else{
                    showNoInternetConnection();
                }
            }
        });
    }

    /*
     * Method to initialize the Facebook Sign In and proceed with selected mode to create the account
     * */
    private void initFacebookSignIn() {

        // Create the callback manager that receives the Facebook login results
        mCallbackManager = CallbackManager.Factory.create();

        // Same pattern as the Google button: with a connection the button is disabled and the
        // Facebook flow starts, otherwise a snackbar shows and nothing else happens.
        btnSignUpFb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(InternetConnection.checkConnection(getApplicationContext())){
                    btnSignUpFb.setClickable(false);
                    selectedModeForSignUp = "Facebook";
                    proceedWithAccountSignUp();
                }
                else{
                    showNoInternetConnection();
                }

            }
        });

        // These callbacks run once mCallbackManager receives the activity result. onSuccess shows
        // the progress indicator before the Graph request, and signUp or an error path hides it
        // later; cancel and error only make the Facebook button clickable again.
        LoginManager.getInstance().registerCallback(mCallbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        showDialog();
                        handleFacebookSignIn(loginResult);
                    }

                    @Override
                    public void onCancel() {
                        btnSignUpFb.setClickable(true);
                    }

                    @Override
                    public void onError(FacebookException error) {
                        btnSignUpFb.setClickable(true);
                    }
                });

        mAuthListener = new FirebaseAuth.AuthStateListener() {
            @Override
            public void onAuthStateChanged(@NonNull FirebaseAuth firebaseAuth) {

                FirebaseUser user = firebaseAuth.getCurrentUser();
                if (user != null) {
                    name = user.getDisplayName();
                    Log.i(TAG, "###Toast" + user.getDisplayName());
                } else {
                    Log.i(TAG, "###Toast" + "something went wrong");
                }
            }
        };
    }

    /*
     * Method to handle the callback response of Facebook and proceed further with getting user emailiD,FirstName,LastName
     * */
    private void handleFacebookSignIn(LoginResult loginResult) {

        // tokenId keeps the Facebook access token string, the value later sent as TokenId in both
        // the sign-up and login bodies.
        tokenId = String.valueOf(loginResult.getAccessToken().getToken());
        String tokenIdFirebase = String.valueOf(loginResult.getAuthenticationToken());

        // Get facebook data from login
        GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject object, GraphResponse response) {
                try {
                    // A missing picture, email or name field, or a null object from a failed
                    // request, throws here and lands in the catch, which hides progress, signs out
                    // of all providers and re-enables the Facebook button.
                    JSONObject data = object.getJSONObject("picture").getJSONObject("data");
                    String profilePicUrl = data.getString("url");
                    socialMediaEmailId = object.getString("email");
                    String fullName = object.getString("name");
                    // The name is split on runs of whitespace and only the first two words are
                    // kept. Example: "Ann Marie Lee" gives first name "Ann" and last name "Marie",
                    // and "Ann" alone gives an empty last name.
                    String[] separated = fullName.split("\\s+");
                    String firstName = separated[0];
                    String lastName = separated.length > 1 ? separated[1] : "";

                    // The profile with the picture URL is stored globally right away; a successful
                    // signUp later replaces it with one built from the saved preferences.
                    UserProfile userProfileObject = new UserProfile();
                    userProfileObject.setName(fullName);
                    userProfileObject.setEmailID(socialMediaEmailId);
                    userProfileObject.setProfilePicture(profilePicUrl);
                    userProfileObject.setIsSocialMediaLoggedIn(true);
                    Application.userProfileData = userProfileObject;

                    signUp(socialMediaEmailId, "Facebook", firstName,lastName, tokenId);

                } catch (Exception e) {
                    e.printStackTrace();
                    dismissDialog();
                    signOutFirebaseAccounts();
                    btnSignUpFb.setClickable(true);
                }
            }

        });
        Bundle parameters = new Bundle();
        parameters.putString("fields", "id,name,email,picture");
        request.setParameters(parameters);
        request.executeAsync();
    }

    /*
     * Method to handle the callback response of Google and proceed further with getting user emailiD
     * */
    private void handleGoogleSignIn(GoogleSignInAccount acc) {

        // Progress appears before the Firebase sign-in and stays up until signUp reaches an
        // outcome or a failure path here hides it.
        showDialog();
        Log.d(TAG, "firebaseAuthWithGoogle:" + acc.getId());
        // The Google ID token is kept for a later login call, and the same token builds the
        // Firebase credential, with no access token passed.
        tokenId = acc.getIdToken();
        AuthCredential credential = GoogleAuthProvider.getCredential(acc.getIdToken(), null);
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(SignUpActivity.this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        // On success, the Firebase user supplies the name, email and photo; a null
                        // current user is handled like a failed sign-in.
                        if (task.isSuccessful()) {

                            Log.w(TAG, "signInWithCredential", task.getException());
                            Log.i(TAG, "###ToastUser Signed In Facebook");

                            com.google.firebase.auth.FirebaseUser currentUser = mAuth.getCurrentUser();

                            if (currentUser != null) {

                                UserProfile userProfileObject = new UserProfile();
                                userProfileObject.setName(currentUser.getDisplayName());
                                userProfileObject.setEmailID(currentUser.getEmail());
                                // getPhotoUrl() is null for an account without a photo, which
                                // then stores an empty picture.
                                userProfileObject.setProfilePicture(Objects.toString(currentUser.getPhotoUrl(), ""));
                                userProfileObject.setIsSocialMediaLoggedIn(true);
                                Application.userProfileData = userProfileObject;
                                socialMediaEmailId = currentUser.getEmail();

                                String name = currentUser.getDisplayName();
                                String firstName = "";
                                String lastName = "";
                                // With a space in the display name, the first two words become
                                // first and last name ("Ann Marie Lee" gives "Ann" and "Marie");
                                // without one, the whole name is the first name and the last name
                                // stays empty.
                                if(name.contains(" ")){
                                    String[] separated = name.split("\\s+");
                                    firstName = separated[0];
                                    lastName = separated[1];
                                }
                                else{
                                    firstName = name;
                                }
                                // The token sent here is the same Google ID token stored in
                                // tokenId.
                                signUp(socialMediaEmailId, "Google", firstName, lastName, acc.getIdToken());
                            }
                            else {
                                dismissDialog();
                                signOutFirebaseAccounts();
                                btnSignUpGoogle.setClickable(true);
                            }
                        } else {
                            // Sign in fails
                            dismissDialog();
                            signOutFirebaseAccounts();
                            btnSignUpGoogle.setClickable(true);
                            Log.i(TAG, "###ToastAuthentication error");
                        }
                    }
                });
    }

    /*
    * Method to sign out the Firebase, Facebook and Google accounts
    * */
    private void signOutFirebaseAccounts() {
        // Signs out of Firebase, Facebook and Google whichever provider was used, so a later
        // attempt starts with no cached session; the failure paths of signUp, login and
        // parseLoginSuccessResponse all call it.
        FirebaseAuth.getInstance().signOut();
        LoginManager.getInstance().logOut();
        mGoogleSignInClient.signOut();
    }

    /*
     * Method to createJsonObject for DashboardData API
     * */
    private JsonObject createJsonObjectForDashboard() {
        // MainCorpNo comes from strSPCorpNo. AccessToken, IsAdmin and SubCorpNo come from prefs,
        // with defaults "NotFound", true and 0 when a key was never written; a sign-up response
        // writes AccessToken but not IsAdmin or SubCorpNo.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("MainCorpNo", strSPCorpNo);
        jsonObject.addProperty("AccessToken", prefs.getString("AccessToken", "NotFound"));
        jsonObject.addProperty("IsMobileSurvey", true);
        jsonObject.addProperty("FolderNo", -1);

        jsonObject.addProperty("isAdmin",  Boolean.valueOf(prefs.getBoolean("IsAdmin", true)));
        jsonObject.addProperty("SubCorpNo",  prefs.getInt("SubCorpNo", 0));

        return jsonObject;
    }

    /*
     * Method to createJsonObject for SignUp API
     * */
    private JsonObject createJsonObjectForSocialMedia(String emailid, String socialMedia, String firstName,String lastName, String tokenID) {

        // The time zone ID defaults to 49 and is replaced by Application.timeZoneObject's ID only
        // when that object and its description are both non-null.
        int timeZoneID = 49;
        if(Application.timeZoneObject != null && Application.timeZoneObject.getTimeZoneDescription() != null){
            timeZoneID = Application.timeZoneObject.getTimeZoneID();
        }

        // PageName, LeadSource and Channel are copied from prefs and sent as empty strings when
        // they were never stored.
        String pageName = prefs.getString("PageName", "");
        String source = prefs.getString("LeadSource", "");
        String channelName = prefs.getString("Channel", "");
        String androidID = Utils.getAndroidID(SignUpActivity.this); 

        JsonObject jsonObjectSignUp = new JsonObject();
        // IMEI falls back to "NotFound" when the introduction preferences hold no IMEINo.
        jsonObjectSignUp.addProperty("IMEI", prefsIntro.getString("IMEINo", "NotFound"));
        jsonObjectSignUp.addProperty("EmailID", emailid);
        jsonObjectSignUp.addProperty("SocialMediaType", socialMedia);
        jsonObjectSignUp.addProperty("FirstName", firstName);
        jsonObjectSignUp.addProperty("LastName", lastName);
        jsonObjectSignUp.addProperty("OS", "Android");
        jsonObjectSignUp.addProperty("IPAddress", ipAddress);
        jsonObjectSignUp.addProperty("TimezoneID", timeZoneID);
        jsonObjectSignUp.addProperty("PageName", pageName);
        jsonObjectSignUp.addProperty("LeadSource", source);
        jsonObjectSignUp.addProperty("Channel", channelName);
        jsonObjectSignUp.addProperty("MobileID", androidID);
        jsonObjectSignUp.addProperty("TokenId", tokenID);

        return jsonObjectSignUp;

    }

    /*
     * Method to createJsonObject for Login API
     * */
    private JsonObject createJsonObjectForSocialMediaLogin(String emailid, String socialMedia, String tokenID) {
        // Carries the same IMEI, email, provider type, IP address and token as the sign-up body,
        // plus a fixed Version string and the device details, with no name or time zone fields.
        JsonObject jsonObjectSignUp = new JsonObject();
        jsonObjectSignUp.addProperty("IMEI", prefsIntro.getString("IMEINo", "NotFound"));
        jsonObjectSignUp.addProperty("EmailID", emailid);
        jsonObjectSignUp.addProperty("SocialMediaType", socialMedia);
        jsonObjectSignUp.addProperty("Version",  "806");
        jsonObjectSignUp.addProperty("IPAddress", ipAddress);
        jsonObjectSignUp.addProperty("DeviceDetails", deviceDetails);
        jsonObjectSignUp.addProperty("TokenId", tokenID);

        return jsonObjectSignUp;
    }

    /*
     * Method to SingUp API with Google and Facebook accounts
     * */
    private void signUp(final String emailID, final String socialMediaType, final String firstName, final String lastName, final String tokenID) {

        // Both social buttons become clickable again before the request is sent, whatever its
        // outcome turns out to be.
        btnSignUpGoogle.setClickable(true);
        btnSignUpFb.setClickable(true);

        if(InternetConnection.checkConnection(getApplicationContext())) {

            // enqueue sends the body in the background, and Retrofit delivers the result to the
            // callback below on the main thread, where views can be touched.
            Call<ResponseBody> signUpWithSocialMediaCall = RetroClient.getApiService(this).singUp(createJsonObjectForSocialMedia(emailID, socialMediaType, firstName,lastName,tokenID));
            signUpWithSocialMediaCall.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                    try {

                        int statusCode = response.code();
                        // Only a 2xx response is parsed; any other code hides progress, signs out
                        // and shows a generic error.
                        if (response.isSuccessful()) {

                            // body() is non-null when the response is successful. A non-JSON body,
                            // or a missing "Status", throws and ends in the catch, which signs out
                            // and shows a general error.
                            String responseString = response.body().string();
                            JSONObject jsonObject = new JSONObject(responseString);
                            String signUpStatus = jsonObject.getString("Status");
                            // "Status" is compared ignoring case: "Success" saves the account,
                            // "EmailIDAlreadyExist" offers login, and every other value, listed or
                            // not, hides progress, signs out and shows a message.
                            if (signUpStatus.equalsIgnoreCase("Success")) {

                                // Each of these reads is required, and one missing key throws into
                                // the catch; because all reads come before the editor, a failed
                                // parse writes nothing to prefs.
                                String accessToken = jsonObject.getString("AccessToken");
                                int accountType = jsonObject.getInt("AccountType");
                                String mainCorpNo = jsonObject.getString("MainCorpNo");
                                String corpID = jsonObject.getString("CorpID");
                                // This emailID is the response's value and shadows the method
                                // parameter, so the stored EmailID comes from the server.
                                String emailID = jsonObject.getString("EmailID");
                                boolean isTrial = jsonObject.getBoolean("IsTrial");
                                int maxQuestionsAllowed = jsonObject.getInt("MaxQuestionsAllowed");
                                int maxSurveysAllowed = jsonObject.getInt("MaxSurveysAllowed");

                                strSPCorpNo = mainCorpNo;

                                // commit() writes synchronously, so the profile built below reads
                                // back the values just saved. Password is stored empty, and the
                                // name is first and last joined by a space, giving "Ann " when the
                                // last name is empty.
                                SharedPreferences.Editor editor = prefs.edit();
                                editor.putBoolean("IsUserLoggedIn", true);
                                editor.putString("MainCorpNo", mainCorpNo);
                                editor.putString("CorpId", corpID);
                                editor.putString("AccessToken", accessToken);
                                editor.putString("EmailID", emailID);
                                editor.putString("Password", "");
                                editor.putString("SocialMediaType", selectedModeForSignUp);
                                editor.putString("Name", firstName + " " + lastName);
                                editor.putBoolean("isSocialMediaLogin", true);
                                editor.commit();

                                // Application.globalAccountSettings must already exist; only the
                                // fields present in a sign-up response are set on it.
                                Application.globalAccountSettings.setAccountType(accountType);
                                Application.globalAccountSettings.setMainCorpNo(mainCorpNo);
                                Application.globalAccountSettings.setCorpID(corpID);
                                Application.globalAccountSettings.setIsTrial(isTrial);
                                Application.globalAccountSettings.setMaxQuestionsAllowed(maxQuestionsAllowed);
                                Application.globalAccountSettings.setMaxSurveysAllowed(maxSurveysAllowed);

                                // This profile replaces the one set by the Google or Facebook
                                // handler and is built from the committed prefs; getDashboardData
                                // then adds project counts to it.
                                UserProfile profileObject = new UserProfile();
                                profileObject.setName(prefs.getString("Name", ""));
                                profileObject.setCorpID(prefs.getString("CorpId", ""));
                                profileObject.setEmailID(prefs.getString("EmailID", ""));
                                profileObject.setIsSocialMediaLoggedIn(prefs.getBoolean("isSocialMediaLogin", false));
                                Application.userProfileData = profileObject;

                                // The progress indicator stays up here; getDashboardData hides it
                                // when it finishes.
                                getDashboardData();
                            }
                            else if(signUpStatus.equalsIgnoreCase("EmailIDAlreadyExist")){

                                // This socialMediaType is the server's value and shadows the
                                // parameter; it overwrites selectedModeForSignUp, so a later login
                                // sends the provider type the server reported for the existing
                                // account.
                                String message = jsonObject.getString("Message");
                                String socialMediaType = jsonObject.getString("SocialMediaType");
                                selectedModeForSignUp = socialMediaType;
                                dismissDialog();
                                accountAlreadyExistDialog(socialMediaType,message);

                                // "NA" marks an account registered with a user ID; the flag set
                                // here makes the dialog's login action open the user-ID login
                                // screen.
                                if(socialMediaType.equalsIgnoreCase("NA")){
                                    alreadySignedUpwithUserID = true;
                                }

                            }
                            else if(signUpStatus.equalsIgnoreCase("Invalid AccessToken")){
                                dismissDialog();
                                signOutFirebaseAccounts();
                                showSnackbarErrorMsg(getResources().getString(R.string.invalid_access_token));
                            } else if (signUpStatus.equalsIgnoreCase("Error")) {

                                dismissDialog();
                                signOutFirebaseAccounts();
                                showSnackbarErrorMsg("Response Error.");

                            }
                            else if(signUpStatus.equalsIgnoreCase("InvalidDomain")){
                                dismissDialog();
                                signOutFirebaseAccounts();

                                // optString gives an empty string when Message is missing, which
                                // leads to the generic text.
                                String strMssg = jsonObject.optString("Message");

                                if (strMssg != null && !strMssg.isEmpty()) {
                                    showSnackbarErrorMsg(strMssg);
                                }
                                else {
                                    showSnackbarErrorMsg("Unmatched response, Please try again.");
                                }

                            }
                            else {

                                dismissDialog();
                                signOutFirebaseAccounts();
                                showSnackbarErrorMsg("Unmatched response, Please try again.");

                            }
                        }
                        else {

                            dismissDialog();
                            signOutFirebaseAccounts();
                            showSnackbarErrorMsg(getResources().getString(R.string.something_went_wrong));

                        }
                    }  catch (Exception e) {
                        e.printStackTrace();
                        dismissDialog();
                        signOutFirebaseAccounts();
                        showSnackbarErrorMsg(getResources().getString(R.string.something_went_wrong));
                    }

                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {

                    // onFailure covers transport errors such as a lost connection; the inner try
                    // catches any exception thrown while hiding progress or showing the message.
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

        }else {
            // With no connection the providers are signed out, and the RETRY action re-sends
            // signUp with the same captured arguments and token.
            dismissDialog();
            signOutFirebaseAccounts();
            Toast.makeText(SignUpActivity.this, getResources().getString(R.string.no_internet), Toast.LENGTH_LONG).show();
            Snackbar.make(rootLayout, getResources().getString(R.string.no_internet), Snackbar.LENGTH_INDEFINITE)
                    .setAction("RETRY", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            signUp(emailID, socialMediaType, firstName, lastName, tokenID);
                        }
                    }).setActionTextColor(getResources().getColor(R.color.colorSnackbarButtonText)).show();
        }

    }

    /*
     * Show error message on Snackbar
     * */
    public void showSnackbarErrorMsg(String errorMessage) {
        // Long-duration snackbar on the root layout, used by most error paths in this activity.
        final Snackbar snackbar = Snackbar.make(rootLayout, errorMessage, Snackbar.LENGTH_LONG);
        snackbar.show();
    }

    /*
     * Show Snackbar with Button
     * */
    public void showSnackbarErrorMsgWithButton(String errorMessage) {
        // Stays until dismissed; the OK action has an empty handler, so tapping it only closes the
        // snackbar, as a Snackbar does after any action.
        final Snackbar snackbar = Snackbar.make(rootLayout, errorMessage, Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction("OK", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        }).setActionTextColor(getResources().getColor(R.color.colorSnackbarButtonText)).show();
    }

    /*
     * Method to get the dashboard data
     * */
    private void getDashboardData() {
        // Needs strSPCorpNo and Application.userProfileData, which a successful signUp or
        // parseLoginSuccessResponse sets before calling here.
        if (InternetConnection.checkConnection(getApplicationContext())) {

            final JsonObject payloadObject = createJsonObjectForDashboard();

            Call<ResponseBody> getDashboardDataCall = RetroClient.getApiService(this).getDashboardData(payloadObject);
            getDashboardDataCall.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                    try {

                        int statusCode = response.code();
                        if (response.isSuccessful()) {

                            String responseString = response.body().string();
                            JSONObject jsonObject = new JSONObject(responseString);
                            String dashboardDataStatus = jsonObject.getString("Status");
                            // On "Success" the survey list is rebuilt and MainActivity starts;
                            // "Invalid AccessToken", "Error" and unknown statuses only show a
                            // message and leave the user on this screen without signing out.
                            if (dashboardDataStatus.equalsIgnoreCase("Success")) {

                                boolean isSurveyAvailable = false;
                                JSONArray dataArray = jsonObject.getJSONArray("Data");
                                // SurveyAvailable is true when Data has at least one entry.
                                if(dataArray.length() > 0){
                                    isSurveyAvailable = true;

                                }

                                // ResponseCountCorp and AcntTotalRespLimitExhausted are required
                                // and throw if missing; the three totals use optInt and become 0
                                // when absent.
                                int TotalReponseCount = jsonObject.getInt("ResponseCountCorp");
                                boolean isResponseLimitReached = jsonObject.getBoolean("AcntTotalRespLimitExhausted");
                                int TotalProjects = jsonObject.optInt("TotalSurveyCount");
                                int TotalProjectsPublished = jsonObject.optInt("TotalSurveyPublished");
                                int ResponseReceived = jsonObject.optInt("TotalResponses");

                                Application.userProfileData.setProjectsCreated(TotalProjects);
                                Application.userProfileData.setProjectsPublished(TotalProjectsPublished);
                                Application.userProfileData.setProjectResponseReceived(ResponseReceived);

                                // The global survey object and both lists are reset before
                                // filling, so entries from an earlier session are dropped.
                                Application.mySurveyObject = new SurveyObject();
                                Application.mySurveyQuestionList.clear();
                                Application.myAllSurveyData.clear();

                                for (int i = 0; i < dataArray.length(); i++) {

                                    JSONObject object = dataArray.getJSONObject(i);
                                    // Most per-survey fields are required; a missing one throws,
                                    // aborts the loop through the catch and leaves myAllSurveyData
                                    // only partly filled.
                                    boolean isImageinSurey = object.optBoolean("isimageinsurvey");
                                    String surveyMainURL = object.getString("MainURL") ;
                                    String surveyPreviewURL = object.getString("PreviewURL");
                                    String surveyResponseCount = object.getString("ResponseCount");
                                    String surveyName = object.getString("STitle");
                                    String surveyTempId = object.getString("TemplateID");
                                    String zarcaID = object.getString("ZarcaID");
                                    // IsExpired and IsShowResult arrive as strings;
                                    // Boolean.parseBoolean is true only for "true" in any case, so
                                    // "1" or "yes" read as false.
                                    boolean isExpired = Boolean.parseBoolean(object.getString("IsExpired"));
                                    boolean isShowResults = Boolean.parseBoolean(object.getString("IsShowResult"));
                                    String quesOrder = object.getString("QuesSequence");
                                    String redirectURL = object.getString("RedirectURL");
                                    String thankYouMsg = object.getString("ThankYouMsg");
                                    String surveyCategory = object.getString("SurveyCategory");
                                    String createdDate  = object.getString("CreatedDate");
                                    String publisheddate  = object.getString("PublishedDate");
                                    String expireddate  = object.getString("ExpiredDate");
                                    String surveyCompletionTime  = object.getString("SurveyCompletionTime");
                                    String lastResponseDate  = object.getString("LastResponseDate");
                                    String lastEditDate  = object.getString("LastEditDate");
                                    String totalQuestions  = object.getString("TotalQuestions");
                                    boolean allowSM = object.optBoolean("AllowSM");
                                    boolean allowDM = object.optBoolean("AllowDM");
                                    boolean allowRM= object.optBoolean("AllowRM");
                                    boolean isShowWorkFlowMsg =object.optBoolean("ShowWorkFlowMsg");

                                    // An expired survey is always marked active; otherwise
                                    // IsActive is parsed from its string the same way.
                                    boolean isActive = isExpired ? true : Boolean.parseBoolean(object.getString("IsActive"));

                                    // order is one-based: the first survey in Data gets 1, the
                                    // second 2.
                                    int order = i +1;
                                    saveSurveyNameToDB(zarcaID, surveyName, surveyPreviewURL, surveyMainURL, surveyResponseCount, surveyTempId, isShowResults, isExpired, quesOrder,redirectURL,thankYouMsg,order,isActive,surveyCategory,createdDate,publisheddate,expireddate,surveyCompletionTime,lastResponseDate,lastEditDate,totalQuestions,isImageinSurey,allowSM,allowDM,allowRM,isShowWorkFlowMsg);

                                }

                                SharedPreferences.Editor editor = prefs.edit();

                                // Counts below 500 are stored as 0; for example 499 stores 0,
                                // while 500 stores 500.
                                if (TotalReponseCount < 500) {

                                    editor.putInt("TotalResponseCount", 0);

                                }
                                else {

                                    editor.putInt("TotalResponseCount", TotalReponseCount);
                                }

                                editor.putBoolean("SurveyAvailable", isSurveyAvailable);
                                editor.putBoolean("ResponseLimitReached", isResponseLimitReached);
                                editor.commit();

                                // flagActivityFrom is set to "SplashActivity" before MainActivity
                                // starts, and finish() removes this screen from the back stack.
                                Application.flagActivityFrom = "SplashActivity";
                                Intent intent = new Intent(SignUpActivity.this, MainActivity.class);

                                // Both values must be non-empty; only parseLoginSuccessResponse
                                // fills them, so a sign-up never adds these extras.
                                if (!msgHeader.equalsIgnoreCase("") && !message.equalsIgnoreCase("")) {
                                    intent.putExtra("msgHeader", msgHeader);
                                    intent.putExtra("message", message);
                                }

                                startActivity(intent);
                                finish();


                            }  else if (dashboardDataStatus.equalsIgnoreCase("Invalid AccessToken")) {
                                showSnackbarErrorMsg(getResources().getString(R.string.invalid_access_token));
                            } else if (dashboardDataStatus.equalsIgnoreCase("Error")) {

                                showSnackbarErrorMsgWithButton("Error response from server");

                            }
                            else {

                                showSnackbarErrorMsgWithButton("Unmatched response, Please try again.");

                            }
                        }
                        else {

                            showSnackbarErrorMsg(getResources().getString(R.string.something_went_wrong));

                        }
                        // Progress is hidden after every outcome that does not throw, including
                        // after MainActivity has been started.
                        dismissDialog();
                    }  catch (Exception e) {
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
            // The RETRY action calls getDashboardData again, which rebuilds the body from the same
            // strSPCorpNo and prefs.
            dismissDialog();
            Snackbar.make(rootLayout, getResources().getString(R.string.no_internet), Snackbar.LENGTH_INDEFINITE)
                    .setAction("RETRY", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            getDashboardData();
                        }
                    }).setActionTextColor(getResources().getColor(R.color.colorSnackbarButtonText)).show();

        }

    }

    /*
     * Method to add the survey to the in-memory list of all surveys
     * */
    private void saveSurveyNameToDB(String surveyZarcaID, String surveyName, String surveyPreviewURL, String surveyMainURL, String surveyResponseCount, String surveyTempId, boolean isShowResults, boolean isExpired, String quesOrder, String redirectURL, String thankYouMsg, int order,boolean isActive,String surveyCategory,  String createdDate, String publisheddate, String expireddate, String surveyCompletionTime, String lastResponseDate, String lastEditDate,String totalQuestions, boolean isImageinSurey, boolean allowSM,boolean allowDM,boolean allowRM,boolean isShowWorkFlowMsg) {

        SurveyObject surveyObject = new SurveyObject();

        surveyObject.setZarcaId(surveyZarcaID);
        surveyObject.setSurveyName(surveyName);
        surveyObject.setSurveyPreviewUrl(surveyPreviewURL);
        surveyObject.setSurveyMainUrl(surveyMainURL);
        surveyObject.setSurveyResponseCount(surveyResponseCount);
        surveyObject.setSurveyTempId(surveyTempId);
        surveyObject.setShowResults(isShowResults);
        surveyObject.setExpireSurvey(isExpired);
        surveyObject.setQuesOrder(quesOrder);
        surveyObject.setRedirectUrl(redirectURL);
        surveyObject.setThankYouMsg(thankYouMsg);
        surveyObject.setIsActive(isActive);
        surveyObject.setSurveyCategory(surveyCategory);
        surveyObject.setCreatedDate(createdDate);
        surveyObject.setPublishedDate(publisheddate);
        surveyObject.setExpiredDate(expireddate);
        surveyObject.setCompletionTime(surveyCompletionTime);
        surveyObject.setLastResponseDate(lastResponseDate);
        surveyObject.setLastModifiedDate(lastEditDate);
        surveyObject.setTotalQuestionCount(totalQuestions);
        surveyObject.setImageInSurvey(isImageinSurey);


        surveyObject.setTotalQuestionCount(totalQuestions);
        surveyObject.setIsDesignAllowSM(allowSM);
        surveyObject.setIsDistributeAllowDM(allowDM);
        surveyObject.setIsReportRM(allowRM);
        surveyObject.setIsShowWorkFlowMsg(isShowWorkFlowMsg);

        // Surveys are appended in the order getDashboardData loops over Data, so list position
        // matches the response's order.
        Application.myAllSurveyData.add(surveyObject);

    }

    /*
     * Method to show already registered dialog
     * */
    private void accountAlreadyExistDialog(String socialMediaType, String message) {

        // This activity is passed as the dialog's listener, and the server's provider type and
        // message are shown in it.
        DialogSignUpAccountAlreadyExist alertDialog = new DialogSignUpAccountAlreadyExist(SignUpActivity.this, this, socialMediaType,message);

        Window window = alertDialog.getWindow();
        // Assigning flags replaces all existing window flags with FLAG_DIM_BEHIND alone, and the
        // 1.0 dim set here is replaced by setDimAmount(0.6f) before show. Back cancels this
        // dialog, a touch outside does not.
        final WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.gravity = Gravity.CENTER_VERTICAL;
        windowParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        windowParams.dimAmount = 1.0f;
        window.setAttributes(windowParams);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(true);
        alertDialog.getWindow().setDimAmount(0.6f);
        alertDialog.show();

    }

    private void showGDRPDialog(JSONObject responseJsonObject, String GDPRPopTitle, String GDPRMsg, String gcid) {

        // Unlike the already-exist dialog, this one can be cancelled neither by back nor by a
        // touch outside, so the user must act on it.
        DialogGDPRAlert gdprAlert = new DialogGDPRAlert(SignUpActivity.this, this,responseJsonObject,GDPRPopTitle,GDPRMsg,gcid);

        Window window = gdprAlert.getWindow();
        final WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.gravity = Gravity.CENTER_VERTICAL;
        windowParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        windowParams.dimAmount = 1.0f;
        window.setAttributes(windowParams);
        gdprAlert.setCanceledOnTouchOutside(false);
        gdprAlert.setCancelable(false);
        gdprAlert.getWindow().setDimAmount(0.6f);
        gdprAlert.show();

    }

    /**
     * Continues a login that paused for GDPR consent by parsing the JSON the dialog hands back.
     */
    @Override
    public void onSuccessGDPRAccepted(JSONObject responseJsonObject) {
        parseLoginSuccessResponse(responseJsonObject);
    }

    /*
     * Get Device IPADDRESS
     * */
    public void getIPAddress(){

        try {

            // A separate Retrofit client with a Gson converter targets IPService's base URL, apart
            // from the API service that RetroClient provides.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(IPService.baseUrl())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            IPService service = retrofit.create(IPService.class);

            // The lookup is asynchronous; ipAddress changes only when a non-null body arrives and
            // otherwise keeps its earlier value.
            service.getMyIp().enqueue(new Callback<IPAddress>() {
                @Override
                public void onResponse(Call<IPAddress> call, Response<IPAddress> response) {
                    IPAddress myIp = response.body();
                    // response.body() is null for a non-2xx response.
                    if (myIp != null) {
                        ipAddress = myIp.ip;
                    }
                }

                @Override
                public void onFailure(Call<IPAddress> call, Throwable t) {
                    t.printStackTrace();
                }
            });

        }
        catch(Exception e){
            // Any exception while building the client or starting the call is only logged, and
            // ipAddress stays as it was.
            e.printStackTrace();
        }

    }

    /*
     * Method to parse the success response of Login API and save the details to SharedPreference
     * */
    private void parseLoginSuccessResponse(JSONObject jsonObject) {

        try {
            // Whether Firebase has a current user decides isSocialMediaLogin and whether the
            // profile uses the provider's data or the response's names.
            FirebaseUser currentUser = mAuth.getCurrentUser();
            // The getString, getInt and getBoolean keys are required and throw into the catch;
            // MaxQuestionsAllowed, MaxSurveysAllowed and the isMy flags use opt reads and default
            // to 0 and false.
            String accessToken = jsonObject.getString("AccessToken");
            int accountType = jsonObject.getInt("AccountType");
            String mainCorpNo = jsonObject.getString("MainCorpNo");
            String corpID = jsonObject.getString("CorpID");
            String emailID = jsonObject.getString("EmailID");
            String firstname = jsonObject.getString("FirstName");
            String lastname = jsonObject.getString("LastName");
            String hibernateType = jsonObject.getString("Hibernate");
            // Kept in fields so getDashboardData can forward them to MainActivity and the blocked
            // dialog can show them.
            msgHeader  = jsonObject.getString("MessageHeader");
            message = jsonObject.getString("Message");
            boolean isGracePeriod = jsonObject.getBoolean("IsGracePeriod");
            boolean isTrial = jsonObject.getBoolean("IsTrial");
            int maxQuestionsAllowed = jsonObject.optInt("MaxQuestionsAllowed");
            int maxSurveysAllowed = jsonObject.optInt("MaxSurveysAllowed");
            boolean isAdmin = jsonObject.getBoolean("isAdmin");
            boolean isAllowCreateNewSurvey = jsonObject.getBoolean("AllowCreateNewSurvey");
            int subCorpNo= jsonObject.getInt("SubCorpNo");

            boolean isMySM = jsonObject.optBoolean("isMySm");
            boolean isMyDM = jsonObject.optBoolean("isMyDm");
            boolean isMyRM = jsonObject.optBoolean("isMyRm");

            strSPCorpNo = mainCorpNo;

            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("IsUserLoggedIn", true);
            editor.putString("MainCorpNo", mainCorpNo);
            editor.putString("CorpId", corpID);
            editor.putString("AccessToken", accessToken);
            editor.putString("EmailID", emailID);
            editor.putString("Password", "");
            editor.putString("SocialMediaType", selectedModeForSignUp);
            editor.putString("HibernateType", hibernateType);
            editor.putString("Name", firstname + " " + lastname);

            if(currentUser != null) {
                editor.putBoolean("isSocialMediaLogin", true);
            }
            else {
                editor.putBoolean("isSocialMediaLogin", false);
            }

            // IsAdmin and SubCorpNo written here are what createJsonObjectForDashboard reads next.
            editor.putBoolean("IsAdmin", isAdmin);
            editor.putBoolean("IsAllowCreateNewSurvey", isAllowCreateNewSurvey);
            editor.putInt("SubCorpNo", subCorpNo);


            editor.putBoolean("IsAccountDesign", isMySM);

            editor.putBoolean("IsAccountDistribute", isMyDM );

            editor.putBoolean("IsAccountReport", isMyRM );



            editor.commit();

            Application.globalAccountSettings.setAccountType(accountType);
            Application.globalAccountSettings.setMainCorpNo(mainCorpNo);
            Application.globalAccountSettings.setCorpID(corpID);
            Application.globalAccountSettings.setHibernate(hibernateType);
            Application.globalAccountSettings.setIsGracePeriod(isGracePeriod);
            Application.globalAccountSettings.setIsTrial(isTrial);
            Application.globalAccountSettings.setMaxQuestionsAllowed(maxQuestionsAllowed);
            Application.globalAccountSettings.setMaxSurveysAllowed(maxSurveysAllowed);

            UserProfile profileObject = new UserProfile();

            if(currentUser != null) {

                profileObject.setName(currentUser.getDisplayName());
                profileObject.setCorpID(corpID);
                profileObject.setEmailID(currentUser.getEmail());
                // A user with no photo stores an empty picture.
                profileObject.setProfilePicture(Objects.toString(currentUser.getPhotoUrl(), ""));
                profileObject.setIsSocialMediaLoggedIn(true);
            }
            else{
                profileObject.setName(firstname + " " + lastname);
                profileObject.setCorpID(corpID);
                profileObject.setEmailID(emailID);
                profileObject.setIsSocialMediaLoggedIn(false);
            }

            Application.userProfileData = profileObject;

            // Only "Deep_Freez" stops the flow, by hiding progress and showing the blocked dialog;
            // every other Hibernate value, in a grace period or not, goes on to getDashboardData.
            if (hibernateType.equalsIgnoreCase("Deep_Freez")) {

                dismissDialog();
                accountBlockedDialog(msgHeader, message);

            }
            else if ( hibernateType.equalsIgnoreCase("Design")) {
                getDashboardData();

            } else if (hibernateType.equalsIgnoreCase("Report")) {
                getDashboardData();

            } else if (isGracePeriod) {

                getDashboardData();

            } else {

                getDashboardData();

            }

        } catch (Exception e) {

            e.printStackTrace();
            dismissDialog();
            signOutFirebaseAccounts();
            showSnackbarErrorMsg(getResources().getString(R.string.something_went_wrong));
        }

    }

    /*
     * Login API
     * */
    private void login(final String emailID, final String socialMediaType, final String tokenID) {

        // Progress shows only once a connection is confirmed; the no-connection branch never shows
        // it.
        if (InternetConnection.checkConnection(getApplicationContext())) {

            showDialog();
            Call<ResponseBody> getLoginAPICall = RetroClient.getApiService(this).login(createJsonObjectForSocialMediaLogin(emailID, socialMediaType,tokenID));
            getLoginAPICall.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                    try {

                        int statusCode = response.code();
                        String socialMedia = "";

                        if (response.isSuccessful()) {

                            String responseString = response.body().string();
                            JSONObject jsonObject = new JSONObject(responseString);
                            String loginStatus = jsonObject.getString("Status");

                            if (loginStatus.equalsIgnoreCase("Success")) {

                                // A missing isGDPRCompliant reads as false, so the consent dialog
                                // appears.
                                boolean isGDPRCompliant = jsonObject.optBoolean("isGDPRCompliant");
                                if(!isGDPRCompliant){

                                    String gcid = jsonObject.optString("GCID");
                                    String GDPRPopTitle = jsonObject.optString("GDPRPopUpTitle");
                                    String GDPRMsg = jsonObject.optString("GDPRPopUpMsg");
                                    String accessToken = jsonObject.optString("AccessToken");
                                    String tempMainCorpNo = jsonObject.optString("MainCorpNo");

                                    // Before asking for consent, only AccessToken and MainCorpNo
                                    // are saved; the full response goes to the dialog, and parsing
                                    // resumes in onSuccessGDPRAccepted.
                                    SharedPreferences.Editor editor = prefs.edit();
                                    editor.putString("AccessToken", accessToken);
                                    editor.putString("MainCorpNo", tempMainCorpNo);
                                    editor.commit();

                                    dismissDialog();
                                    showGDRPDialog(jsonObject, GDPRPopTitle,GDPRMsg,gcid);

                                } else {

                                    parseLoginSuccessResponse(jsonObject);

                                }

                            } else if (loginStatus.equalsIgnoreCase("LoginFailed")) {

                                // Progress is hidden and providers signed out before any message.
                                // A blank MessageHeader means an ordinary failure: with
                                // SocialMediaType "NA" or absent the message goes to a snackbar,
                                // and any other type opens the already-exist dialog, whose login
                                // action retries login with that type. A non-blank header opens
                                // the blocked dialog.
                                dismissDialog();
                                signOutFirebaseAccounts();
                                String loginError = jsonObject.getString("Message");
                                String messageHeader = jsonObject.getString("MessageHeader");

                                if(messageHeader.trim().equalsIgnoreCase("")){

                                    if (jsonObject.has("SocialMediaType")){
                                        socialMedia = jsonObject.getString("SocialMediaType");
                                        selectedModeForSignUp = socialMedia;
                                        if(socialMedia.equalsIgnoreCase("NA")){
                                            showSnackbarErrorMsg(loginError);
                                        }else{
                                            accountAlreadyExistDialog(socialMedia, loginError);
                                        }

                                    }
                                    else{
                                        showSnackbarErrorMsg(loginError);
                                    }


                                }
                                else{
                                    accountBlockedDialog(messageHeader, loginError);
                                }


                            } else if (loginStatus.equalsIgnoreCase("Invalid AccessToken")) {

                                dismissDialog();
                                signOutFirebaseAccounts();
                                showSnackbarErrorMsg(getResources().getString(R.string.invalid_access_token));

                            }
                            else if (loginStatus.equalsIgnoreCase("Error")) {

                                // Message is required here; if it is missing, getString throws
                                // before progress is hidden and the catch handles both.
                                String strMssg = jsonObject.getString("Message");
                                dismissDialog();
                                signOutFirebaseAccounts();
                                showSnackbarErrorMsg(strMssg);

                            }
                            else if(loginStatus.equalsIgnoreCase("InvalidDomain")){
                                dismissDialog();
                                signOutFirebaseAccounts();

                                String strMssg = jsonObject.optString("Message");

                                if (strMssg != null && !strMssg.isEmpty()) {
                                    showSnackbarErrorMsg(strMssg);
                                }
                                else {
                                    showSnackbarErrorMsg("Unmatched response, Please try again.");
                                }

                            }
                            else {

                                dismissDialog();
                                signOutFirebaseAccounts();
                                showSnackbarErrorMsg("Unmatched response, Please try again.");

                            }
                        } else {
                            dismissDialog();
                            signOutFirebaseAccounts();
                            showSnackbarErrorMsg(getResources().getString(R.string.something_went_wrong));
                        }

                    } catch (Exception e) {
                        dismissDialog();
                        signOutFirebaseAccounts();
                        showSnackbarErrorMsg(getResources().getString(R.string.something_went_wrong));
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {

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

            // As in signUp, the providers are signed out, and RETRY re-sends login with the same
            // captured arguments.
            dismissDialog();
            signOutFirebaseAccounts();
            Toast.makeText(this, getResources().getString(R.string.no_internet), Toast.LENGTH_LONG).show();
            Snackbar.make(rootLayout, getResources().getString(R.string.no_internet), Snackbar.LENGTH_INDEFINITE)
                    .setAction("RETRY", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            login(emailID, socialMediaType,tokenID);
                        }
                    })
                    .setActionTextColor(getResources().getColor(R.color.colorSnackbarButtonText))
                    .show();

        }

    }

    /*
     * Show Account Blocked Dialog
     * */
    private void accountBlockedDialog(String header, String message) {

        // This activity is the dialog's listener. Neither back nor a touch outside cancels it, so
        // the user must pick one of its actions.
        DialogAccountBlocked alertDialog = new DialogAccountBlocked(SignUpActivity.this, this, header, message );

        Window window = alertDialog.getWindow();
        final WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.gravity = Gravity.CENTER_VERTICAL;
        windowParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        windowParams.dimAmount = 1.0f;
        window.setAttributes(windowParams);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(false);
        alertDialog.getWindow().setDimAmount(0.6f);
        alertDialog.show();

    }

    /*
     * Methods to show and dismiss the progress indicator
     * */
    public void showDialog() {
        // Shows the indicator obtained in init(), attached to this activity.
        progressIndicator.showProgress(this);
    }

    public void dismissDialog() {
        // The null check covers a call made before init() has assigned the indicator.
        if(progressIndicator!=null)
            progressIndicator.hideProgress();
    }

    @Override
    public void onLoginDialogLoginClick(String header) {

        // The user-ID flag is cleared before leaving for LoginWithUserIDActivity; otherwise login
        // runs with the email and token captured from the provider and the current
        // selectedModeForSignUp.
        if(alreadySignedUpwithUserID ){
            alreadySignedUpwithUserID = false;
            Intent i = new Intent(SignUpActivity.this, LoginWithUserIDActivity.class);
            startActivity(i);
            finish();

        }
        else{
            login(socialMediaEmailId, selectedModeForSignUp,tokenId);
        }

    }

    @Override
    public void onLoginDialogCancelClick(String header) {
        // Cancelling signs out of every provider and clears the user-ID flag, so the next tap
        // starts a fresh sign-up.
        signOutFirebaseAccounts();

        if(alreadySignedUpwithUserID ){
            alreadySignedUpwithUserID = false;
        }
    }

    @Override
    public void onBlockedDialogLogoutClick(String header) {

        // Logout always signs out of the providers; outside a grace period it also clears every
        // SPConfiguration preference.
        signOutFirebaseAccounts();

        if (!Application.globalAccountSettings.getIsGracePeriod()) {
            prefs.edit().clear().commit();
            signOutFirebaseAccounts();
        }

    }

    @Override
    public void onBlockedDialogCancelClick(String header) {

    }
}
