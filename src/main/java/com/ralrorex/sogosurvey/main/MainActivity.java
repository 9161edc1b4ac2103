/*
 * Runs the signed-in home screen: a toolbar, a navigation drawer whose two-column grid either
 * swaps a fragment into the container or starts another screen, and a profile header drawn from
 * the "SPConfiguration" SharedPreferences. onCreate calls init, componentEvents,
 * setupNavigationView and setupUserProfile in that order, because the later steps use the views
 * and the sub-account number that init loads. On a fresh start it then loads the projects
 * fragment. Public fields and methods such as backFlag, slidingPanelLayout, setActionBarTitle, the
 * snackbar helpers and the loading indicator hand shared state to other code. The activity also
 * runs the rate-us prompt, logout from Firebase, Facebook and Google sign-in, the back-press
 * chain, and storage or image permission requests.
 */
package com.ralrorex.sogosurvey.main;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.FirebaseAuth;
import com.google.gson.JsonObject;
import com.ralrorex.sogosurvey.R;
import com.ralrorex.sogosurvey.customDialogs.CustomDialog;
import com.ralrorex.sogosurvey.customDialogs.CustomDialogToolTip;
import com.ralrorex.sogosurvey.customDialogs.DialogLoadingIndicator;
import com.ralrorex.sogosurvey.drawer.feedback.FeedbackFragment;
import com.ralrorex.sogosurvey.drawer.helpCenter.HelpCenterFragment;
import com.ralrorex.sogosurvey.drawer.myProfile.MyProfile;
import com.ralrorex.sogosurvey.drawer.myProjectDashboard.MyProjectsTabHomeFragment;
import com.ralrorex.sogosurvey.drawer.privacyPolicy.PrivacyPolicyActivity;
import com.ralrorex.sogosurvey.drawer.settings.SettingsActivity;
import com.ralrorex.sogosurvey.drawer.termsOfService.TermsOfServicesActivity;
import com.ralrorex.sogosurvey.introductionpages.PrefManager;
import com.ralrorex.sogosurvey.openSourceLicenses.OpenSourceLicensesActivity;
import com.ralrorex.sogosurvey.service.retrofit.RetroClient;
import com.ralrorex.sogosurvey.signUp.LoginActivity;
import com.ralrorex.sogosurvey.utils.Application;
import com.ralrorex.sogosurvey.utils.ConstantValues;
import com.ralrorex.sogosurvey.utils.InternetConnection;
import com.ralrorex.sogosurvey.utils.ItemClickListener;
import com.ralrorex.sogosurvey.utils.Utils;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends AppCompatActivity implements ItemClickListener {

    /**
     * Loading indicator from DialogLoadingIndicator.getInstance(), assigned in init and shown or
     * hidden through showDialog and dismissDialog.
     */
    DialogLoadingIndicator progressIndicator;

    private Toolbar toolbar;
    public DrawerLayout rootDrawerLayout;
    private NavigationView navigationView;
    private RecyclerView recyclerViewDrawerGrid;
    private String[] navTitles;
    private TypedArray navIcons, navBackgrounds;
    private ActionBarDrawerToggle actionBarDrawerToggle;

    private LinearLayout llProfileLayout;
    private ImageView ivCloseNavigation, ivProfile;
    private TextView tvName, tvCorpID, tvEmailID, tvProfileDivider;
    public TextView tvToolbarTitle;
    private TextView tvAdvanceFeature;
    private TextView tvAppVersion;

    private boolean mToolBarNavigationListenerIsRegistered = false;

    public boolean isQuesAdded = false;
    /**
     * Tag for the current page. getHomeFragment resets it to "", and onBackPressed compares it
     * case-insensitively with "CreateSurveyPage" so that the panel is not collapsed on that page.
     */
    public String backFlag = "";
    /**
     * Progress value. onCreateDialog resets it to 0 when showPB is true and the progress dialog id
     * is asked for.
     */
    public int progressStatus = 0;
    public boolean showPB = false;
    public boolean AcntTotalRespLimitExhausted = false;
    public boolean isSearchViewOpen;
    public String searchViewText;
    public Toast toast;
    /**
     * Filter labels for the two survey lists. Each fresh start sets both to the localized
     * R.string.all text.
     */
    public String mySurveyAppliedFilter, webSurveyAppliedFilter;

    /**
     * Sliding panel that other code may set. While it is null, onBackPressed skips the collapse
     * step.
     */
    public SlidingUpPanelLayout slidingPanelLayout;
    /**
     * Drawer position chosen last. getHomeFragment reads it to pick the fragment, so it must be
     * set before loadHomeFragment runs.
     */
    public int navItemIndex = 0;
    private final String TAG_MY_SURVEYS = "My Surveys";
    private final String TAG_WEB_SURVEYS = "Web Surveys";

    private final String TAG_HELP_CENTER = "Help Center";
    private final String TAG_FEEDBACK = "Feedback";
    private final String TAG_TERMS_OF_SERVICE = "Terms of Service";
    private final String TAG_PRIVACY_POLICY = "Privacy Policy";

    private final String TAG_OPEN_SOURCE_LICENSES = "Open Source Licenses";

    private final String TAG_SETTINGS = "Settings";
    private final String TAG_LOGOUT = "Logout";
    /**
     * Fragment tag for the current page. loadHomeFragment looks it up to avoid replacing a page
     * that is already attached.
     */
    public String CURRENT_TAG = TAG_MY_SURVEYS;
    private boolean shouldLoadHomeFragOnBackPress = true;
    /**
     * Built again in every onStart and disconnected in onStop. Google sign-out in
     * signOutFirebaseAccounts uses whichever instance is current.
     */
    GoogleApiClient mGoogleApiClient;
    /**
     * The "SPConfiguration" preferences opened in init. They hold the profile fields, the rate-us
     * state and the tokens sent to the server, and logout clears all of them.
     */
    public SharedPreferences prefs;
    private boolean isAdmin;
    /**
     * Read with default 0. A value of 0 is treated as a main account: Settings stays in the drawer
     * and drawer position 7 opens it.
     */
    private int subCorpNo;
    /**
     * Main-thread handler created in init. loadHomeFragment posts its fragment transaction to it.
     */
    private Handler mHandler;
    /**
     * Request code used for the storage permissions on API levels below 33.
     * onRequestPermissionsResult routes on this value.
     */
    private final int REQUEST_PERMISSION_READ_WRITE_STORAGE = 999;
    /**
     * Request code used for READ_MEDIA_IMAGES on API 33 and up. It is kept apart from 999 so that
     * each result gets its own check.
     */
    private final int REQUEST_PERMISSION_READ_IMAGE = 998;
    /**
     * Root folder from ConstantValues.rootFilePath, created when missing at the start of init.
     */
    public File filePath;

    /**
     * Launch intent extras, passed unchanged as arguments to every MyProjectsTabHomeFragment that
     * getHomeFragment builds.
     */
    Bundle extras;
    /**
     * Dialog id checked in onCreateDialog.
     */
    public static final int  Progress_Dialog_Progress = 0;

    /**
     * Saved scroll state for the dashboard list. getHomeFragment sets it to null so that a newly
     * built page does not reuse an old position.
     */
    public Parcelable dashboardRecyclerviewState, rvState;

    LinearLayout lrRateUsPop, lrRateUsStar;
    RelativeLayout rlRateNow, rlRemindLater,rlNoThanks;

    /**
     * Request code for starting MyProfile from the drawer header. onActivityResult here only
     * passes the result on to super.
     */
    public final int REQUEST_CODE_MY_PROFILE = 100;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        //Mark first time launch as false
        PrefManager pref = new PrefManager(getApplicationContext());
        // Clears the first-launch flag so that the introduction pages are not treated as a first
        // run again once this screen has opened.
        pref.setFirstTimeLaunch(false);



        // init must come first: componentEvents, setupNavigationView and setupUserProfile all use
        // the views, prefs and subCorpNo it assigns.
        init();
        componentEvents();




        setupNavigationView();

        setupUserProfile();



        // Only on a fresh start. After recreation the fragment manager restores the fragment that
        // was attached, so loading again is skipped and the filters are not reset.
        if (savedInstanceState == null) {
            navItemIndex = 0;
            mySurveyAppliedFilter = getString(R.string.all);
            webSurveyAppliedFilter = getString(R.string.all);
            CURRENT_TAG = TAG_MY_SURVEYS;
            loadHomeFragment();
        }

        //Show Rate Us POP
        showRateUsPopLogic();

    }

    /**
     * Creates the storage folder, captures the extras, the handler and the indicator, and reads
     * subCorpNo and IsAdmin from preferences, defaulting to 0 and true. It then binds the toolbar,
     * drawer and header views and writes the app version label.
     */
    private void init() {
        //Create folder directory
        createFolderDirectory();

        extras = getIntent().getExtras();
        mHandler = new Handler();
        progressIndicator = DialogLoadingIndicator.getInstance();
        prefs = getSharedPreferences("SPConfiguration", MODE_PRIVATE);
        // Must be read before setupNavigationView, which uses it to decide whether the Settings
        // tile is added.
        subCorpNo = prefs.getInt("SubCorpNo", 0);
        isAdmin = prefs.getBoolean("IsAdmin", true);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        tvToolbarTitle = (TextView) toolbar.findViewById(R.id.tv_toolbar);
        rootDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        navigationView = (NavigationView) findViewById(R.id.nav_view);

        recyclerViewDrawerGrid = (RecyclerView) findViewById(R.id.recyclerView_drawerGrid);

        llProfileLayout = (LinearLayout) findViewById(R.id.ll_profileLayout);
        ivCloseNavigation = (ImageView) findViewById(R.id.iv_navigationClose);
        ivProfile = (ImageView) findViewById(R.id.iv_profile);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvCorpID = (TextView) findViewById(R.id.tv_corpID);
        tvProfileDivider = (TextView) findViewById(R.id.tv_divider);
        tvEmailID = (TextView) findViewById(R.id.tv_emailID);

        tvAdvanceFeature = (TextView) findViewById(R.id.tv_advanceFeatures);

        tvAppVersion = (TextView) findViewById(R.id.tv_appVersion);
        String appVersion = getString(R.string.app_version) + " 8.0.6";
        tvAppVersion.setText(appVersion);

    }

    /**
     * Opens the R.string.advance_features_and_more address with an ACTION_VIEW intent when the
     * advanced-features label is tapped, so whatever app handles that address shows it.
     */
    private void componentEvents() {

        //On advance features clicked
        tvAdvanceFeature.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url = getString(R.string.advance_features_and_more);
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
        });

    }

    /**
     * Decides at startup whether to show the rate-us dialog. The dialog needs the SurveyPublished
     * flag to be true and ShowRateUsPOP to still be true, which it stays until Rate now, the stars
     * or No thanks sets it to false. If Remind later saved a time, enough days must also have
     * passed.
     */
    private void showRateUsPopLogic() {
        //* If Survey is Published
        boolean isSurveyPublished = prefs.getBoolean("SurveyPublished", false);

        //* If User has not clicked on Rate now or No thanks
        boolean isRateUSPopStatus = prefs.getBoolean("ShowRateUsPOP", true);

        //* If Remind Later was pressed, show the Rate Us Pop-Up again only after more than one day has passed
        long remindLaterStartDate = prefs.getLong("RemindLaterStartDate", 0);
        boolean rateUsDaysLimitReached;

        // A stored time of 0 means Remind later was never pressed, so no waiting period applies.
        if (remindLaterStartDate != 0) {
            Date currentdate = Calendar.getInstance().getTime();

            Long dateDifferenceInMilliSeconds = currentdate.getTime() - remindLaterStartDate;

            long seconds = TimeUnit.MILLISECONDS.toSeconds(dateDifferenceInMilliSeconds);
            long minutes = TimeUnit.MILLISECONDS.toMinutes(dateDifferenceInMilliSeconds);
            long hours = TimeUnit.MILLISECONDS.toHours(dateDifferenceInMilliSeconds);
            // toDays truncates. A gap of 47 hours gives 1 and one of 48 hours gives 2.
            long days = TimeUnit.MILLISECONDS.toDays(dateDifferenceInMilliSeconds);


            // With truncation, days > 1 needs at least 48 hours since Remind later, not just over
            // 24 hours.
            if (days > 1) {
                rateUsDaysLimitReached = true;
            } else {
                rateUsDaysLimitReached = false;
            }

            // The non-short-circuit & reads the same as && here, because all three operands are
            // plain booleans with no side effects.
            if (isSurveyPublished & isRateUSPopStatus & rateUsDaysLimitReached) {
                showRateUsPop();
            }
        } else {
            if (isSurveyPublished & isRateUSPopStatus) {
                showRateUsPop();
            }
        }
    }

    /**
     * Builds and shows the rate-us dialog and wires four actions. Rate now and the star row both
     * turn the prompt off for good and open this package's store listing. Remind later records the
     * current time, which showRateUsPopLogic compares against. No thanks only turns the prompt
     * off.
     */
    public void showRateUsPop() {
        final CustomDialogToolTip mAlert = new CustomDialogToolTip(this);
        mAlert.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mAlert.setContentView(R.layout.custom_dialog_tool_tip_layout);
        Window window = mAlert.getWindow();
        // Dims the screen behind the dialog to 60 percent.
        window.setDimAmount(0.6f);
        mAlert.show();
        // The views come from the layout set above, so looking them up after show() still finds
        // them.
        lrRateUsPop = (LinearLayout) mAlert.findViewById(R.id.lr_rate_us_pop);
        rlRateNow = (RelativeLayout) mAlert.findViewById(R.id.rl_rate_now);
        rlRemindLater = (RelativeLayout) mAlert.findViewById(R.id.rl_remind_later);
        rlNoThanks = (RelativeLayout) mAlert.findViewById(R.id.rl_noThanks);
        lrRateUsStar = (LinearLayout) mAlert.findViewById(R.id.lr_rate_us_star);

        lrRateUsPop.setVisibility(View.VISIBLE);

        rlRateNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mAlert.dismiss();
                // commit writes synchronously, so the flag is saved before the store page opens
                // and the app may leave the foreground.
                SharedPreferences.Editor editor = (prefs).edit();
                editor.putBoolean("ShowRateUsPOP", false);
                editor.commit();
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName()));
                startActivity(intent);
                rootDrawerLayout.closeDrawers();
            }
        });

        lrRateUsStar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mAlert.dismiss();
                SharedPreferences.Editor editor = (prefs).edit();
                editor.putBoolean("ShowRateUsPOP", false);
                editor.commit();
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName()));
                startActivity(intent);
                rootDrawerLayout.closeDrawers();
            }

        });

        rlRemindLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mAlert.dismiss();
                // Only the time is stored here. ShowRateUsPOP stays true, so the 48-hour check in
                // showRateUsPopLogic decides when the prompt returns.
                Date startDate = Calendar.getInstance().getTime();
                long startDateTime = startDate.getTime();
                SharedPreferences.Editor editor = (prefs).edit();
                editor.putLong("RemindLaterStartDate", startDateTime);
                editor.commit();
            }
        });

        rlNoThanks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mAlert.dismiss();
                SharedPreferences.Editor editor = (prefs).edit();
                editor.putBoolean("ShowRateUsPOP", false);
                editor.commit();
            }
        });
    }

    /**
     * mkdirs also creates any missing parent folders. Its boolean result is ignored, so a failure
     * here goes unnoticed until something writes to the folder.
     */
    private void createFolderDirectory() {
        filePath = new File(ConstantValues.rootFilePath);
        if (!filePath.exists()) {
            filePath.mkdirs();
        }
    }

    /**
     * Builds the drawer grid from three parallel resource arrays (titles, icons and background
     * images), all read by the same index. It then wires the header, close button, drawer toggle
     * and hamburger icon. The arrays must have matching lengths and order, because the loop
     * indexes icons and backgrounds by the title position.
     */
    private void setupNavigationView() {
        ArrayList<DrawerItem> drawerItemArrayList = new ArrayList<>();
        navTitles = getResources().getStringArray(R.array.nav_item_activity_titles);
        navIcons = getResources().obtainTypedArray(R.array.nav_item_activity_icons);
        navBackgrounds = getResources().obtainTypedArray(R.array.nav_item_background_images);

        String stringSettings = getResources().getString(R.string.nav_Settings).trim();

        // Each title becomes a DrawerItem. When subCorpNo is nonzero, the entry whose stripped
        // title equals the trimmed nav_Settings string is left out, so every later item moves up
        // one grid position.
        for (int i = 0; i < navTitles.length; i++) {
            DrawerItem drawerItem = new DrawerItem();
            drawerItem.setTitle(navTitles[i]);
            // getResourceId returns -1 for a missing or non-resource entry, and that -1 is stored
            // as the icon or background.
            drawerItem.setIcon(navIcons.getResourceId(i, -1));
            drawerItem.setBackground(navBackgrounds.getResourceId(i, -1));

            //If the Account is Subuser then do not display settings tab
            if (navTitles[i].strip().equals(stringSettings) && subCorpNo != 0) {
            } else {
                drawerItemArrayList.add(drawerItem);
            }
        }


        // Two columns. Adapter positions count row by row, so position 0 is top left and position
        // 1 is top right.
        final GridLayoutManager manager = new GridLayoutManager(this, 2);
        DrawerAdapter drawerAdapter = new DrawerAdapter(MainActivity.this, drawerItemArrayList);
        recyclerViewDrawerGrid.setLayoutManager(manager);
        recyclerViewDrawerGrid.setAdapter(drawerAdapter);
        recyclerViewDrawerGrid.setNestedScrollingEnabled(false);
        // This activity is the item click listener, so grid taps arrive in onClick(View, int) with
        // the adapter position.
        drawerAdapter.setClickListener(this);
        // The header opens MyProfile for a result using REQUEST_CODE_MY_PROFILE.
        llProfileLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent editUserProfile = new Intent(MainActivity.this, MyProfile.class);
                startActivityForResult(editUserProfile, REQUEST_CODE_MY_PROFILE);
            }
        });

        ivCloseNavigation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rootDrawerLayout.closeDrawers();
            }
        });

        //Navigation View Menu Tut
        actionBarDrawerToggle = new ActionBarDrawerToggle(MainActivity.this, rootDrawerLayout, toolbar, R.string.openDrawer,R.string.closeDrawer) {

            //Called when a drawer has settles in a completely closed state
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
            }

            //Called when a drawer has settled in a completely open state
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }
        };

        //Calling sync state is necessary or else your hamburger icon  will not show up
        actionBarDrawerToggle.syncState();

        //Setting the actionBarToggle to DrawerLayout
        rootDrawerLayout.setDrawerListener(actionBarDrawerToggle);

        //Set the navigation icon
        toolbar.post(new Runnable() {
            @Override
            public void run() {
                // Posted to the toolbar so that it runs after the current pass and replaces the
                // icon that the drawer toggle set during syncState with the app's own hamburger
                // drawable.
                Drawable icon = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_navigation_hamburger, null);
                toolbar.setNavigationIcon(icon);
            }
        });
    }

    /**
     * Sends a local broadcast with action "MyProjectsBroadcastRefreshTopCards". Only receivers
     * registered with LocalBroadcastManager for that action in this process receive it.
     */
    public void sendUpdateTopCardsBroadcast() {
        Intent intent = new Intent("MyProjectsBroadcastRefreshTopCards");
        intent.putExtra("BroadcastMessage", "EventUpdateTopCardsData");
        LocalBroadcastManager.getInstance(MainActivity.this).sendBroadcast(intent);
    }

    /**
     * Fills the drawer header from the Name, CorpId and EmailID preferences and draws a round
     * initials badge. The badge color comes from the resource that Utils.getColorCode returns.
     */
    private void setupUserProfile() {
        String userName = prefs.getString("Name", "");
        String corpidText = prefs.getString("CorpId", "");
        String emailIDText = prefs.getString("EmailID", "");

        if (corpidText != null) {
            tvCorpID.setText(corpidText);
        }

        if (emailIDText != null) {
            tvEmailID.setText(emailIDText);
        }

        // Stays "" when the name is missing or empty, so the badge is drawn with no letters and
        // tvName keeps its layout text.
        String profileInitials = "";

        if (userName != null && !Utils.isEmpty(userName)) {
            tvName.setText(userName);
            // For several words, the first characters of the first and last pieces are used. "Ann
            // Marie Lee" gives "A" + "L" = "AL", shown upper-cased as "AL".
            if (userName.trim().contains(" ")) {
                // Splitting on a single space turns "Ann  Lee" into ["Ann", "", "Lee"]. The first
                // and last pieces are still words, so the result is "AL".
                String[] separated = userName.trim().split(" ");
                String firstLetter = separated[0].charAt(0) + "";
                String secondLetter = separated[separated.length - 1].charAt(0) + "";
                profileInitials = firstLetter.concat(secondLetter);
            } else {
                // A single word gives one letter: "alice" becomes "a", which toUpperCase in the
                // builder shows as "A".
                profileInitials = userName.charAt(0) + "";
            }
        }

        TextDrawable drawable = TextDrawable.builder()
                .beginConfig()
                .bold()
                .toUpperCase()
                .withBorder(3)
                .endConfig()
                .buildRound(profileInitials, ContextCompat.getColor(this, Utils.getColorCode()));
        ivProfile.setImageDrawable(drawable);
    }

    /**
     * Handles a drawer grid tap by adapter position. Each case sets navItemIndex and, where
     * needed, CURRENT_TAG. Positions 0, 1 and 3 swap fragments through loadHomeFragment, positions
     * 4 to 6 start separate activities, and logout goes through a confirmation dialog.
     */
    @Override
    public void onClick(View view, int position) {
        switch (position) {
            case 0:
                navItemIndex = 0;
                CURRENT_TAG = TAG_MY_SURVEYS;
                loadHomeFragment();
                break;
            case 1:
                navItemIndex = 1;
                CURRENT_TAG = TAG_HELP_CENTER;
                loadHomeFragment();
                break;

            // Opens this package's store listing. CURRENT_TAG is not changed, so loadHomeFragment
            // returns early if the page under the current tag is attached. Otherwise
            // getHomeFragment falls to its default case for index 2.
            case 2:
                navItemIndex = 2;
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                rootDrawerLayout.closeDrawers();
                loadHomeFragment();
                break;

            case 3:
                navItemIndex = 3;
                CURRENT_TAG = TAG_FEEDBACK;
                loadHomeFragment();
                break;

            // CURRENT_TAG is updated although no fragment is loaded. A later tap on position 2
            // would therefore look up this tag.
            case 4:
                navItemIndex = 4;
                CURRENT_TAG = TAG_TERMS_OF_SERVICE;
                rootDrawerLayout.closeDrawers();
                Intent intent = new Intent(MainActivity.this, TermsOfServicesActivity.class);
                startActivity(intent);
                break;

            case 5:
                navItemIndex = 5;
                CURRENT_TAG = TAG_PRIVACY_POLICY;
                rootDrawerLayout.closeDrawers();
                startActivity(new Intent(MainActivity.this, PrivacyPolicyActivity.class));
                break;

            case 6:
                navItemIndex = 6;
                CURRENT_TAG = TAG_OPEN_SOURCE_LICENSES;
                rootDrawerLayout.closeDrawers();
                startActivity(new Intent(MainActivity.this, OpenSourceLicensesActivity.class));
                break;

            // Position 7 means Settings only for a main account. For a sub-account the Settings
            // tile was dropped in setupNavigationView, so the tile here is the next one and the
            // logout dialog opens instead.
            case 7:
                if (subCorpNo == 0) {
                    navItemIndex = 7;
                    CURRENT_TAG = TAG_SETTINGS;
                    rootDrawerLayout.closeDrawers();
                    startActivity(new Intent(MainActivity.this, SettingsActivity.class));
                } else {
                    showLogoutDialog();
                }
                break;
            // Reached only when the grid has nine or more items, which happens when Settings was
            // kept.
            case 8:
                showLogoutDialog();
                break;
            // Unmatched positions reset the index but do not navigate or close the drawer.
            default:
                navItemIndex = 0;
        }
    }

    /**
     * Replaces the container's fragment with the one chosen for navItemIndex, tagged CURRENT_TAG,
     * unless a fragment with that tag is already attached. In that case it only closes the drawer.
     */
    private void loadHomeFragment() {
        if (getSupportFragmentManager().findFragmentByTag(CURRENT_TAG) != null) {
            rootDrawerLayout.closeDrawers();
            return;
        }

        // The runnable reads navItemIndex and CURRENT_TAG when it runs, not when it is posted.
        // Changing them before the handler runs changes which page loads.
        Runnable mPendingRunnable = new Runnable() {
            @Override
            public void run() {

                // getHomeFragment also resets the search, scroll and backFlag fields as it builds
                // the new page.
                Fragment fragment = getHomeFragment();
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
                fragmentTransaction.replace(R.id.container, fragment, CURRENT_TAG);
                // commitAllowingStateLoss does not throw if the activity state was already saved
                // before the posted runnable ran. The cost is that this transaction may not be
                // restored after recreation.
                fragmentTransaction.commitAllowingStateLoss();
            }
        };

        // Post the fragment transaction to the message queue
        mHandler.post(mPendingRunnable);
        //Closing drawer on item click
        rootDrawerLayout.closeDrawers();

        //refresh toolbar menu
        invalidateOptionsMenu();
    }

    /**
     * Resets page-level state, then builds the fragment for navItemIndex. Only index 0 sets the
     * toolbar title here. Indices 1 and 3 leave the title as it was, and any other index, 2
     * included, gets a projects fragment without a title change.
     */
    private Fragment getHomeFragment() {
        dashboardRecyclerviewState = null;
        isSearchViewOpen = false;
        searchViewText = "";
        backFlag = "";
        switch (navItemIndex) {
            case 0:
                setActionBarTitle(getString(R.string.my_projects));
                MyProjectsTabHomeFragment myProjectsTabHomeFragment = new MyProjectsTabHomeFragment();
                myProjectsTabHomeFragment.setArguments(extras);
                return myProjectsTabHomeFragment;

            case 1:
                return new HelpCenterFragment();

            case 3:
                return new FeedbackFragment();

            default:
                MyProjectsTabHomeFragment myProjectsTabHomeFragment2 = new MyProjectsTabHomeFragment();
                myProjectsTabHomeFragment2.setArguments(extras);
                return myProjectsTabHomeFragment2;

        }
    }

    /**
     * Shows a "Log Out / Are you sure?" confirmation. The OK tab and its text both call logout,
     * and the cancel tab and its text both only dismiss, so a tap anywhere on either button acts.
     */
    private void showLogoutDialog() {

        final CustomDialog mDialogMessage = new CustomDialog(this, "Log Out", CustomDialog.Type.SPLASH_POP, R.layout.custom_dialog);
        mDialogMessage.createDialog();

        Window window = mDialogMessage.getWindow();

        WindowManager.LayoutParams wlp = window.getAttributes();

        wlp.gravity = Gravity.CENTER_VERTICAL;
        wlp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        // Overridden by setDimAmount(0.6f) further down, so the dialog ends up dimming the screen
        // at 0.6.
        wlp.dimAmount = 1.0f;
        window.setAttributes(wlp);

        mDialogMessage.setCanceledOnTouchOutside(false);
        mDialogMessage.setCancelable(true);
        mDialogMessage.setTitleText("Log Out", Color.rgb(0, 0, 0));
        mDialogMessage.setSubtext("Are you sure?");
        window.setDimAmount(0.6f);

        mDialogMessage.setOKTextWithoutColor("Log Out");
        mDialogMessage.setCancelTextWithoutColor("Stay");

        mDialogMessage.findViewById(R.id.OK_tab).

                setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        mDialogMessage.dismiss();
                        logout();
                    }
                });

        mDialogMessage.findViewById(R.id.ok_text).

                setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        mDialogMessage.dismiss();
                        logout();
                    }
                });

        mDialogMessage.findViewById(R.id.cancel_tab).

                setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        mDialogMessage.dismiss();
                    }
                });

        mDialogMessage.findViewById(R.id.cancelText).

                setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        mDialogMessage.dismiss();
                    }
                });

        mDialogMessage.show();
    }

    /**
     * Public entry point for signing out. All the work is in signOutFirebaseAccounts.
     */
    public void logout() {
        signOutFirebaseAccounts();
    }

    /**
     * Signs out of Firebase and the Facebook login library at once, then asks Google sign-in to
     * sign out through mGoogleApiClient. Only when Google reports success are all preferences
     * cleared, LoginActivity started and this activity finished. On failure nothing more happens
     * and the user stays on this screen, although the first two sign-outs have already run.
     */
    private void signOutFirebaseAccounts() {

        FirebaseAuth.getInstance().signOut();
        LoginManager.getInstance().logOut();
        Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(
                new ResultCallback<Status>() {
                    @Override
                    public void onResult(Status status) {
                        if (status.isSuccess()) {
                            // clear() removes every key in "SPConfiguration", including the
                            // rate-us state and the tokens, not just the login fields.
                            prefs.edit().clear().commit();
                            Intent i = new Intent(MainActivity.this, LoginActivity.class);
                            startActivity(i);
                            finish();
                        }
                    }
                });

    }

    /**
     * Both toggles check for null because tvToolbarTitle is public and is only assigned in init.
     */
    public void enableToolbarTitleClick() {
        if (tvToolbarTitle != null) {
            tvToolbarTitle.setEnabled(true);
        }
    }

    public void disableToolbarTitleClick() {
        if (tvToolbarTitle != null) {
            tvToolbarTitle.setEnabled(false);
        }
    }


    /**
     * Blanks the action bar's own title and writes the text into the custom toolbar TextView, so
     * only one title shows. If the action bar or view is missing, the exception is only printed.
     */
    public void setActionBarTitle(String title) {
        try {
            getSupportActionBar().setTitle("");
            tvToolbarTitle.setText(title);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Legacy dialog hook. It returns null for every id, so no dialog is ever created. For the
     * progress id it also resets progressStatus to 0 while showPB is true.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case Progress_Dialog_Progress:
                if (showPB) {
                    progressStatus = 0;
                }
                return null;
            default:
                return null;
        }
    }

    /**
     * Sends a local broadcast with action "BroadcastRefreshAppPage" and the message "EventShare".
     */
    public void sendShareBroadcast() {
        Intent intent = new Intent("BroadcastRefreshAppPage");
        intent.putExtra("BroadcastMessage", "EventShare");
        LocalBroadcastManager.getInstance(MainActivity.this).sendBroadcast(intent);
    }

    /**
     * Request body for the additional-information call, holding MainCorpNo and AccessToken from
     * preferences. The literal "NotFound" is sent for either key when it is absent, for example
     * after logout cleared the preferences.
     */
    private JsonObject createJsonForAdditionalSurveyInformation() {
        JsonObject jsonObject = new JsonObject();
        try {
            String mainCorpAccount;
            mainCorpAccount = prefs.getString("MainCorpNo", "NotFound");
            jsonObject.addProperty("MainCorpNo", mainCorpAccount);
            jsonObject.addProperty("AccessToken", prefs.getString("AccessToken", "NotFound"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }


    /**
     * Fetches account statistics and profile fields when a connection is available, and does
     * nothing otherwise. On a successful response it fills Application.userProfileData, redraws
     * the header and asks for the top cards to be refreshed.
     */
    public void getAdditionalSurveyInformation() {
        if (InternetConnection.checkConnection(MainActivity.this)) {
            Call<ResponseBody> call = RetroClient.getApiService(MainActivity.this).getAdditionalInformation(
                    createJsonForAdditionalSurveyInformation());
            // Retrofit on Android runs these callbacks on the main thread, which lets onResponse
            // update views directly.
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<okhttp3.ResponseBody> response) {
                    try {
                        int statusCode = response.code();
                        if (response.isSuccessful()) {

                            // The body can be read only once. Any missing key or wrong type below
                            // throws and is caught, with nothing applied.
                            String resp = response.body().string();
                            JSONObject additionInfo = new JSONObject(resp);

                            // All fields are read before any setter runs, so a response missing
                            // one key leaves userProfileData completely unchanged rather than half
                            // updated.
                            String ActiveSurvey = additionInfo.getString("ActiveSurvey");
                            String EditSurvey = additionInfo.getString("EditSurvey");
                            String ExpiredSurvey = additionInfo.getString("ExpiredSurvey");
                            String MobileSurveyCount = additionInfo.getString("MobileSurveyCount");
                            String WebSurveyCount = additionInfo.getString("WebsurveyCount");
                            String TotalSurvey = additionInfo.getString("TotalSurvey");
                            String EmailID = additionInfo.getString("EmailID");
                            String FirstName = additionInfo.getString("FirstName");
                            String LastName = additionInfo.getString("LastName");
                            int projectsCreated = additionInfo.getInt("TotalSurveyCount");
                            int projectsPublished = additionInfo.getInt("TotalSurveyPublished");
                            int projectResponsesReceived = additionInfo.getInt("TotalResponses");

                            Application.userProfileData.setProjectsCreated(projectsCreated);
                            Application.userProfileData.setProjectsPublished(projectsPublished);
                            Application.userProfileData.setProjectResponseReceived(projectResponsesReceived);
                            Application.userProfileData.setActiveSurvey(ActiveSurvey);
                            Application.userProfileData.setEditSurvey(EditSurvey);
                            Application.userProfileData.setExpiredSurvey(ExpiredSurvey);
                            Application.userProfileData.setMobileSurveyCount(MobileSurveyCount);
                            Application.userProfileData.setWebSurveyCount(WebSurveyCount);
                            Application.userProfileData.setTotalSurvey(TotalSurvey);
                            Application.userProfileData.setEmailID(EmailID);
                            // The shared name joins FirstName, a space and LastName. "Ann" and
                            // "Lee" become "Ann Lee".
                            Application.userProfileData.setName(FirstName + " " + LastName);

                            // setupUserProfile redraws from SharedPreferences, not from
                            // userProfileData, so the header shows whatever the preferences hold
                            // at this point.
                            setupUserProfile();
                            sendUpdateTopCardsBroadcast();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable e) {
                    try {
                        // Network failures are only logged. The user sees no message and the
                        // shared profile data keeps its old values.
                        Log.e("Error onFailure : ", e.toString());
                        e.printStackTrace();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }

                }
            });
        }
    }

    /**
     * Stays on screen until OK is tapped. The listener does nothing itself, but tapping a Snackbar
     * action dismisses the Snackbar.
     */
    public void showSnackbarErrorMsgWithButton(String message) {
        Snackbar.make(rootDrawerLayout, message, Snackbar.LENGTH_INDEFINITE)
                .setAction("OK", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                })
                .setActionTextColor(getResources().getColor(R.color.colorSnackbarButtonText))
                .show(); // Do not forget to show!
    }

    public void showSnackbarErrorMsg(String message) {
        Snackbar snackbar = Snackbar.make(rootDrawerLayout, message, Snackbar.LENGTH_LONG);
        View sbView = snackbar.getView();
        TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
        // Allows longer server messages to wrap to up to four lines instead of being cut short.
        textView.setMaxLines(4);
        snackbar.show();
    }

    /**
     * Back press is handled in a fixed order. An open drawer is closed first. Next, an expanded
     * sliding panel is collapsed unless backFlag is "CreateSurveyPage". Otherwise an exit
     * confirmation appears, and only its Yes button finishes the activity.
     */
    @Override
    public void onBackPressed() {
        if (rootDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            rootDrawerLayout.closeDrawers();
            return;
        } else if ((slidingPanelLayout != null) && (slidingPanelLayout.getPanelState() != SlidingUpPanelLayout.PanelState.COLLAPSED) && (!backFlag.equalsIgnoreCase("CreateSurveyPage"))) {
            // The press is consumed here: the panel collapses and the exit dialog does not show.
            slidingPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        } else {
            final CustomDialog mDialogMessage = new CustomDialog(this, "Discard Progress?", CustomDialog.Type.SPLASH_POP, R.layout.custom_dialog);
            mDialogMessage.createDialog();

            Window window = mDialogMessage.getWindow();

            WindowManager.LayoutParams wlp = window.getAttributes();

            wlp.gravity = Gravity.CENTER_VERTICAL;
            wlp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            // As in the logout dialog, the later setDimAmount(0.6f) replaces this 1.0.
            wlp.dimAmount = 1.0f;
            window.setAttributes(wlp);


            mDialogMessage.setCanceledOnTouchOutside(false);
            mDialogMessage.setCancelable(true);
            mDialogMessage.setTitleTextWithoutColor(getString(R.string.exit_sogolytics));
            mDialogMessage.setSubtext(getString(R.string.close_this_application));
            window.setDimAmount(0.6f);

            mDialogMessage.setOKTextWithoutColor(getString(R.string.button_yes));
            mDialogMessage.setCancelTextWithoutColor(getString(R.string.button_no));

            // The OK tab and its label both finish the activity, so exiting works wherever the
            // user taps the button.
            mDialogMessage.findViewById(R.id.OK_tab).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    mDialogMessage.dismiss();
                    finish();
                }
            });
            mDialogMessage.findViewById(R.id.ok_text).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    mDialogMessage.dismiss();
                    finish();
                }
            });

            mDialogMessage.findViewById(R.id.cancel_tab).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    mDialogMessage.dismiss();
                }
            });

            mDialogMessage.findViewById(R.id.cancelText).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    mDialogMessage.dismiss();
                }
            });

            // The dialog is newly built on each press, so in practice this check passes every
            // time.
            if (!mDialogMessage.isShowing()) {
                mDialogMessage.show();
            }
        }
    }

    /**
     * Hides the keyboard on resume when the app last went to the background from
     * "CreateSurveyFragment". Otherwise the window resizes around the keyboard.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (Application.appBackgroundFrom.equalsIgnoreCase("CreateSurveyFragment")) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        } else {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }

    /**
     * Uses the shared indicator instance, so only one loading indicator exists for every caller.
     */
    public void showDialog() {
        progressIndicator.showProgress(MainActivity.this);
    }

    public void dismissDialog() {
        if (progressIndicator != null) {
            progressIndicator.hideProgress();
        }
    }

    /**
     * Builds a new Google API client on every start, asking for email, and connects it.
     * signOutFirebaseAccounts needs this instance, so logout works between onStart and onStop.
     */
    @Override
    protected void onStart() {
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        mGoogleApiClient = new GoogleApiClient.Builder(MainActivity.this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
        mGoogleApiClient.connect();
        super.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (toast != null) {
            toast.cancel();
        }
    }

    /**
     * Disconnects the client built in onStart. The next onStart builds a replacement.
     */
    @Override
    protected void onStop() {
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
        super.onStop();
    }

    /**
     * The same listener handles both buttons, and the which argument tells them apart. Back and
     * outside taps are off, so one of the two must be chosen.
     */
    private void showDialogOK(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(MainActivity.this)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", okListener)
                .setCancelable(false)
                .create()
                .show();
    }

    /**
     * Returns true when the needed media or storage permissions are already held, or on API levels
     * below 23 where none are requested at runtime. Otherwise it starts the system request and
     * returns false, and the result arrives in onRequestPermissionsResult under 998 or 999.
     */
    public boolean requestReadStoragePermission() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int readPermission = 0;
            int writePermission = ContextCompat.checkSelfPermission(MainActivity.this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);

            readPermission = ContextCompat.checkSelfPermission(MainActivity.this,
                    Manifest.permission.READ_EXTERNAL_STORAGE);
            // On API 33 and up only READ_MEDIA_IMAGES is checked, replacing the
            // READ_EXTERNAL_STORAGE result read just above.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
                readPermission = ContextCompat.checkSelfPermission(MainActivity.this,
                        Manifest.permission.READ_MEDIA_IMAGES);
            }

            List<String> permission = new ArrayList<>();
            // On API 33 the write result is ignored and at most one permission is asked for. Below
            // 33, write and read are each added if missing, so up to two are requested together.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
                if(readPermission!=PackageManager.PERMISSION_GRANTED){
                    permission.add(Manifest.permission.READ_MEDIA_IMAGES);
                }
                if (!permission.isEmpty()) {
                    requestPermissions(permission.toArray(new String[permission.size()]), REQUEST_PERMISSION_READ_IMAGE);
                    return false;
                }
            } else {
                if (writePermission != PackageManager.PERMISSION_GRANTED) {
                    permission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
                if (readPermission != PackageManager.PERMISSION_GRANTED) {
                    permission.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                }
                if (!permission.isEmpty()) {
                    requestPermissions(permission.toArray(new String[permission.size()]), REQUEST_PERMISSION_READ_WRITE_STORAGE);
                    return false;
                }
            }

        }
        // Reached on API levels below 23, or when nothing needed to be requested.
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Handles the replies for 998 and 999. It pre-fills a map with granted values, overwrites it
     * with the actual results, and when something was denied it either explains and offers to ask
     * again or tells the user to enable permissions in settings. An empty grantResults, as when
     * the request was interrupted, does nothing.
     */
    @Override
    public void onRequestPermissionsResult(final int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);


        switch (requestCode) {
            case REQUEST_PERMISSION_READ_IMAGE:
                Map<String, Integer> perms = new HashMap<>();
                // Pre-filled as granted, so a permission that was not part of this request does
                // not count as denied below.
                perms.put(Manifest.permission.READ_MEDIA_IMAGES, PackageManager.PERMISSION_GRANTED);
                if (grantResults.length > 0) {
                    for (int i = 0; i < permissions.length; i++) {
                        perms.put(permissions[i], grantResults[i]);
                    }
                    // shouldShowRequestPermissionRationale returns true after a plain denial and
                    // false once the user has chosen not to be asked again. That is why the
                    // rationale dialog or the settings toast is shown.
                    if (perms.get(Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(MainActivity.this, Manifest.permission.READ_MEDIA_IMAGES)) {
                            showDialogOK(getString(R.string.read_storage_permission_image_choice),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            switch (which) {
                                                case DialogInterface.BUTTON_POSITIVE:
                                                    requestReadStoragePermission();
                                                    break;
                                                case DialogInterface.BUTTON_NEGATIVE:
                                                    // proceed to app without permission
                                                    break;
                                            }
                                        }
                                    });
                        } else {
                            // No rationale is possible now, so the user can only grant the
                            // permission from system settings.
                            Toast.makeText(MainActivity.this, "Go to settings and enable app permissions", Toast.LENGTH_LONG).show();
                        }
                    }
                }
                break;
            case REQUEST_PERMISSION_READ_WRITE_STORAGE:
                // Both storage permissions start as granted. On API levels below 33 only the
                // missing ones were requested, so one not in this reply keeps its granted value.
                Map<String, Integer> permsRead = new HashMap<>();
                permsRead.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                permsRead.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);

                if (grantResults.length > 0) {
                    for (int i = 0; i < permissions.length; i++) {
                        permsRead.put(permissions[i], grantResults[i]);
                    }
                    // A denial of either permission counts as failure. Write granted with read
                    // denied still leads to the rationale check.
                    if (permsRead.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                            permsRead.get(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        // The dialog shows if either permission can still be explained, and OK
                        // calls requestReadStoragePermission, which asks again only for those
                        // still missing.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                || ActivityCompat.shouldShowRequestPermissionRationale(MainActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                            showDialogOK(getString(R.string.read_storage_permission_image_choice),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            switch (which) {
                                                case DialogInterface.BUTTON_POSITIVE:
                                                    requestReadStoragePermission();
                                                    break;
                                                case DialogInterface.BUTTON_NEGATIVE:
                                                    // proceed to app without permission
                                                    break;
                                            }
                                        }
                                    });
                        } else {
                            // Both permissions are past asking in the app, so the user is sent to
                            // system settings.
                            Toast.makeText(MainActivity.this, "Go to settings and enable app permissions", Toast.LENGTH_LONG).show();
                        }
                    }
                }
                break;
        }
    }
}
