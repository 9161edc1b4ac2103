/*
 * Creates or edits one rating-scale question in the shared Application.mySurveyQuestionList.
 * onCreate reads the list position, the title number and an optional existing question from the
 * intent, then sets up the views, the two range spinners and the label rows before wiring events.
 * Selection events from the spinners call rebuildScalePoints, which keeps scalePoints in step with
 * the chosen range. Save writes a new QuestionObject into the shared list first and then calls the
 * server; the reply either keeps the change and finishes with RESULT_OK, or puts the list back.
 * Delete, Up and Back all go through one confirm dialog.
 */
package com.ralrorex.sogosurvey.drawer.mySurveys.gridControlActivity;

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
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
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

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ralrorex.sogosurvey.R;
import com.ralrorex.sogosurvey.customDialogs.CustomDialog;
import com.ralrorex.sogosurvey.customDialogs.DialogLoadingIndicator;
import com.ralrorex.sogosurvey.drawer.mySurveys.tabCreate.DynamicRatingScaleListAdapter;
import com.ralrorex.sogosurvey.objects.OptionObject;
import com.ralrorex.sogosurvey.objects.PageBreakObject;
import com.ralrorex.sogosurvey.objects.QuestionObject;
import com.ralrorex.sogosurvey.service.retrofit.RetroClient;
import com.ralrorex.sogosurvey.utils.Application;
import com.ralrorex.sogosurvey.utils.ConstantValues;
import com.ralrorex.sogosurvey.utils.InternetConnection;
import com.ralrorex.sogosurvey.utils.NestedListView;
import com.ralrorex.sogosurvey.utils.SoftKeyboardStateWatcher;
import com.ralrorex.sogosurvey.utils.Utils;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Creates or edits a rating-scale question (type "RS", rating-scale type 0): a scale from a lowest
 * to a highest point, each point with an optional label. The settings panel holds the mandatory
 * switch and the smiley style of the scale.
 */
public class RatingScaleActivity extends AppCompatActivity {
    // Lowest points offered are 0 and 1; highest points 2 to 10.
    private static final String[] SCALE_MIN_VALUES = {"0", "1"};
    /**
     * setupScaleSpinners turns a value into an index by subtraction. For the lowest point the
     * index equals the value; here it is the value minus 2, so 5 sits at index 3 and 10 at index
     * 8.
     */
    private static final String[] SCALE_MAX_VALUES = {"2", "3", "4", "5", "6", "7", "8", "9", "10"};

