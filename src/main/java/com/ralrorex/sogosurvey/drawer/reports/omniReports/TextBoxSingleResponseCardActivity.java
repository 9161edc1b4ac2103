/*
 * Shows one participant's response on its own screen, in one of two modes chosen by the
 * isDemographics extra. In textbox mode a single answer object fills a fixed participant-ID label
 * and an answer field. In demographics mode a list of answers is turned into rows built at
 * runtime, each pairing a bold question label with its answer. onCreate reads the extras first,
 * then init finds the views and sets the toolbar title, and only then is the display method for
 * the mode called, since both methods write to views that init looks up.
 */
package com.ralrorex.sogosurvey.drawer.reports.omniReports;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.ralrorex.sogosurvey.R;
import com.ralrorex.sogosurvey.objects.ReportsAnswerObject;
import com.ralrorex.sogosurvey.objects.ReportsQuestionObject;
import com.ralrorex.sogosurvey.objects.SurveyObject;
import com.ralrorex.sogosurvey.utils.Utils;

import java.util.ArrayList;

public class TextBoxSingleResponseCardActivity extends AppCompatActivity {

    private RelativeLayout rlRootLayout;
    private Toolbar toolbar;
    private TextView tvToolbarTitle;
    private LinearLayout llDynamicDisplayResponse;
    private TextView tvParticipantID, tvParticipantAnsText;
    private ReportsAnswerObject objTextBoxAnswers;
    SurveyObject surveyObject;
    ReportsQuestionObject reportsQuestionObject;
    private boolean isFromDemographics;
    private ArrayList<ReportsAnswerObject> listDemographicAnsObj;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_box_single_card);

        Bundle intentBundle = getIntent().getExtras();
        if (intentBundle != null) {
            // A missing flag reads as false, so the textbox path is taken. The adapter above
            // always sends false.
            isFromDemographics = intentBundle.getBoolean("isDemographics");
            surveyObject = (SurveyObject) intentBundle.getSerializable("SurveyObject");
            reportsQuestionObject = (ReportsQuestionObject) intentBundle.getSerializable("ReportsQuestionObject");
            if (isFromDemographics) {
                // Only the extra for the chosen mode is read, and the other answer field stays
                // null.
                listDemographicAnsObj = (ArrayList<ReportsAnswerObject>) intentBundle.getSerializable("DemographicsAnswerObjectList");
            } else {
                objTextBoxAnswers = (ReportsAnswerObject) intentBundle.getSerializable("TextBoxAnswerObject");
            }
        }
        init();

        // Without extras this goes to the textbox path with a null answer, and the screen shows
        // only the toolbar.
        if (isFromDemographics) {
            displayDemographicParticipantResponse();
        } else {
            displayTextBoxParticipantResponse();
        }
    }

    private void init() {
        rlRootLayout = (RelativeLayout) findViewById(R.id.rl_rootLayoutReports);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        tvToolbarTitle = (TextView) toolbar.findViewById(R.id.tv_toolbar);
        llDynamicDisplayResponse = (LinearLayout) findViewById(R.id.ll_displayResponse);
        tvParticipantID = (TextView) findViewById(R.id.tv_participantID);
        tvParticipantAnsText = (TextView) findViewById(R.id.tv_participantAnsText);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // The toolbar shows the question text, or the app name when there is no question or its
        // text is empty.
        if (reportsQuestionObject != null && !Utils.isEmpty(reportsQuestionObject.getQuesText())) {
            tvToolbarTitle.setText(reportsQuestionObject.getQuesText());
        } else {
            tvToolbarTitle.setText(getString(R.string.app_name));
        }
    }

    private void displayTextBoxParticipantResponse() {
        // When no answer object arrived, the participant views keep whatever the layout sets.
        if (objTextBoxAnswers != null) {
            String participantID = getResources().getString(R.string.textbox_participant_id) + " " + objTextBoxAnswers.getTextBoxResponseSerialNo();
            String ansText = objTextBoxAnswers.getTextBoxAnsText();
            tvParticipantID.setText(participantID);
            tvParticipantAnsText.setText(ansText);
        }
    }

    private void displayDemographicParticipantResponse() {
        // Clears earlier rows so calling this again doesn't add the same rows twice.
        llDynamicDisplayResponse.removeAllViews();

        // Width 0 with weight 1 makes the question and the answer split each row's width equally.
        // One params object is shared by every view built here.
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        param.weight = 1.0f;
        // Each answer gets one row: its qtext on the left and its AnswerText on the right.
        for (int index = 0; index < listDemographicAnsObj.size(); index++) {

            // A new LinearLayout lays its children out side by side by default, which gives the
            // two columns.
            LinearLayout innerLayout = new LinearLayout(TextBoxSingleResponseCardActivity.this);

            TextView textView = new TextView(TextBoxSingleResponseCardActivity.this);
            textView.setId(index);
            textView.setText(listDemographicAnsObj.get(index).getTextBoxQuesText());
            textView.setTextColor(ContextCompat.getColor(TextBoxSingleResponseCardActivity.this, R.color.drawerCharcoalGray));
            textView.setTextSize(14);
            textView.setTypeface(textView.getTypeface(), Typeface.BOLD); /* Set Text BOLD */
            // Padding is given in pixels, and the text size above in scaled pixels.
            textView.setPadding(25, 25, 25, 25);
            textView.setLayoutParams(param);

            TextView textViewAns = new TextView(TextBoxSingleResponseCardActivity.this);
            textViewAns.setId(index);
            textViewAns.setText(listDemographicAnsObj.get(index).getTextBoxAnsText());
            textViewAns.setTextSize(14);
            textViewAns.setTextColor(ContextCompat.getColor(TextBoxSingleResponseCardActivity.this, R.color.drawerBlackText));
            textViewAns.setPadding(25, 25, 25, 25);
            textViewAns.setLayoutParams(param);

            innerLayout.addView(textView);
            innerLayout.addView(textViewAns);
            // Rows are added in list order, so the server's order is kept.
            llDynamicDisplayResponse.addView(innerLayout);
        }
    }

    /* Handles the toolbar home (back) button */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar up arrow goes through onBackPressed, so both ways back return the same
        // result.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Always reports RESULT_OK with an empty intent and then closes the screen.
        setResult(RESULT_OK, new Intent());
        finish();
    }
}
