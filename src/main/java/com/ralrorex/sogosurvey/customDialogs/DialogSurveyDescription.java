/*
 * Displays a caller-supplied description in a full-screen, transparent, top-anchored popup that
 * back presses and outside touches cannot close. The constructor configures the window, onCreate
 * inflates the layout and fills in the text, and only the close icon dismisses it.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrorex.sogosurvey.R;

public class DialogSurveyDescription extends Dialog implements
        View.OnClickListener {

    public TextView tvDescriptionText;
    public ImageView ivClose;
    public Context activity;
    String description;


    public DialogSurveyDescription(Context activity, String description) {
        super(activity);
        this.activity = activity;
        // The text is kept here until onCreate, because the TextView does not exist before the
        // layout is inflated.
        this.description = description;

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // With both cancel paths off, tapping the close icon is the only way this code closes the
        // dialog.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        setCancelable(false);

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setGravity(Gravity.TOP);

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // The window takes the default display's full pixel size, so for example a 720x1280 screen
        // gives a 720 by 1280 dialog window.
        Display display = ((WindowManager) this.activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();

        getWindow().setLayout(width, height);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_survey_description);

        tvDescriptionText= (TextView) findViewById(R.id.tv_surveyDescriptionText);
        ivClose = (ImageView) findViewById(R.id.iv_closeDescription);
        ivClose.setOnClickListener(this);

        // A null description simply leaves the TextView empty.
        tvDescriptionText.setText(description);
    }

    @Override
    public void onClick(View v) {
        // Only the close icon is registered with this listener, so only its id needs a case.
        switch (v.getId()) {
            case R.id.iv_closeDescription:
                dismiss();
                break;
        }
    }
}
