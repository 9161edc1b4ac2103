package com.ralrorex.sogosurvey.utils;

// Buttons of the blocked-account dialog
public interface OnBlockedDialogEventListener {
    void onBlockedDialogLogoutClick(String action);

    void onBlockedDialogCancelClick(String action);
}
