/*
 * A ViewPager whose swiping can be turned off with setSwipeable while setCurrentItem still changes
 * pages.
 */
package com.ralrorex.sogosurvey.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager whose swiping between pages can be switched off; pages can still be set in code.
 */
public class CustomViewPager extends ViewPager {

    private boolean swipeable = true;

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSwipeable(boolean swipeable) {
        this.swipeable = swipeable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // When not swipeable, returning false lets the children get every touch and the pager
        // never starts a drag.
        return swipeable && super.onInterceptTouchEvent(event);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When not swipeable, the pager does not consume touches, so they pass on to its parent.
        return swipeable && super.onTouchEvent(event);
    }
}
