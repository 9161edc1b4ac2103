/*
 * Shows a full-screen, non-cancelable notice by reusing the dialog_force_update layout. onCreate
 * replaces its header and body text with the responses-reached strings, and the OK button is the
 * only way to close it because back presses and outside touches are disabled.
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
import android.widget.Button;
import android.widget.TextView;

import com.ralrorex.sogosurvey.R;

public class DialogResponseReached extends Dialog implements View.OnClickListener{

    public Context activity;
    public Button btnOk;
    public TextView tvSubText, tvHeader;


    /**
     * The window is configured before show(): no title, transparent background, top gravity, no
     * dimming, and sized to the default display's pixel dimensions.
     */
    public DialogResponseReached(Context context)
    {
        super(context);
        activity=context;


        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        setCancelable(false);

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setGravity(Gravity.TOP);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        Display display = ((WindowManager) activity.getSystemService(activity.WINDOW_SERVICE)).getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        getWindow().setLayout(width, height);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_force_update);

        btnOk=(Button)findViewById(R.id.btn_Ok_force_update);
        tvHeader=(TextView)findViewById(R.id.tv_response_force_update_header);
        tvSubText=(TextView) findViewById(R.id.tv_response_force_update_sub_text);

        btnOk.setOnClickListener(this);

        // The text is set in onCreate because the views exist only after setContentView. Doing so
        // overwrites whatever text the shared layout defines.
        tvHeader.setText(activity.getResources().getString(R.string.dialog_responses_reached_header));
        tvSubText.setText(activity.getResources().getString(R.string.dialog_responses_reached));
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            // OK is the only handled click, and it just dismisses the dialog.
            case R.id.btn_Ok_force_update:

                dismiss();
                break;
        }
    }
}
