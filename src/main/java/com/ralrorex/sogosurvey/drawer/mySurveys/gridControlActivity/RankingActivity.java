/*
 * Edits a single ranking-style survey question. The screen builds a draggable list of answer rows
 * and lets the user set a mandatory flag and a rank constraint. On save it writes the question
 * into the shared Application.mySurveyQuestionList and sends it to the server through Retrofit.
 * onCreate reads the question, its list index and its page-break context from the launching
 * Intent, then either rebuilds rows from an existing QuestionObject or adds one blank row. The
 * lists listEditText, listDelete and listHandle mirror the on-screen rows and are updated on every
 * add, delete and drag. Each server reply ends the activity with RESULT_OK or RESULT_CANCELED, and
 * the caller reads the shared list after that.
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
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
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
import com.travijuu.numberpicker.library.Enums.ActionEnum;
import com.travijuu.numberpicker.library.Interface.ValueChangedListener;
import com.travijuu.numberpicker.library.NumberPicker;

import java.util.ArrayList;
import java.util.Collections;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Holds no data store of its own beyond the row lists. Everything it saves goes into
 * Application.mySurveyObject and Application.mySurveyQuestionList, which are static state shared
 * with the rest of the app. A question is in edit mode exactly when objQuesRanking is non-null,
 * and that one test picks the branch in saving, deleting and rebuilding the rows.
 */
public class RankingActivity extends AppCompatActivity {

    private RelativeLayout rlRootLayout;
    RelativeLayout mRlMainLayout;
    LinearLayout rlBottomStripLayout;
    ImageView ivSetting, ivDelete;
    TextView tvSave;
    DragLinearLayout mLlAddNewRankingLayout;
    NonFocusingScrollView scrollView;
    /**
     * Set to true only when the user taps the add-row strip. When the keyboard then opens, the
     * screen scrolls to the bottom so the new row stays visible. It is cleared on a tap on the
     * question text, a touch on an answer field, or the keyboard closing, so ordinary edits do not
     * jump the scroll position.
     */
    boolean flagToSlideLayoutUp = false;
    /** Set by setExistingRankingData until the rank condition spinner's first selection. */
    boolean keepStoredConstraintMessage = false;
    EditText etRankingQuestionText;
    private Toolbar toolbar;
    private TextView tvToolbarTitle;
    SharedPreferences prefs;
    DialogLoadingIndicator progressIndicator;

    private ArrayList<String> mainList = new ArrayList<>();
    /**
     * Answer EditTexts in on-screen order. The drag swap listener swaps entries here, so
     * saveRankingData reads the options top to bottom in the order the user arranged. Its size is
     * the answer count used to bound the rank-limit picker.
     */
    private ArrayList<EditText> listEditText = new ArrayList<>();
    /**
     * Delete icons, one per row, added alongside listEditText. They are removed by object
     * reference, not by index. Only get(0) is used, to hide or show the controls when the count
     * crosses one.
     */
    private ArrayList<ImageView> listDelete = new ArrayList<>();
    /**
     * Drag handle icons, one per row, kept the same way as listDelete. Rows stay draggable only
     * while their handle is visible, because DragLinearLayout uses the handle as the touch target.
     */
    private ArrayList<ImageView> listHandle = new ArrayList<>();
    private ArrayList<EditText> listEditTextRespReceivedTemp = new ArrayList<>();
    /**
     * Set during the save loop when a survey that already has responses contains a blank answer
     * row. It is reset right after it is checked, so a retried save starts clean.
     */
    boolean isBlankLiveSurveyAnswerOption = false;
    /**
     * Running counter passed to setId on each answer EditText. checkDuplicateAnsOption compares
     * the focused view's id with these ids to decide which duplicate field to clear. The counter
     * only grows, so deleted rows never give their ids back.
     */
    int id = 0;

    ToggleButton tbQuesMandatory;
    Spinner spnRankCondition;
    LinearLayout llAddNewRanking;
    View viewSettingLayout;
    EditText etConstraintMessage;
    NumberPicker numberPickerRankCondition;

    /**
     * Raw "QNoTitle" extra. getQuestionCount adds one to it to get the number shown for a new
     * question.
     */
    int qNoTitle;
    /**
     * position is the index of the edited question in Application.mySurveyQuestionList, used by
     * the replace and delete paths. questionCount is qNoTitle plus one and becomes the title
     * number of a new question.
     */
    int position, questionCount = 1, sequenceNo = 1;
    /**
     * Question passed in under the "RK" extra. Null means a new question is being created.
     */
    QuestionObject objQuesRanking;
    /**
     * New question placed in the shared list by the last save that has not yet succeeded.
     */
    private QuestionObject objQuesRankingUnsaved;
    /**
     * Optional page-break context. When present it supplies the page number, the in-between insert
     * position and the position fields sent with an add request.
     */
    PageBreakObject pageBreakObject;
    /**
     * String form of questionCount. It is the QuesNo of a new question and the prefix of each new
     * option's id.
     */
    String questionId;
    /**
     * Parsed once in initComponents. Any value above zero locks the question's structure: adding
     * rows, deleting the question, the settings panel and option deletion are all hidden or
     * refused.
     */
    int respCount = 0;
    SoftKeyboardStateWatcher softKeyboardStateWatcher;

