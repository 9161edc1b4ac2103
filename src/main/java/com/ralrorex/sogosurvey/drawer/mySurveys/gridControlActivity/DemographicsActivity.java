/*
 * Creates or edits one demographics question: the user writes the question text, ticks fields from
 * a fixed list of seventeen demographic entries, and sets the mandatory and date-format options.
 * On creation it reads the question, its list position and page-break data from the intent extras,
 * builds the field list, and in edit mode marks the saved fields as checked. Saving builds a
 * QuestionObject, places it in the shared Application.mySurveyQuestionList, then sends either the
 * whole question or, once the survey has responses, only its text to the server through Retrofit.
 * The server's status string decides whether the activity finishes with RESULT_OK, rolls back the
 * list entry and finishes with RESULT_CANCELED, or stays open and shows a snackbar.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.ralrorex.sogosurvey.utils.OnCheckboxCheckedListener;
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
 * Acts as the adapter's checkbox listener, so listDemographicData is changed both from inside the
 * adapter's rows and from the select-all box. The two paths are kept apart by
 * isSwitchCheckedProgramatically.
 */
public class DemographicsActivity extends AppCompatActivity implements OnCheckboxCheckedListener {

    /**
     * Read for the AccessToken and MainCorpNo sent with every request. A missing key falls back to
     * the literal "NotFound", which is then sent as is.
     */
    SharedPreferences prefs;
    private Toolbar toolbar;
    private TextView tvToolbarTitle;
    RecyclerView rvDemographics;
    private RelativeLayout rlRootLayout;
    /**
     * Set to true just before the code itself toggles checkBoxSelectAll, so that the select-all
     * listener skips its bulk check/uncheck. The listener resets it to false after every change.
     */
    boolean isSwitchCheckedProgramatically = false;
    /**
     * position is the index of this question in Application.mySurveyQuestionList and is used for
     * replacing or deleting. qNoTitle is the number of the previous question and drives the
     * "Question N" title. respCount is the survey's response count read once at startup.
     */
    int questionCount = 1, position, qNoTitle, respCount =0;
    SoftKeyboardStateWatcher softKeyboardStateWatcher;
    NestedScrollView scrollView;
    EditText etDemographicsQuestion;
    ImageView ivDelete;
    ToggleButton tbQuesMandatory;
    CheckBox checkBoxSelectAll;
    View viewSettingLayout;
    /**
     * Holds the text of the selected date-format spinner item. The saved date-of-birth subtype
     * depends on whether this text equals "MM/DD/YYYY", ignoring case; the default covers the case
     * where the spinner listener has not fired yet.
     */
    String strSpnSelectedItem = "MM/DD/YYYY";
    /**
     * Filled only by initDemographicsData, always in the same order. The checkbox callbacks rely
     * on the email entry sitting directly before the re-enter email entry.
     */
    ArrayList<com.ralrorex.sogosurvey.objects.OptionObject> listDemographicData = new ArrayList<>();
    DemographicsFieldAdapter adapterDemographics;
    LinearLayout rlBottomStripLayout;
    ImageView ivSetting;
    TextView tvSave;
    Spinner spnDateType;
    DialogLoadingIndicator progressIndicator;

    /**
     * Null in create mode and non-null in edit mode. Saving, deleting and rolling back all branch
     * on this.
     */
    QuestionObject objQuesDemographics;
    PageBreakObject pageBreakObject;
    /**
     * The number given to a new question before the server assigns one, and also the prefix of
     * each new option ID.
     */
    String questionId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order of the calls below matters. initComponents binds the views every later step
        // uses. The adapter must exist before initDemographicsData, which calls
        // notifyDataSetChanged on it. setExistingDemographicsData must run after the list is
        // filled, because it can only check entries that are already there.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_demographics);
        Application.appBackgroundFrom = "DemographicsFragment";

        // With no extras, position and qNoTitle stay 0 and objQuesDemographics stays null, so the
        // screen opens in create mode.
        Bundle bundle = getIntent().getExtras();
        if (bundle!=null){
            position = bundle.getInt("position");
            qNoTitle = bundle.getInt("QNoTitle");
            objQuesDemographics = (QuestionObject) bundle.getSerializable("ControlDemographic");
            pageBreakObject = (PageBreakObject) bundle.getSerializable("PageBreakObject");
        }

        initComponents();
        componentsEvents();
        getQuestionCount();
        setupDemographicAdapter();
        setupDateTypeSpinner();

