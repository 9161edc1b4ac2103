/*
 * Screen for creating or editing one date-type question (type "T") of the survey held in shared
 * Application state. onCreate reads the intent extras, builds the views, computes the next
 * question number, and prefills the form when an existing question was passed in. Saving writes a
 * new QuestionObject into Application.mySurveyQuestionList before any network call. It then posts
 * either a text-only update (survey already has responses) or a full add/edit request through
 * RetroClient. restoreQuestionList undoes the list change whenever the server does not confirm,
 * and each outcome that leaves the screen calls finish with RESULT_OK or RESULT_CANCELED.
 */
package com.ralrorex.sogosurvey.drawer.mySurveys.gridControlActivity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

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
 * Whether the screen adds or edits is decided only by objQuesDate: non-null means edit, null means
 * add. The shared list in Application must stay in step with the position extra for edit and
 * delete to touch the right element.
 */
public class DateActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private TextView tvToolbarTitle;
    EditText etCreateQuestion;
    ImageView ivDelete;
    ImageView ivAnswerCalenderOption;
    ToggleButton tbQuesMandatory;
    LinearLayout llMandatoryLayout, rlBottomStripLayout;
    ImageView ivSetting;
    TextView tvSave;
    Spinner spnDateType;
    SharedPreferences prefs;

    private RelativeLayout rlRootLayout;

    /**
     * Index into Application.mySurveyQuestionList of the question being edited. Used by set in
     * edit mode and by remove after a successful delete; defaults to 0 when no extras arrive.
     */
    int position;
    /**
     * Question passed in for editing, kept untouched so restoreQuestionList can put it back if a
     * save fails; null means add mode.
     */
    QuestionObject objQuesDate;
    /**
     * Label text of the chosen spinner entry, not its index; saveQuestionData compares it against
     * "MM/DD/YYYY" to pick the subtype.
     */
    String strSpnSelectedItem;
    /**
     * Optional placement data for the page the question goes on; every use is guarded by a null
     * check.
     */
    PageBreakObject pageBreakObject;

    DialogLoadingIndicator progressIndicator;
    SoftKeyboardStateWatcher softKeyboardStateWatcher;

    /**
     * Number shown in the "Question N" title, set by getQuestionCount to qNoTitle + 1.
     */
    int questionCount = 1;
    int qNoTitle;
    /**
     * String form of questionCount, used as the Qno of a new question until the server returns its
     * own.
     */
    String questionId;
    /**
     * Response count read once in initComponents; only used to hide the delete and settings icons.
     */
    int respCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_date);
        // Set before any spinner event so saveQuestionData always has a label to compare, even if
        // no selection callback has run yet.
        strSpnSelectedItem = "MM/DD/YYYY";
        Application.appBackgroundFrom = "DateFragment";

        // Without extras every field keeps its default: position 0, qNoTitle 0, objQuesDate null,
        // so the screen opens in add mode titled "Question 1".
        Bundle data = getIntent().getExtras();
        if (data != null) {
            position = data.getInt("position");
            qNoTitle = data.getInt("QNoTitle");
            objQuesDate = (QuestionObject) data.getSerializable("T");
            pageBreakObject = (PageBreakObject) data.getSerializable("PageBreakObject");
        }

        // Order matters: initComponents finds the views that componentsEvents and getQuestionCount
        // use. setExistingDateData runs last so its stored title replaces the "Question N" title
        // and its spinner choice replaces the initial selection of 0.
        initComponents();
        componentsEvents();
        getQuestionCount();

        if (objQuesDate != null) {
            setExistingDateData();
        }
    }


    /**
     * Finds views, sets up the toolbar, spinner and character limit, and hides edit controls once
     * the survey has responses.
     */
    private void initComponents() {
        prefs = getSharedPreferences("SPConfiguration", Context.MODE_PRIVATE);
        progressIndicator = DialogLoadingIndicator.getInstance();
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        tvToolbarTitle = (TextView) toolbar.findViewById(R.id.tv_toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // Uses the survey name as the toolbar title when it is present and non-empty, otherwise
        // the app name.
        if (Application.mySurveyObject.getSurveyName() != null && !Utils.isEmpty(Application.mySurveyObject.getSurveyName())) {
            setActionBarTitle("" + Application.mySurveyObject.getSurveyName());
        } else {
            setActionBarTitle(getString(R.string.app_name));
        }

        // The response count is stored as text on the survey object and must parse as an integer
        // here.
        respCount = Integer.parseInt(Application.mySurveyObject.getSurveyResponseCount());

        rlRootLayout = (RelativeLayout) findViewById(R.id.rl_rootCreateDateLayout);
        // Watches the root layout for keyboard open and close; its listener is attached in
        // componentsEvents.
        softKeyboardStateWatcher = new SoftKeyboardStateWatcher(findViewById(R.id.rl_rootCreateDateLayout));

        etCreateQuestion = (EditText) findViewById(R.id.et_createDateQuestionText);
        ivAnswerCalenderOption = (ImageView) findViewById(R.id.iv_answer_calender_option);
        // Tints the calendar icon with the dark primary colour through setColorDrawable.
        ivAnswerCalenderOption.setBackground(setColorDrawable(getResources().getDrawable(R.drawable.ic_date), ContextCompat.getColor(this, R.color.colorPrimaryDark)));

        // Raw input type capitalises sentences and lets the keyboard enter new lines without
        // changing how the field displays.
        etCreateQuestion.setRawInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE);

        ivDelete = (ImageView) findViewById(R.id.iv_stripDeleteDate);
        ivSetting = (ImageView) findViewById(R.id.iv_stripSettingDate);
        tvSave = (TextView) findViewById(R.id.tv_stripSaveDate);
        llMandatoryLayout = (LinearLayout) findViewById(R.id.ll_mandatoryLayout);
        tbQuesMandatory = (ToggleButton) findViewById(R.id.tb_mandatoryDate);
        rlBottomStripLayout = (LinearLayout) findViewById(R.id.rl_bottomStripLayout);
        spnDateType = (Spinner) findViewById(R.id.spn_dateType);
        // Caps the question text at ConstantValues.QUES_CHAR_LIMIT characters.
        Utils.setCharLimit(etCreateQuestion, ConstantValues.QUES_CHAR_LIMIT);
        // Spinner entries come from R.array.date_spinner; setExistingDateData maps entry 0 to
        // DATE_DEFAULT and entry 1 to the other format.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.date_spinner, R.layout.spinner_item);
        spnDateType.setAdapter(adapter);
        spnDateType.setSelection(0);

        // With at least one response, delete and settings are hidden. Only the text can change,
        // and saveQuestionData then uses updateEditedTextInLiveSurvey.
        if (respCount > 0) {
            ivDelete.setVisibility(View.GONE);
            ivSetting.setVisibility(View.GONE);
        } else {
            ivDelete.setVisibility(View.VISIBLE);
            ivSetting.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Wires the click, keyboard and spinner listeners onto the views found by initComponents.
     */
    private void componentsEvents() {

        // Posted 200 ms after onCreate returns, so setExistingDateData has already filled the
        // field. Focusing then puts the cursor after any prefilled text.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Utils.setFocusableView(etCreateQuestion, DateActivity.this);
                etCreateQuestion.setSelection(etCreateQuestion.getText().length());
            }
        }, 200);

        // Checks the response count on the shared survey object at click time rather than the
        // respCount snapshot taken when the screen opened.
        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Integer.parseInt(Application.mySurveyObject.getSurveyResponseCount()) > 0) {
                    showSnackbarErrorMsg(getResources().getString(R.string.resp_received_cannot_delete_ques));
                } else {
                    discardmsg();
                }
            }
        });

        // The connection is checked here and again inside the network methods; saveQuestionData
        // only runs when online.
        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (InternetConnection.checkConnection(DateActivity.this)) {
                    saveQuestionData();
                } else {
                    Snackbar.make(rlRootLayout, getResources().getString(R.string.no_internet), Snackbar.LENGTH_INDEFINITE)
                            .setAction("RETRY", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            })
                            .setActionTextColor(getResources().getColor(R.color.colorSnackbarButtonText)).show();
                }
            }
        });

        // Toggles the mandatory panel and swaps the settings icon between selected and unselected.
        // The keyboard is hidden first, and the toggle waits 200 ms.
        ivSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View view = getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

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

        // Opening the keyboard collapses the mandatory panel the same way as the collapse branch
        // of the settings click; closing it does nothing.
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

        // Stores the label of whatever entry becomes selected, including selections made in code.
        spnDateType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                strSpnSelectedItem = parent.getItemAtPosition(position).toString();
                Log.e("*********", strSpnSelectedItem);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * mutate gives the drawable its own state, so the SRC_IN colour filter recolours only this
     * instance. SRC_IN keeps the icon's shape and replaces its colour.
     */
    public Drawable setColorDrawable(Drawable drawable, int color) {
        Drawable wrapDrawable = drawable.mutate();
        wrapDrawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        return wrapDrawable;
    }

    /**
     * Builds the question from the form, inserts it into the shared list before the request, then
     * sends it. Every non-success path must undo that insertion through restoreQuestionList. Save
     * is disabled at the start, and a callback or the empty-text branch re-enables it.
     */
    private void saveQuestionData() {
        Utils.hideKeyboard(rlRootLayout, DateActivity.this);
        tvSave.setEnabled(false);
        // Text is trimmed, so input made only of spaces or new lines counts as empty and goes to
        // the validation branch.
        String quesText = etCreateQuestion.getText().toString().trim();
        if (quesText.length() > 0) {

            // Add-mode defaults: Qno from questionId, the new-question marker as the Zarca
            // question id, and title "Question N". Edit mode overrides these below.
            QuestionObject q = new QuestionObject();
            q.setQuesNo(questionId);
            q.setZarcaQId(ConstantValues.KEY_ZARCA_QID_FOR_NEW_QUES);  // Marks the question as new
            q.setZarcaId(Application.mySurveyObject.getZarcaId());
            q.setQuesTitle("Question " + questionCount);
            q.setQuesText(quesText);
            q.setQuesType("T");

            // Case-insensitive: "mm/dd/yyyy" also maps to DATE_DEFAULT, and any other label maps
            // to DATE_DD_MM.
            if (strSpnSelectedItem.equalsIgnoreCase("MM/DD/YYYY")) {
                q.setQuesSubType(ConstantValues.DATE_DEFAULT);
            } else {
                q.setQuesSubType(ConstantValues.DATE_DD_MM);
            }

            // Page number is set only when page-break data came with the intent.
            if (pageBreakObject != null) {
                q.setPageNo(pageBreakObject.getCurrentPageNo());
            }

            if (tbQuesMandatory.isChecked()) {
                q.setQuestIsMandatory(true);
            } else {
                q.setQuestIsMandatory(false);
            }


            // Edit mode keeps the original number, title and Zarca question id, so the request
            // refers to the same question rather than a new one.
            if (objQuesDate != null) {
                q.setQuesNo(String.valueOf(objQuesDate.getQuesNo()));
                q.setQuesTitle(objQuesDate.getQuesTitle());
                q.setZarcaQId(objQuesDate.getZarcaQId());
            }

            // Insert-between takes precedence over edit mode. With getQuesAddPosition 3 the new
            // question goes in at index 4, directly after the question at index 3.
            if (Application.mySurveyObject.getIsMultipleQuestions() && pageBreakObject != null &&
                    pageBreakObject.getIsQuesAddedBetween()) {
                int addPos = pageBreakObject.getQuesAddPosition() + 1; // For Add Ques Below, In case of Multiple Ques on Page
                Application.mySurveyQuestionList.add(addPos, q);
            } else {
                // Edit replaces the element at position; add appends at the end of the list.
                if (objQuesDate != null) {
                    // condition on edit mode -- Update the old question
                    Application.mySurveyQuestionList.set(position, q);
                } else {
                    // condition on add mode -- Add new question to list
                    Application.mySurveyQuestionList.add(q);
                }
            }

            // Reads the count again from the survey object; any response switches to the text-only
            // update.
            if (Integer.parseInt(Application.mySurveyObject.getSurveyResponseCount()) > 0) {
                updateEditedTextInLiveSurvey(q);
            } else {
                addOrEditQuestionDate(q);
            }

        } else {
            // Empty question: re-enables save, returns focus and keyboard to the field, and shows
            // the validation message; the list is not touched.
            tvSave.setEnabled(true);
            etCreateQuestion.requestFocus();
            Utils.showKeyboard(etCreateQuestion, DateActivity.this);
            showSnackbarErrorMsg(getResources().getString(R.string.enter_question_validation));
        }
    }

    /**
     * Sends only the question id and new text. On "Success" it stores the phishing results on the
     * survey and finishes with RESULT_OK. Any other outcome restores the list. "Invalid
     * AccessToken", "Error" and unknown statuses leave the screen open for another try.
     */
    private void updateEditedTextInLiveSurvey(final QuestionObject q) {

        if (InternetConnection.checkConnection(this)) {
            showDialog();
            Call<ResponseBody> call = RetroClient.getApiService(this).editTextInLiveSurvey(createJsonObjectEditText(q));
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        tvSave.setEnabled(true);
                        int statusCode = response.code();
                        if (response.isSuccessful()) {
                            // Body is parsed as JSON; Status is matched exactly (ignoring case)
                            // except "SurveyExpired", which only has to appear inside it.
                            String strResponse = response.body().string();
                            JSONObject jObj = new JSONObject(strResponse);
                            String status = jObj.getString("Status");
                            if (status.equalsIgnoreCase("Success")) {

                                // It gives the response whether Survey object has phishing word or not.
                                boolean isPhishWordFound = jObj.optBoolean("HasPhishingWords");
                                String phishingTitle = jObj.optString("PhishingTitle");
                                String phishingMsg = jObj.optString("PhishingMsg");
                                // Phishing flag, title and message go onto the shared survey
                                // object; optBoolean and optString give false and "" when the
                                // fields are absent.
                                Application.mySurveyObject.setIsSurveyHasPhishingWords(isPhishWordFound);
                                Application.mySurveyObject.setPhishingTitle(phishingTitle);
                                Application.mySurveyObject.setPhishingMessage(phishingMsg);

                                redirectWithResultOk();
                            } else if (status.contains("SurveyExpired")) {
                                Application.mySurveyObject.setExpireSurvey(true);
                                restoreQuestionList(q);
                                showSnackbarErrorMsg(getResources().getString(R.string.expired_survey));
                                redirectWithResultCanceled();
                            } else if (status.equalsIgnoreCase("Invalid AccessToken")) {
                                restoreQuestionList(q);
                                showSnackbarErrorMsg(getResources().getString(R.string.invalid_access_token));
                            } else if (status.equalsIgnoreCase("Error")) {
                                restoreQuestionList(q);
                                showSnackbarErrorMsg("Question Not Saved.");
                            } else {
                                restoreQuestionList(q);
                                showSnackbarErrorMsg("Unmatched response, Please try again.");
                            }
                        } else {
                            // A non-2xx HTTP response is treated like a failed save: the list is
                            // restored.
                            restoreQuestionList(q);
                            showSnackbarErrorMsg(getResources().getString(R.string.something_went_wrong));
                        }
                        // Closes the progress dialog after every branch that parsed a response.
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
                        restoreQuestionList(q);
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
            // Offline: no request is made, so the list change from saveQuestionData is undone
            // right away.
            restoreQuestionList(q);
            tvSave.setEnabled(true);
            Snackbar.make(rlRootLayout, getResources().getString(R.string.no_internet), Snackbar.LENGTH_INDEFINITE)
                    .setAction("RETRY", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    })
                    .setActionTextColor(getResources().getColor(R.color.colorSnackbarButtonText)).show();
        }
    }

    /**
     * Payload shape: {"Data":[{"Zarca_Q_ID":id,"QTitle":text,"AnsDets":[]}],"AccessToken":token}.
     * The token falls back to "NotFound" when the preference is missing.
     */
    private JsonObject createJsonObjectEditText(QuestionObject q) {
        JsonObject mainJsonObject = new JsonObject();
        JsonArray jsonArray = new JsonArray();
        try {
            JsonObject jObj = new JsonObject();
            JsonArray ansOptionsArray = new JsonArray();
            jObj.addProperty("Zarca_Q_ID", q.getZarcaQId());
            // Line breaks are sent as "</br>"; "a\nb" goes out as "a</br>b".
            jObj.addProperty("QTitle", q.getQuesText().replace("\n", "</br>"));
            jObj.add("AnsDets", ansOptionsArray);
            jsonArray.add(jObj);
            mainJsonObject.add("Data", jsonArray);
            mainJsonObject.addProperty("AccessToken", prefs.getString("AccessToken", "NotFound"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mainJsonObject;
    }


    /**
     * Full add/edit payload: one Data entry with type, subtype, number, text, mandatory flag and
     * id, plus the access token, with the same "</br>" and "NotFound" handling as
     * createJsonObjectEditText.
     */
    private JsonObject createJsonObjectAddOrEdit(QuestionObject q) {
        JsonObject mainJsonObject = new JsonObject();
        JsonArray jsonArray = new JsonArray();
        try {
            JsonObject jObj = new JsonObject();
            JsonArray ansOptionsArray = new JsonArray();
            ansOptionsArray.add("0");

            jObj.addProperty("MainCorpNo", prefs.getString("MainCorpNo", "NotFound"));
            jObj.addProperty("ZarcaID", q.getZarcaId());
            jObj.addProperty("Qtype", q.getQuesType());
            jObj.addProperty("QSubtype", q.getQuesSubType());
            jObj.addProperty("Qno", q.getQuesNo());
            jObj.addProperty("QTitle", q.getQuesText().replace("\n", "</br>"));
            jObj.add("AnsOptions", ansOptionsArray);
            jObj.addProperty("isMandatory", q.getQuestIsMandatory());
            jObj.addProperty("Zarca_Q_ID", q.getZarcaQId());

            // Placement fields (position, previous question number, page, unique numbers,
            // above/below and multi-question flags) are sent only when page-break data exists.
            if (pageBreakObject != null){
                jObj.addProperty("QuePos", pageBreakObject.getQuePos());
                jObj.addProperty("QuePosNo", String.valueOf(pageBreakObject.getPreviousQuesNo()));
                jObj.addProperty("Page_No", pageBreakObject.getCurrentPageNo());
                jObj.addProperty("UniqueCNo", pageBreakObject.getUniqueCNo());
                jObj.addProperty("isAddQAbove", pageBreakObject.getIsAddQAbove());
                jObj.addProperty("isAddQBelow", pageBreakObject.getIsAddQBelow());
                jObj.addProperty("IsMultiQOnPage", pageBreakObject.getIsMultipleQuestion());
                jObj.addProperty("UniqueQNo", pageBreakObject.getUniqueQNo());
            }

            jsonArray.add(jObj);
            mainJsonObject.add("Data", jsonArray);
            mainJsonObject.addProperty("AccessToken", prefs.getString("AccessToken", "NotFound"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mainJsonObject;
    }

    /**
     * Posts the full question. On "Success" it copies the server's Qno and Zarca_Q_ID into q,
     * renumbers the list and finishes with RESULT_OK. On "ResponseReceived" or "LIMIT_EXHAUST" it
     * undoes the list change and finishes cancelled. Other statuses restore the list and stay.
     */
    private void addOrEditQuestionDate(final QuestionObject q) {

        if (InternetConnection.checkConnection(this)) {
            showDialog();
            Call<ResponseBody> call = RetroClient.getApiService(this).addEditQuestion(createJsonObjectAddOrEdit(q));
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        tvSave.setEnabled(true);
                        int statusCode = response.code();
                        if (response.isSuccessful()) {
                            String strResponse = response.body().string();
                            JSONObject jObj = new JSONObject(strResponse);
                            String status = jObj.getString("Status");
                            if (status.equalsIgnoreCase("Success")) {
                                // if u get the response insert the Zarca_ID and Qno in the same firing question object
                                String ZARCAQID = "", QNo = "";

                                boolean isPhishWordFound = jObj.optBoolean("HasPhishingWords");
                                String phishingTitle = jObj.optString("PhishingTitle");
                                String phishingMsg = jObj.optString("PhishingMsg");

                                JSONArray jArray = jObj.getJSONArray("Data");

                                // Only the last Data element's values survive the loop. An empty
                                // array leaves both as "", and with two elements the second one
                                // wins.
                                for (int i = 0; i < jArray.length(); i++) {
                                    JSONObject obj = jArray.getJSONObject(i);
                                    QNo = obj.getString("Qno");
                                    ZARCAQID = obj.getString("Zarca_Q_ID");
                                }

                                // q is the same object placed in the shared list, so these setters
                                // update the stored entry directly.
                                q.setZarcaQId(ZARCAQID);
                                q.setQuesNo(QNo);

                                Application.mySurveyObject.setIsSurveyHasPhishingWords(isPhishWordFound);
                                Application.mySurveyObject.setPhishingTitle(phishingTitle);
                                Application.mySurveyObject.setPhishingMessage(phishingMsg);

                                // Runs after the server numbers are stored; it then rewrites every
                                // Qno and title by list position.
                                rearrangeQuestionSequence();
                                redirectWithResultOk();
                            } else if (status.contains("ResponseReceived")) {
                                // Status such as "ResponseReceived_5" splits on "_", and element 1
                                // ("5") becomes the survey's response count.
                                String[] separatedStr = status.split("_");
                                Application.mySurveyObject.setSurveyResponseCount(separatedStr[1]);

                                // Restore the original question or drop the newly added one
                                if (objQuesDate != null){
                                    // Edit mode puts the original question back where q sits; add
                                    // mode drops q from the list.
                                    int index = Application.mySurveyQuestionList.indexOf(q);
                                    Application.mySurveyQuestionList.set(index, objQuesDate);
                                }else{
                                    Application.mySurveyQuestionList.remove(q);
                                }

                                showSnackbarErrorMsg(getResources().getString(R.string.response_received_refresh_survey));
                                redirectWithResultCanceled();
                            } else if (status.contains("LIMIT_EXHAUST")) {

                                // Restore the original question or drop the newly added one
                                if (objQuesDate != null){
                                    int index = Application.mySurveyQuestionList.indexOf(q);
                                    Application.mySurveyQuestionList.set(index, objQuesDate);
                                }else{
                                    Application.mySurveyQuestionList.remove(q);
                                }
                                showSnackbarErrorMsg(getResources().getString(R.string.max_question_limit));
                                redirectWithResultCanceled();
                            } else if (status.contains("SurveyExpired")) {
                                Application.mySurveyObject.setExpireSurvey(true);
                                restoreQuestionList(q);
                                showSnackbarErrorMsg(getResources().getString(R.string.expired_survey));
                                redirectWithResultCanceled();
                            } else if (status.equalsIgnoreCase("Invalid AccessToken")) {
                                restoreQuestionList(q);
                                showSnackbarErrorMsg(getResources().getString(R.string.invalid_access_token));
                            } else if (status.equalsIgnoreCase("Error")) {
                                restoreQuestionList(q);
                                showSnackbarErrorMsg("Descriptive Text Not Saved.");
                            } else {
                                restoreQuestionList(q);
                                showSnackbarErrorMsg("Unmatched response, Please try again.");
                            }
                        } else {
                            restoreQuestionList(q);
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
                    restoreQuestionList(q);
                    showSnackbarErrorMsg(getResources().getString(R.string.server_conn_lost));
                    Log.e("Error onFailure : ", t.toString());
                    t.printStackTrace();
                    tvSave.setEnabled(true);
                }
            });

        } else {
            // Offline: nothing is sent, so the list change from saveQuestionData is undone at
            // once.
            restoreQuestionList(q);
            tvSave.setEnabled(true);
            Snackbar.make(rlRootLayout, getResources().getString(R.string.no_internet), Snackbar.LENGTH_INDEFINITE)
                    .setAction("RETRY", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    })
                    .setActionTextColor(getResources().getColor(R.color.colorSnackbarButtonText)).show();
        }
    }

    /**
     * Undoes the insertion made in saveQuestionData. In edit mode q is replaced by objQuesDate
     * only when indexOf finds it. In add mode q is removed, and List.remove does nothing if q is
     * absent.
     */
    private void restoreQuestionList(QuestionObject q) {
        if (objQuesDate != null) {
            int index = Application.mySurveyQuestionList.indexOf(q);
            if (index >= 0) {
                Application.mySurveyQuestionList.set(index, objQuesDate);
            }
        } else {
            Application.mySurveyQuestionList.remove(q);
        }
    }

    /**
     * Prefills the form from objQuesDate. The toolbar shows the stored title. Each two-character
     * sequence of backslash and "n" in the stored text becomes a real line separator.
     */
    private void setExistingDateData() {
        tvToolbarTitle.setText(objQuesDate.getQuesTitle());
        etCreateQuestion.setText(objQuesDate.getQuesText().replace("\\n", System.getProperty("line.separator")));
        etCreateQuestion.setRawInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES |
                InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE);

        // Mandatory toggle and spinner follow the stored question. Subtype DATE_DEFAULT selects
        // entry 0, and any other subtype selects entry 1.
        tbQuesMandatory.setChecked(objQuesDate.getQuestIsMandatory());

        if (objQuesDate.getQuesSubType().equalsIgnoreCase(ConstantValues.DATE_DEFAULT)) {
            spnDateType.setSelection(0);
        } else {
            spnDateType.setSelection(1);
        }
    }

    /**
     * Confirmation for the delete icon. The "Delete" tab and its text both call deleteQuestion in
     * edit mode, or just finish with RESULT_CANCELED in add mode, since nothing was saved yet. The
     * cancel tab and text only close the dialog.
     */
    public void discardmsg() {
        Utils.hideKeyboardGeneral(this);
        final CustomDialog mDialogMessage = new CustomDialog(this, "Discard Progress?", CustomDialog.Type.SPLASH_POP, R.layout.custom_dialog);
        mDialogMessage.createDialog();
        Window window = mDialogMessage.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER_VERTICAL;
        // The window dims what is behind it; the amount set here is replaced by the
        // setDimAmount(0.6f) call further down.
        wlp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        wlp.dimAmount = 1f;
        window.setAttributes(wlp);

        mDialogMessage.setCanceledOnTouchOutside(false);
        mDialogMessage.setCancelable(true);
        mDialogMessage.setTitleText("Delete Question?", Color.rgb(0, 0, 0));
        mDialogMessage.setSubtext("Your question will be deleted.");
        mDialogMessage.getWindow().setDimAmount(0.6f);
        mDialogMessage.setOKTextWithoutColor("Delete");
        mDialogMessage.setCancelTextWithoutColor("Cancel");
        mDialogMessage.findViewById(R.id.OK_tab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (objQuesDate != null) {
                    deleteQuestion(objQuesDate);
                } else {
                    redirectWithResultCanceled();
                }

                mDialogMessage.dismiss();
            }
        });
        mDialogMessage.findViewById(R.id.ok_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (objQuesDate != null) {
                    deleteQuestion(objQuesDate);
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
     * Delete payload: {"Zarca_Q_ID":id,"AccessToken":token}, with "NotFound" when no token is
     * stored.
     */
    private JsonObject jsonObjectToDeleteQues(String zarcaQId) {
        JsonObject mainJsonObject = new JsonObject();
        try {
            mainJsonObject.addProperty("Zarca_Q_ID", zarcaQId);
            mainJsonObject.addProperty("AccessToken", prefs.getString("AccessToken", "NotFound"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mainJsonObject;
    }

    /**
     * Asks the server to delete by Zarca question id. The local list is changed only after
     * "Success", so the failure paths have nothing to undo. "ResponseReceived_N" stores N as the
     * response count and finishes cancelled. Other statuses show a message and stay.
     */
    public void deleteQuestion(QuestionObject questionObject) {
        if (InternetConnection.checkConnection(this)) {
            showDialog();
            Call<ResponseBody> call = RetroClient.getApiService(this).deleteQuestion(jsonObjectToDeleteQues(questionObject.getZarcaQId()));
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        int statusCode = response.code();
                        if (response.isSuccessful()) {
                            String strResponse = response.body().string();
                            JSONObject jObj = new JSONObject(strResponse);
                            String status = jObj.getString("Status");
                            if (status.equalsIgnoreCase("Success")) {
                                deleteQuesAndRearrangeSequence();
                            } else if (status.contains("ResponseReceived")) {
                                String[] separatedStr = status.split("_");
                                Application.mySurveyObject.setSurveyResponseCount(separatedStr[1]);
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
                    .setActionTextColor(getResources().getColor(R.color.colorSnackbarButtonText)).show();
        }
    }

    /**
     * Walks the whole list. Every item gets Qno equal to its 1-based position. "CM" items get a
     * descriptive-text title with their own counter, and all others get "Question n". Example [T,
     * CM, T]: Qno 1, 2, 3 and titles "Question 1", "<descriptive text> 1", "Question 2".
     */
    public void rearrangeQuestionSequence() {
        int qNo = 1;
        int seqNo = 1;
        int cTextNo = 1;

        for (int i = 0; i < Application.mySurveyQuestionList.size(); i++) {
            String title;
            if (Application.mySurveyQuestionList.get(i).getQuesType().equalsIgnoreCase("CM")) {
                title = this.getString(R.string.grid_create_descriptive_text) + " " + cTextNo;
                Application.mySurveyQuestionList.get(i).setQuesTitle(title);
                Application.mySurveyQuestionList.get(i).setQuesNo("" + seqNo);
                cTextNo++;
            } else {
                title = "Question " + qNo;
                Application.mySurveyQuestionList.get(i).setQuesTitle(title);
                Application.mySurveyQuestionList.get(i).setQuesNo("" + seqNo);
                qNo++;
            }
            seqNo++;
        }
    }

    /**
     * Removes by the position extra, then renumbers the remaining items and finishes with
     * RESULT_OK.
     */
    public void deleteQuesAndRearrangeSequence() {
        Application.mySurveyQuestionList.remove(position);
        rearrangeQuestionSequence();
        redirectWithResultOk();
    }

    /**
     * qNoTitle 4 gives questionCount 5, title "Question 5" and questionId "5".
     */
    private void getQuestionCount() {
        questionCount = qNoTitle + 1;
        tvToolbarTitle.setText("Question " + questionCount);
        questionId = String.valueOf(questionCount);
    }

    public void showDialog() {
        progressIndicator.showProgress(this);
    }

    /**
     * Null check guards against closing before the indicator was obtained in initComponents.
     */
    public void dismissDialog() {
        if (progressIndicator != null) {
            progressIndicator.hideProgress();
        }
    }

    /**
     * Clears the built-in action bar title and shows the text in the custom toolbar TextView
     * instead; any exception is logged and ignored.
     */
    public void setActionBarTitle(String title) {
        try {
            getSupportActionBar().setTitle("");
            tvToolbarTitle.setText(title);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The result intent carries no data; the caller can tell outcomes apart only by the result
     * code.
     */
    private void redirectWithResultOk() {
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
        finish();
    }

    private void redirectWithResultCanceled() {
        Intent intent = new Intent();
        setResult(RESULT_CANCELED, intent);
        finish();
    }

    /**
     * Indefinite snackbar whose "OK" action only dismisses it.
     */
    public void showSnackbarErrorMsgWithButton(String message) {
        Snackbar.make(rlRootLayout, message, Snackbar.LENGTH_INDEFINITE)
                .setAction("OK", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                })
                .setActionTextColor(getResources().getColor(R.color.colorSnackbarButtonText)).show();
    }

    /**
     * Long snackbar whose text may wrap to four lines, so longer error messages are shown in full.
     */
    public void showSnackbarErrorMsg(String message) {
        Snackbar snackbar = Snackbar.make(rlRootLayout, message, Snackbar.LENGTH_LONG);
        TextView tv = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
        tv.setMaxLines(4);  // show multiple line
        snackbar.show();
    }

    /**
     * Confirmation shown on back or up. "OK" closes the dialog and finishes with RESULT_CANCELED;
     * the list was not changed unless a save is in progress. "Cancel" only closes the dialog.
     */
    public void discardMsgFromQuesEditMode() {
        final CustomDialog mDialogMessage = new CustomDialog(this, "Discard Progress?", CustomDialog.Type.SPLASH_POP, R.layout.custom_dialog);
        mDialogMessage.createDialog();
        Window window = mDialogMessage.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER_VERTICAL;
        wlp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        wlp.dimAmount = 1f;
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
        if (item.getItemId() == android.R.id.home) {
            discardMsgFromQuesEditMode();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * super.onBackPressed is never called, so leaving by back happens only through the dialog's
     * OK.
     */
    @Override
    public void onBackPressed() {
        discardMsgFromQuesEditMode();
    }

}
