/*
 * Process-wide Application subclass that keeps a static reference to itself and many static fields
 * used as shared in-memory state across screens. It also offers Google Analytics helpers. onCreate
 * stores the instance and initializes AnalyticsTrackers before any activity starts; getInstance
 * returns null if called earlier. Events go through a lazily created tracker built from the
 * app_tracker XML config. Screen views and exceptions go through the AnalyticsTrackers APP
 * tracker, so the two kinds of hit can use different tracker objects.
 */
package com.ralrorex.sogosurvey.utils;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.StandardExceptionParser;
import com.google.android.gms.analytics.Tracker;
import com.ralrorex.sogosurvey.R;
import com.ralrorex.sogosurvey.googleAnalytics.AnalyticsTrackers;
import com.ralrorex.sogosurvey.objects.AccountSettings;
import com.ralrorex.sogosurvey.objects.AllFoldersDataObject;
import com.ralrorex.sogosurvey.objects.FolderObject;
import com.ralrorex.sogosurvey.objects.QuestionObject;
import com.ralrorex.sogosurvey.objects.ReportsQuestionObject;
import com.ralrorex.sogosurvey.objects.SurveyObject;
import com.ralrorex.sogosurvey.objects.TemplateDetails;
import com.ralrorex.sogosurvey.objects.TimeZoneObject;
import com.ralrorex.sogosurvey.objects.UserProfile;

import java.util.ArrayList;

/**
 * This class is for globally set the variables
 */
public class Application extends android.app.Application {

    /**
     * Set once in onCreate and returned by getInstance.
     */
    private static Application mInstance;

    /**
     * These statics are set up at class load and hold no locks. Any screen may replace or mutate
     * them, and they return to these defaults if the process is recreated.
     */
    public static AccountSettings globalAccountSettings = new AccountSettings();
    public static ArrayList<AllFoldersDataObject> globalAllFoldersList = new ArrayList<>();
    public static TimeZoneObject timeZoneObject = new TimeZoneObject();
    public static TemplateDetails templateDetails = new TemplateDetails();

    //App module variables
    public static SurveyObject mySurveyObject = new SurveyObject();
    public static ArrayList<QuestionObject> mySurveyQuestionList = new ArrayList<>();
    public static ArrayList<SurveyObject> myAllSurveyData = new ArrayList<>();
    public static ArrayList<SurveyObject> appSurveyRecentProjects = new ArrayList<>();
    public static ArrayList<ReportsQuestionObject> myOmniReportsData = new ArrayList<>();

    //Web module variables
    public static FolderObject webFolderObject = new FolderObject();
    public static SurveyObject webSurveyObject = new SurveyObject();
    public static ArrayList<SurveyObject> webAllSurveyData = new ArrayList<>();
    public static ArrayList<ReportsQuestionObject> webOmniReportsData = new ArrayList<>();
    /**
     * Empty until a response string is stored here; readers should treat "" as no stored response.
     */
    public static String jsonResponseOmniFilter = "";

    public static boolean isFirstTimeShow = false;
    public static String flagActivityFrom = "";
    public static String appBackgroundFrom = "";
    public static UserProfile userProfileData = new UserProfile();


    /**
     * Created on the first getDefaultTracker call; the method is synchronized so concurrent
     * callers cannot build two trackers.
     */
    private Tracker mTracker;


    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        AnalyticsTrackers.initialize(Application.this);
        // Requests the APP tracker right after initialization, before any
        // getGoogleAnalyticsTracker call.
        AnalyticsTrackers.getInstance().get(AnalyticsTrackers.Target.APP);
    }


    /**
     * Gets the default {@link Tracker} for this {@link Application}.
     *
     * @return tracker
     */
    public synchronized Tracker getDefaultTracker() {
        // To enable debug logging use: adb shell setprop log.tag.GAv4 DEBUG
        if (mTracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            // To enable debug logging use: adb shell setprop log.tag.GAv4 DEBUG
            mTracker = analytics.newTracker(R.xml.app_tracker);
        }
        return mTracker;
    }


    /**
     * Gets the app {@link Tracker} from {@link AnalyticsTrackers}.
     *
     * @return tracker
     */
    public synchronized Tracker getGoogleAnalyticsTracker() {
        AnalyticsTrackers analyticsTrackers = AnalyticsTrackers.getInstance();
        return analyticsTrackers.get(AnalyticsTrackers.Target.APP);
    }


    /***
     * Tracking event's
     * ***/
    public void trackEvent(String category, String action, String label) {
        // Events use the XML-configured default tracker, unlike screen views and exceptions.
        Tracker t = getDefaultTracker();
        t.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).build());
    }


    /**
     * @return Application's singleton instance
     */
    public static synchronized Application getInstance() {
        return mInstance;
    }


    /*
     * Tracking screen view
     */
    public void trackScreenView(String screenName) {
        Tracker t = getGoogleAnalyticsTracker();
        // Set screen name.
        t.setScreenName(screenName);
        // Send a screen view.
        t.send(new HitBuilders.ScreenViewBuilder().build());
        // Sends queued hits at once instead of waiting for the library's scheduled dispatch.
        GoogleAnalytics.getInstance(this).dispatchLocalHits();
    }

    /**
     * Tracking exception
     */
    public void trackException(Exception exception) {
        // A null exception is ignored, and nothing is sent.
        if (exception != null) {
            Tracker t = getGoogleAnalyticsTracker();
            // The description is built from the current thread name and the exception; the hit is
            // always marked non-fatal.
            t.send(new HitBuilders.ExceptionBuilder()
                    .setDescription(
                            new StandardExceptionParser(this, null)
                                    .getDescription(Thread.currentThread().getName(), exception))
                    .setFatal(false)
                    .build()
            );
        }
    }
}
