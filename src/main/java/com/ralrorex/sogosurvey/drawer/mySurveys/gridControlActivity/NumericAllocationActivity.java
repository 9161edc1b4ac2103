/*
 * Lets the user build or edit a numeric-allocation question, sent to the server with type "CS".
 * Its answer options are rows in a draggable list, and it has optional mandatory, display-total
 * and validate-to-total settings. onCreate reads the list position, title number and any existing
 * question and page-break objects from the intent, finds the views, wires every listener, then
 * either rebuilds rows from the existing question or adds one empty row. Rows are tracked in
 * parallel lists of text fields, delete icons and drag handles that every add, delete and drag
 * must keep in step with the layout. Saving builds a QuestionObject, places it in the shared
 * Application.mySurveyQuestionList, and posts it to the add/edit endpoint or, when the survey
 * already has responses, to the live text-edit endpoint. The activity then finishes with RESULT_OK
 * or RESULT_CANCELED.
 */
package com.ralrorex.sogosurvey.drawer.mySurveys.gridControlActivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jmedeisis.draglinearlayout.DragLinearLayout;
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
import com.ralrorex.sogosurvey.utils.NonFocusingScrollView;
import com.ralrorex.sogosurvey.utils.SoftKeyboardStateWatcher;
import com.ralrorex.sogosurvey.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Screen state lives in these fields and in the shared Application survey objects; listeners
 * created in clickEvents and in the row builders read and change them long after onCreate returns.
 */
