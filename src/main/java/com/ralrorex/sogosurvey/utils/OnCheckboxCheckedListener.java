package com.ralrorex.sogosurvey.utils;

import android.view.View;

/**
 * Reports a list row's checkbox being ticked or cleared by the user.
 */
public interface OnCheckboxCheckedListener {
    void onCheckBoxChecked(View buttonView, int position);

    void onCheckBoxUnChecked(View buttonView, int position);
}
