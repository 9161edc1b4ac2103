/*
 * Holds a divider row's text view for the gesture-enabled question list and keeps that row fixed,
 * since it can neither be dragged nor swiped.
 */
package com.ralrorex.sogosurvey.drawer.mySurveys.surveySettings;

import android.view.View;
import android.widget.TextView;

import com.ralrorex.sogosurvey.R;
import com.thesurix.gesturerecycler.GestureViewHolder;

public class QuestionDividerViewHolder extends GestureViewHolder {

    protected TextView tvDividerText;

    public QuestionDividerViewHolder(View view) {
        super(view);
        tvDividerText = (TextView) view.findViewById(R.id.divider_text);
    }

    @Override
    public boolean canDrag() {
        return false;
    }

    @Override
    public boolean canSwipe() {
        return false;
    }
}
