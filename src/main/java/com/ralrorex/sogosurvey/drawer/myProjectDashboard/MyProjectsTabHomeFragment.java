/*
 * Dashboard fragment with a collapsible banner of three count cards above two tabs of projects,
 * plus a floating menu for creating a survey from scratch or from the survey bank. onCreate reads
 * account flags from SharedPreferences and registers a local broadcast receiver that rebuilds the
 * card counts, and onDetach unregisters it. onCreateView inflates the layout, handles start-up
 * dialogs from the fragment arguments, binds the views, wires listeners, fills the card slider and
 * tab pager, and then shows or hides the banner depending on whether a sub-user is logged in.
 * Results from the survey bank screen trigger a refresh of the current tab's dashboard.
 */
package com.ralrorex.sogosurvey.drawer.myProjectDashboard;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.github.islamkhsh.CardSliderViewPager;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.ralrorex.sogosurvey.R;
import com.ralrorex.sogosurvey.customDialogs.CustomDialogToolTip;
import com.ralrorex.sogosurvey.customDialogs.DialogAccountBlocked;
import com.ralrorex.sogosurvey.customDialogs.DialogVerifyAccounts;
import com.ralrorex.sogosurvey.drawer.mySurveys.getStarted.AppSurveysFragment;
import com.ralrorex.sogosurvey.drawer.mySurveys.getStarted.GettingStartedNameSurveyActivity;
import com.ralrorex.sogosurvey.drawer.mySurveys.surveyBank.SurveyBankCategoryGridActivity;
import com.ralrorex.sogosurvey.objects.CardObject;
import com.ralrorex.sogosurvey.slidingCards.ShadowTransformer;
import com.ralrorex.sogosurvey.utils.Application;
import com.ralrorex.sogosurvey.utils.Commons;
import com.ralrorex.sogosurvey.utils.OnBlockedDialogEventListener;
import com.ralrorex.sogosurvey.utils.Utils;

import java.util.ArrayList;

public class MyProjectsTabHomeFragment extends Fragment implements OnBlockedDialogEventListener{

    private ViewPager viewPagerTabs;
    private TabLayout tabLayout;
    private TabAdapterMyProjects tabAdapterMyProjects;
    private View rootView;

    private FloatingActionMenu fabMenuCreateOptions;
    private FloatingActionButton fabCreateBlankSurvey, fabCreateFromSurveyBank;

    private Bundle bundle;
    private SharedPreferences prefs, prefsIntroduction;
    private boolean isAllowCreateNewSurvey;

    //variables for sliding cards at top
    private CollapsingToolbarLayout collapsingToolbarLayout;
    private CardSliderViewPager viewPagerSlidingCards;
    private ImageView ivBackgroundSlidingCards;
    private CardAdapter adapterCards;
    private ShadowTransformer cardShadowTransformer;
    private ArrayList<CardObject> listItems;
    private int subCorpNo;
    private boolean isAdmin;

    /**
     * Request codes let onActivityResult tell which launched screen is returning; only the survey
     * bank code is handled here.
     */
    final int REQUEST_CODE_SURVEY_BANK_CATEGORY = 100;
    final int REQUEST_CODE_SURVEY_NAME_ACTIVITY = 102;
    private String mainCorpNo;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefsIntroduction = getActivity().getSharedPreferences("SPIntroduction",Context.MODE_PRIVATE);
        prefs = getActivity().getSharedPreferences("SPConfiguration",Context.MODE_PRIVATE);
        // Each preference falls back to a default when missing, so a fresh install is treated as
        // an admin with creation allowed and sub-corp number 0, which shows the card banner.
        mainCorpNo = prefs.getString("MainCorpNo", "NotFound");
        isAdmin = prefs.getBoolean("IsAdmin", true);
        isAllowCreateNewSurvey = prefs.getBoolean("IsAllowCreateNewSurvey", true);
        subCorpNo = prefs.getInt("SubCorpNo", 0);

        // Arguments are kept so checkBundle can read the verification and grace-period values
        // after the view is inflated.
        this.bundle = getArguments();

