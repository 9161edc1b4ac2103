/*
 * Hosts a three-tab editor (create, customize/preview, analyze) for the survey held in
 * Application.mySurveyObject. onCreate reads redirect extras and the design, distribute and report
 * permission flags from that survey, then builds the views, wires the listeners, attaches the
 * pager adapter and schedules a first-run spotlight tutorial. Selecting a tab restyles its text
 * and asks the fragment on the pager's current page to refresh, while missing permissions dim and
 * block tabs. The share menu item runs shareSurvey and then activateSharedSurvey, which calls the
 * server, replaces the shared Application survey objects, opens a share chooser and broadcasts a
 * refresh.
 */
package com.ralrorex.sogosurvey.drawer.mySurveys.getStarted;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.ralrorex.sogosurvey.R;
import com.ralrorex.sogosurvey.customDialogs.DialogLoadingIndicator;
import com.ralrorex.sogosurvey.customDialogs.DialogPublishSurveyRequest;
import com.ralrorex.sogosurvey.customDialogs.DialogResponseReached;
import com.ralrorex.sogosurvey.customDialogs.DialogVerifyAccounts;
import com.ralrorex.sogosurvey.drawer.mySurveys.tabAnalyze.AnalyzeSurveryFragment;
import com.ralrorex.sogosurvey.drawer.mySurveys.tabCreate.CreateSurveyFragment;
import com.ralrorex.sogosurvey.drawer.mySurveys.tabCustomize.CustomizeSurveyFragment;
import com.ralrorex.sogosurvey.objects.QuestionObject;
import com.ralrorex.sogosurvey.objects.SurveyObject;
import com.ralrorex.sogosurvey.service.retrofit.RetroClient;
import com.ralrorex.sogosurvey.utils.Application;
import com.ralrorex.sogosurvey.utils.Commons;
import com.ralrorex.sogosurvey.utils.CustomViewPager;
import com.ralrorex.sogosurvey.utils.InternetConnection;
import com.ralrorex.sogosurvey.utils.Utils;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.takusemba.spotlight.Spotlight;
import com.takusemba.spotlight.Target;
import com.takusemba.spotlight.shape.Circle;

import java.io.File;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.apache.commons.io.FileUtils;
import org.json.JSONObject;
import org.parceler.apache.commons.lang.SerializationUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity reads and replaces the global Application.mySurveyObject and
 * Application.myAllSurveyData, so any screen reading those globals after a successful share sees
 * the updated survey.
 */
public class AppSurveyTabHomeActivity extends AppCompatActivity {

    /**
     * Backed by the private "SPConfiguration" file; initComponents loads it before isFirstTime,
     * createJsonObject or shareSurvey read from it.
     */
    public SharedPreferences prefs;
    private Toolbar toolbar;

    /**
     * Tab positions are fixed as 0 create, 1 customize, 2 analyze, and every index check and
     * fragment cast in this class relies on that order.
     */
    public TabLayout tabLayout;
    /**
     * With an offscreen limit of 2, all three pages are kept alive, so instantiateItem on the
     * adapter hands back the fragment already built for a page.
     */
    CustomViewPager mViewPager;
    private TextView tvToolbarTitle;

    ImageView iv_activity_share_tool_tip, iv_create_survey_tip, iv_activity_analyze_tool_tip, iv_preview_tool_tip, iv_question_manager_tool_tip;

    SectionsPagerAdapterTabHome mSectionsPagerAdapter;

    /**
     * Shared loading indicator taken from DialogLoadingIndicator.getInstance; showDialog and
     * dismissDialog are the only places that drive it.
     */
    DialogLoadingIndicator progressIndicator;

    private LinearLayout llRootLayout;
    private String mainCorpNo;

    /**
     * This class only reads this static panel; onBackPressed checks it for null before
     * closeSlidingPanel uses it.
     */
    public static SlidingUpPanelLayout rootSlidingUpPanelLayout;

    /**
     * Built once in initComponents and reused every time a tab's text is restyled.
     */
    ForegroundColorSpan fpSelected, fpUnselected;
    StyleSpan spSelected, spUnselected;

    public final String mypreference = "mypref";

    /**
     * The two redirect flags come from intent extras and steer which page setupTabViewPager opens.
     */
    boolean isRedirectToAnalyze = false, isRedirectToPreview = false, isSurveyStatusChanged = false;

    // Hibernation access permissions
    boolean isDesign = true, isDistribute = true, isReport = true;

