package com.ralrorex.sogosurvey.introductionpages;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps whether the introduction pages are still to be shown, in the "SPIntroduction" preferences
 * that SplashActivity reads.
 */
public class PrefManager {

    private final SharedPreferences prefs;

    public PrefManager(Context context) {
        prefs = context.getSharedPreferences("SPIntroduction", Context.MODE_PRIVATE);
    }

    public void setFirstTimeLaunch(boolean isFirstTime) {
        prefs.edit().putBoolean("IsShowIntroPage", isFirstTime).apply();
    }
}
