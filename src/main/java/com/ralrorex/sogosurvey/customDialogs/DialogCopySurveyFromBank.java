/*
 * Offers two buttons in a full-screen, non-cancellable dialog. One button only closes it; the
 * other closes it and passes the stored SurveyObject back to the hosting activity. The constructor
 * configures the window, and onCreate inflates the layout and binds both buttons.
 */
package com.ralrorex.sogosurvey.customDialogs;

import android.app.Activity;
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

import com.ralrorex.sogosurvey.R;
import com.ralrorex.sogosurvey.drawer.mySurveys.surveyBank.SurveyDetailsActivity;
import com.ralrorex.sogosurvey.drawer.mySurveys.surveyBank.SurveyListActivity;
import com.ralrorex.sogosurvey.objects.SurveyObject;

public class DialogCopySurveyFromBank extends Dialog implements View.OnClickListener {
    public Activity activity;
    private SurveyObject surveyObject;
    public Button btnStayHere, btnGoToMySurveys;

    /**
     * The activity must be a SurveyListActivity or a SurveyDetailsActivity, because onClick casts
     * to one of the two.
     */
    public DialogCopySurveyFromBank(Activity activity, SurveyObject surveyObject) {
        super(activity);
        this.activity = activity;
        this.surveyObject = surveyObject;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back and outside taps are both disabled, so only the two buttons close the dialog.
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
        setContentView(R.layout.dialog_layout_copy_survey_from_bank);

        btnStayHere = (Button) findViewById(R.id.btn_stayHere);
        btnGoToMySurveys = (Button) findViewById(R.id.btn_goToMySurveys);
        btnStayHere.setOnClickListener(this);
        btnGoToMySurveys.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_stayHere:
                dismiss();
                break;

            case R.id.btn_goToMySurveys:
                // Dismissed before the activity is called. A SurveyListActivity gets getSurveyData
                // with true, and any other activity is cast to SurveyDetailsActivity.
                dismiss();
                if (activity instanceof SurveyListActivity) {
                    ((SurveyListActivity) activity).getSurveyData(surveyObject, true);
                } else {
                    ((SurveyDetailsActivity) activity).getSurveyDataForCoppiedSurvey(surveyObject);
                }
                break;

            default:
                break;
        }
    }


}
