/*
 * Builds one filter condition for a survey report: the user picks a question, then a condition,
 * then an answer, and the result is posted to a server. Picking a question fetches that question's
 * conditions. Picking a condition fetches its answer options, and the question type plus the
 * condition code then decide which answer control is shown: multi-select, one or two dropdowns,
 * text boxes, minute boxes, date pickers or a text area. On Apply, the visible control's values
 * are validated, copied into shared answer fields and sent. On success they are returned together
 * with the full question, condition and answer lists. Launching again with those lists and a
 * nonzero FilterID rebuilds the same selections from the extras instead of the network.
 */
package com.ralrorex.sogosurvey.drawer.reports.filterOmniReports;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ralrorex.sogosurvey.R;
import com.ralrorex.sogosurvey.customDialogs.DialogLoadingIndicator;
import com.ralrorex.sogosurvey.customDialogs.DialogMultiSelectionSpinnerAnswers;
import com.ralrorex.sogosurvey.interfaces.FilterConditions;
import com.ralrorex.sogosurvey.objects.OmniFilterAnswerData;
import com.ralrorex.sogosurvey.objects.OmniFilterConditionData;
import com.ralrorex.sogosurvey.objects.OmniFilterQuestionData;
import com.ralrorex.sogosurvey.objects.SurveyObject;
import com.ralrorex.sogosurvey.service.retrofit.RetroClient;
import com.ralrorex.sogosurvey.utils.Application;
import com.ralrorex.sogosurvey.utils.InternetConnection;

import java.util.ArrayList;
import java.util.Calendar;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Every spinner whose selection matters goes through the single onItemSelected below, which tells
 * them apart by view ID. The checkbox answer spinner is the exception: a touch listener drives it
 * instead.
 */
