/*
 * Runs the app's launch screen. It records device details, picks a matching entry from a fixed
 * time-zone table and starts a background public-IP lookup, then after one second asks the server
 * whether this build needs an update. Only an IsUpdate answer of 0 moves on: to the intro pages,
 * to the sign-up screen, or, for a stored login, to a dashboard request whose survey list is
 * copied into Application's static fields before MainActivity opens. A login response, whether
 * handled directly or after the GDPR dialog calls back, is written into the SPConfiguration
 * preferences and Application.globalAccountSettings, and it decides between the dashboard and a
 * blocked-account dialog. The preferences, strSPCorpNo and the msgHeader/message pair are shared
 * across these steps, so a later request reads what an earlier response wrote, and most failures
 * end in snackbars that offer RETRY to rerun the same request.
 */
package com.ralrorex.sogosurvey.main;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.bumptech.glide.Glide;
import com.facebook.login.LoginManager;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.gson.JsonObject;
import com.ralrorex.sogosurvey.R;
import com.ralrorex.sogosurvey.customDialogs.DialogAccountBlocked;
import com.ralrorex.sogosurvey.customDialogs.DialogForceUpdate;
import com.ralrorex.sogosurvey.customDialogs.DialogGDPRAlert;
import com.ralrorex.sogosurvey.customDialogs.DialogMaintenance;
import com.ralrorex.sogosurvey.customDialogs.DialogRegularUpdate;
import com.ralrorex.sogosurvey.interfaces.AcceptGDPRCompliance;
import com.ralrorex.sogosurvey.introductionpages.IntroPageActivity;
import com.ralrorex.sogosurvey.objects.SurveyObject;
import com.ralrorex.sogosurvey.objects.TimeZoneObject;
import com.ralrorex.sogosurvey.objects.UserProfile;
import com.ralrorex.sogosurvey.service.retrofit.RetroClient;
import com.ralrorex.sogosurvey.signUp.SignUpActivity;
import com.ralrorex.sogosurvey.utils.Application;
import com.ralrorex.sogosurvey.utils.Commons;
import com.ralrorex.sogosurvey.utils.IPAddress;
import com.ralrorex.sogosurvey.utils.IPService;
import com.ralrorex.sogosurvey.utils.InternetConnection;
import com.ralrorex.sogosurvey.utils.MutedVideoView;
import com.ralrorex.sogosurvey.utils.OnBlockedDialogEventListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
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
 * The activity implements OnBlockedDialogEventListener and AcceptGDPRCompliance and passes itself
 * into DialogAccountBlocked and DialogGDPRAlert. Those dialogs can therefore report logout, cancel
 * or GDPR acceptance back through the callback methods at the end of this class.
 */
public class SplashActivity extends AppCompatActivity implements OnBlockedDialogEventListener, AcceptGDPRCompliance {

    /**
     * Holds the Firebase auth instance. Whether getCurrentUser() returns a user decides which
     * profile fields parseLoginSuccessResponse copies into UserProfile, and
     * createJsonObjectForSocialMedia needs that user to be present.
     */
    FirebaseAuth mAuth;
    /**
     * Starts as the stored MainCorpNo, or the literal "NotFound" when none is saved.
     * parseLoginSuccessResponse overwrites it before it calls getDashboardData, so the dashboard
     * request always carries the corp number from the latest login response.
     */
    public String strSPCorpNo;
    /**
     * These flags are read once, in init(). Later writes to the preferences, such as the
     * video-completion handler setting IsShowIntroVideo to false, do not change these fields
     * during the current run.
     */
    boolean isShowIntroVideo, isShowIntroPage, isUserLoggedIn;
    /**
     * prefsIntro ("SPIntroduction") holds only the intro flags. prefs ("SPConfiguration") holds
     * the login and account state that several methods here clear completely, so the intro flags
     * survive a logout.
     */
    SharedPreferences prefsIntro, prefs;
    RelativeLayout rootLayout;
    MutedVideoView videoView;
    ImageView ivSplashImage, ivLoadingImage;
    TextView tv_CopyRightText;
    /**
     * Request code passed to requestPermissions, so the permission result can be matched to this
     * request.
     */
    final int REQUEST_ID_MULTIPLE_PERMISSIONS = 100;

    /**
     * Stays empty until the asynchronous reply in getIPAddress arrives. A login payload built
     * before that reply sends an empty IPAddress.
     */
    private String ipAddress = "";
    private String deviceDetails = "";
    /**
     * Written by parseLoginSuccessResponse and read later by getDashboardData. When both are
     * non-empty, they are forwarded to MainActivity as intent extras, so their values must be set
     * before the dashboard call finishes.
     */
    String msgHeader = "", message = "";

    protected final String LOG_TAG = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Sets the layout before init(), because init() looks up views from it with findViewById.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        mAuth = FirebaseAuth.getInstance();
        Application.isFirstTimeShow = true;
        // Captures the device details once; they are later sent in the auto-login payload.
        deviceDetails = Commons.getDeviceDetails();
        // Runs synchronously and may set Application.timeZoneObject. The IP lookup on the next
        // line returns at once and fills ipAddress later on the main thread.
        getMobileTimeZone();
        getIPAddress();

        // Views and preference flags must be loaded before the delayed update check runs, since
        // its snackbars attach to rootLayout and loadNextActivity reads the flags.
        init();

