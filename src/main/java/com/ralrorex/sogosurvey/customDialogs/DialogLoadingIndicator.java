/*
 * Keeps a single shared progress holder that tracks at most one dialog. showProgress builds a new
 * loading dialog that cannot be cancelled for the given context and remembers it, and hideProgress
 * dismisses it and forgets it. Because callers share the one instance, a hide from anywhere closes
 * the dialog that was shown last.
 */
package com.ralrorex.sogosurvey.customDialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;

import com.ralrorex.sogosurvey.R;

public class DialogLoadingIndicator {

    public Dialog mDialog;
    public static DialogLoadingIndicator mCShowProgress;

    public static DialogLoadingIndicator getInstance() {
        if (mCShowProgress == null) {
            mCShowProgress = new DialogLoadingIndicator();
        }
        return mCShowProgress;
    }

    public void showProgress(Context context) {
        // Replaces the stored reference, so an earlier dialog is no longer tracked.
        mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.loading_indicator);
        mDialog.findViewById(R.id.avi_loading).setVisibility(View.VISIBLE);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
    }

    public boolean isShowing() {
        if (this.mDialog != null) {
            return this.mDialog.isShowing();
        } else {
            return false;
        }
    }

    public void hideProgress() {
        if (mDialog != null) {
            mDialog.dismiss();
            // Cleared so that a repeated hide does nothing and isShowing reports false.
            mDialog = null;
        }
    }
}
