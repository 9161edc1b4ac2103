/*
 * Shows a form for creating, editing or deleting one survey question of type "CM", made of a
 * question text and a required instruction message, and syncs it with the server. onCreate reads
 * the list index, the displayed number, the existing question (null in create mode) and placement
 * data from the intent, then builds the views, derives the title and wires the listeners. Saving
 * validates both fields and writes the new question object into the shared
 * Application.mySurveyQuestionList before any network call. It then posts it to the add/edit
 * service, or to the live-text service once the survey has responses. Server replies update the
 * shared survey object, renumber the list or roll back the local change, and the screen always
 * closes through setResult with RESULT_OK or RESULT_CANCELED.
 */
package com.ralrorex.sogosurvey.drawer.mySurveys.gridControlActivity;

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

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ralrorex.sogosurvey.R;
import com.ralrorex.sogosurvey.customDialogs.CustomDialog;
import com.ralrorex.sogosurvey.customDialogs.DialogLoadingIndicator;
import com.ralrorex.sogosurvey.objects.PageBreakObject;
import com.ralrorex.sogosurvey.objects.QuestionObject;
import com.ralrorex.sogosurvey.service.retrofit.RetroClient;
import com.ralrorex.sogosurvey.utils.Application;
import com.ralrorex.sogosurvey.utils.ConstantValues;
import com.ralrorex.sogosurvey.utils.InternetConnection;
import com.ralrorex.sogosurvey.utils.SoftKeyboardStateWatcher;
import com.ralrorex.sogosurvey.utils.Utils;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Edit mode and create mode differ only in whether objQuesCaptcha is null. That one check decides
 * whether save replaces or appends, whether delete calls the server, and what a server refusal
 * restores.
 */
