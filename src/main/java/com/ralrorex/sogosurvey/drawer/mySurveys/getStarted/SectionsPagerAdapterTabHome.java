package com.ralrorex.sogosurvey.drawer.mySurveys.getStarted;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.ralrorex.sogosurvey.R;
import com.ralrorex.sogosurvey.drawer.mySurveys.tabAnalyze.AnalyzeSurveryFragment;
import com.ralrorex.sogosurvey.drawer.mySurveys.tabCreate.CreateSurveyFragment;
import com.ralrorex.sogosurvey.drawer.mySurveys.tabCustomize.CustomizeSurveyFragment;

/**
 * The three pages of the survey editor, in the order AppSurveyTabHomeActivity relies on: 0 create,
 * 1 customize and preview, 2 analyze. FragmentPagerAdapter keeps each page's fragment in the
 * fragment manager, so instantiateItem hands back the fragment already built for a page.
 */
public class SectionsPagerAdapterTabHome extends FragmentPagerAdapter {
    private final Context context;

    public SectionsPagerAdapterTabHome(Context context, FragmentManager fm) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.context = context;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new CreateSurveyFragment();
            case 1:
                // Opened from the get-started flow, so the preview keeps only a small top margin.
                CustomizeSurveyFragment customizeSurveyFragment = new CustomizeSurveyFragment();
                Bundle args = new Bundle();
                args.putString("FromGetStarted", "FromGetStarted");
                customizeSurveyFragment.setArguments(args);
                return customizeSurveyFragment;
            default:
                return new AnalyzeSurveryFragment();
        }
    }

    @Override
    public int getCount() {
        return 3;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return context.getString(R.string.tab_create);
            case 1:
                return context.getString(R.string.tab_customize);
            default:
                return context.getString(R.string.tab_analyze);
        }
    }
}
