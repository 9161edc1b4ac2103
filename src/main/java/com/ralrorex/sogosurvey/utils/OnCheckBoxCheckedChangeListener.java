package com.ralrorex.sogosurvey.utils;

import android.view.View;

/**
 * Receives the new state of a row's checkbox, with the row's position.
 */
public interface OnCheckBoxCheckedChangeListener {
    void onCheckedChanged(View view, int position, boolean isChecked);
}
