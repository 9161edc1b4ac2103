/*
 * Shows a full-screen, top-anchored message popup that back presses and outside touches cannot
 * close. Its header comes from a string resource and its body from the caller's message. The
 * signupVia value decides which single login button, if any, is made visible. The constructor sets
 * up the window, and onCreate inflates the layout and wires the views, so the view fields stay
 * null until the dialog is first shown. Each wired click reports a tag to the
 * OnLoginDialogEventListener and then dismisses the dialog.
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
import com.ralrorex.sogosurvey.utils.OnLoginDialogEventListener;

public class DialogSignUpAccountAlreadyExist extends Dialog implements
        View.OnClickListener {

    /**
     * Receives the outcome of every wired click, and onClick calls it without a null check, so
     * callers must pass a non-null listener.
     */
    private OnLoginDialogEventListener onDialogEventListener;

    public LinearLayout llOk, llCancel;
    public TextView tvHeader,tvSubText, tv_signup_via_Google, tv_signup_via_facebook,tv_Nav_Login_Btn;
    public TextView tv_signup_via_email;
    public Context activity;
    /**
     * signupVia is read with equalsIgnoreCase in onCreate, so it must be non-null. message is
     * shown as the body text exactly as given.
     */
    public String signupVia,message;

    public DialogSignUpAccountAlreadyExist(Context activity, OnLoginDialogEventListener onDialogEventListener, String signupVia, String message) {

        super(activity);
        this.activity = activity;
        this.onDialogEventListener = onDialogEventListener;
        this.signupVia = signupVia;
        this.message = message;

        // Window setup runs here, before show, so the flags and size are in place when onCreate
        // inflates the content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        setCancelable(false);

        // A transparent window background and a cleared FLAG_DIM_BEHIND mean that only the
        // layout's own views are drawn and the screen behind is not darkened.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setGravity(Gravity.TOP);

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // The window is sized to the default display's pixel width and height, so on a 1080x1920
        // display the dialog window is 1080 by 1920.
        Display display = ((WindowManager) this.activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();

        getWindow().setLayout(width, height);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialoglogin_generalmessagepop);

        llOk = (LinearLayout) findViewById(R.id.ll_ok);
        llCancel = (LinearLayout) findViewById(R.id.ll_cancel);

        tvHeader = (TextView) findViewById(R.id.tv_login_pop_header);
        tvSubText = (TextView) findViewById(R.id.tv_login_pop_text);

        // Cancel is always wired. The login buttons below are only wired in the branch that
        // reveals them.
        llCancel.setOnClickListener(this);

        tvHeader.setText(activity.getResources().getString(R.string.link_survey_text_header_please_wait));
        tvSubText.setText(message);

        // At most one branch runs, and matching ignores case, so "na" or "Na" reveals the
        // navigation login button. Any other value leaves all three buttons without visibility
        // changes or listeners from this code.
        if (signupVia.equalsIgnoreCase("Google")) {
            tv_signup_via_Google = (TextView) findViewById(R.id.btn_googleLogin);
            tv_signup_via_Google.setVisibility(View.VISIBLE);
            tv_signup_via_Google.setOnClickListener(this);
        } else if (signupVia.equalsIgnoreCase("Facebook")) {
            tv_signup_via_facebook = (TextView) findViewById(R.id.btn_fbLogin);
            tv_signup_via_facebook.setVisibility(View.VISIBLE);
            tv_signup_via_facebook.setOnClickListener(this);
        }else if (signupVia.equalsIgnoreCase("NA")) {
            tv_Nav_Login_Btn = (TextView) findViewById(R.id.btn_nav_Login);
            tv_Nav_Login_Btn.setVisibility(View.VISIBLE);
            tv_Nav_Login_Btn.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Every login-button case sends the same "loginClick" tag, so the listener cannot tell
        // which button was pressed. Cancel sends "CancelClicked". The listener is always called
        // before dismiss.
        switch (v.getId()) {
            case R.id.btn_googleLogin:
                onDialogEventListener.onLoginDialogLoginClick("loginClick");
                dismiss();
                break;
            case R.id.btn_fbLogin:
                onDialogEventListener.onLoginDialogLoginClick("loginClick");
                dismiss();
                break;
            case R.id.btn_emailLogin:
                onDialogEventListener.onLoginDialogLoginClick("loginClick");
                dismiss();
                break;
            case R.id.ll_cancel:
                onDialogEventListener.onLoginDialogCancelClick("CancelClicked");
                dismiss();
                break;
            case R.id.btn_nav_Login:
                onDialogEventListener.onLoginDialogLoginClick("loginClick");
                dismiss();
                break;
        }
    }
}