        // A Handler created on the main thread posts to the main looper, so checkForAppUpdate runs
        // on the UI thread about 1000 ms after onCreate. That leaves the splash image on screen
        // for at least that long and gives the IP lookup a head start.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                checkForAppUpdate();
            }
        }, 1000);
    }

    private void init() {
        rootLayout = findViewById(R.id.activity_splash_page);
        ivSplashImage = findViewById(R.id.iv_splashImage);
        ivLoadingImage = findViewById(R.id.iv_loading);
        tv_CopyRightText = findViewById(R.id.tv_copyrightText);
        videoView = findViewById(R.id.vv_splashVideo);

        prefsIntro = getSharedPreferences("SPIntroduction", MODE_PRIVATE);
        // Both intro flags default to true, so on a fresh install with no saved keys the intro
        // video and intro pages count as not yet shown.
        isShowIntroVideo = prefsIntro.getBoolean("IsShowIntroVideo", true);
        isShowIntroPage = prefsIntro.getBoolean("IsShowIntroPage", true);

        prefs = getSharedPreferences("SPConfiguration", MODE_PRIVATE);
        strSPCorpNo = prefs.getString("MainCorpNo", "NotFound");
        // Defaults to false, so with no saved login, loadNextActivity sends the user to the intro
        // or sign-up screen instead of fetching the dashboard.
        isUserLoggedIn = prefs.getBoolean("IsUserLoggedIn", false);

        // The year is read from the device calendar at runtime, so the text follows the device
        // clock rather than a fixed year.
        String strCopyRight = "Copyright " + Calendar.getInstance().get(Calendar.YEAR) + " ExampleCorp. All rights reserved.";
        tv_CopyRightText.setText(strCopyRight);

        ivSplashImage.setVisibility(View.VISIBLE);
        tv_CopyRightText.setVisibility(View.VISIBLE);
        // Glide loads the mipmap resource into the loading ImageView. Glide is tied to this
        // activity, so the load stops when the activity is destroyed.
        Glide.with(this).load(R.mipmap.ic_splash_loading).into(ivLoadingImage);
    }

    /**
     * Performs a one-time reset keyed on update_required, which defaults to true. On the first
     * call with no such key, every SPConfiguration entry, including IsUserLoggedIn and
     * AccessToken, is cleared and update_required is stored as false. Every later call sees false
     * and changes nothing.
     */
    private void clearPreferences() {
        boolean blnIsUpdateRequired = prefs.getBoolean("update_required", true);

        if (blnIsUpdateRequired) {
            SharedPreferences.Editor editor = prefs.edit();
            // SharedPreferences.Editor applies clear() before any put in the same commit, whatever
            // the call order, so the update_required=false written next survives the clear.
            editor.clear();
            editor.putBoolean("update_required", false);
            // commit() writes synchronously, so the flag is on disk before any later read of
            // prefs.
            editor.commit();
        }
    }

    /**
     * Plays a local video from an android.resource URI built from the package name and a numeric
     * id. Completion and error both lead to checkForAppUpdate, so the launch flow goes on whether
     * or not playback succeeds.
     */
    private void loadVideo() {
        Uri uri = Uri.parse("android.resource://" + getPackageName() + "/2131755012");
        videoView.setVisibility(View.VISIBLE);

        if (videoView != null) {
            videoView.setVideoURI(uri);
            // Places the video surface above the activity window, so it covers the splash image
            // while it plays.
            videoView.setZOrderOnTop(true);

            // When playback ends, the video is hidden and IsShowIntroVideo is stored as false so
            // later launches can skip it. The update check then continues the launch flow.
            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    videoView.setVisibility(View.GONE);
                    SharedPreferences.Editor editor = prefsIntro.edit();
                    editor.putBoolean("IsShowIntroVideo", false);
                    editor.commit();

                    checkForAppUpdate();
                }
            });

            // On a playback error, the splash image is shown in place of the video and the launch
            // flow continues with the update check. The video flag is left unchanged, so a later
            // launch reads it as true again.
            videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    videoView.setVisibility(View.GONE);
                    ivSplashImage.setVisibility(View.VISIBLE);
                    checkForAppUpdate();

                    return false;
                }
            });

            // Playback starts only once the media is prepared. The splash image is made visible
            // 500 ms later, behind the top-ordered video surface.
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    videoView.start();

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ivSplashImage.setVisibility(View.VISIBLE);
                        }
                    }, 500);
                }
            });
        } else {
            checkForAppUpdate();
        }
    }

    /**
     * Picks the next screen from the flags read in init(). Intro not yet shown and not logged in
     * leads to IntroPageActivity. Logged in leads to the dashboard request, whatever the intro
     * flag says. Otherwise it leads to sign-up. For example, isShowIntroPage=true with
     * isUserLoggedIn=true skips the intro and fetches the dashboard.
     */
    public void loadNextActivity() {
        if (isShowIntroPage && !isUserLoggedIn) {
            // Records the caller in Application.flagActivityFrom before the next screen starts, as
            // getDashboardData does again before MainActivity.
            Application.flagActivityFrom = "SplashActivity";
            startActivity(new Intent(SplashActivity.this, IntroPageActivity.class));
            // finish() takes the splash screen off the back stack, so Back from the intro does not
            // return here.
            finish();
        } else {
            if (isUserLoggedIn) {
                // A stored login goes straight to the dashboard using the saved AccessToken and
                // MainCorpNo, without a new login request. The server's Invalid AccessToken status
                // is handled in getDashboardData.
                getDashboardData();
                Log.e("####", "autoLogin");
            } else {
                callSignUpPage();
            }
        }
    }

    /**
     * Opens sign-up and finishes this activity. It is reached from loadNextActivity, from a
     * LoginFailed response with no message header, and from the blocked-account logout callback.
     */
    private void callSignUpPage() {
        startActivity(new Intent(SplashActivity.this, SignUpActivity.class));
        finish();
    }

    /**
     * Returns Build.VERSION.RELEASE, the user-facing version string such as "13", and not the SDK
     * level.
     */
    public String getAndroidOSVersion() {
        String osName = Build.VERSION.RELEASE;
        int osVersionNumber = Build.VERSION.SDK_INT;

        return osName;
    }

    /**
     * Builds the dashboard request body from strSPCorpNo and stored preferences. A missing
     * AccessToken is sent as "NotFound", a missing IsAdmin as true and a missing SubCorpNo as 0.
     * FolderNo and SurveyCategory are fixed values, not user choices.
     */
    private JsonObject createJsonObjectForDashboard() {
        JsonObject jsonObjectForDashboard = new JsonObject();
        jsonObjectForDashboard.addProperty("MainCorpNo", strSPCorpNo);
        jsonObjectForDashboard.addProperty("AccessToken", prefs.getString("AccessToken", "NotFound"));
        jsonObjectForDashboard.addProperty("IsMobileSurvey", true);
        jsonObjectForDashboard.addProperty("FolderNo", -1);
        jsonObjectForDashboard.addProperty("SurveyCategory", "0");
        jsonObjectForDashboard.addProperty("isAdmin", prefs.getBoolean("IsAdmin", true));
        jsonObjectForDashboard.addProperty("SubCorpNo", prefs.getInt("SubCorpNo", 0));

        Log.e("####", "Dashboard request for MainCorpNo: " + strSPCorpNo);

        return jsonObjectForDashboard;
    }

    /**
     * Sends the platform and a fixed version string. The server compares these and answers with
     * the IsUpdate code that checkForAppUpdate switches on.
     */
    private JsonObject createJsonForAppUpdate() {
        JsonObject jsonObjectForAppUpdate = new JsonObject();

        try {
            jsonObjectForAppUpdate.addProperty("OS", "Android");
            jsonObjectForAppUpdate.addProperty("Version", "806");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return jsonObjectForAppUpdate;
    }

    /**
     * Builds the auto-login body from stored credentials. It needs a signed-in Firebase user:
     * getCurrentUser() returns null when nobody is signed in, and the getIdToken call would then
     * throw. autoLogin builds this body outside its callback's try block.
     */
    private JsonObject createJsonObjectForSocialMedia() {
        JsonObject params = new JsonObject();

        FirebaseUser currentUser = mAuth.getCurrentUser();

        String uniqueID = currentUser.getIdToken(true).toString();
        Log.d("Id_Token", uniqueID);

        // A stored SocialMediaType of Google or Facebook, compared ignoring case, sends only
        // EmailID and that type. Any other value, including the "NotFound" default, sends CorpID,
        // EmailID and Password instead.
        if (prefs.getString("SocialMediaType", "NotFound").equalsIgnoreCase("Google") || prefs.getString("SocialMediaType", "NotFound").equalsIgnoreCase("Facebook")) {
            params.addProperty("EmailID", prefs.getString("EmailID", "NotFound"));
            params.addProperty("SocialMediaType", prefs.getString("SocialMediaType", "NotFound"));
        } else {
            params.addProperty("CorpID", prefs.getString("CorpId", "NotFound"));
            params.addProperty("EmailID", prefs.getString("EmailID", "NotFound"));
            params.addProperty("Password", prefs.getString("Password", "NotFound"));
        }

        // These four fields go out on both branches. IPAddress is still empty if the IP lookup has
        // not answered yet.
        params.addProperty("Version", "806");
        params.addProperty("IPAddress", ipAddress);
        params.addProperty("DeviceDetails", deviceDetails);
        params.addProperty("TokenId", uniqueID);

        return params;
    }

    /**
     * Shows a blocked-account dialog that cannot be dismissed by Back or by an outside tap, so the
     * user must use the dialog's own controls. Those controls can reach onBlockedDialogLogoutClick
     * or onBlockedDialogCancelClick here.
     */
    private void accountBlockedDialog(String header, String message) {
        final DialogAccountBlocked dialogAccountBlocked = new DialogAccountBlocked(SplashActivity.this, SplashActivity.this, header, message);

        WindowManager.LayoutParams layoutParams = dialogAccountBlocked.getWindow().getAttributes();
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        // Assigning flags replaces every existing window flag with FLAG_DIM_BEHIND alone.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        layoutParams.dimAmount = 1.0f;

        dialogAccountBlocked.getWindow().setAttributes(layoutParams);
        dialogAccountBlocked.setCanceledOnTouchOutside(false);
        dialogAccountBlocked.setCancelable(false);
        // This call comes after setAttributes, so the dim that stays in effect is 0.6, not the 1.0
        // set above.
        dialogAccountBlocked.getWindow().setDimAmount(0.6f);

        dialogAccountBlocked.show();
    }

    /**
     * Shows the GDPR consent dialog with the full login response object. onSuccessGDPRAccepted
     * later receives a JSONObject that parseLoginSuccessResponse reads as if it came straight from
     * login. The window setup matches accountBlockedDialog: not cancelable, dim 0.6.
     */
    private void showGDRPDialog(JSONObject mJSONData, String GDPRPopUpTitle, String GDPRPopUpMsg, String GCID) {
        final DialogGDPRAlert dialogGDPRAlert = new DialogGDPRAlert(SplashActivity.this, SplashActivity.this, mJSONData, GDPRPopUpTitle, GDPRPopUpMsg, GCID);

        WindowManager.LayoutParams layoutParams = dialogGDPRAlert.getWindow().getAttributes();
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        layoutParams.dimAmount = 1.0f;

        dialogGDPRAlert.getWindow().setAttributes(layoutParams);
        dialogGDPRAlert.setCanceledOnTouchOutside(false);
        dialogGDPRAlert.setCancelable(false);
        dialogGDPRAlert.getWindow().setDimAmount(0.6f);

        dialogGDPRAlert.show();
    }

    @Override
    public void onSuccessGDPRAccepted(JSONObject mJSONData) {
        parseLoginSuccessResponse(mJSONData);
    }

    /**
     * Looks up the device's public IP through IPService, with Gson turning the reply into an
     * IPAddress. It only sets the ipAddress field and never blocks the launch flow. Any failure is
     * logged and leaves the field empty.
     */
    public void getIPAddress() {

        try {
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(IPService.baseUrl())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            IPService service = retrofit.create(IPService.class);

            Call<IPAddress> call = service.getMyIp();
            // enqueue runs the request in the background. On Android, Retrofit delivers the
            // callback on the main thread, so writing the activity field here needs no extra
            // synchronization.
            call.enqueue(new Callback<IPAddress>() {
                @Override
                public void onResponse(Call<IPAddress> call, Response<IPAddress> response) {
                    IPAddress ipAddress = response.body();
                    // Retrofit's body() is null for non-2xx responses or an empty body, so
                    // ipAddress keeps its previous value in those cases.
                    if (ipAddress != null) {
                        // The local variable ipAddress hides the field of the same name, so the
                        // qualified name SplashActivity.this.ipAddress is needed to reach the
                        // field.
                        SplashActivity.this.ipAddress = ipAddress.ip;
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
     * Turns a successful login JSON into stored state, then routes on it. It writes the
     * SPConfiguration preferences, Application.globalAccountSettings and
     * Application.userProfileData, and finally opens either the dashboard request or the
     * blocked-account dialog. The route depends on the Hibernate value, the grace period and
     * whether MessageHeader is blank.
     */
    private void parseLoginSuccessResponse(JSONObject responseObject) {
        try {
            FirebaseUser currentUser = mAuth.getCurrentUser();
            // getString, getInt and getBoolean throw JSONException when a key is missing or has
            // the wrong type, which ends in the catch block below. The opt* reads that follow
            // default to 0 or false instead.
            String AccessToken = responseObject.getString("AccessToken");
            int AccountType = responseObject.getInt("AccountType");
            String MainCorpNo = responseObject.getString("MainCorpNo");
            String CorpID = responseObject.getString("CorpID");
            String EmailID = responseObject.getString("EmailID");
            String FirstName = responseObject.getString("FirstName");
            String LastName = responseObject.getString("LastName");
            String HibernateType = responseObject.getString("Hibernate");
            boolean IsGracePeriod = responseObject.getBoolean("IsGracePeriod");
            boolean IsTrial = responseObject.getBoolean("IsTrial");
            // These go into the shared fields, not locals, because getDashboardData later reads
            // them to decide whether to pass a message on to MainActivity.
            msgHeader = responseObject.getString("MessageHeader");
            message = responseObject.getString("Message");
            int MaxQuestionsAllowed = responseObject.optInt("MaxQuestionsAllowed");
            int MaxSurveysAllowed = responseObject.optInt("MaxSurveysAllowed");
            boolean isAdmin = responseObject.getBoolean("isAdmin");
            boolean isAllowCreateNewSurvey = responseObject.getBoolean("AllowCreateNewSurvey");
            int SubCorpNo = responseObject.getInt("SubCorpNo");
            boolean isMySm = responseObject.optBoolean("isMySm");
            boolean isMyDm = responseObject.optBoolean("isMyDm");
            boolean isMyRm = responseObject.optBoolean("isMyRm");

            // Updated before any dashboard call, so createJsonObjectForDashboard sends this
            // login's corp number and not the one read at startup.
            strSPCorpNo = MainCorpNo;

            SharedPreferences.Editor editor = prefs.edit();
            // Marks the session as logged in, so the next launch skips login and goes through
            // loadNextActivity straight to getDashboardData with this AccessToken.
            editor.putBoolean("IsUserLoggedIn", true);
            editor.putString("MainCorpNo", MainCorpNo);
            editor.putString("AccessToken", AccessToken);
            editor.putString("HibernateType", HibernateType);
            editor.putBoolean("IsAdmin", isAdmin);
            editor.putBoolean("IsAllowCreateNewSurvey", isAllowCreateNewSurvey);
            editor.putInt("SubCorpNo", SubCorpNo);
            editor.putBoolean("IsAccountDesign", isMySm);
            editor.putBoolean("IsAccountDistribute", isMyDm);
            editor.putBoolean("IsAccountReport", isMyRm);
            // commit() is synchronous, so the dashboard request built just after reads the new
            // AccessToken and SubCorpNo.
            editor.commit();

            Application.globalAccountSettings.setAccountType(AccountType);
            Application.globalAccountSettings.setMainCorpNo(MainCorpNo);
            Application.globalAccountSettings.setCorpID(CorpID);
            Application.globalAccountSettings.setHibernate(HibernateType);
            Application.globalAccountSettings.setIsGracePeriod(IsGracePeriod);
            Application.globalAccountSettings.setIsTrial(IsTrial);
            Application.globalAccountSettings.setMaxQuestionsAllowed(MaxQuestionsAllowed);
            Application.globalAccountSettings.setMaxSurveysAllowed(MaxSurveysAllowed);

            // When a Firebase user exists, the name, email and photo come from that account and
            // the profile is marked as a social login. Otherwise the name is built from FirstName
            // and LastName, for example "Ana" + " " + "Ruiz", and the email comes from the
            // response.
            UserProfile userProfile = new UserProfile();
            if (currentUser != null) {
                userProfile.setName(currentUser.getDisplayName());
                userProfile.setCorpID(CorpID);
                userProfile.setEmailID(currentUser.getEmail());
                // Objects.toString with a null default stores null, not the text "null", when the
                // account has no photo URL.
                userProfile.setProfilePicture(Objects.toString(currentUser.getPhotoUrl(), null));
                userProfile.setIsSocialMediaLoggedIn(true);
            } else {
                userProfile.setName(FirstName + " " + LastName);
                userProfile.setCorpID(CorpID);
                userProfile.setEmailID(EmailID);
                userProfile.setIsSocialMediaLoggedIn(false);
            }
            Application.userProfileData = userProfile;

            // The checks run in order and the first match wins. Deep_Freez always blocks, even
            // during a grace period. Design and Report always go to the dashboard. Any other value
            // goes to the dashboard if IsGracePeriod is true. Otherwise it goes to the dashboard
            // only when MessageHeader is blank, so "Active" with header "Suspended" and no grace
            // period clears prefs and blocks.
            if (HibernateType.equalsIgnoreCase("Deep_Freez")) {
                accountBlockedDialog(msgHeader, message);
            } else if (HibernateType.equalsIgnoreCase("Design")) {
                getDashboardData();
            } else if (HibernateType.equalsIgnoreCase("Report")) {
                getDashboardData();
            } else if (IsGracePeriod) {
                getDashboardData();
            } else {
                if (msgHeader.trim().equalsIgnoreCase("")) {
                    getDashboardData();
                } else {
                    // This clear also erases the login values committed a few lines above, so the
                    // next launch starts logged out.
                    prefs.edit().clear().apply();
                    accountBlockedDialog(msgHeader, message);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            signOutFirebaseAccounts();
            showSnackbarErrorMsg(getResources().getString(R.string.something_went_wrong));
        }
    }

    /**
     * Sends a fresh login with stored credentials and routes on the Status field, compared
     * ignoring case. Success leads to the GDPR dialog or parseLoginSuccessResponse. LoginFailed
     * clears prefs and signs out. Invalid AccessToken, Error or any other status signs out and
     * shows a message. With no connection, it offers a RETRY that calls this method again.
     */
    private void autoLogin() {
        if (InternetConnection.checkConnection(getApplicationContext())) {
            Call<ResponseBody> call;

            call = RetroClient.getApiService(this).login(createJsonObjectForSocialMedia());

            call.enqueue(new Callback<ResponseBody>() {

                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        int statusCode = response.code();

                        // isSuccessful() is true only for HTTP 2xx. Any other code takes the
                        // generic-error branch further down.
                        if (response.isSuccessful()) {
                            // The response body can be read only once, so it is read into a string
                            // before parsing.
                            String obj = response.body().string();
                            JSONObject responseObject = new JSONObject(obj);

                            String strStatus = responseObject.getString("Status");
                            if (strStatus.equalsIgnoreCase("Success")) {
                                // optBoolean returns false when the key is missing, so a response
                                // without isGDPRCompliant is treated as not compliant and shows
                                // the GDPR dialog.
                                boolean isGDPRCompliant = responseObject.optBoolean("isGDPRCompliant");
                                if (!isGDPRCompliant) {
                                    String GCID = responseObject.optString("GCID");
                                    String GDPRPopUpTitle = responseObject.optString("GDPRPopUpTitle");
                                    String GDPRPopUpMsg = responseObject.optString("GDPRPopUpMsg");
                                    String accessToken = responseObject.optString("AccessToken");
                                    String mainCorpNo = responseObject.optString("MainCorpNo");

                                    // The new AccessToken and MainCorpNo are stored before the
                                    // dialog opens, so they are already in prefs while the user
                                    // decides. The full login parse runs only after acceptance.
                                    SharedPreferences.Editor editor = prefs.edit();
                                    editor.putString("AccessToken", accessToken);
                                    editor.putString("MainCorpNo", mainCorpNo);
                                    editor.commit();

                                    showGDRPDialog(responseObject, GDPRPopUpTitle, GDPRPopUpMsg, GCID);
                                } else {
                                    parseLoginSuccessResponse(responseObject);
                                }
                            } else if (strStatus.equalsIgnoreCase("LoginFailed")) {
                                String msg = responseObject.getString("Message");
                                String messageHeader = responseObject.getString("MessageHeader");
                                prefs.edit().clear().apply();
                                signOutFirebaseAccounts();

                                // A blank header, even one of only spaces, means a plain failure:
                                // it shows a short snackbar and goes to sign-up. A non-blank
                                // header shows the blocked-account dialog, whose logout path also
                                // ends at sign-up.
                                if (messageHeader.trim().equalsIgnoreCase("")) {
                                    showSnackbarErrorMsg(msg);
                                    callSignUpPage();
                                } else {
                                    accountBlockedDialog(messageHeader, msg);
                                }
                            } else if (strStatus.equalsIgnoreCase("Invalid AccessToken")) {
                                signOutFirebaseAccounts();
                                showSnackbarErrorMsg(getResources().getString(R.string.invalid_access_token));
                            } else if (strStatus.equalsIgnoreCase("Error")) {
                                String msg = responseObject.getString("Message");
                                signOutFirebaseAccounts();
                                showSnackbarErrorMsg(msg);
                            } else {
                                signOutFirebaseAccounts();
                                showSnackbarErrorMsg("Unmatched response, Please try again.");
                            }
                        } else {
                            signOutFirebaseAccounts();
                            showSnackbarErrorMsg(getResources().getString(R.string.something_went_wrong));
                        }
                    } catch (Exception e) {
                        signOutFirebaseAccounts();
                        showSnackbarErrorMsg(getResources().getString(R.string.something_went_wrong));
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    try {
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
            // The indefinite snackbar stays until acted on, and RETRY repeats the whole
            // connectivity check and request.
            Snackbar.make(rootLayout, getResources().getString(R.string.no_internet), Snackbar.LENGTH_INDEFINITE)
                    .setAction("RETRY", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            autoLogin();
                        }
                    })
                    .setActionTextColor(getResources().getColor(R.color.colorSnackbarButtonText))
                    .show();
        }
    }

    /**
     * Gate for the whole launch flow: navigation continues only when the server's IsUpdate is 0.
     * The values 1, 2 and 3 open a non-cancelable dialog and stop here, and any other number
     * matches no case and leaves the screen as it is. Parse errors offer RETRY. HTTP errors and
     * network failures only show a message.
     */
    private void checkForAppUpdate() {
        if (InternetConnection.checkConnection(getApplicationContext())) {
            Call<ResponseBody> call;

            call = RetroClient.getApiService(this).getVersionDetails(createJsonForAppUpdate());

            call.enqueue(new Callback<ResponseBody>() {

                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        int statusCode = response.code();

                        if (response.isSuccessful()) {
                            String obj = response.body().string();
                            JSONObject responseObject = new JSONObject(obj);

                            String strStatus = responseObject.getString("Status");
                            if (strStatus.equalsIgnoreCase("Success")) {
                                // Each of these four keys is required, since getString throws when
                                // one is missing, even though only IsUpdate and MsgAndroid are
                                // used below.
                                String CurrVersionCode = responseObject.getString("CurrVersionCode");
                                String IsUpdate = responseObject.getString("IsUpdate");
                                String msgAndroid = responseObject.getString("MsgAndroid");
                                String msgIOS = responseObject.getString("msgIOS");

                                // 0: no update, 1: optional update, 2: forced update, 3: maintenance
                                switch (Integer.parseInt(IsUpdate)) {
                                    // Only this case moves past the splash screen. For example,
                                    // IsUpdate "0" parses to 0 and calls loadNextActivity.
                                    case 0:
                                        loadNextActivity();
                                        break;
                                    case 1:
                                        // Optional update: the dialog shows MsgAndroid and cannot
                                        // be dismissed by Back or an outside tap. Any move onward
                                        // from here is up to the dialog, since this method does
                                        // not call loadNextActivity on this path.
                                        DialogRegularUpdate dialogRegularUpdate = new DialogRegularUpdate(SplashActivity.this, msgAndroid);

                                        WindowManager.LayoutParams layoutParamsRegularUpdate = dialogRegularUpdate.getWindow().getAttributes();
                                        layoutParamsRegularUpdate.gravity = Gravity.CENTER_VERTICAL;
                                        layoutParamsRegularUpdate.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                                        layoutParamsRegularUpdate.dimAmount = 1.0f;

                                        dialogRegularUpdate.getWindow().setAttributes(layoutParamsRegularUpdate);
                                        dialogRegularUpdate.setCanceledOnTouchOutside(false);
                                        dialogRegularUpdate.setCancelable(false);
                                        dialogRegularUpdate.getWindow().setDimAmount(0.6f);

                                        dialogRegularUpdate.show();
                                        break;
                                    case 2:
                                        // Forced update uses the same non-cancelable window setup
                                        // as the optional one, with a different dialog class.
                                        DialogForceUpdate dialogForceUpdate = new DialogForceUpdate(SplashActivity.this, msgAndroid);

                                        WindowManager.LayoutParams layoutParamsForceUpdate = dialogForceUpdate.getWindow().getAttributes();
                                        layoutParamsForceUpdate.gravity = Gravity.CENTER_VERTICAL;
                                        layoutParamsForceUpdate.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                                        layoutParamsForceUpdate.dimAmount = 1.0f;

                                        dialogForceUpdate.getWindow().setAttributes(layoutParamsForceUpdate);
                                        dialogForceUpdate.setCanceledOnTouchOutside(false);
                                        dialogForceUpdate.setCancelable(false);
                                        dialogForceUpdate.getWindow().setDimAmount(0.6f);

                                        dialogForceUpdate.show();
                                        break;
                                    case 3:
                                        // Maintenance mode uses the same setup again. The launch
                                        // flow stays stopped for as long as the dialog is shown.
                                        DialogMaintenance dialogMaintenance = new DialogMaintenance(SplashActivity.this, msgAndroid);

                                        WindowManager.LayoutParams layoutParamsMaintenance = dialogMaintenance.getWindow().getAttributes();
                                        layoutParamsMaintenance.gravity = Gravity.CENTER_VERTICAL;
                                        layoutParamsMaintenance.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                                        layoutParamsMaintenance.dimAmount = 1.0f;

                                        dialogMaintenance.getWindow().setAttributes(layoutParamsMaintenance);
                                        dialogMaintenance.setCanceledOnTouchOutside(false);
                                        dialogMaintenance.setCancelable(false);
                                        dialogMaintenance.getWindow().setDimAmount(0.6f);

                                        dialogMaintenance.show();
                                        break;
                                }
                            } else if (strStatus.equalsIgnoreCase("Error")) {
                                // A server Error status shows a short message with no retry, so
                                // the user has to restart the app to try again.
                                showSnackbarErrorMsg("Error response from server");
                            } else {
                                showSnackbarErrorMsg("Unmatched response, Please try again.");
                            }
                        } else {
                            showSnackbarErrorMsg(getResources().getString(R.string.something_went_wrong));
                        }
                    } catch (Exception e) {
                        // Reached on malformed JSON, a missing key, or an IsUpdate that
                        // Integer.parseInt rejects, such as "1.0" or an empty string. The
                        // indefinite snackbar's RETRY reruns the whole update check.
                        e.printStackTrace();
                        Snackbar.make(rootLayout, getResources().getString(R.string.something_went_wrong), Snackbar.LENGTH_INDEFINITE)
                                .setAction("RETRY", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        checkForAppUpdate();
                                    }
                                })
                                .setActionTextColor(getResources().getColor(R.color.colorSnackbarButtonText))
                                .show();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    try {
                        // A network failure shows the connection-lost message only. Unlike the
                        // no-internet branch, it offers no RETRY here.
                        showSnackbarErrorMsg(getResources().getString(R.string.server_conn_lost));
                        Log.e("Error onFailure : ", t.toString());
                        t.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            // With no connection, nothing is sent. RETRY runs the connectivity check and request
            // again.
            Snackbar.make(rootLayout, getResources().getString(R.string.no_internet), Snackbar.LENGTH_INDEFINITE)
                    .setAction("RETRY", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            checkForAppUpdate();
                        }
                    })
                    .setActionTextColor(getResources().getColor(R.color.colorSnackbarButtonText))
                    .show();
        }
    }

    /**
     * Fetches the survey list with the stored token and corp number. On success it resets and
     * refills the survey data in Application, updates the profile counters and stored limits, and
     * opens MainActivity. Each failure shows a snackbar, and only parse errors and missing
     * connectivity offer RETRY.
     */
    private void getDashboardData() {
        if (InternetConnection.checkConnection(getApplicationContext())) {
            Call<ResponseBody> call;

            call = RetroClient.getApiService(this).getDashboardData(createJsonObjectForDashboard());

            call.enqueue(new Callback<ResponseBody>() {

                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        int statusCode = response.code();

                        if (response.isSuccessful()) {
                            String obj = response.body().string();
                            JSONObject responseObject = new JSONObject(obj);

                            String responseStatus = responseObject.getString("Status");

                            if (responseStatus.equalsIgnoreCase("Success")) {
                                // Data is required: getJSONArray throws if it is missing or not an
                                // array, which leads to the retry snackbar.
                                JSONArray jsonArray = responseObject.getJSONArray("Data");

                                // An empty Data array still counts as success. SurveyAvailable is
                                // stored as false and MainActivity opens with an empty list.
                                boolean blnIsSurveyDataAvailable = (jsonArray.length() > 0);
                                int intDashboardSurveyResponseCount = responseObject.optInt("ResponseCountCorp");
                                boolean blnDashboardResponseLimitReached = responseObject.optBoolean("AcntTotalRespLimitExhausted");
                                int intTotalSurveys = responseObject.optInt("TotalSurveyCount");
                                int intTotalSurveysPublished = responseObject.optInt("TotalSurveyPublished");
                                int intTotalResponses = responseObject.optInt("TotalResponses");

                                // Application.userProfileData must already be set. On this path it
                                // is filled by parseLoginSuccessResponse. If it were null, the
                                // exception would lead to the retry snackbar.
                                Application.userProfileData.setProjectsCreated(intTotalSurveys);
                                Application.userProfileData.setProjectsPublished(intTotalSurveysPublished);
                                Application.userProfileData.setProjectResponseReceived(intTotalResponses);

                                // The shared survey state is reset before refilling, so surveys
                                // from an earlier load are not mixed with this response.
                                Application.mySurveyObject = new SurveyObject();
                                Application.mySurveyQuestionList.clear();
                                Application.myAllSurveyData.clear();

                                SharedPreferences.Editor editor = prefs.edit();
                                // Counts below 500 are stored as 0. For example, ResponseCountCorp
                                // 320 stores 0, while 750 stores 750. A missing key reads as 0
                                // through optInt and also stores 0.
                                if (intDashboardSurveyResponseCount >= 500) {
                                    editor.putInt("TotalResponseCount", intDashboardSurveyResponseCount);
                                } else {
                                    editor.putInt("TotalResponseCount", 0);
                                }
                                editor.putBoolean("ResponseLimitReached", blnDashboardResponseLimitReached);
                                editor.putBoolean("SurveyAvailable", blnIsSurveyDataAvailable);
                                // commit() makes these values readable at once by the next screen.
                                editor.commit();

                                // A missing required key in any item throws partway through the
                                // loop, leaving the items read so far in myAllSurveyData. A retry
                                // clears the list again before refilling, as above.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject object = null;
                                    object = jsonArray.getJSONObject(i);

                                    boolean isimageinsurvey = object.optBoolean("isimageinsurvey");
                                    String MainURL = object.getString("MainURL");
                                    String PreviewURL = object.getString("PreviewURL");
                                    String ResponseCount = object.getString("ResponseCount");
                                    String STitle = object.getString("STitle");
                                    String TemplateID = object.getString("TemplateID");
                                    String ZarcaID = object.getString("ZarcaID");
                                    // getString turns a JSON boolean into "true" or "false", and
                                    // parseBoolean ignores case. So true, "true" and "TRUE" give
                                    // true, while any other text, such as "yes", gives false.
                                    boolean IsExpired = Boolean.parseBoolean(object.getString("IsExpired"));
                                    boolean IsShowResult = Boolean.parseBoolean(object.getString("IsShowResult"));
                                    String QuesSequence = object.getString("QuesSequence");
                                    String RedirectURL = object.getString("RedirectURL");
                                    String ThankYouMsg = object.getString("ThankYouMsg");
                                    String SurveyCategory = object.getString("SurveyCategory");
                                    String CreatedDate = object.getString("CreatedDate");
                                    String PublishedDate = object.getString("PublishedDate");
                                    String ExpiredDate = object.getString("ExpiredDate");
                                    String SurveyCompletionTime = object.getString("SurveyCompletionTime");
                                    String LastResponseDate = object.getString("LastResponseDate");
                                    String LastEditDate = object.getString("LastEditDate");
                                    String TotalQuestions = object.getString("TotalQuestions");

                                    // These permission flags use optBoolean, so a missing key
                                    // means false rather than an error.
                                    boolean isDesignAllowSM = object.optBoolean("AllowSM");
                                    boolean isDistributeAllowDM = object.optBoolean("AllowDM");
                                    boolean isReportRM = object.optBoolean("AllowRM");
                                    boolean isShowWorkFlowMsg = object.optBoolean("ShowWorkFlowMsg");

                                    boolean IsActive;

                                    // When IsExpired is true, IsActive is forced to true and the
                                    // item's IsActive key is not read at all, so it may be
                                    // missing. For a survey that is not expired, IsActive is
                                    // required.
                                    if (IsExpired) {
                                        IsActive = true;
                                    } else {
                                        IsActive = Boolean.parseBoolean(object.getString("IsActive"));
                                    }

                                    SurveyObject surveyObject = new SurveyObject();
                                    surveyObject.setImageInSurvey(isimageinsurvey);
                                    surveyObject.setZarcaId(ZarcaID);
                                    surveyObject.setSurveyName(STitle);
                                    surveyObject.setSurveyPreviewUrl(PreviewURL);
                                    surveyObject.setSurveyMainUrl(MainURL);
                                    surveyObject.setSurveyResponseCount(ResponseCount);
                                    surveyObject.setSurveyTempId(TemplateID);
                                    surveyObject.setShowResults(IsShowResult);
                                    surveyObject.setExpireSurvey(IsExpired);
                                    surveyObject.setQuesOrder(QuesSequence);
                                    surveyObject.setRedirectUrl(RedirectURL);
                                    surveyObject.setThankYouMsg(ThankYouMsg);
                                    surveyObject.setIsActive(IsActive);
                                    surveyObject.setSurveyCategory(SurveyCategory);
                                    surveyObject.setCreatedDate(CreatedDate);
                                    surveyObject.setPublishedDate(PublishedDate);
                                    surveyObject.setExpiredDate(ExpiredDate);
                                    surveyObject.setCompletionTime(SurveyCompletionTime);
                                    surveyObject.setLastResponseDate(LastResponseDate);
                                    surveyObject.setLastModifiedDate(LastEditDate);
                                    surveyObject.setTotalQuestionCount(TotalQuestions);
                                    surveyObject.setIsDesignAllowSM(isDesignAllowSM);
                                    surveyObject.setIsDistributeAllowDM(isDistributeAllowDM);
                                    surveyObject.setIsReportRM(isReportRM);
                                    surveyObject.setIsShowWorkFlowMsg(isShowWorkFlowMsg);
                                    Application.myAllSurveyData.add(surveyObject);
                                }
                                Application.flagActivityFrom = "SplashActivity";
                                Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                                // The message is forwarded only when both the header and the body
                                // are non-empty. Both come from the most recent
                                // parseLoginSuccessResponse and keep their empty defaults on the
                                // stored-login path.
                                if (!msgHeader.equalsIgnoreCase("") && !message.equalsIgnoreCase("")) {
                                    intent.putExtra("msgHeader", msgHeader);
                                    intent.putExtra("message", message);
                                }
                                startActivity(intent);
                                // finish() takes the splash screen off the back stack once
                                // MainActivity has been requested.
                                finish();
                            } else if (responseStatus.equalsIgnoreCase("Invalid AccessToken")) {
                                // An expired or invalid token only shows a message, with no
                                // sign-out or retry. The stored IsUserLoggedIn stays true, so the
                                // next launch tries the dashboard again with the same token.
                                showSnackbarErrorMsg(getResources().getString(R.string.invalid_access_token));
                            } else if (responseStatus.equalsIgnoreCase("Error")) {
                                // Error and unknown statuses use the indefinite snackbar with an
                                // OK button, so the message stays until dismissed.
                                showSnackbarErrorMsgWithButton("Error response from server");
                            } else {
                                showSnackbarErrorMsgWithButton("Unmatched response, Please try again.");
                            }
                        } else {
                            // A non-2xx response shows a short generic error with no retry.
                            showSnackbarErrorMsg(getResources().getString(R.string.something_went_wrong));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Parse failures, including a missing key inside any survey item, offer
                        // RETRY to repeat the whole dashboard request.
                        Snackbar.make(rootLayout, getResources().getString(R.string.something_went_wrong), Snackbar.LENGTH_INDEFINITE)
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

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // A network failure shows the connection-lost message with no retry.
                    showSnackbarErrorMsg(getResources().getString(R.string.server_conn_lost));
                    Log.e("Error onFailure : ", t.toString());
                    t.printStackTrace();
                }
            });
        } else {
            // With no connection, RETRY repeats the connectivity check and the request.
            Snackbar.make(rootLayout, getResources().getString(R.string.no_internet), Snackbar.LENGTH_INDEFINITE)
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
     * Returns true when READ_PHONE_STATE is already granted. Otherwise it asks for that permission
     * with request code 100 and returns false at once. The user's answer arrives later through the
     * activity's permission-result callback.
     */
    private boolean checkAndRequestPermissions() {
        int phoneStatePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);

        List<String> listPermissionsNeeded = new ArrayList<>();

        if (phoneStatePermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_PHONE_STATE);
        }

        if (!listPermissionsNeeded.isEmpty()) {
            // The list is turned into the String[] that requestPermissions expects. It holds one
            // entry here, since only one permission is checked.
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS);
            return false;
        }

        return true;
    }

    /**
     * Matches the device time zone to one entry of prepareStaticTimeZoneData and stores it in
     * Application.timeZoneObject. Entries are first filtered by the short standard-time name,
     * then, if several remain, by a city part of the zone ID, and the first survivor is chosen. If
     * nothing matches, the global is left as it was. Any exception is logged and leaves it
     * unchanged.
     */
    private void getMobileTimeZone() {

        try {
            TimeZone tz = TimeZone.getDefault();
            // Passing false asks for the standard-time name even during daylight time, in short
            // form such as "GMT+05:30", which is the text the table descriptions contain.
            String timeZone = tz.getDisplayName(false, TimeZone.SHORT);

            String timeZoneName = tz.getID();
            // Only IDs containing "/" are split, and the second part is kept. For example,
            // "America/Indiana/Indianapolis" gives "Indiana" and "Asia/Kolkata" gives "Kolkata".
            // An ID without "/", such as "UTC", is used whole.
            if (timeZoneName != null && timeZoneName.length() > 0 && timeZoneName.contains("/")) {
                String[] strings = timeZoneName.split("/");
                timeZoneName = strings[1];
            }

            Log.d("TAG : ", "timezone 1: " + timeZone);
            Log.d("TAG : ", "timezone name: " + timeZoneName);

            // The lambda below needs an effectively final local. timeZoneName is reassigned above,
            // so a final copy is made, while timeZone is never reassigned and can be captured
            // directly.
            final String finalTimeZoneName = timeZoneName;
            // Keeps every entry whose description contains the short name. For example,
            // "GMT-05:00" matches entries 13, 14 and 15, while "GMT+05:30" matches only entry 49.
            // A short name not written in that GMT±hh:mm form matches nothing.
            List<TimeZoneObject> timeZoneObjectList = Stream.of(prepareStaticTimeZoneData())
                    .filter(object -> object.getTimeZoneDescription().contains(timeZone))
                    .collect(Collectors.toList());

            if (timeZoneObjectList != null && timeZoneObjectList.size() > 0) {
                // Ties are broken by the city text. With "GMT-05:00" and the ID part "Indiana",
                // only "(GMT-05:00) Indiana (East)" remains. If no description contains the city,
                // the first match in table order is used, which here is entry 13.
                if (timeZoneObjectList.size() > 1) {
                    List<TimeZoneObject> mList = Stream.of(timeZoneObjectList)
                            .filter(object -> object.getTimeZoneDescription().contains(finalTimeZoneName))
                            .collect(Collectors.toList());

                    if (mList != null && mList.size() > 0) {
                        Application.timeZoneObject = mList.get(0);
                    } else {
                        Application.timeZoneObject = timeZoneObjectList.get(0);
                    }
                } else {
                    Application.timeZoneObject = timeZoneObjectList.get(0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a new list of 75 fixed time zones on each call, each with an id from 1 to 75, a
     * display description, an offset in hours and a standard-time name. Only the description text
     * takes part in the matching in getMobileTimeZone, so its "(GMT±hh:mm)" prefix and city names
     * must keep exactly this spelling for matches to work.
     */
    private ArrayList<TimeZoneObject> prepareStaticTimeZoneData() {
        ArrayList<TimeZoneObject> timeZoneObjectList = new ArrayList<>();
        // Every entry follows the same pattern. The description's hh:mm offset and the numeric GMT
        // difference express the same offset, one as text and one as decimal hours.
        TimeZoneObject timeZoneObject1 = new TimeZoneObject();
        timeZoneObject1.setTimeZoneID(1);
        timeZoneObject1.setTimeZoneDescription("(GMT-12:00) International Date Line West");
        timeZoneObject1.setGmtDifference(-12.00);
        timeZoneObject1.setTimeZoneName("Dateline Standard Time");

        TimeZoneObject timeZoneObject2 = new TimeZoneObject();
        timeZoneObject2.setTimeZoneID(2);
        timeZoneObject2.setTimeZoneDescription("(GMT-11:00) Midway Islands, Samoa");
        timeZoneObject2.setGmtDifference(-11.00);
        timeZoneObject2.setTimeZoneName("Samoa Standard Time");

        TimeZoneObject timeZoneObject3 = new TimeZoneObject();
        timeZoneObject3.setTimeZoneID(3);
        timeZoneObject3.setTimeZoneDescription("(GMT-10:00) Hawaii");
        timeZoneObject3.setGmtDifference(-10.00);
        timeZoneObject3.setTimeZoneName("Hawaiian Standard Time");

        TimeZoneObject timeZoneObject4 = new TimeZoneObject();
        timeZoneObject4.setTimeZoneID(4);
        timeZoneObject4.setTimeZoneDescription("(GMT-09:00) Alaska");
        timeZoneObject4.setGmtDifference(-09.00);
        timeZoneObject4.setTimeZoneName("Alaskan Standard Time");

        TimeZoneObject timeZoneObject5 = new TimeZoneObject();
        timeZoneObject5.setTimeZoneID(5);
        timeZoneObject5.setTimeZoneDescription("(GMT-08:00) Pacific Time (US & Canada), Tijuana");
        timeZoneObject5.setGmtDifference(-08.00);
        timeZoneObject5.setTimeZoneName("Pacific Standard Time");

        TimeZoneObject timeZoneObject6 = new TimeZoneObject();
        timeZoneObject6.setTimeZoneID(6);
        timeZoneObject6.setTimeZoneDescription("(GMT-07:00) Arizona");
        timeZoneObject6.setGmtDifference(-07.00);
        timeZoneObject6.setTimeZoneName("US Mountain Standard Time");

        TimeZoneObject timeZoneObject7 = new TimeZoneObject();
        timeZoneObject7.setTimeZoneID(7);
        timeZoneObject7.setTimeZoneDescription("(GMT-7:00) Chihuahua, La Paz, Mazatlan");
        timeZoneObject7.setGmtDifference(-07.00);
        timeZoneObject7.setTimeZoneName("Mountain Standard Time (Mexico)");

        TimeZoneObject timeZoneObject8 = new TimeZoneObject();
        timeZoneObject8.setTimeZoneID(8);
        timeZoneObject8.setTimeZoneDescription("(GMT-07:00) Mountain Time (US & Canada)");
        timeZoneObject8.setGmtDifference(-07.00);
        timeZoneObject8.setTimeZoneName("Mountain Standard Time");

        TimeZoneObject timeZoneObject9 = new TimeZoneObject();
        timeZoneObject9.setTimeZoneID(9);
        timeZoneObject9.setTimeZoneDescription("(GMT-06:00) Central America");
        timeZoneObject9.setGmtDifference(-06.00);
        timeZoneObject9.setTimeZoneName("Central America Standard Time");

        TimeZoneObject timeZoneObject10 = new TimeZoneObject();
        timeZoneObject10.setTimeZoneID(10);
        timeZoneObject10.setTimeZoneDescription("(GMT-06:00) Central Time (US & Canada)");
        timeZoneObject10.setGmtDifference(-06.00);
        timeZoneObject10.setTimeZoneName("Central Standard Time");

        TimeZoneObject timeZoneObject11 = new TimeZoneObject();
        timeZoneObject11.setTimeZoneID(11);
        timeZoneObject11.setTimeZoneDescription("(GMT-06:00) Guadalajara, Mexico City, Monterrey");
        timeZoneObject11.setGmtDifference(-06.00);
        timeZoneObject11.setTimeZoneName("Central Standard Time (Mexico)");

        TimeZoneObject timeZoneObject12 = new TimeZoneObject();
        timeZoneObject12.setTimeZoneID(12);
        timeZoneObject12.setTimeZoneDescription("(GMT-06:00) Saskatchewan");
        timeZoneObject12.setGmtDifference(-06.00);
        timeZoneObject12.setTimeZoneName("Canada Central Standard Time");

        TimeZoneObject timeZoneObject13 = new TimeZoneObject();
        timeZoneObject13.setTimeZoneID(13);
        timeZoneObject13.setTimeZoneDescription("(GMT-05:00) Bogota, Lima, Quito");
        timeZoneObject13.setGmtDifference(-05.00);
        timeZoneObject13.setTimeZoneName("SA Pacific Standard Time");

        TimeZoneObject timeZoneObject14 = new TimeZoneObject();
        timeZoneObject14.setTimeZoneID(14);
        timeZoneObject14.setTimeZoneDescription("(GMT-05:00) Eastern Time (US & Canada)");
        timeZoneObject14.setGmtDifference(-05.00);
        timeZoneObject14.setTimeZoneName("Eastern Standard Time");

        TimeZoneObject timeZoneObject15 = new TimeZoneObject();
        timeZoneObject15.setTimeZoneID(15);
        timeZoneObject15.setTimeZoneDescription("(GMT-05:00) Indiana (East)");
        timeZoneObject15.setGmtDifference(-05.00);
        timeZoneObject15.setTimeZoneName("US Eastern Standard Time");

        TimeZoneObject timeZoneObject16 = new TimeZoneObject();
        timeZoneObject16.setTimeZoneID(16);
        timeZoneObject16.setTimeZoneDescription("(GMT-04:00) Atlantic Time (US & Canada)");
        timeZoneObject16.setGmtDifference(-04.00);
        timeZoneObject16.setTimeZoneName("Atlantic Standard Time");

        TimeZoneObject timeZoneObject17 = new TimeZoneObject();
        timeZoneObject17.setTimeZoneID(17);
        timeZoneObject17.setTimeZoneDescription("(GMT-04:00) Caracus, La Paz");
        timeZoneObject17.setGmtDifference(-04.00);
        timeZoneObject17.setTimeZoneName("SA Western Standard Time");

        TimeZoneObject timeZoneObject18 = new TimeZoneObject();
        timeZoneObject18.setTimeZoneID(18);
        timeZoneObject18.setTimeZoneDescription("(GMT-04:00) Santiago");
        timeZoneObject18.setGmtDifference(-04.00);
        timeZoneObject18.setTimeZoneName("Pacific SA Standard Time");

        TimeZoneObject timeZoneObject19 = new TimeZoneObject();
        timeZoneObject19.setTimeZoneID(19);
        timeZoneObject19.setTimeZoneDescription("(GMT-03:30) Newfoundland");
        // Half-hour offsets are stored as decimal hours: -03:30 becomes -3.5, so 30 minutes is
        // 0.5.
        timeZoneObject19.setGmtDifference(-03.50);
        timeZoneObject19.setTimeZoneName("Newfoundland Standard Time");

        TimeZoneObject timeZoneObject20 = new TimeZoneObject();
        timeZoneObject20.setTimeZoneID(20);
        timeZoneObject20.setTimeZoneDescription("(GMT-03:00) Brasilia");
        timeZoneObject20.setGmtDifference(-03.00);
        timeZoneObject20.setTimeZoneName("E. South America Standard Time");

        TimeZoneObject timeZoneObject21 = new TimeZoneObject();
        timeZoneObject21.setTimeZoneID(21);
        timeZoneObject21.setTimeZoneDescription("(GMT-03:00) Buenos Aires, Georgetown");
        timeZoneObject21.setGmtDifference(-03.00);
        timeZoneObject21.setTimeZoneName("SA Eastern Standard Time");

        TimeZoneObject timeZoneObject22 = new TimeZoneObject();
        timeZoneObject22.setTimeZoneID(22);
        timeZoneObject22.setTimeZoneDescription("(GMT-03:00) Greenland");
        timeZoneObject22.setGmtDifference(-03.00);
        timeZoneObject22.setTimeZoneName("Greenland Standard Time");

        TimeZoneObject timeZoneObject23 = new TimeZoneObject();
        timeZoneObject23.setTimeZoneID(23);
        timeZoneObject23.setTimeZoneDescription("(GMT-02:00) Mid Atlantic");
        timeZoneObject23.setGmtDifference(-02.00);
        timeZoneObject23.setTimeZoneName("Mid-Atlantic Standard Time");

        TimeZoneObject timeZoneObject24 = new TimeZoneObject();
        timeZoneObject24.setTimeZoneID(24);
        timeZoneObject24.setTimeZoneDescription("(GMT-01:00) Azores");
        timeZoneObject24.setGmtDifference(-01.00);
        timeZoneObject24.setTimeZoneName("Azores Standard Time");

        TimeZoneObject timeZoneObject25 = new TimeZoneObject();
        timeZoneObject25.setTimeZoneID(25);
        timeZoneObject25.setTimeZoneDescription("(GMT-01:00) Cape Verde");
        timeZoneObject25.setGmtDifference(-01.00);
        timeZoneObject25.setTimeZoneName("Cape Verde Standard Time");

        TimeZoneObject timeZoneObject26 = new TimeZoneObject();
        timeZoneObject26.setTimeZoneID(26);
        timeZoneObject26.setTimeZoneDescription("(GMT+00:00) Casablanca, Monrovia");
        // A zero offset is written as +00.00. Entries 26 and 27 both carry the name "GMT Standard
        // Time", and that causes no clash, since matching uses the descriptions, which differ.
        timeZoneObject26.setGmtDifference(+00.00);
        timeZoneObject26.setTimeZoneName("GMT Standard Time");

        TimeZoneObject timeZoneObject27 = new TimeZoneObject();
        timeZoneObject27.setTimeZoneID(27);
        timeZoneObject27.setTimeZoneDescription("(GMT+00:00) Greenwich Mean Time: Dublin, Edinburgh, Lisbon, London");
        timeZoneObject27.setGmtDifference(+00.00);
        timeZoneObject27.setTimeZoneName("GMT Standard Time");

        TimeZoneObject timeZoneObject28 = new TimeZoneObject();
        timeZoneObject28.setTimeZoneID(28);
        timeZoneObject28.setTimeZoneDescription("(GMT+01:00) Amsterdam, Berlin, Bern, Rome, Stockholm, Vienna");
        timeZoneObject28.setGmtDifference(+01.00);
        timeZoneObject28.setTimeZoneName("W. Europe Standard Time");

        TimeZoneObject timeZoneObject29 = new TimeZoneObject();
        timeZoneObject29.setTimeZoneID(29);
        timeZoneObject29.setTimeZoneDescription("(GMT+01:00) Belgrade, Bratislava, Budapest, Ljubljana, Prague");
        timeZoneObject29.setGmtDifference(+01.00);
        timeZoneObject29.setTimeZoneName("Central Europe Standard Time");

        TimeZoneObject timeZoneObject30 = new TimeZoneObject();
        timeZoneObject30.setTimeZoneID(30);
        timeZoneObject30.setTimeZoneDescription("(GMT+01:00) Brussels, Copenhagen, Madrid, Paris");
        timeZoneObject30.setGmtDifference(+01.00);
        timeZoneObject30.setTimeZoneName("Romance Standard Time");

        TimeZoneObject timeZoneObject31 = new TimeZoneObject();
        timeZoneObject31.setTimeZoneID(31);
        timeZoneObject31.setTimeZoneDescription("(GMT+01:00) Sarajevo, Skopje, Warsaw, Zagreb");
        timeZoneObject31.setGmtDifference(+01.00);
        timeZoneObject31.setTimeZoneName("Central European Standard Time");

        TimeZoneObject timeZoneObject32 = new TimeZoneObject();
        timeZoneObject32.setTimeZoneID(32);
        timeZoneObject32.setTimeZoneDescription("(GMT+01:00) West Central Africa");
        timeZoneObject32.setGmtDifference(+01.00);
        timeZoneObject32.setTimeZoneName("W. Central Africa Standard Time");

        TimeZoneObject timeZoneObject33 = new TimeZoneObject();
        timeZoneObject33.setTimeZoneID(33);
        timeZoneObject33.setTimeZoneDescription("(GMT+02:00) Athens, Istanbul, Minsk");
        timeZoneObject33.setGmtDifference(+02.00);
        timeZoneObject33.setTimeZoneName("GTB Standard Time");

        TimeZoneObject timeZoneObject34 = new TimeZoneObject();
        timeZoneObject34.setTimeZoneID(34);
        timeZoneObject34.setTimeZoneDescription("(GMT+02:00) Bucharest");
        timeZoneObject34.setGmtDifference(+02.00);
        timeZoneObject34.setTimeZoneName("E. Europe Standard Time");

        TimeZoneObject timeZoneObject35 = new TimeZoneObject();
        timeZoneObject35.setTimeZoneID(35);
        timeZoneObject35.setTimeZoneDescription("(GMT+02:00) Cairo");
        timeZoneObject35.setGmtDifference(+02.00);
        timeZoneObject35.setTimeZoneName("Egypt Standard Time");

        TimeZoneObject timeZoneObject36 = new TimeZoneObject();
        timeZoneObject36.setTimeZoneID(36);
        timeZoneObject36.setTimeZoneDescription("(GMT+02:00) Harare, Pretoria");
        timeZoneObject36.setGmtDifference(+02.00);
        timeZoneObject36.setTimeZoneName("South Africa Standard Time");

        TimeZoneObject timeZoneObject37 = new TimeZoneObject();
        timeZoneObject37.setTimeZoneID(37);
        timeZoneObject37.setTimeZoneDescription("(GMT+02:00) Helsinki, Kyiv, Riga, Sofia, Tallinn, Vilnius");
        timeZoneObject37.setGmtDifference(+02.00);
        timeZoneObject37.setTimeZoneName("FLE Standard Time");

        TimeZoneObject timeZoneObject38 = new TimeZoneObject();
        timeZoneObject38.setTimeZoneID(38);
        timeZoneObject38.setTimeZoneDescription("(GMT+02:00) Jerusalem");
        timeZoneObject38.setGmtDifference(+02.00);
        timeZoneObject38.setTimeZoneName("Israel Standard Time");

        TimeZoneObject timeZoneObject39 = new TimeZoneObject();
        timeZoneObject39.setTimeZoneID(39);
        timeZoneObject39.setTimeZoneDescription("(GMT+03:00) Baghdad");
        timeZoneObject39.setGmtDifference(+03.00);
        timeZoneObject39.setTimeZoneName("Arabic Standard Time");

        TimeZoneObject timeZoneObject40 = new TimeZoneObject();
        timeZoneObject40.setTimeZoneID(40);
        timeZoneObject40.setTimeZoneDescription("(GMT+03:00) Kuwait, Riyadh");
        timeZoneObject40.setGmtDifference(+03.00);
        timeZoneObject40.setTimeZoneName("Arab Standard Time");

        TimeZoneObject timeZoneObject41 = new TimeZoneObject();
        timeZoneObject41.setTimeZoneID(41);
        timeZoneObject41.setTimeZoneDescription("(GMT+03:00) Moscow, St.Petersburg, Volvogard");
        timeZoneObject41.setGmtDifference(+03.00);
        timeZoneObject41.setTimeZoneName("Russian Standard Time");

        TimeZoneObject timeZoneObject42 = new TimeZoneObject();
        timeZoneObject42.setTimeZoneID(42);
        timeZoneObject42.setTimeZoneDescription("(GMT+03:00) Nairobi");
        timeZoneObject42.setGmtDifference(+03.00);
        timeZoneObject42.setTimeZoneName("E. Africa Standard Time");

        TimeZoneObject timeZoneObject43 = new TimeZoneObject();
        timeZoneObject43.setTimeZoneID(43);
        timeZoneObject43.setTimeZoneDescription("(GMT+03:30) Tehran");
        // Tehran's +03:30 is stored as 3.5 hours, the same half-hour conversion used for
        // Newfoundland.
        timeZoneObject43.setGmtDifference(+03.50);
        timeZoneObject43.setTimeZoneName("Iran Standard Time");

        TimeZoneObject timeZoneObject44 = new TimeZoneObject();
        timeZoneObject44.setTimeZoneID(44);
        timeZoneObject44.setTimeZoneDescription("(GMT+04:00) Abu Dhabi, Muscat");
        timeZoneObject44.setGmtDifference(+04.00);
        timeZoneObject44.setTimeZoneName("Arabian Standard Time");

        TimeZoneObject timeZoneObject45 = new TimeZoneObject();
        timeZoneObject45.setTimeZoneID(45);
        timeZoneObject45.setTimeZoneDescription("(GMT+04:00) Baku, Tbilisi, Yerevan");
        timeZoneObject45.setGmtDifference(+04.00);
        timeZoneObject45.setTimeZoneName("Caucasus Standard Time");

        TimeZoneObject timeZoneObject46 = new TimeZoneObject();
        timeZoneObject46.setTimeZoneID(46);
        timeZoneObject46.setTimeZoneDescription("(GMT+04:30) Kabul");
        timeZoneObject46.setGmtDifference(+04.50);
        timeZoneObject46.setTimeZoneName("Afghanistan Standard Time");

        TimeZoneObject timeZoneObject47 = new TimeZoneObject();
        timeZoneObject47.setTimeZoneID(47);
        timeZoneObject47.setTimeZoneDescription("(GMT+05:00) Ekaterinburg");
        timeZoneObject47.setGmtDifference(+05.00);
        timeZoneObject47.setTimeZoneName("Ekaterinburg Standard Time");

        TimeZoneObject timeZoneObject48 = new TimeZoneObject();
        timeZoneObject48.setTimeZoneID(48);
        timeZoneObject48.setTimeZoneDescription("(GMT+05:00) Islamabad, Karachi, Tashkent");
        timeZoneObject48.setGmtDifference(+05.00);
        timeZoneObject48.setTimeZoneName("West Asia Standard Time");

        TimeZoneObject timeZoneObject49 = new TimeZoneObject();
        timeZoneObject49.setTimeZoneID(49);
        timeZoneObject49.setTimeZoneDescription("(GMT+05:30) Calcutta, Kolkata, Chennai, Mumbai, New Delhi");
        // +05:30 becomes 5.5 hours. This is the only description containing "GMT+05:30", so the
        // first filter alone picks it.
        timeZoneObject49.setGmtDifference(+05.50);
        timeZoneObject49.setTimeZoneName("India Standard Time");

        TimeZoneObject timeZoneObject50 = new TimeZoneObject();
        timeZoneObject50.setTimeZoneID(50);
        timeZoneObject50.setTimeZoneDescription("(GMT+05:45) Kathmandu");
        // A 45-minute offset becomes 0.75 hours, since 45 / 60 = 0.75, giving 5.75 for +05:45.
        timeZoneObject50.setGmtDifference(+05.75);
        timeZoneObject50.setTimeZoneName("Nepal Standard Time");

        TimeZoneObject timeZoneObject51 = new TimeZoneObject();
        timeZoneObject51.setTimeZoneID(51);
        timeZoneObject51.setTimeZoneDescription("(GMT+06:00) Almaty, Novosibirsk");
        timeZoneObject51.setGmtDifference(+06.00);
        timeZoneObject51.setTimeZoneName("N. Central Asia Standard Time");

        TimeZoneObject timeZoneObject52 = new TimeZoneObject();
        timeZoneObject52.setTimeZoneID(52);
        timeZoneObject52.setTimeZoneDescription("(GMT+06:00) Astana, Dhaka");
        timeZoneObject52.setGmtDifference(+06.00);
        timeZoneObject52.setTimeZoneName("Central Asia Standard Time");

        TimeZoneObject timeZoneObject53 = new TimeZoneObject();
        timeZoneObject53.setTimeZoneID(53);
        timeZoneObject53.setTimeZoneDescription("(GMT+06:00) Sri Jayawardenepura");
        timeZoneObject53.setGmtDifference(+06.00);
        timeZoneObject53.setTimeZoneName("Sri Lanka Standard Time");

        TimeZoneObject timeZoneObject54 = new TimeZoneObject();
        timeZoneObject54.setTimeZoneID(54);
        timeZoneObject54.setTimeZoneDescription("(GMT+06:30) Rangoon");
        timeZoneObject54.setGmtDifference(+06.50);
        timeZoneObject54.setTimeZoneName("Myanmar Standard Time");

        TimeZoneObject timeZoneObject55 = new TimeZoneObject();
        timeZoneObject55.setTimeZoneID(55);
        timeZoneObject55.setTimeZoneDescription("(GMT+07:00) Bangkok, Hanoi, Jakarta");
        timeZoneObject55.setGmtDifference(+07.00);
        timeZoneObject55.setTimeZoneName("SE Asia Standard Time");

        TimeZoneObject timeZoneObject56 = new TimeZoneObject();
        timeZoneObject56.setTimeZoneID(56);
        timeZoneObject56.setTimeZoneDescription("(GMT+07:00) Krasnoyarsk");
        timeZoneObject56.setGmtDifference(+07.00);
        timeZoneObject56.setTimeZoneName("North Asia Standard Time");

        TimeZoneObject timeZoneObject57 = new TimeZoneObject();
        timeZoneObject57.setTimeZoneID(57);
        timeZoneObject57.setTimeZoneDescription("(GMT+08:00) Beijing, Chongqing, Hong Kong, Urumqi");
        timeZoneObject57.setGmtDifference(+08.00);
        timeZoneObject57.setTimeZoneName("China Standard Time");

        TimeZoneObject timeZoneObject58 = new TimeZoneObject();
        timeZoneObject58.setTimeZoneID(58);
        timeZoneObject58.setTimeZoneDescription("(GMT+08:00) Irkutsk, Ulaan Bataar");
        timeZoneObject58.setGmtDifference(+08.00);
        timeZoneObject58.setTimeZoneName("North Asia East Standard Time");

        TimeZoneObject timeZoneObject59 = new TimeZoneObject();
        timeZoneObject59.setTimeZoneID(59);
        timeZoneObject59.setTimeZoneDescription("(GMT+08:00) Kuala Lumpur, Singapore");
        timeZoneObject59.setGmtDifference(+08.00);
        timeZoneObject59.setTimeZoneName("Singapore Standard Time");

        TimeZoneObject timeZoneObject60 = new TimeZoneObject();
        timeZoneObject60.setTimeZoneID(60);
        timeZoneObject60.setTimeZoneDescription("(GMT+08:00) Perth");
        timeZoneObject60.setGmtDifference(+08.00);
        timeZoneObject60.setTimeZoneName("W. Australia Standard Time");

        TimeZoneObject timeZoneObject61 = new TimeZoneObject();
        timeZoneObject61.setTimeZoneID(61);
        timeZoneObject61.setTimeZoneDescription("(GMT+08:00) Taipei");
        timeZoneObject61.setGmtDifference(+08.00);
        timeZoneObject61.setTimeZoneName("Taipei Standard Time");

        TimeZoneObject timeZoneObject62 = new TimeZoneObject();
        timeZoneObject62.setTimeZoneID(62);
        timeZoneObject62.setTimeZoneDescription("(GMT+09:00) Osaka, Sapporo, Tokyo");
        timeZoneObject62.setGmtDifference(+09.00);
        timeZoneObject62.setTimeZoneName("Tokyo Standard Time");

        TimeZoneObject timeZoneObject63 = new TimeZoneObject();
        timeZoneObject63.setTimeZoneID(63);
        timeZoneObject63.setTimeZoneDescription("(GMT+09:00) Seoul");
        timeZoneObject63.setGmtDifference(+09.00);
        timeZoneObject63.setTimeZoneName("Korea Standard Time");

        TimeZoneObject timeZoneObject64 = new TimeZoneObject();
        timeZoneObject64.setTimeZoneID(64);
        timeZoneObject64.setTimeZoneDescription("(GMT+09:00) Yakutsk");
        timeZoneObject64.setGmtDifference(+09.00);
        timeZoneObject64.setTimeZoneName("Yakutsk Standard Time");

        TimeZoneObject timeZoneObject65 = new TimeZoneObject();
        timeZoneObject65.setTimeZoneID(65);
        timeZoneObject65.setTimeZoneDescription("(GMT+09:30) Adelaide");
        timeZoneObject65.setGmtDifference(+09.50);
        timeZoneObject65.setTimeZoneName("Cen. Australia Standard Time");

        TimeZoneObject timeZoneObject66 = new TimeZoneObject();
        timeZoneObject66.setTimeZoneID(66);
        timeZoneObject66.setTimeZoneDescription("(GMT+09:30) Darwin");
        timeZoneObject66.setGmtDifference(+09.50);
        timeZoneObject66.setTimeZoneName("AUS Central Standard Time");

        TimeZoneObject timeZoneObject67 = new TimeZoneObject();
        timeZoneObject67.setTimeZoneID(67);
        timeZoneObject67.setTimeZoneDescription("(GMT+10:00) Brisbane");
        timeZoneObject67.setGmtDifference(+10.00);
        timeZoneObject67.setTimeZoneName("E. Australia Standard Time");

        TimeZoneObject timeZoneObject68 = new TimeZoneObject();
        timeZoneObject68.setTimeZoneID(68);
        timeZoneObject68.setTimeZoneDescription("(GMT+10:00) Canberra, Melbourne, Sydney");
        timeZoneObject68.setGmtDifference(+10.00);
        timeZoneObject68.setTimeZoneName("AUS Eastern Standard Time");

        TimeZoneObject timeZoneObject69 = new TimeZoneObject();
        timeZoneObject69.setTimeZoneID(69);
        timeZoneObject69.setTimeZoneDescription("(GMT+10:00) Guam, Port Moresby");
        timeZoneObject69.setGmtDifference(+10.00);
        timeZoneObject69.setTimeZoneName("West Pacific Standard Time");

        TimeZoneObject timeZoneObject70 = new TimeZoneObject();
        timeZoneObject70.setTimeZoneID(70);
        timeZoneObject70.setTimeZoneDescription("(GMT+10:00) Hobart");
        timeZoneObject70.setGmtDifference(+10.00);
        timeZoneObject70.setTimeZoneName("Tasmania Standard Time");

        TimeZoneObject timeZoneObject71 = new TimeZoneObject();
        timeZoneObject71.setTimeZoneID(71);
        timeZoneObject71.setTimeZoneDescription("(GMT+10:00) Vladivostok");
        timeZoneObject71.setGmtDifference(+10.00);
        timeZoneObject71.setTimeZoneName("Vladivostok Standard Time");

        TimeZoneObject timeZoneObject72 = new TimeZoneObject();
        timeZoneObject72.setTimeZoneID(72);
        timeZoneObject72.setTimeZoneDescription("(GMT+11:00) Magadan, Solomon Islands, New Caledonia");
        timeZoneObject72.setGmtDifference(+11.00);
        timeZoneObject72.setTimeZoneName("Central Pacific Standard Time");

        TimeZoneObject timeZoneObject73 = new TimeZoneObject();
        timeZoneObject73.setTimeZoneID(73);
        timeZoneObject73.setTimeZoneDescription("(GMT+12:00) Auckland, Wellington");
        timeZoneObject73.setGmtDifference(+12.00);
        timeZoneObject73.setTimeZoneName("New Zealand Standard Time");

        TimeZoneObject timeZoneObject74 = new TimeZoneObject();
        timeZoneObject74.setTimeZoneID(74);
        timeZoneObject74.setTimeZoneDescription("(GMT+12:00) Fiji, Kamchatka, Marshall Islands");
        timeZoneObject74.setGmtDifference(+12.00);
        timeZoneObject74.setTimeZoneName("Fiji Standard Time");

        TimeZoneObject timeZoneObject75 = new TimeZoneObject();
        timeZoneObject75.setTimeZoneID(75);
        timeZoneObject75.setTimeZoneDescription("(GMT+13:00) Nuku'alofa");
        timeZoneObject75.setGmtDifference(+13.00);
        timeZoneObject75.setTimeZoneName("Tonga Standard Time");

        // The order of the list matters, because getMobileTimeZone falls back to the first match,
        // get(0), when the city text does not narrow several matches down.
        timeZoneObjectList.add(timeZoneObject1);
        timeZoneObjectList.add(timeZoneObject2);
        timeZoneObjectList.add(timeZoneObject3);
        timeZoneObjectList.add(timeZoneObject4);
        timeZoneObjectList.add(timeZoneObject5);
        timeZoneObjectList.add(timeZoneObject6);
        timeZoneObjectList.add(timeZoneObject7);
        timeZoneObjectList.add(timeZoneObject8);
        timeZoneObjectList.add(timeZoneObject9);
        timeZoneObjectList.add(timeZoneObject10);
        timeZoneObjectList.add(timeZoneObject11);
        timeZoneObjectList.add(timeZoneObject12);
        timeZoneObjectList.add(timeZoneObject13);
        timeZoneObjectList.add(timeZoneObject14);
        timeZoneObjectList.add(timeZoneObject15);
        timeZoneObjectList.add(timeZoneObject16);
        timeZoneObjectList.add(timeZoneObject17);
        timeZoneObjectList.add(timeZoneObject18);
        timeZoneObjectList.add(timeZoneObject19);
        timeZoneObjectList.add(timeZoneObject20);
        timeZoneObjectList.add(timeZoneObject21);
        timeZoneObjectList.add(timeZoneObject22);
        timeZoneObjectList.add(timeZoneObject23);
        timeZoneObjectList.add(timeZoneObject24);
        timeZoneObjectList.add(timeZoneObject25);
        timeZoneObjectList.add(timeZoneObject26);
        timeZoneObjectList.add(timeZoneObject27);
        timeZoneObjectList.add(timeZoneObject28);
        timeZoneObjectList.add(timeZoneObject29);
        timeZoneObjectList.add(timeZoneObject30);
        timeZoneObjectList.add(timeZoneObject31);
        timeZoneObjectList.add(timeZoneObject32);
        timeZoneObjectList.add(timeZoneObject33);
        timeZoneObjectList.add(timeZoneObject34);
        timeZoneObjectList.add(timeZoneObject35);
        timeZoneObjectList.add(timeZoneObject36);
        timeZoneObjectList.add(timeZoneObject37);
        timeZoneObjectList.add(timeZoneObject38);
        timeZoneObjectList.add(timeZoneObject39);
        timeZoneObjectList.add(timeZoneObject40);
        timeZoneObjectList.add(timeZoneObject41);
        timeZoneObjectList.add(timeZoneObject42);
        timeZoneObjectList.add(timeZoneObject43);
        timeZoneObjectList.add(timeZoneObject44);
        timeZoneObjectList.add(timeZoneObject45);
        timeZoneObjectList.add(timeZoneObject46);
        timeZoneObjectList.add(timeZoneObject47);
        timeZoneObjectList.add(timeZoneObject48);
        timeZoneObjectList.add(timeZoneObject49);
        timeZoneObjectList.add(timeZoneObject50);
        timeZoneObjectList.add(timeZoneObject51);
        timeZoneObjectList.add(timeZoneObject52);
        timeZoneObjectList.add(timeZoneObject53);
        timeZoneObjectList.add(timeZoneObject54);
        timeZoneObjectList.add(timeZoneObject55);
        timeZoneObjectList.add(timeZoneObject56);
        timeZoneObjectList.add(timeZoneObject57);
        timeZoneObjectList.add(timeZoneObject58);
        timeZoneObjectList.add(timeZoneObject59);
        timeZoneObjectList.add(timeZoneObject60);
        timeZoneObjectList.add(timeZoneObject61);
        timeZoneObjectList.add(timeZoneObject62);
        timeZoneObjectList.add(timeZoneObject63);
        timeZoneObjectList.add(timeZoneObject64);
        timeZoneObjectList.add(timeZoneObject65);
        timeZoneObjectList.add(timeZoneObject66);
        timeZoneObjectList.add(timeZoneObject67);
        timeZoneObjectList.add(timeZoneObject68);
        timeZoneObjectList.add(timeZoneObject69);
        timeZoneObjectList.add(timeZoneObject70);
        timeZoneObjectList.add(timeZoneObject71);
        timeZoneObjectList.add(timeZoneObject72);
        timeZoneObjectList.add(timeZoneObject73);
        timeZoneObjectList.add(timeZoneObject74);
        timeZoneObjectList.add(timeZoneObject75);
        // A new list is returned on each call, so callers that filter it cannot change a shared
        // copy.
        return timeZoneObjectList;
    }

    /**
     * Ends both the Firebase session and the Facebook login session together. After this,
     * mAuth.getCurrentUser() returns null, so a later login parse builds the profile from the
     * response fields.
     */
    private void signOutFirebaseAccounts() {
        FirebaseAuth.getInstance().signOut();
        LoginManager.getInstance().logOut();
    }

    /**
     * Shows an indefinite snackbar that stays until the user presses OK. The listener is empty
     * because a Snackbar already dismisses itself when its action is clicked.
     */
    public void showSnackbarErrorMsgWithButton(String msgToShow) {
        Snackbar.make(rootLayout, msgToShow, Snackbar.LENGTH_INDEFINITE)
                .setAction("OK", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                })
                .setActionTextColor(getResources().getColor(R.color.colorSnackbarButtonText))
                .show();
    }

    /**
     * Shows a short-lived message with no action. After it disappears, the user stays on the
     * splash screen with nothing to press.
     */
    public void showSnackbarErrorMsg(String msgToShow) {
        Snackbar.make(rootLayout, msgToShow, Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void onBlockedDialogLogoutClick(String logoutMessage) {
        // Reads the flag that parseLoginSuccessResponse stored in globalAccountSettings. The
        // autoLogin LoginFailed path does not set it, so there it keeps whatever value was stored
        // before.
        if (!Application.globalAccountSettings.getIsGracePeriod()) {
            // commit() finishes the wipe synchronously, before sign-up starts, so the next screen
            // sees no stored login.
            prefs.edit().clear().commit();
            signOutFirebaseAccounts();
        }

        callSignUpPage();
    }

    @Override
    public void onBlockedDialogCancelClick(String logoutMessage) {

    }
}
