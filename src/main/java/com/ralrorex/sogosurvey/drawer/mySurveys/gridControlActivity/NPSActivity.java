/*
 * Lets the user create, edit or delete one eleven-point rating question (0 to 10) whose two end
 * points carry text labels, and syncs the change with the server. onCreate reads the intent
 * extras, builds the views, sets the default title and wires the buttons; if an existing question
 * was passed, it fills the form from it. Saving builds a new QuestionObject and writes it into the
 * shared Application.mySurveyQuestionList before the network call, and the response status decides
 * whether that change stays or is undone. The activity then finishes with RESULT_OK or
 * RESULT_CANCELED. Deleting removes the entry at the passed position and renumbers every remaining
 * question.
 */
package com.ralrorex.sogosurvey.drawer.mySurveys.gridControlActivity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ralrorex.sogosurvey.R;
import com.ralrorex.sogosurvey.customDialogs.CustomDialog;
import com.ralrorex.sogosurvey.customDialogs.DialogLoadingIndicator;
import com.ralrorex.sogosurvey.objects.OptionObject;
import com.ralrorex.sogosurvey.objects.PageBreakObject;
import com.ralrorex.sogosurvey.objects.QuestionObject;
import com.ralrorex.sogosurvey.service.retrofit.RetroClient;
import com.ralrorex.sogosurvey.utils.Application;
import com.ralrorex.sogosurvey.utils.ConstantValues;
import com.ralrorex.sogosurvey.utils.InternetConnection;
import com.ralrorex.sogosurvey.utils.Utils;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

    /**
     * Whether objQuesNps is null decides create mode or edit mode in nearly every method below,
     * and the shared Application.mySurveyObject and Application.mySurveyQuestionList are read and
     * changed in place.
     */
    public class NPSActivity extends AppCompatActivity {
        EditText etCreateNPSText;
        TextView tvCreateNPSTitle,tvSave;
        ImageView ivSetting,ivDeleteNps;
        LinearLayout llMandatoryLayout;
        ToggleButton tbQuesMandatory;
        SharedPreferences prefs;
        /**
         * Index in Application.mySurveyQuestionList of the question passed in; List.set uses it
         * when an edit is saved and List.remove uses it when a delete succeeds, so it must still
         * point at that entry.
         */
        int position;
        /**
         * Number supplied by the caller; getQuestionCount shows qNoTitle + 1 as the default
         * question number.
         */
        int qNoTitle;
        /**
         * The default of 1 is always replaced in getQuestionCount, which runs from onCreate.
         */
        int questionCount = 1;
        /**
         * Response count parsed in init; any value above zero hides the delete and settings icons
         * and blocks deletion.
         */
        int respCount = 0;
        /**
         * String form of questionCount, used as the QuesNo of a newly created question.
         */
        String questionId;
        /**
         * Existing question passed under the extra key "RS"; null means a new question is being
         * created.
         */
        QuestionObject objQuesNps;
        private Toolbar toolbar;
        private TextView tvToolbarTitle;
        private RelativeLayout rlRootLayout;
        /**
         * Placement details from the caller; may be null, in which case no page number or position
         * fields are set or sent.
         */
        PageBreakObject pageBreakObject;

        /**
         * Receives the nine labels 1 to 9 that init creates at run time.
         */
        LinearLayout oneToNineLayout;
        EditText etNotLikely;
        EditText etExtremelyLikely;

        DialogLoadingIndicator progressIndicator;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_question_nps);
            // Stores this screen's tag in the shared Application field appBackgroundFrom.
            Application.appBackgroundFrom = "NSPFragment";

            Bundle bundle = getIntent().getExtras();
            // Without extras, every field keeps its default: position 0, qNoTitle 0 and objQuesNps
            // null, so the screen opens in create mode titled "Question 1".
            if(bundle!= null){
                position = bundle.getInt("position");
                qNoTitle = bundle.getInt("QNoTitle");
                objQuesNps = (QuestionObject)bundle.getSerializable("RS");
                pageBreakObject = (PageBreakObject)bundle.getSerializable("PageBreakObject");
            }

            // The order matters: init assigns tvToolbarTitle and the other views that
            // getQuestionCount and clickEvents use. setExistingNPSData runs last so that the
            // stored title replaces the default one.
            init();
            getQuestionCount();
            clickEvents();

            if(objQuesNps!=null){
                setExistingNPSData();
            }
        }

        private void init(){
            // AccessToken and MainCorpNo are read from these preferences when request bodies are
            // built; a missing key is sent as "NotFound".
            prefs = getSharedPreferences("SPConfiguration", MODE_PRIVATE);

            progressIndicator = DialogLoadingIndicator.getInstance();

            toolbar = (Toolbar) findViewById(R.id.toolbar);
            tvToolbarTitle = toolbar.findViewById(R.id.tv_toolbar);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);

            // Uses the survey name as the toolbar title when it is non-null and not empty;
            // otherwise it uses the app name.
            if(Application.mySurveyObject.getSurveyName()!= null && !Utils.isEmpty(Application.mySurveyObject.getSurveyName())){
                setActionBarTitle(""+Application.mySurveyObject.getSurveyName());
            }
            else {
                setActionBarTitle(getString(R.string.app_name));
            }

            // Integer.parseInt throws NumberFormatException on a null or non-numeric count, and
            // nothing in onCreate catches it.
            respCount = Integer.parseInt(Application.mySurveyObject.getSurveyResponseCount());
            rlRootLayout = (RelativeLayout)findViewById(R.id.rl_rootCreateNPSLayout);

            oneToNineLayout = (LinearLayout)findViewById(R.id.oneToNineLayout);
            etCreateNPSText = (EditText)findViewById(R.id.et_createNPSText);
            etNotLikely = (EditText)findViewById(R.id.et_not_likely);
            etExtremelyLikely = (EditText)findViewById(R.id.et_extremely_likely);
            ivSetting = (ImageView)findViewById(R.id.iv_setting);
            ivDeleteNps = (ImageView)findViewById(R.id.iv_deleteNps);
            tvSave = (TextView)findViewById(R.id.tv_saveNps);
            tbQuesMandatory = (ToggleButton)findViewById(R.id.tb_mandatoryTextbox);
            llMandatoryLayout = (LinearLayout)findViewById(R.id.ll_mandatoryLayout);

            tbQuesMandatory = (ToggleButton) findViewById(R.id.tb_mandatoryTextbox);

            // Caps how many characters the question text and the two end labels can hold, using
            // the limits in ConstantValues.
            Utils.setCharLimit(etCreateNPSText,ConstantValues.QUES_CHAR_LIMIT);
            Utils.setCharLimit(etNotLikely,ConstantValues.NPS_CHAR_LIMIT);
            Utils.setCharLimit(etExtremelyLikely,ConstantValues.NPS_CHAR_LIMIT);

            // Once a survey has responses, both icons are hidden, so the mandatory panel can no
            // longer be opened from this screen.
            if(respCount>0){
                ivDeleteNps.setVisibility(View.GONE);
                ivSetting.setVisibility(View.GONE);
            }
            else {
                ivDeleteNps.setVisibility(View.VISIBLE);
                ivSetting.setVisibility(View.VISIBLE);
            }

            int dpValue = 10; // margin in dips
            // Converts 10 dp to pixels for the current screen density; for example, a density of
            // 2.0 gives a margin of 20 px.
            int marginInDp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, getResources().getDisplayMetrics());

            // Adds the labels 1 through 9 for the points between the two labelled ends; each label
            // gets only a top margin and wraps its text.
            for (int i = 1; i <= 9; i++) {
                TextView textView = new TextView(NPSActivity.this);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,  // width
                        LinearLayout.LayoutParams.WRAP_CONTENT   // height
                );
                params.setMargins(0, marginInDp, 0, 0);  // (left, top, right, bottom)
                textView.setLayoutParams(params);

                String text = String.valueOf(i);
                textView.setText(text);
                textView.setTextColor(getResources().getColor(R.color.title_color));

                oneToNineLayout.addView(textView);
            }
        }
        
        /**
         * Needs an option list of at least eleven entries, because indexes 0 and 10 are read
         * directly; a shorter list throws IndexOutOfBoundsException.
         */
        private void setExistingNPSData(){
            tvToolbarTitle.setText(objQuesNps.getQuesTitle());

            // Converts each two-character sequence of a backslash followed by n in the stored text
            // into a real line break, so a stored "Rate us\nplease" shows on two lines.
            etCreateNPSText.setText(objQuesNps.getQuesText().replace("\\n", System.getProperty("line.separator")));
            etCreateNPSText.setRawInputType(InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);

            // Index 0 holds the low-end label and index 10 the high-end label, matching the order
            // in which saveNPSData builds the eleven options.
            etNotLikely.setText(objQuesNps.getQuestAnswerOptions().get(0).getOptionText());
            etExtremelyLikely.setText(objQuesNps.getQuestAnswerOptions().get(10).getOptionText());
            tbQuesMandatory.setChecked(objQuesNps.getQuestIsMandatory());
        }

        void clickEvents(){
            // The posted runnable runs after onCreate returns, so setExistingNPSData has already
            // filled the field by then. In edit mode this places the cursor after the existing
            // text rather than at position 0.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    Utils.setFocusableView(etCreateNPSText, NPSActivity.this);
                    etCreateNPSText.setSelection(etCreateNPSText.getText().length()); // move cursor to end.
                }
            }, 200);

            tvSave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The save path starts only when a connection is found; otherwise an
                    // indefinite snackbar appears, and its RETRY action has an empty handler.
                    if (InternetConnection.checkConnection(NPSActivity.this)) {
                        saveNPSData();
                    }
                    else{
                        // error msg
                        Snackbar snackbar = Snackbar
                                .make(rlRootLayout, getResources().getString(R.string.no_internet), Snackbar.LENGTH_INDEFINITE)
                                .setAction("RETRY", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                    }
                                });

                        snackbar.setActionTextColor(getResources().getColor(R.color.colorSnackbarButtonText));
                        snackbar.show();
                    }
                }
            });

            ivSetting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hides the keyboard first; the panel toggles 200 ms after the hide request.
                    View view = NPSActivity.this.getCurrentFocus();
                    if (view != null) {
                        // hide virtual keypad.
                        InputMethodManager imm = (InputMethodManager) getSystemService(NPSActivity.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }

                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            // Each click flips the mandatory panel between shown and hidden and
                            // swaps the icon to match.
                            if(llMandatoryLayout.getVisibility()==View.VISIBLE){
                                llMandatoryLayout.setVisibility(View.GONE);
                                ivSetting.setImageResource(R.mipmap.ic_questionsettings_unselected);
                            }
                            else {
                                llMandatoryLayout.setVisibility(View.VISIBLE);
                                ivSetting.setImageResource(R.mipmap.ic_setting_selected);
                            }
                        }
                    }, 200);
                }
            });
            
            ivDeleteNps.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Checks respCount again even though init hides this icon when respCount is
                    // above zero.
                    if(respCount>0) {
                        showSnackbarErrorMsg(getResources().getString(R.string.resp_received_cannot_delete_ques));
                    }
                    else {
                        discardmsg();
                    }
                }
            });
        }

        /**
         * Confirms a delete. In create mode nothing exists on the server, so confirming only
         * finishes with RESULT_CANCELED; in edit mode it starts the server delete.
         */
        public void discardmsg() {
            // hide virtual keypad.
            Utils.hideKeyboardGeneral(this);

            final CustomDialog mDialogMessage = new CustomDialog(this,"Discard Progress?", CustomDialog.Type.SPLASH_POP, R.layout.custom_dialog);
            mDialogMessage.createDialog();

            // Dim the background behind the dialog.
                Window window = mDialogMessage.getWindow();
                WindowManager.LayoutParams wLayoutParams = window.getAttributes();
                wLayoutParams.gravity = Gravity.CENTER_VERTICAL;
                wLayoutParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                wLayoutParams.dimAmount = 1.0f;
                window.setAttributes(wLayoutParams);

            // Back can cancel the dialog, but a touch outside it cannot.
            mDialogMessage.setCanceledOnTouchOutside(false);
            mDialogMessage.setCancelable(true);
            mDialogMessage.setTitleText("Delete Question?", Color.rgb(0, 0, 0));
            mDialogMessage.setSubtext("Your question will be deleted.");
            mDialogMessage.getWindow().setDimAmount((float) 0.6);
            mDialogMessage.setOKTextWithoutColor("Delete");
            mDialogMessage.setCancelTextWithoutColor("Cancel");
            // OK_tab and ok_text run the same handler, so a tap on either the tab or its text
            // confirms.
            mDialogMessage.findViewById(R.id.OK_tab).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if(objQuesNps!=null){
                        deleteQuestion(objQuesNps);
                    }
                    else {
                        redirectWithResultCanceled();
                    }

                    // Dismissal happens right away because deleteQuestion only queues the request;
                    // the progress indicator covers the wait.
                    mDialogMessage.dismiss();
                }
            });

            mDialogMessage.findViewById(R.id.ok_text).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if(objQuesNps!=null){
                        deleteQuestion(objQuesNps);
                    }
                    else {
                        redirectWithResultCanceled();
                    }

                    mDialogMessage.dismiss();
                }
            });

            mDialogMessage.findViewById(R.id.cancel_tab).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    mDialogMessage.dismiss();
                }
            });

            mDialogMessage.findViewById(R.id.cancelText).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    mDialogMessage.dismiss();
                }
            });

            mDialogMessage.show();
        }

        /**
         * Sends the question's Zarca_Q_ID and the access token. Only a "Success" status changes
         * the local list; every other status only shows a message, except "ResponseReceived_",
         * which also updates the count and finishes.
         */
        public void deleteQuestion(final QuestionObject objRS){
            if (InternetConnection.checkConnection(this)) {
                showDialog();
                Call<ResponseBody> call = RetroClient.getApiService(this).deleteQuestion(jsonObjectToDeleteQues(objRS.getZarcaQId()));
                call.enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        try {
                            int code = response.code();

                            if(response.isSuccessful()) {
                                String responseString = response.body().string();
                                JSONObject jsonObj = new JSONObject(responseString);
                                String status = jsonObj.getString("Status");

                                // On success the entry at position is removed, the rest are
                                // renumbered, and the activity finishes with RESULT_OK.
                                if (status.equalsIgnoreCase("Success")) {
                                    deleteQuesAndRearrangeSequence();
                                }
                                else if (status.contains("ResponseReceived")) {
                                    // status = "ResponseReceived_"+Count
                                    String surveyResponseCount = status.split("_")[1];
                                    Application.mySurveyObject.setSurveyResponseCount(surveyResponseCount);
                                    showSnackbarErrorMsg(getResources().getString(R.string.Cannot_EditSurvey));
                                    redirectWithResultCanceled();
                                }

                                else if (status.equalsIgnoreCase("Invalid AccessToken")) {
                                    showSnackbarErrorMsg(getResources().getString(R.string.invalid_access_token));
                                }
                                else if (status.equalsIgnoreCase("Failed")) {
                                    showSnackbarErrorMsg("Failed: Unable to delete, Please try again.");
                                }
                                else if (status.equalsIgnoreCase("Error")) {
                                    showSnackbarErrorMsg("Error: Unable to delete, Please try again.");
                                }
                                else {
                                    showSnackbarErrorMsg("Unmatched response, Please try again.");
                                }
                            }
                            else {
                                showSnackbarErrorMsg(getResources().getString(R.string.something_went_wrong));
                            }

                            // Runs after every status branch; the catch block hides the indicator
                            // too, so it never stays up after a response arrives.
                            dismissDialog();
                        }
                        catch (Exception e) {
                            dismissDialog();
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        try {
                            dismissDialog();
                            showSnackbarErrorMsg(getResources().getString(R.string.something_went_wrong));
                            Log.e("Error onFailure : ", t.toString());
                            t.printStackTrace();
                        }
                        catch (Exception e) {
                            dismissDialog();
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                Snackbar snackbar = Snackbar.make(rlRootLayout, getResources().getString(R.string.no_internet), Snackbar.LENGTH_INDEFINITE)
                        .setAction("RETRY", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                            }
                        });
                snackbar.setActionTextColor(getResources().getColor(R.color.colorSnackbarButtonText));
                snackbar.show();
            }
        }

        private JsonObject jsonObjectToDeleteQues(String zarca_q_id) {
            JsonObject object = new JsonObject();
            try {
                object.addProperty("Zarca_Q_ID", zarca_q_id);
                // Without a stored token the literal "NotFound" is sent, and the server status
                // then decides the outcome.
                object.addProperty("AccessToken", prefs.getString("AccessToken", "NotFound"));
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            return object;
        }
        
        /**
         * Renumbers the whole shared list in place. "CM" items get the grid text plus their own
         * counter, other items get "Question" plus a separate counter, and QuesNo follows the
         * overall position. For example, types [RS, CM, RS] become "Question 1", grid text + " 1"
         * and "Question 2", with QuesNo "1", "2" and "3".
         */
        public void rearrangeQuestionSequence() {
            int questionSequence = 1;
            int masterSequence = 1;
            int descriptiveSequence = 1;

            for (int i = 0; i < Application.mySurveyQuestionList.size(); i++) {
                // A null type on any item would throw NullPointerException here.
                if (Application.mySurveyQuestionList.get(i).getQuesType().equalsIgnoreCase("CM")) {
                    // Rearrange Title and QNo

                    String gridTitle = getString(R.string.grid_create_descriptive_text) + " " + descriptiveSequence; // Grid Title

                    Application.mySurveyQuestionList.get(i).setQuesTitle(gridTitle);
                    Application.mySurveyQuestionList.get(i).setQuesNo(masterSequence + "");

                    descriptiveSequence++;
                } else {
                    // simple question title, e.g. "Question 1"

                    String quesTitle = "Question " + questionSequence;

                    Application.mySurveyQuestionList.get(i).setQuesTitle(quesTitle);
                    Application.mySurveyQuestionList.get(i).setQuesNo(masterSequence + "");

                    questionSequence++;
                }

                masterSequence++;
            }
        }
        
        /**
         * Relies on position still pointing at the deleted question; the renumbering then closes
         * the gap the removal leaves.
         */
        public void deleteQuesAndRearrangeSequence(){
            Application.mySurveyQuestionList.remove(position);
            rearrangeQuestionSequence();
            redirectWithResultOk();
        }

        private  void getQuestionCount()
        {
            // For example, qNoTitle 4 gives the title "Question 5" and questionId "5".
            questionCount = qNoTitle+1;
            tvToolbarTitle.setText("Question "+questionCount);

            questionId = String.valueOf(questionCount);
        }

        private void saveNPSData() {
            // Disables save so a second tap cannot start another request. It is enabled again on
            // failed validation, on an exception, and in each network callback or no-connection
            // branch.
            tvSave.setEnabled(false);

            Utils.hideKeyboard(rlRootLayout, this);

            // Trimmed text is both checked and saved, so input made only of spaces fails
            // validation. The two end labels may be empty.
            String questionText = etCreateNPSText.getText().toString().trim();
            String notLikelyText = etNotLikely.getText().toString().trim();
            String extremelyLikelyText = etExtremelyLikely.getText().toString().trim();

            boolean isMandatory = tbQuesMandatory.isChecked();

            try {
                if(questionText.length() > 0)
                {
                    QuestionObject objQuestion = new QuestionObject();
                    objQuestion.setQuesNo(questionId);
                    objQuestion.setZarcaQId(ConstantValues.KEY_ZARCA_QID_FOR_NEW_QUES);
                    objQuestion.setZarcaId(Application.mySurveyObject.getZarcaId());
                    objQuestion.setQuesTitle("Question "+questionCount);
                    objQuestion.setQuesText(questionText);
                    objQuestion.setQuesType("RS"); // RS (Question Type)
                    objQuestion.setQuesSubType(ConstantValues.KEY_QUES_SUBTYPE_TWO);

                    // A fixed 0 to 10 scale of type 2; createJsonObjectAddOrEdit sends RsMin and
                    // RsMax as the strings "0" and "10".
                    objQuestion.setRatingScaleMinValue(0); // 0
                    objQuestion.setRatingScaleMaxValue(10); // 10

                    objQuestion.setQuestIsMandatory(isMandatory);
                    objQuestion.setRatingScaleType(2);

                    int optionCount = 1;
                    ArrayList<OptionObject> optionList = new ArrayList<>();

                    // only the first and last of the 11 options carry a label
                    for (int i = 0; i < optionCount + 10; i++) {
                        OptionObject objAnswer = new OptionObject();
                        if (i == 0) {
                            objAnswer.setOptionText(notLikelyText);
                            optionList.add(objAnswer);
                        } else if (i == 10) {
                            objAnswer.setOptionText(extremelyLikelyText);
                            optionList.add(objAnswer);
                        } else {
                            objAnswer.setOptionText("");
                            optionList.add(objAnswer);
                        }
                    }

                    objQuestion.setQuestAnswerOptions(optionList);

                    if(pageBreakObject!=null){
                        objQuestion.setPageNo(pageBreakObject.getCurrentPageNo());
                    }

                    // Editing keeps the existing question's number, title and server id, so the
                    // server updates that question instead of adding one.
                    if(objQuesNps!=null){
                        objQuestion.setQuesNo(String.valueOf(objQuesNps.getQuesNo()));
                        objQuestion.setQuesTitle(objQuesNps.getQuesTitle());
                        objQuestion.setZarcaQId(objQuesNps.getZarcaQId());
                    }

                    // This branch is checked first, so when a page-break insert is requested the
                    // question is inserted even in edit mode. getQuesAddPosition() 2 places it at
                    // index 3, directly after the referenced question.
                    if(Application.mySurveyObject.getIsMultipleQuestions() && pageBreakObject!=null && pageBreakObject.getIsQuesAddedBetween()) {
                        int quesPosition = pageBreakObject.getQuesAddPosition() + 1;
                        Application.mySurveyQuestionList.add(quesPosition, objQuestion);
                    }
                    else {
                        // An edit replaces the entry at position; a new question is appended to
                        // the end.
                        if(objQuesNps!=null){
                            Application.mySurveyQuestionList.set(position,objQuestion);
                        }
                        else {
                            Application.mySurveyQuestionList.add(objQuestion);
                        }
                    }

                    // The shared list is already changed at this point, and the callbacks decide
                    // whether to keep or undo that change. A survey with responses gets only the
                    // text-edit request; otherwise the full add or edit request is sent.
                    int surveyResponseCount = Integer.parseInt(Application.mySurveyObject.getSurveyResponseCount());
                    if(surveyResponseCount>0){
                        updateEditedTextInLiveSurvey(objQuestion);
                    }
                    else {
                        addOrEditQuestionNPS(objQuestion);
                    }
                }
                else
                {
                    etCreateNPSText.requestFocus();
                    tvSave.setEnabled(true);
                    Utils.showKeyboard(etCreateNPSText, this); // show keypad
                    showSnackbarErrorMsg(getResources().getString(R.string.enter_comment_text_validation));
                }
            }
            catch (Exception e) {
                tvSave.setEnabled(true);
                e.printStackTrace();
            }
        }

        /**
         * On "Success" it copies the server's phishing flag, title and message into the survey
         * object and finishes with RESULT_OK. "SurveyExpired" marks the survey expired and
         * finishes with RESULT_CANCELED. Other statuses only show a message.
         */
        private void updateEditedTextInLiveSurvey(final QuestionObject objQuestion) {
            if (InternetConnection.checkConnection(this)) {
                showDialog();
                Call<ResponseBody> call = RetroClient.getApiService(this).editTextInLiveSurvey(createJsonObjectEditText(objQuestion));
                call.enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        try {
                            // Save is enabled again before the status is read, so every branch,
                            // including the exceptional one, leaves the button usable.
                            tvSave.setEnabled(true);
                            int code = response.code();

                            if(response.isSuccessful()) {
                                String responseString = response.body().string();
                                JSONObject jsonObj = new JSONObject(responseString);
                                String status = jsonObj.getString("Status");

                                if(status.equalsIgnoreCase("Success")) {
                                    // optBoolean returns false and optString returns "" when a key
                                    // is missing, so a "Success" response without these keys
                                    // clears the survey's phishing data.
                                    boolean hasPhishingWords = jsonObj.optBoolean("HasPhishingWords");
                                    String phishingTitle = jsonObj.optString("PhishingTitle");
                                    String phishingMsg = jsonObj.optString("PhishingMsg");

                                    Application.mySurveyObject.setIsSurveyHasPhishingWords(hasPhishingWords);
                                    Application.mySurveyObject.setPhishingTitle(phishingTitle);
                                    Application.mySurveyObject.setPhishingMessage(phishingMsg);
                                    redirectWithResultOk();
                                }

                                else if(status.contains("SurveyExpired")) {
                                    Application.mySurveyObject.setExpireSurvey(true);
                                    showSnackbarErrorMsg(getResources().getString(R.string.expired_survey));
                                    redirectWithResultCanceled();
                                }

                                else if (status.equalsIgnoreCase("Invalid AccessToken")) {
                                    showSnackbarErrorMsg(getResources().getString(R.string.invalid_access_token));
                                }

                                else if (status.equalsIgnoreCase("Error")) {
                                    showSnackbarErrorMsg("Question Not Saved.");
                                }

                                else {
                                    showSnackbarErrorMsg("Unmatched response, Please try again.");
                                }
                            }
                            else {
                                showSnackbarErrorMsg(getResources().getString(R.string.something_went_wrong));
                            }

                            dismissDialog();
                        }
                        catch (Exception e) {
                            dismissDialog();
                            tvSave.setEnabled(true);
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        try {
                            dismissDialog();
                            showSnackbarErrorMsg(getResources().getString(R.string.server_conn_lost));
                            Log.e("Error onFailure : ", t.toString());
                            t.printStackTrace();
                            tvSave.setEnabled(true);
                        }
                        catch (Exception e) {
                            dismissDialog();
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                tvSave.setEnabled(true);
                Snackbar snackbar = Snackbar.make(rlRootLayout, getResources().getString(R.string.no_internet), Snackbar.LENGTH_INDEFINITE)
                        .setAction("RETRY", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                            }
                        });

                snackbar.setActionTextColor(getResources().getColor(R.color.colorSnackbarButtonText));
                snackbar.show();
            }
        }

        /**
         * Builds {"Data":[{Zarca_Q_ID, QTitle, AnsDets}], "AccessToken"}, where AnsDets holds
         * eleven objects with AnsID 1 to 11. For example, option 0 labelled "Not likely" becomes
         * {"AnsID":1,"AnsText":"Not likely"}.
         */
        private JsonObject createJsonObjectEditText(QuestionObject objQuestion) {
            JsonObject mainJsonObject = new JsonObject();
            JsonArray masterJsonArray = new JsonArray();

            try {
                // Main Data Layer
                JsonObject dataJsonObject = new JsonObject();
                JsonArray radioBtnJsonArray = new JsonArray();

                int optionSize = 11;
                // With fewer than eleven options, get(i) throws. The catch block returns
                // mainJsonObject as it stands, which is still empty because Data and AccessToken
                // are added after the loop.
                for (int i = 0; i < optionSize; i++) {
                    // ans data
                    JsonObject answerJsonObject = new JsonObject();
                    answerJsonObject.addProperty("AnsID", i + 1);
                    String optionText = objQuestion.getQuestAnswerOptions().get(i).getOptionText();
                    answerJsonObject.addProperty("AnsText", optionText);

                    // add jsonObject into JsonArray
                    radioBtnJsonArray.add(answerJsonObject);
                }

                dataJsonObject.addProperty("Zarca_Q_ID", objQuestion.getZarcaQId());
                // Real line breaks are sent as "</br>", so "Line1\nLine2" is sent as
                // "Line1</br>Line2".
                dataJsonObject.addProperty("QTitle", objQuestion.getQuesText().replace("\n", "</br>"));
                dataJsonObject.add("AnsDets", radioBtnJsonArray);

                masterJsonArray.add(dataJsonObject);

                mainJsonObject.add("Data", masterJsonArray);
                mainJsonObject.addProperty("AccessToken", prefs.getString("AccessToken", "NotFound"));

            } catch (Exception e) {
                e.printStackTrace();
            }
            return mainJsonObject;
        }
        
        /**
         * Unlike the text-edit body, AnsOptions here is a plain array of the eleven label strings
         * in index order, sent together with the type, scale, number and mandatory flag.
         */
        private JsonObject createJsonObjectAddOrEdit(QuestionObject objQuestion) {
            JsonObject mainJsonObject = new JsonObject();
            JsonArray masterJsonArray = new JsonArray();

            try {
                // Main Data Layer
                JsonObject dataJsonObject = new JsonObject();
                JsonArray radioBtnJsonArray = new JsonArray();

                int optionSize = 11;
                for (int i = 0; i < optionSize; i++) {
                    String optionText = objQuestion.getQuestAnswerOptions().get(i).getOptionText();
                    radioBtnJsonArray.add(optionText);
                }

                dataJsonObject.addProperty("MainCorpNo", prefs.getString("MainCorpNo", "NotFound"));
                dataJsonObject.addProperty("ZarcaID", objQuestion.getZarcaId());
                dataJsonObject.addProperty("Qtype", objQuestion.getQuesType()); // QType = RS
                dataJsonObject.addProperty("QSubtype", objQuestion.getQuesSubType());
                dataJsonObject.addProperty("RsType", objQuestion.getRatingScaleType());
                dataJsonObject.addProperty("RsMin", String.valueOf(objQuestion.getRatingScaleMinValue()));
                dataJsonObject.addProperty("RsMax", String.valueOf(objQuestion.getRatingScaleMaxValue()));
                dataJsonObject.addProperty("Qno", objQuestion.getQuesNo());
                dataJsonObject.addProperty("QTitle", objQuestion.getQuesText().replace("\n", "</br>"));
                dataJsonObject.addProperty("ErrorMsg", "");
                // Add RadioButton Options
                dataJsonObject.add("AnsOptions", radioBtnJsonArray);

                dataJsonObject.addProperty("isMandatory", objQuestion.getQuestIsMandatory());
                dataJsonObject.addProperty("Zarca_Q_ID", objQuestion.getZarcaQId());

                // add page break details
                if(pageBreakObject!=null) {
                    dataJsonObject.addProperty("QuePos", pageBreakObject.getQuePos());
                    dataJsonObject.addProperty("QuePosNo", String.valueOf(pageBreakObject.getPreviousQuesNo()));
                    dataJsonObject.addProperty("Page_No", pageBreakObject.getCurrentPageNo());
                    dataJsonObject.addProperty("UniqueCNo", pageBreakObject.getUniqueCNo());
                    dataJsonObject.addProperty("isAddQAbove", pageBreakObject.getIsAddQAbove());
                    dataJsonObject.addProperty("isAddQBelow", pageBreakObject.getIsAddQBelow());
                    dataJsonObject.addProperty("IsMultiQOnPage", pageBreakObject.getIsMultipleQuestion());
                    dataJsonObject.addProperty("UniqueQNo", pageBreakObject.getUniqueQNo());
                }

                masterJsonArray.add(dataJsonObject);

                mainJsonObject.add("Data", masterJsonArray);
                mainJsonObject.addProperty("AccessToken", prefs.getString("AccessToken", "NotFound"));

            } catch (Exception e) {
                e.printStackTrace();
            }
            return mainJsonObject;
        }

        /**
         * Runs the full add or edit request. The status decides whether the change made earlier in
         * saveNPSData to the shared list is kept (Success), undone with the original restored or
         * the new entry removed (ResponseReceived, LIMIT_EXHAUST), or undone only for new
         * questions (the other statuses and failures).
         */
        private void addOrEditQuestionNPS(final QuestionObject objQuestion) {
            if (InternetConnection.checkConnection(this)) {
                showDialog();
                Call<ResponseBody> call = RetroClient.getApiService(this).addEditQuestion(createJsonObjectAddOrEdit(objQuestion));
                call.enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        try {
                            tvSave.setEnabled(true);

                            int code = response.code();

                            if(response.isSuccessful()) {
                                String responseString = response.body().string();
                                JSONObject jsonObj = new JSONObject(responseString);
                                String status = jsonObj.getString("Status");

                                if(status.equalsIgnoreCase("Success")) {
                                    boolean hasPhishingWords = jsonObj.optBoolean("HasPhishingWords");
                                    String phishingTitle = jsonObj.optString("PhishingTitle");
                                    String phishingMsg = jsonObj.optString("PhishingMsg");

                                    JSONArray dataJsonArray = jsonObj.getJSONArray("Data");

                                    String resultQuesNo = "";
                                    String resultZarcaQID = "";
                                    // Each pass overwrites the two values, so only the last
                                    // element of Data counts; an empty array leaves both as empty
                                    // strings.
                                    for (int i = 0; i < dataJsonArray.length(); i++) {
                                        JSONObject objects = dataJsonArray.getJSONObject(i);

                                        resultQuesNo = objects.getString("Qno");
                                        resultZarcaQID = objects.getString("Zarca_Q_ID");
                                    }

                                    // Add Ques to give the response to the Grid
                                    objQuestion.setZarcaQId(resultZarcaQID);
                                    objQuestion.setQuesNo(resultQuesNo);

                                    Application.mySurveyObject.setIsSurveyHasPhishingWords(hasPhishingWords);
                                    Application.mySurveyObject.setPhishingTitle(phishingTitle);
                                    Application.mySurveyObject.setPhishingMessage(phishingMsg);
                                    // Renumbers all titles and numbers after the add, since an
                                    // inserted question shifts every question after it.
                                    rearrangeQuestionSequence();
                                    redirectWithResultOk();
                                }

                                else if (status.contains("ResponseReceived")) {
                                    // status = "ResponseReceived_"+Count
                                    String surveyResponseCount = status.split("_")[1];
                                    Application.mySurveyObject.setSurveyResponseCount(surveyResponseCount);

                                    // restore the original question or remove the added one
                                    if(objQuesNps!=null){
                                        // indexOf looks up the entry this save placed in the list
                                        // and puts the original question back. If the entry is not
                                        // found, set(-1, ...) throws and the catch block only
                                        // hides the indicator.
                                        Application.mySurveyQuestionList.set(Application.mySurveyQuestionList.indexOf(objQuestion),objQuesNps);
                                    }
                                    else {
                                        Application.mySurveyQuestionList.remove(objQuestion);
                                    }

                                    showSnackbarErrorMsg(getResources().getString(R.string.response_received_refresh_survey));
                                    redirectWithResultCanceled();
                                }

                                else if(status.contains("LIMIT_EXHAUST")) {
                                    // restore the original question or remove the added one
                                    if(objQuesNps!=null){
                                        Application.mySurveyQuestionList.set(Application.mySurveyQuestionList.indexOf(objQuestion),objQuesNps);
                                    }
                                    else {
                                        Application.mySurveyQuestionList.remove(objQuestion);
                                    }

                                    showSnackbarErrorMsg(getResources().getString(R.string.max_question_limit));
                                    redirectWithResultCanceled();
                                }

                                else if(status.contains("SurveyExpired")) {
                                    // Removes a new question from the list; in edit mode the
                                    // edited object stays in the list while the activity finishes
                                    // with RESULT_CANCELED.
                                    removeUnsavedNewQuestion(objQuestion);
                                    Application.mySurveyObject.setExpireSurvey(true);
                                    showSnackbarErrorMsg(getResources().getString(R.string.expired_survey));
                                    redirectWithResultCanceled();
                                }

                                else if (status.equalsIgnoreCase("Invalid AccessToken")) {
                                    removeUnsavedNewQuestion(objQuestion);
                                    showSnackbarErrorMsg(getResources().getString(R.string.invalid_access_token));
                                }

                                else if (status.equalsIgnoreCase("Error")) {
                                    removeUnsavedNewQuestion(objQuestion);
                                    showSnackbarErrorMsg("Question Not Saved.");
                                }

                                else {
                                    removeUnsavedNewQuestion(objQuestion);
                                    showSnackbarErrorMsg("Unmatched response, Please try again.");
                                }
                            }
                            else {
                                // A non-2xx HTTP status counts as a failure; a new question is
                                // taken out of the list before the message is shown.
                                removeUnsavedNewQuestion(objQuestion);
                                showSnackbarErrorMsg(getResources().getString(R.string.something_went_wrong));
                            }

                            dismissDialog();
                        }
                        catch (Exception e) {
                            dismissDialog();
                            tvSave.setEnabled(true);
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        try {
                            dismissDialog();
                            showSnackbarErrorMsg(getResources().getString(R.string.server_conn_lost));
                            Log.e("Error onFailure : ", t.toString());
                            t.printStackTrace();

                            // A network failure undoes an added question in the same way as an
                            // error status, and save is enabled again so the user can retry.
                            removeUnsavedNewQuestion(objQuestion);
                            tvSave.setEnabled(true);
                        }
                        catch (Exception e) {
                            dismissDialog();
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                tvSave.setEnabled(true);
                Snackbar snackbar = Snackbar.make(rlRootLayout, getResources().getString(R.string.no_internet), Snackbar.LENGTH_INDEFINITE)
                        .setAction("RETRY", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                            }
                        });
                snackbar.setActionTextColor(getResources().getColor(R.color.colorSnackbarButtonText));
                snackbar.show();
            }
        }
        
        private void removeUnsavedNewQuestion(QuestionObject objQuestion) {
            // A new question added to the shared list before the call is taken out again when
            // the server did not store it.
            if(objQuesNps==null){
                // List.remove(Object) removes the first matching element and does nothing if the
                // object is not in the list.
                Application.mySurveyQuestionList.remove(objQuestion);
            }
        }

        public void showDialog(){
            // progressIndicator comes from DialogLoadingIndicator.getInstance() in init and is
            // shown over this activity.
            progressIndicator.showProgress(this);
        }

        public void dismissDialog(){
            // The null check lets this run even if init never assigned the indicator.
            if(progressIndicator != null)
            {
                progressIndicator.hideProgress();
            }
        }

        public void setActionBarTitle(String title){
            try {
                // Clears the action bar's own title and writes to the toolbar's TextView instead;
                // any exception, such as a missing action bar, is caught and only printed.
                getSupportActionBar().setTitle("");
                tvToolbarTitle.setText(title);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void redirectWithResultOk()
        {
            // The result intent carries no extras, so the caller gets only the result code and
            // reads the changes from the shared Application lists.
            Intent intent = new Intent();
            setResult(RESULT_OK, intent);
            finish();
        }

        private void redirectWithResultCanceled()
        {
            Intent intent = new Intent();
            setResult(RESULT_CANCELED, intent);
            finish();
        }

        /** Show Snackbar
         */
        public void showSnackbarErrorMsgWithButton(String errorMsg)
        {
            // Stays on screen until its OK action or a swipe closes it; the action handler itself
            // does nothing.
            Snackbar snackbar = Snackbar.make(rlRootLayout, errorMsg, Snackbar.LENGTH_INDEFINITE)
                    .setAction("OK", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                        }
                    });

            snackbar.setActionTextColor(getResources().getColor(R.color.colorSnackbarButtonText));
            snackbar.show();
        }

        public void showSnackbarErrorMsg(String msg)
        {
            // SNACKBAR
            Snackbar snackbar = Snackbar.make(rlRootLayout, msg, Snackbar.LENGTH_LONG);
            View sbView = snackbar.getView();
            // snackbar_text is the Material Snackbar's message view; raising its line limit to 4
            // keeps longer server messages from being cut to the default length.
            TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
            textView.setMaxLines(4);  //This is for multiline snackbar text
            snackbar.show();
        }

        /**
         * Confirms leaving without saving. Only OK_tab and cancel_tab get handlers here, not the
         * ok_text and cancelText views that discardmsg also wires. Leaving this way keeps the
         * shared list unchanged, since only saveNPSData writes to it.
         */
        public void discardMsgFromQuesEditMode() {
            final CustomDialog mDialogMessage = new CustomDialog(this,"Discard Progress?", CustomDialog.Type.SPLASH_POP, R.layout.custom_dialog);

            mDialogMessage.createDialog();

            // Dim the background behind the dialog.
            Window window = mDialogMessage.getWindow();
            WindowManager.LayoutParams wLayoutParams = window.getAttributes();
            wLayoutParams.gravity = Gravity.CENTER_VERTICAL;
            wLayoutParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            wLayoutParams.dimAmount = 1.0f;
            window.setAttributes(wLayoutParams);

            mDialogMessage.setCanceledOnTouchOutside(false);
            mDialogMessage.setCancelable(true);
            mDialogMessage.setTitleText("Discard Changes?", Color.rgb(0, 0, 0));
            mDialogMessage.setSubtext("Your unsaved changes will be lost.");
            mDialogMessage.getWindow().setDimAmount((float) 0.6);
            mDialogMessage.setOKTextWithoutColor("OK");
            mDialogMessage.setCancelTextWithoutColor("Cancel");
            mDialogMessage.findViewById(R.id.OK_tab).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    mDialogMessage.dismiss();
                    // The dialog is dismissed before finish so that it does not outlive the
                    // activity's window.
                    redirectWithResultCanceled();
                }
            });

            mDialogMessage.findViewById(R.id.cancel_tab).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    mDialogMessage.dismiss();
                }
            });

            mDialogMessage.show();
        }

        @Override
        public boolean onOptionsItemSelected(MenuItem item)
        {
            switch(item.getItemId())
            {
                // The toolbar's up arrow goes through the same confirmation as the back key; super
                // is still called afterwards.
                case android.R.id.home:
                    // ask before discarding unsaved changes
                    discardMsgFromQuesEditMode();
                    break;
            }
            return super.onOptionsItemSelected(item);
        }

        @Override
        public void onBackPressed() {
            // super.onBackPressed is never called, so the back key leaves this screen only through
            // the dialog's OK.
            discardMsgFromQuesEditMode();
        }
    }
