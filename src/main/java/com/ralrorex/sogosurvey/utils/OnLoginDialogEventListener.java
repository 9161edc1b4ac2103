package com.ralrorex.sogosurvey.utils;

// Buttons of the account-already-exists dialog
public interface OnLoginDialogEventListener {
    void onLoginDialogLoginClick(String action);

    void onLoginDialogCancelClick(String action);
}