    /**
     * Order matters here. initComponents must find the views before the spinner adapter is
     * attached. Listeners are registered after that. getQuestionCount sets the default toolbar
     * title, which setExistingRankingData then replaces in edit mode.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_ranking);
        // Records this screen as the app's current foreground screen in the shared Application
        // field.
        Application.appBackgroundFrom = "RankingFragment";

        // All extras are optional. With no bundle, qNoTitle and position stay 0 and the screen
        // opens in create mode.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            qNoTitle = bundle.getInt("QNoTitle");
            position = bundle.getInt("position");
            objQuesRanking = (QuestionObject) bundle.getSerializable("RK");
            pageBreakObject = (PageBreakObject) bundle.getSerializable("PageBreakObject");
        }
        initComponents();
        setupBottomSettingSpinner();
        componentsEvents();
        getQuestionCount();

        // Edit mode rebuilds every saved answer row. Create mode starts with a single empty row
        // whose delete and drag controls are hidden.
        if (objQuesRanking != null) {
            setExistingRankingData();
        } else {
            createDynamicRankingRow();
        }
    }

    /**
     * Looks up every view and sets up the toolbar and the locked or unlocked state. It must run
     * before any method that touches a view field.
     */
    private void initComponents() {
        // The private "SPConfiguration" preferences supply the AccessToken and MainCorpNo values
        // that are copied into every request body.
        prefs = getSharedPreferences("SPConfiguration", MODE_PRIVATE);
        progressIndicator = DialogLoadingIndicator.getInstance();
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        tvToolbarTitle = (TextView) toolbar.findViewById(R.id.tv_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // Uses the survey name as the toolbar title when one is set, and falls back to the app
        // name otherwise. getQuestionCount overwrites the same TextView right afterwards.
        if (Application.mySurveyObject.getSurveyName() != null && !Utils.isEmpty(Application.mySurveyObject.getSurveyName())) {
            setActionBarTitle("" + Application.mySurveyObject.getSurveyName());
        } else {
            setActionBarTitle(getString(R.string.app_name));
        }
        // The survey's response count must be a numeric string. Integer.parseInt throws
        // NumberFormatException otherwise, and onCreate would fail.
        respCount = Integer.parseInt(Application.mySurveyObject.getSurveyResponseCount());
        rlRootLayout = (RelativeLayout) findViewById(R.id.rl_rootCreateRankingLayout);

        // Watches the root layout so the keyboard listener in componentsEvents can react to the
        // keyboard opening and closing.
        softKeyboardStateWatcher = new SoftKeyboardStateWatcher(findViewById(R.id.rl_rootCreateRankingLayout));
        scrollView = (NonFocusingScrollView) findViewById(R.id.scrollView);
        scrollView.setSmoothScrollingEnabled(true);
        mRlMainLayout = (RelativeLayout) findViewById(R.id.rl_mainLayoutRanking);
        mLlAddNewRankingLayout = (DragLinearLayout) findViewById(R.id.ll_dynamicRanking);
        // Lets DragLinearLayout auto-scroll the enclosing scroll view while a row is dragged near
        // its edge.
        mLlAddNewRankingLayout.setContainerScrollView(scrollView);
        etRankingQuestionText = (EditText) findViewById(R.id.et_createRankingQuestionText);
        // Raw input type keeps the multi-line IME flag together with sentence capitalization, so
        // the question text can span several lines.
        etRankingQuestionText.setRawInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE);
        ivSetting = (ImageView) findViewById(R.id.iv_stripSettingRanking);
        ivDelete = (ImageView) findViewById(R.id.iv_stripDeleteRanking);
        tvSave = (TextView) findViewById(R.id.tv_stripSaveRanking);
        llAddNewRanking = (LinearLayout) findViewById(R.id.ll_createRankingLayout);
        rlBottomStripLayout = (LinearLayout) findViewById(R.id.rl_bottomStripLayout);
        viewSettingLayout = findViewById(R.id.view_settingLayout);
        tbQuesMandatory = (ToggleButton) viewSettingLayout.findViewById(R.id.tb_mandatoryRanking);
        spnRankCondition = (Spinner) viewSettingLayout.findViewById(R.id.spn_rankCondition);
        etConstraintMessage = (EditText) viewSettingLayout.findViewById(R.id.et_constraintMessageText);
        numberPickerRankCondition = (NumberPicker) viewSettingLayout.findViewById(R.id.numberPicker_rankCondition);
        // The picker listener only logs. The chosen limit is read with getValue when the question
        // is saved.
        numberPickerRankCondition.setValueChangedListener(new RankingActivity.DefaultValueChangedListener());

        Utils.setCharLimit(etRankingQuestionText, ConstantValues.QUES_CHAR_LIMIT);
        // When responses exist, the add-row strip, the question delete icon and the settings icon
        // are removed from the layout. The remaining controls can then only edit text.
        if (respCount > 0) {
            llAddNewRanking.setVisibility(View.GONE);
            ivDelete.setVisibility(View.GONE);
            ivSetting.setVisibility(View.GONE);
        } else {
            llAddNewRanking.setVisibility(View.VISIBLE);
            ivDelete.setVisibility(View.VISIBLE);
            ivSetting.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Registers every user-driven handler: spinner choice, drag swaps, delete, settings, save, add
     * row and keyboard state. All handlers share the row lists and flags declared above.
     */
    private void componentsEvents() {
        // The 200 ms delay gives the layout time to attach before the question field takes focus.
        // It also places the cursor after any text that setExistingRankingData loaded.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Utils.setFocusableView(etRankingQuestionText, RankingActivity.this);
                etRankingQuestionText.setSelection(etRankingQuestionText.getText().length());
            }
        }, 200);
        // Spinner position 0 and any unexpected position select the "all" rule, and position 1
        // selects "exactly". The same index is saved as ConstraintType, so this mapping must match
        // the order of R.array.spn_ranking_condition.
        spnRankCondition.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        allSpinnerSelected();
                        break;
                    case 1:
                        exactlySpinnerSelected();
                        break;
                    default:
                        allSpinnerSelected();
                        break;
                }
                // The first selection comes when the settings panel is first laid out; an edited
                // question keeps its stored message rather than the mode's default text.
                if (keepStoredConstraintMessage) {
                    keepStoredConstraintMessage = false;
                    etConstraintMessage.setText(objQuesRanking.getRankingConstraintMessage());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        etRankingQuestionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flagToSlideLayoutUp = false;
            }
        });

        // The positions are child indices inside the DragLinearLayout, which line up with
        // listEditText indices. Swapping the same two entries keeps the save order equal to the
        // screen order. The keyboard is hidden and focus is cleared first so no field is being
        // edited while rows move.
        mLlAddNewRankingLayout.setOnViewSwapListener(new DragLinearLayout.OnViewSwapListener() {
            @Override
            public void onSwap(View firstView, int firstPosition, View secondView, int secondPosition) {
                View view = getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                etRankingQuestionText.clearFocus();
                Collections.swap(listEditText, firstPosition, secondPosition);
            }
        });

        // With responses present this only shows a message. Otherwise it asks for confirmation,
        // and discardmsg decides between a server delete and simply leaving.
        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (respCount > 0) {
                    showSnackbarErrorMsg(getResources().getString(R.string.resp_received_cannot_delete_ques));
                } else {
                    discardmsg();
                }
            }
        });

        // The settings panel opens only when no two answers match. checkDuplicateAnsOption also
        // clears one of the matching fields and shows its own message when it finds a pair.
        ivSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!checkDuplicateAnsOption()) {
                    View view = getCurrentFocus();
                    if (view != null) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                    showHideSettingsLayout();
                }
            }
        });

        // Saving needs a connection and a non-blank constraint message. A blank message shows a
        // persistent snackbar and opens the settings panel if it is closed, so the user lands on
        // the empty field.
        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (InternetConnection.checkConnection(RankingActivity.this)) {
                    if (isEmptyConstraintMessage()) {
                        showSnackbarErrorMsgWithButton(getResources().getString(R.string.ranking_constraint_message));
                        if (viewSettingLayout.getVisibility() != View.VISIBLE) {
                            showHideSettingsLayout();
                        }
                    } else {
                        saveRankingData();
                    }
                } else {
                    // The RETRY action has an empty listener. Tapping it only dismisses the
                    // indefinite snackbar, so the user must press save again.
                    Snackbar.make(rlRootLayout, getResources().getString(R.string.no_internet), Snackbar.LENGTH_INDEFINITE).setAction("RETRY", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        }
                    }).setActionTextColor(getResources().getColor(R.color.colorSnackbarButtonText)).show();
                }

            }
        });

        // Adds one answer row at the end. The work is posted to the scroll view so it runs after
        // the current layout pass and fullScroll measures the real content height.
        llAddNewRanking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        // A duplicate pair blocks the new row. The check has already cleared one
                        // duplicate and shown the message, so nothing else is needed here.
                        if (checkDuplicateAnsOption()) {

                        } else {
                            // Closes the settings panel so the new row is not hidden under it.
                            if (viewSettingLayout.getVisibility() == View.VISIBLE) {
                                viewSettingLayout.setVisibility(View.GONE);
                                ivSetting.setImageResource(R.mipmap.ic_questionsettings_unselected);
                            }
                            scrollView.fullScroll(View.FOCUS_DOWN);
                            // Tells the keyboard-open listener to scroll to the bottom once the
                            // keyboard resizes the window.
                            flagToSlideLayoutUp = true;
                            final Animation slideDown = AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_right_in);
                            slideDown.setStartOffset(0);
                            // Inflating with a null parent skips layout params from the container.
                            // addView below supplies default LinearLayout params.
                            final View child = getLayoutInflater().inflate(R.layout.item_dynamic_ranking_row, null);
                            final ImageView ivDeleteRankingRowOption = (ImageView) child.findViewById(R.id.iv_deleteRankingOption);
                            final ImageView ivHandle = (ImageView) child.findViewById(R.id.iv_dragHandleRanking);
                            mLlAddNewRankingLayout.addView(child);
                            child.startAnimation(slideDown);
                            // Only the handle image starts a drag, so touches on the EditText
                            // still place the cursor normally.
                            mLlAddNewRankingLayout.setViewDraggable(child, ivHandle);
                            final EditText etOption = (EditText) child.findViewById(R.id.et_createRankingAddOptionText);
                            // Gives the row the next counter value as its id, which the duplicate
                            // check uses to find the focused row.
                            etOption.setId(id);
                            etOption.setFocusable(true);
                            etOption.setHint(getResources().getString(R.string.enter_ans_text));
                            etOption.requestFocus();
                            etOption.setImeOptions(EditorInfo.IME_ACTION_DONE);
                            etOption.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_VARIATION_URI);
                            Utils.setCharLimit(etOption, ConstantValues.ANS_CHAR_LIMIT);
                            // The row is appended to all three lists together, so each list grows
                            // by exactly one per added row.
                            listDelete.add(ivDeleteRankingRowOption);
                            listHandle.add(ivHandle);
                            listEditText.add(etOption);
                            id++;

                            // The picker maximum follows the answer count. Example: with three
                            // rows the limit can be at most 3.
                            setMaxNumberPickerValue(listEditText.size());

                            // The first row starts with its delete icon and handle hidden. Once a
                            // second row exists, both are shown so the first row can be deleted
                            // and dragged too.
                            if (listDelete.size() > 1) {
                                listDelete.get(0).setVisibility(View.VISIBLE);
                            }

                            if (listHandle.size() > 1) {
                                listHandle.get(0).setVisibility(View.VISIBLE);
                            }

                            // Returning false lets the touch continue to the EditText, so focus
                            // and the cursor still move. The duplicate check runs first so a
                            // repeat answer is caught as soon as the user moves to another field.
                            etOption.setOnTouchListener(new View.OnTouchListener() {
                                @Override
                                public boolean onTouch(View v, MotionEvent event) {
                                    flagToSlideLayoutUp = false;
                                    checkDuplicateAnsOption();
                                    return false;
                                }
                            });

                            // For DONE the duplicate check runs, and false is returned so the
                            // default action still applies. Every other editor action is consumed
                            // by returning true.
                            etOption.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                                @Override
                                public boolean onEditorAction(TextView v, int i, KeyEvent keyEvent) {
                                    if (i == EditorInfo.IME_ACTION_DONE) {
                                        checkDuplicateAnsOption();
                                    } else {
                                        return true;
                                    }
                                    return false;
                                }
                            });
                            // Asks for confirmation before removing this row. The handler holds
                            // the row's own view, EditText and icons through the final locals, so
                            // it always removes the right row even after drags.
                            ivDeleteRankingRowOption.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Utils.hideKeyboardGeneral(RankingActivity.this);
                                    // The dialog's title argument is replaced by setTitleText
                                    // below. Only the text set there is shown.
                                    final CustomDialog mDialogMessage = new CustomDialog(RankingActivity.this, "Discard Progress?", CustomDialog.Type.SPLASH_POP, R.layout.custom_dialog);
                                    mDialogMessage.createDialog();
                                    Window window = mDialogMessage.getWindow();
                                    // Centres the dialog vertically and dims the screen behind it.
                                    // The later setDimAmount(0.6f) call sets the final dim level.
                                    WindowManager.LayoutParams wlp = window.getAttributes();
                                    wlp.gravity = Gravity.CENTER_VERTICAL;
                                    wlp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                                    wlp.dimAmount = 1.0f;
                                    window.setAttributes(wlp);
                                    mDialogMessage.setCanceledOnTouchOutside(false);
                                    mDialogMessage.setCancelable(true);
                                    mDialogMessage.setTitleText("Delete Answer?", Color.rgb(0, 0, 0));
                                    mDialogMessage.setSubtext("Your answer will be deleted.");
                                    mDialogMessage.getWindow().setDimAmount(0.6f);
                                    mDialogMessage.setOKTextWithoutColor("Delete");
                                    mDialogMessage.setCancelTextWithoutColor("Cancel");

                                    // Both the OK tab and its label are wired with the same
                                    // handler, so a tap on either area performs the delete.
                                    mDialogMessage.findViewById(R.id.OK_tab).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            ((LinearLayout) child.getParent()).removeView(child);
                                            listEditText.remove(etOption);
                                            listDelete.remove(ivDeleteRankingRowOption);
                                            listHandle.remove(ivHandle);

                                            // When one row is left, its delete icon and handle are
                                            // hidden so the last answer can neither be deleted nor
                                            // dragged.
                                            if (listDelete.size() == 1) {
                                                listDelete.get(0).setVisibility(View.GONE);
                                                listHandle.get(0).setVisibility(View.GONE);
                                            }

                                            // Shrinks the picker range to the new count.
                                            // setMaxNumberPickerValue also lowers the current
                                            // value when it is now above the count.
                                            setMaxNumberPickerValue(listEditText.size());
                                            mDialogMessage.dismiss();
                                        }
                                    });

                                    mDialogMessage.findViewById(R.id.ok_text).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            ((LinearLayout) child.getParent()).removeView(child);
                                            listEditText.remove(etOption);
                                            listDelete.remove(ivDeleteRankingRowOption);
                                            listHandle.remove(ivHandle);

                                            if (listDelete.size() == 1) {
                                                listDelete.get(0).setVisibility(View.GONE);
                                                listHandle.get(0).setVisibility(View.GONE);
                                            }
                                            setMaxNumberPickerValue(listEditText.size());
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
                    }
                });
                // Runs right away, before the posted runnable, so the keyboard is already opening
                // when the new row requests focus.
                InputMethodManager inputManager = (InputMethodManager)
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
            }
        });

        // When the keyboard opens for any field except the constraint message, the settings panel
        // is closed to give the rows room. After 200 ms, to let the resize finish, the view
        // scrolls to the bottom, but only when a row was just added.
        softKeyboardStateWatcher.addSoftKeyboardStateListener(new SoftKeyboardStateWatcher.SoftKeyboardStateListener() {
            @Override
            public void onSoftKeyboardOpened(int keyboardHeightInPx) {
                if (!etConstraintMessage.hasFocus()) {
                    if (viewSettingLayout.getVisibility() == View.VISIBLE) {
                        viewSettingLayout.setVisibility(View.GONE);
                        ivSetting.setImageResource(R.mipmap.ic_questionsettings_unselected);
                    }
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (flagToSlideLayoutUp) {
                                scrollView.fullScroll(View.FOCUS_DOWN);
                            }
                        }
                    }, 200);
                }
            }

            @Override
            public void onSoftKeyboardClosed() {
                // Any keyboard close ends the pending scroll-to-bottom request.
                flagToSlideLayoutUp = false;
            }
        });
    }


    // This method will execute when all options type of spinner selected
    private void allSpinnerSelected() {
        // In "all" mode the picker cannot be stepped and is hidden. Its last value is still stored
        // as RankLimit when saving.
        enableNumberPicker(false);
        // Replaces whatever is in the constraint message with the default text for this mode.
        etConstraintMessage.setText(getString(R.string.constraint_message_hint_all));
        numberPickerRankCondition.setVisibility(View.GONE);

    }

    // This method will execute when exactly type of spinner option selected
    private void exactlySpinnerSelected() {
        // In "exactly" mode the picker is shown and its increment and decrement buttons are
        // enabled. The message field gets the matching default text.
        enableNumberPicker(true);
        etConstraintMessage.setText(getString(R.string.constraint_message_hint_exactly));
        numberPickerRankCondition.setVisibility(View.VISIBLE);
    }

    /**
     * Toggles the settings panel after 200 ms, so any keyboard hidden just before has time to
     * close. The icon switches to its selected image only when the panel opens.
     */
    private void showHideSettingsLayout() {
        new Handler().postDelayed(new Runnable() {
            @Override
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

    /**
     * Text made only of spaces counts as empty, because the check trims before measuring the
     * length.
     */
    private boolean isEmptyConstraintMessage() {
        boolean isEmpty = false;
        if (etConstraintMessage.getText().toString().trim().length() == 0) {
            isEmpty = true;
        }
        return isEmpty;
    }

    /**
     * The spinner entries come from R.array.spn_ranking_condition. Their order defines the 0 and 1
     * positions used by the selection listener and saved as ConstraintType.
     */
    private void setupBottomSettingSpinner() {
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.spn_ranking_condition, R.layout.spinner_item);
        spnRankCondition.setAdapter(adapter);
    }

    // This method will set the max value of constraint number picker
    private void setMaxNumberPickerValue(int size) {
        numberPickerRankCondition.setMax(size);
        if (numberPickerRankCondition.getValue() > size) {
            numberPickerRankCondition.setValue(size);
        }
    }

    // This method will enable and disable the add and subtract button of constraint number picker
    private void enableNumberPicker(boolean enabled) {
        numberPickerRankCondition.setActionEnabled(ActionEnum.INCREMENT, enabled);
        numberPickerRankCondition.setActionEnabled(ActionEnum.DECREMENT, enabled);
    }

    // This method adds a single default answer row for a new Ranking question
    private void createDynamicRankingRow() {
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                final Animation slideDown = AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_right_in);
                slideDown.setStartOffset(0);
                final View child = getLayoutInflater().inflate(R.layout.item_dynamic_ranking_row, null);
                final ImageView ivDeleteRankingRowOption = (ImageView) child.findViewById(R.id.iv_deleteRankingOption);
                final ImageView ivHandle = (ImageView) child.findViewById(R.id.iv_dragHandleRanking);
                // Hidden from the start because one answer can neither be reordered nor deleted.
                ivHandle.setVisibility(View.GONE);
                ivDeleteRankingRowOption.setVisibility(View.GONE);
                final EditText etOption = (EditText) child.findViewById(R.id.et_createRankingAddOptionText);
                etOption.setId(id);
                etOption.setFocusable(true);
                etOption.setHint(getResources().getString(R.string.enter_ans_text));
                etOption.setImeOptions(EditorInfo.IME_ACTION_DONE);
                etOption.requestFocus();
                etOption.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_VARIATION_URI);
                Utils.setCharLimit(etOption, ConstantValues.ANS_CHAR_LIMIT);
                listDelete.add(ivDeleteRankingRowOption);
                listHandle.add(ivHandle);
                // Fills the three lists in the same order as the add-row handler. The picker
                // maximum becomes 1 here.
                listEditText.add(etOption);
                id++;
                setMaxNumberPickerValue(listEditText.size());
                mLlAddNewRankingLayout.addView(child);
                child.startAnimation(slideDown);
                mLlAddNewRankingLayout.setViewDraggable(child, ivHandle);

                // Unlike rows from the add handler, this touch listener leaves flagToSlideLayoutUp
                // as it is. It only runs the duplicate check and lets the touch continue.
                etOption.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        checkDuplicateAnsOption();
                        return false;
                    }
                });

                etOption.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int i, KeyEvent keyEvent) {
                        if (i == EditorInfo.IME_ACTION_DONE) {
                            checkDuplicateAnsOption();
                        } else {
                            return true;
                        }
                        return false;
                    }
                });

                // With responses present, option deletion is refused with a message. Otherwise the
                // same confirm-and-remove dialog is shown as for added rows.
                ivDeleteRankingRowOption.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (respCount > 0) {
                            showSnackbarErrorMsg(getResources().getString(R.string.resp_received_cannot_delete_option));
                        } else {
                            Utils.hideKeyboardGeneral(RankingActivity.this);
                            final CustomDialog mDialogMessage = new CustomDialog(RankingActivity.this, "Discard Progress?", CustomDialog.Type.SPLASH_POP, R.layout.custom_dialog);
                            mDialogMessage.createDialog();
                            Window window = mDialogMessage.getWindow();
                            WindowManager.LayoutParams wlp = window.getAttributes();
                            wlp.gravity = Gravity.CENTER_VERTICAL;
                            wlp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                            wlp.dimAmount = 1.0f;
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
                                    listDelete.remove(ivDeleteRankingRowOption);
                                    listHandle.remove(ivHandle);

                                    // After the delete, a single remaining row loses its delete
                                    // icon and handle again.
                                    if (listDelete.size() == 1) {
                                        listDelete.get(0).setVisibility(View.GONE);
                                        listHandle.get(0).setVisibility(View.GONE);
                                    }
                                    setMaxNumberPickerValue(listEditText.size());
                                    mDialogMessage.dismiss();
                                }
                            });

                            mDialogMessage.findViewById(R.id.ok_text).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ((LinearLayout) child.getParent()).removeView(child);
                                    listEditText.remove(etOption);
                                    listDelete.remove(ivDeleteRankingRowOption);
                                    listHandle.remove(ivHandle);

                                    if (listDelete.size() == 1) {
                                        listDelete.get(0).setVisibility(View.GONE);
                                        ivHandle.setVisibility(View.GONE);
                                        listHandle.get(0).setVisibility(View.GONE);
                                    }
                                    setMaxNumberPickerValue(listEditText.size());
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

    // This method will check duplicate option in list
    private boolean checkDuplicateAnsOption() {
        for (int i = 0; i < listEditText.size(); i++) {
            for (int j = i + 1; j < listEditText.size(); j++) {
                String first = listEditText.get(i).getText().toString().trim();
                String second = listEditText.get(j).getText().toString().trim();
                if (first.length() > 0 && second.length() > 0) {
                    if (first.equalsIgnoreCase(second)) {
                        View currentFocus = getCurrentFocus();
                        // Clears the later field of the pair when that field has focus, so the
                        // text being typed is the one dropped. In every other case the earlier
                        // field is cleared.
                        if (currentFocus != null && currentFocus.getId() == listEditText.get(j).getId()) {
                            listEditText.get(j).setText(null);
                            listEditText.get(j).setCursorVisible(true);
                        } else {
                            listEditText.get(i).setText(null);
                            listEditText.get(i).setCursorVisible(true);
                        }
                        // Only the first duplicate pair is reported. Callers run the check again
                        // on later actions to catch any other pairs.
                        showSnackbarErrorMsg(getResources().getString(R.string.duplicate_answer_option));
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Builds the delete request body from the question's Zarca_Q_ID and the stored AccessToken.
     * When no token was ever stored, the literal default "NotFound" is sent.
     */
    private JsonObject jsonObjectToDeleteQues(String zarcaQId) {
        JsonObject jsonObject = new JsonObject();
        try {
            jsonObject.addProperty("Zarca_Q_ID", zarcaQId);
            jsonObject.addProperty("AccessToken", prefs.getString("AccessToken", "NotFound"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    //------------------------------------------------------------------------------------------------------//
    //*********************************************** Data Delete from remote server : START **************************************************//
    //------------------------------------------------------------------------------------------------------//

    public void deleteQuestion(final QuestionObject quesObj) {
        if (InternetConnection.checkConnection(this)) {
            showDialog();
            Call<ResponseBody> call = RetroClient.getApiService(RankingActivity.this).deleteQuestion(jsonObjectToDeleteQues(quesObj.getZarcaQId()));
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        int statusCode = response.code();
                        // Any non-2xx HTTP code is reported as a generic failure. The body is only
                        // read and parsed on success.
                        if (response.isSuccessful()) {

                            String jsonData;
                            jsonData = response.body().string();
                            JSONObject jObject = new JSONObject(jsonData);

                            String message = jObject.getString("Status");
                            if (message.equalsIgnoreCase("Success")) {
                                deleteQuesAndRearrangeSequence();
                            } else if (message.contains("ResponseReceived")) {
                                // The status is expected in the form ResponseReceived_<count>.
                                // Example: "ResponseReceived_5" splits into two parts, and "5"
                                // becomes the survey's new response count.
                                String responseCount[] = message.split("_");
                                Application.mySurveyObject.setSurveyResponseCount(responseCount[1]);
                                showSnackbarErrorMsg(getResources().getString(R.string.response_received_refresh_survey));
                                redirectWithResultCanceled();
                            } else if (message.equalsIgnoreCase("Invalid AccessToken")) {
                                showSnackbarErrorMsg(getResources().getString(R.string.invalid_access_token));
                            } else if (message.equalsIgnoreCase("Failed")) {
                                showSnackbarErrorMsg("Failed: Unable to delete, Please try again.");
                            } else if (message.equalsIgnoreCase("Error")) {
                                showSnackbarErrorMsg("Error: Unable to delete, Please try again.");
                            } else {
                                showSnackbarErrorMsg("Unmatched response, Please try again.");
                            }
                        } else {
                            showSnackbarErrorMsg(getResources().getString(R.string.something_went_wrong));
                        }
                        // The progress dialog is hidden on every handled path, including the ones
                        // that have already called finish.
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
            Snackbar.make(rlRootLayout, getResources().getString(R.string.no_internet), Snackbar.LENGTH_INDEFINITE).setAction("RETRY", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            }).setActionTextColor(getResources().getColor(R.color.colorSnackbarButtonText)).show();
        }
    }

    //------------------------------------------------------------------------------------------------------//
    //*********************************************** rearrangeQuestionSequence : START **************************************************//
    //------------------------------------------------------------------------------------------------------//
    // Renumbers the titles and sequence numbers of all questions in the survey list.
    public void rearrangeQuestionSequence() {
        int countTitle = 1;
        int countSequence = 1;
        int countDescriptive = 1;

        for (int index = 0; index < Application.mySurveyQuestionList.size(); index++) {
            // Questions of type "CM" are titled with the R.string.grid_create_descriptive_text
            // resource and their own counter. The other question numbers are not advanced for
            // them.
            if (Application.mySurveyQuestionList.get(index).getQuesType().equalsIgnoreCase("CM")) {
                String quesTitle = getString(R.string.grid_create_descriptive_text) + " " + countDescriptive;
                Application.mySurveyQuestionList.get(index).setQuesTitle(quesTitle);
                Application.mySurveyQuestionList.get(index).setQuesNo("" + countSequence);
                countDescriptive = countDescriptive + 1;
            } else {
                String quesTitle = "Question " + countTitle;
                Application.mySurveyQuestionList.get(index).setQuesTitle(quesTitle);
                Application.mySurveyQuestionList.get(index).setQuesNo("" + countSequence);
                countTitle = countTitle + 1;
            }
            // The sequence number advances for every entry, so QuesNo always equals the list
            // position plus one.
            countSequence = countSequence + 1;
        }

    }

    //------------------------------------------------------------------------------------------------------//
    //*********************************************** rearrangeQuestionSequence : END **************************************************//
    //------------------------------------------------------------------------------------------------------//

    public void deleteQuesAndRearrangeSequence() {
        Application.mySurveyQuestionList.remove(position);
        rearrangeQuestionSequence();
        redirectWithResultOk();
    }

    /**
     * Builds the default title and id from the Intent value. Example: QNoTitle 4 gives the title
     * "Question 5" and questionId "5".
     */
    private void getQuestionCount() {
        questionCount = qNoTitle + 1;
        tvToolbarTitle.setText("Question " + questionCount);
        questionId = String.valueOf(questionCount);
    }

    /**
     * Loads a saved question into the form and builds one row per saved option. Stored text holds
     * the two-character sequence backslash-n, which is turned back into real line separators for
     * editing.
     */
    private void setExistingRankingData() {
        tvToolbarTitle.setText(objQuesRanking.getQuesTitle());
        etRankingQuestionText.setText(objQuesRanking.getQuesText().replace("\\n", System.getProperty("line.separator")));
        etRankingQuestionText.setRawInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE);

        tbQuesMandatory.setChecked(objQuesRanking.getQuestIsMandatory());
        // Setting the spinner position fires the selection listener once the panel is laid out; that
        // first call keeps the stored message instead of the mode's default text.
        spnRankCondition.setSelection(objQuesRanking.getRankingConstraintType());
        etConstraintMessage.setText(objQuesRanking.getRankingConstraintMessage());
        keepStoredConstraintMessage = true;
        // After 200 ms the picker range is set to 1 through the number of saved options, and the
        // saved rank limit is restored. Example: 4 options with a limit of 2 give a range of 1 to
        // 4 and the value 2.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                int value = objQuesRanking.getRankingRankLimit();
                numberPickerRankCondition.setMin(1);
                numberPickerRankCondition.setMax(objQuesRanking.getQuestAnswerOptions().size());
                numberPickerRankCondition.setUnit(1);
                numberPickerRankCondition.setValue(value);
            }
        }, 200);

        // Unlike the create paths, rows are built here synchronously, one per saved option, in
        // saved order. That order becomes the initial listEditText order.
        for (int index = 0; index < objQuesRanking.getQuestAnswerOptions().size(); index++) {
            scrollView.fullScroll(View.FOCUS_DOWN);
            final View child = getLayoutInflater().inflate(R.layout.item_dynamic_ranking_row, null);
            final ImageView ivDeleteRankingRowOption = (ImageView) child.findViewById(R.id.iv_deleteRankingOption);
            final ImageView ivHandle = (ImageView) child.findViewById(R.id.iv_dragHandleRanking);
            mLlAddNewRankingLayout.addView(child);
            mLlAddNewRankingLayout.setViewDraggable(child, ivHandle);
            // With responses present, options can be edited but neither deleted nor reordered,
            // since the live edit sends answer ids by position.
            if (respCount > 0) {
                ivDeleteRankingRowOption.setVisibility(View.GONE);
                ivHandle.setVisibility(View.GONE);
            } else {
                ivDeleteRankingRowOption.setVisibility(View.VISIBLE);
            }
            final EditText etOption = (EditText) child.findViewById(R.id.et_createRankingAddOptionText);
            etOption.setId(id);
            etOption.setFocusable(true);
            String strOptionText = objQuesRanking.getQuestAnswerOptions().get(index).getOptionText().replace("\\n", System.getProperty("line.separator"));
            etOption.setText(strOptionText);
            // Puts the cursor after the loaded text. The last row built keeps focus, because each
            // row requests focus in turn.
            etOption.setSelection(etOption.getText().length());
            etOption.requestFocus();
            etOption.setImeOptions(EditorInfo.IME_ACTION_DONE);
            etOption.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_VARIATION_URI);
            Utils.setCharLimit(etOption, ConstantValues.ANS_CHAR_LIMIT);
            listDelete.add(ivDeleteRankingRowOption);
            listHandle.add(ivHandle);
            listEditText.add(etOption);
            // Also records each loaded row in listEditTextRespReceivedTemp, in load order.
            listEditTextRespReceivedTemp.add(etOption);
            id++;
            setMaxNumberPickerValue(listEditText.size());

            // A question saved with one option hides that row's delete icon and handle, matching
            // the create-mode rule.
            if (objQuesRanking.getQuestAnswerOptions().size() == 1) {
                listDelete.get(0).setVisibility(View.GONE);
                listHandle.get(0).setVisibility(View.GONE);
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
                public boolean onEditorAction(TextView v, int i, KeyEvent keyEvent) {
                    if (i == EditorInfo.IME_ACTION_DONE) {
                        checkDuplicateAnsOption();
                    } else {
                        return true;
                    }
                    return false;
                }
            });
            // When a loaded row is emptied, a hint is set so the blank field still shows a prompt.
            // Loaded rows otherwise have no hint, because their text was set directly.
            etOption.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if ((s.length() == 0) || etOption.getText().toString().equalsIgnoreCase("")) {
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
            ivDeleteRankingRowOption.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Even with the delete icon hidden, this check refuses the delete when
                    // responses exist.
                    if (respCount > 0) {
                        showSnackbarErrorMsg(getResources().getString(R.string.resp_received_cannot_delete_option));
                    } else {
                        Utils.hideKeyboardGeneral(RankingActivity.this);
                        final CustomDialog mDialogMessage = new CustomDialog(RankingActivity.this, "Discard Progress?", CustomDialog.Type.SPLASH_POP, R.layout.custom_dialog);
                        mDialogMessage.createDialog();
                        Window window = mDialogMessage.getWindow();
                        WindowManager.LayoutParams wlp = window.getAttributes();
                        wlp.gravity = Gravity.CENTER_VERTICAL;
                        wlp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                        wlp.dimAmount = 1.0f;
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
                                listDelete.remove(ivDeleteRankingRowOption);
                                listHandle.remove(ivHandle);

                                if (listDelete.size() == 1) {
                                    listDelete.get(0).setVisibility(View.GONE);
                                    listHandle.get(0).setVisibility(View.GONE);
                                }
                                setMaxNumberPickerValue(listEditText.size());
                                mDialogMessage.dismiss();
                            }
                        });

                        mDialogMessage.findViewById(R.id.ok_text).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ((LinearLayout) child.getParent()).removeView(child);
                                listEditText.remove(etOption);
                                listDelete.remove(ivDeleteRankingRowOption);
                                listHandle.remove(ivHandle);

                                // Removing a row down to one left hides that row's controls, as in
                                // the other delete handlers.
                                if (listDelete.size() == 1) {
                                    listDelete.get(0).setVisibility(View.GONE);
                                    listHandle.get(0).setVisibility(View.GONE);
                                }
                                setMaxNumberPickerValue(listEditText.size());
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
    }

    /**
     * Validates the form, builds a new QuestionObject, places it in the shared list and starts the
     * matching server call. The save button is disabled first so repeated taps do not send twice.
     * Every early exit and every server callback enables it again.
     */
    private void saveRankingData() {
        // A duplicate pair stops the save. The check has already cleared one field and shown the
        // message.
        if (checkDuplicateAnsOption()) {

        } else {
            Utils.hideKeyboard(rlRootLayout, this);
            tvSave.setEnabled(false);
            String strCreateRankingQuestion = etRankingQuestionText.getText().toString().trim();
            ArrayList<OptionObject> mainOptions = new ArrayList<>();
            if (strCreateRankingQuestion.length() > 0) {
                // Blank rows are skipped. Each option id is the question number followed by the
                // row's index in listEditText, blanks included. Example: QuesNo "3" with rows "A",
                // blank and "C" gives ids "30" and "32".
                for (int i = 0; i < listEditText.size(); i++) {
                    String resultAnswer = listEditText.get(i).getText().toString().trim();
                    if (resultAnswer.length() != 0) {
                        OptionObject options = new OptionObject();
                        if (objQuesRanking != null) {
                            options.setOptionId(objQuesRanking.getQuesNo().concat("" + i));
                            options.setQuesNo(objQuesRanking.getQuesNo());
                        } else {
                            options.setOptionId(questionId.concat("" + i));
                            options.setQuesNo(String.valueOf(questionId));
                        }
                        options.setZarcaId(Application.mySurveyObject.getZarcaId());
                        options.setOptionText(resultAnswer);
                        mainOptions.add(options);
                    } else {
                        // When the survey already has responses, a blank row stops the whole save.
                        // That row takes focus and the flag triggers the message below.
                        if (respCount > 0) {
                            isBlankLiveSurveyAnswerOption = true;
                            listEditText.get(i).requestFocus();
                            break;
                        }
                    }
                }

                if (isBlankLiveSurveyAnswerOption) {
                    isBlankLiveSurveyAnswerOption = false;
                    showSnackbarErrorMsg(getResources().getString(R.string.blank_answer_option));
                    tvSave.setEnabled(true);
                    return;
                }

                // At least one non-blank answer is required. With none, the screen scrolls up, the
                // first row takes focus and the keyboard is shown.
                if (mainOptions.size() > 0) {

                    QuestionObject objQuesRankingAdd = new QuestionObject();
                    objQuesRankingAdd.setQuesNo(questionId);
                    // A new question carries the placeholder KEY_ZARCA_QID_FOR_NEW_QUES id. The
                    // add reply supplies the real id, and edit mode copies the existing one below.
                    objQuesRankingAdd.setZarcaQId(ConstantValues.KEY_ZARCA_QID_FOR_NEW_QUES);
                    objQuesRankingAdd.setZarcaId(Application.mySurveyObject.getZarcaId());
                    objQuesRankingAdd.setQuesTitle("Question " + questionCount);
                    objQuesRankingAdd.setQuesText(strCreateRankingQuestion);
                    objQuesRankingAdd.setQuesType("RK");
                    objQuesRankingAdd.setQuesSubType(ConstantValues.KEY_QUES_SUBTYPE_ZEO);
                    objQuesRankingAdd.setQuestAnswerOptions(mainOptions);
                    objQuesRankingAdd.setQuestIsMandatory(tbQuesMandatory.isChecked());
                    objQuesRankingAdd.setRankingConstraintType(spnRankCondition.getSelectedItemPosition());
                    // The picker value is stored whatever the spinner mode is. It is only visible
                    // to the user in "exactly" mode.
                    objQuesRankingAdd.setRankingRankLimit(numberPickerRankCondition.getValue());
                    objQuesRankingAdd.setRankingConstraintMessage(etConstraintMessage.getText().toString().trim());
                    if (pageBreakObject != null) {
                        objQuesRankingAdd.setPageNo(pageBreakObject.getCurrentPageNo());
                    }

                    // Edit mode keeps the original number, title and Zarca_Q_ID, so the server
                    // updates the same question instead of creating one.
                    if (objQuesRanking != null) {
                        objQuesRankingAdd.setQuesNo(String.valueOf(objQuesRanking.getQuesNo()));
                        objQuesRankingAdd.setQuesTitle(objQuesRanking.getQuesTitle());
                        objQuesRankingAdd.setZarcaQId(objQuesRanking.getZarcaQId());
                    }
                    // Code to check multiple page break on page
                    Application.mySurveyQuestionList.remove(objQuesRankingUnsaved);
                    if (Application.mySurveyObject.getIsMultipleQuestions() && (pageBreakObject != null && pageBreakObject.getIsQuesAddedBetween())) {
                        int addQuesPosition = pageBreakObject.getQuesAddPosition();
                        addQuesPosition = addQuesPosition + 1;
                        Application.mySurveyQuestionList.add(addQuesPosition, objQuesRankingAdd);
                        objQuesRankingUnsaved = objQuesRankingAdd;
                    } else if (objQuesRanking != null) {
                        Application.mySurveyQuestionList.set(position, objQuesRankingAdd);
                    } else {
                        Application.mySurveyQuestionList.add(objQuesRankingAdd);
                        objQuesRankingUnsaved = objQuesRankingAdd;
                    }

                    // Reads the response count again from the survey object rather than the value
                    // cached at start. A survey with responses gets the text-only update call, and
                    // any other survey gets the full add or edit call.
                    if (Integer.parseInt(Application.mySurveyObject.getSurveyResponseCount()) > 0) {
                        updateEditedTextInLiveSurvey(objQuesRankingAdd);
                    } else {
                        addOrEditQuestionRanking(objQuesRankingAdd);
                    }
                } else {
                    tvSave.setEnabled(true);
                    scrollView.fullScroll(View.FOCUS_UP);
                    listEditText.get(0).requestFocus();
                    InputMethodManager inputManager = (InputMethodManager)
                            getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                    showSnackbarErrorMsg(getResources().getString(R.string.enter_answer_options));
                }
            } else {
                tvSave.setEnabled(true);
                scrollView.fullScroll(View.FOCUS_UP);
                etRankingQuestionText.requestFocus();
                Utils.showKeyboard(etRankingQuestionText, this);
                showSnackbarErrorMsg(getResources().getString(R.string.enter_question_validation));
            }
        }
    }

    /**
     * Builds the body for the text-only update used once a survey has responses. Real line breaks
     * become "</br>", and answers get 1-based AnsID values in list order. Example: options "A",
     * "B" give AnsID 1 "A" and AnsID 2 "B".
     */
    private JsonObject createJsonObjectEditText(QuestionObject objQuesRankingAdd) {
        JsonObject jsonObject = new JsonObject();
        JsonArray jsonArray = new JsonArray();
        try {
            JsonObject data = new JsonObject();
            JsonArray options = new JsonArray();
            data.addProperty("Zarca_Q_ID", objQuesRankingAdd.getZarcaQId());
            data.addProperty("QTitle", objQuesRankingAdd.getQuesText().replace("\n", "</br>"));
            for (int i = 0; i < objQuesRankingAdd.getQuestAnswerOptions().size(); i++) {
                JsonObject answers = new JsonObject();
                answers.addProperty("AnsID", i + 1);
                answers.addProperty("AnsText", objQuesRankingAdd.getQuestAnswerOptions().get(i).getOptionText().replace("\n", "</br>"));
                options.add(answers);
            }
            data.add("AnsDets", options);
            // QTitle and Zarca_Q_ID are added a second time. Adding an existing key to a Gson
            // JsonObject replaces the value, and the values are the same, so the body is
            // unchanged.
            data.addProperty("QTitle", objQuesRankingAdd.getQuesText().replace("\n", "</br>"));
            data.addProperty("Zarca_Q_ID", objQuesRankingAdd.getZarcaQId());
            data.addProperty("isMandatory", objQuesRankingAdd.getQuestIsMandatory());
            data.addProperty("ConstraintType", objQuesRankingAdd.getRankingConstraintType());
            data.addProperty("RankLimit", objQuesRankingAdd.getRankingRankLimit());
            data.addProperty("ErrorMsg", (objQuesRankingAdd.getRankingConstraintMessage()));
            jsonArray.add(data);
            jsonObject.add("Data", jsonArray);
            // The token sits beside the "Data" array, which always holds exactly this one question
            // object.
            jsonObject.addProperty("AccessToken", prefs.getString("AccessToken", "NotFound"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Builds the full add or edit body. Answers are sent as plain strings in list order with line
     * breaks turned into "</br>". The page-break position fields are included only when a
     * page-break context was passed in.
     */
    private JsonObject createJsonObjectAddOrEdit(QuestionObject objQuesRankingAdd) {
        JsonObject jsonObject = new JsonObject();
        JsonArray jsonArray = new JsonArray();
        try {
            JsonObject data = new JsonObject();
            JsonArray options = new JsonArray();
            for (int i = 0; i < objQuesRankingAdd.getQuestAnswerOptions().size(); i++) {
                options.add(objQuesRankingAdd.getQuestAnswerOptions().get(i).getOptionText().replace("\n", "</br>"));
            }
            data.addProperty("MainCorpNo", prefs.getString("MainCorpNo", "NotFound"));
            data.addProperty("ZarcaID", objQuesRankingAdd.getZarcaId());
            data.addProperty("Qtype", objQuesRankingAdd.getQuesType());
            data.addProperty("QSubtype", objQuesRankingAdd.getQuesSubType());
            data.addProperty("Qno", objQuesRankingAdd.getQuesNo());
            data.addProperty("QTitle", objQuesRankingAdd.getQuesText().replace("\n", "</br>"));
            data.add("AnsOptions", options);
            data.addProperty("Zarca_Q_ID", objQuesRankingAdd.getZarcaQId());
            data.addProperty("isMandatory", objQuesRankingAdd.getQuestIsMandatory());
            data.addProperty("ConstraintType", objQuesRankingAdd.getRankingConstraintType());
            data.addProperty("RankLimit", objQuesRankingAdd.getRankingRankLimit());
            data.addProperty("ErrorMsg", (objQuesRankingAdd.getRankingConstraintMessage()));
            if (pageBreakObject != null) {
                data.addProperty("QuePos", pageBreakObject.getQuePos());
                data.addProperty("QuePosNo", String.valueOf(pageBreakObject.getPreviousQuesNo()));
                data.addProperty("Page_No", pageBreakObject.getCurrentPageNo());
                data.addProperty("UniqueCNo", pageBreakObject.getUniqueCNo());
                data.addProperty("isAddQAbove", pageBreakObject.getIsAddQAbove());
                data.addProperty("isAddQBelow", pageBreakObject.getIsAddQBelow());
                data.addProperty("IsMultiQOnPage", pageBreakObject.getIsMultipleQuestion());
                data.addProperty("UniqueQNo", pageBreakObject.getUniqueQNo());
            }
            jsonArray.add(data);
            jsonObject.add("Data", jsonArray);
            jsonObject.addProperty("AccessToken", prefs.getString("AccessToken", "NotFound"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Posts the add or edit request and handles the reply. Success takes the server's Qno and
     * Zarca_Q_ID, stores the phishing flags on the survey, renumbers the list and returns
     * RESULT_OK. Response-received and limit statuses undo the list change from saveRankingData
     * and cancel. An expired survey is marked and cancels. Other statuses keep the screen open.
     */
    private void addOrEditQuestionRanking(final QuestionObject objQuesRankingAdd) {
        if (InternetConnection.checkConnection(this)) {
            showDialog();
            Call<ResponseBody> call = RetroClient.getApiService(RankingActivity.this).addEditQuestion(createJsonObjectAddOrEdit(objQuesRankingAdd));
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        // Enabled before the reply is inspected, so every handled outcome leaves
                        // the button usable again.
                        tvSave.setEnabled(true);
                        int statusCode = response.code();
                        if (response.isSuccessful()) {

                            String jsonData;
                            jsonData = response.body().string();
                            JSONObject jObject = new JSONObject(jsonData);

                            String status = jObject.getString("Status");
                            if (status.equalsIgnoreCase("Success")) {
                                boolean hasPhishingWords = jObject.optBoolean("HasPhishingWords");
                                String phishingTitle = jObject.optString("PhishingTitle");
                                String phishingMsg = jObject.optString("PhishingMsg");
                                JSONArray dataArray = jObject.getJSONArray("Data");
                                String ZarcaQId = "";
                                String QuesNo = "";
                                // The loop keeps only the last element's values. An empty "Data"
                                // array leaves both values as empty strings on the saved question.
                                for (int i = 0; i < dataArray.length(); i++) {
                                    JSONObject c = dataArray.getJSONObject(i);
                                    QuesNo = c.getString("Qno");
                                    ZarcaQId = c.getString("Zarca_Q_ID");
                                }
                                objQuesRankingAdd.setZarcaQId(ZarcaQId);
                                objQuesRankingAdd.setQuesNo(QuesNo);
                                Application.mySurveyObject.setIsSurveyHasPhishingWords(hasPhishingWords);
                                Application.mySurveyObject.setPhishingTitle(phishingTitle);
                                Application.mySurveyObject.setPhishingMessage(phishingMsg);
                                // New or edited questions can change order, so every title and
                                // number in the shared list is recomputed before returning.
                                rearrangeQuestionSequence();
                                redirectWithResultOk();
                            } else if (status.contains("ResponseReceived")) {
                                String responseCount[] = status.split("_");
                                Application.mySurveyObject.setSurveyResponseCount(responseCount[1]);
                                // Undoes the change saveRankingData made. In edit mode the
                                // original object goes back to the new object's index, and a new
                                // question is removed by reference.
                                if (objQuesRanking != null) {
                                    Application.mySurveyQuestionList.set(Application.mySurveyQuestionList.indexOf(objQuesRankingAdd), objQuesRanking);
                                } else {
                                    Application.mySurveyQuestionList.remove(objQuesRankingAdd);
                                }

                                showSnackbarErrorMsg(getResources().getString(R.string.response_received_refresh_survey));
                                redirectWithResultCanceled();
                            } else if (status.contains("LIMIT_EXHAUST")) {
                                if (objQuesRanking != null) {
                                    Application.mySurveyQuestionList.set(Application.mySurveyQuestionList.indexOf(objQuesRankingAdd), objQuesRanking);
                                } else {
                                    Application.mySurveyQuestionList.remove(objQuesRankingAdd);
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
                        dismissDialog();
                    } catch (Exception e) {
                        dismissDialog();
                        tvSave.setEnabled(true);
                        Application.mySurveyQuestionList.remove(objQuesRankingUnsaved);
                        showSnackbarErrorMsg(getResources().getString(R.string.something_went_wrong));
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
            // With no connection, no request is sent and save is enabled again. The shared list
            // keeps the change made in saveRankingData.
            tvSave.setEnabled(true);
            Snackbar.make(rlRootLayout, getResources().getString(R.string.no_internet), Snackbar.LENGTH_INDEFINITE).setAction("RETRY", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            }).setActionTextColor(getResources().getColor(R.color.colorSnackbarButtonText)).show();
        }
    }

    /**
     * Sends only text, answer and constraint changes for a survey that already has responses. The
     * survey's phishing flags are set on success and the activity returns RESULT_OK without
     * renumbering. Question numbers and titles were kept from the original in saveRankingData, so
     * there is nothing to renumber.
     */
    private void updateEditedTextInLiveSurvey(final QuestionObject quesObjAddEdit) {
        if (InternetConnection.checkConnection(this)) {
            showDialog();
            Call<ResponseBody> call = RetroClient.getApiService(RankingActivity.this).editTextInLiveSurvey(createJsonObjectEditText(quesObjAddEdit));
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        tvSave.setEnabled(true);
                        int statusCode = response.code();
                        if (response.isSuccessful()) {

                            String jsonData;
                            jsonData = response.body().string();
                            JSONObject jObject = new JSONObject(jsonData);
                            String status = jObject.getString("Status");
                            if (status.equalsIgnoreCase("Success")) {
                                boolean hasPhishingWords = jObject.optBoolean("HasPhishingWords");
                                String phishingTitle = jObject.optString("PhishingTitle");
                                String phishingMsg = jObject.optString("PhishingMsg");
                                Application.mySurveyObject.setIsSurveyHasPhishingWords(hasPhishingWords);
                                Application.mySurveyObject.setPhishingTitle(phishingTitle);
                                Application.mySurveyObject.setPhishingMessage(phishingMsg);
                                // The shared list already holds the edited question, placed there
                                // by saveRankingData, so nothing else needs updating before
                                // returning.
                                redirectWithResultOk();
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
                        // Reached after every handled reply. The progress dialog is hidden, while
                        // the save button was already enabled at the top.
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
            Snackbar.make(rlRootLayout, getResources().getString(R.string.no_internet), Snackbar.LENGTH_INDEFINITE).setAction("RETRY", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            }).setActionTextColor(getResources().getColor(R.color.colorSnackbarButtonText)).show();
        }
    }

    /**
     * Converts density-independent pixels to screen pixels with the display metrics. Example: 10
     * dp at a density of 2.0 gives 20 px.
     */
    public static float dpToPx(Context context, float valueInDp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, valueInDp, metrics);
    }

    /**
     * Confirms deleting the whole question. A saved question goes through the server delete. A
     * question that was never saved just closes with RESULT_CANCELED, because nothing exists on
     * the server.
     */
    public void discardmsg() {
        Utils.hideKeyboardGeneral(this);
        final CustomDialog mDialogMessage = new CustomDialog(this, "Discard Progress?", CustomDialog.Type.SPLASH_POP, R.layout.custom_dialog);
        mDialogMessage.createDialog();
        Window window = mDialogMessage.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER_VERTICAL;
        wlp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        wlp.dimAmount = 1.0f;
        window.setAttributes(wlp);
        mDialogMessage.setCanceledOnTouchOutside(false);
        mDialogMessage.setCancelable(true);
        // This text replaces the constructor's title argument, which is never what the user sees.
        mDialogMessage.setTitleText("Delete Question?", Color.rgb(0, 0, 0));
        mDialogMessage.setSubtext("Your question will be deleted.");
        mDialogMessage.getWindow().setDimAmount(0.6f);
        mDialogMessage.setOKTextWithoutColor("Delete");
        mDialogMessage.setCancelTextWithoutColor("Cancel");

        // The OK tab and its label share the same action. Each dismisses the dialog after starting
        // the delete or the cancel.
        mDialogMessage.findViewById(R.id.OK_tab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (objQuesRanking != null) {
                    deleteQuestion(objQuesRanking);
                } else {
                    redirectWithResultCanceled();
                }
                mDialogMessage.dismiss();
            }
        });
        mDialogMessage.findViewById(R.id.ok_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (objQuesRanking != null) {
                    deleteQuestion(objQuesRanking);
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
     * Shows the shared loading indicator while a request is running. dismissDialog hides it in
     * every callback.
     */
    public void showDialog() {
        progressIndicator.showProgress(this);
    }

    /**
     * The null check guards against the indicator never having been obtained.
     */
    public void dismissDialog() {
        if (progressIndicator != null) {
            progressIndicator.hideProgress();
        }
    }

    /**
     * The support action bar's own title is cleared, because the toolbar shows titles through its
     * custom TextView. Any exception is logged and ignored.
     */
    public void setActionBarTitle(String strTitle) {
        try {
            getSupportActionBar().setTitle("");
            tvToolbarTitle.setText(strTitle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns RESULT_OK, which callers receive after a successful save or delete.
     */
    private void redirectWithResultOk() {
        Intent intent = new Intent();
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Returns RESULT_CANCELED for discarded edits and for server replies that undid the local
     * change. A new question a failed save left in the shared list is taken out first.
     */
    private void redirectWithResultCanceled() {
        Application.mySurveyQuestionList.remove(objQuesRankingUnsaved);
        Intent intent = new Intent();
        setResult(Activity.RESULT_CANCELED, intent);
        finish();
    }

    /**
     * Indefinite snackbar with an OK action that only dismisses it. It is used for the blank
     * constraint message so the hint stays until acknowledged.
     */
    public void showSnackbarErrorMsgWithButton(String strMessage) {
        Snackbar.make(rlRootLayout, strMessage, Snackbar.LENGTH_INDEFINITE).setAction("OK", new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        }).setActionTextColor(getResources().getColor(R.color.colorSnackbarButtonText)).show();
    }

    /**
     * Short-lived error snackbar. The text view is allowed four lines so long server or validation
     * messages are not cut short.
     */
    public void showSnackbarErrorMsg(String strMessage) {
        Snackbar snackbar = Snackbar.make(rlRootLayout, strMessage, Snackbar.LENGTH_LONG);
        View sbView = snackbar.getView();
        TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
        textView.setMaxLines(4);
        snackbar.show();
    }

    /**
     * Confirms leaving without saving and returns RESULT_CANCELED. The shared question list is
     * untouched on this path.
     */
    public void discardMsgFromQuesEditMode() {
        final CustomDialog mDialogMessage = new CustomDialog(this, "Discard Progress?", CustomDialog.Type.SPLASH_POP, R.layout.custom_dialog);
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

    /**
     * The toolbar's up button asks for confirmation instead of closing directly. The item is still
     * passed on to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                discardMsgFromQuesEditMode();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Back always shows the discard dialog and does not call the superclass, so the activity only
     * closes through the dialog or a save.
     */
    @Override
    public void onBackPressed() {
        discardMsgFromQuesEditMode();
    }

    /**
     * Logs each picker change with its source: manual entry, increment or decrement. The value
     * itself is read at save time.
     */
    public class DefaultValueChangedListener implements ValueChangedListener {
        @Override
        public void valueChanged(int value, ActionEnum action) {
            Log.v(this.getClass().getSimpleName(), String.format("NumberPicker is %s to %d",
                    (action == ActionEnum.MANUAL ? "manually set" : (action == ActionEnum.INCREMENT ? "incremented" : "decremented")),
                    value));
        }
    }
}
