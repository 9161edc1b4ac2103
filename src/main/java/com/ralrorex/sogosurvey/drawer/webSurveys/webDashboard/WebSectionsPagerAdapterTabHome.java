/*
 * Feeds a ViewPager two fragments and their tab titles from string resources. getItem and
 * getPageTitle both branch on position 0, so they must change together with getCount.
 */
package com.ralrorex.sogosurvey.drawer.webSurveys.webDashboard;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.ralrorex.sogosurvey.R;
import com.ralrorex.sogosurvey.drawer.webSurveys.webTabs.AnalyzeWebSurveyFragment;
import com.ralrorex.sogosurvey.drawer.webSurveys.webTabs.PreviewWebSurveyFragment;

/**
 * Pages of one web survey: 0 its preview, 1 its analysis.
 */
public class WebSectionsPagerAdapterTabHome extends FragmentPagerAdapter {

    /**
     * Used only to resolve the page titles.
     */
    private Context context;

    public WebSectionsPagerAdapterTabHome(Context context, FragmentManager fm) {
        super(fm);
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        // Any position other than 0 gives the analysis page. FragmentPagerAdapter calls getItem
        // only when it holds no fragment for a page, then reuses that fragment.
        if (position == 0) {
            return new PreviewWebSurveyFragment();
        }
        return new AnalyzeWebSurveyFragment();
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return context.getString(position == 0 ? R.string.action_preview : R.string.action_analyze);
    }
}
