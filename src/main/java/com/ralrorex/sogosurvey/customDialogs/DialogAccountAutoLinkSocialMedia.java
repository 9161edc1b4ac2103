/*
 * Shows a title-less, non-cancelable dialog pinned to the top of the screen, with a transparent,
 * undimmed background and a window sized to the default display. The constructor stores the
 * listener and texts and sets up the window; onCreate inflates the layout, fills in the header and
 * message, and wires up both buttons. Each click reports a fixed string to the listener and then
 * closes the dialog.
 */
package com.ralrorex.sogosurvey.customDialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrorex.sogosurvey.R;
import com.ralrorex.sogosurvey.interfaces.OnAutoLinkSocialMediaDialogEventListener;

public class DialogAccountAutoLinkSocialMedia extends Dialog implements View.OnClickListener {

    public Context activity;

    private OnAutoLinkSocialMediaDialogEventListener onDialogEventListener;
    public LinearLayout llCancel, llOk;
    public TextView tvHeader, tvSubText, tvLogout;
    public String header, msg;

    public DialogAccountAutoLinkSocialMedia(Context activity, OnAutoLinkSocialMediaDialogEventListener onDialogEventListener, String header, String msg) {
        super(activity);
        this.activity = activity;
        this.onDialogEventListener = onDialogEventListener;
        this.header = header;
        this.msg = msg;
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Neither outside taps nor the back key close it, so the dialog ends only through one of
        // its two buttons.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        setCancelable(false);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setGravity(Gravity.TOP);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        WindowManager wm = (WindowManager) this.activity.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        // These are display sizes in pixels, and passing both to setLayout makes the window span
        // the whole default display.
        int width = display.getWidth();
        int height = display.getHeight();

        getWindow().setLayout(width, height);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The feature is requested again before setContentView, because window features must be
        // set before content is added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_account_blocked_cases);
        llOk = (LinearLayout) findViewById(R.id.ll_logout);
        llCancel = (LinearLayout) findViewById(R.id.ll_cancel);
        tvHeader = (TextView) findViewById(R.id.tv_accountblocked_header);
        tvSubText = (TextView) findViewById(R.id.tv_accountblocked_text);
        tvLogout = (TextView) findViewById(R.id.tv_logout);
        llOk.setOnClickListener(this);
        llCancel.setOnClickListener(this);
        // The confirm button's text is overwritten to OK, whatever the layout holds.
        tvLogout.setText("OK");
        tvHeader.setText(header);
        tvSubText.setText(msg);
    }

    @Override
    public void onClick(View v) {
        // The listener runs before dismiss, and a null listener would throw here; clicks on any
        // other view fall through unhandled.
        switch (v.getId()) {
            case R.id.ll_logout:
                onDialogEventListener.onAutoLinkSocMediaDialogClick("logoutClick");
                dismiss();
                break;
            case R.id.ll_cancel:
                onDialogEventListener.onAutoLinkSocMediaDialogCancelClick("CancelClicked");
                dismiss();
                break;
        }

    }
}
