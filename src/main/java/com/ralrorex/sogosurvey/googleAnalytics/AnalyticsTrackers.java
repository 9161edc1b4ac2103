/*
 * Builds Google Analytics trackers lazily behind a process-wide singleton. initialize must run
 * before getInstance, which otherwise throws, and later initialize calls keep the first instance.
 * get creates a target's tracker from R.xml.app_tracker on first request and returns that same
 * tracker afterwards.
 */
package com.ralrorex.sogosurvey.googleAnalytics;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.ralrorex.sogosurvey.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds one Google Analytics tracker per target, created on first use.
 */
public final class AnalyticsTrackers {

    public enum Target {
        APP
    }

    private static AnalyticsTrackers sInstance;

    private final Map<Target, Tracker> mTrackers = new HashMap<>();
    private final Context mContext;

    private AnalyticsTrackers(Context context) {
        // Keeps the application context, so the singleton does not hold on to an activity.
        mContext = context.getApplicationContext();
    }

    public static synchronized void initialize(Context context) {
        if (sInstance == null) {
            sInstance = new AnalyticsTrackers(context);
        }
    }

    public static synchronized AnalyticsTrackers getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException("Call initialize() before getInstance()");
        }
        return sInstance;
    }

    /**
     * Synchronized so that two threads cannot each create a tracker for the same target.
     */
    public synchronized Tracker get(Target target) {
        if (!mTrackers.containsKey(target)) {
            mTrackers.put(target, GoogleAnalytics.getInstance(mContext).newTracker(R.xml.app_tracker));
        }
        return mTrackers.get(target);
    }
}
