/*
 * Lets the user create, edit or delete one descriptive-text item (type "CM") in the survey's
 * shared question list and reports the outcome to the calling screen as RESULT_OK or
 * RESULT_CANCELED. onCreate reads the launch extras, builds the views, computes the default title
 * and number, then fills in the existing text when an item was passed for editing. Saving changes
 * the shared list first, then calls either the live-survey text endpoint (when the survey already
 * has responses) or the add/edit endpoint. Every failed or rejected save calls restoreQuestionList
 * to undo that local change. Deleting asks for confirmation, calls the delete endpoint, then
 * removes the entry and renumbers the whole list.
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
import android.widget.EditText;
import android.widget.ImageView;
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
import com.ralrorex.sogosurvey.utils.Utils;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Reads and writes the static state in Application (mySurveyObject and mySurveyQuestionList) that
 * the calling screen also uses, so every change made here to that list is visible there once this
 * activity finishes.
 */
public class CommentActivity extends AppCompatActivity {
    private Toolbar toolbar;
    private TextView tvToolbarTitle;
    private RelativeLayout rlRootLayout;
    /**
     * commentCount is replaced in getCommentsCount, and respCount is read from the survey in
     * initComponents. qNoTitle and position come from the extras; position is the index of the
     * edited item in the shared list.
     */
    int commentCount = 1, respCount = 0, qNoTitle, position;
    View fragmentRootView;
    EditText etCreateComment;
    TextView tvSave;
    ImageView ivDelete;
    DialogLoadingIndicator progressIndicator;
    /**
     * A non-null value means an existing item is being edited; null means a new one is being
     * created.
     */
    QuestionObject objQuesComment;
    /**
     * Optional; when present it supplies the page number and the insert position for a new item.
     */
    PageBreakObject pageBreakObject;
    /**
     * String form of commentCount, used as the item number for a new item.
     */
    String questionId;
    /**
     * Private preferences file "SPConfiguration", which holds the AccessToken and MainCorpNo sent
     * with each request.
     */
    SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_comment);
        // Records this screen's tag in shared Application state.
        Application.appBackgroundFrom = "CommentFragment";
        // Without extras, position and qNoTitle stay 0 and both objects stay null, so the screen
        // behaves as if creating a new item.
        Bundle bundleData = getIntent().getExtras();
        if (bundleData != null) {
            position = bundleData.getInt("position");
            qNoTitle = bundleData.getInt("QNoTitle");
            objQuesComment = (QuestionObject) bundleData.getSerializable("CM");
            pageBreakObject = (PageBreakObject) bundleData.getSerializable("PageBreakObject");
        }
        // Order matters: initComponents finds tvToolbarTitle, which getCommentsCount needs, and
        // setExistingCommentData runs last so an existing item's title overrides the computed one.
        initComponents();
        componentsEvents();
        getCommentsCount();
        if (objQuesComment != null) {
            setExistingCommentData();
        }
    }

    private void initComponents() {
        // Same preferences file that supplies the access token for every request below.
        prefs = this.getSharedPreferences("SPConfiguration", Context.MODE_PRIVATE);
        // The loading indicator comes from getInstance rather than being created here; showDialog
        // and dismissDialog drive it.
        progressIndicator = DialogLoadingIndicator.getInstance();
        // Toolbar setup
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        tvToolbarTitle = (TextView) toolbar.findViewById(R.id.tv_toolbar);
        // The action bar's own title is hidden; the custom TextView inside the toolbar shows the
        // title instead.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // The null check runs first, so Utils.isEmpty only sees a non-null name; without a name
        // the app name is shown.
        if (Application.mySurveyObject.getSurveyName() != null && !Utils.isEmpty(Application.mySurveyObject.getSurveyName())) {
            setActionBarTitle("" + Application.mySurveyObject.getSurveyName());
        } else {
            setActionBarTitle(getString(R.string.app_name));
        }

        // The response count is stored as a string; Integer.parseInt throws NumberFormatException
        // if it is not numeric.
        respCount = Integer.parseInt(Application.mySurveyObject.getSurveyResponseCount());

        rlRootLayout = (RelativeLayout) findViewById(R.id.rl_rootCreateComment);
        fragmentRootView = findViewById(R.id.rl_rootCreateComment);
        etCreateComment = (EditText) findViewById(R.id.et_createCommentText);
        // Multi-line input with sentence capitalisation, set again in setExistingCommentData after
        // the text is filled.
        etCreateComment.setRawInputType(InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);

        ivDelete = (ImageView) findViewById(R.id.iv_deleteComment);
        tvSave = (TextView) findViewById(R.id.tv_saveComment);

        // Caps typed input at ConstantValues.QUES_CHAR_LIMIT characters.
        Utils.setCharLimit(etCreateComment, ConstantValues.QUES_CHAR_LIMIT);

        // Once a survey has responses the delete icon is hidden; the click handler checks the
        // count again in case it is shown.
        if (respCount > 0) {
            ivDelete.setVisibility(View.GONE);
        } else {
            ivDelete.setVisibility(View.VISIBLE);
        }

        // Posted to the main thread with a 200 ms delay, so it runs after onCreate returns, when
        // any existing text has already been set; the cursor therefore lands at the end of that
        // text.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                Utils.setFocusableView(etCreateComment, CommentActivity.this);
                etCreateComment.setSelection(etCreateComment.getText().length());
            }

        }, 200L);
    }

    private void componentsEvents() {

        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The count is read again at click time because server replies elsewhere in this
                // class can update it after the screen opened.
                if(Integer.parseInt(Application.mySurveyObject.getSurveyResponseCount()) > 0) {
                    showSnackbarErrorMsg(getResources().getString(R.string.resp_received_cannot_delete_ques));
                } else {
                    discardmsg();
                }
            }
        });
        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving needs a connection; offline, an indefinite snackbar is shown and nothing
                // in the list changes.
                if (InternetConnection.checkConnection(CommentActivity.this)) {
                    saveCommentData();
                } else {
                    Snackbar.make(rlRootLayout, getResources().getString(R.string.no_internet), Snackbar.LENGTH_INDEFINITE)
                            .setAction("RETRY", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                }
                            }).setActionTextColor(getResources().getColor(R.color.colorSnackbarButtonText)).show();
                }
            }
        });
    }

    // json object to delete question
    private JsonObject jsonObjectToDeleteQues(String zarcaQId) {
        // Delete request body: the item's Zarca_Q_ID plus the stored AccessToken, or "NotFound" if
        // none is stored.
        JsonObject dataToUploadData = new JsonObject();
        try {
            dataToUploadData.addProperty("Zarca_Q_ID", zarcaQId);
            dataToUploadData.addProperty("AccessToken", prefs.getString("AccessToken", "NotFound"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dataToUploadData;
    }

    // delete question
    public void deleteQuestion(QuestionObject questionObj) {
        // Offline, no request is made and the list is left unchanged.
        if (InternetConnection.checkConnection(CommentActivity.this)) {
            showDialog();
            // Retrofit runs the call in the background and delivers the callback on the main
            // thread, so the views can be updated inside it.
            Call<ResponseBody> deleteQuesCall = RetroClient.getApiService(CommentActivity.this)
                    .deleteQuestion(jsonObjectToDeleteQues(questionObj.getZarcaQId()));
            deleteQuesCall.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> responseObj) {
                    try {
                        responseObj.code();
                        String statusMsg;
                        if (responseObj.isSuccessful()) {
                            // Reading the body consumes it; if the JSON or its "Status" key is
                            // missing, the exception is caught below and the loader is hidden.
                            String responseData = responseObj.body().string();
                            JSONObject responseObject = new JSONObject(responseData);
                            statusMsg = responseObject.getString("Status");
                            // Only a "Success" status removes the item locally; every other status
                            // leaves the list as it was.
                            if (statusMsg.equalsIgnoreCase("Success")) {
                                deleteQuesAndRearrangeSequence();
                            } else if (statusMsg.contains("ResponseReceived")) {
                                // The status carries the new response count after an underscore,
                                // e.g. "ResponseReceived_5" splits into ["ResponseReceived", "5"]
                                // and stores "5"; without an underscore, index 1 throws and the
                                // catch block runs.
                                String responseStr = statusMsg.split("_")[1];
                                Application.mySurveyObject.setSurveyResponseCount(responseStr);
                                showSnackbarErrorMsg(getResources().getString(R.string.Cannot_EditSurvey));
                                // Closes the screen, telling the caller nothing was deleted.
                                redirectWithResultCanceled();
                            } else if (statusMsg.equalsIgnoreCase("Invalid AccessToken")) {
                                // show access token mismatch message
                                showSnackbarErrorMsg(getResources().getString(R.string.invalid_access_token));
                            } else if (statusMsg.equalsIgnoreCase("Failed")) {
                                // show failed message
                                showSnackbarErrorMsg("Failed: Unable to delete, Please try again.");
                            } else if (statusMsg.equalsIgnoreCase("Error")) {
                                // show failed message
                                showSnackbarErrorMsg("Error: Unable to delete, Please try again.");
                            } else {
                                // Any status not listed above ends here and keeps the screen open.
                                showSnackbarErrorMsg("Unmatched response, Please try again.");
                            }
                        } else {
                            // show Internal server error
                            showSnackbarErrorMsg(getResources().getString(R.string.something_went_wrong));
                        }
                        // Runs after every branch above, including the ones that have already
                        // called finish.
                        dismissDialog();
                    } catch (Exception ex) {
                        dismissDialog();
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    try {
                        // Network or conversion failure: the list is untouched and only an error
                        // is shown.
                        dismissDialog();
                        showSnackbarErrorMsg(getResources().getString(R.string.something_went_wrong));
                        Log.e("Error onFailure : ", t.toString());
                        t.printStackTrace();
                    } catch (Exception ex) {
                        dismissDialog();
                        ex.printStackTrace();
                    }
                }
            });
        } else {
            // The RETRY action only dismisses the snackbar; the user has to tap delete again.
            Snackbar.make(rlRootLayout, getResources().getString(R.string.no_internet), Snackbar.LENGTH_INDEFINITE)
                    .setAction("RETRY", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                        }
                    }).setActionTextColor(getResources().getColor(R.color.colorSnackbarButtonText)).show();
        }
    }

    // rearrange question titles and order numbers
    public void rearrangeQuestionSequence() {
        // Titles use two separate counters, one for "CM" items and one for all other items, while
        // the item number counts every entry.
        int quesNoTitle = 1;
        int cmTitle = 1;
        int questionNo = 1;
        // Example: types [MC, CM, MC, CM] get the titles "Question 1", the descriptive-text label
        // plus " 1", "Question 2", the label plus " 2", and numbers 1, 2, 3, 4.
        for (int i = 0; i < Application.mySurveyQuestionList.size(); i++) {
            if (Application.mySurveyQuestionList.get(i).getQuesType().equalsIgnoreCase("CM")) {
                String qneTitle = getString(R.string.grid_create_descriptive_text) + " " + cmTitle;
                Application.mySurveyQuestionList.get(i).setQuesTitle(qneTitle);
                Application.mySurveyQuestionList.get(i).setQuesNo("" + questionNo);
                cmTitle += 1;
            } else {
                String qneTitle = "Question " + quesNoTitle;
                Application.mySurveyQuestionList.get(i).setQuesTitle(qneTitle);
                Application.mySurveyQuestionList.get(i).setQuesNo("" + questionNo);
                quesNoTitle += 1;
            }
            // Increases for every entry, whatever its type, so numbers stay continuous across both
            // title series.
            questionNo += 1;
        }
    }

    public void deleteQuesAndRearrangeSequence() {
        // position is an int, so this removes by index, not by object; it has to be the edited
        // item's index passed in the extras.
        Application.mySurveyQuestionList.remove(position);
        // Renumbering must follow the removal so later items move down by one, e.g. deleting index
        // 1 of four items leaves numbers 1, 2, 3.
        rearrangeQuestionSequence();
        redirectWithResultOk();
    }

    /**
     * Despite its name, this shows the delete confirmation, not a discard prompt.
     */
    public void discardmsg() {
        Utils.hideKeyboardGeneral(CommentActivity.this);
        final CustomDialog mDialogMessage = new CustomDialog(CommentActivity.this, "Discard Progress?",
                CustomDialog.Type.SPLASH_POP, R.layout.custom_dialog);
        mDialogMessage.createDialog();
        Window window = mDialogMessage.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();

        // The dim amount set here is replaced by the later setDimAmount(0.6f), which is the value
        // that takes effect.
        wlp.gravity = Gravity.CENTER_VERTICAL;
        wlp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        wlp.dimAmount = 1.0f;
        window.setAttributes(wlp);
        mDialogMessage.setCanceledOnTouchOutside(false);
        mDialogMessage.setCancelable(true);
        mDialogMessage.setTitleText("Delete Question?", Color.rgb(0, 0, 0));
        mDialogMessage.setSubtext("Your question will be deleted.");
        mDialogMessage.getWindow().setDimAmount(0.6f);
        mDialogMessage.setOKTextWithoutColor("Delete");
        mDialogMessage.setCancelTextWithoutColor("Cancel");
        // The OK tab and the OK text get the same handler, so a tap on either starts the delete.
        mDialogMessage.findViewById(R.id.OK_tab).setOnClickListener(new View.OnClickListener() {
            public void onClick(View argView) {
                // With no existing item there is nothing on the server to delete, so the screen
                // just closes as cancelled.
                if (objQuesComment != null) {
                    deleteQuestion(objQuesComment);
                } else {
                    redirectWithResultCanceled();
                }
                // The dialog is closed right away; the delete request keeps running and shows its
                // own loader.
                mDialogMessage.dismiss();
            }
        });
        mDialogMessage.findViewById(R.id.ok_text).setOnClickListener(new View.OnClickListener() {
            public void onClick(View argView) {
                if (objQuesComment != null) {
                    deleteQuestion(objQuesComment);
                } else {
                    redirectWithResultCanceled();
                }
                mDialogMessage.dismiss();
            }
        });
        // The cancel tab and the cancel text both just close the dialog and leave the screen as it
        // is.
        mDialogMessage.findViewById(R.id.cancel_tab).setOnClickListener(new View.OnClickListener() {
            public void onClick(View argView) {
                mDialogMessage.dismiss();
            }
        });
        mDialogMessage.findViewById(R.id.cancelText).setOnClickListener(new View.OnClickListener() {
            public void onClick(View argView) {
                mDialogMessage.dismiss();
            }
        });
        mDialogMessage.show();
    }

    private void getCommentsCount() {
        // Example: qNoTitle 2 gives commentCount 3, the descriptive-text label plus " 3" as the
        // title, and questionId "3".
        commentCount = qNoTitle + 1;
        tvToolbarTitle.setText(getString(R.string.grid_create_descriptive_text) + " " + commentCount);
        questionId = String.valueOf(commentCount);
    }

    private void setExistingCommentData() {
        tvToolbarTitle.setText(objQuesComment.getQuesTitle());
        // Stored text holds the two characters backslash and n for line breaks; they are turned
        // into real line breaks for editing.
        etCreateComment.setText(objQuesComment.getQuesText().replace("\\n", System.getProperty("line.separator")));
        etCreateComment.setRawInputType(InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
    }

    // save comment data
    private void saveCommentData() {
        // Disabled to block repeated taps; it is enabled again by validation failure, by an
        // exception, or by the server callback.
        tvSave.setEnabled(false);
        Utils.hideKeyboard(fragmentRootView, CommentActivity.this);
        // The text is trimmed, so input made only of whitespace counts as empty and fails
        // validation.
        String commentText = etCreateComment.getText().toString().trim();
        try {
            if (commentText.length() > 0) {
                QuestionObject questionObject = new QuestionObject();
                questionObject.setQuesNo(questionId);
                // A new item starts with the ConstantValues placeholder id; the add/edit reply
                // replaces it with the id from the server.
                questionObject.setZarcaQId(ConstantValues.KEY_ZARCA_QID_FOR_NEW_QUES);
                questionObject.setZarcaId(Application.mySurveyObject.getZarcaId());
                questionObject.setQuesTitle(getString(R.string.grid_create_descriptive_text) + " " + commentCount);
                questionObject.setQuesText(commentText);
                questionObject.setQuesType("CM");
                // New items are never mandatory and use the fixed ConstantValues subtype.
                questionObject.setQuesSubType(ConstantValues.KEY_QUES_SUBTYPE_ZEO);
                questionObject.setQuestIsMandatory(false);
                if(pageBreakObject != null) {
                    questionObject.setPageNo(pageBreakObject.getCurrentPageNo());
                }

                // When editing, the existing number, title and server id replace the defaults set
                // above.
                if (objQuesComment != null) {
                    questionObject.setQuesNo(String.valueOf(objQuesComment.getQuesNo()));
                    questionObject.setQuesTitle(objQuesComment.getQuesTitle());
                    questionObject.setZarcaQId(objQuesComment.getZarcaQId());
                }

                // In this branch the item is inserted after the given position even when editing,
                // e.g. a QuesAddPosition of 2 puts it at index 3 and later items shift right.
                if(Application.mySurveyObject.getIsMultipleQuestions() && pageBreakObject != null && pageBreakObject.getIsQuesAddedBetween()) {
                    int position = pageBreakObject.getQuesAddPosition();
                    Application.mySurveyQuestionList.add(position + 1, questionObject);
                } else {
                    // Editing replaces the entry at position; a new item is appended at the end of
                    // the list.
                    if (objQuesComment != null) {
                        // The list is changed before the server answers; restoreQuestionList
                        // undoes this on failure.
                        Application.mySurveyQuestionList.set(position, questionObject);
                    } else {
                        Application.mySurveyQuestionList.add(questionObject);
                    }
                }

                // With responses already collected, only the text is sent to the live-survey
                // endpoint; otherwise the full item goes to add/edit.
                if (Integer.parseInt(Application.mySurveyObject.getSurveyResponseCount()) > 0) {
                    updateEditedTextInLiveSurvey(questionObject);
                } else {
                    addOrEditQuestionComment(questionObject);
                }
            } else {
                // Empty text: nothing is added to the list, Save is enabled again and focus and
                // keyboard return to the field.
                etCreateComment.requestFocus();
                tvSave.setEnabled(true);
                Utils.showKeyboard(etCreateComment, CommentActivity.this);
                showSnackbarErrorMsg(getResources().getString(R.string.enter_comment_text_validation));
            }
        } catch (Exception ex) {
            // Any exception here enables Save again; list changes made before it are not undone.
            tvSave.setEnabled(true);
            ex.printStackTrace();
        }
    }

    /**
     * Live-survey edit body: a "Data" array with one object holding only Zarca_Q_ID, the text as
     * QTitle and an empty AnsDets array, plus the AccessToken.
     */
    private JsonObject createJsonObjectEditText(QuestionObject questionObject) {
        JsonObject dataToSaveData = new JsonObject();
        JsonArray QDetsListArray = new JsonArray();
        try {
            JsonObject jsonObj = new JsonObject();
            JsonArray ansDetsArray = new JsonArray();
            jsonObj.addProperty("Zarca_Q_ID", questionObject.getZarcaQId());
            // Line breaks are sent as "</br>" tags.
            jsonObj.addProperty("QTitle", questionObject.getQuesText().replace("\n", "</br>"));
            jsonObj.add("AnsDets", ansDetsArray);
            QDetsListArray.add(jsonObj);
            dataToSaveData.add("Data", QDetsListArray);
            dataToSaveData.addProperty("AccessToken", prefs.getString("AccessToken", "NotFound"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dataToSaveData;
    }

    // json object to add or edit question
    private JsonObject createJsonObjectAddOrEdit(QuestionObject questionObject) {
        // Add/edit body: one object in a "Data" array carrying the item's fields, plus the
        // AccessToken at the top level.
        JsonObject dataToSaveData = new JsonObject();
        JsonArray QDetsListArray = new JsonArray();
        try {
            JsonObject jsonObj = new JsonObject();
            JsonArray AnsDetsArray = new JsonArray();
            // Descriptive text has no answer options; a single "0" entry is sent.
            AnsDetsArray.add("0");
            jsonObj.addProperty("MainCorpNo", prefs.getString("MainCorpNo", "NotFound"));
            jsonObj.addProperty("ZarcaID", questionObject.getZarcaId());
            jsonObj.addProperty("Qtype", questionObject.getQuesType());
            jsonObj.addProperty("QSubtype", questionObject.getQuesSubType());
            jsonObj.addProperty("Qno", questionObject.getQuesNo());
            jsonObj.addProperty("QTitle", questionObject.getQuesText().replace("\n", "</br>"));
            jsonObj.add("AnsOptions", AnsDetsArray);
            jsonObj.addProperty("isMandatory", questionObject.getQuestIsMandatory());
            jsonObj.addProperty("Zarca_Q_ID", questionObject.getZarcaQId());
            // Page and position fields are sent only when a pageBreakObject was passed in.
            if(pageBreakObject != null) {
                jsonObj.addProperty("QuePos", pageBreakObject.getQuePos());
                jsonObj.addProperty("QuePosNo", String.valueOf(pageBreakObject.getPreviousQuesNo()));
                jsonObj.addProperty("Page_No", pageBreakObject.getCurrentPageNo());
                jsonObj.addProperty("UniqueCNo", pageBreakObject.getUniqueCNo());
                jsonObj.addProperty("isAddQAbove", pageBreakObject.getIsAddQAbove());
                jsonObj.addProperty("isAddQBelow", pageBreakObject.getIsAddQBelow());
                jsonObj.addProperty("IsMultiQOnPage", pageBreakObject.getIsMultipleQuestion());
                jsonObj.addProperty("UniqueQNo", pageBreakObject.getUniqueQNo());
            }
            QDetsListArray.add(jsonObj);
            dataToSaveData.add("Data", QDetsListArray);
            dataToSaveData.addProperty("AccessToken", prefs.getString("AccessToken", "NotFound"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dataToSaveData;
    }

    // add or edit question comment
    private void addOrEditQuestionComment(QuestionObject questionObject) {
        // Offline, the optimistic list change is undone at once and Save is enabled again.
        if (InternetConnection.checkConnection(CommentActivity.this)) {
            showDialog();
            Call<ResponseBody> addEditQuesCall = RetroClient.getApiService(CommentActivity.this)
                    .addEditQuestion(createJsonObjectAddOrEdit(questionObject));
            addEditQuesCall.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> responseObj) {
                    try {
                        // Save is enabled again as soon as any reply arrives, whatever its status.
                        tvSave.setEnabled(true);
                        responseObj.code();
                        String statusMsg;
                        if (responseObj.isSuccessful()) {
                            String responseData = responseObj.body().string();
                            JSONObject responseObject = new JSONObject(responseData);
                            statusMsg = responseObject.getString("Status");
                            if (statusMsg.equalsIgnoreCase("Success")) {
                                // optBoolean and optString give false and "" when the server omits
                                // these keys.
                                boolean HasPhishingWords = responseObject.optBoolean("HasPhishingWords");
                                String PhishingTitle = responseObject.optString("PhishingTitle");
                                String PhishingMsg = responseObject.optString("PhishingMsg");
                                // getJSONArray throws if "Data" is missing, which sends control to
                                // the catch block and undoes the list change.
                                JSONArray dataArray = responseObject.getJSONArray("Data");
                                String ZarcaUniqueID = "";
                                String QueNo = "";
                                // Only the last element's values are kept; an empty array leaves
                                // both values as "".
                                for (int i = 0; i < dataArray.length(); i++) {
                                    JSONObject obj = dataArray.getJSONObject(i);
                                    QueNo = obj.getString("Qno");
                                    ZarcaUniqueID = obj.getString("Zarca_Q_ID");
                                }
                                // questionObject is the same object stored in the list, so these
                                // setters update the list entry itself.
                                questionObject.setZarcaQId(ZarcaUniqueID);
                                questionObject.setQuesNo(QueNo);

                                Application.mySurveyObject.setIsSurveyHasPhishingWords(HasPhishingWords);
                                Application.mySurveyObject.setPhishingTitle(PhishingTitle);
                                Application.mySurveyObject.setPhishingMessage(PhishingMsg);

                                // Renumbers the whole list so an inserted item and all items after
                                // it get fresh titles and numbers.
                                rearrangeQuestionSequence();
                                redirectWithResultOk();

                            } else if (statusMsg.contains("ResponseReceived")) {
                                // Same format as in deleteQuestion: "ResponseReceived_3" stores
                                // "3" as the response count.
                                String responseStr = statusMsg.split("_")[1];
                                Application.mySurveyObject.setSurveyResponseCount(responseStr);

                                if (objQuesComment != null) {
                                    // Puts the original item back in the slot the new object took,
                                    // or removes the new object when creating.
                                    Application.mySurveyQuestionList.set(Application.mySurveyQuestionList.indexOf(questionObject), objQuesComment);
                                } else {
                                    Application.mySurveyQuestionList.remove(questionObject);
                                }
                                showSnackbarErrorMsg(getResources().getString(R.string.response_received_refresh_survey));
                                redirectWithResultCanceled();
                            } else if (statusMsg.contains("LIMIT_EXHAUST")) {
                                // restore the previous question list
                                if (objQuesComment != null) {
                                    Application.mySurveyQuestionList.set(Application.mySurveyQuestionList.indexOf(questionObject), objQuesComment);
                                } else {
                                    Application.mySurveyQuestionList.remove(questionObject);
                                }
                                redirectWithResultCanceled();
                            } else if (statusMsg.contains("SurveyExpired")) {
                                // Marks the survey expired in shared state so the caller can react
                                // after the cancelled result.
                                Application.mySurveyObject.setExpireSurvey(true);
                                restoreQuestionList(questionObject);
                                redirectWithResultCanceled();
                            } else if (statusMsg.equalsIgnoreCase("Invalid AccessToken")) {
                                // show access token mismatch message
                                restoreQuestionList(questionObject);
                                showSnackbarErrorMsg(getResources().getString(R.string.invalid_access_token));
                            } else if (statusMsg.equalsIgnoreCase("Error")) {
                                restoreQuestionList(questionObject);
                                showSnackbarErrorMsg("Question Not Saved.");
                            } else {
                                restoreQuestionList(questionObject);
                                showSnackbarErrorMsg("Unmatched response, Please try again.");
                            }
                        } else {
                            // show Internal server error
                            restoreQuestionList(questionObject);
                            showSnackbarErrorMsg(getResources().getString(R.string.something_went_wrong));
                        }
                        // Reached only when no exception was thrown; the catch block hides the
                        // loader itself.
                        dismissDialog();
                    } catch (Exception ex) {
                        // Covers JSON and body-read failures; the local change is undone and Save
                        // is enabled again.
                        dismissDialog();
                        restoreQuestionList(questionObject);
                        tvSave.setEnabled(true);
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    try {
                        // Network failure: undo the local change and show a lost-connection
                        // message.
                        dismissDialog();
                        restoreQuestionList(questionObject);
                        showSnackbarErrorMsg(getResources().getString(R.string.server_conn_lost));
                        Log.e("Error onFailure : ", t.toString());
                        t.printStackTrace();
                        tvSave.setEnabled(true);
                    } catch (Exception ex) {
                        dismissDialog();
                        ex.printStackTrace();
                    }
                }
            });
        } else {
            restoreQuestionList(questionObject);
            tvSave.setEnabled(true);
            Snackbar.make(rlRootLayout, getResources().getString(R.string.no_internet), Snackbar.LENGTH_INDEFINITE)
                    .setAction("RETRY", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                        }
                    }).setActionTextColor(getResources().getColor(R.color.colorSnackbarButtonText)).show();
        }
    }

    // Update edited text in live survey
    private void updateEditedTextInLiveSurvey(QuestionObject questionObject) {
        // Used when the survey already has responses, so only the text changes; on success the
        // list is not renumbered.
        if (InternetConnection.checkConnection(CommentActivity.this)) {
            showDialog();
            Call<ResponseBody> updateEditTextCall = RetroClient.getApiService(CommentActivity.this)
                    .editTextInLiveSurvey(createJsonObjectEditText(questionObject));
            updateEditTextCall.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> responseObj) {
                    try {
                        tvSave.setEnabled(true);
                        responseObj.code();
                        String statusMsg;
                        if (responseObj.isSuccessful()) {
                            String responseData = responseObj.body().string();
                            JSONObject responseObject = new JSONObject(responseData);
                            statusMsg = responseObject.getString("Status");
                            if (statusMsg.equalsIgnoreCase("Success")) {
                                // Same phishing fields as in the add/edit reply, again defaulting
                                // to false and "".
                                boolean HasPhishingWords = responseObject.optBoolean("HasPhishingWords");
                                String PhishingTitle = responseObject.optString("PhishingTitle");
                                String PhishingMsg = responseObject.optString("PhishingMsg");

                                Application.mySurveyObject.setIsSurveyHasPhishingWords(HasPhishingWords);
                                Application.mySurveyObject.setPhishingTitle(PhishingTitle);
                                Application.mySurveyObject.setPhishingMessage(PhishingMsg);

                                redirectWithResultOk();
                            } else if (statusMsg.contains("SurveyExpired")) {
                                // Unlike the add/edit path, this shows the expired message before
                                // closing.
                                Application.mySurveyObject.setExpireSurvey(true);
                                restoreQuestionList(questionObject);
                                showSnackbarErrorMsg(getResources().getString(R.string.expired_survey));
                                redirectWithResultCanceled();
                            } else if (statusMsg.equalsIgnoreCase("Invalid AccessToken")) {
                                // show access token mismatch message
                                restoreQuestionList(questionObject);
                                showSnackbarErrorMsg(getResources().getString(R.string.invalid_access_token));
                            } else if (statusMsg.equalsIgnoreCase("Error")) {
                                restoreQuestionList(questionObject);
                                showSnackbarErrorMsg("Question Not Saved.");
                            } else {
                                // Every status not matched above undoes the local change and keeps
                                // the screen open.
                                restoreQuestionList(questionObject);
                                showSnackbarErrorMsg("Unmatched response, Please try again.");
                            }
                        } else {
                            // show Internal server error
                            restoreQuestionList(questionObject);
                            showSnackbarErrorMsg(getResources().getString(R.string.something_went_wrong));
                        }
                        dismissDialog();
                    } catch (Exception ex) {
                        dismissDialog();
                        restoreQuestionList(questionObject);
                        tvSave.setEnabled(true);
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    try {
                        dismissDialog();
                        restoreQuestionList(questionObject);
                        showSnackbarErrorMsg(getResources().getString(R.string.server_conn_lost));
                        Log.e("Error onFailure : ", t.toString());
                        t.printStackTrace();
                        tvSave.setEnabled(true);
                    } catch (Exception ex) {
                        dismissDialog();
                        ex.printStackTrace();
                    }
                }
            });
        } else {
            // Offline: undo, enable Save again, show the no-connection snackbar.
            restoreQuestionList(questionObject);
            tvSave.setEnabled(true);
            Snackbar.make(rlRootLayout, getResources().getString(R.string.no_internet), Snackbar.LENGTH_INDEFINITE)
                    .setAction("RETRY", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                        }
                    }).setActionTextColor(getResources().getColor(R.color.colorSnackbarButtonText)).show();
        }
    }

    /**
     * Blanks the action bar's own title and writes into the toolbar's TextView; any exception,
     * such as a missing action bar, is caught and logged.
     */
    public void setActionBarTitle(String title) {
        try {
            getSupportActionBar().setTitle("");
            tvToolbarTitle.setText(title);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void redirectWithResultOk() {
        // An empty Intent is returned; the caller can only tell the outcome from the result code.
        Intent objIntent = new Intent();
        setResult(RESULT_OK, objIntent);
        this.finish(); // goto previous activity
    }

    private void redirectWithResultCanceled() {
        Intent objIntent = new Intent();
        setResult(RESULT_CANCELED, objIntent);
        this.finish(); // goto previous activity
    }

    // Undo the local list change made in saveCommentData when the save did not go through.
    private void restoreQuestionList(QuestionObject questionObject) {
        // The lookup uses the list's equality check; if the object is not in the list, there is
        // nothing to undo.
        int index = Application.mySurveyQuestionList.indexOf(questionObject);
        if (index < 0) {
            return;
        }
        // When editing and the original is no longer in the list, it goes back into its slot, e.g.
        // index 4 gets the original again. Otherwise the new object is removed, which covers both
        // a new item and an insert that left the original in place.
        if (objQuesComment != null && !Application.mySurveyQuestionList.contains(objQuesComment)) {
            Application.mySurveyQuestionList.set(index, objQuesComment);
        } else {
            Application.mySurveyQuestionList.remove(index);
        }
    }

    public void showDialog() {
        progressIndicator.showProgress(this);
    }

    public void dismissDialog() {
        // Guarded so it is harmless if the indicator was never obtained.
        if (progressIndicator != null)
            progressIndicator.hideProgress();
    }

    /**
     * Indefinite snackbar that stays until its OK action is tapped; the action itself does nothing
     * more.
     */
    public void showSnackbarErrorMsgWithButton(String errorMessage) {
        Snackbar.make(fragmentRootView, errorMessage, Snackbar.LENGTH_INDEFINITE)
                .setAction("OK", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                }).setActionTextColor(getResources().getColor(R.color.colorSnackbarButtonText)).show();
    }

    public void showSnackbarErrorMsg(String errorMessage) {
        Snackbar snackbar = Snackbar.make(fragmentRootView, errorMessage, Snackbar.LENGTH_LONG);
        TextView txtvwMsg = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
        // Allows up to four lines of text so longer server messages are not cut short.
        txtvwMsg.setMaxLines(4);
        snackbar.show();
    }

    /**
     * Shown on both back and Up; confirming closes as cancelled with the shared list unchanged,
     * since it is changed only during a save.
     */
    public void discardMsgFromQuesEditMode() {
        final CustomDialog mDialogMessage = new CustomDialog(CommentActivity.this, "Discard Progress?",
                CustomDialog.Type.SPLASH_POP, R.layout.custom_dialog);
        mDialogMessage.createDialog();
        Window window = mDialogMessage.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();

        wlp.gravity = Gravity.CENTER_VERTICAL;
        wlp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        wlp.dimAmount = 1.0f;

        window.setAttributes(wlp);
        mDialogMessage.setCanceledOnTouchOutside(false);
        mDialogMessage.setCancelable(true);
        mDialogMessage.setTitleText("Discard Changes?", Color.rgb(0, 0, 0));
        mDialogMessage.setSubtext("Your unsaved changes will be lost.");
        mDialogMessage.getWindow().setDimAmount(0.6f);
        mDialogMessage.setOKTextWithoutColor("OK");
        mDialogMessage.setCancelTextWithoutColor("Cancel");
        // The dialog is closed before finishing so it does not outlive the activity.
        mDialogMessage.findViewById(R.id.OK_tab).setOnClickListener(new View.OnClickListener() {
            public void onClick(View argView) {
                mDialogMessage.dismiss();
                redirectWithResultCanceled();
            }
        });
        // Cancel keeps the user on the screen with the typed text intact.
        mDialogMessage.findViewById(R.id.cancel_tab).setOnClickListener(new View.OnClickListener() {
            public void onClick(View argView) {
                mDialogMessage.dismiss();
            }
        });
        mDialogMessage.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up shows the discard dialog; the super call still runs but does not finish the screen.
        if (item.getItemId() == android.R.id.home) {
            discardMsgFromQuesEditMode();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The default back handling is never called, so the screen closes only through the
        // dialog's OK.
        discardMsgFromQuesEditMode();
    }
}
