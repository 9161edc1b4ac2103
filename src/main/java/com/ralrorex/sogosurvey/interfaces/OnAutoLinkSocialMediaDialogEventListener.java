/*
 * Callbacks that report a dialog's confirm or cancel press with a string.
 */
package com.ralrorex.sogosurvey.interfaces;

public interface OnAutoLinkSocialMediaDialogEventListener {
    public void onAutoLinkSocMediaDialogCancelClick(String value);

    public void onAutoLinkSocMediaDialogClick(String value);
}