        if (objQuesDemographics!=null){
            // In edit mode every field starts unchecked, and then only the fields stored on the
            // existing question are checked.
            initDemographicsData(false);
            setExistingDemographicsData();
        }else {
            initDemographicsData(true); // true is to set all demographics fields checked, false to uncheck all
        }

    }

    private void initComponents() {
        // progressIndicator comes from getInstance, and showDialog and dismissDialog go through
        // this one reference.
        prefs = this.getSharedPreferences("SPConfiguration", Context.MODE_PRIVATE);
        progressIndicator = DialogLoadingIndicator.getInstance();

        //Initializations
        toolbar = findViewById(R.id.toolbar);
        // The custom TextView inside the toolbar shows the title. setActionBarTitle clears the
        // framework title so that only this view shows text.
        tvToolbarTitle = toolbar.findViewById(R.id.tv_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // Falls back to the app name when the survey name is null or empty.
        if (Application.mySurveyObject.getSurveyName() != null && !Utils.isEmpty(Application.mySurveyObject.getSurveyName())) {
            setActionBarTitle(Application.mySurveyObject.getSurveyName() + "");
        }else {
            setActionBarTitle(getString(R.string.app_name));
        }

        // parseInt throws NumberFormatException if the count string is null or not numeric, and
        // onCreate would fail with it.
        respCount = Integer.parseInt(Application.mySurveyObject.getSurveyResponseCount());

        rlRootLayout = findViewById(R.id.rl_rootCreateDemographicsLayout);
        // Watches the root layout so that the settings panel can be hidden when the soft keyboard
        // opens.
        softKeyboardStateWatcher = new SoftKeyboardStateWatcher(findViewById(R.id.rl_rootCreateDemographicsLayout));
        scrollView = findViewById(R.id.scrollView);
        scrollView.setSmoothScrollingEnabled(true);
        etDemographicsQuestion = findViewById(R.id.et_createDemographicsQuestionText);
        // Sets the IME flags for multi-line input and sentence capitalisation without changing the
        // view's input class. The same call is repeated after the text is filled in edit mode.
        etDemographicsQuestion.setRawInputType(InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        ivDelete = findViewById(R.id.iv_stripDeleteDemographics);
        ivSetting = findViewById(R.id.iv_stripSettingDemographics);
        tvSave = findViewById(R.id.tv_stripSaveDemographics);
        rlBottomStripLayout = findViewById(R.id.rl_bottomStripLayout);
        viewSettingLayout = findViewById(R.id.view_settingLayout);
        tbQuesMandatory = viewSettingLayout.findViewById(R.id.tb_mandatoryDemographics);
        spnDateType = viewSettingLayout.findViewById(R.id.spn_dateTypeDemographics);
        checkBoxSelectAll = findViewById(R.id.checkBox_showAll);
        rvDemographics = findViewById(R.id.rv_demographicFields);

        Utils.setCharLimit(etDemographicsQuestion, ConstantValues.QUES_CHAR_LIMIT);

        // Once responses exist, delete, settings and select-all are hidden or disabled, and
        // setupDemographicAdapter makes the rows non-editable. Only the question text stays
        // changeable.
        if (respCount > 0){
            ivDelete.setVisibility(View.GONE);
            ivSetting.setVisibility(View.GONE);
            checkBoxSelectAll.setEnabled(false);
        }else {
            ivDelete.setVisibility(View.VISIBLE);
            ivSetting.setVisibility(View.VISIBLE);
            checkBoxSelectAll.setEnabled(true);
        }
    }

    private void componentsEvents() {

        // Focus the question text after a short delay
        Handler handler1 = new Handler();
        // The 200 ms delay lets the layout settle before the text box takes focus. The cursor is
        // then moved to the end of any existing text.
        handler1.postDelayed(new Runnable() {
            public void run() {
                Utils.setFocusableView(etDemographicsQuestion, DemographicsActivity.this);
                etDemographicsQuestion.setSelection(etDemographicsQuestion.getText().length());
            }
        }, 200);


        // Only the item text is stored here. It is mapped to a subtype constant later, in
        // saveQuestionData.
        spnDateType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                strSpnSelectedItem = adapterView.getItemAtPosition(i).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // A change made by the user checks or unchecks every field and redraws the list. A change
        // made by the code, flagged beforehand, only clears the flag.
        checkBoxSelectAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton b, boolean isChecked) {
                if (!isSwitchCheckedProgramatically) {
                    checkUncheckAllCheckboxes(isChecked);
                    adapterDemographics.notifyDataSetChanged();
                }
                isSwitchCheckedProgramatically = false;
            }
        });

        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the count from the shared survey object instead of respCount, because a
                // server reply such as ResponseReceived updates that object after startup.
                if (Integer.parseInt(Application.mySurveyObject.getSurveyResponseCount()) > 0) {
                    showSnackbarErrorMsg(getResources().getString(R.string.resp_received_cannot_delete_ques));
                } else {
                    discardmsg();
                }
            }
        });

        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saving is only tried when connected. Otherwise an indefinite snackbar shows the
                // no-internet message.
                if (InternetConnection.checkConnection(DemographicsActivity.this)) {
                    saveQuestionData();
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
            public void onClick(View view) {
                // Hides the keyboard first, then toggles the settings panel after 200 ms. Toggling
                // at once would let the keyboard-opened callback below hide the panel again.
                View view1 = getCurrentFocus();
                if (view1 != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view1.getWindowToken(), 0);
                }

                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        if (viewSettingLayout.getVisibility() == View.VISIBLE) {
                            viewSettingLayout.setVisibility(View.GONE);
                            ivSetting.setImageResource(R.mipmap.ic_questionsettings_unselected);
                        } else {
                            viewSettingLayout.setVisibility(View.VISIBLE);
                            ivSetting.setImageResource(R.mipmap.ic_setting_selected);
                        }
                    }
                }, 200);
            }
        });

        //SoftKeyboard State Listener
        softKeyboardStateWatcher.addSoftKeyboardStateListener(new SoftKeyboardStateWatcher.SoftKeyboardStateListener() {
            @Override
            public void onSoftKeyboardOpened(int keyboardHeightInPx) {
                // An opening keyboard always closes the settings panel, so the panel and the
                // keyboard are never shown together.
                if(viewSettingLayout.getVisibility() == View.VISIBLE){
                    viewSettingLayout.setVisibility(View.GONE);
                    ivSetting.setImageResource(R.mipmap.ic_questionsettings_unselected);
                }
            }
            @Override
            public void onSoftKeyboardClosed() {

            }
        });
    }

    private void setupDateTypeSpinner() {
        // Item 0 is selected by default. In edit mode setExistingDemographicsData runs later and
        // may change the selection to 1.
        ArrayAdapter<CharSequence> adapterDateType = ArrayAdapter.createFromResource(this, R.array.date_spinner, R.layout.spinner_item);
        spnDateType.setAdapter(adapterDateType);
        spnDateType.setSelection(0);
    }

    private void setupDemographicAdapter() {
        // Rows are editable only while the survey has no responses, the same rule initComponents
        // applies to the strip icons.
        boolean editable = false;
        if (respCount <= 0){
            editable = true;
        }
        // The adapter gets a reference to listDemographicData itself, so changes made here to the
        // entries show up after notifyDataSetChanged.
        adapterDemographics = new DemographicsFieldAdapter(this, listDemographicData, editable);
        rvDemographics.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        rvDemographics.setAdapter(adapterDemographics);
        adapterDemographics.setCheckboxCheckedListener(this);
    }

    // Sets the checked state of every demographics field
    private void checkUncheckAllCheckboxes(boolean isChecked) {
        // Only sets the model flags; the caller must call notifyDataSetChanged to redraw the rows.
        for (int i = 0; i<listDemographicData.size(); i++){
            listDemographicData.get(i).setDemographicsFieldChecked(isChecked);
        }
    }

    // true is to set all demographics fields checked, false to uncheck all demographics fields
    private void initDemographicsData(boolean isChecked) {
        // Demographics Title Obj
        com.ralrorex.sogosurvey.objects.OptionObject objTitle = new com.ralrorex.sogosurvey.objects.OptionObject();
        // Each entry gets an ID, a localised title, a type code and a subtype constant. The same
        // builder pattern is repeated for all seventeen fields, each taking the checked state
        // passed in.
        objTitle.setDemographicsID("1");
        objTitle.setDemographicsTitle(getString(R.string.demographics_title));
        objTitle.setDemographicsQuesType("T");
        objTitle.setDemographicsQuesSubType(ConstantValues.KEY_DEMOGRAPHIC_SUBTYPE_ZERO);
        objTitle.setDemographicsFieldChecked(isChecked);
        // Demographics First Name Obj
        com.ralrorex.sogosurvey.objects.OptionObject objFirstName = new com.ralrorex.sogosurvey.objects.OptionObject();
        objFirstName.setDemographicsID("2");
        objFirstName.setDemographicsTitle(getString(R.string.demographics_first_name));
        objFirstName.setDemographicsQuesType("T");
        objFirstName.setDemographicsQuesSubType(ConstantValues.KEY_DEMOGRAPHIC_SUBTYPE_ZERO);
        objFirstName.setDemographicsFieldChecked(isChecked);
        // Demographics Middle Name Obj
        com.ralrorex.sogosurvey.objects.OptionObject objMiddleName = new com.ralrorex.sogosurvey.objects.OptionObject();
        objMiddleName.setDemographicsID("3");
        objMiddleName.setDemographicsTitle(getString(R.string.demographics_middle_name));
        objMiddleName.setDemographicsQuesType("T");
        objMiddleName.setDemographicsQuesSubType(ConstantValues.KEY_DEMOGRAPHIC_SUBTYPE_ZERO);
        objMiddleName.setDemographicsFieldChecked(isChecked);
        // Demographics Last Name Obj
        com.ralrorex.sogosurvey.objects.OptionObject objLastName = new com.ralrorex.sogosurvey.objects.OptionObject();
        objLastName.setDemographicsID("4");
        objLastName.setDemographicsTitle(getString(R.string.demographics_last_name));
        objLastName.setDemographicsQuesType("T");
        objLastName.setDemographicsQuesSubType(ConstantValues.KEY_DEMOGRAPHIC_SUBTYPE_ZERO);
        objLastName.setDemographicsFieldChecked(isChecked);
        // Demographics Gender Obj
        com.ralrorex.sogosurvey.objects.OptionObject objGender = new com.ralrorex.sogosurvey.objects.OptionObject();
        objGender.setDemographicsID("5");
        objGender.setDemographicsTitle(getString(R.string.demographics_gender));
        objGender.setDemographicsQuesType("RW");
        objGender.setDemographicsQuesSubType(ConstantValues.KEY_DEMOGRAPHIC_SUBTYPE_ZERO);
        objGender.setDemographicsFieldChecked(isChecked);
        // Demographics Date of Birth Obj
        com.ralrorex.sogosurvey.objects.OptionObject objDOB = new com.ralrorex.sogosurvey.objects.OptionObject();
        // The date-of-birth entry uses ID "7", which setExistingDemographicsData and
        // saveQuestionData both look for. Its subtype here is only a starting value; on save it is
        // replaced from the spinner choice.
        objDOB.setDemographicsID("7");
        objDOB.setDemographicsTitle(getString(R.string.demographics_dob));
        objDOB.setDemographicsQuesType("T");
        objDOB.setDemographicsQuesSubType(ConstantValues.KEY_DEMOGRAPHIC_SUBTYPE_ONE);
        objDOB.setDemographicsFieldChecked(isChecked);
        // Demographics Address Line 1 Obj
        com.ralrorex.sogosurvey.objects.OptionObject objAdd1 = new com.ralrorex.sogosurvey.objects.OptionObject();
        objAdd1.setDemographicsID("81");
        objAdd1.setDemographicsTitle(getString(R.string.demographics_address1));
        objAdd1.setDemographicsQuesType("T");
        objAdd1.setDemographicsQuesSubType(ConstantValues.KEY_DEMOGRAPHIC_SUBTYPE_ZERO);
        objAdd1.setDemographicsFieldChecked(isChecked);
        // Demographics Address Line 2 Obj
        com.ralrorex.sogosurvey.objects.OptionObject objAdd2 = new com.ralrorex.sogosurvey.objects.OptionObject();
        objAdd2.setDemographicsID("82");
        objAdd2.setDemographicsTitle(getString(R.string.demographics_address2));
        objAdd2.setDemographicsQuesType("T");
        objAdd2.setDemographicsQuesSubType(ConstantValues.KEY_DEMOGRAPHIC_SUBTYPE_ZERO);
        objAdd2.setDemographicsFieldChecked(isChecked);
        // Demographics City Obj
        com.ralrorex.sogosurvey.objects.OptionObject objCity = new com.ralrorex.sogosurvey.objects.OptionObject();
        objCity.setDemographicsID("83");
        objCity.setDemographicsTitle(getString(R.string.demographics_city));
        objCity.setDemographicsQuesType("T");
        objCity.setDemographicsQuesSubType(ConstantValues.KEY_DEMOGRAPHIC_SUBTYPE_ZERO);
        objCity.setDemographicsFieldChecked(isChecked);
        // Demographics State Obj
        com.ralrorex.sogosurvey.objects.OptionObject objState = new com.ralrorex.sogosurvey.objects.OptionObject();
        objState.setDemographicsID("84");
        objState.setDemographicsTitle(getString(R.string.demographics_state));
        objState.setDemographicsQuesType("T");
        objState.setDemographicsQuesSubType(ConstantValues.KEY_DEMOGRAPHIC_SUBTYPE_ZERO);
        objState.setDemographicsFieldChecked(isChecked);
        // Demographics Zip Code Obj
        com.ralrorex.sogosurvey.objects.OptionObject objZIP = new com.ralrorex.sogosurvey.objects.OptionObject();
        objZIP.setDemographicsID("85");
        objZIP.setDemographicsTitle(getString(R.string.demographics_zip));
        objZIP.setDemographicsQuesType("T");
        objZIP.setDemographicsQuesSubType(ConstantValues.KEY_DEMOGRAPHIC_SUBTYPE_ZIP);
        objZIP.setDemographicsFieldChecked(isChecked);
        // Demographics Country Obj
        com.ralrorex.sogosurvey.objects.OptionObject objCountry = new com.ralrorex.sogosurvey.objects.OptionObject();
        objCountry.setDemographicsID("86");
        objCountry.setDemographicsTitle(getString(R.string.demographics_country));
        objCountry.setDemographicsQuesType("RW");
        objCountry.setDemographicsQuesSubType(ConstantValues.KEY_DEMOGRAPHIC_SUBTYPE_ZERO);
        objCountry.setDemographicsFieldChecked(isChecked);
        // Demographics Telephone Obj
        com.ralrorex.sogosurvey.objects.OptionObject objTelephone = new com.ralrorex.sogosurvey.objects.OptionObject();
        objTelephone.setDemographicsID("101");
        objTelephone.setDemographicsTitle(getString(R.string.demographics_telephone));
        objTelephone.setDemographicsQuesType("T");
        objTelephone.setDemographicsQuesSubType(ConstantValues.KEY_DEMOGRAPHIC_SUBTYPE_TELEPHONE);
        objTelephone.setDemographicsFieldChecked(isChecked);
        // Demographics Extension Obj
        com.ralrorex.sogosurvey.objects.OptionObject objExtension = new com.ralrorex.sogosurvey.objects.OptionObject();
        objExtension.setDemographicsID("221");
        objExtension.setDemographicsTitle(getString(R.string.demographics_extension));
        objExtension.setDemographicsQuesType("T");
        objExtension.setDemographicsQuesSubType(ConstantValues.KEY_DEMOGRAPHIC_SUBTYPE_ZERO);
        objExtension.setDemographicsFieldChecked(isChecked);
        // Demographics Fax Obj
        com.ralrorex.sogosurvey.objects.OptionObject objFax = new com.ralrorex.sogosurvey.objects.OptionObject();
        objFax.setDemographicsID("232");
        objFax.setDemographicsTitle(getString(R.string.demographics_fax));
        objFax.setDemographicsQuesType("T");
        objFax.setDemographicsQuesSubType(ConstantValues.KEY_DEMOGRAPHIC_SUBTYPE_FAX);
        objFax.setDemographicsFieldChecked(isChecked);
        // Demographics Email ID Obj
        com.ralrorex.sogosurvey.objects.OptionObject objEmailId = new com.ralrorex.sogosurvey.objects.OptionObject();
        objEmailId.setDemographicsID("11");
        objEmailId.setDemographicsTitle(getString(R.string.demographics_email_id));
        objEmailId.setDemographicsQuesType("T");
        objEmailId.setDemographicsQuesSubType(ConstantValues.KEY_DEMOGRAPHIC_SUBTYPE_EMAIL);
        objEmailId.setDemographicsFieldChecked(isChecked);
        // Demographics Re-Enter Email ID Obj
        com.ralrorex.sogosurvey.objects.OptionObject objReEnterEmailId = new com.ralrorex.sogosurvey.objects.OptionObject();
        // Shares the email subtype with the entry before it. Its ID is a constant, which
        // createJsonObjectAddOrEdit uses to leave it out of the field array it sends.
        objReEnterEmailId.setDemographicsID(ConstantValues.KEY_DEMOGRAPHIC_RE_ENTER_EMAIL_ID);
        objReEnterEmailId.setDemographicsTitle(getString(R.string.demographics_reenter_email_id));
        objReEnterEmailId.setDemographicsQuesType("T");
        objReEnterEmailId.setDemographicsQuesSubType(ConstantValues.KEY_DEMOGRAPHIC_SUBTYPE_EMAIL);
        objReEnterEmailId.setDemographicsFieldChecked(isChecked);

        // Entries are appended, never replaced, so this method must run once per activity instance
        // or the list would hold duplicates. The email and re-enter email entries must stay next
        // to each other in this order for the ±1 index links in the checkbox callbacks.
        listDemographicData.add(objTitle);
        listDemographicData.add(objFirstName);
        listDemographicData.add(objMiddleName);
        listDemographicData.add(objLastName);
        listDemographicData.add(objGender);
        listDemographicData.add(objDOB);
        listDemographicData.add(objAdd1);
        listDemographicData.add(objAdd2);
        listDemographicData.add(objCity);
        listDemographicData.add(objState);
        listDemographicData.add(objZIP);
        listDemographicData.add(objCountry);
        listDemographicData.add(objTelephone);
        listDemographicData.add(objExtension);
        listDemographicData.add(objFax);
        listDemographicData.add(objEmailId);
        listDemographicData.add(objReEnterEmailId);

        adapterDemographics.notifyDataSetChanged();
    }

    //-----------------------------------------WEB SERVICE (DELETE QUESTION)------------------------------------>

    private JsonObject jsonObjectToDeleteQues(String zarcaQID) {
        // The request body carries only the question's server ID and the stored access token. The
        // try/catch returns whatever was added before a failure.
        JsonObject data = new JsonObject();
        try {
            data.addProperty("Zarca_Q_ID", zarcaQID);
            data.addProperty("AccessToken", prefs.getString("AccessToken", "NotFound"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    public void deleteQuestion(QuestionObject questionObject){
        // Shows the progress dialog before the asynchronous call. Every branch of both callbacks
        // dismisses it again.
        if (InternetConnection.checkConnection(DemographicsActivity.this)) {
            showDialog();
            Call<ResponseBody> call = RetroClient.getApiService(DemographicsActivity.this).deleteQuestion(jsonObjectToDeleteQues(questionObject.getZarcaQId()));
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        response.code();
                        if (response.isSuccessful()) {
                            String resp = response.body().string();
                            JSONObject jsonResponse = new JSONObject(resp);
                            String status = jsonResponse.getString("Status");
                            // On success the question is removed from the local list only after
                            // the server confirms, and then the activity finishes.
                            if (status.equalsIgnoreCase("Success")) {
                                deleteQuesAndRearrangeSequence();
                            } else {
                                // For a status such as "ResponseReceived_5", splitting on "_"
                                // gives index 1 as "5". That value is stored as the survey's
                                // response count before the screen closes with RESULT_CANCELED.
                                if (status.contains("ResponseReceived")) {
                                    String[] splitStatus = status.split("_");
                                    String participantsCount = splitStatus[1];
                                    Application.mySurveyObject.setSurveyResponseCount(participantsCount);
                                    showSnackbarErrorMsg(getResources().getString(R.string.Cannot_EditSurvey));
                                    redirectWithResultCanceled();
                                } else if (status.equalsIgnoreCase("Invalid AccessToken")) {
                                    showSnackbarErrorMsg(getResources().getString(R.string.invalid_access_token));
                                } else if (status.equalsIgnoreCase("Failed")) {
                                    showSnackbarErrorMsg("Failed: Unable to delete, Please try again.");
                                } else if (status.equalsIgnoreCase("Error"))
                                    showSnackbarErrorMsg("Error: Unable to delete, Please try again.");
                                else
                                    showSnackbarErrorMsg("Unmatched response, Please try again.");
                            }
                        } else {
                            showSnackbarErrorMsg(getResources().getString(R.string.something_went_wrong));
                        }
                        // Runs after whichever branch above was taken. The catch block dismisses
                        // the dialog too, for the case where parsing the body or reading Status
                        // throws.
                        dismissDialog();
                    } catch (Exception e) {
                        e.printStackTrace();
                        dismissDialog();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    try {
                        // Network failures keep the activity open with a generic error, so the
                        // user can try deleting again.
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

    public void rearrangeQuestionSequence(){
        // Renumber QuesNo and QuesTitle of all questions in the list
        int i, UniqueQNo = 1, descTitleIndex = 1, questionTitleIndex = 1;
        for (i = 0; i < Application.mySurveyQuestionList.size(); i++) {
            if (Application.mySurveyQuestionList.get(i).getQuesType().equalsIgnoreCase("CM")) {
                String strDesc = getString(R.string.grid_create_descriptive_text);
                String newDesc = strDesc + " " + descTitleIndex;
                Application.mySurveyQuestionList.get(i).setQuesTitle(newDesc);
                Application.mySurveyQuestionList.get(i).setQuesNo(UniqueQNo + "");
                descTitleIndex++;
            } else {
                String strQues = "Question ";
                String newQuestion = strQues + questionTitleIndex;
                Application.mySurveyQuestionList.get(i).setQuesTitle(newQuestion);
                Application.mySurveyQuestionList.get(i).setQuesNo(UniqueQNo + "");
                questionTitleIndex++;
            }
            UniqueQNo++;
        }
    }

    public void deleteQuesAndRearrangeSequence(){
        // position comes from the intent extras and must still point at this question in the
        // shared list. Removing the item first makes the renumbering close the gap.
        Application.mySurveyQuestionList.remove(position);
        rearrangeQuestionSequence();
        redirectWithResultOk();
    }

    private void getQuestionCount() {
        // The new question is numbered one past the previous one. For qNoTitle 4 the title becomes
        // "Question 5" and questionId becomes "5".
        questionCount = qNoTitle+1;
        tvToolbarTitle.setText("Question " + questionCount);
        questionId = String.valueOf(questionCount);
    }

    //===> Assign Values to Views in Edit Mode
    private void setExistingDemographicsData() {
        // In edit mode the stored title replaces the "Question N" text that getQuestionCount set.
        // Literal backslash-n sequences in the saved text are turned into real line breaks for
        // display.
        tvToolbarTitle.setText(objQuesDemographics.getQuesTitle());
        etDemographicsQuestion.setText(objQuesDemographics.getQuesText().replace("\\n", System.getProperty("line.separator")));
        etDemographicsQuestion.setRawInputType(InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        tbQuesMandatory.setChecked(objQuesDemographics.getQuestIsMandatory());
        // If the stored flag is true, this fires the select-all listener while the flag is false,
        // so every field is checked and redrawn. If it is false, the unchecked box does not
        // change, the listener does not fire, and only the loop below checks fields.
        checkBoxSelectAll.setChecked(objQuesDemographics.getIsDemographicsShowAllChecked());

        ArrayList<com.ralrorex.sogosurvey.objects.OptionObject> optionObjects = objQuesDemographics.getQuestAnswerOptions();
        String demographicsID = "";
        String demographicsQuesSubType = "";
        // Each saved option's ID is matched, ignoring case, against the seventeen fixed entries.
        // Saved IDs not in the list are skipped, and list entries with no match stay unchecked.
        for (int j =0; j<optionObjects.size(); j++) {
            demographicsID = optionObjects.get(j).getDemographicsID();
            demographicsQuesSubType = optionObjects.get(j).getDemographicsQuesSubType();
            if (demographicsID.equalsIgnoreCase("7")){ // 7 is for Date of Birth
                // A date-of-birth subtype equal to DATE_DEFAULT selects spinner item 0. Any other
                // value selects item 1.
                if (demographicsQuesSubType.equalsIgnoreCase(ConstantValues.DATE_DEFAULT)){
                    spnDateType.setSelection(0);
                }else{
                    spnDateType.setSelection(1);
                }
            }
            for (int i = 0; i < listDemographicData.size(); i++) {
                if (demographicsID.equalsIgnoreCase(listDemographicData.get(i).getDemographicsID())) {
                    listDemographicData.get(i).setDemographicsFieldChecked(true);
                }
            }
        }
        // Builds a fresh adapter over the same list, so the checked states set above are shown. It
        // also replaces the adapterDemographics reference used by later notify calls.
        setupDemographicAdapter();
    }

    private void saveQuestionData() {
        Utils.hideKeyboard(rlRootLayout, DemographicsActivity.this);
        // The save button stays disabled while a request is pending. Every failure and validation
        // path below turns it back on, and the success paths finish the activity instead.
        tvSave.setEnabled(false);

        String quesText = etDemographicsQuestion.getText().toString().trim();
        ArrayList<OptionObject> answerOptions = new ArrayList<>();
        String demographicsID = "", demographicsTitle = "", demographicsQuesType = "", demographicsQuesSubType = "";
        boolean demographicsFieldChecked = false, addQuestionInList = false;
        int isDemographicsReEnterEmail = 0;

        // Text that is empty after trimming is rejected before any option is built.
        if (quesText.length() > 0) {
            for (int i = 0; i < listDemographicData.size(); i++) {
                demographicsID = listDemographicData.get(i).getDemographicsID();
                demographicsTitle = listDemographicData.get(i).getDemographicsTitle();
                demographicsQuesType = listDemographicData.get(i).getDemographicsQuesType();
                demographicsQuesSubType = listDemographicData.get(i).getDemographicsQuesSubType();
                demographicsFieldChecked = listDemographicData.get(i).getIsDemographicsFieldChecked();

                if (demographicsFieldChecked) {
                    OptionObject option = new OptionObject();
                    if (objQuesDemographics != null) {
                        // The option ID is the question number with the list index appended. For
                        // question "5" and index 12 this gives "512".
                        option.setOptionId(objQuesDemographics.getQuesNo().concat("" + i));
                        option.setQuesNo(objQuesDemographics.getQuesNo());
                    } else {
                        option.setOptionId(questionId.concat("" + i));
                        option.setQuesNo(String.valueOf(questionId));
                    }

                    if (demographicsID == "7") { // 7 is for Date of Birth
                        // Only the exact spinner text "MM/DD/YYYY", ignoring case, maps to
                        // DATE_DEFAULT. Every other choice maps to DATE_DD_MM.
                        if (strSpnSelectedItem.equalsIgnoreCase("MM/DD/YYYY")) {
                            demographicsQuesSubType = ConstantValues.DATE_DEFAULT;
                        } else {
                            demographicsQuesSubType = ConstantValues.DATE_DD_MM;
                        }
                    }
                    option.setZarcaId(Application.mySurveyObject.getZarcaId());
                    option.setDemographicsID(demographicsID);
                    option.setDemographicsTitle(demographicsTitle);
                    option.setDemographicsQuesType(demographicsQuesType);
                    option.setDemographicsQuesSubType(demographicsQuesSubType);
                    option.setDemographicsFieldChecked(demographicsFieldChecked);

                    answerOptions.add(option);
                    // Becomes true as soon as one field is checked. With no fields checked,
                    // nothing is saved and an error snackbar is shown instead.
                    addQuestionInList = true;

                    if (demographicsID == ConstantValues.KEY_DEMOGRAPHIC_RE_ENTER_EMAIL_ID) {
                        // Sent to the server as ReEnterEmailMsg. The re-enter email entry itself
                        // is left out of the field array.
                        isDemographicsReEnterEmail = 1;
                    }
                }
            }

            if (addQuestionInList) {
                QuestionObject quesObj = new QuestionObject();
                quesObj.setQuesNo(questionId);
                // A new question starts with the placeholder server ID. The server's real ID is
                // written into this object after a successful add.
                quesObj.setZarcaQId(ConstantValues.KEY_ZARCA_QID_FOR_NEW_QUES);
                quesObj.setZarcaId(Application.mySurveyObject.getZarcaId());
                quesObj.setQuesTitle("Question " + questionCount);
                quesObj.setQuesText(quesText);
                quesObj.setQuesType("ControlDemographic");
                quesObj.setQuesSubType(ConstantValues.KEY_QUES_SUBTYPE_ZEO);
                quesObj.setDemographicsReEnterEmail(isDemographicsReEnterEmail);
                quesObj.setQuestAnswerOptions(answerOptions);
                quesObj.setQuestIsMandatory(tbQuesMandatory.isChecked());
                quesObj.setIsDemographicsShowAllChecked(checkBoxSelectAll.isChecked());

                if (pageBreakObject != null) {
                    quesObj.setPageNo(pageBreakObject.getCurrentPageNo());
                }

                //reset values in edit mode
                if (objQuesDemographics != null) {
                    quesObj.setQuesNo(objQuesDemographics.getQuesNo());
                    quesObj.setQuesTitle(objQuesDemographics.getQuesTitle());
                    quesObj.setZarcaQId(objQuesDemographics.getZarcaQId());
                }

                // The object is placed in the shared list before the server replies. If the
                // question was added in between, it goes one past the page-break position, so
                // quesAddPosition 3 inserts at index 4. In edit mode it replaces the entry at
                // position; otherwise it is appended.
                if (Application.mySurveyObject.getIsMultipleQuestions() && pageBreakObject != null
                        && pageBreakObject.getIsQuesAddedBetween()) {
                    int position = pageBreakObject.getQuesAddPosition();
                    position = position + 1;
                    Application.mySurveyQuestionList.add(position, quesObj);
                } else if (objQuesDemographics != null) {
                    Application.mySurveyQuestionList.set(position, quesObj);
                } else {
                    Application.mySurveyQuestionList.add(quesObj);
                }

                // With responses present only the question text is sent; otherwise the full
                // question, including its fields and position data, is sent.
                if (Integer.parseInt(Application.mySurveyObject.getSurveyResponseCount())>0){
                    updateEditedTextInLiveSurvey(quesObj);
                }else {
                    addOrEditQuestionDemographics(quesObj);
                }
            } else {
                tvSave.setEnabled(true);
                showSnackbarErrorMsg(getResources().getString(R.string.enter_answer_options));
            }
        } else {
            tvSave.setEnabled(true);
            // Scrolls to the top and focuses the empty question box with the keyboard open, so the
            // user sees what is missing.
            scrollView.fullScroll(View.FOCUS_UP);
            etDemographicsQuestion.requestFocus();
            Utils.showKeyboard(etDemographicsQuestion, DemographicsActivity.this);
            showSnackbarErrorMsg(getResources().getString(R.string.enter_question_validation));
        }
    }

    //-----------------------------------------WEB SERVICE (EDIT TEXT IN LIVE SURVEY)------------------------------------>
    private JsonObject createJsonObjectEditText(QuestionObject questionObject) {
        // Only the server ID and the text are sent. Line breaks become "</br>", so "Your\nname"
        // goes out as "Your</br>name".
        JsonObject rootObject = new JsonObject();
        JsonArray dataArray = new JsonArray();
        try {
            JsonObject data = new JsonObject();
            data.addProperty("Zarca_Q_ID", questionObject.getZarcaQId());
            data.addProperty("QTitle", questionObject.getQuesText().replace("\n", "</br>"));
            data.addProperty("isDemo", true);

            dataArray.add(data);
            rootObject.add("Data", dataArray);
            rootObject.addProperty("AccessToken", prefs.getString("AccessToken", "NotFound"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootObject;
    }

    //-----------------------------------------WEB SERVICE (ADD OR EDIT QUESTION)------------------------------------>
    private JsonObject createJsonObjectAddOrEdit(QuestionObject questionObject) {
        JsonObject rootObject = new JsonObject();
        JsonArray dataArray = new JsonArray();
        try {
            JsonObject data = new JsonObject();
            JsonArray subQuesArray = new JsonArray();

            OptionObject option;
            JsonObject details;
            // Each selected field becomes a small object holding its ID, title, type and subtype.
            // The re-enter email entry is skipped, because its presence is carried by
            // ReEnterEmailMsg.
            for (int i = 0; i < questionObject.getQuestAnswerOptions().size(); i++) {
                option = questionObject.getQuestAnswerOptions().get(i);
                details = new JsonObject();
                details.addProperty("demoID", option.getDemographicsID());
                details.addProperty("demoTitle", option.getDemographicsTitle());
                details.addProperty("Qtype", option.getDemographicsQuesType());
                details.addProperty("QSubtype", option.getDemographicsQuesSubType());
                if (option.getDemographicsID() != ConstantValues.KEY_DEMOGRAPHIC_RE_ENTER_EMAIL_ID)
                    subQuesArray.add(details);
            }
            data.addProperty("MainCorpNo", prefs.getString("MainCorpNo", "NotFound"));
            data.addProperty("ZarcaID", questionObject.getZarcaId());
            data.addProperty("Zarca_Q_ID", questionObject.getZarcaQId());
            data.addProperty("QTitle", questionObject.getQuesText().replace("\n", "</br>"));
            data.addProperty("isDemo", true);
            data.addProperty("isMandatory", questionObject.getQuestIsMandatory());
            data.addProperty("ReEnterEmailMsg", questionObject.getDemographicsReEnterEmail());
            data.add("DemoSubQTitle", subQuesArray);

            // Position and page fields are added only when page-break data came with the intent.
            if (pageBreakObject != null) {
                data.addProperty("QuePos", pageBreakObject.getQuePos());
                data.addProperty("QuePosNo", pageBreakObject.getPreviousQuesNo() + "");
                data.addProperty("Page_No", pageBreakObject.getCurrentPageNo());
                data.addProperty("UniqueCNo", pageBreakObject.getUniqueCNo());
                data.addProperty("isAddQAbove", pageBreakObject.getIsAddQAbove());
                data.addProperty("isAddQBelow", pageBreakObject.getIsAddQBelow());
                data.addProperty("IsMultiQOnPage", pageBreakObject.getIsMultipleQuestion());
                data.addProperty("UniqueQNo", pageBreakObject.getUniqueQNo());
            }
            dataArray.add(data);
            rootObject.add("Data", dataArray);
            rootObject.addProperty("AccessToken", prefs.getString("AccessToken", "NotFound"));

        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootObject;
    }

    private void addOrEditQuestionDemographics(final QuestionObject questionObject) {
        if (InternetConnection.checkConnection(this)) {
            showDialog();
            Call<ResponseBody> callCreate = RetroClient.getApiService(this).addEditQuestion(createJsonObjectAddOrEdit(questionObject));
            callCreate.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        // Turned back on at the start of every response, whatever the status.
                        tvSave.setEnabled(true);
                        response.code();
                        if (response.isSuccessful()) {
                            String resp = response.body().string();
                            JSONObject jsonResponse = new JSONObject(resp);
                            String status = jsonResponse.getString("Status");

                            if (status.equalsIgnoreCase("Success")) {
                                String questionNo = "" , zarcaQid = "";
                                boolean hasPhishingWord = jsonResponse.optBoolean("HasPhishingWords");
                                String phishingHeader = jsonResponse.optString("PhishingTitle");
                                String phishingMessage = jsonResponse.optString("PhishingMsg");

                                JSONArray dataArray = jsonResponse.getJSONArray("Data");
                                // If Data holds several items, the last one wins. If it is empty,
                                // both values stay empty strings and are still written to the
                                // question.
                                for (int i = 0; i < dataArray.length(); i++) {
                                    JSONObject dataObject = dataArray.getJSONObject(i);
                                    questionNo = dataObject.getString("Qno");
                                    zarcaQid = dataObject.getString("Zarca_Q_ID");
                                }

                                // questionObject is the same instance already placed in the shared
                                // list, so updating it here updates the list entry as well.
                                questionObject.setZarcaQId(zarcaQid);
                                questionObject.setQuesNo(questionNo);

                                Application.mySurveyObject.setIsSurveyHasPhishingWords(hasPhishingWord);
                                Application.mySurveyObject.setPhishingTitle(phishingHeader);
                                Application.mySurveyObject.setPhishingMessage(phishingMessage);

                                // Renumbering rewrites QuesNo and the title of every question by
                                // list position, including the number just taken from the
                                // response.
                                rearrangeQuestionSequence();
                                redirectWithResultOk();
                            } else {
                                if (status.contains("ResponseReceived")) {
                                    String[] splitStatus = status.split("_");
                                    String participantsCount = splitStatus[1];
                                    Application.mySurveyObject.setSurveyResponseCount(participantsCount);
                                    // Rolls back the optimistic change. In edit mode the original
                                    // object goes back to the index where the new one sits; in
                                    // create mode the new object is removed.
                                    if (objQuesDemographics != null) { // if editing the existing question
                                        Application.mySurveyQuestionList.set(Application.mySurveyQuestionList.indexOf(questionObject), objQuesDemographics);
                                    } else {
                                        Application.mySurveyQuestionList.remove(questionObject);
                                    }
                                    showSnackbarErrorMsg(getResources().getString(R.string.response_received_refresh_survey));
                                    redirectWithResultCanceled();
                                } else if (status.contains("LIMIT_EXHAUST")) {
                                    // question limit reached: restore the previous list state
                                    if (objQuesDemographics != null) { // if editing the existing question
                                        Application.mySurveyQuestionList.set(Application.mySurveyQuestionList.indexOf(questionObject), objQuesDemographics);
                                    } else {
                                        Application.mySurveyQuestionList.remove(questionObject);
                                    }
                                    showSnackbarErrorMsg(getResources().getString(R.string.max_question_limit));
                                    redirectWithResultCanceled();
                                } else if (status.contains("SurveyExpired")) {
                                    // Marks the shared survey as expired before closing, so the
                                    // object carries that state after this screen finishes.
                                    Application.mySurveyObject.setExpireSurvey(true);
                                    restoreQuestionList(questionObject);
                                    showSnackbarErrorMsg(getResources().getString(R.string.expired_survey));
                                    redirectWithResultCanceled();
                                } else if (status.equalsIgnoreCase("Invalid AccessToken")) {
                                    restoreQuestionList(questionObject);
                                    showSnackbarErrorMsg(getResources().getString(R.string.invalid_access_token));
                                } else if (status.equalsIgnoreCase("Error")) {
                                    restoreQuestionList(questionObject);
                                    showSnackbarErrorMsg("Question Not Saved.");
                                } else {
                                    restoreQuestionList(questionObject);
                                    showSnackbarErrorMsg("Unmatched response, Please try again.");
                                }
                            }
                        } else {
                            restoreQuestionList(questionObject);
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
                    // On a network failure the object placed in the list before the call is rolled
                    // back, and the screen stays open with the save button enabled.
                    restoreQuestionList(questionObject);
                    dismissDialog();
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
                    }).setActionTextColor(getResources().getColor(R.color.colorSnackbarButtonText)).show();
        }
    }


    private void restoreQuestionList(QuestionObject questionObject) {
        if (objQuesDemographics != null) { // if editing the existing question
            Application.mySurveyQuestionList.set(Application.mySurveyQuestionList.indexOf(questionObject), objQuesDemographics);
        } else {
            Application.mySurveyQuestionList.remove(questionObject);
        }
    }

    private void updateEditedTextInLiveSurvey(final QuestionObject questionObject){
        if (InternetConnection.checkConnection(this)) {
            showDialog();
            // Used only when the survey already has responses, so only the changed text goes to
            // the server.
            Call<ResponseBody> callCreate = RetroClient.getApiService(this).editTextInLiveSurvey(createJsonObjectEditText(questionObject));
            callCreate.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        tvSave.setEnabled(true);
                        response.code();
                        if (response.isSuccessful()) {
                            String resp = response.body().string();
                            JSONObject jsonResponse = new JSONObject(resp);
                            String status = jsonResponse.getString("Status");

                            if (status.equalsIgnoreCase("Success")){
                                boolean hasPhishingWord = jsonResponse.optBoolean("HasPhishingWords");
                                String phishingHeader = jsonResponse.optString("PhishingTitle");
                                String phishingMessage = jsonResponse.optString("PhishingMsg");

                                Application.mySurveyObject.setIsSurveyHasPhishingWords(hasPhishingWord);
                                Application.mySurveyObject.setPhishingTitle(phishingHeader);
                                Application.mySurveyObject.setPhishingMessage(phishingMessage);

                                // On success only the phishing flags are refreshed. No renumbering
                                // is needed, because only text can change in this mode.
                                redirectWithResultOk();
                            }else {
                                if (status.contains("SurveyExpired")) {
                                    Application.mySurveyObject.setExpireSurvey(true);
                                    showSnackbarErrorMsg(getResources().getString(R.string.expired_survey));
                                    redirectWithResultCanceled();
                                } else if (status.equalsIgnoreCase("Invalid AccessToken")) {
                                    showSnackbarErrorMsg(getResources().getString(R.string.invalid_access_token));
                                } else if (status.equalsIgnoreCase("Error"))
                                    showSnackbarErrorMsg("Question Not Saved.");
                                else
                                    showSnackbarErrorMsg("Unmatched response, Please try again.");
                            }
                        }else {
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
            Snackbar.make(rlRootLayout, getResources().getString(R.string.no_internet), Snackbar.LENGTH_INDEFINITE)
                    .setAction("RETRY", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).setActionTextColor(getResources().getColor(R.color.colorSnackbarButtonText)).show();
        }
    }


    public void discardmsg() {
        // Hides the keyboard so that it does not cover the confirmation dialog.
        Utils.hideKeyboardGeneral(DemographicsActivity.this);
        final CustomDialog mDialogMessage = new CustomDialog(this, "Discard Progress?",
                CustomDialog.Type.SPLASH_POP, R.layout.custom_dialog);
        mDialogMessage.createDialog();

        Window window = mDialogMessage.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER_VERTICAL;
        // Assigning flags replaces all window flags with FLAG_DIM_BEHIND. The dimAmount of 1.0 set
        // here is later replaced by the setDimAmount(0.6) call, because that call comes after it.
        wlp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        wlp.dimAmount = 1.0f;
        window.setAttributes(wlp);
        mDialogMessage.setCanceledOnTouchOutside(false);
        mDialogMessage.setCancelable(true);
        mDialogMessage.setTitleText("Delete Question?", Color.rgb(0, 0, 0));
        mDialogMessage.setSubtext("Your question will be deleted.");
        mDialogMessage.getWindow().setDimAmount((float) 0.6);
        mDialogMessage.setOKTextWithoutColor("Delete");
        mDialogMessage.setCancelTextWithoutColor("Cancel");

        // An existing question is deleted through the server. An unsaved new question only closes
        // the screen with RESULT_CANCELED.
        mDialogMessage.findViewById(R.id.OK_tab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (objQuesDemographics != null) {
                    deleteQuestion(objQuesDemographics);
                }else {
                    redirectWithResultCanceled();
                }
                mDialogMessage.dismiss();
            }
        });
        // The OK text view gets the same handler as its tab, so a tap on either one works.
        mDialogMessage.findViewById(R.id.ok_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (objQuesDemographics != null) {
                    deleteQuestion(objQuesDemographics);
                }else {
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


    //-------------------------------------- On Check Box Checked & on UN-Checked ---------------------------------

    // Return count of check boxes whose checked state equals isCheck
    private int checkedUncheckedCheckboxCount(boolean isCheck) {
        // Counting true entries and comparing the result with the list size tells whether every
        // field is checked.
        int count = 0;
        for (OptionObject optionObject : listDemographicData) {
            if (optionObject.getIsDemographicsFieldChecked()==isCheck){
                count++;
            }
        }
        return count;
    }

    // On Check Box Checked
    @Override
    public void onCheckBoxChecked(View buttonView, int childPosition) {
        // Checking the selected checkbox
        listDemographicData.get(childPosition).setDemographicsFieldChecked(true);

        //If Re-Enter email checked then auto check email checkbox
        if (listDemographicData.get(childPosition).getDemographicsID().equalsIgnoreCase(ConstantValues.KEY_DEMOGRAPHIC_RE_ENTER_EMAIL_ID)){
            // Checking the re-enter email field also checks email, which is assumed to sit at the
            // index just before it.
            listDemographicData.get(childPosition-1).setDemographicsFieldChecked(true);
            adapterDemographics.notifyDataSetChanged();
        }

        // When the last unchecked field gets checked, select-all is turned on. The flag stops its
        // listener from running the bulk check again.
        if (!checkBoxSelectAll.isChecked()) {
            int countCheckboxChecked = checkedUncheckedCheckboxCount(true);
            if (listDemographicData.size() == countCheckboxChecked) {
                isSwitchCheckedProgramatically = true;
                checkBoxSelectAll.setChecked(true);
            }
        }
    }

    // On Check Box UN-Checked
    @Override
    public void onCheckBoxUnChecked(View buttonView, int childPosition) {
        // Unchecking the selected checkbox
        listDemographicData.get(childPosition).setDemographicsFieldChecked(false);

        //If email checkbox un checked then un check Re-Enter email checkbox
        if (listDemographicData.get(childPosition).getDemographicsID().equalsIgnoreCase("11")){
            // Unchecking email (ID "11") also unchecks re-enter email, which is assumed to sit at
            // the index just after it.
            listDemographicData.get(childPosition+1).setDemographicsFieldChecked(false);
            adapterDemographics.notifyDataSetChanged();
        }

        // Clearing select-all here must not uncheck the other fields, so the flag makes its
        // listener skip the bulk uncheck.
        if (checkBoxSelectAll.isChecked()) {
            isSwitchCheckedProgramatically = true;
            checkBoxSelectAll.setChecked(false);
        }
    }


    //=====================================================================================================
    //=========------------------------------Progress Dialog-----------------------------------------------

    public void showDialog() {
        // Both callers pair this with dismissDialog in every callback branch; the indicator is the
        // single instance taken in initComponents.
        progressIndicator.showProgress(this);
    }

    public void dismissDialog(){
        // Guards against the indicator not being set, which can only happen if initComponents has
        // not run.
        if (progressIndicator!=null){
            progressIndicator.hideProgress();
        }
    }

    public void setActionBarTitle(String actionbartitle) {
        try {
            // Clears the framework title so that only the custom toolbar TextView shows text.
            getSupportActionBar().setTitle("");
            tvToolbarTitle.setText(actionbartitle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * The empty Intent carries no data, so the caller only sees the result code and must read any
     * change from the shared question list.
     */
    private void redirectWithResultOk() {
        Intent intent = new Intent();
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private void redirectWithResultCanceled() {
        Intent intent = new Intent();
        setResult(Activity.RESULT_CANCELED, intent);
        finish();
    }

    public void showSnackbarErrorMsgWithButton(String msg) {
        // Unlike showSnackbarErrorMsg, this snackbar stays until its OK action is pressed, which
        // dismisses it.
        Snackbar.make(rlRootLayout, msg, Snackbar.LENGTH_INDEFINITE)
                .setAction("OK", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).setActionTextColor(getResources().getColor(R.color.colorSnackbarButtonText)).show();
    }

    public void showSnackbarErrorMsg(String msg) {
        Snackbar snackbar = Snackbar.make(rlRootLayout, msg, Snackbar.LENGTH_LONG);
        View view = snackbar.getView();
        // Raising the line cap to four lets longer server and validation messages show without
        // being cut short.
        TextView txtv = (TextView) view.findViewById(R.id.snackbar_text);
        txtv.setMaxLines(4);
        snackbar.show();
    }

    public void discardMsgFromQuesEditMode() {

        // Confirms leaving without saving. OK finishes with RESULT_CANCELED, so nothing typed here
        // reaches the shared list or the server.
        final CustomDialog mDialogMessage = new CustomDialog(DemographicsActivity.this, "Discard Progress?",
                CustomDialog.Type.SPLASH_POP, R.layout.custom_dialog);
        mDialogMessage.createDialog();

        Window window = mDialogMessage.getWindow();
        android.view.WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER_VERTICAL;
        wlp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        wlp.dimAmount = 1.0f;
        window.setAttributes(wlp);
        mDialogMessage.setCanceledOnTouchOutside(false);
        mDialogMessage.setCancelable(true);
        mDialogMessage.setTitleText("Discard Changes?", Color.rgb(0, 0, 0));
        mDialogMessage.setSubtext("Your unsaved changes will be lost.");
        mDialogMessage.getWindow().setDimAmount((float) 0.6);
        mDialogMessage.setOKTextWithoutColor("OK");
        mDialogMessage.setCancelTextWithoutColor("Cancel");

        mDialogMessage.findViewById(R.id.OK_tab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
        switch (item.getItemId()) {
            // The toolbar up arrow asks for confirmation instead of closing at once.
            case android.R.id.home:
                discardMsgFromQuesEditMode();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back never closes the screen directly; the activity finishes
        // only through the dialog's OK.
        discardMsgFromQuesEditMode();
    }
}
