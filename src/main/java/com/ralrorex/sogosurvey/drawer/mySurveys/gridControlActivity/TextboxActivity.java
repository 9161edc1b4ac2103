/*
 * Creates or edits one text-box survey question (type "T") and keeps it in step with the server
 * before returning to the calling screen. onCreate reads the list position, question number, any
 * existing question and the page-break context from the intent, builds the form, and fills it when
 * editing. Saving first writes a fresh QuestionObject into the shared
 * Application.mySurveyQuestionList. It then calls the full add/edit endpoint, or the live
 * text-edit endpoint once the survey has responses, and rejected or failed replies put the list
 * back. Deleting goes through a confirmation dialog and a server call, then removes the entry and
 * renumbers the whole list; finished saves and deletes close with RESULT_OK, and refusals such as
 * expiry close with RESULT_CANCELED.
 */
package com.ralrorex.sogosurvey.drawer.mySurveys.gridControlActivity;

import android.app.Activity;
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

public class TextboxActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private TextView tvToolbarTitle;
    private RelativeLayout rlRootLayout;
    /**
     * Starts at 1 but getQuestionCount always overwrites it with qNoTitle + 1, and it becomes the
     * "Question N" title of a newly created question.
     */
    int questionCount = 1;
    SharedPreferences prefs;
    DialogLoadingIndicator progressIndicator;
    EditText etCreateQuestion;
    ToggleButton tbQuesMandatory;
    ImageView ivDelete, ivSetting;
    TextView tvSave;
    LinearLayout llMandatoryLayout, rlBottomStripLayout;
    /**
     * Question passed in for editing; null means a new question is being created. It is also the
     * untouched snapshot that restoreQuestionList puts back when a save is rejected.
     */
    QuestionObject objQuesTextbox;
    /**
     * Optional insertion context: page number, add-between position and the position fields sent
     * to the add/edit endpoint. When null, the question goes to the end of the list or replaces
     * the edited entry.
     */
    PageBreakObject pageBreakObject;
    /**
     * String form of questionCount, used as the Qno of a new question.
     */
    String questionId;
    SoftKeyboardStateWatcher softKeyboardStateWatcher;
    /**
     * qNoTitle comes from the "QNoTitle" extra; position is the index in mySurveyQuestionList that
     * edit and delete replace or remove; respCount is the survey's response count parsed once in
     * initComponents.
     */
    int qNoTitle, position, respCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_textbox);

        // Records this screen in the shared Application state.
        Application.appBackgroundFrom = "TextBoxFragment";

        Bundle bundle = getIntent().getExtras();
        // Without extras, position and qNoTitle stay 0 and objQuesTextbox stays null, so the
        // screen behaves as creating "Question 1".
        if (bundle != null) {
            position = bundle.getInt("position");
            qNoTitle = bundle.getInt("QNoTitle");
            objQuesTextbox = (QuestionObject) bundle.getSerializable("T");
            pageBreakObject = (PageBreakObject) bundle.getSerializable("PageBreakObject");
        }

        // Order matters: initComponents binds the views that the other calls use, and
        // setExistingTextboxData runs last so its stored title replaces the "Question N" title
        // that getQuestionCount has just set.
        initComponents();
        componentsEvents();
        getQuestionCount();

        if (objQuesTextbox != null) {
            setExistingTextboxData();
        }
    }

    private void initComponents() {
        prefs = getSharedPreferences("SPConfiguration", MODE_PRIVATE);
        progressIndicator = DialogLoadingIndicator.getInstance();
        toolbar = findViewById(R.id.toolbar);
        tvToolbarTitle = toolbar.findViewById(R.id.tv_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // Shows the survey name in the custom toolbar title, or the app name when the name is null
        // or empty.
        if (Application.mySurveyObject.getSurveyName() != null && !Utils.isEmpty(Application.mySurveyObject.getSurveyName())) {
            setActionBarTitle("" + Application.mySurveyObject.getSurveyName());
        } else {
            setActionBarTitle(getString(R.string.app_name));
        }

        // getSurveyResponseCount must hold a numeric string here; Integer.parseInt throws on
        // anything else.
        respCount = Integer.parseInt(Application.mySurveyObject.getSurveyResponseCount());
        rlRootLayout = findViewById(R.id.rl_rootCreateTextboxLayout);
        // Watches the root layout so the listener registered in componentsEvents hears when the
        // soft keyboard opens.
        softKeyboardStateWatcher = new SoftKeyboardStateWatcher(findViewById(R.id.rl_rootCreateTextboxLayout));
        etCreateQuestion = findViewById(R.id.et_createTextboxQuestionText);
        // The raw input type allows multi-line entry with sentence capitalisation while leaving
        // the field's layout settings alone.
        etCreateQuestion.setRawInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE);
        ivDelete = findViewById(R.id.iv_stripDeleteTextbox);
        ivSetting = findViewById(R.id.iv_stripSettingTextbox);
        tvSave = findViewById(R.id.tv_stripSaveTextbox);
        llMandatoryLayout = findViewById(R.id.ll_mandatoryLayout);
        tbQuesMandatory = findViewById(R.id.tb_mandatoryTextbox);
        rlBottomStripLayout = findViewById(R.id.rl_bottomStripLayout);
        // Caps the question text at ConstantValues.QUES_CHAR_LIMIT characters.
        Utils.setCharLimit(etCreateQuestion, ConstantValues.QUES_CHAR_LIMIT);
        // Once the survey has responses, delete and the settings (mandatory) panel are hidden, so
        // only the question text can change; saving then goes through
        // updateEditedTextInLiveSurvey.
        if (respCount > 0) {
            ivDelete.setVisibility(View.GONE);
            ivSetting.setVisibility(View.GONE);
        } else {
            ivDelete.setVisibility(View.VISIBLE);
            ivSetting.setVisibility(View.VISIBLE);
        }
    }

    private void componentsEvents() {
        // Posted with a 200 ms delay rather than run inline, so focus is requested after onCreate
        // has finished. The cursor goes to the end of any text setExistingTextboxData already
        // loaded.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Utils.setFocusableView(etCreateQuestion, TextboxActivity.this);
                etCreateQuestion.setSelection(etCreateQuestion.getText().length());
            }
        }, 200);
        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the current count from the shared survey object rather than the cached
                // respCount, because a server reply can raise it while this screen is open.
                if (Integer.parseInt(Application.mySurveyObject.getSurveyResponseCount()) > 0) {
                    showSnackbarErrorMsg(getResources().getString(R.string.resp_received_cannot_delete_ques));
                } else {
                    discardmsg();
                }
            }
        });
        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked before saveQuestionData, so nothing is written into the
                // shared list while offline.
                if (InternetConnection.checkConnection(TextboxActivity.this)) {
                    saveQuestionData();
                } else {
                    Snackbar.make(rlRootLayout, getResources().getString(R.string.no_internet), Snackbar.LENGTH_INDEFINITE)
                            .setAction("RETRY", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            })
                            .setActionTextColor(getResources().getColor(R.color.colorSnackbarButtonText))
                            .show();
                }
            }
        });
        ivSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden first and the toggle waits 200 ms, so it runs after the
                // keyboard starts closing. The keyboard listener below collapses the panel
                // whenever the keyboard opens.
                View focusedView = getCurrentFocus();
                if (focusedView != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
                }

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (llMandatoryLayout.getVisibility() == View.VISIBLE) {
                            llMandatoryLayout.setVisibility(View.GONE);
                            ivSetting.setImageResource(R.mipmap.ic_questionsettings_unselected);
                        } else {
                            llMandatoryLayout.setVisibility(View.VISIBLE);
                            // The open branch shows the selected icon; closing the panel restores
                            // the default icon.
                            ivSetting.setImageResource(R.mipmap.ic_setting_selected);
                        }
                    }
                }, 200);
            }
        });

        // Opening the keyboard collapses the mandatory panel and resets the settings icon,
        // matching the close branch of the settings toggle.
        softKeyboardStateWatcher.addSoftKeyboardStateListener(new SoftKeyboardStateWatcher.SoftKeyboardStateListener() {
            @Override
            public void onSoftKeyboardOpened(int keyboardHeightInPx) {
                if (llMandatoryLayout.getVisibility() == View.VISIBLE) {
                    llMandatoryLayout.setVisibility(View.GONE);
                    ivSetting.setImageResource(R.mipmap.ic_questionsettings_unselected);
                }
            }

            @Override
            public void onSoftKeyboardClosed() {

            }
        });

    }

    /**
     * Body for the delete endpoint: {"Zarca_Q_ID": id, "AccessToken": token}. The token falls back
     * to "NotFound" when it is missing from SPConfiguration.
     */
    private JsonObject jsonObjectToDeleteQues(String zarcaQID) {
        JsonObject jsonObject = new JsonObject();
        try {
            jsonObject.addProperty("Zarca_Q_ID", zarcaQID);
            jsonObject.addProperty("AccessToken", prefs.getString("AccessToken", "NotFound"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Sends the delete request asynchronously with a progress dialog shown. A "Success" status
     * removes the local entry and renumbers the list; other statuses only show a message, and
     * "ResponseReceived" also closes the screen. Offline, it shows an indefinite snackbar and
     * leaves the list untouched.
     */
    public void deleteQuestion(QuestionObject questionObject) {
        if (InternetConnection.checkConnection(TextboxActivity.this)) {
            showDialog();
            Call<ResponseBody> call = RetroClient.getApiService(TextboxActivity.this).deleteQuestion(jsonObjectToDeleteQues(questionObject.getZarcaQId()));
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        int statusCode = response.code();
                        if (response.isSuccessful()) {
                            String jsonData = response.body().string();
                            JSONObject jsonObject = new JSONObject(jsonData);
                            String Status = jsonObject.getString("Status");
                            if (Status.equalsIgnoreCase("Success")) {
                                // This finishes the activity; dismissDialog below still runs to
                                // hide the progress indicator.
                                deleteQuesAndRearrangeSequence();
                            } else if (Status.contains("ResponseReceived")) {
                                // The status carries the new response count after the underscore:
                                // "ResponseReceived_5" splits into ["ResponseReceived", "5"], so
                                // the survey count becomes "5".
                                String[] parts = Status.split("_");
                                String respCount = parts[1];
                                Application.mySurveyObject.setSurveyResponseCount(respCount);
                                showSnackbarErrorMsg(getResources().getString(R.string.Cannot_EditSurvey));
                                redirectWithResultCanceled();
                            } else if (Status.equalsIgnoreCase("Invalid AccessToken")) {
                                showSnackbarErrorMsg(getResources().getString(R.string.invalid_access_token));
                            } else if (Status.equalsIgnoreCase("Failed")) {
                                showSnackbarErrorMsg("Failed: Unable to delete, Please try again.");
                            } else if (Status.equalsIgnoreCase("Error")) {
                                showSnackbarErrorMsg("Error: Unable to delete, Please try again.");
                            } else {
                                showSnackbarErrorMsg("Unmatched response, Please try again.");
                            }
                        } else {
                            showSnackbarErrorMsg(getResources().getString(R.string.something_went_wrong));
                        }
                        dismissDialog();
                    } catch (Exception e) {
                        e.printStackTrace();
                        dismissDialog();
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
                    })
                    .setActionTextColor(getResources().getColor(R.color.colorSnackbarButtonText))
                    .show();
        }
    }

    

    /**
     * Renumbers the whole shared list in order using three counters. j numbers non-"CM" entries
     * for "Question j" titles, cmCount numbers "CM" entries for descriptive-text titles, and k
     * numbers every entry for QuesNo. Example: types [T, CM, T] get titles "Question 1",
     * "<descriptive text> 1", "Question 2" and QuesNo "1", "2", "3".
     */
    public void rearrangeQuestionSequence() {
        int j = 1, k = 1, cmCount = 1;
        for (int i = 0; i < Application.mySurveyQuestionList.size(); i++) {
            // Each entry's type must be non-null, since equalsIgnoreCase is called on it directly.
            if (Application.mySurveyQuestionList.get(i).getQuesType().equalsIgnoreCase("CM")) {
                String titleCM = getString(R.string.grid_create_descriptive_text) + " " + cmCount;
                Application.mySurveyQuestionList.get(i).setQuesTitle(titleCM);
                Application.mySurveyQuestionList.get(i).setQuesNo("" + k);
                cmCount++;
            } else {
                String title = "Question " + j;
                Application.mySurveyQuestionList.get(i).setQuesTitle(title);
                Application.mySurveyQuestionList.get(i).setQuesNo("" + k);
                j++;
            }
            k++;
        }
    }
    

    /**
     * Removes by the index received in the intent, so position must still point at this question,
     * then renumbers so the remaining titles close the gap before returning RESULT_OK.
     */
    public void deleteQuesAndRearrangeSequence() {
        Application.mySurveyQuestionList.remove(position);
        rearrangeQuestionSequence();
        redirectWithResultOk();
    }

    /**
     * Example: QNoTitle 4 gives questionCount 5, toolbar "Question 5" and questionId "5".
     */
    private void getQuestionCount() {
        questionCount = qNoTitle + 1;
        tvToolbarTitle.setText("Question " + questionCount);
        questionId = String.valueOf(questionCount);
    }

    private void setExistingTextboxData() {
        tvToolbarTitle.setText(objQuesTextbox.getQuesTitle());
        // Stored text holds literal backslash-n sequences, which are turned into real line breaks
        // for editing. The JSON builders later send real newlines as "</br>".
        etCreateQuestion.setText(objQuesTextbox.getQuesText().replace("\\n", System.getProperty("line.separator")));
        etCreateQuestion.setRawInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE);
        tbQuesMandatory.setChecked(objQuesTextbox.getQuestIsMandatory());
    }

    private void saveQuestionData() {
        // The Save button is disabled to block repeat taps. It is re-enabled on empty input, when
        // offline, and when any server reply or failure arrives.
        Utils.hideKeyboard(rlRootLayout, TextboxActivity.this);
        tvSave.setEnabled(false);
        String QuesText = etCreateQuestion.getText().toString().trim();
        // The text is trimmed first, so input made only of whitespace counts as empty.
        if (QuesText.length() > 0) {
            QuestionObject questionObject = new QuestionObject();
            questionObject.setQuesNo(questionId);
            // New questions carry the placeholder id KEY_ZARCA_QID_FOR_NEW_QUES. A successful
            // add/edit reply replaces it with the id from the server.
            questionObject.setZarcaQId(ConstantValues.KEY_ZARCA_QID_FOR_NEW_QUES);
            questionObject.setZarcaId(Application.mySurveyObject.getZarcaId());
            questionObject.setQuesTitle("Question " + questionCount);
            questionObject.setQuesText(QuesText);
            questionObject.setQuesType("T");
            questionObject.setQuesSubType(ConstantValues.KEY_QUES_SUBTYPE_ZEO);
            // The page number is only set when a page-break context was passed in.
            if (pageBreakObject != null) {
                questionObject.setPageNo(pageBreakObject.getCurrentPageNo());
            }

            // The toggle's checked state becomes the mandatory flag.
            if (tbQuesMandatory.isChecked()) {
                questionObject.setQuestIsMandatory(true);
            } else {
                questionObject.setQuestIsMandatory(false);
            }

            // For an edit, the original number, title and id are kept so the server updates the
            // existing record. The new object replaces the original in the list, while
            // objQuesTextbox keeps the original for undo.
            if (objQuesTextbox != null) {
                questionObject.setQuesNo(String.valueOf(objQuesTextbox.getQuesNo()));
                questionObject.setQuesTitle(objQuesTextbox.getQuesTitle());
                questionObject.setZarcaQId(objQuesTextbox.getZarcaQId());
            }

            // The list is changed before the server call. Rejected or failed saves later undo this
            // by finding the same object again.
            if (Application.mySurveyObject.getIsMultipleQuestions()) {
                // Inserting between questions takes priority over editing in place. The new object
                // goes right after the add position: position 2 inserts at index 3.
                if (pageBreakObject != null && pageBreakObject.getIsQuesAddedBetween()) {
                    int finalPos = pageBreakObject.getQuesAddPosition();
                    finalPos = finalPos + 1;
                    Application.mySurveyQuestionList.add(finalPos, questionObject);
                } else if (objQuesTextbox != null) {
                    Application.mySurveyQuestionList.set(position, questionObject);
                } else {
                    Application.mySurveyQuestionList.add(questionObject);
                }
            } else {
                if (objQuesTextbox != null) {
                    Application.mySurveyQuestionList.set(position, questionObject);
                } else {
                    Application.mySurveyQuestionList.add(questionObject);
                }
            }

            // When the survey has responses, only the text is sent to the live-edit endpoint;
            // otherwise the full question goes to add/edit.
            if (Integer.parseInt(Application.mySurveyObject.getSurveyResponseCount()) > 0) {
                updateEditedTextInLiveSurvey(questionObject);
            } else {
                addOrEditQuestionTextBox(questionObject);
            }
        } else {
            // Empty input leaves the list unchanged, turns Save back on, and returns focus and the
            // keyboard to the question field with a validation message.
            tvSave.setEnabled(true);
            etCreateQuestion.requestFocus();
            Utils.showKeyboard(etCreateQuestion, TextboxActivity.this);
            showSnackbarErrorMsg(getResources().getString(R.string.enter_question_validation));
        }
    }

    /**
     * Undoes saveQuestionData's list change. For an edit it puts the original back at whatever
     * index the new object now holds; for a new question it removes the new object. It relies on
     * quesObj still being in the list.
     */
    private void restoreQuestionList(QuestionObject quesObj) {
        if (objQuesTextbox != null) {
            Application.mySurveyQuestionList.set(Application.mySurveyQuestionList.indexOf(quesObj), objQuesTextbox);
        } else {
            Application.mySurveyQuestionList.remove(quesObj);
        }
    }

    /**
     * Body for the live text edit: a one-entry "Data" array holding the id, the text with newlines
     * as "</br>" and an empty "AnsDets" array, plus the AccessToken.
     */
    private JsonObject createJsonObjectEditText(QuestionObject quesObj) {
        JsonObject jsonObject = new JsonObject();
        JsonArray dataArray = new JsonArray();
        try {
            JsonObject j1 = new JsonObject();
            JsonArray ansArray = new JsonArray();
            j1.addProperty("Zarca_Q_ID", quesObj.getZarcaQId());
            j1.addProperty("QTitle", quesObj.getQuesText().replace("\n", "</br>"));
            j1.add("AnsDets", ansArray);
            dataArray.add(j1);
            jsonObject.add("Data", dataArray);
            jsonObject.addProperty("AccessToken", prefs.getString("AccessToken", "NotFound"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Body for add/edit: a one-entry "Data" array with account number, survey id, type, subtype,
     * Qno, text (newlines as "</br>"), a single "0" in AnsOptions, the mandatory flag and the
     * question id, plus the AccessToken.
     */
    private JsonObject createJsonObjectAddOrEdit(QuestionObject quesObj) {
        JsonObject jsonObject = new JsonObject();
        JsonArray dataArray = new JsonArray();
        try {
            JsonObject j1 = new JsonObject();
            JsonArray ansArray = new JsonArray();
            ansArray.add("0");
            j1.addProperty("MainCorpNo", prefs.getString("MainCorpNo", "NotFound"));
            j1.addProperty("ZarcaID", quesObj.getZarcaId());
            j1.addProperty("Qtype", quesObj.getQuesType());
            j1.addProperty("QSubtype", quesObj.getQuesSubType());
            j1.addProperty("Qno", quesObj.getQuesNo());
            j1.addProperty("QTitle", quesObj.getQuesText().replace("\n", "</br>"));
            j1.add("AnsOptions", ansArray);
            j1.addProperty("isMandatory", quesObj.getQuestIsMandatory());
            j1.addProperty("Zarca_Q_ID", quesObj.getZarcaQId());
            // Position fields (QuePos, previous question number, page, unique numbers, above/below
            // flags) are sent only when a page-break context exists.
            if (pageBreakObject != null) {
                j1.addProperty("QuePos", pageBreakObject.getQuePos());
                j1.addProperty("QuePosNo", String.valueOf(pageBreakObject.getPreviousQuesNo()));
                j1.addProperty("Page_No", pageBreakObject.getCurrentPageNo());
                j1.addProperty("UniqueCNo", pageBreakObject.getUniqueCNo());
                j1.addProperty("isAddQAbove", pageBreakObject.getIsAddQAbove());
                j1.addProperty("isAddQBelow", pageBreakObject.getIsAddQBelow());
                j1.addProperty("IsMultiQOnPage", pageBreakObject.getIsMultipleQuestion());
                j1.addProperty("UniqueQNo", pageBreakObject.getUniqueQNo());
            }
            dataArray.add(j1);
            jsonObject.add("Data", dataArray);
            jsonObject.addProperty("AccessToken", prefs.getString("AccessToken", "NotFound"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    private void addOrEditQuestionTextBox(QuestionObject quesObj) {
        if (InternetConnection.checkConnection(this)) {
            showDialog();
            Call<ResponseBody> call = RetroClient.getApiService(TextboxActivity.this).addEditQuestion(createJsonObjectAddOrEdit(quesObj));
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        // Save is re-enabled before parsing, so a reply that keeps the screen open
                        // (invalid token, error) lets the user try again.
                        tvSave.setEnabled(true);
                        int statusCode = response.code();
                        if (response.isSuccessful()) {
                            String jsonData = response.body().string();
                            JSONObject jsonObject = new JSONObject(jsonData);
                            String Status = jsonObject.getString("Status");
                            if (Status.equalsIgnoreCase("Success")) {
                                // opt* calls yield false or "" when the server leaves these keys
                                // out, so the survey's phishing fields are always overwritten on
                                // success.
                                boolean hasPhishingWords = jsonObject.optBoolean("HasPhishingWords");
                                String phishingTitle = jsonObject.optString("PhishingTitle");
                                String phishingMsg = jsonObject.optString("PhishingMsg");

                                JSONArray resultArray = jsonObject.getJSONArray("Data");
                                String qNo = "", zarcaQId = "";
                                // Keeps the values of the last Data entry; with the usual single
                                // entry these are the saved question's number and id. An empty
                                // array leaves both as "".
                                for (int j = 0; j < resultArray.length(); j++) {
                                    JSONObject jsonObject1 = resultArray.getJSONObject(j);
                                    qNo = jsonObject1.getString("Qno");
                                    zarcaQId = jsonObject1.getString("Zarca_Q_ID");
                                }
                                // quesObj is the same instance placed in the shared list, so these
                                // setters update the list entry directly before renumbering.
                                quesObj.setZarcaQId(zarcaQId);
                                quesObj.setQuesNo(qNo);

                                Application.mySurveyObject.setIsSurveyHasPhishingWords(hasPhishingWords);
                                Application.mySurveyObject.setPhishingTitle(phishingTitle);
                                Application.mySurveyObject.setPhishingMessage(phishingMsg);
                                rearrangeQuestionSequence();
                                redirectWithResultOk();
                            } else if (Status.contains("ResponseReceived")) {
                                // Same "ResponseReceived_<count>" format as in deleteQuestion; the
                                // new count is stored before the list change is undone.
                                String[] parts = Status.split("_");
                                String respCount = parts[1];
                                Application.mySurveyObject.setSurveyResponseCount(respCount);
                                // Does the same undo as restoreQuestionList.
                                if (objQuesTextbox != null) {
                                    Application.mySurveyQuestionList.set(Application.mySurveyQuestionList.indexOf(quesObj), objQuesTextbox);
                                } else {
                                    Application.mySurveyQuestionList.remove(quesObj);
                                }
                                showSnackbarErrorMsg(getResources().getString(R.string.response_received_refresh_survey));
                                redirectWithResultCanceled();
                            } else if (Status.contains("LIMIT_EXHAUST")) {
                                if (objQuesTextbox != null) {
                                    Application.mySurveyQuestionList.set(Application.mySurveyQuestionList.indexOf(quesObj), objQuesTextbox);
                                } else {
                                    Application.mySurveyQuestionList.remove(quesObj);
                                }
                                showSnackbarErrorMsg(getResources().getString(R.string.max_question_limit));
                                redirectWithResultCanceled();
                            } else if (Status.contains("SurveyExpired")) {
                                // Marks the survey expired in shared state before undoing the list
                                // change and closing.
                                Application.mySurveyObject.setExpireSurvey(true);
                                restoreQuestionList(quesObj);
                                showSnackbarErrorMsg(getResources().getString(R.string.expired_survey));
                                redirectWithResultCanceled();
                            } else if (Status.equalsIgnoreCase("Invalid AccessToken")) {
                                // The list change is undone but the screen stays open, so the user
                                // can save again.
                                restoreQuestionList(quesObj);
                                showSnackbarErrorMsg(getResources().getString(R.string.invalid_access_token));
                            } else if (Status.equalsIgnoreCase("Error")) {
                                restoreQuestionList(quesObj);
                                showSnackbarErrorMsg("Question Not Saved.");
                            } else {
                                restoreQuestionList(quesObj);
                                showSnackbarErrorMsg("Unmatched response, Please try again.");
                            }
                        } else {
                            restoreQuestionList(quesObj);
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
                    dismissDialog();
                    restoreQuestionList(quesObj);
                    showSnackbarErrorMsg(getResources().getString(R.string.server_conn_lost));
                    Log.e("Error onFailure : ", t.toString());
                    t.printStackTrace();
                    tvSave.setEnabled(true);
                }
            });
        } else {
            tvSave.setEnabled(true);
            Snackbar.make(rlRootLayout, getResources().getString(R.string.no_internet), Snackbar.LENGTH_INDEFINITE)
                    .setAction("RETRY", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    })
                    .setActionTextColor(getResources().getColor(R.color.colorSnackbarButtonText))
                    .show();
        }
    }

    /**
     * Used once the survey has responses. On "Success" it only refreshes the survey's phishing
     * fields and closes with RESULT_OK, keeping the list change; it reads no Data array and does
     * not renumber. Other statuses undo the list change as in addOrEditQuestionTextBox.
     */
    private void updateEditedTextInLiveSurvey(QuestionObject quesObj) {
        if (InternetConnection.checkConnection(this)) {
            showDialog();
            Call<ResponseBody> call = RetroClient.getApiService(TextboxActivity.this).editTextInLiveSurvey(createJsonObjectEditText(quesObj));
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        tvSave.setEnabled(true);
                        int statusCode = response.code();
                        if (response.isSuccessful()) {
                            String jsonData = response.body().string();
                            JSONObject jsonObject = new JSONObject(jsonData);
                            String Status = jsonObject.getString("Status");
                            if (Status.equalsIgnoreCase("Success")) {
                                boolean hasPhishingWords = jsonObject.optBoolean("HasPhishingWords");
                                String phishingTitle = jsonObject.optString("PhishingTitle");
                                String phishingMsg = jsonObject.optString("PhishingMsg");
                                Application.mySurveyObject.setIsSurveyHasPhishingWords(hasPhishingWords);
                                Application.mySurveyObject.setPhishingTitle(phishingTitle);
                                Application.mySurveyObject.setPhishingMessage(phishingMsg);

                                redirectWithResultOk();
                            } else if (Status.contains("SurveyExpired")) {
                                Application.mySurveyObject.setExpireSurvey(true);
                                restoreQuestionList(quesObj);
                                showSnackbarErrorMsg(getResources().getString(R.string.expired_survey));
                                redirectWithResultCanceled();
                            } else if (Status.equalsIgnoreCase("Invalid AccessToken")) {
                                restoreQuestionList(quesObj);
                                showSnackbarErrorMsg(getResources().getString(R.string.invalid_access_token));
                            } else if (Status.equalsIgnoreCase("Error")) {
                                restoreQuestionList(quesObj);
                                showSnackbarErrorMsg("Question Not Saved.");
                            } else {
                                restoreQuestionList(quesObj);
                                showSnackbarErrorMsg("Unmatched response, Please try again.");
                            }
                        } else {
                            restoreQuestionList(quesObj);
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
                        restoreQuestionList(quesObj);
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
            Snackbar.make(rlRootLayout, getResources().getString(R.string.no_internet), Snackbar.LENGTH_INDEFINITE)
                    .setAction("RETRY", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    })
                    .setActionTextColor(getResources().getColor(R.color.colorSnackbarButtonText))
                    .show();
        }
    }

    /**
     * Confirmation for the delete icon. For an existing question, OK calls deleteQuestion; for a
     * new, unsaved one, nothing is on the server, so it just closes with RESULT_CANCELED. Cancel
     * only closes the dialog.
     */
    public void discardmsg() {
        Utils.hideKeyboardGeneral(TextboxActivity.this);
        final CustomDialog mDialogMessage = new CustomDialog(TextboxActivity.this, "Discard Progress?", CustomDialog.Type.SPLASH_POP, R.layout.custom_dialog);
        mDialogMessage.createDialog();
        Window window = mDialogMessage.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        // Centres the dialog vertically and dims the screen behind it; the later
        // setDimAmount(0.6f) sets the final dim level.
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
        // OK_tab and ok_text get identical handlers, so taps on either the tab or its text start
        // the delete.
        mDialogMessage.findViewById(R.id.OK_tab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (objQuesTextbox != null) {
                    deleteQuestion(objQuesTextbox);
                } else {
                    redirectWithResultCanceled();
                }
                mDialogMessage.dismiss();
            }
        });
        mDialogMessage.findViewById(R.id.ok_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (objQuesTextbox != null) {
                    deleteQuestion(objQuesTextbox);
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

    /**
     * Shows the shared progress indicator over this activity; every network call in this class
     * pairs it with dismissDialog.
     */
    public void showDialog() {
        progressIndicator.showProgress(TextboxActivity.this);
    }

    public void dismissDialog() {
        if (progressIndicator != null) {
            progressIndicator.hideProgress();
        }
    }

    /**
     * The title goes into the custom toolbar TextView; the action bar's own title is blanked. Any
     * failure is only logged.
     */
    public void setActionBarTitle(String actionBarTitle) {
        try {
            getSupportActionBar().setTitle("");
            tvToolbarTitle.setText(actionBarTitle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The result Intent carries no extras; the caller gets only the result code and reads the
     * shared question list.
     */
    private void redirectWithResultOk() {
        Intent dbintent = new Intent();
        setResult(RESULT_OK, dbintent);
        finish();
    }

    private void redirectWithResultCanceled() {
        Intent dbintent = new Intent();
        setResult(RESULT_CANCELED, dbintent);
        finish();
    }

    /**
     * Indefinite snackbar whose "OK" action just lets the standard Snackbar behaviour dismiss it.
     */
    public void showSnackbarErrorMsgWithButton(String errorMsg) {
        Snackbar.make(rlRootLayout, errorMsg, Snackbar.LENGTH_INDEFINITE)
                .setAction("OK", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                })
                .setActionTextColor(getResources().getColor(R.color.colorSnackbarButtonText))
                .show();
    }

    /**
     * Long-duration message allowing up to four lines of text, so longer server or validation
     * messages are not cut short.
     */
    public void showSnackbarErrorMsg(String errorMsg) {
        Snackbar snackbar = Snackbar.make(rlRootLayout, errorMsg, Snackbar.LENGTH_LONG);
        View sbView = snackbar.getView();
        TextView textView = sbView.findViewById(R.id.snackbar_text);
        textView.setMaxLines(4);
        snackbar.show();
    }

    /**
     * Confirmation for back and the toolbar home arrow. OK closes with RESULT_CANCELED without
     * saving; the shared list is untouched because only saveQuestionData writes to it. Cancel
     * keeps the screen open.
     */
    public void discardMsgFromQuesEditMode() {
        final CustomDialog mDialogMessage = new CustomDialog(TextboxActivity.this, "Discard Progress?", CustomDialog.Type.SPLASH_POP, R.layout.custom_dialog);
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

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int i = item.getItemId();
        // The home arrow shows the discard dialog before the default handling runs.
        if (i == android.R.id.home) {
            discardMsgFromQuesEditMode();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so back never closes the screen directly; only the
        // dialog's OK does.
        discardMsgFromQuesEditMode();
    }

}
