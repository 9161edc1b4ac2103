package com.ralrorex.sogosurvey.interfaces;

import android.view.View;

/**
 * Row menu actions of the question list that place something relative to the row at position.
 */
public interface OnPageBreakClickListener {
    void onPageBreakClicked(View v, int position);

    void onAddQuestionAboveClicked(View v, int position);

    void onAddQuestionBelowClicked(View v, int position);
}