public class CaptchaActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private TextView tvToolbarTitle;

    /**
     * position is the index of this question in Application.mySurveyQuestionList, used by delete
     * and by the replace on save. qNoTitle is the number passed in and is turned into
     * questionCount by getQuestionCount.
     */
    int position, qNoTitle;
    /**
     * The question passed in under the extra key "CM". It stays untouched during save, because
     * saveCaptchaData builds a separate object, so it can be put back in the list if the server
     * refuses the change.
     */
    QuestionObject objQuesCaptcha;

    // In create mode, the entry added to the shared list by the last unfinished save.
    private QuestionObject pendingNewQues;

    /**
     * Placement data for the new question. When it is null, the request omits every position key
     * and no page number is set on the question.
     */
    PageBreakObject pageBreakObject;
    SharedPreferences prefs;
    DialogLoadingIndicator progressIndicator;

    /**
     * Starts at 1 but is always overwritten in onCreate with qNoTitle + 1. With no extras qNoTitle
     * is 0, so it stays 1.
     */
    int questionCount = 1;
    String questionId;
    /**
     * Response count of the survey, read once in init. Any value above 0 hides the delete and
     * settings icons and blocks deletion.
     */
    int respCount = 0;

    EditText etCreateCaptchaText, etCreateCaptchaValidation;
    TextView tvSave;
    ImageView ivSetting,ivDelete;
    LinearLayout llMandatoryLayout;
    RelativeLayout rlRootCaptchaLyout;
   private RelativeLayout rlRootLayout;
    SoftKeyboardStateWatcher softKeyboardStateWatcher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_captcha);

        Application.appBackgroundFrom = "RatingCaptchaFragment";
        // With no extras, position and qNoTitle keep 0 and objQuesCaptcha stays null, so the
        // screen opens in create mode.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            position = b.getInt("position");
            qNoTitle = b.getInt("QNoTitle");
            objQuesCaptcha = (QuestionObject) b.getSerializable("CM");
            pageBreakObject = (PageBreakObject) b.getSerializable("PageBreakObject");
        }

        // The order matters. init must find the views before getQuestionCount writes the title and
        // clickEvents attaches listeners. setExistingCaptchaData runs last, so an existing
        // question's title replaces the derived one.
        init();
        getQuestionCount();
        clickEvents();

        if (objQuesCaptcha != null) {
            setExistingCaptchaData();
        }
    }

    public void init() {
        // This preference file supplies AccessToken and MainCorpNo for every request body. Both
        // fall back to the literal "NotFound" when missing.
        prefs = getSharedPreferences("SPConfiguration", Context.MODE_PRIVATE);

        progressIndicator = DialogLoadingIndicator.getInstance();

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        tvToolbarTitle = (TextView) toolbar.findViewById(R.id.tv_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);          //Setting back arrow on actionBar
        getSupportActionBar().setDisplayShowHomeEnabled(true);          //Displaying Home Button
        getSupportActionBar().setDisplayShowTitleEnabled(false);        //Hiding default title of actionBar

        // Falls back to the app name when the survey name is null or empty.
        // Application.mySurveyObject must already be set before this screen starts.
        if (Application.mySurveyObject.getSurveyName() != null &&
                !Utils.isEmpty(Application.mySurveyObject.getSurveyName())) {
            setActionBarTitle("" + Application.mySurveyObject.getSurveyName());
        } else {
            setActionBarTitle(getString(R.string.app_name));
        }

        // The stored response count must hold a decimal integer. parseInt has no catch around it
        // here, so any other text throws out of onCreate.
        respCount = Integer.parseInt(Application.mySurveyObject.getSurveyResponseCount());

        // rlRootLayout and rlRootCaptchaLyout point to the same view. The first anchors every
        // snackbar and the second is handed to Utils.hideKeyboard.
        rlRootLayout =(RelativeLayout)findViewById(R.id.rl_rootCaptchaLyout);
        etCreateCaptchaText = (EditText) findViewById(R.id.et_createCaptchaText);
        etCreateCaptchaValidation = (EditText) findViewById(R.id.et_createCaptchaValidation);

        tvSave = (TextView) findViewById(R.id.tv_saveCaptcha);

        ivSetting = (ImageView) findViewById(R.id.iv_setting);
        ivDelete = (ImageView) findViewById(R.id.iv_deleteCaptcha);
        rlRootCaptchaLyout = (RelativeLayout) findViewById(R.id.rl_rootCaptchaLyout);
        // Watches the root layout for the soft keyboard opening and closing. The listener that
        // reacts to it is added in clickEvents.
        softKeyboardStateWatcher = new SoftKeyboardStateWatcher(findViewById(R.id.rl_rootCaptchaLyout));
        llMandatoryLayout =(LinearLayout)findViewById(R.id.ll_MandatoryLayout);
        Utils.setCharLimit(etCreateCaptchaText, ConstantValues.QUES_CHAR_LIMIT);

        // Once the survey has responses, the question can no longer be deleted or have its
        // settings panel opened from here. The delete listener checks respCount again as well.
        if(respCount > 0){
            ivDelete.setVisibility(View.GONE);
            ivSetting.setVisibility(View.GONE);
        }else{
            ivDelete.setVisibility(View.VISIBLE);
            ivSetting.setVisibility(View.VISIBLE);
        }
    }

    public void clickEvents() {


        // The 200 ms delay lets the layout settle before focus is taken. Because
        // setExistingCaptchaData runs synchronously after clickEvents in onCreate, the delayed
        // cursor placement lands at the end of the text it just loaded.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                Utils.setFocusableView(etCreateCaptchaText,CaptchaActivity.this);
                etCreateCaptchaText.setSelection(etCreateCaptchaText.getText().length());
            }
        }, 200);


        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked before saveCaptchaData, which disables the save button
                // itself. When offline the snackbar stays up until it is dismissed, and nothing is
                // saved.
                if (InternetConnection.checkConnection(CaptchaActivity.this)) {
                    saveCaptchaData();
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
        });

        ivSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The keyboard is asked to hide before the panel toggles. The 200 ms delay lets
                // that finish, so the panel does not change visibility while the window is still
                // resizing.
                View view1 = getCurrentFocus();
                if (view1 != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view1.getWindowToken(), 0);
                }

                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        // Toggles the panel that holds the instruction message field. The icon shows
                        // the selected state while the panel is open.
                        if(llMandatoryLayout.getVisibility() == View.VISIBLE){
                            llMandatoryLayout.setVisibility(View.GONE);
                            ivSetting.setImageResource(R.mipmap.ic_questionsettings_unselected);
                        }else{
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
                // Deletion is refused while the survey has responses, using the count read at
                // init.
                if(respCount > 0){
                    showSnackbarErrorMsg(getResources().getString(R.string.resp_received_cannot_delete_ques));
                }else {
                    discardmsg();
                }
            }
        });

        // When the keyboard opens for any field other than the instruction message field, the
        // panel collapses. It only stays open while its own field is being edited.
        softKeyboardStateWatcher.addSoftKeyboardStateListener(new SoftKeyboardStateWatcher.SoftKeyboardStateListener() {
            @Override
            public void onSoftKeyboardOpened(int keyboardHeightInPx) {
                if(!etCreateCaptchaValidation.hasFocus()) {
                    if (llMandatoryLayout.getVisibility() == View.VISIBLE) {
                        llMandatoryLayout.setVisibility(View.GONE);
                        ivSetting.setImageResource(R.mipmap.ic_questionsettings_unselected);
                    }
                }
            }

            @Override
            public void onSoftKeyboardClosed() {

            }
        });
    }
    /**
     * Loads an existing question into the form. The stored title replaces the number-based title
     * set by getQuestionCount, and the instruction message fills the field that saveCaptchaData
     * requires to be non-empty.
     */
    private void setExistingCaptchaData() {
        tvToolbarTitle.setText(objQuesCaptcha.getQuesTitle());

        etCreateCaptchaText.setText(objQuesCaptcha.getQuesText().replace("\\n", System.getProperty("line.separator")));
        // Capitalizes sentences and lets the keyboard insert line breaks. Those breaks are later
        // sent as "</br>" by the request builders.
        etCreateCaptchaText.setRawInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE);
        etCreateCaptchaText.setText(objQuesCaptcha.getQuesText().replace("\\n", System.getProperty("line.separator")));
        etCreateCaptchaValidation.setText(objQuesCaptcha.getCaptchaInstructionMsg());
    }

    /**
     * Asks the user to confirm deleting the question. In edit mode it calls the delete service. In
     * create mode nothing exists on the server yet, so it just closes with RESULT_CANCELED.
     */
    public void discardmsg() {
        Utils.hideKeyboardGeneral(CaptchaActivity.this);
        final CustomDialog mDialogMessage = new CustomDialog(this, "Discard Progress?", CustomDialog.Type.SPLASH_POP, R.layout.custom_dialog);
        mDialogMessage.createDialog();
        Window window;
        window = mDialogMessage.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();

        // The dim set here is 1.0, but getWindow().setDimAmount(0.6f) runs later in this method,
        // so the dialog shows with 0.6 dim.
        wlp.gravity = Gravity.CENTER_VERTICAL;
        wlp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        wlp.dimAmount = 1.0f;
        window.setAttributes(wlp);
        // Touching outside the dialog does not close it, but the back key still cancels it.
        mDialogMessage.setCanceledOnTouchOutside(false);
        mDialogMessage.setCancelable(true);
        // The constructor's title is replaced here, so the dialog reads "Delete Question?".
        mDialogMessage.setTitleText("Delete Question?", Color.rgb(0,0,0));
        mDialogMessage.setSubtext("Your question will be deleted.");
        mDialogMessage.getWindow().setDimAmount(0.6f);
        mDialogMessage.setOKTextWithoutColor("Delete");
        mDialogMessage.setCancelTextWithoutColor("Cancel");
        mDialogMessage.findViewById(R.id.OK_tab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed right after the delete call is queued. The progress
                // indicator from deleteQuestion then covers the wait for the server.
                if (objQuesCaptcha != null) {
                    deleteQuestion(objQuesCaptcha);
                } else {
                    redirectWithResultCanceled();
                }
                mDialogMessage.dismiss();
            }
        });

        // The OK label is wired as well as its tab, so a tap on either one triggers the same
        // delete.
        mDialogMessage.findViewById(R.id.ok_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (objQuesCaptcha != null) {
                    deleteQuestion(objQuesCaptcha);
                } else {
                    redirectWithResultCanceled();
                }
                mDialogMessage.dismiss();
            }
        });

        mDialogMessage.findViewById(R.id.cancel_tab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialogMessage.dismiss();
            }
        });

        mDialogMessage.findViewById(R.id.cancelText).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialogMessage.dismiss();
            }
        });

        mDialogMessage.show();

    }

    //Delete Question Service Methods
    private JsonObject jsonObjectToDeleteQues(String zarcaQId){
        JsonObject postObject = new JsonObject();
        try {
            postObject.addProperty("Zarca_Q_ID", zarcaQId);
            postObject.addProperty("AccessToken", prefs.getString("AccessToken", "NotFound"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return postObject;
    }

    /**
     * Deletes the question on the server and, only after a "Success" status, removes it from the
     * local list. On any other reply the local list is left untouched.
     */
    public void deleteQuestion(QuestionObject questionObject) {
        if(InternetConnection.checkConnection(this)){
            showDialog();
            Call<ResponseBody> call = RetroClient.getApiService(this).deleteQuestion(jsonObjectToDeleteQues(questionObject.getZarcaQId()));
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        if (response.isSuccessful()) {
                            // The response body can be read only once, so it is copied to a string
                            // before parsing.
                            String res = response.body().string();
                            JSONObject jsonObject = new JSONObject(res);
                            String status = jsonObject.getString("Status");

                            if (status.equalsIgnoreCase("Success")) {
                                deleteQuesAndRearrangeSequence();
                            } else if (status.contains("ResponseReceived")) {
                                String[] respArr = status.split("_");
                                String responseReceived = respArr[1];
                                Application.mySurveyObject.setSurveyResponseCount(responseReceived);
                                showSnackbarErrorMsg(getResources().getString(R.string.Cannot_EditSurvey));

                                redirectWithResultCanceled();
                            } else if (status.equalsIgnoreCase("Invalid AccessToken")) {
                                showSnackbarErrorMsg(getResources().getString(R.string.invalid_access_token));
                            } else if (status.equalsIgnoreCase("Failed")) {
                                showSnackbarErrorMsg("Failed: Unable to delete, Please try again.");
                            } else if (status.equalsIgnoreCase("Error")) {
                                showSnackbarErrorMsg("Error: Unable to delete, Please try again.");
                            } else {
                                showSnackbarErrorMsg("Unmatched response, Please try again.");
                            }
                        } else {
                            showSnackbarErrorMsg(getResources().getString(R.string.something_went_wrong));
                        }
                        // Every reply branch ends here. A parse failure or a missing "Status" key
                        // is caught below, and the indicator is hidden with no message shown.
                        dismissDialog();
                    } catch (Exception e) {
                        dismissDialog();
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // Reached on network or conversion failure. The indicator is hidden and a
                    // generic error is shown, and the screen stays open.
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
        }else{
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
     * Renumbers the whole shared list in order. Q_No counts every entry, while "CM" entries and
     * all other types keep separate title counters. For types [other, CM, other, CM], the numbers
     * become 1 to 4 and the titles become Question 1, descriptive text 1, Question 2, descriptive
     * text 2.
     */
    public void rearrangeQuestionSequence(){

        int q_count = 1;
        int Q_No = 1;

        int ca_count = 1;

        for (int i = 0; i < Application.mySurveyQuestionList.size(); i++) {
                // The type comparison ignores case, so "cm" also counts as a "CM" entry.
                if (Application.mySurveyQuestionList.get(i).getQuesType().equalsIgnoreCase("CM")) {
                    String captchaQues = getString(R.string.grid_create_descriptive_text) + " " + ca_count;
                    Application.mySurveyQuestionList.get(i).setQuesTitle(captchaQues);
                    Application.mySurveyQuestionList.get(i).setQuesNo(Q_No + "");
                    ca_count++;
                }else{
                    String sequence = "Question " + q_count;
                    Application.mySurveyQuestionList.get(i).setQuesTitle(sequence);
                    Application.mySurveyQuestionList.get(i).setQuesNo(Q_No + "");
                    q_count++;
                }
            Q_No++;
        }
    }


    /**
     * Removes by index, so position must still point at this question when the server reply
     * arrives. The list is then renumbered to close the gap before the screen closes with
     * RESULT_OK.
     */
    public void deleteQuesAndRearrangeSequence(){

        Application.mySurveyQuestionList.remove(position);
        rearrangeQuestionSequence();
        redirectWithResultOk();
    }

    //Set Read Only question no
    private void getQuestionCount() {
                // For example, qNoTitle 4 gives questionCount 5, a title of the descriptive text
                // followed by " 5", and questionId "5". questionId is used as the number of a new
                // question.
                questionCount = qNoTitle + 1;
                tvToolbarTitle.setText(getString(R.string.grid_create_descriptive_text) + " " + questionCount);

        questionId = String.valueOf(questionCount);
    }

    /**
     * Validates the two fields, updates the shared list, then calls the matching service. The save
     * button is disabled first to block double taps. It is re-enabled on each validation failure,
     * on an exception, and in the network callbacks.
     */
    private void saveCaptchaData() {
        tvSave.setEnabled(false);
        Utils.hideKeyboard(rlRootCaptchaLyout, CaptchaActivity.this);
        String questionText = etCreateCaptchaText.getText().toString().trim();
        String instrctnalMsg = etCreateCaptchaValidation.getText().toString().trim();
        try {
            // Text that is only whitespace counts as empty, because both values are trimmed first.
            if (questionText.length() == 0) {
                etCreateCaptchaText.requestFocus();
                tvSave.setEnabled(true);
                Utils.showKeyboard(etCreateCaptchaText,CaptchaActivity.this);
                showSnackbarErrorMsg(getResources().getString(R.string.enter_question_text));
            }else if(instrctnalMsg.length() == 0) {
                etCreateCaptchaValidation.requestFocus();
                tvSave.setEnabled(true);
                llMandatoryLayout.setVisibility(View.VISIBLE);
                Utils.showKeyboard(etCreateCaptchaValidation,CaptchaActivity.this);
                showSnackbarErrorMsgWithButton(getResources().getString(R.string.instructional_msg_blank));
            }else if (questionText.length() > 0) {

                // This local variable hides the field of the same name. this.objQuesCaptcha still
                // refers to the original question passed in.
                QuestionObject objQuesCaptcha = new QuestionObject();
                objQuesCaptcha.setQuesNo(questionId);
                // New questions carry the constant id meant for new questions. In edit mode it is
                // replaced below with the existing server id, so the server can tell an edit from
                // an add.
                objQuesCaptcha.setZarcaQId(ConstantValues.KEY_ZARCA_QID_FOR_NEW_QUES);
                objQuesCaptcha.setZarcaId(Application.mySurveyObject.getZarcaId());
                objQuesCaptcha.setQuesTitle("Question " + questionCount);

                objQuesCaptcha.setQuesText(questionText);
                objQuesCaptcha.setQuesType("CM");
                objQuesCaptcha.setQuesSubType(ConstantValues.KEY_QUES_SUBTYPE_ONE);

                objQuesCaptcha.setCaptchaInstructionMsg(instrctnalMsg.trim());
                // Questions of this type are always saved as mandatory. The toggle panel only
                // reveals the instruction field.
                objQuesCaptcha.setQuestIsMandatory(true);

                if(pageBreakObject != null) {
                    objQuesCaptcha.setPageNo(pageBreakObject.getCurrentPageNo());
                }

                // In edit mode the original number, title and server id are kept, so the derived
                // questionCount and questionId are ignored.
                if (this.objQuesCaptcha != null) {
                    objQuesCaptcha.setQuesNo(String.valueOf(this.objQuesCaptcha.getQuesNo()));
                    objQuesCaptcha.setQuesTitle(this.objQuesCaptcha.getQuesTitle());
                    objQuesCaptcha.setZarcaQId(this.objQuesCaptcha.getZarcaQId());
                }

                // Insert between questions only when the survey allows several questions per page
                // and a placement was requested. For example, a quesAddPosition of 2 inserts the
                // question at index 3.
                if(this.objQuesCaptcha == null && pendingNewQues != null){
                    Application.mySurveyQuestionList.remove(pendingNewQues);
                }
                if(Application.mySurveyObject.getIsMultipleQuestions() && pageBreakObject != null && pageBreakObject.getIsQuesAddedBetween()){
                    int addPosition = pageBreakObject.getQuesAddPosition() + 1;
                    Application.mySurveyQuestionList.add(addPosition, objQuesCaptcha);
                } else {
                    // In edit mode the entry at position is replaced; otherwise the question is
                    // appended. The list now holds quesObj itself, so later changes to it by the
                    // service reply show in the list.
                    if(objQuesCaptcha != null && this.objQuesCaptcha != null){
                        Application.mySurveyQuestionList.set(position, objQuesCaptcha);
                    }else{
                        Application.mySurveyQuestionList.add(objQuesCaptcha);
                    }
                }
                if(this.objQuesCaptcha == null){
                    pendingNewQues = objQuesCaptcha;
                }

                //Service Call

                if(Integer.parseInt(Application.mySurveyObject.getSurveyResponseCount()) > 0){
                    updateEditedTextInLiveSurvey(objQuesCaptcha);
                }else{
                    addOrEditQuestionCaptcha(objQuesCaptcha);
                }

            } else {
                etCreateCaptchaText.requestFocus();
                tvSave.setEnabled(true);
                Utils.showKeyboard(etCreateCaptchaText,CaptchaActivity.this);
                showSnackbarErrorMsg(getResources().getString(R.string.enter_comment_text_validation));
            }
        } catch (Exception e) {
            // Any exception during validation or the list update re-enables saving. The list may
            // already hold the change at that point.
            tvSave.setEnabled(true);
            e.printStackTrace();
        }
    }

    //Call Add/Edit Question Service
    private JsonObject createJsonObjectAddOrEdit(QuestionObject quesObj) {
        JsonObject postObject = new JsonObject();
        JsonArray dataArrayObj = new JsonArray();
        try {
            JsonObject dataObject = new JsonObject();
            JsonArray optionsArr = new JsonArray();
            optionsArr.add("0");
            dataObject.addProperty("MainCorpNo", prefs.getString("MainCorpNo", "NotFound"));
            dataObject.addProperty("ZarcaID", quesObj.getZarcaId());
            dataObject.addProperty("Qtype", quesObj.getQuesType());
            dataObject.addProperty("QSubtype", quesObj.getQuesSubType());
            dataObject.addProperty("rs_type", "0");
            dataObject.addProperty("Qno", quesObj.getQuesNo());  // Q No
            dataObject.addProperty("QTitle", quesObj.getQuesText().replace("\n", "</br>"));    //Change \n break to </br>
            // The instruction message is non-null here only because saveCaptchaData checked it is
            // non-empty before building this request.
            dataObject.addProperty("ErrorMsg", quesObj.getCaptchaInstructionMsg().replace("\n", "</br>"));     //Change \n break to </br>
            dataObject.add("AnsOptions", optionsArr);
            dataObject.addProperty("isMandatory", quesObj.getQuestIsMandatory());
            dataObject.addProperty("Zarca_Q_ID", quesObj.getZarcaQId());    // Captcha question id

            // Position and page keys are sent only when placement data was passed in.
            if(pageBreakObject != null) {
                //bind key to json
                dataObject.addProperty("QuePos", pageBreakObject.getQuePos());
                dataObject.addProperty("QuePosNo", String.valueOf(pageBreakObject.getPreviousQuesNo()));
                dataObject.addProperty("Page_No", pageBreakObject.getCurrentPageNo());
                dataObject.addProperty("UniqueCNo", pageBreakObject.getUniqueCNo());    //Unique Control no
                dataObject.addProperty("isAddQAbove", pageBreakObject.getIsAddQAbove());    //If added above any Q
                dataObject.addProperty("isAddQBelow", pageBreakObject.getIsAddQBelow());  //If added below any Q
                dataObject.addProperty("IsMultiQOnPage", pageBreakObject.getIsMultipleQuestion());
                dataObject.addProperty("UniqueQNo", pageBreakObject.getUniqueQNo());    //Unique Q no
            }

            dataArrayObj.add(dataObject);
            postObject.add("Data", dataArrayObj);
            postObject.addProperty("AccessToken", prefs.getString("AccessToken", "NotFound"));

        } catch (Exception e) {
            e.printStackTrace();
        }
        return postObject;
    }

    /**
     * Sends the add/edit request and applies the reply to the shared list. This list entry was
     * already added or replaced before the call.
     */
    private void addOrEditQuestionCaptcha(QuestionObject quesObj) {
        if (InternetConnection.checkConnection(this)) {
            showDialog();
            Call<ResponseBody> call = RetroClient.getApiService(this).addEditQuestion(createJsonObjectAddOrEdit(quesObj));
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        // Re-enabled first, so every reply branch, including the failure statuses,
                        // lets the user try again.
                        tvSave.setEnabled(true);
                        if (response.isSuccessful()) {
                            String res = response.body().string();
                            JSONObject jsonObject = new JSONObject(res);
                            String status = jsonObject.getString("Status");

                            if (status.equalsIgnoreCase("Success")) {
                                boolean hasPhishingWords = jsonObject.optBoolean("HasPhishingWords");
                                String phishingTitle = jsonObject.optString("PhishingTitle");
                                String phishingMsg = jsonObject.optString("PhishingMsg");

                                JSONArray jsonArray = jsonObject.getJSONArray("Data");
                                String QNo = "";
                                String Zarca_Q_ID = "";
                                // If "Data" has several entries, the last one's Qno and Zarca_Q_ID
                                // win. If it is empty, both stay "" and are still written to the
                                // question.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject obj = jsonArray.getJSONObject(i);
                                    QNo = obj.getString("Qno");
                                    Zarca_Q_ID = obj.getString("Zarca_Q_ID");
                                }
                                // quesObj is the same instance that was put in the list, so the
                                // list entry takes the server-assigned id and number. The list is
                                // then renumbered before the screen closes.
                                quesObj.setZarcaQId(Zarca_Q_ID);
                                quesObj.setQuesNo(QNo);
                                Application.mySurveyObject.setIsSurveyHasPhishingWords(hasPhishingWords);
                                Application.mySurveyObject.setPhishingTitle(phishingTitle);
                                Application.mySurveyObject.setPhishingMessage(phishingMsg);
                                rearrangeQuestionSequence();
                                redirectWithResultOk();

                            } else if (status.contains("ResponseReceived")) {
                                // Same "ResponseReceived_<count>" form as in delete, for example
                                // "ResponseReceived_2" stores "2".
                                String[] respArr = status.split("_");
                                String responseReceived = respArr[1];
                                Application.mySurveyObject.setSurveyResponseCount(responseReceived);

                                // Rolls back the local change. In edit mode the original question
                                // goes back at the index of the saved object, and in create mode
                                // the added object is removed.
                                if(CaptchaActivity.this.objQuesCaptcha != null){
                                    int index = Application.mySurveyQuestionList.indexOf(quesObj);
                                    Application.mySurveyQuestionList.set(index, CaptchaActivity.this.objQuesCaptcha);
                                }else{
                                    Application.mySurveyQuestionList.remove(quesObj);
                                }
                                showSnackbarErrorMsg(getResources().getString(R.string.response_received_refresh_survey));

                                redirectWithResultCanceled();
                            } else if (status.contains("LIMIT_EXHAUST")) {
                                if(CaptchaActivity.this.objQuesCaptcha != null){
                                    int index = Application.mySurveyQuestionList.indexOf(quesObj);
                                    Application.mySurveyQuestionList.set(index, CaptchaActivity.this.objQuesCaptcha);
                                }else{
                                    Application.mySurveyQuestionList.remove(quesObj);
                                }

                                showSnackbarErrorMsg(getResources().getString(R.string.max_question_limit));

                                redirectWithResultCanceled();
                            } else if (status.contains("SurveyExpired")) {
                                Application.mySurveyObject.setExpireSurvey(true);
                                showSnackbarErrorMsg(getResources().getString(R.string.expired_survey));

                                redirectWithResultCanceled();
                            } else if (status.equalsIgnoreCase("Invalid AccessToken")) {
                                showSnackbarErrorMsg(getResources().getString(R.string.invalid_access_token));
                            } else if (status.equalsIgnoreCase("Error")) {
                                showSnackbarErrorMsg("Question Not Saved.");
                            } else {
                                showSnackbarErrorMsg("Unmatched response, Please try again.");
                            }
                        } else {
                            showSnackbarErrorMsg(getResources().getString(R.string.something_went_wrong));
                        }
                        // Runs after every reply branch. A JSON error is caught below, which also
                        // hides the indicator and re-enables saving.
                        dismissDialog();
                    } catch (Exception e) {
                        dismissDialog();
                        tvSave.setEnabled(true);
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // A network failure keeps the screen open and re-enables saving. The list
                    // keeps the change made before the call.
                    try {
                        dismissDialog();
                        showSnackbarErrorMsg(getResources().getString(R.string.server_conn_lost));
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
            // Saving is re-enabled here because saveCaptchaData disabled it before calling this
            // method.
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

    // for live survey services

    private JsonObject createJsonObjectEditText(QuestionObject quesObj) {
        JsonObject postObject = new JsonObject();
        JsonArray dataArrayObj = new JsonArray();
        try {
            JsonObject dataObject = new JsonObject();
            JsonArray ansDetailsArr = new JsonArray();

            dataObject.addProperty("Zarca_Q_ID", quesObj.getZarcaQId());
            dataObject.addProperty("QTitle", quesObj.getQuesText().replace("\n", "</br>"));

            dataObject.add("AnsDets", ansDetailsArr);
            dataArrayObj.add(dataObject);
            postObject.add("Data", dataArrayObj);
            postObject.addProperty("AccessToken", prefs.getString("AccessToken", "NotFound"));

        } catch (Exception e) {
            e.printStackTrace();
        }
        return postObject;
    }

    /**
     * Sends only the text change for a survey that already has responses. On success it stores the
     * phishing flags and closes with RESULT_OK without renumbering, since no entry was added or
     * removed.
     */
    private void updateEditedTextInLiveSurvey(QuestionObject quesObj) {
        if (InternetConnection.checkConnection(this)) {
            showDialog();
            Call<ResponseBody> call = RetroClient.getApiService(this).editTextInLiveSurvey(createJsonObjectEditText(quesObj));
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        tvSave.setEnabled(true);
                        if (response.isSuccessful()) {
                            String res = response.body().string();
                            JSONObject jsonObject = new JSONObject(res);
                            String status = jsonObject.getString("Status");

                            if (status.equalsIgnoreCase("Success")) {
                                boolean hasPhishingWords = jsonObject.optBoolean("HasPhishingWords");
                                String phishingTitle = jsonObject.optString("PhishingTitle");
                                String phishingMsg = jsonObject.optString("PhishingMsg");

                                Application.mySurveyObject.setIsSurveyHasPhishingWords(hasPhishingWords);
                                Application.mySurveyObject.setPhishingTitle(phishingTitle);
                                Application.mySurveyObject.setPhishingMessage(phishingMsg);

                                redirectWithResultOk();

                            }else if (status.contains("SurveyExpired")) {
                                Application.mySurveyObject.setExpireSurvey(true);
                                showSnackbarErrorMsg(getResources().getString(R.string.expired_survey));

                                redirectWithResultCanceled();
                            } else if (status.equalsIgnoreCase("Invalid AccessToken")) {
                                showSnackbarErrorMsg(getResources().getString(R.string.invalid_access_token));
                            } else if (status.equalsIgnoreCase("Error")) {
                                showSnackbarErrorMsg("Question Not Saved.");
                            } else {
                                showSnackbarErrorMsg("Unmatched response, Please try again.");
                            }
                        } else {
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
                        showSnackbarErrorMsg(getResources().getString(R.string.server_conn_lost));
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

    //Custom Progress Dialog Methods
    public void showDialog() {
        // progressIndicator is the instance from DialogLoadingIndicator.getInstance(), assigned in
        // init.
        progressIndicator.showProgress(CaptchaActivity.this);
    }

    public void dismissDialog() {
        // The null check allows this to run from callbacks even if init never assigned the
        // indicator.
        if (progressIndicator != null) {
            progressIndicator.hideProgress();
        }
    }

    public void setActionBarTitle(String val) {
        try {
            // The built-in title is cleared, so only the custom toolbar TextView shows text.
            getSupportActionBar().setTitle("");
            tvToolbarTitle.setText(val);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void redirectWithResultOk() {
        // The empty intent carries no data. Callers learn the outcome only from the result code,
        // and finish() closes the screen right away.
        Intent i = new Intent();
        setResult(RESULT_OK, i);
        finish();
    }

    private void redirectWithResultCanceled() {
        // A new question a failed save left in the shared list is taken out before leaving.
        if (pendingNewQues != null)
            Application.mySurveyQuestionList.remove(pendingNewQues);
        Intent i = new Intent();
        setResult(RESULT_CANCELED, i);
        finish();
    }

    public void showSnackbarErrorMsgWithButton(String msg){
        // Stays on screen until OK is tapped. Used for the missing instruction message, so the
        // prompt is not missed while the keyboard opens.
        Snackbar snackbar = Snackbar.make(rlRootLayout, msg, Snackbar.LENGTH_INDEFINITE)
                .setAction("OK", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });

        snackbar.setActionTextColor(getResources().getColor(R.color.colorSnackbarButtonText));
        snackbar.show();
    }

    public void showSnackbarErrorMsg(String msg){
        // Long server and validation messages may wrap to up to four lines in the snackbar's text
        // view.
        Snackbar snackbar = Snackbar.make(rlRootLayout, msg, Snackbar.LENGTH_LONG);
        TextView textView = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
        textView.setMaxLines(4);
        snackbar.show();
    }


    /**
     * Asks before leaving with unsaved edits. OK closes with RESULT_CANCELED, and nothing is
     * removed from or restored to the shared list.
     */
    public void discardMsgFromQuesEditMode() {
        final CustomDialog mDialogMessage = new CustomDialog(this, "Discard Progress?", CustomDialog.Type.SPLASH_POP, R.layout.custom_dialog);
        mDialogMessage.createDialog();
        Window window;
        window = mDialogMessage.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();

        wlp.gravity = Gravity.CENTER_VERTICAL;
        wlp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        wlp.dimAmount = 1.0f;
        window.setAttributes(wlp);

        mDialogMessage.setCanceledOnTouchOutside(false);
        mDialogMessage.setCancelable(true);
        // The constructor's title is replaced here, so this dialog reads "Discard Changes?".
        mDialogMessage.setTitleText("Discard Changes?", Color.rgb(0,0,0));
        mDialogMessage.setSubtext("Your unsaved changes will be lost.");
        mDialogMessage.getWindow().setDimAmount(0.6f);
        mDialogMessage.setOKTextWithoutColor("OK");
        mDialogMessage.setCancelTextWithoutColor("Cancel");
        mDialogMessage.findViewById(R.id.OK_tab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialogMessage.dismiss();
                redirectWithResultCanceled();
            }
        });
        mDialogMessage.findViewById(R.id.cancel_tab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialogMessage.dismiss();
            }
        });
        mDialogMessage.show();
    }

    //Action bar Override methods
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar back arrow uses the same confirmation as the back key. super is still called
        // afterwards, and the item is not marked as handled.
        switch (item.getItemId()) {
            case android.R.id.home:
                discardMsgFromQuesEditMode();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // super is never called, so the back key only opens the confirmation. The screen closes
        // only through the dialog's OK.
        discardMsgFromQuesEditMode();
    }
}
