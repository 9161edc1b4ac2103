/*
 * Provides the screen that creates or edits one like/dislike question in the survey held in the
 * shared Application state, then saves or deletes it on the server. onCreate reads the launch
 * extras, binds the views in init, sets a default "Question N" title in getQuestionCount, wires
 * the listeners in clickEvents, and fills the fields when an existing question was passed in. On
 * save, the three texts are checked and a new QuestionObject is written into
 * Application.mySurveyQuestionList before any request is sent. That object then goes to the
 * add/edit endpoint, or to the text-only endpoint once the survey has responses. Failed saves undo
 * the list change through rollbackQuestionList. Every exit returns RESULT_OK or RESULT_CANCELED to
 * the caller and finishes.
 */
package com.ralrorex.sogosurvey.drawer.mySurveys.gridControlActivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.util.Log;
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
import com.ralrorex.sogosurvey.utils.SoftKeyboardStateWatcher;
import com.ralrorex.sogosurvey.utils.Utils;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/*----------------- Implementation Details -----------------------

 1. It covers operation to create Like/Dislike question.
 2. Call critical APIs to do operations with the server.
 ----------------------------------------------------------------*/

public class LikeDislikeActivity extends AppCompatActivity {
    private Toolbar toolbar;
    private TextView tvToolbarTitle;
    DialogLoadingIndicator progressIndicator;
    SoftKeyboardStateWatcher softKeyboardStateWatcher;
    private RelativeLayout rlRootLayout;
    SharedPreferences prefs;
    TextView tvSave;
    EditText etLikeDislikeQuestionText;
    ToggleButton tbQuesMandatory;
    ToggleButton tbShowLabels;
    EditText etLikeText;
    EditText etDislikeText;
    ImageView ivSetting;
    ImageView ivDelete;
    LinearLayout llMandatoryLayout;
    RelativeLayout rlRootLikeDislikeLyout;
    /**
     * Copy of the survey's response count, parsed once in init; any value above zero hides the
     * delete and settings icons and blocks deletion.
     */
    int respCount = 0;
    /**
     * qNoTitle comes from the "QNoTitle" extra, and getQuestionCount sets questionCount to
     * qNoTitle + 1 for the default title of a new question.
     */
    int questionCount = 1,qNoTitle; // Default start with question 1
    /**
     * String form of questionCount, used as the QuesNo of a new question; in edit mode
     * saveLikeDislikeData replaces it with the original question's number.
     */
    String questionId;
    /**
     * Question passed under the "R" extra; null means a new question is being created. It stays
     * the untouched original during a save, which lets rollback restore it.
     */
    QuestionObject objQuesLikeDislike;
    /**
     * Index in Application.mySurveyQuestionList of the question being edited;
     * deleteQuesAndRearrangeSequence removes at it and an edit save replaces at it.
     */
    int position;
    /**
     * Page placement data from the caller; may be null, in which case no page number is stored and
     * no position fields are sent.
     */
    PageBreakObject pageBreakObject;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_like_dislike);
        //Must pass name of a class where you want to go on page Break Screen.
        Application.appBackgroundFrom="LikeDislikeFragment";

        // With no extras, position and qNoTitle stay 0 and both objects stay null, so the screen
        // runs in create mode titled "Question 1" (0 + 1).
        final Bundle extras = getIntent().getExtras();
        if (extras != null) {
            position = extras.getInt("position");
            qNoTitle = extras.getInt("QNoTitle");
            objQuesLikeDislike = (QuestionObject) extras.getSerializable("R");
            pageBreakObject = (PageBreakObject) extras.getSerializable("PageBreakObject");
        }

        // init must run first because getQuestionCount and setExistingLikeDislikeData write to
        // views it binds.
        init();

        getQuestionCount();

        clickEvents();

        // Runs last so the stored question title replaces the "Question N" title that
        // getQuestionCount just wrote.
        if (objQuesLikeDislike!=null){ setExistingLikeDislikeData(); }
    }

    // method to init elements
    public void init() {
        // These preferences supply the AccessToken and MainCorpNo that every request body built
        // here carries.
        prefs = getSharedPreferences("SPConfiguration", Context.MODE_PRIVATE);
        progressIndicator = DialogLoadingIndicator.getInstance();
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        tvToolbarTitle = toolbar.findViewById(R.id.tv_toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is only non-null here because setSupportActionBar was called on the
        // line before.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // The survey name, or the app name when it is blank, goes into the custom toolbar
        // TextView; getQuestionCount overwrites that TextView right after init returns.
        if (Application.mySurveyObject.getSurveyName() != null && !Utils.isEmpty(Application.mySurveyObject.getSurveyName())) {
            setActionBarTitle("" + Application.mySurveyObject.getSurveyName());
        } else {
            setActionBarTitle(getString(R.string.app_name));
        }
        // parseInt needs a numeric response count string; a non-numeric value throws
        // NumberFormatException out of onCreate.
        respCount = Integer.parseInt(Application.mySurveyObject.getSurveyResponseCount());
        rlRootLayout = (RelativeLayout) findViewById(R.id.rl_rootLikeDislikeLayout);
        etLikeDislikeQuestionText = (EditText) findViewById(R.id.et_likeDislikeQuestionText);
        tbQuesMandatory = (ToggleButton) findViewById(R.id.tb_mandatoryToggle);
        tbShowLabels = (ToggleButton) findViewById(R.id.tb_showLabelsToggle);
        etLikeText = (EditText) findViewById(R.id.et_likeText);
        etDislikeText = (EditText) findViewById(R.id.et_dislikeText);
        tvSave = (TextView) findViewById(R.id.tv_save);
        ivSetting = (ImageView) findViewById(R.id.iv_setting);
        ivDelete = (ImageView) findViewById(R.id.iv_delete);
        llMandatoryLayout = (LinearLayout) findViewById(R.id.ll_mandatoryLayout);
        // Watches the root layout for keyboard show and hide; its listener is attached in
        // clickEvents.
        softKeyboardStateWatcher = new SoftKeyboardStateWatcher(findViewById(R.id.rl_rootLikeDislikeLayout));
        //Add question character  limit
        Utils.setCharLimit(etLikeDislikeQuestionText, ConstantValues.QUES_CHAR_LIMIT);

        // Once the survey has responses, neither icon is shown, so the mandatory and show-labels
        // panel cannot be opened and the question cannot be deleted from here.
        if (respCount > 0) {
            ivDelete.setVisibility(View.GONE);
            ivSetting.setVisibility(View.GONE);
        } else {
            ivDelete.setVisibility(View.VISIBLE);
            ivSetting.setVisibility(View.VISIBLE);
        }


    }

    // method to initialize all click listeners
    public void clickEvents() {

        // The 200 ms delay lets onCreate finish first, so the cursor lands at the end of any text
        // setExistingLikeDislikeData fills in afterwards.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                Utils.setFocusableView(etLikeDislikeQuestionText, LikeDislikeActivity.this);
                etLikeDislikeQuestionText.setSelection(etLikeDislikeQuestionText.getText().length());
            }
        }, 200);
        // Event to do custom task on click of SAVE
        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The save only starts with a connection; otherwise an indefinite snackbar appears
                // whose RETRY action only dismisses it, and the user must tap save again.
                if (InternetConnection.checkConnection(LikeDislikeActivity.this)) {
                    saveLikeDislikeData();
                } else {
                    Snackbar.make(rlRootLayout, getResources().getString(R.string.no_internet), Snackbar.LENGTH_INDEFINITE)
                            .setAction("RETRY", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            }).setActionTextColor(getResources().getColor(R.color.colorSnackbarButtonText)).show();
                }
            }
        });

        ivSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The keyboard is closed before the panel toggles, because the keyboard-opened
                // listener below hides this panel; the 200 ms wait lets the keyboard close first.
                View view = getCurrentFocus();
                if (view != null) {
                    InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Toggles the mandatory and show-labels panel and switches the icon
                        // between the selected and unselected images to match.
                        if (llMandatoryLayout.getVisibility() == View.VISIBLE) {
                            llMandatoryLayout.setVisibility(View.GONE);
                            ivSetting.setImageResource(R.mipmap.ic_questionsettings_unselected);
                        } else {
                            llMandatoryLayout.setVisibility(View.VISIBLE);
                            ivSetting.setImageResource(R.mipmap.ic_setting_selected);
                        }
                    }
                }, 200);
            }
        });

        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checks the response count read in init again, even though the icon is already
                // hidden when it is positive.
                if (respCount > 0) {
                    showSnackbarErrorMsg(getResources().getString(R.string.resp_received_cannot_delete_ques));
                }else {
                    discardmsg();
                }
            }
        });

        softKeyboardStateWatcher.addSoftKeyboardStateListener(new SoftKeyboardStateWatcher.SoftKeyboardStateListener() {
            @Override
            public void onSoftKeyboardOpened(int keyboardHeightInPx) {
                // Opening the keyboard always collapses the settings panel and resets its icon, so
                // the panel never stays open behind the keyboard.
                if(llMandatoryLayout.getVisibility() == View.VISIBLE) { llMandatoryLayout.setVisibility(View.GONE); ivSetting.setImageResource(R.mipmap.ic_questionsettings_unselected); }
            }

            @Override
            public void onSoftKeyboardClosed() {

            }
        });
    }

    //Below method is used for set all existing data in question contains .
    private void setExistingLikeDislikeData() {
        // Edit mode shows the stored title, such as "Question 3", instead of the number computed
        // from QNoTitle.
        tvToolbarTitle.setText(objQuesLikeDislike.getQuesTitle());
        // Stored text holds literal backslash-n pairs, which are turned into real line separators;
        // "A\\nB" shows as A and B on two lines.
        etLikeDislikeQuestionText.setText(objQuesLikeDislike.getQuesText().replace("\\n", System.getProperty("line.separator")));
        // Lets the question field accept several lines and capitalise sentences while keeping its
        // existing input class.
        etLikeDislikeQuestionText.setRawInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE); //Allow multi line....
        etLikeDislikeQuestionText.setText(objQuesLikeDislike.getQuesText().replace("\\n", System.getProperty("line.separator")));
        tbQuesMandatory.setChecked(objQuesLikeDislike.getQuestIsMandatory());
        tbShowLabels.setChecked(objQuesLikeDislike.getIsShowReportingValues());

        // Only a list of exactly two options fills the label fields, with index 0 as the like text
        // and index 1 as the dislike text, the same order saveLikeDislikeData builds.
        if (objQuesLikeDislike.getQuestAnswerOptions()!=null && objQuesLikeDislike.getQuestAnswerOptions().size() == 2 ) {
            String likeOptions = objQuesLikeDislike.getQuestAnswerOptions().get(0).getOptionText();
            String dislikeOptions = objQuesLikeDislike.getQuestAnswerOptions().get(1).getOptionText();

            etLikeText.setText(likeOptions);
            etDislikeText.setText(dislikeOptions);
        }
    }

    //Below method is used for call discardmsg() when delete ques.
    public void discardmsg() {

        // Closes the keyboard so it does not sit over the confirmation dialog.
        Utils.hideKeyboardGeneral(this);
        // custom dialog
        final CustomDialog mDialogMessage = new CustomDialog(this,"Discard Progress?",CustomDialog.Type.SPLASH_POP, R.layout.custom_dialog);
        mDialogMessage.createDialog();
        Window window = mDialogMessage.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER_VERTICAL;
        // Assigning flags replaces every window flag with FLAG_DIM_BEHIND alone; the later
        // setDimAmount(0.6f) is what sets the final dim level.
        wlp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        wlp.dimAmount = 1.0f;
        window.setAttributes(wlp);
        // Taps outside the dialog are ignored, but the back key can still cancel it.
        mDialogMessage.setCanceledOnTouchOutside(false);
        mDialogMessage.setCancelable(true);

        mDialogMessage.setTitleText("Delete Question?",Color.rgb(0,0,0));
        mDialogMessage.setSubtext("Your question will be deleted.");
        mDialogMessage.getWindow().setDimAmount(0.6f);
        mDialogMessage.setOKTextWithoutColor("Delete");
        mDialogMessage.setCancelTextWithoutColor("Cancel");

        // The OK tab and its text label get identical handlers, so a tap on either deletes.
        mDialogMessage.findViewById(R.id.OK_tab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A saved question needs a server delete; a new, never-saved question is simply
                // abandoned with RESULT_CANCELED. The dialog closes right away while the delete
                // request runs.
                if (objQuesLikeDislike != null) {
                    deleteQuestion(objQuesLikeDislike);
                }
                else{
                    redirectWithResultCanceled();
                }
                mDialogMessage.dismiss();
            }
        });
        mDialogMessage.findViewById(R.id.ok_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (objQuesLikeDislike != null) {
                    deleteQuestion(objQuesLikeDislike);
                }
                else{
                    redirectWithResultCanceled();
                }
                mDialogMessage.dismiss();
            }
        });
        mDialogMessage.findViewById(R.id.cancel_tab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                mDialogMessage.dismiss();
            }
        });
        mDialogMessage.findViewById(R.id.cancelText).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                mDialogMessage.dismiss();
            }
        });

        mDialogMessage.show();
    }

    //Below method is used for create JsonObject to delete existing question.
    private JsonObject jsonObjectToDeleteQues(String zarcaQId){
        // Builds {"Zarca_Q_ID": id, "AccessToken": token}; when no token is stored, the literal
        // "NotFound" is sent instead.
        JsonObject jsonObject = new JsonObject();
        try {
            jsonObject.addProperty("Zarca_Q_ID", zarcaQId);
            jsonObject.addProperty("AccessToken",prefs.getString("AccessToken", "NotFound"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    //Below method is used for call webservice to delete existing question.
    public void deleteQuestion(QuestionObject objRatingQuestion){

        // Without a connection, no request is made and the local list is left unchanged.
        if (InternetConnection.checkConnection(this)) {
            // The progress dialog is dismissed in every callback path below, including the
            // exception paths.
            showDialog();
            Call<ResponseBody> deleteQuesCall = RetroClient.getApiService(this).deleteQuestion(jsonObjectToDeleteQues(objRatingQuestion.getZarcaQId())); //passing parameter in method.
            deleteQuesCall.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {


                        int code = response.code();
                        if (response.isSuccessful()) {
                            // A response body can be read only once, so it is turned into a string
                            // a single time and parsed from there.
                            String jsonResponse = response.body().string(); //CONVERSION RESPONSE BODY TO STRING
                            JSONObject obj = new JSONObject(jsonResponse);
                            String status = obj.getString("Status");
                            // The question is removed from the local list only after the server
                            // reports Success; every other status leaves the list as it was.
                            if (status.equalsIgnoreCase("Success")) {

                                deleteQuesAndRearrangeSequence();

                            } else if (status.contains("ResponseReceived")) {

                                // Status is expected in the form "ResponseReceived_<count>", as in
                                // "ResponseReceived_5", which stores "5"; a status with no
                                // underscore throws here and lands in the catch below.
                                String resp[] = status.split("_");
                                String viewResp = resp[1];

                                Application.mySurveyObject.setSurveyResponseCount(viewResp);//Set response count here and use global object everywhere.
                                showSnackbarErrorMsg(getResources().getString(R.string.Cannot_EditSurvey));
                                redirectWithResultCanceled();

                            } else if (status.equalsIgnoreCase("Invalid AccessToken")) {

                                showSnackbarErrorMsg(getResources().getString(R.string.invalid_access_token));

                            } else if (status.equalsIgnoreCase("Failed")) {

                                showSnackbarErrorMsg("Failed: Unable to delete, Please try again.");

                            }else if (status.equalsIgnoreCase("Error")) {

                                showSnackbarErrorMsg("Error: Unable to delete, Please try again.");

                            }  else {

                                showSnackbarErrorMsg("Unmatched response, Please try again.");

                            }

                        } else {
                            showSnackbarErrorMsg(getResources().getString(R.string.something_went_wrong));
                        }
                        dismissDialog();
                    } catch (Exception e) {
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
                    } catch (Exception e) {
                        dismissDialog();
                        e.printStackTrace();
                    }

                }
            });
        } else {
            Snackbar.make(rlRootLayout, getResources().getString(R.string.no_internet), Snackbar.LENGTH_INDEFINITE)
                    .setAction("RETRY", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).setActionTextColor(getResources().getColor(R.color.colorSnackbarButtonText)).show();
        }
    }

    //Below method is used for rearrange question sequence after delete the question
    public void rearrangeQuestionSequence(){
        // Renumbers every entry of the shared list in order. For types [X, CM, Y], the titles
        // become "Question 1", "<descriptive text> 1", "Question 2" and the QuesNo values "1",
        // "2", "3". QuesNo counts all entries, while the two title counters count their own kind
        // only.
        int questionCountTitle = 1; // 1 For Question text
        int questionCount = 1; // 1  For Question No
        int textCount = 1; // 1 For Comment Section text
        for(int i = 0; i < Application.mySurveyQuestionList.size(); i++) {
            //check question type
            if (Application.mySurveyQuestionList.get(i).getQuesType().equalsIgnoreCase("CM")) {
                String question = getString(R.string.grid_create_descriptive_text) + " " + textCount;
                Application.mySurveyQuestionList.get(i).setQuesTitle(question);
                Application.mySurveyQuestionList.get(i).setQuesNo("" + questionCount);
                textCount++;
            } else {
                String question = "Question " + questionCountTitle;
                Application.mySurveyQuestionList.get(i).setQuesTitle(question);
                Application.mySurveyQuestionList.get(i).setQuesNo("" + questionCount);
                questionCountTitle++;
            }
            questionCount++;
        }
    }

    //Below method is used for delete question and then while rearrange question sequence .
    public void deleteQuesAndRearrangeSequence(){
        // position must still index the edited question in the shared list; the removal shifts
        // later entries up before they are renumbered.
        Application.mySurveyQuestionList.remove(position);
        rearrangeQuestionSequence();
        redirectWithResultOk();
    }

    //Below method is used for private method for check question count when click on ADD QUESTION.
    private void getQuestionCount() {
        // A QNoTitle of 4 gives the title "Question 5" and questionId "5".
        questionCount = qNoTitle + 1;
        tvToolbarTitle.setText("Question " + questionCount);
        questionId = String.valueOf(questionCount);
    }

    //Below method is used for redirection to previous activity with Save Like/Dislike Data.
    private void saveLikeDislikeData() {

        // Blocks double taps while validating and saving; every validation failure, the catch
        // below and each server callback turn it back on.
        tvSave.setEnabled(false);
        Utils.hideKeyboard(rlRootLayout, this);
        // Trimming makes text of only spaces count as empty. Checks run in order: question text,
        // like label, dislike label, and the first empty one gets focus and the keyboard.
        String quesText = etLikeDislikeQuestionText.getText().toString().trim();
        try {
            if (quesText.length() > 0) {
                String likeText = etLikeText.getText().toString().trim();
                String dislikeText = etDislikeText.getText().toString().trim();

                if (likeText != null && likeText.length() != 0) {
                    if (dislikeText != null && dislikeText.length() != 0) {
                        // Make option list and save data before exit screen.
                        ArrayList<OptionObject> optionList = new ArrayList<>();
                        // The like option always goes first and the dislike option second, the
                        // order setExistingLikeDislikeData reads back.
                        OptionObject objA = new OptionObject(); objA.setOptionText(likeText);
                        OptionObject objB = new OptionObject(); objB.setOptionText(dislikeText);
                        optionList.add(objA);
                        optionList.add(objB);

                        // The local variable shadows the field, so the field keeps the original
                        // question for rollback while this fresh object carries the edits.
                        QuestionObject objQuesLikeDislike = new QuestionObject();
                        objQuesLikeDislike.setQuesNo(this.questionId); //Ques No Maintain
                        // New questions get the constant placeholder id until the add/edit
                        // response supplies the server's Zarca_Q_ID.
                        objQuesLikeDislike.setZarcaQId(ConstantValues.KEY_ZARCA_QID_FOR_NEW_QUES); //zarcaQId Maintain
                        objQuesLikeDislike.setZarcaId(Application.mySurveyObject.getZarcaId()); //zarcaId Maintain
                        objQuesLikeDislike.setQuesTitle("Question " + this.questionCount);
                        objQuesLikeDislike.setQuesText(quesText);
                        objQuesLikeDislike.setQuesType("R");
                        objQuesLikeDislike.setQuesSubType(ConstantValues.KEY_QUES_SUBTYPE_TWO); //Ques sub type
                        objQuesLikeDislike.setQuestAnswerOptions(optionList);

                        if (pageBreakObject != null) {
                            objQuesLikeDislike.setPageNo(pageBreakObject.getCurrentPageNo()); //Page No Maintain
                        }

                        if (tbQuesMandatory.isChecked()) {

                            objQuesLikeDislike.setQuestIsMandatory(true);
                        } else {
                            objQuesLikeDislike.setQuestIsMandatory(false);
                        }

                        if (tbShowLabels.isChecked()) {
                            objQuesLikeDislike.setIsShowReportingValues(true);
                        } else {
                            objQuesLikeDislike.setIsShowReportingValues(false);
                        }

                        // In edit mode, the original number, title and server id are carried over
                        // so the server updates the same question instead of creating one.
                        if (this.objQuesLikeDislike!=null){
                            objQuesLikeDislike.setQuesNo(String.valueOf(this.objQuesLikeDislike.getQuesNo()));
                            objQuesLikeDislike.setQuesTitle(this.objQuesLikeDislike.getQuesTitle());
                            objQuesLikeDislike.setZarcaQId(this.objQuesLikeDislike.getZarcaQId());
                        }

                        // Inserting between questions puts the object right after quesAddPosition,
                        // shifting later entries down; a quesAddPosition of 2 inserts at index 3.
                        if (Application.mySurveyObject.getIsMultipleQuestions() && pageBreakObject != null && pageBreakObject.getIsQuesAddedBetween()){

                            int addPosition = pageBreakObject.getQuesAddPosition()+1; // 0+1=1.question add in second position
                            Application.mySurveyQuestionList.add(addPosition,objQuesLikeDislike);
                        }else {

                            // An edit replaces the entry at position, and a new question is
                            // appended at the end. The list changes here, before the server
                            // answers, and rollbackQuestionList undoes it on failure.
                            if (this.objQuesLikeDislike!=null)
                            { Application.mySurveyQuestionList.set(position, objQuesLikeDislike); }
                            else
                            {Application.mySurveyQuestionList.add(objQuesLikeDislike);}
                        }

                        // Survey with responses only gets its texts updated
                        if (Integer.parseInt(Application.mySurveyObject.getSurveyResponseCount()) > 0)
                        { updateEditedTextInLiveSurvey(objQuesLikeDislike); }
                        else
                        { addOrEditQuestionLikeDislike(objQuesLikeDislike); }

                    } else {
                        tvSave.setEnabled(true);
                        etDislikeText.requestFocus();
                        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                        showSnackbarErrorMsg(getResources().getString(R.string.enter_labels_options));
                    }
                } else {
                    tvSave.setEnabled(true);
                    etLikeText.requestFocus();
                    ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                    showSnackbarErrorMsg(getResources().getString(R.string.enter_labels_options));
                }
            } else {
                tvSave.setEnabled(true);
                etLikeDislikeQuestionText.requestFocus();
                // Shows the keyboard on the question field, the first field to fail validation.
                Utils.showKeyboard(etLikeDislikeQuestionText, this);
                showSnackbarErrorMsg(getResources().getString(R.string.enter_comment_text_validation));
            }

        }catch (Exception e)
        {
            // Any exception during the save re-enables the button so the user can try again.
            tvSave.setEnabled(true);
            e.printStackTrace();
        }
    }

    //Below method is used for create JsonObject to ADD or UPDATE question.
    private JsonObject createJsonObjectAddOrEdit(QuestionObject objQuestionText) {

        // The body has the form {"Data": [ one question object ], "AccessToken": token}; the
        // server reads the question from the first array element.
        JsonObject jsonObject = new JsonObject();
        JsonArray jsonArray = new JsonArray();

        try {

            JsonObject jsonObjectA = new JsonObject();
            JsonArray jsonArrayOptions = new JsonArray();

            for (int i = 0; i < objQuestionText.getQuestAnswerOptions().size(); i++) {
                // Newlines in option texts, and in the question text below, are sent as "</br>",
                // so "Yes\nsure" becomes "Yes</br>sure".
                jsonArrayOptions.add(objQuestionText.getQuestAnswerOptions().get(i).getOptionText().replace("\n","</br>"));
            }

            jsonObjectA.addProperty("MainCorpNo", prefs.getString("MainCorpNo", "NotFound"));
            jsonObjectA.addProperty("ZarcaID", objQuestionText.getZarcaId()); //Pass ZARCA ID
            jsonObjectA.addProperty("Qtype", objQuestionText.getQuesType());
            jsonObjectA.addProperty("QSubtype", objQuestionText.getQuesSubType());
            jsonObjectA.addProperty("Qno", objQuestionText.getQuesNo());
            jsonObjectA.addProperty("QTitle", objQuestionText.getQuesText().replace("\n","</br>"));

            jsonObjectA.add("AnsOptions",jsonArrayOptions);
            jsonObjectA.addProperty("isMandatory",objQuestionText.getQuestIsMandatory());
            jsonObjectA.addProperty("IsShowRptValue",objQuestionText.getIsShowReportingValues());
            jsonObjectA.addProperty("Zarca_Q_ID", objQuestionText.getZarcaQId()); //Zarca Q Id Maintain

            // Position and page fields go into the body only when page break data was passed in;
            // otherwise they are left out entirely.
            if (pageBreakObject != null) {
                jsonObjectA.addProperty("QuePos", pageBreakObject.getQuePos());
                jsonObjectA.addProperty("QuePosNo", String.valueOf(pageBreakObject.getPreviousQuesNo()));

                jsonObjectA.addProperty("Page_No", pageBreakObject.getCurrentPageNo()); //Page No Maintain
                jsonObjectA.addProperty("UniqueCNo", pageBreakObject.getUniqueCNo());
                jsonObjectA.addProperty("isAddQAbove", pageBreakObject.getIsAddQAbove());
                jsonObjectA.addProperty("isAddQBelow", pageBreakObject.getIsAddQBelow());
                jsonObjectA.addProperty("IsMultiQOnPage", pageBreakObject.getIsMultipleQuestion());
                jsonObjectA.addProperty("UniqueQNo", pageBreakObject.getUniqueQNo());
            }

            jsonArray.add(jsonObjectA);
            jsonObject.add("Data", jsonArray);
            jsonObject.addProperty("AccessToken",prefs.getString("AccessToken", "NotFound"));

        } catch (Exception e) {
            // On an exception the partly filled object is still returned and sent as it is.
            e.printStackTrace();
        }

        return jsonObject;
    }

    //Below method is used for call webservice to add or update edited data.
    private void addOrEditQuestionLikeDislike(QuestionObject objQuestionText) {

        if (InternetConnection.checkConnection(this)) {
            showDialog();
            Call<ResponseBody> addSurveyQuestion = RetroClient.getApiService(this).addEditQuestion(createJsonObjectAddOrEdit(objQuestionText)); //passing parameter in method.
            addSurveyQuestion.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        // Any server response turns save back on, so the user can retry after an
                        // error status that keeps the screen open.
                        tvSave.setEnabled(true);
                        int code = response.code();
                        if (response.isSuccessful()) {
                            String jsonResponse = response.body().string(); //CONVERSION RESPONSE BODY TO STRING
                            JSONObject obj = new JSONObject(jsonResponse);
                            String status = obj.getString("Status");
                            if (status.equalsIgnoreCase("Success")) {

                                String qnNo ="";
                                String questionId ="";

                                // optBoolean gives false and optString gives "" when the server
                                // leaves these keys out.
                                Boolean hasPhishingWords = obj.optBoolean("HasPhishingWords");
                                String PhishingTitle = obj.optString("PhishingTitle");
                                String PhishingMsg = obj.optString("PhishingMsg");

                                JSONArray jsonArray = obj.getJSONArray("Data");
                                // Only the last element's Qno and Zarca_Q_ID are kept; an empty
                                // Data array leaves both as "".
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObjectLikeDislike = jsonArray.getJSONObject(i);
                                    qnNo = jsonObjectLikeDislike.getString("Qno");
                                    questionId = jsonObjectLikeDislike.getString("Zarca_Q_ID");
                                }
                                // Replaces the placeholder id so later edits and deletes target
                                // the stored question.
                                objQuestionText.setZarcaQId(questionId); //Set Question Id Return From Server
                                objQuestionText.setQuesNo(qnNo); //Set Question No Return From Server

                                Application.mySurveyObject.setIsSurveyHasPhishingWords(hasPhishingWords);
                                Application.mySurveyObject.setPhishingTitle(PhishingTitle);
                                Application.mySurveyObject.setPhishingMessage(PhishingMsg);
                                // Renumbering then rewrites every entry's QuesNo and title from
                                // list order, including the QuesNo just taken from the server.
                                rearrangeQuestionSequence();
                                redirectWithResultOk();

                            } else if (status.contains("ResponseReceived")) {

                                // Same "ResponseReceived_<count>" format as in deleteQuestion; the
                                // count after the underscore becomes the survey's response count.
                                String resp[] = status.split("_");
                                String viewResp = resp[1];

                                Application.mySurveyObject.setSurveyResponseCount(viewResp);//Set response count here and use global object everywhere.
                                // Restores the original question in place, or removes the new one,
                                // exactly as rollbackQuestionList does.
                                if (objQuesLikeDislike!=null){
                                    Application.mySurveyQuestionList.set(Application.mySurveyQuestionList.indexOf(objQuestionText), objQuesLikeDislike);
                                }else {
                                    Application.mySurveyQuestionList.remove(objQuestionText);
                                }
                                showSnackbarErrorMsg(getResources().getString(R.string.response_received_refresh_survey));
                                redirectWithResultCanceled();

                            }else if (status.contains("LIMIT_EXHAUST")) {
                                // The server refused because the question limit is reached, so the
                                // list change is reverted and the screen closes with
                                // RESULT_CANCELED.
                                if (objQuesLikeDislike!=null){
                                    Application.mySurveyQuestionList.set(Application.mySurveyQuestionList.indexOf(objQuestionText), objQuesLikeDislike);
                                }else {
                                    Application.mySurveyQuestionList.remove(objQuestionText);
                                }
                                showSnackbarErrorMsg(getResources().getString(R.string.max_question_limit)); //limit exceed
                                redirectWithResultCanceled();

                            }else if (status.contains("SurveyExpired")) {

                                // Reverts the list, flags the survey as expired in shared state,
                                // and returns RESULT_CANCELED to the caller.
                                rollbackQuestionList(objQuestionText);
                                Application.mySurveyObject.setExpireSurvey(true);
                                showSnackbarErrorMsg(getResources().getString(R.string.expired_survey));
                                redirectWithResultCanceled();

                            } else if (status.equalsIgnoreCase("Invalid AccessToken")) {

                                // Token and error statuses revert the list but keep the screen
                                // open with the user's input, so save can be tapped again.
                                rollbackQuestionList(objQuestionText);
                                showSnackbarErrorMsg(getResources().getString(R.string.invalid_access_token));

                            } else if (status.equalsIgnoreCase("Error")) {

                                rollbackQuestionList(objQuestionText);
                                showSnackbarErrorMsg("Question Not Saved.");

                            } else {

                                rollbackQuestionList(objQuestionText);
                                showSnackbarErrorMsg("Unmatched response, Please try again.");

                            }

                        } else {
                            rollbackQuestionList(objQuestionText);
                            showSnackbarErrorMsg(getResources().getString(R.string.something_went_wrong));
                        }
                        dismissDialog();
                    } catch (Exception e) {
                        dismissDialog();
                        tvSave.setEnabled(true);
                        e.printStackTrace();
                    }
                }
                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    try {
                        dismissDialog();
                        // A transport failure reverts the list and re-enables save so the same
                        // input can be sent again.
                        rollbackQuestionList(objQuestionText);
                        showSnackbarErrorMsg(getResources().getString(R.string.server_conn_lost)); // server connection lost
                        Log.e("Error onFailure : ", t.toString());
                        t.printStackTrace();
                        tvSave.setEnabled(true);
                    } catch (Exception e) {
                        dismissDialog();
                        e.printStackTrace();
                    }
                }
            });
        } else { //Internet not available.
            // saveLikeDislikeData already changed the list, so it is reverted here at once because
            // no request is sent.
            rollbackQuestionList(objQuestionText);
            tvSave.setEnabled(true);
            Snackbar.make(rlRootLayout, getResources().getString(R.string.no_internet), Snackbar.LENGTH_INDEFINITE)
                    .setAction("RETRY", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).setActionTextColor(getResources().getColor(R.color.colorSnackbarButtonText)).show();
        }
    }

    //Below method is used for create JsonObject to update edited text in live survey.
    private JsonObject createJsonObjectEditText(QuestionObject objQuestionText) {

        // Sends only the question id, the question text and the option texts; the mandatory and
        // show-labels values are not part of this body.
        JsonObject jsonObject = new JsonObject();
        JsonArray jsonArray = new JsonArray();

        try {
            JsonObject jsonObjectA = new JsonObject();
            JsonArray jsonArrayOption = new JsonArray();

            jsonObjectA.addProperty("Zarca_Q_ID",objQuestionText.getZarcaQId());
            jsonObjectA.addProperty("QTitle",objQuestionText.getQuesText().replace("\n","</br>"));

            for (int i = 0; i < objQuestionText.getQuestAnswerOptions().size(); i++) {
                JsonObject jsonObjectB = new JsonObject();
                // AnsID counts from 1 in list order, so the like label is sent as 1 and the
                // dislike label as 2.
                jsonObjectB.addProperty("AnsID",i+1);
                jsonObjectB.addProperty("AnsText",objQuestionText.getQuestAnswerOptions().get(i).getOptionText().replace("\n","</br>"));

                jsonArrayOption.add(jsonObjectB);
            }
            jsonObjectA.add("AnsDets",jsonArrayOption);

            jsonArray.add(jsonObjectA);
            jsonObject.add("Data", jsonArray);
            jsonObject.addProperty("AccessToken",prefs.getString("AccessToken", "NotFound"));

        } catch (Exception e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    //Below method is used for call webservice to update edited text in live survey.
    private void updateEditedTextInLiveSurvey(QuestionObject objQuestionText) {

        if (InternetConnection.checkConnection(this)) {
            showDialog();
            Call<ResponseBody> updateEditTextCall = RetroClient.getApiService(this).editTextInLiveSurvey(createJsonObjectEditText(objQuestionText)); //passing parameter in method.
            updateEditTextCall.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        // As in the add/edit callback, any response re-enables save before the
                        // status is checked.
                        tvSave.setEnabled(true);
                        int code = response.code();
                        if (response.isSuccessful()) {
                            String jsonResponse = response.body().string(); //CONVERSION RESPONSE BODY TO STRING
                            JSONObject obj = new JSONObject(jsonResponse);
                            String status = obj.getString("Status");
                            // On success only the phishing fields are updated before returning
                            // RESULT_OK; no renumbering is needed because the edit replaced its
                            // entry in place.
                            if (status.equalsIgnoreCase("Success")) {

                                Boolean hasPhishingWords = obj.optBoolean("HasPhishingWords");
                                String PhishingTitle = obj.optString("PhishingTitle");
                                String PhishingMsg = obj.optString("PhishingMsg");
                                Application.mySurveyObject.setIsSurveyHasPhishingWords(hasPhishingWords);
                                Application.mySurveyObject.setPhishingTitle(PhishingTitle);
                                Application.mySurveyObject.setPhishingMessage(PhishingMsg);
                                redirectWithResultOk();

                            } else if (status.contains("SurveyExpired")) {

                                // Same expiry handling as in addOrEditQuestionLikeDislike: revert,
                                // mark the survey expired, and close with RESULT_CANCELED.
                                rollbackQuestionList(objQuestionText);
                                Application.mySurveyObject.setExpireSurvey(true);
                                showSnackbarErrorMsg(getResources().getString(R.string.expired_survey));
                                redirectWithResultCanceled();

                            } else if (status.equalsIgnoreCase("Invalid AccessToken")) {

                                //show error is access token isn't correct.
                                rollbackQuestionList(objQuestionText);
                                showSnackbarErrorMsg(getResources().getString(R.string.invalid_access_token));

                            } else if (status.equalsIgnoreCase("Error")) {

                                rollbackQuestionList(objQuestionText);
                                showSnackbarErrorMsg("Question Not Saved.");

                            } else {

                                rollbackQuestionList(objQuestionText);
                                showSnackbarErrorMsg("Unmatched response, Please try again.");

                            }

                        } else {
                            // A non-2xx reply also reverts the list and keeps the screen open.
                            rollbackQuestionList(objQuestionText);
                            showSnackbarErrorMsg(getResources().getString(R.string.something_went_wrong));
                        }
                        dismissDialog();
                    } catch (Exception e) {
                        dismissDialog();
                        tvSave.setEnabled(true);
                        e.printStackTrace();
                    }
                }
                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    try {
                        dismissDialog();
                        rollbackQuestionList(objQuestionText);
                        showSnackbarErrorMsg(getResources().getString(R.string.server_conn_lost)); // server connection lost
                        Log.e("Error onFailure : ", t.toString());
                        t.printStackTrace();
                        tvSave.setEnabled(true);
                    } catch (Exception e) {
                        dismissDialog();
                        e.printStackTrace();
                    }

                }
            });
        } else {
            // No connection means no request, so the change made by saveLikeDislikeData is undone
            // immediately.
            rollbackQuestionList(objQuestionText);
            tvSave.setEnabled(true);
            Snackbar.make(rlRootLayout, getResources().getString(R.string.no_internet), Snackbar.LENGTH_INDEFINITE)
                    .setAction("RETRY", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).setActionTextColor(getResources().getColor(R.color.colorSnackbarButtonText)).show();
        }
    }

    //Below method is used for undo the change saveLikeDislikeData made to the shared list when the
    //question is not saved: an edit puts the original back, a new question is removed.
    private void rollbackQuestionList(QuestionObject objQuestionText) {
        // Finds the edited copy with indexOf, which compares by equals, and puts the original
        // object back at that index; a new question is removed instead.
        if (objQuesLikeDislike!=null){
            Application.mySurveyQuestionList.set(Application.mySurveyQuestionList.indexOf(objQuestionText), objQuesLikeDislike);
        }else {
            Application.mySurveyQuestionList.remove(objQuestionText);
        }
    }

    //Below method is used for SHOW PROGRESS DIALOG while webservice call.
    public void showDialog() {
        // The indicator is the shared instance taken in init; it is hidden through dismissDialog
        // when each request completes.
        progressIndicator.showProgress(this);
    }

    //Below method is used for HIDE PROGRESS DIALOG while webservice call.
    public void dismissDialog() {
        // The null check lets this be called from any callback path.
        if (progressIndicator != null) {
            progressIndicator.hideProgress();
        }
    }

    //Below method is used for SET ACTION BAR TITLE
    public void setActionBarTitle(String title) {
        try {
            // The built-in action bar title is cleared so only the custom toolbar TextView shows
            // text.
            getSupportActionBar().setTitle("");
            tvToolbarTitle.setText(title);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Below method is used for redirecting to previous activity with result code OK.
    private void redirectWithResultOk() {
        Intent mIntent = new Intent();
        // The returned Intent carries no extras; the caller tells outcomes apart only by the
        // result code.
        setResult(Activity.RESULT_OK, mIntent); //Notify activity for OK result
        finish();
    }

    //Below method is used for redirecting to previous activity with result code CANCEL.
    private void redirectWithResultCanceled() {
        Intent mIntent = new Intent();
        // Used for every path where the list ends up unchanged, or where the survey state blocks
        // the change.
        setResult(Activity.RESULT_CANCELED, mIntent); //Notify activity for Canceled result
        finish();
    }

    // Below is the method used for SHOW ERROR MESSAGES with button.
    public void showSnackbarErrorMsgWithButton(String msg) {
        // Stays until dismissed; its OK action does nothing beyond the snackbar's own dismissal on
        // click.
        Snackbar.make(rlRootLayout, msg, Snackbar.LENGTH_INDEFINITE).setAction("OK", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        }).setActionTextColor(getResources().getColor(R.color.colorSnackbarButtonText)).show();
    }

    // Below the method is used for show error message on SNACKBAR with maximum text
    public void showSnackbarErrorMsg(String msg) {
        Snackbar snackbar = Snackbar.make(rlRootLayout, msg, Snackbar.LENGTH_LONG);
        // Reaches the Material snackbar's own text view through its id so long messages can wrap
        // to four lines.
        TextView textView = (TextView)snackbar.getView().findViewById(R.id.snackbar_text);
        textView.setMaxLines(4);
        snackbar.show();
    }

    //Below method is used for call discardMsgFromQuesEditMode() when back press
    public void discardMsgFromQuesEditMode() {

        // custom dialog
        final CustomDialog mDialogMessage = new CustomDialog(this,"Discard Progress?",CustomDialog.Type.SPLASH_POP, R.layout.custom_dialog);
        mDialogMessage.createDialog();
        Window window = mDialogMessage.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER_VERTICAL;
        wlp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        wlp.dimAmount = 1.0f;
        window.setAttributes(wlp);
        mDialogMessage.setCanceledOnTouchOutside(false);
        mDialogMessage.setCancelable(true);

        mDialogMessage.setTitleText("Discard Changes?",Color.rgb(0,0,0));
        mDialogMessage.setSubtext("Your unsaved changes will be lost.");
        mDialogMessage.getWindow().setDimAmount(0.6f);
        mDialogMessage.setOKTextWithoutColor("OK");
        mDialogMessage.setCancelTextWithoutColor("Cancel");

        mDialogMessage.findViewById(R.id.OK_tab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Leaves without any server call; the shared list is only changed during a save,
                // so nothing needs to be undone here.
                mDialogMessage.dismiss();
                redirectWithResultCanceled();
            }
        });
        mDialogMessage.findViewById(R.id.cancel_tab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                mDialogMessage.dismiss();
            }
        });

        mDialogMessage.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow opens the same discard dialog as the back key.
        if (item.getItemId() == android.R.id.home) {
            discardMsgFromQuesEditMode();
        }
        return super.onOptionsItemSelected(item);
    }

    //Below method is used for call onBackPressed method
    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the back key alone never closes the screen; it
        // only closes through the dialog's OK.
        discardMsgFromQuesEditMode();
    }

}
