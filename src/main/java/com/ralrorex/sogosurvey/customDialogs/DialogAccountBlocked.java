/*
 * A full-screen, non-cancellable notice with a header, a message and two buttons. Each button
 * reports a fixed string to an OnBlockedDialogEventListener and then closes the dialog. The
 * constructor only configures the window and stores the texts. The layout is inflated and the
 * views bound in onCreate, which runs when the dialog is first shown, so the view fields are null
 * before that.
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
import com.ralrorex.sogosurvey.utils.OnBlockedDialogEventListener;

public class DialogAccountBlocked extends Dialog implements View.OnClickListener {
    public Context activity;
    private OnBlockedDialogEventListener onDialogEventListener;
    public LinearLayout llOk,llCancel;
    public TextView tvHeader,tvSubText,tvLogout;
    public String header,msg;



    /**
     * header and msg reach the views only in onCreate, so changing these fields after the first
     * show has no effect on screen.
     */
    public DialogAccountBlocked(Context activity, OnBlockedDialogEventListener onDialogEventListener,String header,String msg) {
        super(activity);
        this.activity = activity;
        this.onDialogEventListener = onDialogEventListener;
        this.header=header;
        this.msg=msg;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Neither back nor an outside tap closes it; only the two buttons do.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        setCancelable(false);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setGravity(Gravity.TOP);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        Display display = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        getWindow().setLayout(width, height);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_account_blocked_cases);

        llOk = (LinearLayout) findViewById(R.id.ll_logout);
        llCancel = (LinearLayout) findViewById(R.id.ll_cancel);
        tvHeader = (TextView) findViewById(R.id.tv_accountblocked_header);
        tvSubText = (TextView) findViewById(R.id.tv_accountblocked_text);
        tvLogout = (TextView) findViewById(R.id.tv_logout);
        llOk.setOnClickListener(this);
        llCancel.setOnClickListener(this);
        // The ll_logout button's label is set to "OK" here, whatever the layout says, yet it still
        // reports a logout click.
        tvLogout.setText("OK");
        tvHeader.setText(header);
        tvSubText.setText(msg);


    }

    @Override
    public void onClick(View v) {
        // The listener is called before dismiss and must be non-null, or a click throws.
        switch (v.getId()) {
            case R.id.ll_logout:
                onDialogEventListener.onBlockedDialogLogoutClick("logoutClick");
                dismiss();
                break;
            case R.id.ll_cancel:
                onDialogEventListener.onBlockedDialogCancelClick("CancelClicked");
                dismiss();
                break;
            default:
                break;
        }
    }


}
