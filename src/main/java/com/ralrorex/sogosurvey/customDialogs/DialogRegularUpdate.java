/*
 * Offers an optional update with two choices. Back and outside taps are disabled, so the user has
 * to press one of the buttons. Update opens the store page for this package and only closes the
 * dialog. Later closes it and asks the hosting SplashActivity to load its next screen.
 */
package com.ralrorex.sogosurvey.customDialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.ralrorex.sogosurvey.R;
import com.ralrorex.sogosurvey.main.SplashActivity;

/**
 * Optional update prompt: Update opens this app's Play Store page, Later goes on into the app.
 */
public class DialogRegularUpdate extends Dialog implements View.OnClickListener {

    /**
     * This has to be a SplashActivity, because Later casts it before calling loadNextActivity. Any
     * other Context throws ClassCastException on that tap.
     */
    public Context activity;
    public Button btnUpdate, btnLater;
    public TextView tvHeader, tvSubText;
    String message;

    public DialogRegularUpdate(Context activity, String message) {
        super(activity);
        this.activity = activity;
        this.message = message;

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);
        // Together with setCanceledOnTouchOutside(false), this means the dialog ends only through
        // Update or Later.
        setCancelable(false);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The layout draws its own full-screen backdrop
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_regular_update);
        btnUpdate = findViewById(R.id.btn_update);
        btnLater = findViewById(R.id.btn_later);
        tvHeader = findViewById(R.id.tv_regular_update_header);
        tvSubText = findViewById(R.id.tv_regular_update_sub_text);

        btnUpdate.setOnClickListener(this);
        btnLater.setOnClickListener(this);
        tvHeader.setText(activity.getString(R.string.dialog_header_update_available));
        // The header is fixed from resources; the body is whatever message the caller passed in.
        tvSubText.setText(message);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_update:
                // The address is built from getPackageName, so it points at this app's own
                // listing. On this path loadNextActivity is not called; the dialog closes and the
                // splash screen does not move on by itself.
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + activity.getPackageName())));
                dismiss();
                break;
            case R.id.btn_later:
                // dismiss runs before loadNextActivity, so the dialog is closed before the splash
                // hands over to the next screen.
                dismiss();
                ((SplashActivity) activity).loadNextActivity();
                break;
            default:
                break;
        }
    }
}
