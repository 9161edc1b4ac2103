/*
 * Shows the currently selected web survey, held in Application.webSurveyObject, in a two-page tab
 * pager, and uses the survey's design, distribute and report flags to gate each tab and the share
 * action. onCreate reads those flags and the redirect extra. Then initComponents binds the views
 * and builds the tab text spans, componentsEvents wires the tab and title listeners, and
 * setupTabViewPager attaches the adapter and applies the permissions once the tab bar is laid out.
 * Sharing first runs the local checks in shareSurvey, then the network call in
 * activateSharedSurvey. On success that call swaps the survey in Application state, opens a share
 * chooser, marks the survey published in preferences, refreshes the analyze page and broadcasts a
 * refresh event.
 */
package com.ralrorex.sogosurvey.drawer.webSurveys.webTabs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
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
import com.ralrorex.sogosurvey.drawer.webSurveys.webDashboard.WebSectionsPagerAdapterTabHome;
import com.ralrorex.sogosurvey.objects.QuestionObject;
import com.ralrorex.sogosurvey.objects.SurveyObject;
import com.ralrorex.sogosurvey.service.retrofit.RetroClient;
import com.ralrorex.sogosurvey.utils.Application;
import com.ralrorex.sogosurvey.utils.Commons;
import com.ralrorex.sogosurvey.utils.CustomViewPager;
import com.ralrorex.sogosurvey.utils.InternetConnection;
import com.ralrorex.sogosurvey.utils.Utils;

import okhttp3.ResponseBody;