public class NumericAllocationActivity extends AppCompatActivity {
    SharedPreferences prefs;
    private TextView tvToolbarTitle;
    LinearLayout llAddNumericLayout,llMandatoryLayout;
    ToggleButton tbQuesMandatory,tbDisplayTotalField,tbValidateButton;
    TextView tvSave,tvDisplayTotal;
    EditText etCreateNAQuestionText,etValidateTo,etValidationMsg;
    RelativeLayout r1ValidateField,r1ValidateTo;
    NonFocusingScrollView scrollView;
    ImageView ivSetting,ivDelete;
    private Toolbar toolbar;
    /**
     * Next row label number: it starts at 1, goes up by one per added row and down by one per
     * deleted row. With three rows it is 4, so the next added row is labelled "4".
     * setExistingNAData also uses it as the view id of each existing option field.
     */
    int id = 1;
    /**
     * Set in getQuestionCount to qNoTitle + 1; it gives the toolbar text and the "Question n"
     * title of a newly saved question.
     */
    int questionCount = 1;
    /**
     * Parsed from the survey's response count in init. A value above zero marks a survey that
     * already has responses. Such a survey hides the add-option, delete-question and settings
     * controls and refuses option deletion, so only text can change.
     */
    int respCount =0;
    /**
     * Index of the edited question in Application.mySurveyQuestionList. Save replaces the entry at
     * this index and delete removes it, so it must match the list the caller passed it from.
     */
    int position;
    int qNoTitle;
    String questionId;
    /**
     * Set to true when a row is added. It is cleared when the user touches the question text or an
     * existing option field, and when the keyboard closes. The keyboard-open listener scrolls to
     * the bottom only while it is true.
     */
    boolean flagToSlideLayoutUp = false;
    DragLinearLayout llDynamicNumericButtons;
    /**
     * Option fields in on-screen order. The drag-swap listener swaps entries here, and saving
     * walks this list to build options in the same order unless the survey has responses;
     * checkDuplicateAnsOption scans it pairwise.
     */
    private ArrayList<EditText> listEditText = new ArrayList<>();
    /**
     * Delete icons of the rows. Rows remove theirs by identity on delete; index 0 is read only to
     * hide or reveal the lone row's controls.
     */
    private ArrayList<ImageView> listDelete = new ArrayList<>();
    /**
     * Drag handles, kept like listDelete: removed by identity and read at index 0 when exactly one
     * row is left or a second row is added.
     */
    private ArrayList<ImageView> listHandle = new ArrayList<>();
    /**
     * Filled with each existing option field in setExistingNAData.
     */
    private ArrayList<EditText> listEditTextRespReceivedTemp = new ArrayList<>();
    private RelativeLayout rlRootLayout;
    /**
     * Question received under the "CS" extra. Null means a new question is being created; non-null
     * means edit mode, which changes how rows are built, how option ids are formed, where the
     * object goes in the shared list, how failures roll back and what deleting does.
     */
    QuestionObject objQuesNA;
    DialogLoadingIndicator progressIndicator;
    SoftKeyboardStateWatcher softKeyboardStateWatcher;
    /**
     * Page-break data from the intent. When present it supplies the page number and the
     * insertion-position fields sent with the request, and can make save insert rather than
     * append.
     */
    PageBreakObject pageBreakObject;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order of the next steps matters. init finds the views that clickEvents attaches
        // listeners to. getQuestionCount sets questionId and the toolbar text before
        // setExistingNAData replaces that text with the stored title.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_numeric_allocation);
        // Records a tag for this screen in shared Application state.
        Application.appBackgroundFrom = "NumericAllocationFragment";
        Bundle b=getIntent().getExtras();
        // Without extras, position and qNoTitle stay 0 and objQuesNA stays null, so the screen
        // runs in create mode with "Question 1".
        if(b!=null)
        {
            position=b.getInt("position");
            qNoTitle=b.getInt("QNoTitle");
            objQuesNA = (QuestionObject)b.getSerializable("CS");
            pageBreakObject = (PageBreakObject)b.getSerializable("PageBreakObject");
        }
        init();
        clickEvents();
        getQuestionCount();
        // Edit mode rebuilds every stored option row; create mode adds a single empty row.
        if(objQuesNA != null){
            setExistingNAData();
        }else {
            createDynamicNARow();
        }
    }

    void init(){
        // Holds the MainCorpNo and AccessToken strings that the request builders read, with
        // "NotFound" as their default.
        prefs =getSharedPreferences("SPConfiguration", Context.MODE_PRIVATE);
        progressIndicator = DialogLoadingIndicator.getInstance();
        toolbar=(Toolbar)findViewById(R.id.toolbar);
        tvToolbarTitle = (TextView)toolbar.findViewById(R.id.tv_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // Falls back to the app name when the survey name is null or empty, so the toolbar never
        // shows a blank title.
        if (Application.mySurveyObject.getSurveyName() != null && !Utils.isEmpty(Application.mySurveyObject.getSurveyName())) {
            setActionBarTitle(""+Application.mySurveyObject.getSurveyName());
        }else {
            setActionBarTitle(getString(R.string.app_name));
        }

        // The response count arrives as a string and is parsed once here; other handlers then read
        // respCount, while save re-reads the survey object's count directly.
        respCount = Integer.parseInt(Application.mySurveyObject.getSurveyResponseCount());
        rlRootLayout = findViewById(R.id.rl_rootCreateNumericLayout);
        // Watches the root layout so the listener added in clickEvents learns when the soft
        // keyboard opens or closes.
        softKeyboardStateWatcher = new SoftKeyboardStateWatcher(findViewById(R.id.rl_rootCreateNumericLayout));
        llMandatoryLayout = (LinearLayout)findViewById(R.id.ll_mandatoryLayout);
        llAddNumericLayout = (LinearLayout)findViewById(R.id.ll_AddNumericLayout);
        ivDelete = (ImageView)findViewById(R.id.iv_delete);
        ivSetting = (ImageView)findViewById(R.id.iv_setting);
        tvSave = (TextView)findViewById(R.id.tv_save);
        tbQuesMandatory = (ToggleButton)findViewById(R.id.tb_mandatoryRadiobutton);
        tbDisplayTotalField = (ToggleButton)findViewById(R.id.tb_displayTotalField);
        tbValidateButton = (ToggleButton)findViewById(R.id.tb_validateButton);
        etValidationMsg = (EditText)findViewById(R.id.et_validationMsg);
        etValidateTo = (EditText)findViewById(R.id.et_validateTo);
        etCreateNAQuestionText = (EditText)findViewById(R.id.et_createNAQuestionText);
        r1ValidateField = (RelativeLayout)findViewById(R.id.r1_validate_field);
        r1ValidateTo = (RelativeLayout)findViewById(R.id.r1_validate_to);
        tvDisplayTotal = (TextView)findViewById(R.id.tv_display_total);
        etValidationMsg = (EditText)findViewById(R.id.et_validationMsg);
        scrollView = (NonFocusingScrollView)findViewById(R.id.scrollView);
        scrollView.setSmoothScrollingEnabled(true);
        llDynamicNumericButtons = (DragLinearLayout)findViewById(R.id.ll_dynamicNumericButtons);
        // Linking the scroll view lets the drag layout scroll it while a row is dragged toward an
        // edge.
        llDynamicNumericButtons.setContainerScrollView(scrollView);
        // Default total for validation. The toggles reset it to "100" whenever validation is
        // turned off. Setting it here already fires no watcher, since clickEvents has not run yet.
        etValidateTo.setText("100");
        Utils.setCharLimit(etCreateNAQuestionText, ConstantValues.QUES_CHAR_LIMIT);

        // With responses present, the add-option row, the delete-question icon and the settings
        // icon are removed from the layout, so no options can be added, no question deleted and no
        // settings opened.
        if(respCount > 0){
            llAddNumericLayout.setVisibility(View.GONE);
            ivDelete.setVisibility(View.GONE);
            ivSetting.setVisibility(View.GONE);
        }else {
            llAddNumericLayout.setVisibility(View.VISIBLE);
            ivDelete.setVisibility(View.VISIBLE);
            ivSetting.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Rebuilds the form from objQuesNA: text, mandatory flag, total, both toggles, message and one
     * row per stored option. It runs after clickEvents, so the toggle and total listeners are live
     * and react to the values set here.
     */
    private void setExistingNAData() {
        tvToolbarTitle.setText(objQuesNA.getQuesTitle());
        // Stored text holds literal backslash-n pairs; they become real line separators for
        // editing. The request builders later turn real newlines into "</br>".
        etCreateNAQuestionText.setText(objQuesNA.getQuesText()
                .replace("\\n", System.getProperty("line.separator")));
        etCreateNAQuestionText.setRawInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE);
        tbQuesMandatory.setChecked(objQuesNA.getQuestIsMandatory());
        // A stored range of 0 means no total was set, so the field is shown empty; on save an
        // empty field maps back to 0. Either branch fires the total watcher, which rewrites the
        // validation message.
        if(objQuesNA.getNumRange() == 0){
            etValidateTo.setText("");
        }else {
            etValidateTo.setText(""+objQuesNA.getNumRange());
        }
        // Constraint type 1 corresponds to the display-total toggle being on. If the state
        // changes, the listener also checks the validate toggle and shows the fields, or on
        // unchecking resets the total to "100". The validate toggle is then set from the stored
        // value on the next step.
        if(objQuesNA.getRankingConstraintType() == 1){
            tbDisplayTotalField.setChecked(true);
        }else {
            tbDisplayTotalField.setChecked(false);
        }
        if(objQuesNA.getConstraintNum() == 1){
            tbValidateButton.setChecked(true);
        }else {
            tbValidateButton.setChecked(false);
        }
        // Setting the message last matters: the total watcher and the toggle resets above rewrite
        // etValidationMsg, and setting it earlier would lose the stored message.
        etValidationMsg.setText(objQuesNA.getRankingConstraintMessage());
        // One row per stored option, in stored order. Each row is added to the drag layout and
        // registered in the three parallel lists, so index i of listEditText is row i.
        for(int i=0; i < objQuesNA.getQuestAnswerOptions().size(); i++) {
            // Scrolls toward the end on each pass so the row being added comes into view.
            scrollView.fullScroll(ScrollView.FOCUS_DOWN);
            final View child = getLayoutInflater().inflate(R.layout.item_dynamic_numeric_allocation_row, null);
            final ImageView ivDeleteRadioRowOption = (ImageView) child.findViewById(R.id.iv_deleteNAOption);
            final ImageView ivHandle = (ImageView) child.findViewById(R.id.iv_dragHandleNA);
            RelativeLayout  relGroup = (RelativeLayout)child.findViewById(R.id.rl_dynamicNAGroup);
            llDynamicNumericButtons.addView(child);

            // Only the handle starts a drag, so taps on the text field still edit it.
            llDynamicNumericButtons.setViewDraggable(child, ivHandle);
            // With responses present the row's delete icon is hidden; its click handler also
            // refuses deletion.
            if(respCount > 0){
                ivDeleteRadioRowOption.setVisibility(View.GONE);
            }else {
                ivDeleteRadioRowOption.setVisibility(View.VISIBLE);
            }
            TextView tvOptionLabel = (TextView)child.findViewById(R.id.tv_createNAAddOption);
            // Labels are 1-based, so the first option shows "1".
            tvOptionLabel.setText(""+(i+1));
            final EditText etOption = (EditText) child.findViewById(R.id.et_createNAAddOptionText);
            // Gives each existing option field a distinct view id starting at 1.
            // checkDuplicateAnsOption compares the focused view itself, not these ids, to decide
            // which duplicate to clear.
            etOption.setId(id);
            etOption.setFocusable(true);
            etOption.setText(objQuesNA.getQuestAnswerOptions().get(i).getOptionText().replace("\\n", System.getProperty("line.separator")));
            etOption.setSelection(etOption.getText().length());
            // Each row takes focus in turn, so the last row ends up focused.
            etOption.requestFocus();
            etOption.setImeOptions(EditorInfo.IME_ACTION_DONE);
            etOption.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_VARIATION_URI);
            Utils.setCharLimit(etOption, ConstantValues.ANS_CHAR_LIMIT);
            listDelete.add(ivDeleteRadioRowOption);
            listHandle.add(ivHandle);
            listEditText.add(etOption);
            listEditTextRespReceivedTemp.add(etOption);
            // After n stored options id is n + 1, so the next added row continues the numbering.
            id++;
            // A single option gets no delete icon or drag handle, so the only row can be neither
            // removed nor dragged.
            if (objQuesNA.getQuestAnswerOptions().size() == 1) {
                listDelete.get(0).setVisibility(View.GONE);
                listHandle.get(0).setVisibility(View.GONE);
            }
            // Touching a field cancels any pending scroll-to-bottom and re-runs the duplicate
            // check. Returning false lets the normal touch handling place the cursor.
            etOption.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    flagToSlideLayoutUp = false;
                    checkDuplicateAnsOption();
                    return false;
                }
            });
            // On Done the duplicate check runs and false is returned, so the default Done handling
            // still runs. Any other editor action is reported as consumed.
            etOption.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        checkDuplicateAnsOption();
                        return false;
                    }
                    return true;
                }
            });

            // Puts the hint back once the field is cleared, so an empty row still shows what to
            // type.
            etOption.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (s.length() == 0 || etOption.getText().toString().equalsIgnoreCase("")) {
                        etOption.setHint("Enter answer text here.");
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            // Deleting a row needs no responses on the survey and a confirmation. The dialog's OK
            // tab and OK text both perform the removal, and its cancel tab and cancel text only
            // dismiss.
            ivDeleteRadioRowOption.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (respCount > 0) {
                        showSnackbarErrorMsg(getResources().getString(R.string.resp_received_cannot_delete_option));
                    } else {
                        Utils.hideKeyboardGeneral(NumericAllocationActivity.this);
                        final CustomDialog mDialogMessage = new CustomDialog(NumericAllocationActivity.this, "Discard Progress?",
                                CustomDialog.Type.SPLASH_POP, R.layout.custom_dialog);
                        mDialogMessage.createDialog();
                        Window window = mDialogMessage.getWindow();
                        WindowManager.LayoutParams wlp = window.getAttributes();
                        wlp.gravity = Gravity.CENTER_VERTICAL;
                        // Assigning flags replaces all window flags with FLAG_DIM_BEHIND. The
                        // later setDimAmount(0.6f) call replaces the 1f dim set here.
                        wlp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                        wlp.dimAmount = 1f;
                        window.setAttributes(wlp);
                        mDialogMessage.setCanceledOnTouchOutside(false);
                        mDialogMessage.setCancelable(true);
                        mDialogMessage.setTitleText("Delete Answer?", Color.rgb(0, 0, 0));
                        mDialogMessage.setSubtext("Your answer will be deleted.");
                        mDialogMessage.getWindow().setDimAmount(0.6f);
                        mDialogMessage.setOKTextWithoutColor("Delete");
                        mDialogMessage.setCancelTextWithoutColor("Cancel");
                        // Removal drops the row view and its three list entries by identity. If
                        // one row is left it hides that row's delete icon and handle. It lowers id
                        // and renumbers the remaining rows. Example: deleting row 2 of 3 leaves
                        // labels 1, 2, and id falls from 4 to 3, so the next added row is "3".
                        mDialogMessage.findViewById(R.id.OK_tab).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ((LinearLayout) child.getParent()).removeView(child);
                                listEditText.remove(etOption);
                                listDelete.remove(ivDeleteRadioRowOption);
                                listHandle.remove(ivHandle);
                                if (listDelete.size() == 1) {
                                    listDelete.get(0).setVisibility(View.GONE);
                                    listHandle.get(0).setVisibility(View.GONE);
                                }
                                id--;
                                int idCount = 0;
                                ViewGroup group = llDynamicNumericButtons;
                                // Relabelling walks a fixed hierarchy: the row's child 0, that
                                // view's child 0, then that view's child 0 as the label TextView.
                                // Any change to the row layout's nesting breaks these casts.
                                for (int i = 0, count = group.getChildCount(); i < count; ++i) {
                                    RelativeLayout view = (RelativeLayout) group.getChildAt(i);
                                    RelativeLayout r1Group = (RelativeLayout) view.getChildAt(0);
                                    ViewGroup r1Label = (ViewGroup) r1Group.getChildAt(0);
                                    TextView tvNALabel = (TextView) r1Label.getChildAt(0);
                                    idCount = idCount + 1;
                                    tvNALabel.setText("" + idCount);
                                }
                                mDialogMessage.dismiss();
                            }
                        });
                        mDialogMessage.findViewById(R.id.ok_text).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ((LinearLayout) child.getParent()).removeView(child);
                                listEditText.remove(etOption);
                                listDelete.remove(ivDeleteRadioRowOption);
                                listHandle.remove(ivHandle);
                                if (listDelete.size() == 1) {
                                    listDelete.get(0).setVisibility(View.GONE);
                                    listHandle.get(0).setVisibility(View.GONE);
                                }
                                id--;
                                int idCount = 0;
                                ViewGroup group = llDynamicNumericButtons;
                                for (int i = 0, count = group.getChildCount(); i < count; ++i) {
                                    RelativeLayout view = (RelativeLayout) group.getChildAt(i);
                                    RelativeLayout r1Group = (RelativeLayout) view.getChildAt(0);
                                    ViewGroup r1Label = (ViewGroup) r1Group.getChildAt(0);
                                    TextView tvNALabel = (TextView) r1Label.getChildAt(0);
                                    idCount = idCount + 1;
                                    tvNALabel.setText("" + idCount);
                                }
                                mDialogMessage.dismiss();
                            }
                        });
                        // Both cancel targets only close the dialog; the row and lists stay
                        // untouched.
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
                }
            });
        }
    }

    void  clickEvents(){
        // After a 200 ms delay on the main thread, the question text gets focus with the cursor at
        // its end.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Utils.setFocusableView(etCreateNAQuestionText, NumericAllocationActivity.this);
                etCreateNAQuestionText.setSelection(etCreateNAQuestionText.getText().length());
            }
        }, 200);
        // A click on the question text cancels a scroll that a freshly added row had requested.
        etCreateNAQuestionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                flagToSlideLayoutUp = false;
            }
        });
        // A survey with responses cannot lose a question; otherwise discardmsg asks for
        // confirmation first.
        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(respCount > 0){
                    showSnackbarErrorMsg(getResources().getString(R.string.resp_received_cannot_delete_ques));
                }else {
                    discardmsg();
                }
            }
        });

        // The keyboard is hidden first. Then, after 200 ms, the settings panel is toggled; the
        // selected icon is set when the panel is shown.
        ivSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                View view2 = getCurrentFocus();
                if (view2 != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view2.getWindowToken(), 0);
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

        // Turning display total on shows the validate row, the total, the total label and the
        // message, and also checks the validate toggle. Turning it off hides all of them, unchecks
        // validation and resets the total to "100", which through the total watcher resets the
        // message as well.
        tbDisplayTotalField.setOnCheckedChangeListener(new ToggleButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    r1ValidateField.setVisibility(View.VISIBLE);
                    r1ValidateTo.setVisibility(View.VISIBLE);
                    tvDisplayTotal.setVisibility(View.VISIBLE);
                    etValidationMsg.setVisibility(View.VISIBLE);
                    tbValidateButton.setChecked(true);
                }else {
                    r1ValidateField.setVisibility(View.GONE);
                    r1ValidateTo.setVisibility(View.GONE);
                    tvDisplayTotal.setVisibility(View.GONE);
                    etValidationMsg.setVisibility(View.GONE);
                    tbValidateButton.setChecked(false);
                    etValidateTo.setText("100");
                }
            }
        });

        // Validation on shows the total, its label and the message. Off hides them and resets the
        // total to "100"; the outer validate row stays as the display-total toggle left it.
        tbValidateButton.setOnCheckedChangeListener(new ToggleButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    r1ValidateTo.setVisibility(View.VISIBLE);
                    tvDisplayTotal.setVisibility(View.VISIBLE);
                    etValidationMsg.setVisibility(View.VISIBLE);
                } else {
                    r1ValidateTo.setVisibility(View.GONE);
                    tvDisplayTotal.setVisibility(View.GONE);
                    etValidationMsg.setVisibility(View.GONE);
                    etValidateTo.setText("100");
                }
            }
        });

        // Adding a row is posted to the scroll view, so it runs on the main thread after the
        // current event. The keyboard request after the post runs immediately.
        llAddNumericLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollView.post(new Runnable() {
                    public void run() {
                        // An existing duplicate pair blocks the new row; the check clears one
                        // duplicate and shows a message instead.
                        if (checkDuplicateAnsOption()) {
                            return;
                        }
                        if (llMandatoryLayout.getVisibility() == View.VISIBLE) {
                            llMandatoryLayout.setVisibility(View.GONE);
                            ivSetting.setImageResource(R.mipmap.ic_questionsettings_unselected);
                        }
                        scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                        // Marks that the view should follow to the bottom when the keyboard opens
                        // for the total or message field.
                        flagToSlideLayoutUp = true;
                        Animation a = AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_right_in);
                        a.setStartOffset(0);
                        final View child = getLayoutInflater().inflate(R.layout.item_dynamic_numeric_allocation_row, null);
                        final ImageView ivDeleteRadioRowOption = (ImageView) child.findViewById(R.id.iv_deleteNAOption);
                        final ImageView ivHandle = (ImageView) child.findViewById(R.id.iv_dragHandleNA);
                        TextView tvOptionLabel = (TextView) child.findViewById(R.id.tv_createNAAddOption);
                        // The new row is labelled with the current id, which is one more than the
                        // row count, so after rows 1 to 3 it shows "4".
                        tvOptionLabel.setText(String.valueOf(id));
                        llDynamicNumericButtons.addView(child);
                        child.startAnimation(a);
                        llDynamicNumericButtons.setViewDraggable(child, ivHandle);
                        final EditText etOption = (EditText) child.findViewById(R.id.et_createNAAddOptionText);
                        etOption.setFocusable(true);
                        etOption.setHint(getResources().getString(R.string.enter_ans_text));
                        etOption.requestFocus();
                        etOption.setImeOptions(EditorInfo.IME_ACTION_DONE);
                        etOption.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_VARIATION_URI);
                        Utils.setCharLimit(etOption, ConstantValues.ANS_CHAR_LIMIT);
                        listDelete.add(ivDeleteRadioRowOption);
                        listHandle.add(ivHandle);
                        listEditText.add(etOption);
                        // id advances only after the label is set, keeping the label equal to the
                        // row's 1-based position.
                        id++;
                        // Once there are two or more rows, the first row's delete icon and handle,
                        // hidden while it was alone, become visible again.
                        if (listDelete.size() > 1) {
                            listDelete.get(0).setVisibility(View.VISIBLE);
                        }
                        if(listHandle.size() > 1){
                            listHandle.get(0).setVisibility(View.VISIBLE);
                        }
                        etOption.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                flagToSlideLayoutUp = false;
                                checkDuplicateAnsOption();
                                return false;
                            }
                        });
                        etOption.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                            @Override
                            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                                if (actionId == EditorInfo.IME_ACTION_DONE) {
                                    checkDuplicateAnsOption();
                                    return false;
                                }
                                return true;
                            }
                        });
                        // This delete handler checks no response count; init hides the add-option
                        // row when responses exist, so such rows are added only on surveys without
                        // responses. The dialog and removal steps match the ones in
                        // setExistingNAData.
                        ivDeleteRadioRowOption.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Utils.hideKeyboardGeneral(NumericAllocationActivity.this);
                                final CustomDialog mDialogMessage = new CustomDialog(NumericAllocationActivity.this, "Discard Progress?",
                                        CustomDialog.Type.SPLASH_POP, R.layout.custom_dialog);
                                mDialogMessage.createDialog();
                                Window window = mDialogMessage.getWindow();
                                WindowManager.LayoutParams wlp = window.getAttributes();
                                wlp.gravity = Gravity.CENTER_VERTICAL;
                                wlp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                                wlp.dimAmount = 1f;
                                window.setAttributes(wlp);
                                mDialogMessage.setCanceledOnTouchOutside(false);
                                mDialogMessage.setCancelable(true);
                                mDialogMessage.setTitleText("Delete Answer?", Color.rgb(0, 0, 0));
                                mDialogMessage.setSubtext("Your answer will be deleted.");
                                mDialogMessage.getWindow().setDimAmount(0.6f);
                                mDialogMessage.setOKTextWithoutColor("Delete");
                                mDialogMessage.setCancelTextWithoutColor("Cancel");
                                mDialogMessage.findViewById(R.id.OK_tab).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        ((LinearLayout) child.getParent()).removeView(child);
                                        listEditText.remove(etOption);
                                        listDelete.remove(ivDeleteRadioRowOption);
                                        listHandle.remove(ivHandle);
                                        if (listDelete.size() == 1) {
                                            listDelete.get(0).setVisibility(View.GONE);
                                            listHandle.get(0).setVisibility(View.GONE);
                                        }
                                        id--;
                                        int idCount = 0;
                                        ViewGroup llDynamicNumericButtons = NumericAllocationActivity.this.llDynamicNumericButtons;
                                        for (int i = 0, count = llDynamicNumericButtons.getChildCount(); i < count; ++i) {
                                            RelativeLayout view = (RelativeLayout) llDynamicNumericButtons.getChildAt(i);
                                            RelativeLayout r1Group = (RelativeLayout) view.getChildAt(0);
                                            ViewGroup r1Label = (ViewGroup) r1Group.getChildAt(0);
                                            TextView tvNALabel = (TextView) r1Label.getChildAt(0);
                                            idCount = idCount + 1;
                                            tvNALabel.setText(""+idCount);
                                        }
                                        mDialogMessage.dismiss();
                                    }
                                });
                                mDialogMessage.findViewById(R.id.ok_text).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        ((LinearLayout) child.getParent()).removeView(child);
                                        listEditText.remove(etOption);
                                        listDelete.remove(ivDeleteRadioRowOption);
                                        listHandle.remove(ivHandle);
                                        if (listDelete.size() == 1) {
                                            listDelete.get(0).setVisibility(View.GONE);
                                            listHandle.get(0).setVisibility(View.GONE);
                                        }
                                        id--;
                                        int idCount = 0;
                                        ViewGroup llDynamicNumericButtons = NumericAllocationActivity.this.llDynamicNumericButtons;
                                        for (int i = 0, count = llDynamicNumericButtons.getChildCount(); i < count; ++i) {
                                            RelativeLayout view = (RelativeLayout) llDynamicNumericButtons.getChildAt(i);
                                            RelativeLayout r1Group = (RelativeLayout) view.getChildAt(0);
                                            ViewGroup r1Label = (ViewGroup) r1Group.getChildAt(0);
                                            TextView tvNALabel = (TextView) r1Label.getChildAt(0);
                                            idCount = idCount + 1;
                                            tvNALabel.setText("" + idCount);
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
                        });
                    }
                });
                // Forces the soft keyboard up so the newly focused option field can be typed into
                // straight away.
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
            }
        });

        // With validation on, both the total and the message must be filled. The three error cases
        // are both empty, only the total empty and only the message empty. With validation off,
        // save proceeds whatever the fields hold.
        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String validateTo = etValidateTo.getText().toString();
                String msg = etValidationMsg.getText().toString();
                boolean checked = tbValidateButton.isChecked();
                if(checked && (TextUtils.isEmpty(validateTo) && TextUtils.isEmpty(msg))){
                    showSnackbarErrorMsgWithButton(getResources().getString(R.string.error_msg_for_both));
                }else if(checked && TextUtils.isEmpty(validateTo)){
                    showSnackbarErrorMsgWithButton(getResources().getString(R.string.invalid_number));
                }else if(checked && TextUtils.isEmpty(msg)){
                    showSnackbarErrorMsgWithButton(getResources().getString(R.string.error_msg_for_blank));
                }else {
                    saveNumericAllocationData();
                }
            }
        });
        // After a drag swaps two rows, the keyboard is hidden and the question text loses focus.
        // The two swapped labels are rewritten to their new 1-based positions. listEditText is
        // swapped too, so saving uses the on-screen order unless the survey has responses, where
        // the stored order is kept. Example: row at position 2 dragged to 1
        // gets "2" and the displaced row gets "3". The first branch gives the same labels the
        // general formula would.
        llDynamicNumericButtons.setOnViewSwapListener(new DragLinearLayout.OnViewSwapListener() {
            @Override
            public void onSwap(View firstView, int firstPosition, View secondView, int secondPosition) {
                View view = getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(NumericAllocationActivity.this.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                etCreateNAQuestionText.clearFocus();
                ViewGroup layoutView = (ViewGroup) firstView;
                RelativeLayout viewGroup1 = (RelativeLayout) layoutView.getChildAt(0);
                ViewGroup viewGroup2 = (ViewGroup) viewGroup1.getChildAt(0);
                TextView labelViewFirst = (TextView) viewGroup2.getChildAt(0);

                ViewGroup secondLayoutView = (ViewGroup) secondView;
                RelativeLayout viewGroupSecond1 = (RelativeLayout) secondLayoutView.getChildAt(0);
                ViewGroup viewGroupSecond2 = (ViewGroup) viewGroupSecond1.getChildAt(0);
                TextView labelViewSecond = (TextView) viewGroupSecond2.getChildAt(0);
                if (secondPosition == 0 && firstPosition == 1) {
                    labelViewFirst.setText("1");
                    labelViewSecond.setText("2");
                } else {
                    labelViewFirst.setText("" + (secondPosition + 1));
                    labelViewSecond.setText("" + (firstPosition + 1));
                }
                Collections.swap(listEditText, firstPosition, secondPosition);
            }
        });

        // Touching the question text always closes the settings panel; returning false keeps
        // normal text editing.
        etCreateNAQuestionText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                llMandatoryLayout.setVisibility(View.GONE);
                ivSetting.setImageResource(R.mipmap.ic_questionsettings_unselected);
                return false;
            }
        });

        // When the keyboard opens while the total or message field has focus, the settings panel
        // is shown. After 200 ms the view scrolls to the bottom, but only if a row was just added.
        // Closing the keyboard clears that flag.
        softKeyboardStateWatcher.addSoftKeyboardStateListener(new SoftKeyboardStateWatcher.SoftKeyboardStateListener() {
            @Override
            public void onSoftKeyboardOpened(int keyboardHeightInPx) {
                boolean checkFocusValidateTo = etValidateTo.hasFocus();
                boolean checkFocusValidationMsg = etValidationMsg.hasFocus();
                if (checkFocusValidateTo || checkFocusValidationMsg) {
                    if (llMandatoryLayout.getVisibility() != View.VISIBLE) {
                        llMandatoryLayout.setVisibility(View.VISIBLE);
                    }
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (flagToSlideLayoutUp) {
                                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                            }
                        }
                    }, 200);
                }
            }

            @Override
            public void onSoftKeyboardClosed() {
                flagToSlideLayoutUp = false;
            }
        });

        // Every change to the total rewrites the validation message to name it, replacing whatever
        // message was typed. Typing "50" gives "Invalid total! The total should be equal to 50",
        // and an empty total falls back to the text for 100.
        etValidateTo.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s)) {
                    etValidationMsg.setText("Invalid total! The total should be equal to 100");
                }else {
                    String msg = "Invalid total! The total should be equal to " + s;
                        etValidationMsg.setText(msg);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * Compares every pair of option fields by trimmed text, ignoring case and skipping empty ones,
     * so "Red" and " red " count as duplicates. On the first match it clears one of the pair and
     * shows a message. If the focused view is the later field, the later field is
     * cleared, otherwise the earlier one. Returns true on a match and false when all non-empty
     * options differ.
     */
    private boolean checkDuplicateAnsOption() {
        for (int i = 0; i < listEditText.size(); i++) {
            for (int j = i + 1; j < listEditText.size(); j++) {
                String firstText = listEditText.get(i).getText().toString().trim();
                String secondText = listEditText.get(j).getText().toString().trim();
                if (firstText.length() > 0 && secondText.length() > 0) {
                    if (firstText.equalsIgnoreCase(secondText)) {
                        View view = getCurrentFocus();
                        if (view == listEditText.get(j)) {
                            listEditText.get(j).setText(null);
                            listEditText.get(j).setCursorVisible(true);
                        }else {
                            listEditText.get(i).setText(null);
                            listEditText.get(j).setCursorVisible(true);
                        }
                        showSnackbarErrorMsg(getResources().getString(R.string.duplicate_answer_option));
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Builds the question from the form and hands it to a network call. It stops early on a
     * duplicate option, an empty question text or no non-empty option. The save button is disabled
     * first, and each of those early paths and every network outcome enables it again.
     */
    private void saveNumericAllocationData() {
        if (checkDuplicateAnsOption()) {
            return;
        }
        Utils.hideKeyboard(rlRootLayout, NumericAllocationActivity.this);
        // Disabling save stops a second tap from sending the same question twice while a request
        // is pending.
        tvSave.setEnabled(false);
        String questionText = etCreateNAQuestionText.getText().toString().trim();
        ArrayList<OptionObject> ansOptionList = new ArrayList<>();
        if (questionText.length() > 0) {
            for (int i = 0; i < listEditText.size(); i++) {
                // With responses the stored option order is kept, since answer ids are positional.
                EditText etField = (respCount > 0 && objQuesNA != null) ? listEditTextRespReceivedTemp.get(i) : listEditText.get(i);
                String text = etField.getText().toString().trim();
                // Empty options are skipped. When the survey has responses, the first empty option
                // gets focus and save stops with an error.
                if (text.length() == 0) {
                    if(respCount > 0){
                        etField.requestFocus();
                        tvSave.setEnabled(true);
                        showSnackbarErrorMsg(getResources().getString(R.string.blank_answer_option));
                        return;
                    }
                } else {
                    OptionObject optionObject = new OptionObject();
                    if (objQuesNA != null) {
                        // Option ids join the question number and the row index as strings, so
                        // question "3" at index 2 gives "32". Both the index and the label number
                        // i + 1 count skipped empty rows, so rows "A", "", "B" produce labels 1
                        // and 3.
                        optionObject.setOptionId(objQuesNA.getQuesNo().concat("" + i));
                        optionObject.setQuesNo(objQuesNA.getQuesNo());
                    } else {
                        optionObject.setOptionId(questionId.concat("" + i));
                        optionObject.setQuesNo(String.valueOf(questionId));
                    }
                    optionObject.setLabelNo(i + 1);
                    optionObject.setZarcaId(Application.mySurveyObject.getZarcaId());
                    optionObject.setOptionText(text);
                    ansOptionList.add(optionObject);
                }
            }
            // At least one non-empty option is required; otherwise focus returns to the first
            // option with an error.
            if (ansOptionList.size() > 0) {
                QuestionObject cnaObject = new QuestionObject();
                // questionId and the "Question n" title fit a new question; in edit mode the
                // number, title and question id are replaced from objQuesNA below.
                cnaObject.setQuesNo(questionId);
                cnaObject.setZarcaQId(ConstantValues.KEY_ZARCA_QID_FOR_NEW_QUES);
                cnaObject.setZarcaId(Application.mySurveyObject.getZarcaId());
                cnaObject.setQuesTitle("Question " + questionCount);
                cnaObject.setQuesText((questionText));
                cnaObject.setQuesType("CS");
                cnaObject.setQuesSubType(ConstantValues.KEY_QUES_SUBTYPE_ZEO);
                cnaObject.setQuestAnswerOptions(ansOptionList);
                // An empty total is stored as range 0, the same value setExistingNAData reads back
                // as an empty field.
                if (TextUtils.isEmpty(etValidateTo.getText().toString())) {
                    cnaObject.setNumRange(0);
                } else {
                    cnaObject.setNumRange(Integer.parseInt(etValidateTo.getText().toString()));
                }
                if (TextUtils.isEmpty(etValidationMsg.getText().toString())) {
                    cnaObject.setRankingConstraintMessage("");
                } else {
                    cnaObject.setRankingConstraintMessage(etValidationMsg.getText().toString());
                }
                if (pageBreakObject != null) {
                    cnaObject.setPageNo(pageBreakObject.getCurrentPageNo());
                }
                // Each toggle maps to a stored value: mandatory to a boolean, display total to
                // constraint type 1 or 0, validate to constraint number 1 or 0. setExistingNAData
                // reads the same encoding back.
                if (tbQuesMandatory.isChecked()) {
                    cnaObject.setQuestIsMandatory(true);
                } else {
                    cnaObject.setQuestIsMandatory(false);
                }
                if (tbDisplayTotalField.isChecked()) {
                    cnaObject.setRankingConstraintType(1);
                } else {
                    cnaObject.setRankingConstraintType(0);
                }
                if (tbValidateButton.isChecked()) {
                    cnaObject.setConstraintNum(1);
                } else {
                    cnaObject.setConstraintNum(0);
                }
                if (objQuesNA != null) {
                    cnaObject.setQuesNo(String.valueOf(objQuesNA.getQuesNo()));
                    cnaObject.setQuesTitle(objQuesNA.getQuesTitle());
                    cnaObject.setZarcaQId(objQuesNA.getZarcaQId());
                }

                // On a survey with several questions per page, when the page-break data says the
                // question goes between others, it is inserted right after getQuesAddPosition.
                // Otherwise an edited question replaces its entry at position and a new one is
                // appended. The shared list changes before the server answers, and the failure
                // branches in the callback undo it.
                if(Application.mySurveyObject.getIsMultipleQuestions()
                        && pageBreakObject != null && pageBreakObject.getIsQuesAddedBetween()) {
                    int quesPos = pageBreakObject.getQuesAddPosition() + 1;
                    Application.mySurveyQuestionList.add(quesPos, cnaObject);
                }else {
                    if (objQuesNA != null) {
                        Application.mySurveyQuestionList.set(position, cnaObject);
                    } else {
                        Application.mySurveyQuestionList.add(cnaObject);
                    }
                }

                // The response count is read again from the survey object. With responses only the
                // texts are sent through the live-edit call; without them the whole question goes
                // through add/edit.
                if(Integer.parseInt(Application.mySurveyObject.getSurveyResponseCount()) > 0){
                    updateEditedTextInLiveSurvey(cnaObject);
                }else {
                    addOrEditQuestionNumericAllocation(cnaObject);
                }
            } else {
                // No non-empty option was entered: save is enabled again, the view scrolls up and
                // the first option field gets focus and the keyboard.
                tvSave.setEnabled(true);
                scrollView.fullScroll(ScrollView.FOCUS_UP);
                listEditText.get(0).requestFocus();
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                showSnackbarErrorMsg(getResources().getString(R.string.enter_answer_options));
            }
        }else {
            // The question text is required. Without it save is enabled again and the question
            // field gets focus and the keyboard.
            tvSave.setEnabled(true);
            scrollView.fullScroll(ScrollView.FOCUS_UP);
            etCreateNAQuestionText.requestFocus();
            Utils.showKeyboard(etCreateNAQuestionText,NumericAllocationActivity.this);
            showSnackbarErrorMsg(getResources().getString(R.string.enter_question_validation));
        }
    }

    /**
     * Request body for add/edit: an object with a "Data" array holding one question object plus
     * "AccessToken". Real newlines in the question and option text become "</br>". Missing
     * preference values are sent as "NotFound".
     */
    private JsonObject createJsonObjectAddOrEdit(QuestionObject quesObj){
        JsonObject objectMain  = new JsonObject();
        JsonArray jsonArrayMain = new JsonArray();
        try {
            JsonObject jsonObject = new JsonObject();
            JsonArray optionArray = new JsonArray();
                for (int j = 0; j < quesObj.getQuestAnswerOptions().size(); j++) {
                    optionArray.add((quesObj.getQuestAnswerOptions().get(j).getOptionText()).replace("\n","</br>"));
                }
            int ConstraintType = quesObj.getRankingConstraintType();
            int ConstraintNum = quesObj.getConstraintNum();
            int NumRange = quesObj.getNumRange();
            jsonObject.addProperty("MainCorpNo", prefs.getString("MainCorpNo", "NotFound"));
            jsonObject.addProperty("ZarcaID", quesObj.getZarcaId());
            jsonObject.addProperty("Qtype", quesObj.getQuesType());
            jsonObject.addProperty("QSubtype", quesObj.getQuesSubType());
            jsonObject.addProperty("Qno", quesObj.getQuesNo());
            jsonObject.addProperty("QTitle", (quesObj.getQuesText().replace("\n","</br>")));
            jsonObject.addProperty("ErrorMsg", quesObj.getRankingConstraintMessage());
            jsonObject.addProperty("ConstraintType", ConstraintType);
            jsonObject.addProperty("ConstraintNum", ConstraintNum);
            jsonObject.addProperty("NumRange", NumRange);
            jsonObject.add("AnsOptions", optionArray);
            jsonObject.addProperty("isMandatory", (quesObj.getQuestIsMandatory()));
            jsonObject.addProperty("Zarca_Q_ID", quesObj.getZarcaQId());
            jsonArrayMain.add(jsonObject);
            // jsonObject is already in jsonArrayMain, but the array holds a reference, so these
            // page-break properties still reach the request body.
            if(pageBreakObject != null) {
                jsonObject.addProperty("QuePos", pageBreakObject.getQuePos());
                jsonObject.addProperty("QuePosNo", String.valueOf(pageBreakObject.getPreviousQuesNo()));
                jsonObject.addProperty("Page_No", pageBreakObject.getCurrentPageNo());
                jsonObject.addProperty("UniqueCNo", pageBreakObject.getUniqueCNo());
                jsonObject.addProperty("isAddQAbove", pageBreakObject.getIsAddQAbove());
                jsonObject.addProperty("isAddQBelow", pageBreakObject.getIsAddQBelow());
                jsonObject.addProperty("IsMultiQOnPage", pageBreakObject.getIsMultipleQuestion());
                jsonObject.addProperty("UniqueQNo", pageBreakObject.getUniqueQNo());
            }
            objectMain.add("Data", jsonArrayMain);
            objectMain.addProperty("AccessToken", prefs.getString("AccessToken", "NotFound"));
        }catch (Exception e){
            e.printStackTrace();
        }

        return objectMain;
    }

    private void addOrEditQuestionNumericAllocation(final QuestionObject quesObj){
        // Without a connection no request is made. Save is enabled again and an indefinite bar
        // appears. Its RETRY action has an empty handler, so saving has to be started again with
        // the save button.
        if (InternetConnection.checkConnection(this)) {
            showDialog();
            // The call runs asynchronously, and Retrofit delivers onResponse and onFailure on the
            // Android main thread, so the callbacks may touch views.
            Call<ResponseBody> call = RetroClient.getApiService(this).addEditQuestion(createJsonObjectAddOrEdit(quesObj));
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        // Save is enabled again as soon as any reply arrives, whatever its status.
                        tvSave.setEnabled(true);
                        int statusCode = response.code();
                        if (response.isSuccessful()) {
                            String webResponse = response.body().string();
                            JSONObject responseObject=new JSONObject(webResponse);
                            String responseStatus=responseObject.getString("Status");
                            // On success the phishing flag, title and message go to the survey
                            // object. The Qno and Zarca_Q_ID of the last Data entry are written
                            // into quesObj, which is the object now in the shared list. All
                            // questions are then renumbered and the screen finishes with
                            // RESULT_OK.
                            if (responseStatus.equalsIgnoreCase("Success")) {
                                boolean HasPhishingWords = responseObject.optBoolean("HasPhishingWords");
                                String PhishingTitle = responseObject.optString("PhishingTitle");
                                String PhishingMsg = responseObject.optString("PhishingMsg");
                                JSONArray resultArray = responseObject.getJSONArray("Data");
                                String questionNo = "";
                                String zarcaQId = "";
                                for(int i=0;i<resultArray.length();i++){
                                    JSONObject resultObj = resultArray.getJSONObject(i);
                                    questionNo = resultObj.getString("Qno");
                                    zarcaQId = resultObj.getString("Zarca_Q_ID");
                                }
                                quesObj.setZarcaQId(zarcaQId);
                                quesObj.setQuesNo(questionNo);
                                Application.mySurveyObject.setIsSurveyHasPhishingWords(HasPhishingWords);
                                Application.mySurveyObject.setPhishingTitle(PhishingTitle);
                                Application.mySurveyObject.setPhishingMessage(PhishingMsg);
                                rearrangeQuestionSequence();
                                redirectWithResultOk();
                            } else if(responseStatus.contains("ResponseReceived")){
                                String[] splitStr = responseStatus.split("_");
                                String responseCount = splitStr[1];
                                Application.mySurveyObject.setSurveyResponseCount(responseCount);
                                if(objQuesNA != null){
                                    int index = Application.mySurveyQuestionList.indexOf(quesObj);
                                    Application.mySurveyQuestionList.set(index, objQuesNA);
                                }else {
                                    Application.mySurveyQuestionList.remove(quesObj);
                                }
                                showSnackbarErrorMsg(getResources().getString(R.string.response_received_refresh_survey));
                                redirectWithResultCanceled();
                            } else if(responseStatus.contains("LIMIT_EXHAUST")){
                                if(objQuesNA != null){
                                    int index = Application.mySurveyQuestionList.indexOf(quesObj);
                                    Application.mySurveyQuestionList.set(index, objQuesNA);
                                }else {
                                    Application.mySurveyQuestionList.remove(quesObj);
                                }
                                showSnackbarErrorMsg(getResources().getString(R.string.max_question_limit));
                                redirectWithResultCanceled();
                            }else if(responseStatus.contains("SurveyExpired")){
                                rollbackQuestionList(quesObj);
                                Application.mySurveyObject.setExpireSurvey(true);
                                showSnackbarErrorMsg(getResources().getString(R.string.expired_survey));
                                redirectWithResultCanceled();
                            }else if (responseStatus.equalsIgnoreCase("Invalid AccessToken")) {
                                rollbackQuestionList(quesObj);
                                showSnackbarErrorMsg(getResources().getString(R.string.invalid_access_token));
                            }else if(responseStatus.equalsIgnoreCase("Error")){
                                rollbackQuestionList(quesObj);
                                showSnackbarErrorMsg("Question Not Saved.");
                            } else {
                                rollbackQuestionList(quesObj);
                                showSnackbarErrorMsg("Unmatched response, Please try again.");
                            }

                        } else{
                            rollbackQuestionList(quesObj);
                            showSnackbarErrorMsg(getResources().getString(R.string.something_went_wrong));
                        }
                        // The progress dialog is dismissed on every path that completes without
                        // throwing; the catch below dismisses it when parsing fails.
                        dismissDialog();
                    } catch (Exception e) {
                        dismissDialog();
                        tvSave.setEnabled(true);
                        rollbackQuestionList(quesObj);
                        showSnackbarErrorMsg(getResources().getString(R.string.something_went_wrong));
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    try {
                        rollbackQuestionList(quesObj);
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
            rollbackQuestionList(quesObj);
            tvSave.setEnabled(true);
            Snackbar snackbar = Snackbar
                    .make(rlRootLayout, getResources().getString(R.string.no_internet), Snackbar.LENGTH_INDEFINITE)
                    .setAction("RETRY", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        }
                    });
            snackbar.setActionTextColor(getResources().getColor(R.color.colorSnackbarButtonText));
            snackbar.show();
        }
    }

    //Network call to update edited text of a survey that already has responses.

    private void updateEditedTextInLiveSurvey(final QuestionObject quesObj) {
        // This call handles only success, expiry, bad token, error and unknown statuses. Success
        // updates the phishing info and finishes with RESULT_OK without renumbering, because the
        // list order did not change.
        if (InternetConnection.checkConnection(this)) {
            showDialog();
            Call<ResponseBody> call = RetroClient.getApiService(this).editTextInLiveSurvey(createJsonObjectEditText(quesObj));
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        tvSave.setEnabled(true);
                        int statusCode = response.code();
                        if (response.isSuccessful()) {
                            String webResponse = response.body().string();
                            JSONObject responseObject=new JSONObject(webResponse);
                            String responseStatus=responseObject.getString("Status");
                            // The phishing fields are optional in the reply; optBoolean and
                            // optString give false and an empty string when they are absent.
                            if (responseStatus.equalsIgnoreCase("Success")) {
                                boolean HasPhishingWords = responseObject.optBoolean("HasPhishingWords");
                                String PhishingTitle = responseObject.optString("PhishingTitle");
                                String PhishingMsg = responseObject.optString("PhishingMsg");
                                Application.mySurveyObject.setIsSurveyHasPhishingWords(HasPhishingWords);
                                Application.mySurveyObject.setPhishingTitle(PhishingTitle);
                                Application.mySurveyObject.setPhishingMessage(PhishingMsg);
                                redirectWithResultOk();
                            } else if(responseStatus.contains("SurveyExpired")) {
                                rollbackQuestionList(quesObj);
                                Application.mySurveyObject.setExpireSurvey(true);
                                showSnackbarErrorMsg(getResources().getString(R.string.expired_survey));
                                redirectWithResultCanceled();
                            } else if (responseStatus.equalsIgnoreCase("Invalid AccessToken")) {
                                rollbackQuestionList(quesObj);
                                showSnackbarErrorMsg(getResources().getString(R.string.invalid_access_token));
                            }else if(responseStatus.equalsIgnoreCase("Error")){
                                rollbackQuestionList(quesObj);
                                showSnackbarErrorMsg("Question Not Saved.");
                            } else {
                                rollbackQuestionList(quesObj);
                                showSnackbarErrorMsg("Unmatched response, Please try again.");
                            }

                        } else{
                            rollbackQuestionList(quesObj);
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
                        rollbackQuestionList(quesObj);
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
            // Offline: save is enabled again and the same indefinite no-internet bar is shown.
            rollbackQuestionList(quesObj);
            tvSave.setEnabled(true);
            Snackbar snackbar = Snackbar
                    .make(rlRootLayout, getResources().getString(R.string.no_internet), Snackbar.LENGTH_INDEFINITE)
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
     * Request body for the live edit: a "Data" array holding one object with the question id, the
     * question text and "AnsDets", plus "AccessToken". Only texts are sent, with real newlines
     * turned into "</br>".
     */
    private JsonObject createJsonObjectEditText(QuestionObject quesObj) {
        JsonObject jsonObjectMain = new JsonObject();
        JsonArray jsonArrayMain = new JsonArray();
        try {
            JsonObject jsonObject = new JsonObject();
            JsonArray arrayAnswer = new JsonArray();

            jsonObject.addProperty("Zarca_Q_ID", quesObj.getZarcaQId());
            jsonObject.addProperty("QTitle", (quesObj.getQuesText().replace("\n", "</br>")));

            for (int j = 0; j < quesObj.getQuestAnswerOptions().size(); j++) {
                JsonObject objectAnswer = new JsonObject();
                // Answer ids are positions in the option list, 1-based: three options give AnsID
                // 1, 2 and 3 in list order.
                objectAnswer.addProperty("AnsID", j + 1);
                objectAnswer.addProperty("AnsText", (quesObj.getQuestAnswerOptions().get(j).getOptionText()).replace("\n", "</br>"));
                arrayAnswer.add(objectAnswer);
            }
            jsonObject.add("AnsDets", arrayAnswer);

            jsonArrayMain.add(jsonObject);
            jsonObjectMain.add("Data", jsonArrayMain);
            jsonObjectMain.addProperty("AccessToken", prefs.getString("AccessToken", "NotFound"));
        }catch (Exception e){
            e.printStackTrace();
        }

        return jsonObjectMain;
    }


    /**
     * Confirms deleting the whole question. An existing question goes to the server through
     * deleteQuestion. A question never saved leaves nothing to delete, so the screen just finishes
     * cancelled. The dialog is dismissed right after either step starts.
     */
    public void discardmsg() {
        Utils.hideKeyboardGeneral(this);
        final CustomDialog mDialogMessage = new CustomDialog(this, "Discard Progress?", CustomDialog.Type.SPLASH_POP,R.layout.custom_dialog);
        mDialogMessage.createDialog();
        Window window = mDialogMessage.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER_VERTICAL;
        wlp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        wlp.dimAmount = 1f;
        window.setAttributes(wlp);
        mDialogMessage.setCanceledOnTouchOutside(false);
        mDialogMessage.setCancelable(true);
        mDialogMessage.setTitleText("Delete Question?", Color.rgb(0,0,0));
        mDialogMessage.setSubtext("Your question will be deleted.");
        mDialogMessage.getWindow().setDimAmount(0.6f);
        mDialogMessage.setOKTextWithoutColor("Delete");
        mDialogMessage.setCancelTextWithoutColor("Cancel");
        mDialogMessage.findViewById(R.id.OK_tab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(objQuesNA != null){
                    deleteQuestion(objQuesNA);
                }else {
                    redirectWithResultCanceled();
                }
                mDialogMessage.dismiss();
            }
        });
        mDialogMessage.findViewById(R.id.ok_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(objQuesNA != null){
                    deleteQuestion(objQuesNA);
                }else {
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
     * Sends the delete request built from objQuesNA's Zarca Q ID. On success the entry at position
     * is removed locally, the list is renumbered and the screen finishes with RESULT_OK. A
     * response-received status only updates the count and finishes cancelled.
     */
    public void deleteQuestion(final QuestionObject objQuesObject){
        if (InternetConnection.checkConnection(this)) {
            showDialog();
            Call<ResponseBody> call = RetroClient.getApiService(this).deleteQuestion(jsonObjectToDeleteQues(objQuesNA.getZarcaQId()));
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        int statusCode = response.code();
                        if (response.isSuccessful()) {
                            String webResponse = response.body().string();
                            JSONObject responseObject=new JSONObject(webResponse);
                            String responseStatus=responseObject.getString("Status");
                            if (responseStatus.equalsIgnoreCase("Success")) {
                                deleteQuesAndRearrangeSequence();
                            } else if(responseStatus.contains("ResponseReceived")){
                                String[] splitStr = responseStatus.split("_");
                                String responseCount = splitStr[1];
                                Application.mySurveyObject.setSurveyResponseCount(responseCount);
                                redirectWithResultCanceled();
                            } else if (responseStatus.equalsIgnoreCase("Invalid AccessToken")) {
                                showSnackbarErrorMsg(getResources().getString(R.string.invalid_access_token));
                            } else if (responseStatus.equalsIgnoreCase("Failed")) {
                                showSnackbarErrorMsg("Failed: Unable to delete, Please try again.");
                            }  else if (responseStatus.equalsIgnoreCase("Error")) {
                                showSnackbarErrorMsg("Error: Unable to delete, Please try again.");
                            }
                            else {
                                showSnackbarErrorMsg("Unmatched response, Please try again.");
                            }

                        } else{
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
            // Offline: no request is made and the indefinite no-internet bar is shown.
            Snackbar snackbar = Snackbar
                    .make(rlRootLayout, getResources().getString(R.string.no_internet), Snackbar.LENGTH_INDEFINITE)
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
     * Delete body: just the question's Zarca_Q_ID and the stored access token.
     */
    private JsonObject jsonObjectToDeleteQues(String zarcaQId) {
        JsonObject jsonObjectMain = new JsonObject();
        try{
            jsonObjectMain.addProperty("Zarca_Q_ID", zarcaQId);
            jsonObjectMain.addProperty("AccessToken", prefs.getString("AccessToken", "NotFound"));
        }catch (Exception e){
            e.printStackTrace();
        }
        return jsonObjectMain;
    }

    /**
     * Renumbers the whole shared list. Every entry's number becomes its 1-based list position,
     * while titles use two separate counters: "CM" entries get the descriptive-text string plus
     * their own count, and all others get "Question n". Types CS, CM, CS give numbers 1, 2, 3 and
     * titles "Question 1", "<descriptive text> 1", "Question 2".
     */
    public void rearrangeQuestionSequence(){
        int quesSequenceCount = 1;
        int quesCounter=1,descCounter=1;
        for(int i=0;i<Application.mySurveyQuestionList.size();i++){
            if(Application.mySurveyQuestionList.get(i).getQuesType().equalsIgnoreCase("CM")){
                String titleCQ = getString(R.string.grid_create_descriptive_text) + " " + descCounter;
                Application.mySurveyQuestionList.get(i).setQuesTitle(titleCQ);
                Application.mySurveyQuestionList.get(i).setQuesNo(""+quesSequenceCount);
                descCounter=descCounter+1;
            }else {
                String strTitle = "Question "+ quesCounter;
                Application.mySurveyQuestionList.get(i).setQuesTitle(strTitle);
                Application.mySurveyQuestionList.get(i).setQuesNo(""+quesSequenceCount);
                quesCounter=quesCounter+1;
            }
            quesSequenceCount = quesSequenceCount + 1;
        }
    }

    public void deleteQuesAndRearrangeSequence() {
        // Relies on position being this question's index in the shared list; the remaining
        // questions are then renumbered to close the gap.
        Application.mySurveyQuestionList.remove(position);
        rearrangeQuestionSequence();
        redirectWithResultOk();
    }

    /**
     * get question count for title and question id.
     */

    private void getQuestionCount(){
        // qNoTitle 4 gives "Question 5" and questionId "5".
        questionCount=qNoTitle+1;
        tvToolbarTitle.setText("Question "+questionCount);
        questionId = String.valueOf(questionCount);
    }

    /**
     * Adds the single empty row of a new question. Its delete icon and handle start hidden because
     * it is the only row, and the add-row handler reveals them once a second row exists. Work is
     * posted to the scroll view so it runs after the current layout pass.
     */
    private void createDynamicNARow() {
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                Animation a = AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_right_in);
                a.setStartOffset(0);
                final View child = getLayoutInflater().inflate(R.layout.item_dynamic_numeric_allocation_row, null);
                final ImageView ivDeleteRadioRowOption = (ImageView) child.findViewById(R.id.iv_deleteNAOption);
                final ImageView ivHandle = (ImageView) child.findViewById(R.id.iv_dragHandleNA);
                TextView tvOptionLabel = (TextView) child.findViewById(R.id.tv_createNAAddOption);
                tvOptionLabel.setText(String.valueOf(id));
                // Here the id is set on the label view; the option field keeps the id from the row
                // layout.
                tvOptionLabel.setId(id);
                ivHandle.setVisibility(View.GONE);
                ivDeleteRadioRowOption.setVisibility(View.GONE);
                final EditText etOption = (EditText) child.findViewById(R.id.et_createNAAddOptionText);
                etOption.setFocusable(true);
                etOption.setHint(getResources().getString(R.string.enter_ans_text));
                etOption.setImeOptions(EditorInfo.IME_ACTION_DONE);
                etOption.requestFocus();
                etOption.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_VARIATION_URI);
                Utils.setCharLimit(etOption, ConstantValues.ANS_CHAR_LIMIT);
                listDelete.add(ivDeleteRadioRowOption);
                listHandle.add(ivHandle);
                listEditText.add(etOption);
                // After this first row id is 2, so the next row added through the add control is
                // labelled "2".
                id++;
                llDynamicNumericButtons.addView(child);
                child.startAnimation(a);
                llDynamicNumericButtons.setViewDraggable(child, ivHandle);

                // Touching the field re-runs the duplicate check; returning false keeps normal
                // cursor placement.
                etOption.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        checkDuplicateAnsOption();
                        return false;
                    }
                });
                etOption.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        if (actionId == EditorInfo.IME_ACTION_DONE) {
                            checkDuplicateAnsOption();
                            return false;
                        }
                        return true;
                    }
                });
                ivDeleteRadioRowOption.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Deletion is refused once the survey has responses. Otherwise the same
                        // confirm-and-renumber flow as the other rows removes the row and updates
                        // the three lists.
                        if (respCount > 0) {
                            showSnackbarErrorMsg(getResources().getString(R.string.resp_received_cannot_delete_option));
                        } else {
                            Utils.hideKeyboardGeneral(NumericAllocationActivity.this);
                            final CustomDialog mDialogMessage = new CustomDialog(NumericAllocationActivity.this, "Discard Progress?",
                                    CustomDialog.Type.SPLASH_POP, R.layout.custom_dialog);
                            mDialogMessage.createDialog();
                            Window window = mDialogMessage.getWindow();
                            WindowManager.LayoutParams wlp = window.getAttributes();
                            wlp.gravity = Gravity.CENTER_VERTICAL;
                            wlp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                            wlp.dimAmount = 1f;
                            window.setAttributes(wlp);
                            mDialogMessage.setCanceledOnTouchOutside(false);
                            mDialogMessage.setCancelable(true);
                            mDialogMessage.setTitleText("Delete Answer?", Color.rgb(0, 0, 0));
                            mDialogMessage.setSubtext("Your answer will be deleted.");
                            mDialogMessage.getWindow().setDimAmount(0.6f);
                            mDialogMessage.setOKTextWithoutColor("Delete");
                            mDialogMessage.setCancelTextWithoutColor("Cancel");
                            mDialogMessage.findViewById(R.id.OK_tab).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ((LinearLayout) child.getParent()).removeView(child);
                                    listEditText.remove(etOption);
                                    listDelete.remove(ivDeleteRadioRowOption);
                                    listHandle.remove(ivHandle);
                                    if (listDelete.size() == 1) {
                                        listDelete.get(0).setVisibility(View.GONE);
                                        listHandle.get(0).setVisibility(View.GONE);
                                    }
                                    id--;
                                    int idCount = 0;
                                    ViewGroup llDynamicNumericButtons = NumericAllocationActivity.this.llDynamicNumericButtons;
                                    for (int i = 0, count = llDynamicNumericButtons.getChildCount(); i < count; ++i) {
                                        RelativeLayout view = (RelativeLayout) llDynamicNumericButtons.getChildAt(i);
                                        RelativeLayout r1Group = (RelativeLayout) view.getChildAt(0);
                                        ViewGroup r1Label = (ViewGroup) r1Group.getChildAt(0);
                                        TextView tvNALabel = (TextView) r1Label.getChildAt(0);
                                        idCount = idCount + 1;
                                        tvNALabel.setText("" + idCount);
                                    }
                                    mDialogMessage.dismiss();
                                }
                            });
                            mDialogMessage.findViewById(R.id.ok_text).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ((LinearLayout) child.getParent()).removeView(child);
                                    listEditText.remove(etOption);
                                    listDelete.remove(ivDeleteRadioRowOption);
                                    listHandle.remove(ivHandle);
                                    if (listDelete.size() == 1) {
                                        listDelete.get(0).setVisibility(View.GONE);
                                        ivHandle.setVisibility(View.GONE);
                                        listHandle.get(0).setVisibility(View.GONE);
                                    }
                                    id--;
                                    int idCount = 0;
                                    ViewGroup llDynamicNumericButtons = NumericAllocationActivity.this.llDynamicNumericButtons;
                                    for (int i = 0, count = llDynamicNumericButtons.getChildCount(); i < count; ++i) {
                                        RelativeLayout view = (RelativeLayout) llDynamicNumericButtons.getChildAt(i);
                                        RelativeLayout r1Group = (RelativeLayout) view.getChildAt(0);
                                        ViewGroup r1Label = (ViewGroup) r1Group.getChildAt(0);
                                        TextView tvNALabel = (TextView) r1Label.getChildAt(0);
                                        idCount = idCount + 1;
                                        tvNALabel.setText("" + idCount);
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
                    }
                });
            }
        });
    }

    public void rearrangeNumericView(final int labelPosition, final int id){
        scrollView.post(new Runnable() {
            public void run() {
                final View child = getLayoutInflater().inflate(R.layout.item_dynamic_numeric_allocation_row, null);
                final ImageView ivDeleteRadioRowOption = (ImageView)child.findViewById(R.id.iv_deleteNAOption);
                final ImageView ivHandle = (ImageView)child.findViewById(R.id.iv_dragHandleNA);
                TextView tvOptionLabel = (TextView)child.findViewById(R.id.tv_createNAAddOption);
                tvOptionLabel.setText(String.valueOf(id));
            }
        });
    }

    @Override
    public void onBackPressed() {
        discardMsgFromQuesEditMode();
    }

    public void showDialog(){
        // The loading indicator is a shared instance taken in init; it stays up until a network
        // callback dismisses it.
        progressIndicator.showProgress(this);
    }

    public void dismissDialog(){
        // Null-guarded, so it is harmless to call from any callback path.
        if(progressIndicator != null)
            progressIndicator.hideProgress();
    }

    public void setActionBarTitle(String title) {
        // The action bar's own title stays blank so only the custom toolbar TextView shows a
        // title; a failure here is only printed.
        try {
            getSupportActionBar().setTitle("");
            tvToolbarTitle.setText(title);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void rollbackQuestionList(QuestionObject quesObj) {
        // Puts back the entry that save placed in the shared list before the server answered.
        int index = Application.mySurveyQuestionList.indexOf(quesObj);
        if (index < 0) {
            return;
        }
        if (objQuesNA != null) {
            Application.mySurveyQuestionList.set(index, objQuesNA);
        } else {
            Application.mySurveyQuestionList.remove(index);
        }
    }

    private void redirectWithResultOk() {
        // Callers tell success from cancellation by the result code alone; the returned intent
        // carries no extras.
        Intent returnIntent = new Intent();
        setResult(Activity.RESULT_OK, returnIntent);
        finish();
    }

    private void redirectWithResultCanceled() {
        Intent returnIntent = new Intent();
        setResult(Activity.RESULT_CANCELED, returnIntent);
        finish();
    }

    public void showSnackbarErrorMsgWithButton(String msg) {
        // Stays on screen until its OK action is tapped, which only dismisses it; used for the
        // save-validation errors.
        Snackbar snackbar = Snackbar.make(rlRootLayout, msg, Snackbar.LENGTH_INDEFINITE).setAction("OK", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        snackbar.setActionTextColor(getResources().getColor(R.color.colorSnackbarButtonText));
        snackbar.show();
    }

    public void showSnackbarErrorMsg(String msg) {
        // Long duration, with up to four lines so longer server messages are not cut to the
        // default line count.
        Snackbar snackbar = Snackbar.make(rlRootLayout, msg, Snackbar.LENGTH_LONG);
        View view = snackbar.getView();
        TextView txtv = (TextView) view.findViewById(R.id.snackbar_text);
        txtv.setMaxLines(4);
        snackbar.show();
    }

    /**
     * Confirms leaving without saving. OK closes the dialog and finishes with RESULT_CANCELED;
     * nothing needs undoing, because the shared question list changes only when saving.
     */
    public void discardMsgFromQuesEditMode() {

        final CustomDialog mDialogMessage = new CustomDialog(this, "Discard Progress?", CustomDialog.Type.SPLASH_POP,R.layout.custom_dialog);
        mDialogMessage.createDialog();
        Window window = mDialogMessage.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER_VERTICAL;
        wlp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        wlp.dimAmount = 1f;
        window.setAttributes(wlp);
        mDialogMessage.setCanceledOnTouchOutside(false);
        mDialogMessage.setCancelable(true);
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


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow leads to the same discard confirmation as the back key.
        if (item.getItemId() == android.R.id.home) {
            discardMsgFromQuesEditMode();
        }
        return super.onOptionsItemSelected(item);
    }
}
