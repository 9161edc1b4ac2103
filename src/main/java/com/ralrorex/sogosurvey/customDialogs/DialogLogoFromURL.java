/*
 * Collects an image address for the survey logo in a title-less dialog. The views are looked up in
 * onCreate, so the buttons only respond once the dialog has been shown. Load passes the trimmed
 * text to the listener set through setOnLoadURLListener and leaves the dialog open. Cancel is the
 * only button that dismisses it directly.
 */
package com.ralrorex.sogosurvey.customDialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.ralrorex.sogosurvey.R;
import com.ralrorex.sogosurvey.utils.OnLoadURLListener;

/**
 * Asks for the address of an image to use as the survey logo. Load hands the entered address to
 * the listener, which checks it and closes the dialog when it accepts it; Cancel closes it.
 */
public class DialogLogoFromURL extends Dialog implements View.OnClickListener {

    private EditText etLogoURL;
    private OnLoadURLListener onLoadURLListener;

    public DialogLogoFromURL(Context context) {
        super(context);
        // requestWindowFeature has to run before any content is set, so it sits in the
        // constructor, ahead of the setContentView in onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_logo_from_url);

        etLogoURL = findViewById(R.id.et_logoURL);
        Button btnLoad = findViewById(R.id.btn_loadLogoURL);
        Button btnCancel = findViewById(R.id.btn_cancelLogoURL);
        btnLoad.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }

    public void setOnLoadURLListener(OnLoadURLListener listener) {
        onLoadURLListener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_loadLogoURL:
                // With no listener set, Load does nothing and the dialog stays open.
                if (onLoadURLListener != null) {
                    // An empty or blank field reaches the listener as "", so any check for a
                    // usable address belongs to the listener.
                    onLoadURLListener.onLoadURL(etLogoURL.getText().toString().trim());
                }
                break;
            case R.id.btn_cancelLogoURL:
                dismiss();
                break;
        }
    }
}
