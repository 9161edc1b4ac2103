package com.ralrorex.sogosurvey.utils;

import androidx.viewpager.widget.ViewPager;

/**
 * A view that shows which page of a ViewPager is current and passes the pager's page events on.
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {
    void setViewPager(ViewPager view);

    void setCurrentItem(int item);

    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);
}
