/*
 * Holds a section header row's title and its divider view, and returns false from both gesture
 * checks so the header stays in place during drag and swipe.
 */
package com.ralrorex.sogosurvey.drawer.mySurveys.surveySettings;

import android.view.View;
import android.widget.TextView;

import com.ralrorex.sogosurvey.R;
import com.thesurix.gesturerecycler.GestureViewHolder;

public class QuestionHeaderViewHolder extends GestureViewHolder {
    TextView tvHeaderText;
    View viewDivider;

    public QuestionHeaderViewHolder(View view) {
        super(view);
        tvHeaderText = itemView.findViewById(R.id.tv_headerText);
        viewDivider  = itemView.findViewById(R.id.view_divider);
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