    RelativeLayout rl_create_survey_tip, rl_activity_share_tool_tip, rl_activity_analyze_tool_tip, rl_preview_tool_tip, rl_question_manager_tool_tip, rl_tool_tip_all;
    View viewNoPermission;

    /**
     * Suppresses the create-page refresh on the first tab selection, which happens when
     * setupWithViewPager fills the tabs; after any selection it stays false, so later returns to
     * tab 0 refresh the page.
     */
    boolean isCreatePageCalledFirstTime = true;

    /**
     * The permission flags are read before initComponents and setupTabViewPager because
     * checkPermissions and the start-page routing depend on them; Application.mySurveyObject must
     * already be set when this activity starts.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_started_tab_home);

        // Without extras both redirect flags keep their false defaults and the pager opens on tab
        // 0.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            isRedirectToAnalyze = extras.getBoolean("RedirectToAnalyze", false);
            isRedirectToPreview = extras.getBoolean("RedirectToPreview", false);
        }

        isDesign = Application.mySurveyObject.getIsDesignAllowSM(); // Create and Customize share the design permission.
        isDistribute = Application.mySurveyObject.getIsDistributeAllowDM();
        isReport = Application.mySurveyObject.getIsReportRM();

        initComponents();
        componentEvents();
        setupTabViewPager();
        isFirstTime();
    }

    /**
     * Must run before componentEvents and setupTabViewPager, which use the views, prefs and spans
     * set up here.
     */
    public void initComponents() {
        progressIndicator = DialogLoadingIndicator.getInstance();
        prefs = getSharedPreferences("SPConfiguration", Context.MODE_PRIVATE);
        // Cached only; createJsonObject reads "MainCorpNo" from prefs again instead of using this
        // field.
        mainCorpNo = prefs.getString("MainCorpNo", "NotFound");
        llRootLayout = findViewById(R.id.ll_rootLayout);

        toolbar = findViewById(R.id.toolbar);
        tvToolbarTitle = toolbar.findViewById(R.id.tv_toolbar);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The built-in title is hidden because tvToolbarTitle shows the survey name instead.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        viewNoPermission = (View) findViewById(R.id.view_noPermission);

        tabLayout = findViewById(R.id.tabsSurvey);

        mViewPager = findViewById(R.id.viewpagerSurvey);
        mViewPager.setOffscreenPageLimit(2);

        // Falls back to the app name when the survey name is null or empty.
        if (Application.mySurveyObject.getSurveyName() != null
                && !Utils.isEmpty(Application.mySurveyObject.getSurveyName())) {
            tvToolbarTitle.setText(Application.mySurveyObject.getSurveyName());
        } else {
            tvToolbarTitle.setText(getResources().getString(R.string.app_name));
        }

        // Color and bold spans for the selected tab, normal weight and secondary color for the
        // others.
        fpSelected = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.tabSelectedColor));
        fpUnselected = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.tabDeselectedColorSecondary));
        spSelected = new StyleSpan(Typeface.BOLD);
        spUnselected = new StyleSpan(Typeface.NORMAL);

    }

    /**
     * Tab listener refreshes the page being shown; the title listener opens the rename dialog only
     * with the design permission.
     */
    private void componentEvents() {

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(final TabLayout.Tab tab) {
                tabSelectedColor(tab);
                int tabPosition = tab.getPosition();
                if (tabPosition == 0) {
                    if (!isCreatePageCalledFirstTime) {
                        // The fragment is looked up by the pager's current item, not by
                        // tabPosition, so the cast relies on both pointing at the same page.
                        CreateSurveyFragment createSurveyFragment = (CreateSurveyFragment) mViewPager.getAdapter().instantiateItem(mViewPager, mViewPager.getCurrentItem());
                        createSurveyFragment.onRefreshPage();
                    }
                } else if (tabPosition == 1) {
                    CustomizeSurveyFragment customizeSurveyFragment = (CustomizeSurveyFragment) mViewPager.getAdapter().instantiateItem(mViewPager, mViewPager.getCurrentItem());
                    customizeSurveyFragment.onRefreshPage();

                } else if (tabPosition == 2) {
                    AnalyzeSurveryFragment analyzeSurveryFragment = (AnalyzeSurveryFragment) mViewPager.getAdapter().instantiateItem(mViewPager, mViewPager.getCurrentItem());
                    analyzeSurveryFragment.onRefreshPage();

                }
                // Cleared after every selection, including the first automatic one that skipped
                // the refresh.
                isCreatePageCalledFirstTime = false;
            }

            @Override
            public void onTabUnselected(final TabLayout.Tab tab) {
                tabUnselectedColor(tab);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // Without the design permission the title tap shows a permission snackbar instead of the
        // rename dialog.
        tvToolbarTitle.setOnClickListener(v -> {
            if (isDesign) {
                Commons.showRenameAppSurveyTitleDialog(this, llRootLayout, tvToolbarTitle, tvToolbarTitle);
            } else {
                showSnackbarErrorMsg(getResources().getString(R.string.no_have_permission_message));
            }

        });
    }

    /**
     * Rebuilds the tab text as a Spannable with the selected color and bold style across its whole
     * length, 100 ms after selection so it applies after the tab's own state change.
     */
    private void tabSelectedColor(final TabLayout.Tab tab) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The Handler is created on the UI thread by runOnUiThread, so the delayed restyle
                // also runs there.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Spannable spn = new SpannableString(String.valueOf(tab.getText()));
                        spn.setSpan(fpSelected, 0, spn.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spn.setSpan(spSelected, 0, spn.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        tab.setText(spn);
                    }
                }, 100);
            }
        });
    }

    /**
     * Same flow as tabSelectedColor with the unselected color and normal style; it is also used to
     * clear the look of tab 0 when no page is allowed.
     */
    private void tabUnselectedColor(final TabLayout.Tab tab) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Spannable spn = new SpannableString(String.valueOf(tab.getText()));
                        spn.setSpan(fpUnselected, 0, spn.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spn.setSpan(spUnselected, 0, spn.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        tab.setText(spn);
                    }
                }, 100);
            }
        });
    }

    /**
     * The adapter is attached at once, but tab linking and permission handling wait for
     * tabLayout.post so the tab strip and its tab views exist when disableTabClick looks them up.
     */
    private void setupTabViewPager() {
        mSectionsPagerAdapter = new SectionsPagerAdapterTabHome(this, getSupportFragmentManager());
        mViewPager.setAdapter(mSectionsPagerAdapter);

        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                tabLayout.setupWithViewPager(mViewPager);

                checkPermissions();

                // Later setCurrentItem calls win. Example: both redirect extras true with design
                // and report allowed ends on page 1; with report allowed but design denied, the
                // check below moves it back to page 2.
                if (isReport && (isRedirectToAnalyze || prefs.getString("HibernateType", "Normal").equalsIgnoreCase("Report"))) {
                    mViewPager.setCurrentItem(2);
                }

                // Preview redirect ignores the permission flags, and a denied design permission is
                // overridden below.
                if (isRedirectToPreview) {
                    mViewPager.setCurrentItem(1);
                }

                // Report-only users land on analyze; with neither design nor report the pager is
                // hidden and a no-permission view takes its place.
                if (isReport && !isDesign) {
                    mViewPager.setCurrentItem(2);
                } else if (!isDesign && !isReport) {
                    mViewPager.setVisibility(View.GONE);
                    viewNoPermission.setVisibility(View.VISIBLE);

                    // Clears the highlight and indicator so no tab looks active while the
                    // no-permission view is shown.
                    TabLayout.Tab selectedTab = tabLayout.getTabAt(tabLayout.getSelectedTabPosition());
                    tabUnselectedColor(selectedTab);
                    tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.transparent));
                }


            }
        });

    }

    /**
     * Any failure here is logged and ignored, leaving the old title in place.
     */
    public void setActionBarTitle(String title) {
        try {
            getSupportActionBar().setTitle(""); // set the top title
            tvToolbarTitle.setText(title);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any missing permission turns off swiping entirely, so the user can reach pages only through
     * tabs that are not blocked.
     */
    private void checkPermissions() {
        if (!isDesign) {
            disableTabClick(0);
            disableTabClick(1);
            mViewPager.setSwipeable(false);
        }

        if (!isReport) {
            disableTabClick(2);
            mViewPager.setSwipeable(false);
        }
    }

    /**
     * The tab strip is the TabLayout's first child and holds one view per tab in position order.
     * Blocked tabs are drawn at 40% opacity.
     */
    private void disableTabClick(int index) {
        LinearLayout tabStrip = ((LinearLayout) tabLayout.getChildAt(0));
        View tabView = tabStrip.getChildAt(index);
        tabView.setAlpha(0.4f);
        tabView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning true on ACTION_DOWN consumes the press so the tab never gets selected;
                // every other event returns false and passes through.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    // The permission flag is read again at touch time, so a tab whose flag is true
                    // lets touches through even with this listener attached.
                    if (index == 0) {
                        if (!isDesign) {
                            showSnackbarErrorMsg(getResources().getString(R.string.no_have_permission_message));
                            return true;
                        }
                    }

                    if (index == 1) {
                        if (!isDesign) {
                            showSnackbarErrorMsg(getResources().getString(R.string.no_have_permission_message));
                            return true;
                        }
                    }

                    if (index == 2) {
                        if (!isReport) {
                            showSnackbarErrorMsg(getResources().getString(R.string.no_have_permission_message));
                            return true;
                        }
                    }
                }

                return false;
            }
        });
    }

    /**
     * Restores opacity and clickability only; the touch listener from disableTabClick stays
     * attached but passes touches once the matching flag is true.
     */
    private void enableTab(int index) {
        View vgTab = ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(index);
        vgTab.setClickable(true);
        vgTab.setAlpha(1);
    }

    /**
     * Anchors the first tutorial step on the create fragment's add button, so the pager must be on
     * page 0 when this runs. Inflating with a root attaches the layout to the new FrameLayout and
     * returns that container, which becomes the overlay.
     */
    private Target getFirstTargetAddQuestion() {
        CreateSurveyFragment createSurveyFragment = (CreateSurveyFragment) mViewPager.getAdapter().instantiateItem(mViewPager, mViewPager.getCurrentItem());
        View target1 = createSurveyFragment.getAddButtonView();
        FrameLayout container = new FrameLayout(this);
        View overlay_layout_1 = getLayoutInflater().inflate(R.layout.layout_tutorial_add_question_tooltip, container);

        return new Target.Builder()
                .setAnchor(target1)
                .setShape(new Circle(220f))
                .setOverlay(overlay_layout_1)
                .build();
    }

    /**
     * Second step anchored on the create tab at strip index 0.
     */
    private Target getSecondTargetTabCreate() {
        View vgTab = ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(0);
        FrameLayout container = new FrameLayout(this);
        View overlay_layout_1 = getLayoutInflater().inflate(R.layout.layout_tutorial_tab_create_tooltip, container);

        return new Target.Builder()
                .setAnchor(vgTab)
                .setShape(new Circle(140))
                .setOverlay(overlay_layout_1)
                .build();
    }

    /**
     * Third step anchored on the customize/preview tab at strip index 1.
     */
    private Target getThirdTargetTabPreview() {
        View vgTab = ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(1);
        FrameLayout container = new FrameLayout(this);
        View overlay_layout_1 = getLayoutInflater().inflate(R.layout.layout_tutorial_tab_preview_tooltip, container);

        return new Target.Builder()
                .setAnchor(vgTab)
                .setShape(new Circle(140))
                .setOverlay(overlay_layout_1)
                .build();
    }

    /**
     * Fourth step anchored on the analyze tab at strip index 2.
     */
    private Target getFourthTargetTabAnalyze() {
        View vgTab = ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(2);
        FrameLayout container = new FrameLayout(this);
        View overlay_layout_1 = getLayoutInflater().inflate(R.layout.layout_tutorial_tab_analyze_tooltip, container);

        return new Target.Builder()
                .setAnchor(vgTab)
                .setShape(new Circle(140))
                .setOverlay(overlay_layout_1)
                .build();
    }

    /**
     * Last step anchored on the share menu item, so the options menu must already be inflated when
     * the tutorial is built.
     */
    private Target getFifthTargetShare() {
        View target1 = findViewById(R.id.menu_share);
        FrameLayout container = new FrameLayout(this);
        View overlay_layout_1 = getLayoutInflater().inflate(R.layout.layout_tutorial_share_survey_tooltip, container);

        return new Target.Builder()
                .setAnchor(target1)
                .setShape(new Circle(80f))
                .setOverlay(overlay_layout_1)
                .build();
    }

    /**
     * Runs 1500 ms after onCreate so the tabs, the pager pages and the menu have been created
     * before the targets are looked up.
     */
    private void isFirstTime() {
        // Show the tutorial only while it has not been completed yet
        // Both keys default to true, so with fresh prefs the tutorial does not show; it appears only
        // once "SurveyAvailable" has been stored as false and "ShowTutorial" is still true. The
        // survey list is read as it was when the screen opened: the dashboard's refresh after a
        // new survey sets it before the delay ends.
        boolean isSurveyAvailable = prefs.getBoolean("SurveyAvailable", true);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                boolean showTutorial = prefs.getBoolean("ShowTutorial", true);

                if (showTutorial && !isSurveyAvailable) {
                    // The list order is the order the spotlight steps through.
                    final ArrayList<Target> targets = new ArrayList<>();
                    final Target first = getFirstTargetAddQuestion();
                    final Target second = getSecondTargetTabCreate();
                    final Target third = getThirdTargetTabPreview();
                    final Target fourth = getFourthTargetTabAnalyze();
                    final Target fifth = getFifthTargetShare();

                    targets.add(first);
                    targets.add(second);
                    targets.add(third);
                    targets.add(fourth);
                    targets.add(fifth);

                    Spotlight spotlight = new Spotlight.Builder(AppSurveyTabHomeActivity.this)
                            .setTargets(targets)
                            .setBackgroundColorRes(R.color.spotlightBackground)
                            .setDuration(1000L)
                            .setAnimation(new DecelerateInterpolator(2f))
                            .build();

                    spotlight.start();

                    // Each overlay is the container built in its target method, so findViewById
                    // finds the tooltip's root layout inside it.
                    final View overlay1 = first.getOverlay();
                    final View overlay2 = second.getOverlay();
                    final View overlay3 = third.getOverlay();
                    final View overlay4 = fourth.getOverlay();
                    final View overlay5 = fifth.getOverlay();


                    View rl_rootAddQuestionLayout = overlay1.findViewById(R.id.rl_rootAddQuestionLayout);
                    View rl_rootTabCreateLayout = overlay2.findViewById(R.id.rl_rootTabCreateLayout);
                    View rl_rootTabPreviewLayout = overlay3.findViewById(R.id.rl_rootTabPreviewLayout);
                    View rl_rootTabAnalyzeLayout = overlay4.findViewById(R.id.rl_rootTabAnalyzeLayout);
                    View rl_rootShareSurveyLayout = overlay5.findViewById(R.id.rl_rootShareSurveyLayout);

                    // Tapping any of the first four tooltips advances to the next target.
                    rl_rootAddQuestionLayout.setOnClickListener(v -> spotlight.next());

                    rl_rootTabCreateLayout.setOnClickListener(v -> spotlight.next());

                    rl_rootTabPreviewLayout.setOnClickListener(v -> spotlight.next());

                    rl_rootTabAnalyzeLayout.setOnClickListener(v -> spotlight.next());

                    // Finishing the last step stores flags that fail the start condition, so the
                    // tutorial is not shown again; commit writes synchronously before the
                    // spotlight closes.
                    rl_rootShareSurveyLayout.setOnClickListener(v -> {
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putBoolean("ShowTutorial", false);
                        editor.putBoolean("SurveyAvailable", true);
                        editor.commit();
                        spotlight.finish();
                    });
                }
            }
        }, 1500);
    }

    /**
     * Refreshes the analyze page's status only when that tab is the one selected, because the cast
     * assumes the current page is the analyze fragment.
     */
    private void updateSurveyStatusOnAnalyze() {
        if (tabLayout.getSelectedTabPosition() == 2) {
            AnalyzeSurveryFragment analyzeSurveryFragment = (AnalyzeSurveryFragment) mViewPager.getAdapter().instantiateItem(mViewPager, mViewPager.getCurrentItem());
            analyzeSurveryFragment.setupSurveyStatus();
        }
    }

    /**
     * Builds the activation request body from the stored corp number and access token, with
     * "NotFound" sent when a key is missing. The survey id comes from Application.webSurveyObject
     * for web surveys, otherwise from Application.mySurveyObject. IsActive is sent as the string
     * "true".
     */
    private JsonObject createJsonObject(boolean isWebSurvey) {
        JsonObject jsonObject = null;
        String zarcaIdStr;
        if (isWebSurvey) {
            zarcaIdStr = Application.webSurveyObject.getZarcaId();
        } else {
            zarcaIdStr = Application.mySurveyObject.getZarcaId();
        }

        jsonObject = new JsonObject();
        jsonObject.addProperty("MainCorpNo", prefs.getString("MainCorpNo", "NotFound"));
        jsonObject.addProperty("ZarcaID", zarcaIdStr);
        jsonObject.addProperty("IsActive", "true");
        jsonObject.addProperty("AccessToken", prefs.getString("AccessToken", "NotFound"));
        return jsonObject;
    }

    /**
     * Checks run in order: a Design or Report hibernate type blocks sharing; a reached response
     * limit shows the limit dialog; otherwise the survey needs a non-null, non-empty question list
     * with at least one non-comment question and must not be expired before activateSharedSurvey
     * is called.
     */
    public void shareSurvey(final boolean showProgressIndicator, boolean isWebSurvey, SurveyObject surveyObject) {
        boolean hasQuestionsToAnalyze = false;

        // Reloads prefs so values written since onCreate are seen.
        prefs = getSharedPreferences("SPConfiguration", Context.MODE_PRIVATE);
        if (prefs.getString("HibernateType", "Normal").equalsIgnoreCase("Design") || prefs.getString("HibernateType", "Normal").equalsIgnoreCase("Report")) {
            dismissDialog();
            showSnackbarErrorMsg(getResources().getString(R.string.hibernate_design_only));

        } else if (!prefs.getBoolean("ResponseLimitReached", false)) {

            if (surveyObject.getListQuestions() != null) {

                ArrayList<QuestionObject> surveyQuestionList = surveyObject.getListQuestions();

                // A survey can be shared only if it has at least one question that is not a comment
                for (QuestionObject qObj : surveyQuestionList) {
                    // String.valueOf turns a null type into "null", so a question with no type
                    // counts as a non-comment question. Example: a list holding only "CM"
                    // questions leaves hasQuestionsToAnalyze false and shows cannot_share_survey.
                    if (!String.valueOf(qObj.getQuesType()).equalsIgnoreCase("CM")) {
                        hasQuestionsToAnalyze = true;
                        break;
                    }

                }

                if (surveyQuestionList.size() > 0) {
                    if (hasQuestionsToAnalyze) {
                        if (!surveyObject.getExpireSurvey()) {
                            activateSharedSurvey(showProgressIndicator, isWebSurvey, surveyObject);
                        } else {
                            dismissDialog();
                            showSnackbarErrorMsg(getResources().getString(R.string.expire_surveys_can_not_share));
                        }
                    } else {
                        dismissDialog();
                        showSnackbarErrorMsg(getResources().getString(R.string.cannot_share_survey));
                    }
                } else {
                    dismissDialog();
                    showSnackbarErrorMsg(getResources().getString(R.string.cannot_share_survey));
                }
            } else {
                showSnackbarErrorMsg(getResources().getString(R.string.cannot_share_survey));
            }
        } else {


            // The later setDimAmount(0.6f) overrides the 1.0 dim set through the layout params
            // just above.
            final DialogResponseReached responseReachedDialog = new DialogResponseReached(AppSurveyTabHomeActivity.this);
            Window window = responseReachedDialog.getWindow();
            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.gravity = Gravity.CENTER_VERTICAL;
            wlp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            wlp.dimAmount = 1.0f;
            window.setAttributes(wlp);
            responseReachedDialog.setCanceledOnTouchOutside(false);
            responseReachedDialog.setCancelable(true);
            responseReachedDialog.getWindow().setDimAmount(0.6f);
            responseReachedDialog.show();
            dismissDialog();
        }
    }

    /**
     * Needs a connection; without one it shows an indefinite snackbar whose RETRY action calls
     * this method again with the same arguments. On a "Success" status it applies the returned
     * URL, launch date and active flag to a copy of the survey and opens a share chooser.
     */
    public void activateSharedSurvey(final boolean showProgressIndicator, boolean isWebSurvey, final SurveyObject oldSurveyObject) {

        if (InternetConnection.checkConnection(this)) {
            if (showProgressIndicator) {
                showDialog();
            }

            RetroClient.getApiService(this).activateSharedSurvey(createJsonObject(isWebSurvey)).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        response.code();
                        if (response.isSuccessful()) {
                            // The response body can be read only once, so it is kept as a string
                            // before parsing.
                            String responseStr = response.body().string();

                            JSONObject jsonObject = new JSONObject(responseStr);
                            String responseStatus = jsonObject.getString("Status");
                            if (responseStatus.equalsIgnoreCase("Success")) {
                                // IsActive is read as text; parseBoolean yields true only for
                                // "true" in any letter case and false for anything else.
                                boolean isActive = Boolean.parseBoolean(jsonObject.getString("IsActive"));
                                String mainURL = jsonObject.get("MainURL") == JSONObject.NULL ? null : jsonObject.getString("MainURL");
                                String launchedDate = jsonObject.getString("LaunchedDate");

                                // A serialized copy is edited so oldSurveyObject stays unchanged
                                // for the indexOf lookup below; SurveyObject must be serializable
                                // for this to work.
                                SurveyObject newSurveyObject = (SurveyObject) SerializationUtils.clone(oldSurveyObject);
                                newSurveyObject.setPublishedDate(launchedDate);
                                newSurveyObject.setSurveyMainUrl(mainURL);
                                newSurveyObject.setIsActive(isActive);

                                if (null != mainURL) {
                                    Application.mySurveyObject = newSurveyObject;
                                    // Keep the survey list in sync with the updated survey
                                    Application.myAllSurveyData.set(Application.myAllSurveyData.indexOf(oldSurveyObject), newSurveyObject);

                                    // Open the chooser only if some app can handle the share intent
                                    Intent sendIntent = new Intent();
                                    sendIntent.setAction(Intent.ACTION_SEND);
                                    sendIntent.setType("text/plain");
                                    sendIntent.putExtra(Intent.EXTRA_TEXT, mainURL);
                                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Your Voice Counts");
                                    // resolveActivity returns null when no app handles ACTION_SEND
                                    // with text/plain, and then no chooser is started.
                                    if (sendIntent.resolveActivity(getPackageManager()) != null) {
                                        startActivity(Intent.createChooser(sendIntent, "Share via"));
                                    }
                                } else {
                                    showSnackbarErrorMsg("Share URL is null");
                                }
                                // Stored for every "Success" status, whichever way the URL check
                                // went.
                                SharedPreferences.Editor editor = prefs.edit();
                                editor.putBoolean("SurveyPublished", true);
                                editor.commit();

                                updateSurveyStatusOnAnalyze();

                                // Tells local receivers of "BroadcastRefreshAppPage" to refresh
                                // after the share.
                                sendShareBroadcast();  // For All Survey update after share
                            } else if (responseStatus.equalsIgnoreCase("AccountNotActive")) {
                                String emailId = jsonObject.getString("EmailID");
                                final DialogVerifyAccounts verifyAccounts = new DialogVerifyAccounts(AppSurveyTabHomeActivity.this, emailId, "ActivateSurvey");
                                Window window = verifyAccounts.getWindow();
                                WindowManager.LayoutParams wlp = window.getAttributes();
                                wlp.gravity = Gravity.CENTER_VERTICAL;
                                wlp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                                wlp.dimAmount = 1.0f;
                                window.setAttributes(wlp);
                                verifyAccounts.setCanceledOnTouchOutside(false);
                                verifyAccounts.setCancelable(true);
                                verifyAccounts.getWindow().setDimAmount(0.6f);
                                verifyAccounts.show();
                            }
                            // Show Phishing Popup
                            else if (responseStatus.equalsIgnoreCase("HasPhishingWords")) {
                                // optString yields an empty string when a key is missing, so the
                                // dialog still opens.
                                String phishingTitle = jsonObject.optString("PhishingTitle");
                                String phishingMsg = jsonObject.optString("PhishingMsg");
                                Commons.showHasPhishingWordsDialog(AppSurveyTabHomeActivity.this, phishingTitle, phishingMsg);
                            }
                            //Invalid AccessToken
                            else if (responseStatus.equalsIgnoreCase("Invalid AccessToken")) {
                                showSnackbarErrorMsg(getResources().getString(R.string.invalid_access_token));
                            } else if (responseStatus.equalsIgnoreCase("Error")) {
                                showSnackbarErrorMsgWithButton("Error response from server");
                            } else {
                                showSnackbarErrorMsgWithButton("Unmatched response, Please try again.");
                            }
                        } else {
                            // A non-2xx HTTP status takes this branch without reading the body.
                            showSnackbarErrorMsg(getResources().getString(R.string.something_went_wrong));
                        }
                    } catch (Exception ex) {
                        dismissDialog();
                        ex.printStackTrace();
                    }
                    // Runs after every branch of onResponse, so the indicator is hidden whatever
                    // the status was.
                    dismissDialog();
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    try {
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
            dismissDialog();
            Snackbar.make(llRootLayout, getResources().getString(R.string.no_internet), Snackbar.LENGTH_INDEFINITE)
                    .setAction("RETRY", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            activateSharedSurvey(showProgressIndicator, isWebSurvey, oldSurveyObject);
                        }
                    })
                    .setActionTextColor(getResources().getColor(R.color.colorSnackbarButtonText))
                    .show();
        }
    }

    public void showDialog() {
        progressIndicator.showProgress(this);
    }

    /**
     * The null check covers calls made before initComponents has set the indicator.
     */
    public void dismissDialog() {
        if (progressIndicator != null) {
            progressIndicator.hideProgress();
        }
    }

    /**
     * Indefinite snackbar; tapping the empty OK action is what closes it.
     */
    public void showSnackbarErrorMsgWithButton(String message) {
        Snackbar.make(llRootLayout, message, Snackbar.LENGTH_INDEFINITE)
                .setAction("OK", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                })
                .setActionTextColor(getResources().getColor(R.color.colorSnackbarButtonText))
                .show();
    }

    /**
     * Allows up to four lines so longer permission and server messages are not cut short.
     */
    public void showSnackbarErrorMsg(String message) {
        Snackbar snackbar = Snackbar.make(llRootLayout, message, Snackbar.LENGTH_LONG);
        TextView tv = snackbar.getView().findViewById(R.id.snackbar_text);
        tv.setMaxLines(4);
        snackbar.show();
    }

    /**
     * Collapses the panel when the global question list has entries and hides it when that list is
     * null or empty.
     */
    private void closeSlidingPanel() {
        if (Application.mySurveyQuestionList != null && Application.mySurveyQuestionList.size() > 0) {
            rootSlidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        } else {
            rootSlidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
        }
    }

    /**
     * Local-only broadcast; receivers tell events apart by the "BroadcastMessage" extra, here
     * "EventShare".
     */
    public void sendShareBroadcast() {
        Intent intent = new Intent("BroadcastRefreshAppPage");
        intent.putExtra("BroadcastMessage", "EventShare");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Closes the activity with RESULT_OK for the caller.
     */
    private void redirectWithResultOk() {
        setResult(RESULT_OK, new Intent());
        finish();
    }

    private void redirectWithResultCanceled() {
        setResult(RESULT_CANCELED, new Intent());
        finish();
    }

    /**
     * Same action as sendShareBroadcast but carries "EventUpdateSurveyStatus" so receivers refresh
     * survey status instead.
     */
    public void sendExpireUnExpireBroadcast() {
        Intent intent = new Intent("BroadcastRefreshAppPage");
        intent.putExtra("BroadcastMessage", "EventUpdateSurveyStatus");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }


    /**
     * Opens the publish request dialog centered with the background dimmed to 0.6; it cannot be
     * dismissed by tapping outside, only by back or its own controls.
     */
    public void showPublishSurveyPermissionDialog(SurveyObject surveyObject) {
        final DialogPublishSurveyRequest publishSurveyRequestDialog = new DialogPublishSurveyRequest(this, surveyObject);
        Window window = publishSurveyRequestDialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER_VERTICAL;
        wlp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        wlp.dimAmount = 1.0f;
        window.setAttributes(wlp);
        publishSurveyRequestDialog.setCanceledOnTouchOutside(false);
        publishSurveyRequestDialog.setCancelable(true);
        publishSurveyRequestDialog.getWindow().setDimAmount(0.6f);
        publishSurveyRequestDialog.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_survey_details, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * For share, a survey flagged to show the workflow message always gets the publish request
     * dialog; otherwise the distribute permission decides between a permission snackbar and
     * shareSurvey with a progress indicator for the non-web survey. The toolbar up arrow goes
     * through the same back handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.menu_share) {
            if (Application.mySurveyObject.getIsShowWorkFlowMsg()) {
                showPublishSurveyPermissionDialog(Application.mySurveyObject);
            } else {
                if (!isDistribute) {
                    showSnackbarErrorMsg(getResources().getString(R.string.no_have_permission_message));
                } else {
                    shareSurvey(true, false, Application.mySurveyObject);
                }
            }
            return true;
        } else if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * An open panel (neither collapsed nor hidden) is closed first; only when no panel is open
     * does back finish with RESULT_CANCELED.
     */
    @Override
    public void onBackPressed() {
        if (rootSlidingUpPanelLayout != null && rootSlidingUpPanelLayout.getPanelState() != SlidingUpPanelLayout.PanelState.COLLAPSED
                && rootSlidingUpPanelLayout.getPanelState() != SlidingUpPanelLayout.PanelState.HIDDEN) {

            closeSlidingPanel();
        } else {
            redirectWithResultCanceled();
        }
    }

    /**
     * Deletes the directory at Commons.getFilePath when the activity is destroyed; a missing path
     * or a non-directory is skipped, and delete errors are only logged.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        File deleteAssetFiles = new File(Commons.getFilePath());
        try {
            if (deleteAssetFiles.isDirectory()) {
                FileUtils.deleteDirectory(deleteAssetFiles);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