        //register broadcast receiver
        registerBroadcast();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle onSavedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_my_projects,container,false);

        // checkBundle only opens dialogs, but initComponents must run before the later setup
        // calls, because they all use the view fields it assigns.
        checkBundle();
        initComponents();
        componentEvents();
        setupViewPagerSlidingCards();
        setupTabLayout();

        checkSubUserLoggedIn();

        return rootView;
    }

    private void initComponents() {
        collapsingToolbarLayout = rootView.findViewById(R.id.collapsing_toolbar);
        ivBackgroundSlidingCards = rootView.findViewById(R.id.iv_bgImageSlidingCards);
        viewPagerSlidingCards = rootView.findViewById(R.id.viewPager_slidingCards);

        tabLayout = rootView.findViewById(R.id.tableLayout);
        viewPagerTabs = rootView.findViewById(R.id.viewPager_tabs);
        // A limit of 2 keeps the neighbouring tab pages alive when swiping, so their fragments are
        // not rebuilt each time.
        viewPagerTabs.setOffscreenPageLimit(2);

        fabMenuCreateOptions = rootView.findViewById(R.id.fab_createMenu);
        fabCreateBlankSurvey = rootView.findViewById(R.id.fab_blankSurvey);
        fabCreateFromSurveyBank = rootView.findViewById(R.id.fab_surveyBank);
    }

    private void componentEvents(){
        // While the menu is open, any touch on it closes the menu and consumes the event; when
        // closed, the touch passes through to the normal click handling.
        fabMenuCreateOptions.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (fabMenuCreateOptions.isOpened()) {
                    setCloseMenuFAB();
                    return true;
                }
                return false;
            }
        });

        fabMenuCreateOptions.setOnMenuButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Users without permission to create surveys never get the menu open; they see a
                // snackbar with the permission message.
                if(isAllowCreateNewSurvey){
                    if (fabMenuCreateOptions.isOpened()) {
                        setCloseMenuFAB();
                    } else {
                        setOpenMenuFAB();
                    }
                }else{
                    showSnackbarErrorMsg(getActivity().getResources().getString(R.string.no_have_permission_message));
                }
            }
        });

        fabCreateFromSurveyBank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setCloseMenuFAB();
                Intent intent = new Intent(getActivity(), SurveyBankCategoryGridActivity.class);
                startActivityForResult(intent,REQUEST_CODE_SURVEY_BANK_CATEGORY);
            }
        });

        fabCreateBlankSurvey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setCloseMenuFAB();
                // A missing HibernateType defaults to "Normal"; only the value "Report" (any
                // letter case) blocks creating a blank survey.
                String refSurveyLicenseType = prefs.getString("HibernateType", "Normal");
                if (refSurveyLicenseType.equalsIgnoreCase("Report")) {
                    showToastErrorMsg(getResources().getString(R.string.hibernate_report_only));
                } else {
                    // Sets a shared marker on Application before starting the naming screen, which
                    // reads the static field from there.
                    Application.flagActivityFrom = "MainActivity";
                    Intent intent = new Intent(getActivity(), GettingStartedNameSurveyActivity.class);
                    startActivityForResult(intent, REQUEST_CODE_SURVEY_NAME_ACTIVITY);
                }
            }
        });

        // Extending ViewPagerOnTabSelectedListener and calling super keeps the pager page in step
        // with the tapped tab, while the overrides swap icons between active and inactive
        // versions.
        tabLayout.setOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPagerTabs){
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                super.onTabSelected(tab);

                switch (tab.getPosition()) {
                    case 0:
                        tab.setIcon(R.drawable.ic_tab_mobile_active);
                        // The create menu is shown only on the first tab and hidden on the second.
                        fabMenuCreateOptions.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        tab.setIcon(R.drawable.ic_tab_web_active);
                        fabMenuCreateOptions.setVisibility(View.GONE);
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                super.onTabUnselected(tab);
                switch (tab.getPosition()) {
                    case 0:
                        tab.setIcon(R.drawable.ic_tab_mobile_inactive);
                        break;
                    case 1:
                        tab.setIcon(R.drawable.ic_tab_web_inactive);
                        break;
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                super.onTabReselected(tab);
            }
        });
    }

    private void checkSubUserLoggedIn(){
        // A non-admin with a nonzero sub-corp number gets the compact header without cards; every
        // other combination shows the full banner.
        if(!isAdmin && subCorpNo != 0){
            hideTopSlidingCardsBanner();
        }else{
            showTopSlidingCardsBanner();
        }
    }

    private void setupTabLayout() {
        tabAdapterMyProjects = new TabAdapterMyProjects(getActivity(), getChildFragmentManager());
        viewPagerTabs.setAdapter(tabAdapterMyProjects);

        // Posting defers the tab setup until the TabLayout has been through a layout pass;
        // getTabAt(0) and getTabAt(1) assume the adapter provides at least two pages.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                tabLayout.setupWithViewPager(viewPagerTabs);
                tabLayout.getTabAt(0).setIcon(R.drawable.ic_tab_mobile_active);
                tabLayout.getTabAt(1).setIcon(R.drawable.ic_tab_web_inactive);
            }
        });
    }

    private void setCloseMenuFAB() {
        // The menu icon and colour are restored to the add state here, and setOpenMenuFAB sets the
        // close state, so the two must always be used in pairs to keep the button consistent.
        fabMenuCreateOptions.close(true);
        fabMenuCreateOptions.getMenuIconView().setImageDrawable(ContextCompat.getDrawable(getActivity(),R.drawable.fab_add));
        fabMenuCreateOptions.setMenuButtonColorNormal(ContextCompat.getColor(getActivity(), R.color.colorAccent));
    }

    private void setOpenMenuFAB() {
        fabMenuCreateOptions.open(true);
        fabMenuCreateOptions.getMenuIconView().setImageDrawable(ContextCompat.getDrawable(getActivity(),R.drawable.ic_reports_fab_close));
        fabMenuCreateOptions.setMenuButtonColorNormal(ContextCompat.getColor(getActivity(), R.color.reports_fab_menu_close));
    }

    private void showTopSlidingCardsBanner(){
        //enable top sliding cards banner
        ViewGroup.LayoutParams layoutParams = collapsingToolbarLayout.getLayoutParams();
        // The 250dp height is converted to pixels for the current screen density before being set
        // on the layout params.
        layoutParams.height = Utils.dp2px(getActivity(), 250);
        collapsingToolbarLayout.setLayoutParams(layoutParams);
        ivBackgroundSlidingCards.setVisibility(View.VISIBLE);
        viewPagerSlidingCards.setVisibility(View.VISIBLE);
    }

    private void hideTopSlidingCardsBanner(){
        //disable top sliding cards banner
        ViewGroup.LayoutParams layoutParams = collapsingToolbarLayout.getLayoutParams();
        // With the cards gone, the toolbar shrinks to the height of what remains.
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        collapsingToolbarLayout.setLayoutParams(layoutParams);
        ivBackgroundSlidingCards.setVisibility(View.GONE);
        viewPagerSlidingCards.setVisibility(View.GONE);
    }

    /**
     * Builds exactly three cards in the order created, published, responses received, taking
     * counts from Application.userProfileData, which must be filled before this runs.
     */
    private ArrayList<CardObject> getSlidingCardsData(){
        String text1, text2, text3;
        listItems = new ArrayList<>();

        int surveyCreatedCount = Application.userProfileData.getProjectsCreated();
        int surveyPublishedCount = Application.userProfileData.getProjectsPublished();
        int responseReceivedCount = Application.userProfileData.getProjectResponseReceived();

        // Only a count of exactly 1 uses the singular string; 0, 2 or any other value uses the
        // plural, so 0 shows the plural label.
        if(surveyCreatedCount == 1){
            text1 = getResources().getString(R.string.project_created_singular);
        }else{
            text1 = getResources().getString(R.string.projects_created_plural);
        }

        if(surveyPublishedCount == 1){
            text2 = getResources().getString(R.string.project_publish_singular);
        }else{
            text2 = getResources().getString(R.string.projects_publish_plural);
        }

        if(responseReceivedCount == 1){
            text3 = getResources().getString(R.string.response_received_singular);
        }else{
            text3 = getResources().getString(R.string.responses_received_plural);
        }

        CardObject cardObject1 = new CardObject();
        cardObject1.setText(text1);
        cardObject1.setCount(surveyCreatedCount);
        cardObject1.setImage(R.drawable.ic_project_created_card1);

        CardObject cardObject2 = new CardObject();
        cardObject2.setText(text2);
        cardObject2.setCount(surveyPublishedCount);
        cardObject2.setImage(R.drawable.ic_project_published_card2);

        CardObject cardObject3 = new CardObject();
        cardObject3.setText(text3);
        cardObject3.setCount(responseReceivedCount);
        cardObject3.setImage(R.drawable.ic_project_responses_received_card3);

        listItems.add(cardObject1);
        listItems.add(cardObject2);
        listItems.add(cardObject3);

        return listItems;
    }

    private void setupViewPagerSlidingCards() {
        // The list built here is also kept in listItems, and the adapter keeps this same list,
        // which updateItems later refills.
        adapterCards = new CardAdapter(getSlidingCardsData());
        viewPagerSlidingCards.setAdapter(adapterCards);
    }

    /**
     * Exactly one of the verification message or the tutorial is started here; when the
     * verification dialog appears, the tutorial waits until its OK button is pressed.
     */
    private void checkBundle() {
        //show the "verification mail sent" message if requested by the arguments,
        //otherwise check dashBoardTutorial
        if(bundle != null){
            // A missing "ShowVerificationEmail" key reads as false, which leads to the tutorial.
            boolean showVerificationEmail = bundle.getBoolean("ShowVerificationEmail");

            if(showVerificationEmail){
                showVerificationMailSentMsg();
            }else{
                dashBoardTutorial();
            }
        }else{
            dashBoardTutorial();
        }

        if(bundle != null){
            //in grace period, the bundle contains the message title and message details
            if(Application.globalAccountSettings.getIsGracePeriod()){
                String title = bundle.getString("msgHeader", "");
                String msg = bundle.getString("message", "");
                // Either header or message being non-empty is enough to show the dialog; a missing
                // value reads as empty.
                if(!title.equalsIgnoreCase("") || !msg.equalsIgnoreCase("")){
                    accountBlockedDialog(title, msg);
                }
            }
        }
    }

    private void showVerificationMailSentMsg() {
        // The empty string and "VerifyEmailSent" are passed to the dialog constructor, which
        // decides its content from them.
        final DialogVerifyAccounts cdd = new DialogVerifyAccounts(getActivity(), "", "VerifyEmailSent");

        //center the dialog vertically and dim behind it
        Window window = cdd.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER_VERTICAL;
        // Assigning flags replaces every other window flag with FLAG_DIM_BEHIND only.
        wlp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        wlp.dimAmount = 1.0f;
        window.setAttributes(wlp);

        cdd.setCanceledOnTouchOutside(false);
        // The dialog cannot be closed by back or an outside tap, so its OK button is the only way
        // out and is what leads on to the tutorial.
        cdd.setCancelable(false);
        // This later call changes the dim amount to 0.6, overriding the 1.0 set in the attributes
        // above.
        cdd.getWindow().setDimAmount(0.6f);
        cdd.show();

        cdd.llOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cdd.dismiss();
                dashBoardTutorial();
            }
        });
    }

    private void accountBlockedDialog(String title, String msg) {
        // This fragment is passed as the OnBlockedDialogEventListener, so the dialog's cancel and
        // logout buttons call the two callbacks below.
        final DialogAccountBlocked cdd = new DialogAccountBlocked(getActivity(),this, title, msg);

        //center the dialog vertically and dim behind it
        Window window = cdd.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER_VERTICAL;
        wlp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        wlp.dimAmount = 1.0f;
        window.setAttributes(wlp);

        // Not cancelable, so the user must answer through the dialog's own buttons.
        cdd.setCanceledOnTouchOutside(false);
        cdd.setCancelable(false);
        cdd.getWindow().setDimAmount(0.6f);
        cdd.show();
    }

    private void dashBoardTutorial() {
        // Both flags default to true, so when SurveyAvailable is missing the tooltip is not shown.
        boolean showToolTip = prefsIntroduction.getBoolean("IsShowMySurveyTutorial", true);
        boolean surveyAvailable = prefs.getBoolean("SurveyAvailable", true);

        // The tooltip appears only when no survey exists yet and it has not been dismissed before.
        if (!surveyAvailable && showToolTip) {
            final CustomDialogToolTip mAlert = new CustomDialogToolTip(getActivity());
            mAlert.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mAlert.setContentView(R.layout.custom_dialog_tool_tip_layout);
            // A dim of 0 leaves the screen behind the tooltip overlay at full brightness.
            mAlert.getWindow().setDimAmount(0.0f);
            mAlert.show();

            final RelativeLayout layout = mAlert.findViewById(R.id.rl_tool_tip_all);
            final ImageView ivCreateSurveyToolTip = mAlert.findViewById(R.id.iv_activity_create_survey_tool_tip);
            final ImageView ivMobileSurveySearch = mAlert.findViewById(R.id.iv_mobile_survey_search);
            final ImageView ivMobileSurveyFilter = mAlert.findViewById(R.id.iv_mobile_survey_filter);
            final ImageView ivNavigationToolTip = mAlert.findViewById(R.id.iv_activity_navigation_tool_tip);

            ivCreateSurveyToolTip.setVisibility(View.VISIBLE);
            // The tips run in two steps: tapping the create-survey tip swaps it for the navigation
            // tip, and tapping that one closes the dialog.
            ivCreateSurveyToolTip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ivCreateSurveyToolTip.setVisibility(View.GONE);
                    ivNavigationToolTip.setVisibility(View.VISIBLE);
                }
            });
            ivNavigationToolTip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mAlert.dismiss();

                    //save pref so the tool tip is not shown again
                    SharedPreferences.Editor editor = prefsIntroduction.edit();
                    editor.putBoolean("IsShowMySurveyTutorial", false);
                    // commit writes synchronously, so the flag is stored before anything else
                    // reads it.
                    editor.commit();
                }
            });
        }
    }

    public void showToastErrorMsg(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
    }

    public void showSnackbarErrorMsgWithButton(String errorMsg) {
        // An indefinite snackbar stays until the user taps OK; the empty listener is still needed
        // because an action only appears when a listener is set, and tapping the action dismisses
        // it.
        Snackbar.make(rootView, errorMsg, Snackbar.LENGTH_INDEFINITE)
                .setAction("OK", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                })
                .setActionTextColor(getResources().getColor(R.color.colorSnackbarButtonText))
                .show();
    }

    public void showSnackbarErrorMsg(String errorMsg) {
        Snackbar snackbar = Snackbar.make(rootView, errorMsg, Snackbar.LENGTH_LONG);

        // set the number of maxLines to be 4.
        View snackbarView = snackbar.getView();
        TextView textView = snackbarView.findViewById(R.id.snackbar_text);
        // Uses the Material snackbar's own text view id to reach the message view.
        textView.setMaxLines(4);
        snackbar.show();
    }

    @Override
    public void onBlockedDialogCancelClick(String action) {

    }

    @Override
    public void onBlockedDialogLogoutClick(String action) {

    }

    private void updateCardsCount(){
        // The receiver is registered in onCreate, before the view exists, so a broadcast can
        // arrive while adapterCards is still null.
        if(adapterCards != null){
            // A fresh list is built on each refresh, so the adapter's clear does not empty the
            // data it is about to copy.
            listItems = getSlidingCardsData();
            adapterCards.updateItems(listItems);
            adapterCards.notifyDataSetChanged();
        }
    }

    //broadcast receiver for refreshing the top cards counts
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String updateTopCardsData = intent.getStringExtra("EventUpdateTopCardsData");
            updateCardsCount();
        }
    };

    private void registerBroadcast() {
        // LocalBroadcastManager delivers only broadcasts sent within this app process.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mMessageReceiver, new IntentFilter("MyProjectsBroadcastRefreshTopCards"));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //Call back from survey bank category activity, refresh the survey information and the current tab's dashboard
        if(requestCode == REQUEST_CODE_SURVEY_BANK_CATEGORY && resultCode == Activity.RESULT_OK){
            Commons.getAdditionalSurveyInformation(getActivity(), mainCorpNo);

            PagerAdapter pagerAdapter = viewPagerTabs.getAdapter();
            // instantiateItem returns the fragment already attached for the current tab, and the
            // cast assumes that fragment is an AppSurveysFragment.
            AppSurveysFragment fragmentAppSurveys = (AppSurveysFragment) pagerAdapter.instantiateItem(viewPagerTabs, viewPagerTabs.getCurrentItem());
            fragmentAppSurveys.setupDashboard();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Paired with the registration in onCreate, so the receiver stops getting broadcasts once
        // the fragment leaves its activity.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);
    }
}