import org.json.JSONObject;
import org.parceler.apache.commons.lang.SerializationUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WebSurveyTabHomeActivity extends AppCompatActivity{

    private String mainCorpNo;
    /**
     * Handle to the "SPConfiguration" preferences. It is read for HibernateType,
     * ResponseLimitReached, MainCorpNo and AccessToken, and written with SurveyPublished after a
     * successful share.
     */
    public SharedPreferences prefs;
    public TabLayout tabLayoutWebSurvey;
    /**
     * Custom pager whose swiping checkPermissions turns off whenever either tab is denied.
     */
    CustomViewPager mViewPager;
    /**
     * Shared instance from getInstance. showDialog shows it and dismissDialog hides it, and every
     * exit path of the share flow calls dismissDialog.
     */
    DialogLoadingIndicator progressIndicator;
    /**
     * Created once in initComponents and reused each time a tab is restyled; only the
     * SpannableString they are attached to is new each time.
     */
    ForegroundColorSpan fpSelected, fpUnselected;
    StyleSpan spSelected, spUnselected;
    WebSectionsPagerAdapterTabHome mSectionsPagerAdapter;
    private LinearLayout llRootLayout;
    private Toolbar toolbar;
    private TextView tvToolbarTitle;
    /**
     * Placeholder that replaces the pager only when both design and report are denied.
     */
    View viewNoPermission;
    /**
     * These defaults are overwritten in onCreate before any listener is wired, so the permission
     * flags always come from Application.webSurveyObject.
     */
    boolean isRedirectToAnalyze = false, isDesign = true, isDistribute = true, isReport = true;


    /**
     * Order matters here: the three permission flags must be set before initComponents,
     * componentsEvents and setupTabViewPager, because the title listener, the touch blockers and
     * the posted tab setup all read them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_survey_tab_home);
        Bundle extras = getIntent().getExtras();
        // Extras are null when the activity starts without any, and then isRedirectToAnalyze stays
        // false.
        if (extras != null) {
            isRedirectToAnalyze = extras.getBoolean("RedirectToAnalyze", false);
        }

        // Application.webSurveyObject must already be set by whoever starts this activity; all
        // three flags are read from it.
        isDesign = Application.webSurveyObject.getIsDesignAllowSM();
        isDistribute  =  Application.webSurveyObject.getIsDistributeAllowDM();
        isReport =  Application.webSurveyObject.getIsReportRM();
        initComponents();
        componentsEvents();
        setupTabViewPager();
    }

    /**
     * Binds the layout views and installs the toolbar as the action bar with an up arrow. The
     * built-in title is hidden so that only the custom tvToolbarTitle shows text.
     */
    public void initComponents(){
        progressIndicator = DialogLoadingIndicator.getInstance();
        prefs = getSharedPreferences("SPConfiguration", Context.MODE_PRIVATE);
        mainCorpNo = prefs.getString("MainCorpNo","NotFound");
        llRootLayout = findViewById(R.id.ll_rootLayout);
        toolbar = findViewById(R.id.toolbar);
        tvToolbarTitle = toolbar.findViewById(R.id.tv_toolbar);
        setSupportActionBar(WebSurveyTabHomeActivity.this.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        viewNoPermission= findViewById(R.id.view_noPermission);

        tabLayoutWebSurvey =  findViewById(R.id.tabsSurvey);
        mViewPager=  findViewById(R.id.viewpagerWebSurvey);
        // With only two pages, a limit of 1 keeps both page fragments created together.
        mViewPager.setOffscreenPageLimit(1);

        // Falls back to the app name when the survey name is null or Utils.isEmpty reports it
        // empty.
        if (Application.webSurveyObject.getSurveyName() != null && !Utils.isEmpty(Application.webSurveyObject.getSurveyName())) {
            tvToolbarTitle.setText(Application.webSurveyObject.getSurveyName());
        } else {
            tvToolbarTitle.setText(getResources().getString(R.string.app_name));
        }

        //set tab span
        fpSelected = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.tabSelectedColor));
        fpUnselected = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.tabDeselectedColorSecondary));
        spSelected = new StyleSpan(Typeface.BOLD);
        spUnselected = new StyleSpan(Typeface.NORMAL);
    }

    /**
     * Wires the tab listener, which restyles tabs and refreshes the analyze page, and the title
     * click, which renames the survey.
     */
    private void componentsEvents(){
        tabLayoutWebSurvey.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                tabSelectedColor(tab);
                // Position 0 needs no extra work; selecting position 1 reloads the analyze page.
                int position = tab.getPosition();
                switch (position) {
                    case 0:
                        break;
                    case 1:
                        // Fetches the page at the pager's current item and casts it. This relies
                        // on the adapter placing AnalyzeWebSurveyFragment at position 1 and on the
                        // pager already showing it.
                        AnalyzeWebSurveyFragment analyzeFragment = (AnalyzeWebSurveyFragment) mViewPager.getAdapter().instantiateItem(mViewPager,
                                mViewPager.getCurrentItem());
                        analyzeFragment.onRefreshPage();
                        break;
                }

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                tabUnselectedColor(tab);
            }

            // Tapping the already selected tab is ignored, so no refresh happens.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });


        tvToolbarTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Renaming requires design permission; without it a snackbar shows the permission
                // message instead.
                if (isDesign) {
                    Commons.showRenameWebSurveyTitleDialog(WebSurveyTabHomeActivity.this, llRootLayout, tvToolbarTitle, tvToolbarTitle);
                } else {
                    showSnackbarErrorMsg(getResources().getString(R.string.no_have_permission_message));
                }
            }
        });


    }

    /**
     * Rebuilds the tab's current text as a SpannableString with the selected colour and bold
     * style, then sets it back on the tab. The work runs 100 ms later through a Handler created on
     * the UI thread.
     */
    private void tabSelectedColor(TabLayout.Tab tab) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // String.valueOf turns a null tab text into the text "null" rather than
                        // failing.
                        Spannable spannableStringSelected = new SpannableString(String.valueOf(tab.getText()));
                        // Both spans cover the whole text; for a six-character title they run from
                        // 0 to 6.
                        spannableStringSelected.setSpan(fpSelected, 0, spannableStringSelected.length(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableStringSelected.setSpan(spSelected, 0, spannableStringSelected.length(),
                                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                        tab.setText(spannableStringSelected);
                    }
                }, 100);
            }
        });
    }

    /**
     * Mirror of tabSelectedColor: the same 100 ms delayed rebuild, but with the unselected colour
     * and normal style.
     */
    private void tabUnselectedColor(TabLayout.Tab tab) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Spannable spannableStringUnselected = new SpannableString(String.valueOf(tab.getText()));
                        spannableStringUnselected.setSpan(fpUnselected, 0, spannableStringUnselected.length(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableStringUnselected.setSpan(spUnselected, 0, spannableStringUnselected.length(),
                                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                        tab.setText(spannableStringUnselected);
                    }
                }, 100);
            }
        });
    }

    /**
     * Creates the adapter now. The tab wiring is posted to the tab bar so it runs after layout,
     * once the tab views exist for disableTabClick to find by index.
     */
    private void setupTabViewPager() {

        // Create the adapter that will return a fragment for each tab.
        mSectionsPagerAdapter = new WebSectionsPagerAdapterTabHome(WebSurveyTabHomeActivity.this,getSupportFragmentManager());
        mViewPager.setAdapter(mSectionsPagerAdapter);

        tabLayoutWebSurvey.post(new Runnable() {
            @Override
            public void run() {
                // Creates the tabs from the pager's pages. This must precede checkPermissions,
                // which reads the tab views it builds.
                tabLayoutWebSurvey.setupWithViewPager(mViewPager);
                checkPermissions();

                // With report allowed, either the RedirectToAnalyze extra or HibernateType equal
                // to "Report" (any case) opens page 1. For example, redirect false and
                // HibernateType "report" still lands on page 1.
                if (isReport && (isRedirectToAnalyze || prefs.getString("HibernateType","Normal").equalsIgnoreCase("Report"))) {
                    mViewPager.setCurrentItem(1);
                }

                // Users with report but without design also start on page 1. With neither
                // permission, the pager is hidden, the placeholder is shown, the selected tab is
                // restyled as unselected and the indicator is made transparent, so no tab looks
                // active.
                if (isReport && !isDesign) {
                    mViewPager.setCurrentItem(1);
                }else if(!isDesign && !isReport){
                    mViewPager.setVisibility(View.GONE);
                    viewNoPermission.setVisibility(View.VISIBLE);
                    TabLayout.Tab tab =  tabLayoutWebSurvey.getTabAt(tabLayoutWebSurvey.getSelectedTabPosition());
                    tabUnselectedColor(tab);
                    tabLayoutWebSurvey.setSelectedTabIndicatorColor(getResources().getColor(R.color.transparent));
                }
            }
        });


    }

    /**
     * Clears the built-in action bar title and writes the given title to the custom title view;
     * any exception is printed and swallowed.
     */
    public void setActionBarTitle(String title) {
        try {
            getSupportActionBar().setTitle("");
            tvToolbarTitle.setText(title);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * For each denied tab, dims it and blocks its taps. Any denial also stops swiping, so the
     * denied page can't be reached by dragging. When both are allowed, nothing changes.
     */
    private void checkPermissions() {

        if (!isDesign) {
           disableTabClick(0);
           mViewPager.setSwipeable(false);
        }
        if (!isReport) {
            disableTabClick(1);
            mViewPager.setSwipeable(false);
        }

    }

    /**
     * The tab views are children of the tab bar's first child, a LinearLayout strip, in tab order.
     * Alpha 0.4 greys the tab out. On ACTION_DOWN the listener shows the permission snackbar and
     * returns true, so the tab never receives the press; all other events return false.
     */
    private void disableTabClick(final  int index){
        LinearLayout linearLayout = (LinearLayout) tabLayoutWebSurvey.getChildAt(0);
        View tabView = linearLayout.getChildAt(index);
        tabView.setAlpha((float) 0.4);
        tabView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // The flag is checked again at touch time, so a press is consumed only while
                    // that permission is still denied.
                    if (index==0 && !isDesign) {
                        showSnackbarErrorMsg(getResources().getString(R.string.no_have_permission_message));
                        return true;
                    }else if(index==1 && !isReport){
                        showSnackbarErrorMsg(getResources().getString(R.string.no_have_permission_message));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /**
     * Acts only while page 1 is selected, asking the analyze fragment to redraw the survey status
     * after a share.
     */
    private void updateSurveyStatusOnAnalyze() {
        if (tabLayoutWebSurvey.getSelectedTabPosition() == 1) {
            AnalyzeWebSurveyFragment analyzeFragment = (AnalyzeWebSurveyFragment) mViewPager.getAdapter().instantiateItem(mViewPager,
                    mViewPager.getCurrentItem());
            analyzeFragment.setupSurveyStatus();
        }
    }


    /**
     * Builds the activation request body. ZarcaID comes from webSurveyObject when sharing and from
     * mySurveyObject otherwise. IsActive is always the string "true", and MainCorpNo and
     * AccessToken default to "NotFound" when missing.
     */
    private JsonObject createJsonObject(boolean isShareSurvey) {
        String zarcaId = "";

        if (isShareSurvey) {
            zarcaId = Application.webSurveyObject.getZarcaId();
        }else {
            zarcaId = Application.mySurveyObject.getZarcaId();
        }
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("MainCorpNo", prefs.getString("MainCorpNo", "NotFound"));
        jsonObject.addProperty("ZarcaID", zarcaId);
        jsonObject.addProperty("IsActive", "true");
        jsonObject.addProperty("AccessToken", prefs.getString("AccessToken", "NotFound"));
        return jsonObject;
    }


    /**
     * Runs the local checks in order: HibernateType is neither Design nor Report;
     * ResponseLimitReached is false; the question list is non-null, non-empty and not made up only
     * of "CM" questions; and the survey is not expired. Only when all pass does it call
     * activateSharedSurvey. Most refusals hide the indicator and show a snackbar. A reached limit
     * instead opens DialogResponseReached.
     */
    public void shareSurvey(boolean showSurveyLink, boolean isShareSurvey, SurveyObject surveyObject) {
        // Refreshes the preference handle before reading the hibernate and limit values.
        prefs = getSharedPreferences("SPConfiguration", Context.MODE_PRIVATE);
        if (!prefs.getString("HibernateType", "Normal").equalsIgnoreCase("Design") && !prefs.getString("HibernateType", "Normal").equalsIgnoreCase("Report")) {
            if (!prefs.getBoolean("ResponseLimitReached", false)) {
                if (surveyObject.getListQuestions() != null) {
                        // Starts true and is cleared at the first question whose type is not "CM"
                        // (any case). Types CM, CM are refused; types CM followed by any other
                        // type pass this check.
                        Boolean isAllQuestionCommentBox = true;
                        for (QuestionObject question : surveyObject.getListQuestions()) {
                            if (!String.valueOf(question.getQuesType()).equalsIgnoreCase("CM")) {
                                isAllQuestionCommentBox = false;
                                break;
                            }
                        }
                        // An empty list is refused with the same message as an all-"CM" list.
                        if (surveyObject.getListQuestions().size() > 0) {
                            if (isAllQuestionCommentBox == true) {
                                dismissDialog();
                                showSnackbarErrorMsg(getResources().getString(R.string.cannot_share_survey));
                            } else {

                                if (!surveyObject.getExpireSurvey()) {
                                    activateSharedSurvey(showSurveyLink, isShareSurvey, surveyObject);
                                } else {
                                    dismissDialog();
                                    showSnackbarErrorMsg(getResources().getString(R.string.expire_surveys_can_not_share));
                                }

                            }
                        } else {
                            dismissDialog();
                            showSnackbarErrorMsg(getResources().getString(R.string.cannot_share_survey));
                        }
                } else {
                    showSnackbarErrorMsg(getResources().getString(R.string.cannot_share_survey));
                }
            } else {
                // Dialog is vertically centred, can be closed with back but not by touching
                // outside, and dims the screen behind it.
                DialogResponseReached dialogResponseLimit = new DialogResponseReached(WebSurveyTabHomeActivity.this);
                Window window = dialogResponseLimit.getWindow();
                WindowManager.LayoutParams wlp = window.getAttributes();
                wlp.gravity = Gravity.CENTER_VERTICAL;
                wlp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                wlp.dimAmount = 1.0f;
                window.setAttributes(wlp);
                dialogResponseLimit.setCanceledOnTouchOutside(false);
                dialogResponseLimit.setCancelable(true);
                // This call replaces the 1.0 dim set in the window attributes above, so the final
                // dim is 0.6.
                dialogResponseLimit.getWindow().setDimAmount(.6f);
                dialogResponseLimit.show();
                dismissDialog();
            }

        } else {
            dismissDialog();
            showSnackbarErrorMsg(getResources().getString(prefs.getString("HibernateType", "Normal").equalsIgnoreCase("Report")
                    ? R.string.hibernate_report_only : R.string.hibernate_design_only));
        }
    }


    /**
     * When offline, shows an indefinite snackbar whose RETRY action calls this method again with
     * the same arguments. When online, posts the createJsonObject body and branches on the
     * "Status" field of the reply.
     */
    public void activateSharedSurvey(final boolean showSurveyLink, final boolean isShareSurvey, final SurveyObject oldSurveyObject) {
        if (InternetConnection.checkConnection(this)) {
            // The progress indicator is shown only when showSurveyLink is true; it is hidden on
            // every response either way.
            if (showSurveyLink) {
                showDialog();
            }
            RetroClient.getApiService(this).activateSharedSurvey(createJsonObject(isShareSurvey)).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        int code = response.code();
                        if (response.isSuccessful()) {
                            // Reads the whole body as text. A missing "Status", "MainURL" or
                            // similar field makes getString throw, which lands in the catch below.
                            String jsonResponse = response.body().string();
                            JSONObject json = new JSONObject(jsonResponse);
                            String status = json.getString("Status");

                            if (status.equalsIgnoreCase("Success")) {
                                // Boolean.parseBoolean gives true only for "true" in any case;
                                // every other value, including a missing one, gives false.
                                Boolean isActive = Boolean.parseBoolean(json.getString("IsActive"));
                                String shareMainUrl = json.get("MainURL") == JSONObject.NULL ? null : json.getString("MainURL");
                                String launchedDate = json.getString("LaunchedDate");

                                // A serialization clone receives the new launch date, URL and
                                // active flag, leaving oldSurveyObject itself untouched.
                                // SurveyObject must therefore be serializable.
                                SurveyObject surveyObject = (SurveyObject) SerializationUtils.clone(oldSurveyObject);
                                surveyObject.setPublishedDate(launchedDate);
                                surveyObject.setSurveyMainUrl(shareMainUrl);
                                surveyObject.setIsActive(isActive);

                                if (shareMainUrl != null) {
                                    // The clone becomes the current survey and replaces the old
                                    // entry in webAllSurveyData, when it is there (a survey opened
                                    // from the search may not be among the dashboard's surveys).
                                    Application.webSurveyObject = surveyObject;
                                    // change local object
                                    int index = Application.webAllSurveyData.indexOf(oldSurveyObject);
                                    if (index >= 0) {
                                        Application.webAllSurveyData.set(index, surveyObject);
                                    }

                                    // Builds a plain-text ACTION_SEND that carries the survey URL.
                                    // The chooser starts only if resolveActivity finds an app to
                                    // handle it.
                                    Intent sendIntent = new Intent();
                                    sendIntent.setAction(Intent.ACTION_SEND);
                                    sendIntent.setType("text/plain");
                                    sendIntent.putExtra(Intent.EXTRA_TEXT, shareMainUrl);
                                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Your Voice Counts");

                                    // Verify that the intent will resolve to an activity
                                    if (sendIntent.resolveActivity(getPackageManager()) != null) {
                                        startActivity(Intent.createChooser(sendIntent, "Share via"));
                                    }
                                } else {
                                    showSnackbarErrorMsg("Share URL is null");
                                }

                                // Runs after any Success reply: it stores SurveyPublished
                                // synchronously with commit, refreshes the analyze status and
                                // notifies listeners.
                                SharedPreferences.Editor editor = prefs.edit();
                                editor.putBoolean("SurveyPublished", true);
                                editor.commit();
                                updateSurveyStatusOnAnalyze();

                                sendShareBroadcast();

                            } else if (status.equalsIgnoreCase("AccountNotActive")) {
                                // AccountNotActive opens the verification dialog with the returned
                                // EmailID and the "ActivateSurvey" mode, using the same centred,
                                // 0.6-dim window setup as the other dialogs.
                                String emailId = json.getString("EmailID");
                                DialogVerifyAccounts dialogVerifyAccounts = new DialogVerifyAccounts(WebSurveyTabHomeActivity.this, emailId, "ActivateSurvey");
                                Window window = dialogVerifyAccounts.getWindow();
                                WindowManager.LayoutParams wlp = window.getAttributes();
                                wlp.gravity = Gravity.CENTER_VERTICAL;
                                wlp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                                wlp.dimAmount = 1.0f;
                                window.setAttributes(wlp);
                                dialogVerifyAccounts.setCanceledOnTouchOutside(false);
                                dialogVerifyAccounts.setCancelable(true);
                                dialogVerifyAccounts.getWindow().setDimAmount(.6f);
                                dialogVerifyAccounts.show();
                            } else if(status.equalsIgnoreCase("HasPhishingWords")){
                                // optString gives an empty string when a phishing field is absent,
                                // so the dialog still opens.
                                String title = json.optString("PhishingTitle");
                                String description = json.optString("PhishingMsg");
                                Commons.showHasPhishingWordsDialog(WebSurveyTabHomeActivity.this,title,description);
                            }else if(status.equalsIgnoreCase("Invalid AccessToken")){
                                showSnackbarErrorMsg(getResources().getString(R.string.invalid_access_token));
                            } else if (status.equalsIgnoreCase("Error")) {
                                // "Error" and any unrecognised status use the indefinite snackbar,
                                // which stays until OK is tapped.
                                showSnackbarErrorMsgWithButton("Error response from server");
                            }  else {
                                showSnackbarErrorMsgWithButton("Unmatched response, Please try again.");
                            }
                        } else {
                            // A non-2xx HTTP code gets only the generic message; the body is not
                            // read.
                            showSnackbarErrorMsg(getResources().getString(R.string.something_went_wrong));
                        }
                    } catch (Exception e) {
                        dismissDialog();
                        e.printStackTrace();
                        showSnackbarErrorMsg(getResources().getString(R.string.something_went_wrong));
                    }
                    // Runs after the try/catch on every response, so the indicator is hidden even
                    // when parsing threw; the catch hides it too, which is harmless.
                    dismissDialog();
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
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
        } else {
            // Hides any indicator left by an earlier attempt before offering RETRY.
            dismissDialog();
            Snackbar.make(llRootLayout, getResources().getString(R.string.no_internet), Snackbar.LENGTH_INDEFINITE)
                    .setAction("RETRY", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            activateSharedSurvey(showSurveyLink,isShareSurvey, oldSurveyObject);
                        }
                    })
                    .setActionTextColor(getResources().getColor(R.color.colorSnackbarButtonText))
                    .show();
        }
    }

    public void showDialog() {
        progressIndicator.showProgress(WebSurveyTabHomeActivity.this);
    }

    /**
     * The null check lets this be called even before initComponents has set the indicator.
     */
    public void dismissDialog() {
        if (progressIndicator != null) {
            progressIndicator.hideProgress();
        }
    }


    /**
     * Indefinite snackbar. Its OK action does nothing, and tapping it just dismisses the bar.
     */
    public void showSnackbarErrorMsgWithButton(String message) {
        Snackbar.make(llRootLayout, message, Snackbar.LENGTH_INDEFINITE)
                .setAction("OK", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Do nothing.
                    }
                })
                .setActionTextColor(getResources().getColor(R.color.colorSnackbarButtonText))
                .show();
    }

    /**
     * Long snackbar that allows up to four lines of text, so longer server messages stay readable.
     */
    public void showSnackbarErrorMsg(String message) {
        Snackbar snackbar = Snackbar.make(llRootLayout, message, Snackbar.LENGTH_LONG);
        View snackbarView = snackbar.getView();
        TextView textView = snackbarView.findViewById(R.id.snackbar_text);
        textView.setMaxLines(4);
        snackbar.show();
    }

    /**
     * Sends a local broadcast with action "AppBroadcastRefreshWebPage" and message "EventShare".
     * Only receivers registered with LocalBroadcastManager in this app receive it.
     */
    public void sendShareBroadcast() {
        Intent i = new Intent("AppBroadcastRefreshWebPage");
        i.putExtra("BroadcastMessage", "EventShare");
        LocalBroadcastManager.getInstance(this).sendBroadcast(i);
    }


    private void redirectWithResultOk() {
        Intent resultIntent = new Intent();
        setResult(Activity.RESULT_OK, resultIntent);
        finish();
    }

    /**
     * Finishes with RESULT_CANCELED and an empty result intent; onBackPressed uses this for both
     * back and up.
     */
    private void redirectWithResultCanceled() {
        Intent resultIntent = new Intent();
        setResult(Activity.RESULT_CANCELED, resultIntent);
        finish();
    }

    /**
     * Opens the publish-request dialog for the given survey with the same centred window, 0.6 dim
     * and back-only cancel used elsewhere.
     */
    public void showPublishSurveyPermissionDialog(SurveyObject surveyObject) {
        DialogPublishSurveyRequest dialogPublishSurveyRequest = new DialogPublishSurveyRequest(WebSurveyTabHomeActivity.this,surveyObject);
        Window window = dialogPublishSurveyRequest.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER_VERTICAL;
        wlp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        wlp.dimAmount = 1.0f;
        window.setAttributes(wlp);
        dialogPublishSurveyRequest.setCanceledOnTouchOutside(false);
        dialogPublishSurveyRequest.setCancelable(true);
        dialogPublishSurveyRequest.getWindow().setDimAmount(.6f);
        dialogPublishSurveyRequest.show();
    }

    // menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds the menu_share item handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.menu_survey_details, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home goes through onBackPressed, so it also returns RESULT_CANCELED.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.menu_share:
                // The workflow message takes priority: when it is set, the publish-request dialog
                // opens even if distribute is allowed.
                if(Application.webSurveyObject.getIsShowWorkFlowMsg()){
                    showPublishSurveyPermissionDialog(Application.webSurveyObject);
                    break;
                }else
                if (!isDistribute) {
                    showSnackbarErrorMsg(getResources().getString(R.string.no_have_permission_message));
                    break;
                }
                // showSurveyLink true shows the progress indicator, and isShareSurvey true takes
                // the ZarcaID from webSurveyObject.
                shareSurvey(true, true,Application.webSurveyObject);
                break;
        }
        // Share clicks reach this after break and return the superclass result; only home returns
        // true directly.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        redirectWithResultCanceled();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
