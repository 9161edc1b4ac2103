/*
 * Supplies the two pages of the My Projects tab strip and their titles. Any position other than 0
 * yields the web page and its title, so getCount must stay in step with both methods.
 */
package com.ralrorex.sogosurvey.drawer.myProjectDashboard;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.ralrorex.sogosurvey.R;
import com.ralrorex.sogosurvey.drawer.mySurveys.getStarted.AppSurveysFragment;
import com.ralrorex.sogosurvey.drawer.webSurveys.webDashboard.WebSurveyFragment;

/**
 * Pages of the My Projects tabs: 0 the mobile surveys, 1 the web surveys.
 */
public class TabAdapterMyProjects extends FragmentPagerAdapter {

    private Context context;

    public TabAdapterMyProjects(Context context, FragmentManager fm) {
        super(fm);
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter asks for a page only when it has no fragment for it yet, so a new
        // instance is created each time.
        if (position == 0) {
            return new AppSurveysFragment();
        }
        return new WebSurveyFragment();
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return context.getString(position == 0 ? R.string.tab_mobile_surveys : R.string.tab_web_surveys);
    }
}