    private Toolbar toolbar;
    private TextView tvToolbarTitle;
    private RelativeLayout rlRootLayout;
    EditText etCreateQuestion;
    Spinner spnScaleMin, spnScaleMax;
    NestedListView lvScaleLabels;
    ImageView ivSetting, ivDelete;
    TextView tvSave;
    LinearLayout llMandatoryLayout;
    ToggleButton tbQuesMandatory, tbSmileyScale;
    SoftKeyboardStateWatcher softKeyboardStateWatcher;
    DialogLoadingIndicator progressIndicator;
    SharedPreferences prefs;
    QuestionObject objQuesRatingScale;
    PageBreakObject pageBreakObject;
    /**
     * The adapter holds this same list object, so the list is always changed in place and never
     * reassigned.
     */
    ArrayList<OptionObject> scalePoints = new ArrayList<>();
    DynamicRatingScaleListAdapter scaleAdapter;
    /**
     * position is the index of the edited question in the shared list. qNoTitle + 1 becomes
     * questionCount, which gives a new question its title and provisional number. respCount is
     * read once in initComponents.
     */
    int position, qNoTitle, questionCount = 1, respCount = 0;
    /**
     * This is the string form of questionCount. It is sent as Qno for a new question until the
     * server returns the real one.
     */
    String questionId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_rating_scale);
        // Records this screen's name in the app-wide Application state before anything else runs.
        Application.appBackgroundFrom = "RatingScaleFragment";

        Bundle bundle = getIntent().getExtras();
        // Without extras, position and qNoTitle stay 0 and the screen behaves as a new question
        // titled Question 1.
        if (bundle != null) {
            position = bundle.getInt("position");
            qNoTitle = bundle.getInt("QNoTitle");
            objQuesRatingScale = (QuestionObject) bundle.getSerializable("RS");
            pageBreakObject = (PageBreakObject) bundle.getSerializable("PageBreakObject");
        }

        initComponents();
        // Runs before setExistingRatingScaleData, which then replaces the toolbar title with the
        // stored question's own title.
        getQuestionCount();
        if (objQuesRatingScale != null) {
            setExistingRatingScaleData();
        } else {
            // A new question starts on a 1 to 5 scale: index 1 of the lowest-point list and index
            // 3 of the highest-point list.
            setupScaleSpinners(1, 5);
        }
        componentsEvents();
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

        // Falls back to the app name when the survey name is null or empty.
        if (Application.mySurveyObject.getSurveyName() != null && !Utils.isEmpty(Application.mySurveyObject.getSurveyName())) {
            setActionBarTitle("" + Application.mySurveyObject.getSurveyName());
        } else {
            setActionBarTitle(getString(R.string.app_name));
        }

        // The count arrives as a string and is parsed once. It decides which controls are shown
        // for the life of this screen.
        respCount = Integer.parseInt(Application.mySurveyObject.getSurveyResponseCount());

        rlRootLayout = findViewById(R.id.rl_rootCreateRatingScaleLayout);
        softKeyboardStateWatcher = new SoftKeyboardStateWatcher(rlRootLayout);
        etCreateQuestion = findViewById(R.id.et_createRatingScaleQuestionText);
        etCreateQuestion.setRawInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE);
        spnScaleMin = findViewById(R.id.spn_ratingScaleMin);
        spnScaleMax = findViewById(R.id.spn_ratingScaleMax);
        lvScaleLabels = findViewById(R.id.lv_ratingScaleLabels);
        ivSetting = findViewById(R.id.iv_stripSettingRatingScale);
        ivDelete = findViewById(R.id.iv_stripDeleteRatingScale);
        tvSave = findViewById(R.id.tv_stripSaveRatingScale);
        llMandatoryLayout = findViewById(R.id.ll_mandatoryLayout);
        tbQuesMandatory = findViewById(R.id.tb_mandatoryRatingScale);
        tbSmileyScale = findViewById(R.id.tb_smileyRatingScale);
        Utils.setCharLimit(etCreateQuestion, ConstantValues.QUES_CHAR_LIMIT);

        // Because the adapter gets the scalePoints object itself, refilling that list and calling
        // notifyDataSetChanged is enough to redraw the rows.
        scaleAdapter = new DynamicRatingScaleListAdapter(this, "EditEnable", scalePoints);
        lvScaleLabels.setAdapter(scaleAdapter);

        // With responses the scale itself is fixed: only the texts may change.
        if (respCount > 0) {
            ivDelete.setVisibility(View.GONE);
            ivSetting.setVisibility(View.GONE);
            // With both spinners disabled, the range loaded in setupScaleSpinners cannot change.
            // Save therefore sends the same bounds it received.
            spnScaleMin.setEnabled(false);
            spnScaleMax.setEnabled(false);
        } else {
            ivDelete.setVisibility(View.VISIBLE);
            ivSetting.setVisibility(View.VISIBLE);
        }
    }

    private void getQuestionCount() {
        // For example, qNoTitle 4 gives questionCount 5, the title "Question 5" and questionId
        // "5". An edit later takes its title and number from the stored question instead.
        questionCount = qNoTitle + 1;
        tvToolbarTitle.setText("Question " + questionCount);
        questionId = String.valueOf(questionCount);
    }

    private void setExistingRatingScaleData() {
        tvToolbarTitle.setText(objQuesRatingScale.getQuesTitle());
        // The stored text holds literal backslash-n pairs. They become real line breaks for
        // editing, and the save sends real breaks as </br>.
        etCreateQuestion.setText(objQuesRatingScale.getQuesText().replace("\\n", System.getProperty("line.separator")));
        tbQuesMandatory.setChecked(objQuesRatingScale.getQuestIsMandatory());
        // Any subtype other than RATING_SCALE_DEFAULT turns the smiley switch on. Save writes back
        // only one of the two constants.
        tbSmileyScale.setChecked(!objQuesRatingScale.getQuesSubType().equalsIgnoreCase(ConstantValues.RATING_SCALE_DEFAULT));
        if (objQuesRatingScale.getQuestAnswerOptions() != null) {
            for (OptionObject option : objQuesRatingScale.getQuestAnswerOptions()) {
                // Only the label number and text are copied into new objects, so scalePoints
                // shares no options with the stored question.
                OptionObject point = new OptionObject();
                point.setLabelNo(option.getLabelNo());
                point.setOptionText(option.getOptionText());
                scalePoints.add(point);
            }
        }
        // This runs after the stored labels are loaded, so rebuildScalePoints keeps each label
        // whose point is still inside the stored range.
        setupScaleSpinners(objQuesRatingScale.getRatingScaleMinValue(), objQuesRatingScale.getRatingScaleMaxValue());
    }

    private void setupScaleSpinners(int scaleMin, int scaleMax) {
        ArrayAdapter<String> minAdapter = new ArrayAdapter<>(this, R.layout.spinner_item, SCALE_MIN_VALUES);
        minAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnScaleMin.setAdapter(minAdapter);
        // The value is clamped to the list. A stored lowest point of 3 becomes index 1 (value 1),
        // and a negative one becomes index 0.
        spnScaleMin.setSelection(Math.max(0, Math.min(scaleMin, SCALE_MIN_VALUES.length - 1)));

        ArrayAdapter<String> maxAdapter = new ArrayAdapter<>(this, R.layout.spinner_item, SCALE_MAX_VALUES);
        maxAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnScaleMax.setAdapter(maxAdapter);
        // The index is the value minus 2, clamped to 0 to 8. So 5 maps to index 3, 12 to index 8
        // (value 10) and 1 to index 0 (value 2).
        spnScaleMax.setSelection(Math.max(0, Math.min(scaleMax - 2, SCALE_MAX_VALUES.length - 1)));

        // The rows are built right away from the new selections, without waiting for a spinner
        // selection event.
        rebuildScalePoints();
    }

    /**
     * The selected item text is parsed, so the lowest point is always 0 or 1 and the highest 2 to
     * 10. A label-less spinner cannot occur, because both adapters are set before any read.
     */
    private int getScaleMin() {
        return Integer.parseInt(spnScaleMin.getSelectedItem().toString());
    }

    private int getScaleMax() {
        return Integer.parseInt(spnScaleMax.getSelectedItem().toString());
    }

    /**
     * Makes one row per point of the chosen range. A point that already had a label keeps it, so
     * widening or narrowing the scale loses only the labels of the points left out.
     */
    private void rebuildScalePoints() {
        // Text typed since the last rebuild has to reach scalePoints before the list is replaced.
        // Otherwise it would be lost along with the old rows.
        readScaleLabels();
        ArrayList<OptionObject> points = new ArrayList<>();
        // The lowest point is at most 1 and the highest at least 2, so there are always 2 to 11
        // rows: 1 to 2 gives 2 rows, 0 to 10 gives 11.
        for (int labelNo = getScaleMin(); labelNo <= getScaleMax(); labelNo++) {
            OptionObject point = new OptionObject();
            point.setLabelNo(labelNo);
            point.setOptionText("");
            // Matching is by label number, not by row. Going from 1..5 to 0..5, point 1 moves from
            // row 0 to row 1 and keeps its label.
            for (OptionObject old : scalePoints) {
                if (old.getLabelNo() == labelNo) {
                    point.setOptionText(old.getOptionText());
                }
            }
            points.add(point);
        }
        // The list is refilled in place because the adapter reads this exact list object.
        scalePoints.clear();
        scalePoints.addAll(points);
        scaleAdapter.notifyDataSetChanged();
    }

    /**
     * Copies the rows' labels into scalePoints. The adapter shows a point's current label as the
     * hint of its field, so a row left empty keeps that label and typed text replaces it. Each
     * row (item_dynamic_rating_scale_row) is the label number followed by the text field.
     */
    private void readScaleLabels() {
        // Child i of the list view is paired with point i. Both bounds keep i inside the rows that
        // exist and the points that exist.
        for (int i = 0; i < lvScaleLabels.getChildCount() && i < scalePoints.size(); i++) {
            // Index 1 is the text field in the row layout. If that layout's child order changes,
            // this cast fails.
            EditText etLabel = (EditText) ((ViewGroup) lvScaleLabels.getChildAt(i)).getChildAt(1);
            String typed = etLabel.getText().toString().trim();
            if (typed.length() > 0) {
                scalePoints.get(i).setOptionText(typed);
                // The label now shows as the hint; a row may be reused for another point.
                etLabel.setText("");
            }
        }
    }

    private void componentsEvents() {
        // The 200 ms delay lets the first layout pass finish before focus and the keyboard are
        // requested. The cursor is then placed after any loaded text.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                Utils.setFocusableView(etCreateQuestion, RatingScaleActivity.this);
                etCreateQuestion.setSelection(etCreateQuestion.getText().length());
            }
        }, 200);

        // One listener serves both spinners. A change to either one rebuilds the rows from both
        // current values.
        AdapterView.OnItemSelectedListener rangeListener = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // The position argument is not used; rebuildScalePoints reads both values back
                // from the spinners.
                rebuildScalePoints();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        };
        spnScaleMin.setOnItemSelectedListener(rangeListener);
        spnScaleMax.setOnItemSelectedListener(rangeListener);

        softKeyboardStateWatcher.addSoftKeyboardStateListener(new SoftKeyboardStateWatcher.SoftKeyboardStateListener() {
            @Override
            public void onSoftKeyboardOpened(int keyboardHeightInPx) {
                // Opening the keyboard always hides the settings panel and resets the gear icon.
                // Closing the keyboard leaves both as they are.
                llMandatoryLayout.setVisibility(View.GONE);
                ivSetting.setImageResource(R.mipmap.ic_questionsettings_unselected);
            }

            @Override
            public void onSoftKeyboardClosed() {
            }
        });

        ivSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is asked to hide first, and the panel is toggled 200 ms later. The
                // panel and the icon always change together.
                Utils.hideKeyboardGeneral(RatingScaleActivity.this);
                new Handler().postDelayed(new Runnable() {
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

        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The icon is hidden when respCount is above 0, so this branch is a second guard
                // for the same rule.
                if (respCount > 0) {
                    showSnackbarErrorMsg(getResources().getString(R.string.resp_received_cannot_delete_ques));
                } else {
                    // Passes isDelete true. The server call runs only after OK in the confirm
                    // dialog.
                    showConfirmDialog("Delete Question?", "Your question will be deleted.", "Delete", true);
                }
            }
        });

        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The connection is checked before saving, so a tap while offline leaves the
                // shared list untouched.
                if (InternetConnection.checkConnection(RatingScaleActivity.this)) {
                    saveRatingScaleData();
                } else {
                    showNoInternetSnackbar();
                }
            }
        });
    }

    private void saveRatingScaleData() {
        Utils.hideKeyboard(rlRootLayout, this);
        String questionText = etCreateQuestion.getText().toString().trim();
        // Empty or whitespace-only text stops the save before any state changes. Focus returns to
        // the field with the keyboard open.
        if (questionText.length() == 0) {
            etCreateQuestion.requestFocus();
            Utils.showKeyboard(etCreateQuestion, this);
            showSnackbarErrorMsg(getResources().getString(R.string.enter_question_validation));
            return;
        }
        // Save stays disabled until a reply or failure arrives, so a second tap cannot send a
        // second request. Every callback path enables it again first.
        tvSave.setEnabled(false);
        // Pulls in labels typed since the last rebuild; without this, the last edits would be left
        // out of the save.
        readScaleLabels();

        // A fresh object is built on each save. For a new question it carries questionId and the
        // new-question id constant until the reply supplies the real number and id.
        QuestionObject objQuestion = new QuestionObject();
        objQuestion.setQuesNo(questionId);
        objQuestion.setZarcaQId(ConstantValues.KEY_ZARCA_QID_FOR_NEW_QUES);
        objQuestion.setZarcaId(Application.mySurveyObject.getZarcaId());
        objQuestion.setQuesTitle("Question " + questionCount);
        objQuestion.setQuesText(questionText);
        objQuestion.setQuesType("RS");
        // Only the two subtype constants are ever written, whatever subtype the stored question
        // had.
        objQuestion.setQuesSubType(tbSmileyScale.isChecked() ? ConstantValues.RATING_SCALE_SMILEY : ConstantValues.RATING_SCALE_DEFAULT);
        // The rating-scale type is always 0 here; only the bounds, labels and subtype vary.
        objQuestion.setRatingScaleType(0);
        objQuestion.setRatingScaleMinValue(getScaleMin());
        objQuestion.setRatingScaleMaxValue(getScaleMax());
        objQuestion.setQuestIsMandatory(tbQuesMandatory.isChecked());
        ArrayList<OptionObject> options = new ArrayList<>();
        // The points are copied again, so the saved question and the editing list share no option
        // objects.
        for (OptionObject point : scalePoints) {
            OptionObject option = new OptionObject();
            option.setLabelNo(point.getLabelNo());
            option.setOptionText(point.getOptionText());
            options.add(option);
        }
        objQuestion.setQuestAnswerOptions(options);
        if (pageBreakObject != null) {
            objQuestion.setPageNo(pageBreakObject.getCurrentPageNo());
        }
        // An edit keeps the question's number, title and server id.
        if (objQuesRatingScale != null) {
            objQuestion.setQuesNo(String.valueOf(objQuesRatingScale.getQuesNo()));
            objQuestion.setQuesTitle(objQuesRatingScale.getQuesTitle());
            objQuestion.setZarcaQId(objQuesRatingScale.getZarcaQId());
        }

        // Placement is checked in this order. An insert between questions goes right after
        // getQuesAddPosition, even for an edit. An edit replaces the entry at position. Anything
        // else is appended. For example, an add position of 2 puts the question at index 3.
        if (Application.mySurveyObject.getIsMultipleQuestions() && pageBreakObject != null && pageBreakObject.getIsQuesAddedBetween()) {
            Application.mySurveyQuestionList.add(pageBreakObject.getQuesAddPosition() + 1, objQuestion);
        } else if (objQuesRatingScale != null) {
            Application.mySurveyQuestionList.set(position, objQuestion);
        } else {
            Application.mySurveyQuestionList.add(objQuestion);
        }

        // Shown before the call and hidden at the start of both callbacks.
        showDialog();
        // This rereads the count from the survey object rather than using respCount. With any
        // responses, only the text and labels go through the live-edit call; with none, the whole
        // question is sent.
        if (Integer.parseInt(Application.mySurveyObject.getSurveyResponseCount()) > 0) {
            RetroClient.getApiService(this).editTextInLiveSurvey(createJsonObjectEditText(objQuestion))
                    .enqueue(saveCallback(objQuestion, true));
        } else {
            RetroClient.getApiService(this).addEditQuestion(createJsonObjectAddOrEdit(objQuestion))
                    .enqueue(saveCallback(objQuestion, false));
        }
    }

    private JsonObject createJsonObjectAddOrEdit(QuestionObject objQuestion) {
        JsonObject dataJsonObject = new JsonObject();
        JsonArray answerOptions = new JsonArray();
        // AnsOptions is a plain array of label texts in point order. Label numbers are not sent,
        // since RsMin and RsMax carry the range.
        for (OptionObject option : objQuestion.getQuestAnswerOptions()) {
            answerOptions.add(option.getOptionText());
        }
        dataJsonObject.addProperty("MainCorpNo", prefs.getString("MainCorpNo", "NotFound"));
        dataJsonObject.addProperty("ZarcaID", objQuestion.getZarcaId());
        dataJsonObject.addProperty("Qtype", objQuestion.getQuesType());
        dataJsonObject.addProperty("QSubtype", objQuestion.getQuesSubType());
        dataJsonObject.addProperty("RsType", objQuestion.getRatingScaleType());
        // The bounds are sent as strings, while RsType is sent as a number.
        dataJsonObject.addProperty("RsMin", String.valueOf(objQuestion.getRatingScaleMinValue()));
        dataJsonObject.addProperty("RsMax", String.valueOf(objQuestion.getRatingScaleMaxValue()));
        // For a new question this is the provisional number. The reply's Qno replaces it on the
        // object.
        dataJsonObject.addProperty("Qno", objQuestion.getQuesNo());
        // Line breaks become </br> for the server, so "Rate\nus" is sent as "Rate</br>us".
        dataJsonObject.addProperty("QTitle", objQuestion.getQuesText().replace("\n", "</br>"));
        dataJsonObject.addProperty("ErrorMsg", "");
        dataJsonObject.add("AnsOptions", answerOptions);
        dataJsonObject.addProperty("isMandatory", objQuestion.getQuestIsMandatory());
        dataJsonObject.addProperty("Zarca_Q_ID", objQuestion.getZarcaQId());
        // The position and page fields are sent only with a page-break context. Without one, the
        // request carries none of them.
        if (pageBreakObject != null) {
            dataJsonObject.addProperty("QuePos", pageBreakObject.getQuePos());
            dataJsonObject.addProperty("QuePosNo", String.valueOf(pageBreakObject.getPreviousQuesNo()));
            dataJsonObject.addProperty("Page_No", pageBreakObject.getCurrentPageNo());
            dataJsonObject.addProperty("UniqueCNo", pageBreakObject.getUniqueCNo());
            dataJsonObject.addProperty("isAddQAbove", pageBreakObject.getIsAddQAbove());
            dataJsonObject.addProperty("isAddQBelow", pageBreakObject.getIsAddQBelow());
            dataJsonObject.addProperty("IsMultiQOnPage", pageBreakObject.getIsMultipleQuestion());
            dataJsonObject.addProperty("UniqueQNo", pageBreakObject.getUniqueQNo());
        }
        return wrapData(dataJsonObject);
    }

    private JsonObject createJsonObjectEditText(QuestionObject objQuestion) {
        JsonObject dataJsonObject = new JsonObject();
        JsonArray answerDetails = new JsonArray();
        for (int i = 0; i < objQuestion.getQuestAnswerOptions().size(); i++) {
            JsonObject answer = new JsonObject();
            // AnsID counts from 1 in list order, not by label number. On a 0 to 4 scale, point 0
            // goes out as AnsID 1.
            answer.addProperty("AnsID", i + 1);
            answer.addProperty("AnsText", objQuestion.getQuestAnswerOptions().get(i).getOptionText());
            answerDetails.add(answer);
        }
        dataJsonObject.addProperty("Zarca_Q_ID", objQuestion.getZarcaQId());
        dataJsonObject.addProperty("QTitle", objQuestion.getQuesText().replace("\n", "</br>"));
        dataJsonObject.add("AnsDets", answerDetails);
        return wrapData(dataJsonObject);
    }

    /**
     * Both request bodies share this envelope: the data object as the only element of Data, plus
     * the AccessToken. The token is "NotFound" when it is missing.
     */
    private JsonObject wrapData(JsonObject dataJsonObject) {
        JsonArray data = new JsonArray();
        data.add(dataJsonObject);
        JsonObject mainJsonObject = new JsonObject();
        mainJsonObject.add("Data", data);
        mainJsonObject.addProperty("AccessToken", prefs.getString("AccessToken", "NotFound"));
        return mainJsonObject;
    }

    /**
     * Handles the reply of an add/edit (isLiveEdit false) or of a text edit in a live survey. The
     * shared list already holds objQuestion; a save that is refused or fails puts the list back.
     */
    private Callback<ResponseBody> saveCallback(final QuestionObject objQuestion, final boolean isLiveEdit) {
        return new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Save is enabled again and the indicator hidden before any branch, so every reply
                // leaves the screen usable.
                tvSave.setEnabled(true);
                dismissDialog();
                try {
                    if (!response.isSuccessful()) {
                        restoreQuestionList(objQuestion);
                        showSnackbarErrorMsg(getResources().getString(R.string.something_went_wrong));
                        return;
                    }
                    // Status decides the branch. A body that is not JSON or has no Status throws
                    // into the catch, which only prints the trace.
                    JSONObject jsonObj = new JSONObject(response.body().string());
                    String status = jsonObj.getString("Status");
                    if (status.equalsIgnoreCase("Success")) {
                        // Each successful save refreshes the survey's phishing flag, title and
                        // message. The opt* calls give false or empty text when a key is absent.
                        Application.mySurveyObject.setIsSurveyHasPhishingWords(jsonObj.optBoolean("HasPhishingWords"));
                        Application.mySurveyObject.setPhishingTitle(jsonObj.optString("PhishingTitle"));
                        Application.mySurveyObject.setPhishingMessage(jsonObj.optString("PhishingMsg"));
                        if (!isLiveEdit) {
                            JSONArray dataJsonArray = jsonObj.getJSONArray("Data");
                            for (int i = 0; i < dataJsonArray.length(); i++) {
                                // Each Data entry overwrites Qno and Zarca_Q_ID, so when there are
                                // several entries the last one wins.
                                objQuestion.setQuesNo(dataJsonArray.getJSONObject(i).getString("Qno"));
                                objQuestion.setZarcaQId(dataJsonArray.getJSONObject(i).getString("Zarca_Q_ID"));
                            }
                            // Titles and numbers are rebuilt for the whole list, since an insert
                            // shifts every later question.
                            rearrangeQuestionSequence();
                        }
                        redirectWithResultOk();
                    } else if (!isLiveEdit && status.contains("ResponseReceived")) {
                        // The status carries the new count after an underscore;
                        // "ResponseReceived_12" stores "12". A live edit skips this check and the
                        // LIMIT_EXHAUST one, and such statuses reach the unmatched message.
                        Application.mySurveyObject.setSurveyResponseCount(status.split("_")[1]);
                        restoreQuestionList(objQuestion);
                        showSnackbarErrorMsg(getResources().getString(R.string.response_received_refresh_survey));
                        redirectWithResultCanceled();
                    } else if (!isLiveEdit && status.contains("LIMIT_EXHAUST")) {
                        restoreQuestionList(objQuestion);
                        showSnackbarErrorMsg(getResources().getString(R.string.max_question_limit));
                        redirectWithResultCanceled();
                    } else if (status.contains("SurveyExpired")) {
                        // Checked for both kinds of save. The survey is marked expired before the
                        // list is put back and the screen closes.
                        Application.mySurveyObject.setExpireSurvey(true);
                        restoreQuestionList(objQuestion);
                        showSnackbarErrorMsg(getResources().getString(R.string.expired_survey));
                        redirectWithResultCanceled();
                    } else if (status.equalsIgnoreCase("Invalid AccessToken")) {
                        // This branch and the ones after it stay on the screen with the list put
                        // back, so the user can try again.
                        restoreQuestionList(objQuestion);
                        showSnackbarErrorMsg(getResources().getString(R.string.invalid_access_token));
                    } else if (status.equalsIgnoreCase("Error")) {
                        restoreQuestionList(objQuestion);
                        showSnackbarErrorMsg("Question Not Saved.");
                    } else {
                        restoreQuestionList(objQuestion);
                        showSnackbarErrorMsg("Unmatched response, Please try again.");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                tvSave.setEnabled(true);
                dismissDialog();
                // A transport failure undoes the placement just as a refused save does.
                restoreQuestionList(objQuestion);
                showSnackbarErrorMsg(getResources().getString(R.string.server_conn_lost));
                Log.e("Error onFailure : ", t.toString());
            }
        };
    }

    /**
     * Undoes the placement made in saveRatingScaleData. For an edit, the original object goes back
     * into the slot objQuestion now holds; a new question is removed again.
     */
    private void restoreQuestionList(QuestionObject objQuestion) {
        if (objQuesRatingScale != null) {
            Application.mySurveyQuestionList.set(Application.mySurveyQuestionList.indexOf(objQuestion), objQuesRatingScale);
        } else {
            Application.mySurveyQuestionList.remove(objQuestion);
        }
    }

    /**
     * Called from the confirm dialog with the stored question. The request needs only its
     * Zarca_Q_ID and the token.
     */
    public void deleteQuestion(QuestionObject objQuestion) {
        if (!InternetConnection.checkConnection(this)) {
            showNoInternetSnackbar();
            return;
        }
        showDialog();
        JsonObject deleteJson = new JsonObject();
        deleteJson.addProperty("Zarca_Q_ID", objQuestion.getZarcaQId());
        deleteJson.addProperty("AccessToken", prefs.getString("AccessToken", "NotFound"));
        RetroClient.getApiService(this).deleteQuestion(deleteJson).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                dismissDialog();
                try {
                    if (!response.isSuccessful()) {
                        showSnackbarErrorMsg(getResources().getString(R.string.something_went_wrong));
                        return;
                    }
                    String status = new JSONObject(response.body().string()).getString("Status");
                    if (status.equalsIgnoreCase("Success")) {
                        // Removes by the position received at launch, then renumbers the questions
                        // that are left.
                        Application.mySurveyQuestionList.remove(position);
                        rearrangeQuestionSequence();
                        redirectWithResultOk();
                    } else if (status.contains("ResponseReceived")) {
                        // Uses the same count-after-underscore format as in saveCallback. Unlike a
                        // save, nothing in the list needs undoing here.
                        Application.mySurveyObject.setSurveyResponseCount(status.split("_")[1]);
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
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                dismissDialog();
                // A transport failure here shows the generic message, not the lost-connection one
                // that save uses.
                showSnackbarErrorMsg(getResources().getString(R.string.something_went_wrong));
                Log.e("Error onFailure : ", t.toString());
            }
        });
    }

    /**
     * Renumbers the shared list: "CM" entries count as descriptive texts, the others as questions,
     * and all share one running number.
     */
    public void rearrangeQuestionSequence() {
        // Two title counters plus the list index. For Q, CM, Q this gives the titles Question 1,
        // descriptive text 1 and Question 2, numbered 1, 2 and 3.
        int questionSequence = 1, descriptiveSequence = 1;
        for (int i = 0; i < Application.mySurveyQuestionList.size(); i++) {
            QuestionObject question = Application.mySurveyQuestionList.get(i);
            if (question.getQuesType().equalsIgnoreCase("CM")) {
                question.setQuesTitle(getString(R.string.grid_create_descriptive_text) + " " + descriptiveSequence++);
            } else {
                question.setQuesTitle("Question " + questionSequence++);
            }
            question.setQuesNo(String.valueOf(i + 1));
        }
    }

    /**
     * Delete (isDelete) asks before deleting the question; otherwise the dialog asks before
     * leaving without saving.
     */
    private void showConfirmDialog(String title, String message, String okText, final boolean isDelete) {
        Utils.hideKeyboardGeneral(this);
        final CustomDialog mDialogMessage = new CustomDialog(this, "Discard Progress?", CustomDialog.Type.SPLASH_POP, R.layout.custom_dialog);
        mDialogMessage.createDialog();
        Window window = mDialogMessage.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER_VERTICAL;
        // Assigning the flags replaces every window flag with dim-behind alone. The dim amount is
        // set to 0.6 further down.
        wlp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(wlp);
        // Taps outside keep the dialog open, while Back still cancels it.
        mDialogMessage.setCanceledOnTouchOutside(false);
        mDialogMessage.setCancelable(true);
        mDialogMessage.setTitleText(title, Color.rgb(0, 0, 0));
        mDialogMessage.setSubtext(message);
        mDialogMessage.getWindow().setDimAmount(0.6f);
        mDialogMessage.setOKTextWithoutColor(okText);
        mDialogMessage.setCancelTextWithoutColor("Cancel");
        View.OnClickListener okListener = new View.OnClickListener() {
            public void onClick(View v) {
                mDialogMessage.dismiss();
                // A delete runs only for a stored question. Otherwise OK leaves with
                // RESULT_CANCELED and the edits are dropped.
                if (isDelete && objQuesRatingScale != null) {
                    deleteQuestion(objQuesRatingScale);
                } else {
                    redirectWithResultCanceled();
                }
            }
        };
        View.OnClickListener cancelListener = new View.OnClickListener() {
            public void onClick(View v) {
                mDialogMessage.dismiss();
            }
        };
        // Both the tab and its text carry the listener, so a tap on either one works.
        mDialogMessage.findViewById(R.id.OK_tab).setOnClickListener(okListener);
        mDialogMessage.findViewById(R.id.ok_text).setOnClickListener(okListener);
        mDialogMessage.findViewById(R.id.cancel_tab).setOnClickListener(cancelListener);
        mDialogMessage.findViewById(R.id.cancelText).setOnClickListener(cancelListener);
        mDialogMessage.show();
    }

    public void showDialog() {
        progressIndicator.showProgress(this);
    }

    public void dismissDialog() {
        // The null check lets callbacks call this safely even if the indicator was never set up.
        if (progressIndicator != null) {
            progressIndicator.hideProgress();
        }
    }

    /**
     * Clears the built-in title so that only the toolbar's own text view shows it.
     */
    public void setActionBarTitle(String title) {
        getSupportActionBar().setTitle("");
        tvToolbarTitle.setText(title);
    }

    /**
     * Both exit paths set an intent with no extras, so the caller sees only the result code.
     */
    private void redirectWithResultOk() {
        setResult(RESULT_OK, new Intent());
        finish();
    }

    private void redirectWithResultCanceled() {
        setResult(RESULT_CANCELED, new Intent());
        finish();
    }

    private void showNoInternetSnackbar() {
        // The indefinite snackbar stays until it is dismissed or replaced by another one.
        Snackbar.make(rlRootLayout, getResources().getString(R.string.no_internet), Snackbar.LENGTH_INDEFINITE)
                .setAction("RETRY", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                }).setActionTextColor(getResources().getColor(R.color.colorSnackbarButtonText)).show();
    }

    public void showSnackbarErrorMsg(String msg) {
        Snackbar snackbar = Snackbar.make(rlRootLayout, msg, Snackbar.LENGTH_LONG);
        // Lets long messages wrap to four lines instead of being cut off.
        TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
        textView.setMaxLines(4);
        snackbar.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up asks before leaving, just like Back; nothing is saved on this path.
        if (item.getItemId() == android.R.id.home) {
            showConfirmDialog("Discard Changes?", "Your unsaved changes will be lost.", "OK", false);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so Back never closes the screen directly; only OK
        // in the dialog does.
        showConfirmDialog("Discard Changes?", "Your unsaved changes will be lost.", "OK", false);
    }
}