public class FilterOmniReportActivity extends AppCompatActivity implements
        AdapterView.OnItemSelectedListener, FilterConditions {

    /**
     * Anchor view for every snackbar shown here, both the error messages and the offline RETRY
     * prompts.
     */
    private RelativeLayout rlRootLayout;
    /**
     * Wraps all answer controls; displayAnswerViewLogic hides it when the chosen condition needs
     * no answer or no control applies.
     */
    private LinearLayout llAnswerMainLayout;

    private Spinner spnQuestion;
    private Spinner spnCondition;
    /**
     * Shows the joined text of the checked answers as its only item; touching it opens the
     * multi-select dialog rather than a drop-down.
     */
    private Spinner spnAnswerCheckboxMultiSelection;
    /**
     * Holds the from/to answer spinners and serves both the one-dropdown and two-dropdown
     * controls, with the "to" half toggled separately.
     */
    private LinearLayout llTwoSpinnerLayoutMain;
    private Spinner spnFromFirst;
    private Spinner spnToSecond;

    private LinearLayout llTwoDatePickerMainLayout;
    private EditText etFromDatePickerFirst;
    private ImageView ivFromDatePickerFirst;
    private EditText etToDatePickerSecond;
    private ImageView ivToDatePickerSecond;

    private LinearLayout llTwoTextBoxLayoutMain;
    private EditText etFromTextBoxFirst;
    private EditText etToTextBoxSecond;

    private EditText etTextBoxSingleLineAnswer;
    private EditText etTextAeaMultiLineAnswer;

    private LinearLayout llTwoTextBoxMinutesLayoutMain;
    private EditText etFromTextBoxMinutesFirst;
    private EditText etToTextBoxMinutesSecond;

    private RelativeLayout rlFromFirstSpinner;
    private RelativeLayout rlFromFirstTextBox;
    private RelativeLayout rlFromFirstTextBoxMinutes;

    private RelativeLayout rlToSecondSpinner;
    private RelativeLayout rlToSecondTextBox;
    private RelativeLayout rlToSecondTextBoxMinutes;

    /**
     * Each "with concat" wrapper groups the second (to) input with its joining label, so hiding
     * the wrapper turns a pair control into a single one.
     */
    private LinearLayout rlToSecondSpinnerWithConcat;
    private LinearLayout rlToSecondTextBoxWithConcat;
    private LinearLayout rlToSecondTextBoxMinutesWithConcat;

    private LinearLayout rlToDateSecondDatePickerWithConcat;
    private RelativeLayout rlFromDateFirstDatePicker;
    private RelativeLayout rlToDateSecondDatePicker;

    private RelativeLayout rlSpinnerCheckboxMultiSelect;

    private TextView tvSpinnerConcatText;
    private TextView tvTextBoxConcatText;
    private TextView tvTextBoxMinutesConcatText;
    private TextView tvDatePickerConcatText;
    /**
     * Placeholder shown right after a question is picked, while no answer control has been chosen
     * yet.
     */
    private TextView tvEmptyAnswerBox;

    private Button btnApply;
    private Button btnCancel;

    private AdapterSpinnerWithRadioButton adapterCondition;
    private AdapterSpinnerWithRadioButton adapterQuestion;

    /**
     * Survey passed in the extras. Its ID goes into the question, answer, apply and modify request
     * bodies, so it must be present before any of those run.
     */
    private SurveyObject surveyObject;
    /**
     * Only read here: supplies MainCorpNo and AccessToken for each request body, falling back to
     * the literal "NotFound" when a key is missing.
     */
    private SharedPreferences prefs;
    DialogLoadingIndicator progressIndicator;

    private Toolbar toolbar;
    private TextView tvToolbarTitle;

    /**
     * Zero selects the network-driven new-filter flow in onCreate, and zero is also the value when
     * the extra is absent. Any other value rebuilds state from the extras. It is sent as filter_id
     * in the apply and modify bodies.
     */
    private int appliedFilterID = 0;
    /**
     * displaySelectedAnsOptions rebuilds both strings from the checked answers, joined with ", ";
     * for example checked IDs 4 and 9 give "4, 9". An empty text string is what validate treats as
     * no checkbox selection.
     */
    private String commaSeparatedAnswerText = "";
    private String commaSeparatedAnswerID = "";
    /**
     * These five fields are filled from the extras when editing and overwritten by
     * prepareAllVariablesForApplyFilter before sending. They are returned in the result intent
     * under the same keys they were read from.
     */
    private String answerText = "";
    private String answerID = "";
    private String answerTextRanking = "";
    private String answerFrom = "";
    private String answerTo = "";

    /**
     * Set from spinner selections or, when editing, from the checked flags in the restored lists.
     * validate, the JSON builders and prepareAllVariablesForApplyFilter dereference them without
     * null checks.
     */
    private OmniFilterQuestionData selectedQuestionObj;
    private OmniFilterConditionData selectedConditionObj;
    private OmniFilterAnswerData selectedAnswerFrom;
    private OmniFilterAnswerData selectedAnswerTo;

    /**
     * Each object list is kept index-aligned with the string list of the same kind below. The
     * spinners are bound to the string lists, and their positions are then used to index the
     * object lists.
     */
    private ArrayList<OmniFilterQuestionData> listQuestionsObjData = new ArrayList<OmniFilterQuestionData>();
    private ArrayList<OmniFilterConditionData> listConditionsObjData = new ArrayList<OmniFilterConditionData>();
    private ArrayList<OmniFilterAnswerData> listAnswersObjData = new ArrayList<OmniFilterAnswerData>();

    private ArrayList<String> listQuestionStr = new ArrayList<String>();
    private ArrayList<String> listConditionsStr = new ArrayList<String>();
    private ArrayList<String> listAnswersStr = new ArrayList<String>();

    /**
     * Scratch lists reused by displaySelectedAnsOptions; clearCheckBoxAnswerArrays empties them
     * before each rebuild.
     */
    private ArrayList<Integer> selectedAnswerIDList = new ArrayList<>();
    private ArrayList<String> selectedAnswerList = new ArrayList<>();

    /**
     * Holds one of the CONTROL_ values below, or "" after clearAllControlsOnAnswerResponse. The
     * show methods set it, and validate and prepareAllVariablesForApplyFilter switch on it. It
     * must not be null when Apply is pressed, because a String switch on null throws
     * NullPointerException.
     */
    private String selectedControl;
    /**
     * These strings are also written to the result under "DisplayControl" and read back when
     * editing. Changing a value breaks the restore of filters saved with the old one.
     */
    private final String CONTROL_CHECKBOX = "Checkbox";
    private final String CONTROL_DROPDOWN = "Dropdown";
    private final String CONTROL_2DROPDOWN = "2Dropdown";
    private final String CONTROL_TEXT_AREA = "TextArea";
    private final String CONTROL_TEXT_BOX = "TextBox";
    private final String CONTROL_2TEXT_BOX = "2TextBox";
    private final String CONTROL_TEXT_BOX_MINUTES = "TextBoxMinutes";
    private final String CONTROL_2TEXT_BOX_MINUTES = "2TextBoxMinutes";
    private final String CONTROL_CALENDAR = "Calendar";
    private final String CONTROL_2CALENDAR = "2Calendar";

    /**
     * Date parts that seed each picker. They start at today and are updated on every pick, so the
     * next dialog opens on the last chosen date. Months are zero-based, as in Calendar.
     */
    Calendar calendar;
    DatePickerDialog datePickerDialog;
    int fromYear ;
    int fromMonth ;
    int fromDay ;
    int toYear ;
    int toMonth ;
    int toDay ;

    /**
     * The order matters. Extras are read before any view is touched because that step only fills
     * fields. init must run before componentEvents because the listeners attach to views it looks
     * up. appliedFilterID, taken from the extras, picks the branch at the end.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter_omni_report);

        getBundleModifyFilterData();
        init();
        componentEvents();

        // Initial Set-up of Spinners
        initQuestionSpinner();
        // Each spinner, starting with the question spinner above, first gets a one-item
        // placeholder adapter so it shows a prompt before data arrives. The setup methods later
        // swap in adapters over the loaded lists.
        initConditionSpinner();
        initMultiSelectAnswerSpinner();
        initFirstAnswerSpinner();
        initSecondAnswerSpinner();

        // Either normal flow or get for existing filter
        if (appliedFilterID == 0){
            // Only new filters load questions from the server. Edit mode skips all three list
            // requests and rebuilds the spinners from the lists in the extras.
            getOmniFilterQuestionsData(surveyObject);
        }else {
            setExistingFilterData();
        }
    }

    // For Existing Filter
    private void getBundleModifyFilterData() {
        // Copies the launch extras into fields. A missing string or list extra leaves the field at
        // its initial value (empty string or empty list), and getInt returns 0 for a missing
        // FilterID. With no extras at all, surveyObject stays null.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            surveyObject = (SurveyObject) bundle.getSerializable("SurveyObject");

            appliedFilterID = bundle.getInt("FilterID");

            if(bundle.getSerializable("FilterListQuestions") != null){
                // The cast is unchecked. The restored objects still carry the isChecked flags they
                // had when the result was created, and setExistingFilterData relies on those flags
                // to find the previous selections.
                listQuestionsObjData = (ArrayList<OmniFilterQuestionData>)
                        bundle.getSerializable("FilterListQuestions");
            }

            if(bundle.getSerializable("FilterListConditions") != null){
                listConditionsObjData = (ArrayList<OmniFilterConditionData>)
                        bundle.getSerializable("FilterListConditions");
            }

            if(bundle.getSerializable("FilterListAnswers") != null){
                listAnswersObjData = (ArrayList<OmniFilterAnswerData>)
                        bundle.getSerializable("FilterListAnswers");
            }

            if(bundle.getString("DisplayControl") != null){
                selectedControl = bundle.getString("DisplayControl");
            }

            // Each answer string keeps its empty default when its extra is absent, and that empty
            // value is what gets sent if no control case overwrites it.
            if(bundle.getString("AnswerID") != null){
                answerID = bundle.getString("AnswerID");
            }

            if(bundle.getString("AnswerText") != null){
                answerText = bundle.getString("AnswerText");
            }

            if(bundle.getString("AnswerTextRanking") != null){
                answerTextRanking = bundle.getString("AnswerTextRanking");
            }

            if(bundle.getString("AnswerFrom") != null){
                answerFrom = bundle.getString("AnswerFrom");
            }

            if(bundle.getString("AnswerTo") != null){
                answerTo = bundle.getString("AnswerTo");
            }

        }
    }

    /**
     * Looks up every view once and stores it in a field. All later methods assume these fields are
     * set, which is why onCreate calls this before wiring listeners or filling spinners.
     */
    private void init(){
        // Private preferences file; this screen reads it but never writes to it.
        prefs = getSharedPreferences("SPConfiguration", MODE_PRIVATE);
        // The loading indicator is obtained through getInstance, and showDialog and dismissDialog
        // both go through this one reference.
        progressIndicator = DialogLoadingIndicator.getInstance();

        rlRootLayout = (RelativeLayout) findViewById(R.id.rl_rootLayoutFilter);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar's built-in title is turned off below, so this view is where a title would
        // appear.
        tvToolbarTitle = toolbar.findViewById(R.id.tv_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        llAnswerMainLayout = (LinearLayout) findViewById(R.id.ll_answerMainLayout);

        spnQuestion = (Spinner) findViewById(R.id.spn_question);
        spnCondition = (Spinner) findViewById(R.id.spn_condition);

        rlSpinnerCheckboxMultiSelect = (RelativeLayout) findViewById(R.id.rl_spinnerAnswerCheckboxMultiSelectLayout);
        spnAnswerCheckboxMultiSelection = (Spinner) findViewById(R.id.spn_answerMultiSelection);
        tvEmptyAnswerBox = (TextView) findViewById(R.id.tv_emptyAnswerBox);

        llTwoSpinnerLayoutMain = (LinearLayout) findViewById(R.id.ll_twoSpinnerLayoutMain);

        rlFromFirstSpinner = (RelativeLayout) findViewById(R.id.rl_fromFirstSpinner);
        spnFromFirst = (Spinner) findViewById(R.id.spn_fromFirst);

        rlToSecondSpinnerWithConcat = (LinearLayout) findViewById(R.id.rl_toSecondSpinnerWithConcat);
        tvSpinnerConcatText = (TextView) findViewById(R.id.tv_spinnerConcatText);
        rlToSecondSpinner = (RelativeLayout) findViewById(R.id.rl_toSecondSpinner);
        spnToSecond = (Spinner) findViewById(R.id.spn_toSecond);

        llTwoDatePickerMainLayout = (LinearLayout) findViewById(R.id.ll_twoDatePickerLayoutMain);

        rlFromDateFirstDatePicker = (RelativeLayout) findViewById(R.id.rl_fromDateFirstDatePicker);
        etFromDatePickerFirst = (EditText) findViewById(R.id.et_fromDateFirst);
        ivFromDatePickerFirst = (ImageView) findViewById(R.id.iv_fromDateFirst);

        rlToDateSecondDatePickerWithConcat = (LinearLayout) findViewById(R.id.rl_toDateSecondDatePickerWithConcat);
        tvDatePickerConcatText = (TextView) findViewById(R.id.tv_datePickerConcatText);
        rlToDateSecondDatePicker = (RelativeLayout) findViewById(R.id.rl_toDateSecondDatePicker);
        etToDatePickerSecond = (EditText) findViewById(R.id.et_toDateSecond);
        ivToDatePickerSecond = (ImageView) findViewById(R.id.iv_toDateSecond);

        llTwoTextBoxLayoutMain = (LinearLayout) findViewById(R.id.ll_twoTextBoxLayoutMain);

        rlFromFirstTextBox = (RelativeLayout) findViewById(R.id.rl_fromFirstTextBox);
        etFromTextBoxFirst = (EditText) findViewById(R.id.et_fromTextBoxFirst);

        rlToSecondTextBoxWithConcat = (LinearLayout) findViewById(R.id.rl_toSecondTextBoxWithConcat);
        tvTextBoxConcatText = (TextView) findViewById(R.id.tv_textBoxConcatText);
        rlToSecondTextBox = (RelativeLayout) findViewById(R.id.rl_toSecondTextBox);
        etToTextBoxSecond = (EditText) findViewById(R.id.et_toTextBoxSecond);

        llTwoTextBoxMinutesLayoutMain = (LinearLayout) findViewById(R.id.ll_twoTextBoxMinutesLayoutMain);

        rlFromFirstTextBoxMinutes = (RelativeLayout) findViewById(R.id.rl_fromFirstTextBoxMinutes);
        etFromTextBoxMinutesFirst = (EditText) findViewById(R.id.et_fromTextBoxMinutesFirst);

        rlToSecondTextBoxMinutesWithConcat = (LinearLayout) findViewById(R.id.rl_toSecondTextBoxMinutesWithConcat);
        tvTextBoxMinutesConcatText = (TextView) findViewById(R.id.tv_textBoxMinutesConcatText);
        rlToSecondTextBoxMinutes = (RelativeLayout) findViewById(R.id.rl_toSecondTextBoxMinutes);
        etToTextBoxMinutesSecond = (EditText) findViewById(R.id.et_toTextBoxMinutesSecond);


        etTextBoxSingleLineAnswer = (EditText) findViewById(R.id.et_textBoxSingleLineAnswer);
        etTextAeaMultiLineAnswer = (EditText) findViewById(R.id.et_textBoxMultiLineAnswer);


        btnApply = (Button) findViewById(R.id.btn_apply);
        btnCancel = (Button) findViewById(R.id.btn_cancel);



        // Both the from picker and the to picker start on the current date until the user picks
        // one.
        calendar = Calendar.getInstance();
        fromYear = calendar.get(Calendar.YEAR);
        fromMonth = calendar.get(Calendar.MONTH);
        fromDay = calendar.get(Calendar.DAY_OF_MONTH);
        toYear = calendar.get(Calendar.YEAR);
        toMonth = calendar.get(Calendar.MONTH);
        toDay = calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Wires the two buttons and the two date-picker wrappers. The text boxes have no listeners and
     * are read only when Apply runs.
     */
    private void componentEvents() {
        btnApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When validation fails, Apply shows only the validation snackbar and sends
                // nothing.
                if (validate()) {
                    applyFilter();
                }
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel reuses the back handling so that it returns RESULT_CANCELED.
                onBackPressed();
            }
        });



        rlFromDateFirstDatePicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new dialog is built on each tap and opened on the last date chosen for this
                // side.
                DatePickerDialog datePickerDialog = new DatePickerDialog(FilterOmniReportActivity.this,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                                fromYear=year;
                                fromMonth=monthOfYear;
                                fromDay=dayOfMonth;
                                // Builds day/month/year without zero padding. The month is shifted
                                // by one because the picker's monthOfYear is zero-based, so
                                // monthOfYear 0 with dayOfMonth 5 starts the string with "5/1/".
                                // prepareAllVariablesForApplyFilter later reads this text back
                                // from the edit text.
                                String date=dayOfMonth+"/"+(monthOfYear + 1)+"/"+year;
                                answerFrom = date;
                                etFromDatePickerFirst.setText(date);
                            }
                        },fromYear,fromMonth,fromDay);
                datePickerDialog.show();
            }
        });

        rlToDateSecondDatePicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DatePickerDialog datePickerDialog = new DatePickerDialog(FilterOmniReportActivity.this,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                                toYear=year;
                                toMonth=monthOfYear;
                                toDay=dayOfMonth;
                                // Same format as the from picker. This value fills answerTo and
                                // the to edit text, which validate checks only for the
                                // two-calendar control.
                                String date=dayOfMonth+"/"+(monthOfYear + 1)+"/"+year;
                                answerTo = date;
                                etToDatePickerSecond.setText(date);
                            }
                        },toYear,toMonth,toDay);
                // Neither picker limits which days can be chosen.
                datePickerDialog.show();
            }
        });
    }

    private boolean validate() {
        // Position 0 is rejected whether it holds the initial placeholder or the first entry of a
        // loaded list; onItemSelected also skips fetching for position 0.
        if (spnQuestion.getSelectedItemPosition() == 0) {
            showSnackbarErrorMsg(getString(R.string.please_select_question));
            return false;
        }
        if (spnCondition.getSelectedItemPosition() == 0) {
            showSnackbarErrorMsg(getString(R.string.please_select_condition));
            return false;
        }

        String qType = selectedQuestionObj.getQType();
        // Dropdown controls need no check because a spinner with items has a selection. The
        // checkbox case checks the joined answer text, and the others check the trimmed field
        // text, so whitespace-only input is rejected. A control string not listed here, including
        // "", passes.
        switch (selectedControl) {
            case CONTROL_DROPDOWN:
                break;
            case CONTROL_2DROPDOWN:
                break;
            case CONTROL_CHECKBOX:
                if (commaSeparatedAnswerText.length() == 0) {
                    showSnackbarErrorMsg(getString(R.string.please_select_answer));
                    return false;
                }
                break;
            case CONTROL_CALENDAR:
                if (etFromDatePickerFirst.getText().toString().trim().length() == 0) {
                    showSnackbarErrorMsg(getString(R.string.please_select_answer));
                    return false;
                }
                break;
            case CONTROL_2CALENDAR:
                if (etFromDatePickerFirst.getText().toString().trim().length() == 0) {
                    showSnackbarErrorMsg(getString(R.string.please_select_answer));
                    return false;
                }
                if (etToDatePickerSecond.getText().toString().trim().length() == 0) {
                    showSnackbarErrorMsg(getString(R.string.please_select_answer));
                    return false;
                }
                break;
            case CONTROL_TEXT_BOX_MINUTES:
                if (etFromTextBoxMinutesFirst.getText().toString().trim().length() == 0) {
                    showSnackbarErrorMsg(getString(R.string.please_select_answer));
                    return false;
                }
                break;
            case CONTROL_2TEXT_BOX_MINUTES:
                if (etFromTextBoxMinutesFirst.getText().toString().trim().length() == 0) {
                    showSnackbarErrorMsg(getString(R.string.please_select_answer));
                    return false;
                }
                if (etToTextBoxMinutesSecond.getText().toString().trim().length() == 0) {
                    showSnackbarErrorMsg(getString(R.string.please_select_answer));
                    return false;
                }
                break;
            case CONTROL_2TEXT_BOX:
                if (etFromTextBoxFirst.getText().toString().trim().length() == 0) {
                    showSnackbarErrorMsg(getString(R.string.please_select_answer));
                    return false;
                }
                if (etToTextBoxSecond.getText().toString().trim().length() == 0) {
                    showSnackbarErrorMsg(getString(R.string.please_select_answer));
                    return false;
                }
                break;
            case CONTROL_TEXT_BOX:
                if (etTextBoxSingleLineAnswer.getText().toString().trim().length() == 0) {
                    showSnackbarErrorMsg(getString(R.string.please_select_answer));
                    return false;
                }
                break;
            case CONTROL_TEXT_AREA:
                if (etTextAeaMultiLineAnswer.getText().toString().trim().length() == 0) {
                    showSnackbarErrorMsg(getString(R.string.please_select_answer));
                    return false;
                }
                break;
        }

        return true;
    }

    private void setExistingFilterData() {
        // Rebuilds the string lists from the restored object lists and finds the prior selections
        // from their checked flags. If several items are checked, the last one wins; if none is,
        // the position stays 0.
        ArrayList<OmniFilterAnswerData> choosedAnswer = new ArrayList<>();
        int selectedQuestionPosition=0;
        int selectedConditionPosition=0;
        int selectedAnswerFromPosition=0;
        int selectedAnswerToPosition=0;

        String questionTxt;
        boolean isQuestionChecked;
        for (int i=0; i<listQuestionsObjData.size(); i++){
            questionTxt = listQuestionsObjData.get(i).getQTitle();
            isQuestionChecked = listQuestionsObjData.get(i).getIsChecked();
            listQuestionStr.add(questionTxt);

            // A checked question is required here, because selectedQuestionObj is dereferenced
            // right after these loops to read its type.
            if (isQuestionChecked){
                selectedQuestionObj = listQuestionsObjData.get(i);
                selectedQuestionPosition = i;
            }
        }

        String conditionTxt;
        boolean isConditionChecked;
        for (int j=0; j<listConditionsObjData.size(); j++){
            conditionTxt = listConditionsObjData.get(j).getValueText();
            isConditionChecked = listConditionsObjData.get(j).getIsChecked();
            listConditionsStr.add(conditionTxt);

            if (isConditionChecked){
                selectedConditionObj = listConditionsObjData.get(j);
                selectedConditionPosition = j;
            }
        }

        boolean isAnswerChecked;
        String answerTxt;
        int answerValueID;
        String qType = selectedQuestionObj.getQType();
        // The from/to positions are found by comparing each value ID as a string with answerFrom
        // and answerTo, ignoring case; for example answerFrom "12" matches the option whose value
        // ID is 12. For text, date and minute controls answerFrom holds typed text, so usually
        // nothing matches and both positions stay 0.
        for (int k=0; k<listAnswersObjData.size(); k++){
            answerValueID = listAnswersObjData.get(k).getValueID();
            answerTxt = listAnswersObjData.get(k).getValueText();
            isAnswerChecked = listAnswersObjData.get(k).getIsChecked();

            // Checked answers are gathered so the checkbox selection can be restored further down.
            if (isAnswerChecked){
                choosedAnswer.add(listAnswersObjData.get(k));
            }

            if (String.valueOf(answerValueID).equalsIgnoreCase(answerFrom)){
                selectedAnswerFrom = listAnswersObjData.get(k);
                selectedAnswerFromPosition = k;
            }
            if (String.valueOf(answerValueID).equalsIgnoreCase(answerTo)){
                selectedAnswerTo = listAnswersObjData.get(k);
                selectedAnswerToPosition = k;
            }

            // Set the option text with rank index for all options
            if(qType.equalsIgnoreCase("RK")){
                // Only the object list came back in the extras, so the display list is rebuilt
                // here with the same labels that getOmniFilterAnswersData gave: the rank text and
                // the 1-based position.
                String rank = getString(R.string.rank_text);
                answerTxt = rank + " " + (k+1);
            }

            listAnswersStr.add(answerTxt);
        }

        // Display the Appropriate Control
        displayAnswerViewLogic();

        // The control was just re-derived from the restored question and condition. When the
        // answer layout is shown, the matching show method has already overwritten
        // selectedControl, so the switch below follows that derived control rather than the saved
        // one.
        setupMultiSelectAnswerSpinner();
        // The question and condition spinners are bound at their saved positions after the lists
        // are rebuilt. The answer spinners are bound only in the cases that use them.
        setupQuestionSpinner(selectedQuestionPosition);
        setupConditionSpinner(selectedConditionPosition);

        // Set data to answer against a specific condition
        switch (selectedControl){
            case CONTROL_2TEXT_BOX_MINUTES:
                etFromTextBoxMinutesFirst.setText(answerFrom);
                etToTextBoxMinutesSecond.setText(answerTo);
                break;

            case CONTROL_TEXT_BOX_MINUTES:
                etFromTextBoxMinutesFirst.setText(answerFrom);
                break;

            case CONTROL_DROPDOWN:
                setupFirstSpinner(selectedAnswerFromPosition);
                break;

            case CONTROL_2DROPDOWN:
                setupFirstSpinner(selectedAnswerFromPosition);
                setupSecondSpinner(selectedAnswerToPosition);
                break;

            case CONTROL_CHECKBOX:
                setupMultiSelectAnswerSpinner();
                // Reapplies the saved checked flags, rebuilds both joined strings and shows the
                // joined text in the multi-select spinner, which also satisfies validate for the
                // checkbox control.
                displaySelectedAnsOptions(choosedAnswer);
                break;

            case CONTROL_TEXT_AREA:
                etTextAeaMultiLineAnswer.setText(answerText);
                break;

            case CONTROL_TEXT_BOX:
                // The single text box restores from answerFrom while the text area uses
                // answerText. prepareAllVariablesForApplyFilter writes the same typed text into
                // both fields, so either source holds it.
                etTextBoxSingleLineAnswer.setText(answerFrom);
                break;

            case CONTROL_2TEXT_BOX:
                etFromTextBoxFirst.setText(answerFrom);
                etToTextBoxSecond.setText(answerTo);
                break;

            case CONTROL_CALENDAR:
                etFromDatePickerFirst.setText(answerFrom);
                break;

            case CONTROL_2CALENDAR:
                etFromDatePickerFirst.setText(answerFrom);
                etToDatePickerSecond.setText(answerTo);
                break;
        }
    }

    private void initQuestionSpinner() {
        // A one-string placeholder list. No listener is attached, so nothing is selected into
        // state until setupQuestionSpinner binds the real list.
        ArrayList<String> questionList = new ArrayList<String>();
        String defaultTxt = getResources().getString(R.string.select_question);
        questionList.add(defaultTxt);
        setValuesToSpinner(spnQuestion, questionList);
    }

    private void initConditionSpinner() {
        ArrayList<String> conditionList = new ArrayList<String>();
        String defaultTxt = getResources().getString(R.string.set_condition);
        conditionList.add(defaultTxt);
        setValuesToSpinner(spnCondition, conditionList);
    }

    private void initMultiSelectAnswerSpinner() {
        // Also called by clearAllControlsOnAnswerResponse to drop the previously shown joined
        // answer text.
        ArrayList<String> answerList = new ArrayList<String>();
        String defaultTxt = getResources().getString(R.string.choose_answer_option);
        answerList.add(defaultTxt);
        setValuesToSpinner(spnAnswerCheckboxMultiSelection, answerList);
    }

    private void initFirstAnswerSpinner() {
        ArrayList<String> answerList = new ArrayList<String>();
        String defaultTxt = getResources().getString(R.string.choose_answer_option);
        answerList.add(defaultTxt);
        setValuesToSpinner(spnFromFirst, answerList);
    }

    private void initSecondAnswerSpinner() {
        ArrayList<String> answerList = new ArrayList<String>();
        String defaultTxt = getResources().getString(R.string.choose_answer_option);
        answerList.add(defaultTxt);
        setValuesToSpinner(spnToSecond, answerList);
    }


    private void setupQuestionSpinner(int selectedQuestion) {
        // The adapter wraps listQuestionStr itself, which keeps spinner positions aligned with
        // listQuestionsObjData. The drop-down rows use the platform single-choice layout, so each
        // row shows a radio button.
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(FilterOmniReportActivity.this,
                android.R.layout.simple_spinner_item, listQuestionStr);
        spinnerAdapter.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);
        spnQuestion.setAdapter(spinnerAdapter);
        // Here the selection is set before the listener is attached, whereas the two answer
        // spinners below attach the listener first.
        spnQuestion.setSelection(selectedQuestion, false);
        spnQuestion.setOnItemSelectedListener(this);
    }

    private void setupConditionSpinner(int selectedCondition) {
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(FilterOmniReportActivity.this,
                android.R.layout.simple_spinner_item, listConditionsStr);
        spinnerAdapter.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);
        spnCondition.setAdapter(spinnerAdapter);
        spnCondition.setSelection(selectedCondition, false);
        spnCondition.setOnItemSelectedListener(this);
    }

    private void setupFirstSpinner(int selectedFrom) {
        // Both answer spinners share listAnswersStr, so a position in either one indexes
        // listAnswersObjData.
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(FilterOmniReportActivity.this,
                android.R.layout.simple_spinner_item, listAnswersStr);
        spinnerAdapter.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);
        spnFromFirst.setAdapter(spinnerAdapter);
        spnFromFirst.setOnItemSelectedListener(this);
        spnFromFirst.setSelection(selectedFrom, false);
    }

    private void setupSecondSpinner(int selectedTo) {
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(FilterOmniReportActivity.this,
                android.R.layout.simple_spinner_item, listAnswersStr);
        spinnerAdapter.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);
        spnToSecond.setAdapter(spinnerAdapter);
        spnToSecond.setOnItemSelectedListener(this);
        spnToSecond.setSelection(selectedTo, false);
    }

    private void setupMultiSelectAnswerSpinner() {
        // Returning true consumes every touch, so the spinner's own drop-down never opens; lifting
        // the finger opens the multi-select dialog instead. Calling this again simply replaces the
        // listener.
        spnAnswerCheckboxMultiSelection.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent me) {
                if (me.getAction() == MotionEvent.ACTION_UP) {
                    setupMultiSelectionSpinnerAnswers();       //Display MultiSelect Answer Dialog
                }
                return true;
            }
        });
    }

    private void setValuesToSpinner(Spinner spinner, ArrayList<String> listValue) {
        // Binds a plain list without a listener. Used for the placeholders and to show the joined
        // checkbox answer as a single item.
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, listValue);
        spinnerAdapter.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);
        spinner.setAdapter(spinnerAdapter);
    }

    private void setupMultiSelectionSpinnerAnswers() {
        // If nothing is selected, clear the previous checkbox checked
        if (commaSeparatedAnswerText.length() == 0) {
            uncheckAllCheckboxAnswers();
        }

        // The copied list holds the same answer objects, so the dialog sees, and can change, their
        // checked flags. Adding to or removing from its list does not touch listAnswersObjData.
        ArrayList<OmniFilterAnswerData> answerList = new ArrayList<>(listAnswersObjData);
        DialogMultiSelectionSpinnerAnswers dialogMultiSelectionAnswers =
                new DialogMultiSelectionSpinnerAnswers(FilterOmniReportActivity.this, answerList);
        Window window = dialogMultiSelectionAnswers.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        // Full-screen, vertically centred window. The dim set here is replaced by
        // setDimAmount(0.6f) below, which runs after setAttributes.
        wlp.gravity = Gravity.CENTER_VERTICAL;
        wlp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        wlp.dimAmount = 1f;
        wlp.width= WindowManager.LayoutParams.MATCH_PARENT;
        wlp.height= WindowManager.LayoutParams.MATCH_PARENT;

        window.setAttributes(wlp);
        // Neither a touch outside nor the back key closes the dialog, so it has to dismiss itself.
        dialogMultiSelectionAnswers.setCanceledOnTouchOutside(false);
        dialogMultiSelectionAnswers.setCancelable(false);
        dialogMultiSelectionAnswers.getWindow().setDimAmount(0.6f);
        dialogMultiSelectionAnswers.show();
    }

    public void displaySelectedAnsOptions(ArrayList<OmniFilterAnswerData> selectedData) {
        // Resets the scratch lists and joined strings, then copies each given item's checked flag
        // onto the first answer with the same value ID. It then collects every checked answer in
        // answer-list order. For example, with answers 3, 5 and 8 and selections 8 and 3 checked,
        // the result is "3, 8". Answers not among the given items keep their current flag.
        clearCheckBoxAnswerArrays();
        for (int i = 0; i < selectedData.size(); i++){
            int selectedAnsID = selectedData.get(i).getValueID();
            boolean isChecked = selectedData.get(i).getIsChecked();

            for (int j=0; j<listAnswersObjData.size(); j++){
                int answerID = listAnswersObjData.get(j).getValueID();

                if (selectedAnsID == answerID){
                    listAnswersObjData.get(j).setIsChecked(isChecked);
                    break;
                }
            }
        }

        int answerID;
        String answerTxt;
        for (int z=0; z<listAnswersObjData.size(); z++){
            if (listAnswersObjData.get(z).getIsChecked()){
                answerID = listAnswersObjData.get(z).getValueID();
                answerTxt = listAnswersObjData.get(z).getValueText();
                selectedAnswerIDList.add(answerID);
                selectedAnswerList.add(answerTxt);
            }
        }

        commaSeparatedAnswerText = TextUtils.join(", ", selectedAnswerList);
        commaSeparatedAnswerID = TextUtils.join(", ", selectedAnswerIDList);

        ArrayList<String> answerList = new ArrayList<String>();
        answerList.add(commaSeparatedAnswerText);
        // The spinner then holds a single item, the joined text, and shows it; with nothing
        // checked that item is "".
        setValuesToSpinner(spnAnswerCheckboxMultiSelection, answerList);
    }

    public void clearSelectedAnsOptions() {
    }

    private void displayAnswerViewLogic() {
        // Hides the whole answer area when the condition disables answers or no control applies.
        // Otherwise it shows the area and calls the matching show method, which also records
        // selectedControl. On the hide path, selectedControl keeps its previous value.
        String qType = selectedQuestionObj.getQType();
        String control;
        control = getControlForCondition();

        // Check if the Question Type has other end controls.
        boolean isEnableOtherAnsControl = getIsEnableAnswerControl();
        if (!isEnableOtherAnsControl || control == null) {
            hideAnswerLayout();
        } else {
            showAnswerLayout();
            switch (control) {
                case CONTROL_DROPDOWN:
                    showAnswerOneSpinner();
                    break;
                case CONTROL_2DROPDOWN:
                    showAnswerTwoSpinners();
                    break;
                case CONTROL_CHECKBOX:
                    showAnswerCheckboxMultiSelectSpinner();
                    break;
                case CONTROL_TEXT_AREA:
                    showAnswerMultiLineTextArea();
                    break;
                case CONTROL_TEXT_BOX:
                    // Only type CS gets a signed decimal keypad. Every other type using this box
                    // is set back to plain text, because the same box is reused across questions.
                    if (qType.equalsIgnoreCase("CS")) {
                        etTextBoxSingleLineAnswer.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
                    } else {
                        etTextBoxSingleLineAnswer.setInputType(InputType.TYPE_CLASS_TEXT);
                    }
                    showOneTextBox();
                    break;
                case CONTROL_2TEXT_BOX:
                    if (qType.equalsIgnoreCase("CS")) {
                        etFromTextBoxFirst.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
                        etToTextBoxSecond.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
                    } else {
                        etFromTextBoxFirst.setInputType(InputType.TYPE_CLASS_TEXT);
                        etToTextBoxSecond.setInputType(InputType.TYPE_CLASS_TEXT);
                    }
                    showTwoTextBoxes();
                    break;
                case CONTROL_CALENDAR:
                    showAnswerOneDatePicker();
                    break;
                case CONTROL_2CALENDAR:
                    showTwoDatePickers();
                    break;
                case CONTROL_TEXT_BOX_MINUTES:
                    showAnswerOneTextBoxMinutes();
                    break;
                case CONTROL_2TEXT_BOX_MINUTES:
                    showAnswerTwoTextBoxMinutes();
                    break;
            }
        }
    }

    private String getControlForCondition() {
        // Matching is case-insensitive throughout. Types with no branch return null, as do
        // condition codes a branch does not list. For example, RS with rsType 3 and condition "2"
        // gives 2Dropdown, while RS with rsType 5 matches no branch and returns null.
        String qType = selectedQuestionObj.getQType();
        int qSubType = selectedQuestionObj.getQSubType();
        int rsType = selectedQuestionObj.getRsType();
        String qZarcaQID = String.valueOf(selectedQuestionObj.getZarcaQID());
        String condition = selectedConditionObj.getCondition();
        String control;

        // Picks the answer control from the question type/subtype and the condition code;
        // condition "1" uses a single control, "2" a pair of controls.
        if (qType.equalsIgnoreCase("L") || qType.equalsIgnoreCase("R") ||
                qType.equalsIgnoreCase("HR") || qType.equalsIgnoreCase("C") ||
                qType.equalsIgnoreCase("ML") || qType.equalsIgnoreCase("GC") ||
                qType.equalsIgnoreCase("SC") || qType.equalsIgnoreCase("GR") ||
                qType.equalsIgnoreCase("SR")) {
            // Returned before the condition code is read, so these types get the multi-select
            // whatever the condition.
            return CONTROL_CHECKBOX;
        }
        else if ((qType.equalsIgnoreCase("RT") && qSubType == 0) || (qType.equalsIgnoreCase("RT") && qSubType == 7)) {
            if (condition.equalsIgnoreCase("0")) {
                control = CONTROL_CHECKBOX;
            } else if (condition.equalsIgnoreCase("1")) {
                control = CONTROL_DROPDOWN;
            } else if (condition.equalsIgnoreCase("2")) {
                control = CONTROL_2DROPDOWN;
            } else {
                return null;
            }
        }
        else if ((qType.equalsIgnoreCase("RS") && rsType == 0) || (qType.equalsIgnoreCase("RS") && rsType == 1) ||
                (qType.equalsIgnoreCase("RS") && rsType == 2) || (qType.equalsIgnoreCase("RS") && rsType == 3) ||
                (qType.equalsIgnoreCase("RS") && rsType == 4)) {
            if (condition.equalsIgnoreCase("0")) {
                control = CONTROL_CHECKBOX;
            } else if (condition.equalsIgnoreCase("1")) {
                control = CONTROL_DROPDOWN;
            } else if (condition.equalsIgnoreCase("2")) {
                control = CONTROL_2DROPDOWN;
            } else {
                return null;
            }
        }
        else if (qType.equalsIgnoreCase("GQ") || qType.equalsIgnoreCase("RG") ||
                qType.equalsIgnoreCase("RW")) {
            if (condition.equalsIgnoreCase("0")) {
                control = CONTROL_CHECKBOX;
            } else if (condition.equalsIgnoreCase("1")) {
                control = CONTROL_DROPDOWN;
            } else if (condition.equalsIgnoreCase("2")) {
                control = CONTROL_2DROPDOWN;
            } else {
                return null;
            }
        }
        // RK-Ranking question type
        else if (qType.equalsIgnoreCase("RK")) {
            // Any condition other than "2" gives the single dropdown here; this branch never
            // returns null.
            if (condition.equalsIgnoreCase("2")) {
                control = CONTROL_2DROPDOWN;
            } else {
                control = CONTROL_DROPDOWN;
            }
        }
        else if ((qType.equalsIgnoreCase("T") && qSubType == 0) || (qType.equalsIgnoreCase("T") && qSubType == 31) ||
                (qType.equalsIgnoreCase("T") && qSubType == 61) || (qType.equalsIgnoreCase("T") && qSubType == 51) ||
                (qType.equalsIgnoreCase("T") && qSubType == 10) || (qType.equalsIgnoreCase("T") && qSubType == 11) ||
                (qType.equalsIgnoreCase("T") && qSubType == 12)) {
            // These T subtypes use the text area for every condition code.
            control = CONTROL_TEXT_AREA;
        }

        else if ((qType.equalsIgnoreCase("T") && qSubType == 1) || (qType.equalsIgnoreCase("T") && qSubType == 2) ||
                (qType.equalsIgnoreCase("T") && qSubType == 3) || (qType.equalsIgnoreCase("T") && qSubType == 4)) {
            // Condition "2" gives the date pair; every other code, including unknown ones, gives a
            // single date.
            if (condition.equalsIgnoreCase("2")) {
                control = CONTROL_2CALENDAR;
            } else {
                control = CONTROL_CALENDAR;
            }
        }

        else if (qType.equalsIgnoreCase("CS") || (qType.equalsIgnoreCase("T") && qSubType == 22) ||
                (qType.equalsIgnoreCase("T") && qSubType == 21) || (qType.equalsIgnoreCase("T") && qSubType == 41)) {
            // Here only "1" and "2" produce a control. Any other code, such as "0", returns null
            // and the answer area is hidden.
            if (condition.equalsIgnoreCase("1")) {
                control = CONTROL_TEXT_BOX;
            } else if (condition.equalsIgnoreCase("2")) {
                control = CONTROL_2TEXT_BOX;
            } else {
                return null;
            }
        }

        else if (qType.equalsIgnoreCase("RP")) {
            // Same date choice as the T date subtypes above: a pair for "2", a single date
            // otherwise.
            if (condition.equalsIgnoreCase("2")) {
                control = CONTROL_2CALENDAR;
            } else {
                control = CONTROL_CALENDAR;
            }
        }

        else if (qType.equalsIgnoreCase("IPA")) {
            control = CONTROL_TEXT_AREA;
        }

        else if (qType.equalsIgnoreCase("TT")) {
            // A pair of minute boxes for "2", a single box otherwise.
            if (condition.equalsIgnoreCase("2")) {
                control = CONTROL_2TEXT_BOX_MINUTES;
            } else {
                control = CONTROL_TEXT_BOX_MINUTES;
            }
        }

        else if (qType.equalsIgnoreCase("LA")) {
            // LA, like DS below and the first group above, uses the multi-select for every
            // condition code.
            control = CONTROL_CHECKBOX;
        }

        else if (qType.equalsIgnoreCase("DS")) {
            control = CONTROL_CHECKBOX;
        }

        // Remaining question types have no answer control
        else {
            return null;
        }

        return control;
    }

    private boolean getIsEnableAnswerControl() {
        // Reads the condition's value, not the condition code that getControlForCondition uses. In
        // the first group only DIDNOTANSWER disables the answer; in the text group ISANSWERED
        // disables it too. Types in neither group stay enabled, so their visibility depends only
        // on getControlForCondition returning a control. For example, T subtype 22 with value
        // ISANSWERED is disabled even when its condition code maps to a text box.
        String qType = selectedQuestionObj.getQType();
        int qSubType = selectedQuestionObj.getQSubType();
        int rsType = selectedQuestionObj.getRsType();
        String condition = selectedConditionObj.getValue();

        // Either disable or enable the answer box
        // If it is enabled, respective controller will be visible.
        boolean isEnableAnswerControl = true;       // By default all controls are enabled.

        if (qType.equalsIgnoreCase("L") || qType.equalsIgnoreCase("R")
                || qType.equalsIgnoreCase("HR") || qType.equalsIgnoreCase("C") ||
                (qType.equalsIgnoreCase("RT") && qSubType == 0) ||
                (qType.equalsIgnoreCase("RT") && qSubType == 7) ||
                (qType.equalsIgnoreCase("RS") && rsType == 0) ||
                (qType.equalsIgnoreCase("RS") && rsType == 1) ||
                (qType.equalsIgnoreCase("RS") && rsType == 2) ||
                (qType.equalsIgnoreCase("RS") && rsType == 3) ||
                (qType.equalsIgnoreCase("RS") && rsType == 4) ||
                qType.equalsIgnoreCase("GQ") ||
                qType.equalsIgnoreCase("RG") ||
                qType.equalsIgnoreCase("RW") ||
                qType.equalsIgnoreCase("RK") ||
                (qType.equalsIgnoreCase("T") && qSubType == 1) ||
                (qType.equalsIgnoreCase("T") && qSubType == 2) ||
                (qType.equalsIgnoreCase("T") && qSubType == 3) ||
                (qType.equalsIgnoreCase("T") && qSubType == 4)) {
            if (condition.equalsIgnoreCase("DIDNOTANSWER")) {
                isEnableAnswerControl = false;
            } else {
                isEnableAnswerControl = true;
            }
        }
        else if ((qType.equalsIgnoreCase("T") && qSubType == 0) ||
                (qType.equalsIgnoreCase("T") && qSubType == 22) ||
                (qType.equalsIgnoreCase("T") && qSubType == 31) ||
                (qType.equalsIgnoreCase("T") && qSubType == 61) ||
                (qType.equalsIgnoreCase("T") && qSubType == 21) ||
                (qType.equalsIgnoreCase("T") && qSubType == 41) ||
                (qType.equalsIgnoreCase("T") && qSubType == 51) ||
                (qType.equalsIgnoreCase("T") && qSubType == 11) ||
                (qType.equalsIgnoreCase("T") && qSubType == 12) ||
                (qType.equalsIgnoreCase("T") && qSubType == 10) ||
                qType.equalsIgnoreCase("CS")) {
            if (condition.equalsIgnoreCase("DIDNOTANSWER")) {
                isEnableAnswerControl = false;
            } else if (condition.equalsIgnoreCase("ISANSWERED")) {
                isEnableAnswerControl = false;
            } else {
                isEnableAnswerControl = true;
            }
        }

        return isEnableAnswerControl;
    }

    private void showAnswerLayout() {
        llAnswerMainLayout.setVisibility(View.VISIBLE);
    }

    private void hideAnswerLayout() {
        llAnswerMainLayout.setVisibility(View.GONE);
    }

    private void clearAllControlsOnAnswerResponse() {
        // Resets the answer side when a new question is picked or new answer options arrive. The
        // control key becomes "", the three answer spinners get their placeholders back and every
        // text field is emptied. The joined checkbox strings and the selected from/to answers are
        // not touched here.
        selectedControl = "";

        initMultiSelectAnswerSpinner();
        initFirstAnswerSpinner();
        initSecondAnswerSpinner();

        etFromDatePickerFirst.setText("");
        etToDatePickerSecond.setText("");

        etFromTextBoxMinutesFirst.setText("");
        etToTextBoxMinutesSecond.setText("");

        etFromTextBoxFirst.setText("");
        etToTextBoxSecond.setText("");

        etTextBoxSingleLineAnswer.setText("");
        etTextAeaMultiLineAnswer.setText("");
    }

    private void showEmptyTextBox() {
        // Records TextBox while showing only the placeholder and hiding every control, so validate
        // in this state checks the hidden single-line box.
        selectedControl = CONTROL_TEXT_BOX;
        tvEmptyAnswerBox.setVisibility(View.VISIBLE);
        rlSpinnerCheckboxMultiSelect.setVisibility(View.GONE);
        llTwoSpinnerLayoutMain.setVisibility(View.GONE);
        rlToSecondSpinnerWithConcat.setVisibility(View.GONE);
        llTwoDatePickerMainLayout.setVisibility(View.GONE);
        rlToDateSecondDatePickerWithConcat.setVisibility(View.GONE);
        llTwoTextBoxMinutesLayoutMain.setVisibility(View.GONE);
        rlToSecondTextBoxMinutesWithConcat.setVisibility(View.GONE);
        llTwoTextBoxLayoutMain.setVisibility(View.GONE);
        etTextBoxSingleLineAnswer.setVisibility(View.GONE);
        etTextAeaMultiLineAnswer.setVisibility(View.GONE);
    }

    private void showAnswerCheckboxMultiSelectSpinner() {
        // This method and each show method below set selectedControl and make exactly one control
        // group visible, plus the "to" wrapper for pair controls only; each also hides the
        // placeholder. None of the show methods toggles the wrapper of the second plain text box.
        selectedControl = CONTROL_CHECKBOX;
        tvEmptyAnswerBox.setVisibility(View.GONE);
        rlSpinnerCheckboxMultiSelect.setVisibility(View.VISIBLE);
        llTwoSpinnerLayoutMain.setVisibility(View.GONE);
        rlToSecondSpinnerWithConcat.setVisibility(View.GONE);
        llTwoDatePickerMainLayout.setVisibility(View.GONE);
        rlToDateSecondDatePickerWithConcat.setVisibility(View.GONE);
        llTwoTextBoxMinutesLayoutMain.setVisibility(View.GONE);
        rlToSecondTextBoxMinutesWithConcat.setVisibility(View.GONE);
        llTwoTextBoxLayoutMain.setVisibility(View.GONE);
        etTextBoxSingleLineAnswer.setVisibility(View.GONE);
        etTextAeaMultiLineAnswer.setVisibility(View.GONE);
    }

    private void showAnswerOneSpinner() {
        // Reuses the two-spinner group with its "to" wrapper hidden.
        selectedControl = CONTROL_DROPDOWN;
        tvEmptyAnswerBox.setVisibility(View.GONE);
        rlSpinnerCheckboxMultiSelect.setVisibility(View.GONE);
        llTwoSpinnerLayoutMain.setVisibility(View.VISIBLE);
        rlToSecondSpinnerWithConcat.setVisibility(View.GONE);
        llTwoDatePickerMainLayout.setVisibility(View.GONE);
        rlToDateSecondDatePickerWithConcat.setVisibility(View.GONE);
        llTwoTextBoxMinutesLayoutMain.setVisibility(View.GONE);
        rlToSecondTextBoxMinutesWithConcat.setVisibility(View.GONE);
        llTwoTextBoxLayoutMain.setVisibility(View.GONE);
        etTextBoxSingleLineAnswer.setVisibility(View.GONE);
        etTextAeaMultiLineAnswer.setVisibility(View.GONE);


    }

    private void showAnswerTwoSpinners() {
        // Same group as the single dropdown, with the "to" wrapper and its joining label shown.
        selectedControl = CONTROL_2DROPDOWN;
        tvEmptyAnswerBox.setVisibility(View.GONE);
        rlSpinnerCheckboxMultiSelect.setVisibility(View.GONE);
        llTwoSpinnerLayoutMain.setVisibility(View.VISIBLE);
        rlToSecondSpinnerWithConcat.setVisibility(View.VISIBLE);
        llTwoDatePickerMainLayout.setVisibility(View.GONE);
        rlToDateSecondDatePickerWithConcat.setVisibility(View.GONE);
        llTwoTextBoxMinutesLayoutMain.setVisibility(View.GONE);
        rlToSecondTextBoxMinutesWithConcat.setVisibility(View.GONE);
        llTwoTextBoxLayoutMain.setVisibility(View.GONE);
        etTextBoxSingleLineAnswer.setVisibility(View.GONE);
        etTextAeaMultiLineAnswer.setVisibility(View.GONE);
    }

    private void showAnswerOneDatePicker() {
        // Shows the date group with only the from picker visible.
        selectedControl = CONTROL_CALENDAR;
        tvEmptyAnswerBox.setVisibility(View.GONE);
        rlSpinnerCheckboxMultiSelect.setVisibility(View.GONE);
        llTwoSpinnerLayoutMain.setVisibility(View.GONE);
        rlToSecondSpinnerWithConcat.setVisibility(View.GONE);
        llTwoDatePickerMainLayout.setVisibility(View.VISIBLE);
        rlToDateSecondDatePickerWithConcat.setVisibility(View.GONE);
        llTwoTextBoxMinutesLayoutMain.setVisibility(View.GONE);
        rlToSecondTextBoxMinutesWithConcat.setVisibility(View.GONE);
        llTwoTextBoxLayoutMain.setVisibility(View.GONE);
        etTextBoxSingleLineAnswer.setVisibility(View.GONE);
        etTextAeaMultiLineAnswer.setVisibility(View.GONE);

    }

    private void showTwoDatePickers() {
        // Shows the date group with both pickers, which validate then requires to be filled.
        selectedControl = CONTROL_2CALENDAR;
        tvEmptyAnswerBox.setVisibility(View.GONE);
        rlSpinnerCheckboxMultiSelect.setVisibility(View.GONE);
        llTwoSpinnerLayoutMain.setVisibility(View.GONE);
        rlToSecondSpinnerWithConcat.setVisibility(View.GONE);
        llTwoDatePickerMainLayout.setVisibility(View.VISIBLE);
        rlToDateSecondDatePickerWithConcat.setVisibility(View.VISIBLE);
        llTwoTextBoxMinutesLayoutMain.setVisibility(View.GONE);
        rlToSecondTextBoxMinutesWithConcat.setVisibility(View.GONE);
        llTwoTextBoxLayoutMain.setVisibility(View.GONE);
        etTextBoxSingleLineAnswer.setVisibility(View.GONE);
        etTextAeaMultiLineAnswer.setVisibility(View.GONE);
    }

    private void showAnswerOneTextBoxMinutes() {
        // Shows the minute group with only the from box visible.
        selectedControl = CONTROL_TEXT_BOX_MINUTES;
        tvEmptyAnswerBox.setVisibility(View.GONE);
        rlSpinnerCheckboxMultiSelect.setVisibility(View.GONE);
        llTwoSpinnerLayoutMain.setVisibility(View.GONE);
        rlToSecondSpinnerWithConcat.setVisibility(View.GONE);
        llTwoDatePickerMainLayout.setVisibility(View.GONE);
        rlToDateSecondDatePickerWithConcat.setVisibility(View.GONE);
        llTwoTextBoxMinutesLayoutMain.setVisibility(View.VISIBLE);
        rlToSecondTextBoxMinutesWithConcat.setVisibility(View.GONE);
        llTwoTextBoxLayoutMain.setVisibility(View.GONE);
        etTextBoxSingleLineAnswer.setVisibility(View.GONE);
        etTextAeaMultiLineAnswer.setVisibility(View.GONE);
    }

    private void showAnswerTwoTextBoxMinutes() {
        // Shows the minute group with both boxes, which validate then requires to be filled.
        selectedControl = CONTROL_2TEXT_BOX_MINUTES;
        tvEmptyAnswerBox.setVisibility(View.GONE);
        rlSpinnerCheckboxMultiSelect.setVisibility(View.GONE);
        llTwoSpinnerLayoutMain.setVisibility(View.GONE);
        rlToSecondSpinnerWithConcat.setVisibility(View.GONE);
        llTwoDatePickerMainLayout.setVisibility(View.GONE);
        rlToDateSecondDatePickerWithConcat.setVisibility(View.GONE);
        llTwoTextBoxMinutesLayoutMain.setVisibility(View.VISIBLE);
        rlToSecondTextBoxMinutesWithConcat.setVisibility(View.VISIBLE);
        llTwoTextBoxLayoutMain.setVisibility(View.GONE);
        etTextBoxSingleLineAnswer.setVisibility(View.GONE);
        etTextAeaMultiLineAnswer.setVisibility(View.GONE);
    }

    private void showTwoTextBoxes() {
        selectedControl = CONTROL_2TEXT_BOX;
        tvEmptyAnswerBox.setVisibility(View.GONE);
        rlSpinnerCheckboxMultiSelect.setVisibility(View.GONE);
        llTwoSpinnerLayoutMain.setVisibility(View.GONE);
        rlToSecondSpinnerWithConcat.setVisibility(View.GONE);
        llTwoDatePickerMainLayout.setVisibility(View.GONE);
        rlToDateSecondDatePickerWithConcat.setVisibility(View.GONE);
        llTwoTextBoxMinutesLayoutMain.setVisibility(View.GONE);
        rlToSecondTextBoxMinutesWithConcat.setVisibility(View.GONE);
        llTwoTextBoxLayoutMain.setVisibility(View.VISIBLE);
        etTextBoxSingleLineAnswer.setVisibility(View.GONE);
        etTextAeaMultiLineAnswer.setVisibility(View.GONE);
    }

    private void showOneTextBox() {
        // Shows only the single-line box, whose input type displayAnswerViewLogic set just before.
        selectedControl = CONTROL_TEXT_BOX;
        tvEmptyAnswerBox.setVisibility(View.GONE);
        rlSpinnerCheckboxMultiSelect.setVisibility(View.GONE);
        llTwoSpinnerLayoutMain.setVisibility(View.GONE);
        rlToSecondSpinnerWithConcat.setVisibility(View.GONE);
        llTwoDatePickerMainLayout.setVisibility(View.GONE);
        rlToDateSecondDatePickerWithConcat.setVisibility(View.GONE);
        llTwoTextBoxMinutesLayoutMain.setVisibility(View.GONE);
        rlToSecondTextBoxMinutesWithConcat.setVisibility(View.GONE);
        llTwoTextBoxLayoutMain.setVisibility(View.GONE);
        etTextBoxSingleLineAnswer.setVisibility(View.VISIBLE);
        etTextAeaMultiLineAnswer.setVisibility(View.GONE);
    }

    private void showAnswerMultiLineTextArea() {
        // Shows only the multi-line area used by the text-area question types.
        selectedControl = CONTROL_TEXT_AREA;
        tvEmptyAnswerBox.setVisibility(View.GONE);
        rlSpinnerCheckboxMultiSelect.setVisibility(View.GONE);
        llTwoSpinnerLayoutMain.setVisibility(View.GONE);
        rlToSecondSpinnerWithConcat.setVisibility(View.GONE);
        llTwoDatePickerMainLayout.setVisibility(View.GONE);
        rlToDateSecondDatePickerWithConcat.setVisibility(View.GONE);
        llTwoTextBoxMinutesLayoutMain.setVisibility(View.GONE);
        rlToSecondTextBoxMinutesWithConcat.setVisibility(View.GONE);
        llTwoTextBoxLayoutMain.setVisibility(View.GONE);
        etTextBoxSingleLineAnswer.setVisibility(View.GONE);
        etTextAeaMultiLineAnswer.setVisibility(View.VISIBLE);

    }

    private void prepareAllVariablesForApplyFilter() {
        // Copies the visible control's values into the shared answer fields before the apply body
        // is built. Dropdown cases need selectedAnswerFrom, and selectedAnswerTo for pairs, to
        // have been set by onItemSelected or setExistingFilterData. Fields a case does not assign
        // keep their previous value; for example, single-value controls leave answerTo as it was,
        // and only RK sets answerTextRanking. A control string with no case changes nothing.
        String qType = selectedQuestionObj.getQType();
        // Provide answer text, id, from, to according to the Control used.
        switch (selectedControl) {
            case CONTROL_DROPDOWN:
                // For dropdowns the value ID serves as both the ID and the from value, and the
                // option label becomes the answer text.
                answerID = selectedAnswerFrom.getValueID() + "";
                answerFrom = selectedAnswerFrom.getValueID() + "";
                answerText = selectedAnswerFrom.getValueText();
                if (qType.equalsIgnoreCase("RK")) {
                    answerTextRanking = selectedAnswerFrom.getValueText();
                }
                break;

            case CONTROL_2DROPDOWN:
                answerID = selectedAnswerFrom.getValueID() + "";
                answerFrom = selectedAnswerFrom.getValueID() + "";
                answerTo = selectedAnswerTo.getValueID() + "";
                answerText = selectedAnswerFrom.getValueText();
                if (qType.equalsIgnoreCase("RK")) {
                    // For RK ranges the answer ID becomes the question's own value ID instead of
                    // the option's.
                    answerID = selectedQuestionObj.getValueID() + "";
                    String text = selectedAnswerTo.getValueText();
                    // replace() with the whole string as target swaps the entire label. For
                    // example, from "Rank 2" to "Rank 3" gives "Rank 2 To Rank 3".
                    text = text.replace(text, selectedAnswerFrom.getValueText() + " To " + text);
                    answerTextRanking = text;
                }
                break;

            case CONTROL_CHECKBOX:
                // Checkbox filters send only the joined IDs and texts; answerFrom and answerTo are
                // left unchanged.
                answerID = commaSeparatedAnswerID;
                answerText = commaSeparatedAnswerText;
                break;

            case CONTROL_TEXT_AREA:
                // Text, date and minute controls send the trimmed typed text as the ID, the text
                // and the from value alike; pair controls add the second field as the to value.
                String textFromMultiLineAreaOnly = etTextAeaMultiLineAnswer.getText().toString().trim();
                answerID = textFromMultiLineAreaOnly;
                answerText = textFromMultiLineAreaOnly;
                answerFrom = textFromMultiLineAreaOnly;
                break;

            case CONTROL_TEXT_BOX:
                String textFromSingleLineTextBoxOnly = etTextBoxSingleLineAnswer.getText().toString().trim();
                answerID = textFromSingleLineTextBoxOnly;
                answerText = textFromSingleLineTextBoxOnly;
                answerFrom = textFromSingleLineTextBoxOnly;
                break;

            case CONTROL_2TEXT_BOX:
                String textFromTextBoxFirst = etFromTextBoxFirst.getText().toString().trim();
                String textFromSecondTextBox = etToTextBoxSecond.getText().toString().trim();
                answerID = textFromTextBoxFirst;
                answerText = textFromTextBoxFirst;
                answerFrom = textFromTextBoxFirst;
                answerTo = textFromSecondTextBox;
                break;

            case CONTROL_CALENDAR:
                String dateFromDatePickerFirst = etFromDatePickerFirst.getText().toString().trim();
                answerID = dateFromDatePickerFirst;
                answerText = dateFromDatePickerFirst;
                answerFrom = dateFromDatePickerFirst;
                break;

            case CONTROL_2CALENDAR:
                String rangeDateFrom = etFromDatePickerFirst.getText().toString().trim();
                String rangeDateTo = etToDatePickerSecond.getText().toString().trim();
                answerID = rangeDateFrom;
                answerText = rangeDateFrom;
                answerFrom = rangeDateFrom;
                answerTo = rangeDateTo;
                break;

            case CONTROL_2TEXT_BOX_MINUTES:
                String minutesFromTextBoxFirst = etFromTextBoxMinutesFirst.getText().toString().trim();
                String minutesFromTextBoxSecond = etToTextBoxMinutesSecond.getText().toString().trim();
                answerID = minutesFromTextBoxFirst;
                answerText = minutesFromTextBoxFirst;
                answerFrom = minutesFromTextBoxFirst;
                answerTo = minutesFromTextBoxSecond;
                break;

            case CONTROL_TEXT_BOX_MINUTES:
                String minutesFromSingleTextBox = etFromTextBoxMinutesFirst.getText().toString().trim();
                answerID = minutesFromSingleTextBox;
                answerText = minutesFromSingleTextBox;
                answerFrom = minutesFromSingleTextBox;
                break;
        }
    }

    private JsonObject createJsonObjectForFilterQuestions(SurveyObject surveyObject) {
        // Body for the question list: the survey ID plus the account fields from preferences.
        JsonObject paramObject = new JsonObject();
        paramObject.addProperty("ZarcaID", surveyObject.getZarcaId());
        paramObject.addProperty("MainCorpNo", prefs.getString("MainCorpNo", "NotFound"));
        paramObject.addProperty("AccessToken", prefs.getString("AccessToken", "NotFound"));

        return paramObject;
    }

    private void getOmniFilterQuestionsData(SurveyObject surveyObject) {
        // Same request pattern as the other calls: check connectivity, show the loading dialog,
        // enqueue and handle the result in the callback. Offline, an indefinite snackbar offers
        // RETRY, which calls this method again with the same survey.
        boolean isConnected = InternetConnection.checkConnection(FilterOmniReportActivity.this);
        if (isConnected) {
            showDialog();

            Call<ResponseBody> call = RetroClient.getApiService(FilterOmniReportActivity.this)
                    .getOmniFilterQuestionsData(createJsonObjectForFilterQuestions(surveyObject));

            // Retrofit delivers these callbacks on the main thread on Android, which is what lets
            // them update views and the lists directly.
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        int statusCode = response.code();
                        if (response.isSuccessful()) {
                            // The lists are emptied on any successful HTTP response, before the
                            // body is parsed, so a non-Success status or a parse error leaves them
                            // empty.
                            listQuestionsObjData.clear();
                            listQuestionStr.clear();

                            // Any exception from here on, such as a missing Status key, is caught
                            // below; the dialog is dismissed and no message is shown.
                            String jsonResponse = response.body().string();
                            JSONObject jsonRootObject = new JSONObject(jsonResponse);
                            String jsonResponseStatus = jsonRootObject.getString("Status");
                            if (jsonResponseStatus.equalsIgnoreCase("Success")) {
                                JSONArray jsonArray = jsonRootObject.getJSONArray("FilterQuestions");
                                int qCount;
                                long zarcaQID;
                                int qNo;
                                int subQNo;
                                int valueID;
                                String qTitle;
                                String fullqTitle;
                                String qType;
                                int qSubType;
                                int rsType;
                                // Missing keys fall back to optInt's 0 and optString's "", so an
                                // entry without qtype gets an empty type and later matches no
                                // control branch.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    qCount = jsonObject.optInt("qCount");
                                    zarcaQID = jsonObject.optLong("zarca_q_id");
                                    qNo = jsonObject.optInt("qno");
                                    subQNo = jsonObject.optInt("sub_qno");
                                    valueID = jsonObject.optInt("value_id");
                                    qTitle = jsonObject.optString("qtitle");
                                    fullqTitle = jsonObject.optString("fullqtitle");
                                    qType = jsonObject.optString("qtype");
                                    qSubType = jsonObject.optInt("qsubtype");
                                    rsType = jsonObject.optInt("RS_Type");

                                    OmniFilterQuestionData objOmniFilterQuestionData = new OmniFilterQuestionData();
                                    objOmniFilterQuestionData.setQCount(qCount);
                                    objOmniFilterQuestionData.setZarcaQID(zarcaQID);
                                    objOmniFilterQuestionData.setQNo(qNo);
                                    objOmniFilterQuestionData.setSubQNo(subQNo);
                                    objOmniFilterQuestionData.setValueID(valueID);
                                    objOmniFilterQuestionData.setQTitle(qTitle);
                                    objOmniFilterQuestionData.setFullQTitle(fullqTitle);
                                    objOmniFilterQuestionData.setQType(qType);
                                    objOmniFilterQuestionData.setQSubType(qSubType);
                                    objOmniFilterQuestionData.setRsType(rsType);
                                    // Every loaded question starts unchecked. onItemSelected marks
                                    // the chosen one, and those flags are what edit mode reads
                                    // back.
                                    objOmniFilterQuestionData.setIsChecked(false);

                                    listQuestionStr.add(qTitle);
                                    listQuestionsObjData.add(objOmniFilterQuestionData);
                                }

                                // Rebinds the question spinner at position 0 over the new list and
                                // attaches the selection listener.
                                setupQuestionSpinner(0);

                            } else if (jsonResponseStatus.equalsIgnoreCase("Invalid AccessToken")) {
                                // Status strings are compared ignoring case, and each non-Success
                                // status shows its own snackbar.
                                showSnackbarErrorMsg(getResources().getString(R.string.invalid_access_token));
                            } else if (jsonResponseStatus.equalsIgnoreCase("Error")) {
                                showSnackbarErrorMsg("Error response from server");
                            } else {
                                showSnackbarErrorMsg("Unmatched response, Please try again.");
                            }

                        } else {
                            showSnackbarErrorMsg(getResources().getString(R.string.something_went_wrong));
                        }

                        // Runs on every path through the try, including after a non-Success
                        // status.
                        dismissDialog();
                    } catch (Exception e) {
                        e.printStackTrace();
                        dismissDialog();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    try {
                        // Called when the request itself could not complete; the dialog is
                        // dismissed before the connection-lost snackbar is shown.
                        dismissDialog();
                        showSnackbarErrorMsg(getResources().getString(R.string.server_conn_lost));
                        Log.e("Error onFailure : ", t.toString());
                        t.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            Snackbar.make(rlRootLayout,
                    getResources().getString(R.string.no_internet), Snackbar.LENGTH_INDEFINITE)
                    .setAction("RETRY", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getOmniFilterQuestionsData(surveyObject);
                        }
                    })
                    .setActionTextColor(getResources().getColor(R.color.colorSnackbarButtonText))
                    .show();
        }

    }

    private JsonObject createJsonObjectForFilterConditions() {
        // Conditions are requested per question: only its ID and the access token are sent.
        JsonObject paramObject = new JsonObject();
        long zarcaQID = selectedQuestionObj.getZarcaQID();
        paramObject.addProperty("zarca_q_id", zarcaQID);
        paramObject.addProperty("AccessToken", prefs.getString("AccessToken", "NotFound"));

        return paramObject;
    }

    private void getOmniFilterConditionsData(final boolean isShowDialog) {
        // isShowDialog decides whether this call shows the dialog and, on every path that showed
        // it, dismisses it; RETRY passes the same flag on.
        boolean isConnected = InternetConnection.checkConnection(FilterOmniReportActivity.this);
        if (isConnected) {
            if (isShowDialog) {
                showDialog();
            }

            Call<ResponseBody> call = RetroClient.getApiService(FilterOmniReportActivity.this)
                    .getOmniFilterConditionsData(createJsonObjectForFilterConditions());

            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        int statusCode = response.code();
                        if (response.isSuccessful()) {
                            listConditionsObjData.clear();
                            listConditionsStr.clear();

                            String jsonResponse = response.body().string();
                            JSONObject jsonRootObject = new JSONObject(jsonResponse);
                            String jsonResponseStatus = jsonRootObject.getString("Status");
                            if (jsonResponseStatus.equalsIgnoreCase("Success")) {
                                // Each condition keeps three strings: value, which
                                // getIsEnableAnswerControl tests and the apply body sends as
                                // cond_opr; value_text, shown in the spinner; and cond, the code
                                // getControlForCondition uses and the apply body sends as cond.
                                JSONArray jsonArray = jsonRootObject.getJSONArray("Conditions");
                                String conditionText, value, condition;
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    value = jsonObject.optString("value");
                                    conditionText = jsonObject.optString("value_text");
                                    condition = jsonObject.optString("cond");

                                    OmniFilterConditionData objOmniFilterConditionData = new OmniFilterConditionData();
                                    objOmniFilterConditionData.setValue(value);
                                    objOmniFilterConditionData.setValueText(conditionText);
                                    objOmniFilterConditionData.setCondition(condition);
                                    objOmniFilterConditionData.setIsChecked(false);

                                    listConditionsStr.add(conditionText);
                                    listConditionsObjData.add(objOmniFilterConditionData);
                                }

                                // Resets the condition spinner to its first entry and attaches the
                                // listener.
                                setupConditionSpinner(0);

                            } else if (jsonResponseStatus.equalsIgnoreCase("Invalid AccessToken")) {
                                showSnackbarErrorMsg(getResources().getString(R.string.invalid_access_token));
                            } else if (jsonResponseStatus.equalsIgnoreCase("Error")) {
                                showSnackbarErrorMsg("Error response from server");
                            } else {
                                showSnackbarErrorMsg("Unmatched response, Please try again.");
                            }

                        } else {
                            showSnackbarErrorMsg(getResources().getString(R.string.something_went_wrong));
                        }

                        if (isShowDialog) {
                            dismissDialog();
                        }
                    } catch (Exception e) {
                        if (isShowDialog) {
                            dismissDialog();
                        }
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    try {
                        if (isShowDialog) {
                            dismissDialog();
                        }
                        showSnackbarErrorMsg(getResources().getString(R.string.server_conn_lost));
                        Log.e("Error onFailure : ", t.toString());
                        t.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            Snackbar.make(rlRootLayout,
                    getResources().getString(R.string.no_internet), Snackbar.LENGTH_INDEFINITE)
                    .setAction("RETRY", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getOmniFilterConditionsData(isShowDialog);
                        }
                    })
                    .setActionTextColor(getResources().getColor(R.color.colorSnackbarButtonText))
                    .show();
        }
    }

    private JsonObject createJsonObjectForFilterAnswers() {
        // Answer options depend on both the question and the survey, so both IDs are sent with the
        // account fields.
        JsonObject paramObject = new JsonObject();
        long zarcaQID = selectedQuestionObj.getZarcaQID();
        paramObject.addProperty("zarca_q_id", zarcaQID);
        paramObject.addProperty("ZarcaID", surveyObject.getZarcaId());
        paramObject.addProperty("MainCorpNo", prefs.getString("MainCorpNo", "NotFound"));
        paramObject.addProperty("AccessToken", prefs.getString("AccessToken", "NotFound"));

        return paramObject;
    }

    private void getOmniFilterAnswersData(final boolean isShowDialog) {
        // Fetches answer options for the selected question, rebuilds the answer lists and controls
        // from them, and chooses the control to show for the selected condition.
        boolean isConnected = InternetConnection.checkConnection(FilterOmniReportActivity.this);
        if (isConnected) {
            if (isShowDialog) {
                showDialog();
            }

            Call<ResponseBody> call = RetroClient.getApiService(FilterOmniReportActivity.this)
                    .getOmniFilterAnswersData(createJsonObjectForFilterAnswers());

            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        int statusCode = response.code();
                        if (response.isSuccessful()) {
                            listAnswersObjData.clear();
                            listAnswersStr.clear();

                            // Cleared as soon as the HTTP call succeeds and before the status is
                            // checked, so a failed status still leaves empty answer controls and
                            // selectedControl set to "".
                            clearAllControlsOnAnswerResponse();

                            String jsonResponse = response.body().string();
                            JSONObject jsonRootObject = new JSONObject(jsonResponse);
                            String jsonResponseStatus = jsonRootObject.getString("Status");
                            if (jsonResponseStatus.equalsIgnoreCase("Success")) {
                                JSONArray jsonArray = jsonRootObject.getJSONArray("AnsOptions");

                                JSONObject jsonObject;

                                boolean isNoneAbove;
                                boolean isHide;
                                int rsType;
                                int qSubType;
                                int zarcaQID;
                                String weight;
                                String text;
                                int msID;
                                int parentMsID;
                                int valueID;
                                String valueText;
                                String qType = selectedQuestionObj.getQType();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    jsonObject = jsonArray.getJSONObject(i);
                                    isNoneAbove = jsonObject.optBoolean("IsNoneAbove");
                                    isHide = jsonObject.optBoolean("isHide");
                                    rsType = jsonObject.optInt("rs_type");
                                    qSubType = jsonObject.optInt("qsubtype");
                                    zarcaQID = jsonObject.optInt("zarca_q_id");
                                    weight = jsonObject.optString("weight");
                                    text = jsonObject.optString("txt");
                                    msID = jsonObject.optInt("ms_id");
                                    parentMsID = jsonObject.optInt("parentmsid");

                                    // The response may spell the keys Value_id/Value_text or
                                    // value_id/value_text. The capitalised form is tried first,
                                    // and a missing key gives 0 or "". getInt and getString throw
                                    // if a value cannot be read as that type, which drops into the
                                    // catch below.
                                    valueID = jsonObject.has("Value_id") ? jsonObject.getInt("Value_id") : jsonObject.has("value_id") ? jsonObject.getInt("value_id") : 0;
                                    valueText = jsonObject.has("Value_text") ? jsonObject.getString("Value_text") : jsonObject.has("value_text") ? jsonObject.getString("value_text") : "";

                                    OmniFilterAnswerData objOmniFilterAnswerData = new OmniFilterAnswerData();
                                    objOmniFilterAnswerData.setIsNoneAbove(isNoneAbove);
                                    objOmniFilterAnswerData.setIsHide(isHide);
                                    objOmniFilterAnswerData.setRsType(rsType);
                                    objOmniFilterAnswerData.setqSubType(qSubType);
                                    objOmniFilterAnswerData.setZarcaQID(zarcaQID);
                                    objOmniFilterAnswerData.setValueID(valueID);
                                    objOmniFilterAnswerData.setWeight(weight);
                                    objOmniFilterAnswerData.setText(text);
                                    objOmniFilterAnswerData.setMsID(msID);
                                    objOmniFilterAnswerData.setParentMsID(parentMsID);
                                    objOmniFilterAnswerData.setIsChecked(false);

                                    // For Ranking type question
                                    // RK-Ranking question type
                                    if(qType.equalsIgnoreCase("RK")){
                                        // The server label is replaced by the rank text and the
                                        // 1-based response position, so the third option becomes
                                        // the rank text followed by " 3". setExistingFilterData
                                        // recreates the same labels.
                                        String rank = getString(R.string.rank_text);
                                        valueText = rank + " " + (i+1);
                                    }

                                    objOmniFilterAnswerData.setValueText(valueText);
                                    listAnswersStr.add(valueText);
                                    listAnswersObjData.add(objOmniFilterAnswerData);
                                }

                                // The control is chosen only after the answer list is built. Both
                                // answer spinners are then rebound at position 0, and the
                                // multi-select touch listener is set again.
                                displayAnswerViewLogic();
                                setupFirstSpinner(0);
                                setupSecondSpinner(0);
                                setupMultiSelectAnswerSpinner();

                            } else if (jsonResponseStatus.equalsIgnoreCase("Invalid AccessToken")) {
                                showSnackbarErrorMsg(getResources().getString(R.string.invalid_access_token));
                            } else if (jsonResponseStatus.equalsIgnoreCase("Error")) {
                                showSnackbarErrorMsg("Error response from server");
                            } else {
                                showSnackbarErrorMsg("Unmatched response, Please try again.");
                            }

                        } else {
                            showSnackbarErrorMsg(getResources().getString(R.string.something_went_wrong));
                        }

                        if (isShowDialog) {
                            dismissDialog();
                        }
                    } catch (Exception e) {
                        if (isShowDialog) {
                            dismissDialog();
                        }
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    try {
                        if (isShowDialog) {
                            dismissDialog();
                        }
                        showSnackbarErrorMsg(getResources().getString(R.string.server_conn_lost));
                        Log.e("Error onFailure : ", t.toString());
                        t.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            Snackbar.make(rlRootLayout,
                    getResources().getString(R.string.no_internet), Snackbar.LENGTH_INDEFINITE)
                    .setAction("RETRY", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getOmniFilterAnswersData(isShowDialog);
                        }
                    })
                    .setActionTextColor(getResources().getColor(R.color.colorSnackbarButtonText))
                    .show();
        }
    }

    private JsonObject createJsonObjectForApplyFilter() {
        // Builds the apply body from the current selections and the fields filled by
        // prepareAllVariablesForApplyFilter. The top level carries fixed values for rule_no,
        // page_no, fltr_logic and cond_match_type.
        JsonObject jsonObject = new JsonObject();
        try {
            String FilterID = String.valueOf(appliedFilterID);

            jsonObject.addProperty("ZarcaID",surveyObject.getZarcaId());
            jsonObject.addProperty("MainCorpNo", prefs.getString("MainCorpNo", "NotFound"));
            jsonObject.addProperty("zarca_q_id", selectedQuestionObj.getZarcaQID());
            jsonObject.addProperty("filter_id", FilterID);
            jsonObject.addProperty("rule_no", 1);
            jsonObject.addProperty("page_no", 999);
            jsonObject.addProperty("fltr_logic", "");
            jsonObject.addProperty("cond_match_type", 0);
            jsonObject.addProperty("AccessToken", prefs.getString("AccessToken", "NotFound"));

            // The single condition object is placed in an array, and the array is serialised with
            // toString and sent as a string property. The server therefore receives JSON text
            // inside the JSON body rather than a nested array.
            JsonArray jsonArrayFilterCondData = new JsonArray();
            JsonObject jsonObjectNested = new JsonObject();
            jsonObjectNested.addProperty("qstn_text", selectedQuestionObj.getQTitle());     // Question Object Title
            jsonObjectNested.addProperty("cond_text", selectedConditionObj.getValueText());      // Condition Object Title
            jsonObjectNested.addProperty("cond_No", 1);       // Condition No
            // cond_opr carries the condition's value while cond carries its condition code; both
            // come from selectedConditionObj.
            jsonObjectNested.addProperty("cond_opr", selectedConditionObj.getValue());      // Condition Object Value
            jsonObjectNested.addProperty("ans_text", answerText);
            jsonObjectNested.addProperty("ans_text_RK", answerTextRanking);
            jsonObjectNested.addProperty("qstn_id", selectedQuestionObj.getZarcaQID());      // Question Object ZarcaQID
            jsonObjectNested.addProperty("qstn_type", selectedQuestionObj.getQType());      // Question Object QType
            jsonObjectNested.addProperty("ans_ids", answerID);
            jsonObjectNested.addProperty("ans_from", answerFrom);
            jsonObjectNested.addProperty("ans_to", answerTo);
            jsonObjectNested.addProperty("zarca_q_id", selectedQuestionObj.getZarcaQID());      // Question Object ZarcaQID
            jsonObjectNested.addProperty("cond", selectedConditionObj.getCondition());      // Condition Object Current

            jsonArrayFilterCondData.add(jsonObjectNested);

            jsonObject.addProperty("AllFilterCondData", jsonArrayFilterCondData.toString());

        } catch (Exception e) {
            // An exception leaves the object with whatever properties were added before it, and
            // that partial object is still returned.
            e.printStackTrace();
        }

        return jsonObject;
    }

    private void applyFilter() {
        // Runs first so the body reflects the visible control. RETRY calls this whole method, so
        // it also re-reads the controls.
        prepareAllVariablesForApplyFilter();
        boolean isConnected = InternetConnection.checkConnection(FilterOmniReportActivity.this);
        if (isConnected) {
            showDialog();
            Call<ResponseBody> call = RetroClient.getApiService(FilterOmniReportActivity.this)
                    .applyFilter(createJsonObjectForApplyFilter());

            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        int statusCode = response.code();
                        if (response.isSuccessful()) {
                            String jsonResponse = response.body().string();
                            JSONObject jsonRootObject = new JSONObject(jsonResponse);
                            String jsonResponseStatus = jsonRootObject.getString("Status");

                            if (jsonResponseStatus.equalsIgnoreCase("Success")) {
                                Intent listFilteredDataIntent = new Intent();

                                // The full response text goes into a static field on Application
                                // rather than the intent; only the status string travels in the
                                // intent.
                                Application.jsonResponseOmniFilter = jsonResponse;

                                listFilteredDataIntent.putExtra("FilterJsonResponseStatus", jsonResponseStatus);

                                // Pass All the Details for Filter, so that it will be easy to modify the filter
                                listFilteredDataIntent.putExtra("FilterListQuestions",listQuestionsObjData);
                                listFilteredDataIntent.putExtra("FilterListConditions",listConditionsObjData);
                                listFilteredDataIntent.putExtra("FilterListAnswers",listAnswersObjData);
                                // These keys match the ones read in getBundleModifyFilterData, so
                                // the caller can relaunch this screen in edit mode from this
                                // intent. FilterID is not included and has to come from the
                                // caller. The lists go in as Serializable extras, carrying their
                                // current checked flags.
                                listFilteredDataIntent.putExtra("DisplayControl",selectedControl);
                                listFilteredDataIntent.putExtra("AnswerID",answerID);
                                listFilteredDataIntent.putExtra("AnswerText",answerText);
                                listFilteredDataIntent.putExtra("AnswerTextRanking",answerTextRanking);
                                listFilteredDataIntent.putExtra("AnswerFrom",answerFrom);
                                listFilteredDataIntent.putExtra("AnswerTo",answerTo);



                                // The caller receives RESULT_OK with this intent; dismissDialog
                                // below still runs after finish.
                                setResult(RESULT_OK, listFilteredDataIntent);
                                finish();

                            } else if (jsonResponseStatus.equalsIgnoreCase("Invalid AccessToken")) {
                                showSnackbarErrorMsg(getResources().getString(R.string.invalid_access_token));
                            } else if (jsonResponseStatus.equalsIgnoreCase("Error")) {
                                showSnackbarErrorMsg("Error response from server");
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
                        showSnackbarErrorMsg(getResources().getString(R.string.server_conn_lost));
                        Log.e("Error onFailure : ", t.toString());
                        t.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            Snackbar.make(rlRootLayout,
                    getResources().getString(R.string.no_internet), Snackbar.LENGTH_INDEFINITE)
                    .setAction("RETRY", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            applyFilter();
                        }
                    })
                    .setActionTextColor(getResources().getColor(R.color.colorSnackbarButtonText))
                    .show();
        }
    }

    private JsonObject createJsonObjectForModifyFilter() {
        // Body for fetching an existing filter: its ID plus the survey and account fields.
        JsonObject jsonObject = new JsonObject();
        String FilterID = String.valueOf(appliedFilterID);

        jsonObject.addProperty("filter_id", FilterID);
        jsonObject.addProperty("ZarcaID",surveyObject.getZarcaId());
        jsonObject.addProperty("MainCorpNo", prefs.getString("MainCorpNo", "NotFound"));
        jsonObject.addProperty("AccessToken", prefs.getString("AccessToken", "NotFound"));

        return jsonObject;
    }

    public void getDataToModifyFilter() {
        // Posts that body to the modify endpoint with the same connectivity, dialog, status and
        // retry handling as the other requests.
        boolean isConnected = InternetConnection.checkConnection(FilterOmniReportActivity.this);
        if (isConnected) {
            showDialog();
            Call<ResponseBody> call = RetroClient.getApiService(FilterOmniReportActivity.this)
                    .modifyFilter(createJsonObjectForModifyFilter());

            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        int statusCode = response.code();
                        if (response.isSuccessful()) {
                            String jsonResponse = response.body().string();
                            JSONObject jsonRootObject = new JSONObject(jsonResponse);
                            String jsonResponseStatus = jsonRootObject.getString("Status");

                            if (jsonResponseStatus.equalsIgnoreCase("Success")) {

                                String conditionText;
                                String value;
                                String condition;


                                ArrayList<SurveyObject> listSurveyObjects = new ArrayList<>();
                                JSONArray jsonArray = jsonRootObject.getJSONArray("CategorySurveys");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                                    value = jsonObject.optString("value");
                                    conditionText = jsonObject.optString("value_text");
                                    condition = jsonObject.optString("cond");

                                    listSurveyObjects.add(surveyObject);


                                }


                            } else if (jsonResponseStatus.equalsIgnoreCase("Invalid AccessToken")) {
                                showSnackbarErrorMsg(getResources().getString(R.string.invalid_access_token));
                            } else if (jsonResponseStatus.equalsIgnoreCase("Error")) {
                                showSnackbarErrorMsg("Error response from server");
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
                        showSnackbarErrorMsg(getResources().getString(R.string.server_conn_lost));
                        Log.e("Error onFailure : ", t.toString());
                        t.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            Snackbar.make(rlRootLayout,
                    getResources().getString(R.string.no_internet), Snackbar.LENGTH_INDEFINITE)
                    .setAction("RETRY", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getDataToModifyFilter();
                        }
                    })
                    .setActionTextColor(getResources().getColor(R.color.colorSnackbarButtonText))
                    .show();
        }


    }

    public void showDialog() {
        // Goes through the shared indicator instance, passing this activity.
        progressIndicator.showProgress(FilterOmniReportActivity.this);
    }

    public void dismissDialog() {
        // The null check makes this a no-op if it is called before init has set the indicator.
        if (progressIndicator != null) {
            progressIndicator.hideProgress();
        }
    }

    public void showSnackbarErrorMsg(String errorMsg) {
        // Long-duration snackbar on the root layout; its text view allows up to four lines of
        // message.
        Snackbar snackbar = Snackbar.make(rlRootLayout, errorMsg, Snackbar.LENGTH_LONG);

        View sbView = snackbar.getView();
        TextView textView = sbView.findViewById(R.id.snackbar_text);
        textView.setMaxLines(4);

        snackbar.show();
    }

    private void uncheckAllQuestions() {
        // Clears the question flags so that only the newly picked question ends up marked checked.
        for (OmniFilterQuestionData objOmniFilterQuestionData : listQuestionsObjData) {
            objOmniFilterQuestionData.setIsChecked(false);
        }
    }

    private void uncheckAllConditions() {
        for (OmniFilterConditionData objOmniFilterConditionData : listConditionsObjData) {
            objOmniFilterConditionData.setIsChecked(false);
        }
    }

    private void uncheckAllCheckboxAnswers() {
        // Used before opening the dialog when no answer is joined, so the dialog starts with
        // nothing ticked.
        for (OmniFilterAnswerData objOmniFilterAnswerData : listAnswersObjData) {
            objOmniFilterAnswerData.setIsChecked(false);
        }
    }

    private void clearCheckBoxAnswerArrays() {
        // Empties the inputs validate checks for the checkbox control, so a checkbox filter then
        // needs a fresh selection.
        selectedAnswerIDList.clear();
        selectedAnswerList.clear();

        // For Displaying Selected(Checked) CheckBox into Spinner list
        commaSeparatedAnswerID = "";
        commaSeparatedAnswerText = "";
    }

    private void checkUncheckAllCheckboxes(boolean value) {
        for (int i = 0; i < listAnswersObjData.size(); i++) {
            listAnswersObjData.get(i).setIsChecked(value);
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long l) {
        // Spinners are told apart by view ID. Positions index the object list bound to each
        // spinner, which stays the same size as the adapter's string list.
        int id = parent.getId();
        switch (id) {
            case R.id.spn_question:
                // A new question resets the question flags and all answer controls and shows only
                // the placeholder, then marks and stores the picked question. Position 0 is still
                // stored as the selected question, but no conditions are fetched for it.
                uncheckAllQuestions();
                clearAllControlsOnAnswerResponse();
                showAnswerLayout();
                showEmptyTextBox();
                listQuestionsObjData.get(position).setIsChecked(true);
                selectedQuestionObj = listQuestionsObjData.get(position);
                if (position != 0) {    // To avoid Select Question
                    getOmniFilterConditionsData(true);
                }
                break;

            case R.id.spn_condition:
                // A new condition clears the checkbox selection at once, but the old answer
                // controls are cleared only when the answer request succeeds.
                uncheckAllConditions();
                clearCheckBoxAnswerArrays();
                listConditionsObjData.get(position).setIsChecked(true);
                selectedConditionObj = listConditionsObjData.get(position);
                if (position != 0) {    // To avoid Set Condition
                    getOmniFilterAnswersData(true);
                }
                break;

            case R.id.spn_fromFirst:
                // Marks the picked option checked and keeps it for
                // prepareAllVariablesForApplyFilter; the flag of a previously picked option is not
                // cleared here.
                listAnswersObjData.get(position).setIsChecked(true);
                selectedAnswerFrom = listAnswersObjData.get(position);
                break;

            case R.id.spn_toSecond:
                // Same handling for the to side, feeding selectedAnswerTo for two-dropdown
                // controls.
                listAnswersObjData.get(position).setIsChecked(true);
                selectedAnswerTo = listAnswersObjData.get(position);
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow is handled like back, returning RESULT_CANCELED.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Cancelling returns an empty intent with RESULT_CANCELED, so the caller gets no filter
        // data.
        Intent filteredDataIntent = new Intent();
        setResult(RESULT_CANCELED, filteredDataIntent);
        finish();
    }


}
