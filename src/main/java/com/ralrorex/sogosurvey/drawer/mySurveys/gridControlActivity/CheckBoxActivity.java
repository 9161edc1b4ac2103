/*
 * Edits one checkbox-type survey question: its text, a list of answer rows that can be reordered,
 * and a mandatory toggle, either for a new question or for one passed in through the intent. Rows
 * are inflated into a drag-enabled layout and tracked in parallel lists of fields, delete icons
 * and drag handles, which the duplicate check and the save step read in display order. Saving
 * validates the input, writes the built question into the shared Application.mySurveyQuestionList,
 * then sends it to the server. A failure reply reverts the list, and success or a closing reply
 * finishes the screen with a result code. Once the survey has responses, adding, deleting and
 * reordering are hidden and only text edits are sent, through a separate endpoint.
 */
package com.ralrorex.sogosurvey.drawer.mySurveys.gridControlActivity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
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
 * All editor state lives in plain instance fields that onCreate rebuilds from the intent extras.
 * The server calls read and write the static survey model and question list held on Application.
 */
public class CheckBoxActivity extends AppCompatActivity {

    Toolbar toolbar;
    private TextView tvToolbarTitle;
    /**
     * The question being edited, read from the "C" extra. Null means a new question, and that null
     * check picks the create or edit branch in saving, deleting and reverting.
     */
    QuestionObject objQuesCheckbox;
    /**
     * Index of the edited question in Application.mySurveyQuestionList. Saving replaces the entry
     * at this index, and a successful server delete removes at it.
     */
    int position;
    /**
     * Number supplied by the caller. getQuestionCount adds one to it to label and number a new
     * question.
     */
    int qNoTitle;
    String questionId;
    /**
     * Optional placement data. When it is present it gives the page number and the position fields
     * sent to the server, and it can make a new question go in mid-list instead of at the end.
     */
    PageBreakObject pageBreakObject;

    ImageView ivSetting, ivDelete;
    TextView tvSave;
    EditText etCheckboxQuestionText;
    DragLinearLayout llDynamicCheckboxLayout;
    LinearLayout llCreateCheckboxAddOption, rlBottomStripLayout, llMandatoryLayout;
    ToggleButton tbQuesMandatory;
    RelativeLayout llMainLayout;
    NonFocusingScrollView scrollView;
    private RelativeLayout rlRootLayout;
    SoftKeyboardStateWatcher softKeyboardStateWatcher;
    /**
     * flagToSlideLayoutUp is set only when a row is added, so the keyboard-open handler scrolls to
     * the new row. Any touch on a field, a click on the question text or a closed keyboard clears
     * it. isBlankLiveSurveyAnswerOption carries one blank-row finding out of the option loop in
     * saveCheckboxData.
     */
    boolean flagToSlideLayoutUp = false, isBlankLiveSurveyAnswerOption = false;
    /**
     * id is the next view id given to an option field. It only grows, so every row gets its own id
     * even after deletions, and checkDuplicateAnsOption compares the focused view's id against
     * these ids. questionCount is the display number of a new question.
     */
    int id = 0, questionCount = 1;
    /**
     * Response count parsed once at start-up. Any value above zero switches the editor to
     * text-only mode: no add, delete, reorder or settings.
     */
    int respCount = 0;

    SharedPreferences prefs;
    DialogLoadingIndicator progressIndicator;

    private ArrayList<String> mainList = new ArrayList<>();
    /**
     * Option fields in display order. Rows are added at the end, removed on delete and swapped on
     * drag, and both the duplicate check and the save loop walk this list.
     */
    private ArrayList<EditText> listEditText = new ArrayList<>();
    /**
     * Delete icons and drag handles of the rows, kept in step with additions and deletions. They
     * are read only to show or hide the controls of the first row when the row count crosses one.
     */
    private ArrayList<ImageView> listDelete = new ArrayList<>();
    private ArrayList<ImageView> listHandle = new ArrayList<>();
    /**
     * Gets every option field loaded from an existing question and is only ever appended to.
     */
    private ArrayList<EditText> listEditTextRespReceivedTemp = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_checkbox);

        Application.appBackgroundFrom = "CheckBoxFragment";

        // Without extras every field keeps its default, so the screen opens as a new question with
        // no placement data.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            position = extras.getInt("position");
            qNoTitle = extras.getInt("QNoTitle");
            objQuesCheckbox = (QuestionObject) extras.getSerializable("C");
            pageBreakObject = (PageBreakObject) extras.getSerializable("PageBreakObject");
        }

        // Views must be bound before componentsEvents attaches listeners to them. getQuestionCount
        // runs before setExistingCheckboxData so the stored title of an edited question replaces
        // the computed "Question N".
        initComponents();
        componentsEvents();
        getQuestionCount();
        // An edited question brings its own rows. A new question starts with one empty row whose
        // delete and drag controls are hidden.
        if (objQuesCheckbox != null) {
            setExistingCheckboxData();
        } else {
            createDynamicCheckboxRow();
        }

    }

    private void initComponents() {
        // This preferences store supplies the AccessToken and MainCorpNo values placed in every
        // request body.
        prefs = getSharedPreferences("SPConfiguration", Context.MODE_PRIVATE);
        // A shared loading indicator. showDialog and dismissDialog wrap each server call with it.
        progressIndicator = DialogLoadingIndicator.getInstance();
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        tvToolbarTitle = (TextView) toolbar.findViewById(R.id.tv_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        //Set Survey Title
        if (Application.mySurveyObject.getSurveyName() != null && !Utils.isEmpty(Application.mySurveyObject.getSurveyName()))
            setActionBarTitle("" + Application.mySurveyObject.getSurveyName());
        else
            setActionBarTitle(getString(R.string.app_name));

        // Integer.parseInt needs the survey's response count to be a plain integer string, for
        // example "0" or "12". The value is not re-read during the editing session.
        respCount = Integer.parseInt(Application.mySurveyObject.getSurveyResponseCount());

        rlRootLayout = (RelativeLayout) findViewById(R.id.rl_rootCreateCheckboxLayout);
        // The watcher is attached to the root layout and reports keyboard open and close events to
        // the listener registered in componentsEvents.
        softKeyboardStateWatcher = new SoftKeyboardStateWatcher(findViewById(R.id.rl_rootCreateCheckboxLayout));

        scrollView = (NonFocusingScrollView) findViewById(R.id.scrollView);

        llMainLayout = (RelativeLayout) findViewById(R.id.rl_mainLayoutCheckbox);
        llDynamicCheckboxLayout = (DragLinearLayout) findViewById(R.id.ll_dynamicCheckbox);
        // Passing the scroll view lets the drag layout scroll its container while a row is dragged
        // past the visible area.
        llDynamicCheckboxLayout.setContainerScrollView(scrollView);

        etCheckboxQuestionText = (EditText) findViewById(R.id.et_createCheckboxQuestionText);
        // Only the raw input type is changed, so the field keeps its key handling while the
        // keyboard is asked for multi-line input with sentence capitalisation.
        etCheckboxQuestionText.setRawInputType(InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        ivSetting = (ImageView) findViewById(R.id.iv_stripSettingCheckbox);
        ivDelete = (ImageView) findViewById(R.id.iv_stripDeleteCheckbox);
        tvSave = (TextView) findViewById(R.id.tv_stripSaveCheckbox);
        llCreateCheckboxAddOption = (LinearLayout) findViewById(R.id.ll_createCheckboxLayout);
        llMandatoryLayout = (LinearLayout) findViewById(R.id.ll_mandatoryLayout);
        tbQuesMandatory = (ToggleButton) findViewById(R.id.tb_mandatoryCheckbox);
        rlBottomStripLayout = (LinearLayout) findViewById(R.id.rl_bottomStripLayout);

        Utils.setCharLimit(etCheckboxQuestionText, ConstantValues.QUES_CHAR_LIMIT);

        // With responses already received, the add-option row, the delete icon and the settings
        // icon are hidden, so the question structure cannot change from this screen.
        if (respCount > 0) {
            llCreateCheckboxAddOption.setVisibility(View.GONE);
            ivDelete.setVisibility(View.GONE);
            ivSetting.setVisibility(View.GONE);
        } else {
            llCreateCheckboxAddOption.setVisibility(View.VISIBLE);
            ivDelete.setVisibility(View.VISIBLE);
            ivSetting.setVisibility(View.VISIBLE);
        }

    }

    private void componentsEvents() {
        // Runs 200 ms later on the main thread. It focuses the question text and puts the cursor
        // after any preloaded text.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Utils.setFocusableView(etCheckboxQuestionText, CheckBoxActivity.this);
                etCheckboxQuestionText.setSelection(etCheckboxQuestionText.getText().length());
            }
        }, 200);

        // Tapping the question text cancels a pending auto-scroll to the bottom, which is meant
        // only for a newly added row.
        etCheckboxQuestionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flagToSlideLayoutUp = false;
            }
        });

        // Reordering hides the keyboard and drops focus from the question text so the drag is not
        // disturbed by a resize.
        llDynamicCheckboxLayout.setOnViewSwapListener(new DragLinearLayout.OnViewSwapListener() {
            @Override
            public void onSwap(View firstView, int firstPosition, View secondView, int secondPosition) {
                View view = getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                etCheckboxQuestionText.clearFocus();
                // Mirrors the drag in listEditText so that saving, which reads this list in order,
                // stores options in their on-screen order. For example, dragging the third row to
                // the top swaps list positions 2 and 0.
                Collections.swap(listEditText, firstPosition, secondPosition);
            }
        });

        // Deleting is refused once the survey has responses. Otherwise a confirmation dialog
        // decides between a server delete and simply leaving.
        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (respCount > 0) {
                    showSnackbarErrorMsg(getResources().getString(R.string.resp_received_cannot_delete_ques));
                } else {
                    discardmsg();
                }
            }
        });

        // Saving needs a connection. Offline, an indefinite Snackbar's RETRY action calls
        // saveCheckboxData again, which does its own validation from the start.
        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (InternetConnection.checkConnection(CheckBoxActivity.this)) {
                    saveCheckboxData();
                } else {
                    Snackbar.make(rlRootLayout, getResources().getString(R.string.no_internet), Snackbar.LENGTH_INDEFINITE)
                            .setAction("RETRY", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    saveCheckboxData();
                                }
                            })
                            .setActionTextColor(getResources().getColor(R.color.colorSnackbarButtonText)).show();
                }
            }
        });

        // The mandatory panel toggles only when no duplicate answers exist. When a duplicate
        // exists, checkDuplicateAnsOption has already cleared one field and shown the error.
        ivSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!checkDuplicateAnsOption()) {

                    View view = getCurrentFocus();
                    if (view != null) {  //to hide soft keyboard
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                    // The toggle waits 200 ms after hiding the keyboard. The keyboard-open handler
                    // also hides this panel, so the delay keeps the two from fighting over its
                    // visibility.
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
            }
        });

        llCreateCheckboxAddOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Posting to the scroll view runs the row creation after pending layout passes, so
                // fullScroll can reach the real bottom.
                scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        // A duplicate pair blocks adding a new row. The check clears one of the
                        // two matching fields and reports it.
                        if (!checkDuplicateAnsOption()) {
                            if (llMandatoryLayout.getVisibility() == View.VISIBLE) {
                                llMandatoryLayout.setVisibility(View.GONE);
                                ivSetting.setImageResource(R.mipmap.ic_questionsettings_unselected);
                            }

                            scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                            // Set before the keyboard opens, so that the keyboard-open handler
                            // scrolls down again once the window has resized.
                            flagToSlideLayoutUp = true;

                            Animation animSlideLeft = AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_right_in);
                            animSlideLeft.setStartOffset(0);

                            final View child = getLayoutInflater().inflate(R.layout.item_dynamic_checkbox_row, null);
                            final ImageView ivDeleteCheckboxRowOption = (ImageView) child.findViewById(R.id.iv_deleteCheckboxOption);
                            final ImageView ivHandle = (ImageView) child.findViewById(R.id.iv_dragHandleCheckbox);

                            llDynamicCheckboxLayout.addView(child);

                            child.startAnimation(animSlideLeft);

                            // Only the handle image starts a drag, so touches on the text field
                            // still edit it.
                            llDynamicCheckboxLayout.setViewDraggable(child, ivHandle);

                            final EditText etOption = (EditText) child.findViewById(R.id.et_createCheckboxAddOptionText);
                            // Each row gets the next id, which stays unique because id only
                            // increases.
                            etOption.setId(id);
                            etOption.setFocusable(true);
                            etOption.setHint(getResources().getString(R.string.enter_ans_text));
                            etOption.requestFocus();

                            etOption.setImeOptions(EditorInfo.IME_ACTION_DONE);
                            // Keyboard hint flags: capitalise sentences, and the URI variation.
                            // The action key shows Done.
                            etOption.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_VARIATION_URI);

                            Utils.setCharLimit(etOption, ConstantValues.ANS_CHAR_LIMIT);

                            listDelete.add(ivDeleteCheckboxRowOption);
                            listHandle.add(ivHandle);
                            listEditText.add(etOption);

                            id++;

                            // A second row makes the first row removable and movable, since the
                            // first row was created with these controls hidden.
                            if (listDelete.size() > 1) {
                                listDelete.get(0).setVisibility(View.VISIBLE);
                            }

                            if (listHandle.size() > 1) {
                                listHandle.get(0).setVisibility(View.VISIBLE);
                            }

                            // Returning false lets the touch carry on to the field, so it still
                            // gets focus and the cursor. The duplicate check runs on every touch
                            // so a duplicate is caught when the user moves to another row.
                            etOption.setOnTouchListener(new View.OnTouchListener() {
                                public boolean onTouch(View v, MotionEvent event) {
                                    flagToSlideLayoutUp = false;
                                    checkDuplicateAnsOption();
                                    return false;
                                }
                            });

                            // On Done the duplicate check runs and false lets the default handling
                            // close the keyboard. Other actions return true and are consumed.
                            etOption.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                                        checkDuplicateAnsOption();
                                        return false;
                                    }
                                    return true;
                                }
                            });

                            // Each row's delete icon opens a confirmation dialog. Only a confirmed
                            // delete removes the row's view and its entries from all three lists.
                            ivDeleteCheckboxRowOption.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                    Utils.hideKeyboardGeneral(CheckBoxActivity.this);
                                    final CustomDialog mDialogMessage = new CustomDialog(CheckBoxActivity.this,
                                            "Discard Progress?", CustomDialog.Type.SPLASH_POP, R.layout.custom_dialog);
                                    mDialogMessage.createDialog();
                                    final Window window = mDialogMessage.getWindow();
                                    // The window dim set here is overridden further down by
                                    // setDimAmount(.6f), which is the value that applies.
                                    WindowManager.LayoutParams wlp = window.getAttributes();
                                    wlp.gravity = Gravity.CENTER_VERTICAL;
                                    wlp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                                    wlp.dimAmount = 1.0f;
                                    window.setAttributes(wlp);
                                    mDialogMessage.setCanceledOnTouchOutside(false);
                                    mDialogMessage.setCancelable(true);
                                    mDialogMessage.setTitleText("Delete Answer?", Color.rgb(0, 0, 0));
                                    mDialogMessage.setSubtext("Your answer will be deleted.");
                                    mDialogMessage.getWindow().setDimAmount(.6f);
                                    mDialogMessage.setOKTextWithoutColor("Delete");
                                    mDialogMessage.setCancelTextWithoutColor("Cancel");

                                    // The OK area and its text label both get the same handler so
                                    // either can be tapped. The cancel pair below works the same
                                    // way.
                                    mDialogMessage.findViewById(R.id.OK_tab).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            ((LinearLayout) child.getParent()).removeView(child);
                                            listEditText.remove(etOption);
                                            listDelete.remove(ivDeleteCheckboxRowOption);
                                            listHandle.remove(ivHandle);
                                            // With one row left, its delete and drag controls are
                                            // hidden, so the last answer can be neither removed
                                            // nor reordered. For example, deleting one of two rows
                                            // hides the controls on the survivor.
                                            if (listDelete.size() == 1) {
                                                listDelete.get(0).setVisibility(View.GONE);
                                                listHandle.get(0).setVisibility(View.GONE);
                                            }
                                            mDialogMessage.dismiss();
                                        }
                                    });

                                    mDialogMessage.findViewById(R.id.ok_text).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            ((LinearLayout) child.getParent()).removeView(child);
                                            listEditText.remove(etOption);
                                            listDelete.remove(ivDeleteCheckboxRowOption);
                                            listHandle.remove(ivHandle);
                                            if (listDelete.size() == 1) {
                                                listDelete.get(0).setVisibility(View.GONE);
                                                listHandle.get(0).setVisibility(View.GONE);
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
                    }
                });

                ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED,
                        InputMethodManager.HIDE_IMPLICIT_ONLY);
            }
        });

        // An opening keyboard always closes the mandatory panel. After 200 ms, by which time the
        // resize is likely to have happened, the view scrolls to the bottom only if a row was just
        // added.
        softKeyboardStateWatcher.addSoftKeyboardStateListener(new SoftKeyboardStateWatcher.SoftKeyboardStateListener() {
            @Override
            public void onSoftKeyboardOpened(int keyboardHeightInPx) {
                if (llMandatoryLayout.getVisibility() == View.VISIBLE) {
                    llMandatoryLayout.setVisibility(View.GONE);
                    ivSetting.setImageResource(R.mipmap.ic_questionsettings_unselected);
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (flagToSlideLayoutUp)
                            scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                    }
                }, 200);

            }

            @Override
            public void onSoftKeyboardClosed() {
                // Any later keyboard opening then leaves the scroll position alone until another
                // row is added.
                flagToSlideLayoutUp = false;
            }
        });
    }

    /**
     * Builds the single starting row of a new question. Its delete icon and handle start hidden,
     * and the add-option handler shows them once a second row exists.
     */
    private void createDynamicCheckboxRow() {
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                Animation animSlideLeft = AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_right_in);
                animSlideLeft.setStartOffset(0);

                final View child = getLayoutInflater().inflate(R.layout.item_dynamic_checkbox_row, null);
                ImageView ivDeleteCheckboxRowOption = (ImageView) child.findViewById(R.id.iv_deleteCheckboxOption);
                ImageView ivHandle = (ImageView) child.findViewById(R.id.iv_dragHandleCheckbox);
                ivHandle.setVisibility(View.GONE);
                ivDeleteCheckboxRowOption.setVisibility(View.GONE);

                EditText etOption = (EditText) child.findViewById(R.id.et_createCheckboxAddOptionText);
                etOption.setId(id);
                etOption.setFocusable(true);
                etOption.setHint(getResources().getString(R.string.enter_ans_text));
                etOption.setImeOptions(EditorInfo.IME_ACTION_DONE);
                etOption.requestFocus();

                etOption.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_VARIATION_URI);
                Utils.setCharLimit(etOption, ConstantValues.ANS_CHAR_LIMIT);

                listDelete.add(ivDeleteCheckboxRowOption);
                listHandle.add(ivHandle);
                listEditText.add(etOption);
                id++;

                llDynamicCheckboxLayout.addView(child);
                child.startAnimation(animSlideLeft);
                llDynamicCheckboxLayout.setViewDraggable(child, ivHandle);

                etOption.setOnTouchListener(new View.OnTouchListener() {
                    public boolean onTouch(View v, MotionEvent event) {
                        // Unlike the other rows, touching this one does not clear
                        // flagToSlideLayoutUp, and only runs the duplicate check.
                        checkDuplicateAnsOption();
                        return false;
                    }
                });

                etOption.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        if (actionId == EditorInfo.IME_ACTION_DONE) {
                            checkDuplicateAnsOption();
                            return false;
                        }
                        return true;
                    }
                });

                ivDeleteCheckboxRowOption.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The response-count guard sits in the click handler here, while rows
                        // loaded for an edit hide the icon up front when responses exist.
                        if (respCount > 0) {
                            showSnackbarErrorMsg(getResources().getString(R.string.resp_received_cannot_delete_option));
                        } else {
                            Utils.hideKeyboardGeneral(CheckBoxActivity.this);
                            final CustomDialog mDialogMessage = new CustomDialog(CheckBoxActivity.this,
                                    "Discard Progress?", CustomDialog.Type.SPLASH_POP, R.layout.custom_dialog);
                            mDialogMessage.createDialog();
                            final Window window = mDialogMessage.getWindow();
                            WindowManager.LayoutParams wlp = window.getAttributes();
                            wlp.gravity = Gravity.CENTER_VERTICAL;
                            wlp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                            wlp.dimAmount = 1.0f;
                            window.setAttributes(wlp);
                            mDialogMessage.setCanceledOnTouchOutside(false);
                            mDialogMessage.setCancelable(true);
                            mDialogMessage.setTitleText("Delete Answer?", Color.rgb(0, 0, 0));
                            mDialogMessage.setSubtext("Your answer will be deleted.");
                            mDialogMessage.getWindow().setDimAmount(.6f);
                            mDialogMessage.setOKTextWithoutColor("Delete");
                            mDialogMessage.setCancelTextWithoutColor("Cancel");

                            mDialogMessage.findViewById(R.id.OK_tab).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ((LinearLayout) child.getParent()).removeView(child);
                                    listEditText.remove(etOption);
                                    listDelete.remove(ivDeleteCheckboxRowOption);
                                    listHandle.remove(ivHandle);
                                    // After removal, a lone remaining row loses its delete and
                                    // drag controls, the same rule used for added rows.
                                    if (listDelete.size() == 1) {
                                        listDelete.get(0).setVisibility(View.GONE);
                                        listHandle.get(0).setVisibility(View.GONE);
                                    }
                                    mDialogMessage.dismiss();
                                }
                            });

                            mDialogMessage.findViewById(R.id.ok_text).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ((LinearLayout) child.getParent()).removeView(child);
                                    listEditText.remove(etOption);
                                    listDelete.remove(ivDeleteCheckboxRowOption);
                                    listHandle.remove(ivHandle);
                                    if (listDelete.size() == 1) {
                                        listDelete.get(0).setVisibility(View.GONE);
                                        listHandle.get(0).setVisibility(View.GONE);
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

    /**
     * Request body for a delete: the question's server id under "Zarca_Q_ID" and the stored access
     * token. "NotFound" is sent when no token is stored.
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

    /**
     * Sends a delete request for an existing question and reacts to the "Status" field of the JSON
     * reply. Only "Success" changes the local list and closes the screen with RESULT_OK. The other
     * statuses show a message and keep the screen open, except the response-received case, which
     * closes it.
     */
    public void deleteQuestion(QuestionObject objQuesChbox) {
        if (InternetConnection.checkConnection(CheckBoxActivity.this)) {
            showDialog();
            // The request body is built at call time from the question's stored server id.
            Call<ResponseBody> call = RetroClient.getApiService(CheckBoxActivity.this).deleteQuestion(jsonObjectToDeleteQues(objQuesChbox.getZarcaQId()));
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        int statusCode = response.code();
                        // Any 2xx reply is parsed as JSON with a "Status" string. A missing field
                        // or a body that is not JSON throws, which reaches the catch below.
                        if (response.isSuccessful()) {
                            String responseString = response.body().string();
                            JSONObject responseObject = new JSONObject(responseString);
                            String statusResponse = responseObject.getString("Status");
                            if (statusResponse.equalsIgnoreCase("Success")) {
                                Application.mySurveyQuestionList.remove(objQuesCheckbox);
                                deleteQuesAndRearrangeSequence();
                            } else if (statusResponse.contains("ResponseReceived")) {
                                // The status carries the new response count after an underscore.
                                // For example "ResponseReceived_3" splits into
                                // ["ResponseReceived", "3"] and stores "3" on the survey model.
                                String[] s = statusResponse.split("_");
                                String resCount = s[1];
                                Application.mySurveyObject.setSurveyResponseCount(resCount);
                                // The question was not deleted on the server and the list was not
                                // changed here. The screen closes as cancelled so the caller can
                                // reload.
                                showSnackbarErrorMsg(getResources().getString(R.string.response_received_refresh_survey));
                                redirectWithResultCanceled();
                            } else if (statusResponse.equalsIgnoreCase("Invalid AccessToken")) {
                                showSnackbarErrorMsg(getResources().getString(R.string.invalid_access_token));
                            } else if (statusResponse.equalsIgnoreCase("Failed")) {
                                showSnackbarErrorMsg("Failed: Unable to delete, Please try again.");
                            } else if (statusResponse.equalsIgnoreCase("Error")) {
                                showSnackbarErrorMsg("Error: Unable to delete, Please try again.");
                            } else {
                                showSnackbarErrorMsg("Unmatched response, Please try again.");
                            }
                        } else {
                            // A non-2xx HTTP code gives a generic error and leaves the list and
                            // the screen unchanged.
                            showSnackbarErrorMsg(getResources().getString(R.string.something_went_wrong));
                        }
                        // Every branch that reaches here, closing or not, takes the loading
                        // indicator down.
                        dismissDialog();
                    } catch (Exception e) {
                        // A parse or I/O error only hides the indicator, so the user stays on the
                        // screen with no message.
                        dismissDialog();
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    try {
                        dismissDialog();
                        String errorMsg = getResources().getString(R.string.something_went_wrong);
                        showSnackbarErrorMsg(errorMsg);
                        Log.e("Error onFailure : ", t.toString());
                        t.printStackTrace();
                    } catch (Exception e) {
                        dismissDialog();
                        e.printStackTrace();
                    }
                }
            });
        } else {
            // Offline, nothing is sent. The Snackbar stays until acted on, and RETRY calls
            // deleteQuestion again with the same question.
            Snackbar.make(rlRootLayout, getResources().getString(R.string.no_internet), Snackbar.LENGTH_INDEFINITE)
                    .setAction("RETRY", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            deleteQuestion(objQuesChbox);
                        }
                    })
                    .setActionTextColor(getResources().getColor(R.color.colorSnackbarButtonText)).show();
        }
    }

    /**
     * Renumbers the whole shared list after a change. Every entry gets a serial number by
     * position, and titles count "CM" entries and other entries separately. For example, types [C,
     * CM, C] become titles "Question 1", "<descriptive text> 1", "Question 2" with numbers "1",
     * "2", "3".
     */
    public void rearrangeQuestionSequence() {
        int descCounter = 1;
        int serialCount = 1;
        int questionNo = 1;

        for (int i = 0; i < Application.mySurveyQuestionList.size(); i++) {
            // The type comparison ignores case, so "cm" is counted as descriptive text too.
            if (Application.mySurveyQuestionList.get(i).getQuesType().equalsIgnoreCase("CM")) {
                String cmTypeQuestionTitle = getString(R.string.grid_create_descriptive_text) + " " + descCounter;
                Application.mySurveyQuestionList.get(i).setQuesTitle(cmTypeQuestionTitle);
                Application.mySurveyQuestionList.get(i).setQuesNo(serialCount + "");
                descCounter++;
            } else {
                String questionTitle = "Question " + questionNo;
                Application.mySurveyQuestionList.get(i).setQuesTitle(questionTitle);
                Application.mySurveyQuestionList.get(i).setQuesNo(serialCount + "");
                questionNo++;
            }
            serialCount++;
        }
    }

    /**
     * Run after a successful server delete. It removes the entry at the index given by the caller,
     * renumbers the remaining entries and returns RESULT_OK.
     */
    public void deleteQuesAndRearrangeSequence() {
        Application.mySurveyQuestionList.remove(position);
        rearrangeQuestionSequence();
        redirectWithResultOk();
    }

    /**
     * The toolbar number is one more than the number passed in. For example, QNoTitle 4 shows
     * "Question 5" and makes questionId "5". For an existing question, setExistingCheckboxData later
     * replaces this title with the stored one.
     */
    private void getQuestionCount() {
        questionCount = qNoTitle + 1;
        tvToolbarTitle.setText("Question " + questionCount);
        questionId = String.valueOf(questionCount);
    }

    /**
     * Fills the editor from the question passed in, one row per stored option. Rows get their
     * delete and drag controls only while the survey has no responses and more than one option
     * exists.
     */
    private void setExistingCheckboxData() {
        tvToolbarTitle.setText(objQuesCheckbox.getQuesTitle());
        // Stored text carries line breaks as a literal backslash followed by "n". These are turned
        // into real line separators for editing. For example, the stored characters A, \, n, B
        // show as "A" and "B" on two lines.
        etCheckboxQuestionText.setText(objQuesCheckbox.getQuesText().replace("\\n", System.getProperty("line.separator")));
        etCheckboxQuestionText.setRawInputType(InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        // The stored mandatory flag presets the toggle that saving reads back.
        tbQuesMandatory.setChecked(objQuesCheckbox.getQuestIsMandatory());

        for (int i = 0; i < objQuesCheckbox.getQuestAnswerOptions().size(); i++) {

            scrollView.fullScroll(ScrollView.FOCUS_DOWN);

            final View child = getLayoutInflater().inflate(R.layout.item_dynamic_checkbox_row, null);
            final ImageView ivDeleteCheckboxRowOption = (ImageView) child.findViewById(R.id.iv_deleteCheckboxOption);
            final ImageView ivHandle = (ImageView) child.findViewById(R.id.iv_dragHandleCheckbox);

            llDynamicCheckboxLayout.addView(child);
            llDynamicCheckboxLayout.setViewDraggable(child, ivHandle);

            // With responses present, both controls are hidden, so loaded rows can be neither
            // deleted nor reordered.
            if (respCount > 0) {
                ivDeleteCheckboxRowOption.setVisibility(View.GONE);
                ivHandle.setVisibility(View.GONE);
            } else {
                ivDeleteCheckboxRowOption.setVisibility(View.VISIBLE);
            }

            final EditText etOption = (EditText) child.findViewById(R.id.et_createCheckboxAddOptionText);
            etOption.setId(id);
            etOption.setFocusable(true);
            etOption.setText(objQuesCheckbox.getQuestAnswerOptions().get(i).getOptionText().replace("\\n", System.getProperty("line.separator")));
            // Each row requests focus in turn, so the last loaded row holds it when the loop ends.
            etOption.requestFocus();

            etOption.setImeOptions(EditorInfo.IME_ACTION_DONE);
            etOption.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_VARIATION_URI);

            Utils.setCharLimit(etOption, ConstantValues.ANS_CHAR_LIMIT);

            listDelete.add(ivDeleteCheckboxRowOption);
            listHandle.add(ivHandle);
            listEditText.add(etOption);
            listEditTextRespReceivedTemp.add(etOption);
            id++;

            // A question with a single stored option hides that row's controls at once, matching
            // the one-row rule applied after deletions.
            if (objQuesCheckbox.getQuestAnswerOptions().size() == 1) {
                listDelete.get(0).setVisibility(View.GONE);
                listHandle.get(0).setVisibility(View.GONE);
            }

            etOption.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    flagToSlideLayoutUp = false;
                    checkDuplicateAnsOption();
                    return false;
                }
            });

            etOption.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        checkDuplicateAnsOption();
                        return false;
                    }
                    return true;
                }
            });

            // Loaded rows get no hint when they are created. This watcher gives a row a hint as
            // soon as its text becomes empty.
            etOption.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int before, int start, int count) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int before, int start, int count) {
                    if (charSequence.length() == 0 || etOption.getText().toString().equalsIgnoreCase("")) {
                        etOption.setHint("Enter answer text here.");
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {
                }
            });

            ivDeleteCheckboxRowOption.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Checked again at click time, even though the icon was hidden above when
                    // responses exist.
                    if (respCount > 0) {
                        showSnackbarErrorMsg(getResources().getString(R.string.resp_received_cannot_delete_option));
                    } else {
                        Utils.hideKeyboardGeneral(CheckBoxActivity.this);
                        CustomDialog.Type type = CustomDialog.Type.SPLASH_POP;
                        final CustomDialog mDialogMessage = new CustomDialog(CheckBoxActivity.this,
                                "Discard Progress?", type, R.layout.custom_dialog);
                        mDialogMessage.createDialog();
                        final Window window = mDialogMessage.getWindow();
                        WindowManager.LayoutParams wlp = window.getAttributes();
                        wlp.gravity = Gravity.CENTER_VERTICAL;
                        wlp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                        wlp.dimAmount = 1.0f;
                        window.setAttributes(wlp);
                        mDialogMessage.setCanceledOnTouchOutside(false);
                        mDialogMessage.setCancelable(true);
                        mDialogMessage.setTitleText("Delete Answer?", Color.rgb(0, 0, 0));
                        mDialogMessage.setSubtext("Your answer will be deleted.");
                        mDialogMessage.getWindow().setDimAmount(.6f);
                        mDialogMessage.setOKTextWithoutColor("Delete");
                        mDialogMessage.setCancelTextWithoutColor("Cancel");

                        mDialogMessage.findViewById(R.id.OK_tab).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ((LinearLayout) child.getParent()).removeView(child);
                                listEditText.remove(etOption);
                                listDelete.remove(ivDeleteCheckboxRowOption);
                                listHandle.remove(ivHandle);
                                if (listDelete.size() == 1) {
                                    listDelete.get(0).setVisibility(View.GONE);
                                    listHandle.get(0).setVisibility(View.GONE);
                                }
                                mDialogMessage.dismiss();
                            }
                        });
                        mDialogMessage.findViewById(R.id.ok_text).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ((LinearLayout) child.getParent()).removeView(child);
                                listEditText.remove(etOption);
                                listDelete.remove(ivDeleteCheckboxRowOption);
                                listHandle.remove(ivHandle);
                                if (listDelete.size() == 1) {
                                    listDelete.get(0).setVisibility(View.GONE);
                                    listHandle.get(0).setVisibility(View.GONE);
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
    }

    /**
     * Validates the editor, builds a QuestionObject, writes it into the shared list, then calls
     * one of two endpoints. Any duplicate pair stops the save before anything changes.
     */
    private void saveCheckboxData() {
        if (!checkDuplicateAnsOption()) {
            Utils.hideKeyboard(rlRootLayout, CheckBoxActivity.this);
            // Save stays disabled while the request is in flight to prevent double submits. Each
            // validation failure and each callback path that keeps the screen open turns it back
            // on.
            tvSave.setEnabled(false);
            String questionText = etCheckboxQuestionText.getText().toString().trim();

            ArrayList<OptionObject> optList = new ArrayList<>();

            // An empty or all-whitespace question text skips the option loop and jumps to the
            // question-text error branch at the end.
            if (questionText.length() > 0) {
                for (int i = 0; i < listEditText.size(); i++) {
                    String optionText = listEditText.get(i).getText().toString().trim();
                    // Blank rows are skipped when the survey has no responses, so trailing empty
                    // rows are fine before launch.
                    if (optionText.length() != 0) {
                        OptionObject objOptionDto = new OptionObject();
                        if (objQuesCheckbox != null) {
                            // The option id is the question number with the row index appended,
                            // using the index in listEditText, so skipped blank rows leave gaps.
                            // For example, number "5" with rows "A", "", "B" gives ids "50" and
                            // "52".
                            objOptionDto.setOptionId(objQuesCheckbox.getQuesNo().concat(i + ""));
                            objOptionDto.setQuesNo(objQuesCheckbox.getQuesNo());
                        } else {
                            objOptionDto.setOptionId(questionId.concat(i + ""));
                            objOptionDto.setQuesNo(String.valueOf(questionId));
                        }

                        objOptionDto.setZarcaId(Application.mySurveyObject.getZarcaId());
                        objOptionDto.setOptionText(optionText);
                        optList.add(objOptionDto);

                    } else {
                        // Once responses exist, a blank row stops the loop, focuses that row and
                        // blocks saving, because options cannot be removed from a live survey.
                        if (respCount > 0) {
                            isBlankLiveSurveyAnswerOption = true;
                            listEditText.get(i).requestFocus();
                            break;
                        }
                    }
                }

                // Resets the flag so the next save attempt starts clean.
                if (isBlankLiveSurveyAnswerOption) {
                    isBlankLiveSurveyAnswerOption = false;
                    showSnackbarErrorMsg(getResources().getString(R.string.blank_answer_option));
                    tvSave.setEnabled(true);
                    return;
                }

                // At least one non-blank option is needed. Otherwise the else branch focuses the
                // first row and reports the missing options.
                if (optList.size() > 0) {
                    QuestionObject objQuestion = new QuestionObject();
                    objQuestion.setQuesNo(questionId);
                    // A new question gets a placeholder server id and the "Question N" title. For
                    // an edit, both are replaced from the original a few lines down.
                    objQuestion.setZarcaQId(ConstantValues.KEY_ZARCA_QID_FOR_NEW_QUES);
                    objQuestion.setZarcaId(Application.mySurveyObject.getZarcaId());
                    objQuestion.setQuesTitle("Question " + questionCount);
                    objQuestion.setQuesText(questionText);
                    // "C" marks the question as the checkbox type in both the local list and the
                    // add/edit request.
                    objQuestion.setQuesType("C");
                    objQuestion.setQuesSubType(ConstantValues.KEY_QUES_SUBTYPE_ZEO);
                    objQuestion.setQuestAnswerOptions(optList);
                    // The page number is copied only when placement data was supplied.
                    if (pageBreakObject != null) {
                        objQuestion.setPageNo(pageBreakObject.getCurrentPageNo());
                    }

                    if (tbQuesMandatory.isChecked()) {
                        objQuestion.setQuestIsMandatory(true);
                    } else {
                        objQuestion.setQuestIsMandatory(false);
                    }

                    // Edits keep the original number, title and server id so the server updates
                    // the existing question instead of adding one.
                    if (objQuesCheckbox != null) {
                        objQuestion.setQuesNo(objQuesCheckbox.getQuesNo());
                        objQuestion.setQuesTitle(objQuesCheckbox.getQuesTitle());
                        objQuestion.setZarcaQId(objQuesCheckbox.getZarcaQId());
                    }

                    // A question added between others on a multi-question page goes in right after
                    // the given position. For example, quesAddPosition 2 inserts at index 3 and
                    // shifts the later entries down.
                    if (Application.mySurveyObject.getIsMultipleQuestions() && pageBreakObject != null && pageBreakObject.getIsQuesAddedBetween()) {
                        int indexPosition = pageBreakObject.getQuesAddPosition() + 1;
                        Application.mySurveyQuestionList.add(indexPosition, objQuestion);
                    } else {
                        // An edit replaces the entry at its own index, and a new question without
                        // placement data is appended. In every branch the list is changed before
                        // the server replies, and the failure paths undo this through
                        // revertQuestionList.
                        if (objQuesCheckbox != null) {
                            Application.mySurveyQuestionList.set(position, objQuestion);
                        } else
                            Application.mySurveyQuestionList.add(objQuestion);
                    }

                    // The count is read again from the survey model. Any responses route the save
                    // to the text-only endpoint, which does not renumber.
                    if (Integer.parseInt(Application.mySurveyObject.getSurveyResponseCount()) > 0) {
                        updateEditedTextInLiveSurvey(objQuestion);
                    } else {
                        addOrEditQuestion(objQuestion);
                    }
                } else {
                    // No usable options: the list is untouched, so only the button, focus and
                    // keyboard are restored.
                    tvSave.setEnabled(true);
                    scrollView.fullScroll(ScrollView.FOCUS_UP);
                    listEditText.get(0).requestFocus();
                    ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED,
                            InputMethodManager.HIDE_IMPLICIT_ONLY);
                    showSnackbarErrorMsg(getResources().getString(R.string.enter_answer_options));
                }
            } else {
                // The question text was empty, so focus and the keyboard go to it.
                scrollView.fullScroll(ScrollView.FOCUS_UP);
                etCheckboxQuestionText.requestFocus();
                tvSave.setEnabled(true);
                Utils.showKeyboard(etCheckboxQuestionText, CheckBoxActivity.this);
                showSnackbarErrorMsg(getResources().getString(R.string.enter_question_validation));
            }
        }
    }

    /**
     * Compares every pair of option fields, ignoring case and surrounding spaces, and stops at the
     * first match. It clears one of the two fields, shows an error and returns true. Empty fields
     * never count as duplicates.
     */
    private boolean checkDuplicateAnsOption() {
        String firstAns, secondAns;
        for (int i = 0; i < listEditText.size(); i++) {
            for (int j = i + 1; j < listEditText.size(); j++) {
                firstAns = listEditText.get(i).getText().toString().trim();
                secondAns = listEditText.get(j).getText().toString().trim();
                // Both sides must be non-empty, so several blank rows do not trigger the error.
                if (firstAns.length() > 0 && secondAns.length() > 0) {
                    if (firstAns.equalsIgnoreCase(secondAns)) {
                        // If the later field of the pair has focus, it is the one being typed, so
                        // it is cleared. Otherwise the earlier field is cleared. For example, with
                        // "Red" in row 0 and "red" typed into the focused row 1, row 1 is emptied.
                        if (getCurrentFocus() != null && getCurrentFocus().getId() == listEditText.get(j).getId()) {
                            listEditText.get(j).setText(null);
                            listEditText.get(j).setCursorVisible(true);
                        } else {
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
     * Builds the text-only edit request: {"Data":[{"Zarca_Q_ID", "QTitle", "AnsDets":[{"AnsID",
     * "AnsText"}]}], "AccessToken"}. Only texts are sent, with nothing about order, type or
     * placement.
     */
    private JsonObject createJsonObjectEditText(QuestionObject editQuestion) {
        JsonObject jsonObject = new JsonObject();
        JsonArray editTextArray = new JsonArray();
        try {
            JsonObject jsonObjectQuestion = new JsonObject();
            JsonArray jsonArrayAnsOption = new JsonArray();

            jsonObjectQuestion.addProperty("Zarca_Q_ID", editQuestion.getZarcaQId());
            // Line breaks go to the server as "</br>" tags. For example, "Yes\nNo" is sent as
            // "Yes</br>No".
            jsonObjectQuestion.addProperty("QTitle", editQuestion.getQuesText().replace("\n", "</br>"));

            for (int i = 0; i < editQuestion.getQuestAnswerOptions().size(); i++) {
                JsonObject jsonObjectAnsOption = new JsonObject();
                // AnsID is the one-based position among the saved options, so the first option is
                // "1". Blank rows skipped during save are not counted.
                jsonObjectAnsOption.addProperty("AnsID", String.valueOf(i + 1));
                jsonObjectAnsOption.addProperty("AnsText", editQuestion.getQuestAnswerOptions().get(i).getOptionText().replace("\n", "</br>"));
                jsonArrayAnsOption.add(jsonObjectAnsOption);
            }

            jsonObjectQuestion.add("AnsDets", jsonArrayAnsOption);
            editTextArray.add(jsonObjectQuestion);

            jsonObject.add("Data", editTextArray);
            // The token falls back to "NotFound" when none is stored.
            jsonObject.addProperty("AccessToken", prefs.getString("AccessToken", "NotFound"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Builds the full add/edit request: one "Data" element holding the question's fields and its
     * answers as a plain string array, plus the access token. Placement fields are added only when
     * page-break data exists.
     */
    private JsonObject createJsonObjectAddOrEdit(QuestionObject objQuestion) {
        JsonObject jsonObjectRoot = new JsonObject();
        JsonArray data = new JsonArray();
        try {
            JsonObject jsonObjectData = new JsonObject();
            JsonArray jsonArrayAnsDets = new JsonArray();
            // Answers are sent in saved order as bare strings, with line breaks turned into
            // "</br>".
            for (int i = 0; i < objQuestion.getQuestAnswerOptions().size(); i++)
                jsonArrayAnsDets.add(objQuestion.getQuestAnswerOptions().get(i).getOptionText().replace("\n", "</br>"));

            jsonObjectData.addProperty("MainCorpNo", prefs.getString("MainCorpNo", "NotFound"));
            jsonObjectData.addProperty("ZarcaID", objQuestion.getZarcaId());
            jsonObjectData.addProperty("Qtype", objQuestion.getQuesType());
            jsonObjectData.addProperty("QSubtype", objQuestion.getQuesSubType());
            jsonObjectData.addProperty("Qno", objQuestion.getQuesNo());
            jsonObjectData.addProperty("QTitle", objQuestion.getQuesText().replace("\n", "</br>"));
            jsonObjectData.add("AnsOptions", jsonArrayAnsDets);
            jsonObjectData.addProperty("isMandatory", objQuestion.getQuestIsMandatory());
            jsonObjectData.addProperty("Zarca_Q_ID", objQuestion.getZarcaQId());

            // These fields tell the server where to place the question on a page. Without
            // placement data they are left out entirely.
            if (pageBreakObject != null) {
                jsonObjectData.addProperty("QuePos", pageBreakObject.getQuePos());
                jsonObjectData.addProperty("QuePosNo", String.valueOf(pageBreakObject.getPreviousQuesNo()));
                jsonObjectData.addProperty("Page_No", pageBreakObject.getCurrentPageNo());
                jsonObjectData.addProperty("UniqueCNo", pageBreakObject.getUniqueCNo());
                jsonObjectData.addProperty("isAddQAbove", pageBreakObject.getIsAddQAbove());
                jsonObjectData.addProperty("isAddQBelow", pageBreakObject.getIsAddQBelow());
                jsonObjectData.addProperty("IsMultiQOnPage", pageBreakObject.getIsMultipleQuestion());
                jsonObjectData.addProperty("UniqueQNo", pageBreakObject.getUniqueQNo());
            }

            data.add(jsonObjectData);

            jsonObjectRoot.add("Data", data);
            jsonObjectRoot.addProperty("AccessToken", prefs.getString("AccessToken", "NotFound"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObjectRoot;
    }

    /**
     * Sends the full question and handles each "Status" reply. Success writes the server's number
     * and id into the question, renumbers the list and returns RESULT_OK. The other statuses
     * restore the list; some close the screen and some leave it open for another try.
     */
    private void addOrEditQuestion(QuestionObject objQuestion) {
        if (InternetConnection.checkConnection(CheckBoxActivity.this)) {
            JsonObject jsonObj = createJsonObjectAddOrEdit(objQuestion);
            showDialog();
            Call<ResponseBody> call = RetroClient.getApiService(CheckBoxActivity.this).addEditQuestion(jsonObj);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        // Re-enabled first, so that every reply, including ones that keep the
                        // screen open, allows another attempt.
                        tvSave.setEnabled(true);
                        int statusCode = response.code();
                        if (response.isSuccessful()) {
                            String responseString = response.body().string();

                            JSONObject jsonObjectResponse = new JSONObject(responseString);
                            String statusResponse = jsonObjectResponse.getString("Status");
                            if (statusResponse.equalsIgnoreCase("Success")) {
                                // optBoolean and optString give false and "" when the reply leaves
                                // these fields out, so the phishing state is always overwritten.
                                boolean isPhishing = jsonObjectResponse.optBoolean("HasPhishingWords");
                                String phishingAlertTitle = jsonObjectResponse.optString("PhishingTitle");
                                String phishingAlertMessage = jsonObjectResponse.optString("PhishingMsg");

                                JSONArray jsonArrayData = jsonObjectResponse.getJSONArray("Data");
                                String zarcaQId = "", questionNo = "";
                                // Only the last element of "Data" is used. An empty array leaves
                                // both values as "".
                                for (int j = 0; j < jsonArrayData.length(); j++) {
                                    JSONObject jsonObject = jsonArrayData.getJSONObject(j);
                                    questionNo = jsonObject.getString("Qno");
                                    zarcaQId = jsonObject.getString("Zarca_Q_ID");
                                }
                                // objQuestion is the same instance already placed in the shared
                                // list, so the list entry gets the server id and number without
                                // another lookup.
                                objQuestion.setZarcaQId(zarcaQId);
                                objQuestion.setQuesNo(questionNo);
                                Application.mySurveyObject.setIsSurveyHasPhishingWords(isPhishing);
                                Application.mySurveyObject.setPhishingTitle(phishingAlertTitle);
                                Application.mySurveyObject.setPhishingMessage(phishingAlertMessage);
                                // Renumbering runs after the new entry is in place, so every title
                                // and number reflects the inserted position.
                                rearrangeQuestionSequence();
                                redirectWithResultOk();
                            } else if (statusResponse.contains("ResponseReceived")) {
                                String[] s = statusResponse.split("_");
                                String resCount = s[1];
                                Application.mySurveyObject.setSurveyResponseCount(resCount);
                                // The server refused because responses now exist. An edit puts the
                                // original object back at the new object's index, and a new
                                // question is removed.
                                if (objQuesCheckbox != null) {
                                    Application.mySurveyQuestionList.set(Application.mySurveyQuestionList.indexOf(objQuestion), objQuesCheckbox);
                                } else {
                                    Application.mySurveyQuestionList.remove(objQuestion);
                                }
                                showSnackbarErrorMsg(getResources().getString(R.string.response_received_refresh_survey));
                                redirectWithResultCanceled();
                            } else if (statusResponse.contains("LIMIT_EXHAUST")) {
                                if (objQuesCheckbox != null) {
                                    Application.mySurveyQuestionList.set(Application.mySurveyQuestionList.indexOf(objQuestion), objQuesCheckbox);
                                } else {
                                    Application.mySurveyQuestionList.remove(objQuestion);
                                }
                                showSnackbarErrorMsg(getResources().getString(R.string.max_question_limit));
                                redirectWithResultCanceled();
                            } else if (statusResponse.contains("SurveyExpired")) {
                                Application.mySurveyObject.setExpireSurvey(true);
                                revertQuestionList(objQuestion);
                                showSnackbarErrorMsg(getResources().getString(R.string.expired_survey));
                                redirectWithResultCanceled();
                            } else if (statusResponse.equalsIgnoreCase("Invalid AccessToken")) {
                                revertQuestionList(objQuestion);
                                showSnackbarErrorMsg(getResources().getString(R.string.invalid_access_token));
                            } else if (statusResponse.equalsIgnoreCase("Error")) {
                                revertQuestionList(objQuestion);
                                showSnackbarErrorMsg("Question Not Saved.");
                            } else {
                                revertQuestionList(objQuestion);
                                showSnackbarErrorMsg("Unmatched response, Please try again.");
                            }
                        } else {
                            revertQuestionList(objQuestion);
                            showSnackbarErrorMsg(getResources().getString(R.string.something_went_wrong));
                        }
                        // Reached after every reply branch, so the indicator never stays up after
                        // a parsed reply.
                        dismissDialog();
                    } catch (Exception e) {
                        // A parse error re-enables save and hides the indicator but shows no
                        // message.
                        dismissDialog();
                        tvSave.setEnabled(true);
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    try {
                        dismissDialog();
                        String errorMsg = getResources().getString(R.string.server_conn_lost);
                        showSnackbarErrorMsg(errorMsg);
                        Log.e("Error onFailure : ", t.toString());
                        t.printStackTrace();
                        // A network failure leaves the user on the screen with the list as it was
                        // before the save.
                        revertQuestionList(objQuestion);
                        tvSave.setEnabled(true);
                    } catch (Exception e) {
                        dismissDialog();
                        e.printStackTrace();
                    }
                }
            });
        } else {
            // Offline, the list has already been changed, so RETRY resends the same object without
            // inserting it again.
            tvSave.setEnabled(true);
            Snackbar.make(rlRootLayout, getResources().getString(R.string.no_internet), Snackbar.LENGTH_INDEFINITE)
                    .setAction("RETRY", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            addOrEditQuestion(objQuestion);
                        }
                    })
                    .setActionTextColor(getResources().getColor(R.color.colorSnackbarButtonText)).show();
        }
    }

    /**
     * Used once the survey has responses: sends only the question and option texts and keeps the
     * existing structure. Success returns RESULT_OK without renumbering, since nothing was added
     * or moved.
     */
    private void updateEditedTextInLiveSurvey(QuestionObject objQuestion) {
        if (InternetConnection.checkConnection(CheckBoxActivity.this)) {
            JsonObject jsonObj = createJsonObjectEditText(objQuestion);
            showDialog();
            Call<ResponseBody> call = RetroClient.getApiService(CheckBoxActivity.this).editTextInLiveSurvey(jsonObj);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        tvSave.setEnabled(true);
                        int statusCode = response.code();
                        if (response.isSuccessful()) {
                            String responseString = response.body().string();
                            JSONObject jsonObjectResponse = new JSONObject(responseString);
                            String statusResponse = jsonObjectResponse.getString("Status");
                            // The reply is read the same way as in addOrEditQuestion, except that
                            // there is no "Data" array to copy back.
                            if (statusResponse.equalsIgnoreCase("Success")) {
                                boolean isPhishing = jsonObjectResponse.optBoolean("HasPhishingWords");
                                String phishingAlertTitle = jsonObjectResponse.optString("PhishingTitle");
                                String phishingAlertMessage = jsonObjectResponse.optString("PhishingMsg");
                                Application.mySurveyObject.setIsSurveyHasPhishingWords(isPhishing);
                                Application.mySurveyObject.setPhishingTitle(phishingAlertTitle);
                                Application.mySurveyObject.setPhishingMessage(phishingAlertMessage);
                                // The edited object stays in the list as written by
                                // saveCheckboxData.
                                redirectWithResultOk();
                            } else if (statusResponse.contains("SurveyExpired")) {
                                Application.mySurveyObject.setExpireSurvey(true);
                                revertQuestionList(objQuestion);
                                showSnackbarErrorMsg(getResources().getString(R.string.expired_survey));
                                redirectWithResultCanceled();
                            } else if (statusResponse.equalsIgnoreCase("Invalid AccessToken")) {
                                revertQuestionList(objQuestion);
                                showSnackbarErrorMsg(getResources().getString(R.string.invalid_access_token));
                            } else if (statusResponse.equalsIgnoreCase("Error")) {
                                revertQuestionList(objQuestion);
                                showSnackbarErrorMsg("Question Not Saved.");
                            } else {
                                revertQuestionList(objQuestion);
                                showSnackbarErrorMsg("Unmatched response, Please try again.");
                            }
                        } else {
                            revertQuestionList(objQuestion);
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
                        String errorMsg = getResources().getString(R.string.server_conn_lost);
                        showSnackbarErrorMsg(errorMsg);
                        Log.e("Error onFailure : ", t.toString());
                        t.printStackTrace();
                        revertQuestionList(objQuestion);
                        tvSave.setEnabled(true);
                    } catch (Exception e) {
                        dismissDialog();
                        e.printStackTrace();
                    }
                }
            });
        } else {
            // Save is re-enabled so the user can leave or retry by hand, as well as through RETRY.
            tvSave.setEnabled(true);
            Snackbar.make(rlRootLayout, getResources().getString(R.string.no_internet), Snackbar.LENGTH_INDEFINITE)
                    .setAction("RETRY", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            updateEditedTextInLiveSurvey(objQuestion);
                        }
                    })
                    .setActionTextColor(getResources().getColor(R.color.colorSnackbarButtonText)).show();
        }
    }

    /**
     * Confirmation for deleting the whole question. An existing question is deleted on the server.
     * A new one, never sent, just closes the screen as cancelled.
     */
    public void discardmsg() {
        Utils.hideKeyboardGeneral(CheckBoxActivity.this);
        final CustomDialog mDialogMessage = new CustomDialog(CheckBoxActivity.this,
                "Discard Progress?",
                CustomDialog.Type.SPLASH_POP, R.layout.custom_dialog);
        mDialogMessage.createDialog();
        final Window window = mDialogMessage.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER_VERTICAL;
        wlp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        wlp.dimAmount = 1.0f;
        window.setAttributes(wlp);
        mDialogMessage.setCanceledOnTouchOutside(false);
        mDialogMessage.setCancelable(true);
        mDialogMessage.setTitleText("Delete Question?", Color.rgb(0, 0, 0));
        mDialogMessage.setSubtext("Your question will be deleted.");
        mDialogMessage.getWindow().setDimAmount(.6f);
        mDialogMessage.setOKTextWithoutColor("Delete");
        mDialogMessage.setCancelTextWithoutColor("Cancel");
        // Closes the dialog right after starting the request. The loading indicator then covers
        // the wait.
        mDialogMessage.findViewById(R.id.OK_tab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (objQuesCheckbox != null) {
                    deleteQuestion(objQuesCheckbox);
                } else {
                    redirectWithResultCanceled();
                }
                mDialogMessage.dismiss();
            }
        });

        mDialogMessage.findViewById(R.id.ok_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (objQuesCheckbox != null) {
                    deleteQuestion(objQuesCheckbox);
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
     * Shows the shared indicator for this activity. Every call is paired with dismissDialog in the
     * callbacks.
     */
    public void showDialog() {
        progressIndicator.showProgress(CheckBoxActivity.this);
    }

    /**
     * Guarded against a null indicator, so it can be called from any callback path.
     */
    public void dismissDialog() {
        if (progressIndicator != null)
            progressIndicator.hideProgress();
    }

    /**
     * Clears the toolbar's own title and shows the text in the custom title view instead. Any
     * error is only logged.
     */
    public void setActionBarTitle(String text) {
        try {
            getSupportActionBar().setTitle("");
            tvToolbarTitle.setText(text);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tells the caller the question list changed, then closes the screen.
     */
    private void redirectWithResultOk() {
        Intent returnIntent = new Intent();
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    /**
     * Closes the screen without a saved change. Some callers have already restored or updated
     * shared state before this.
     */
    private void redirectWithResultCanceled() {
        setResult(RESULT_CANCELED, new Intent());
        finish();
    }

    /**
     * Undoes the optimistic list change from saveCheckboxData. An edit puts the original object
     * back, and a new question is removed. If the object is not in the list, indexOf returns -1
     * and nothing happens. For example, a new question appended at index 7 is removed from index
     * 7.
     */
    private void revertQuestionList(QuestionObject objQuestion) {
        int index = Application.mySurveyQuestionList.indexOf(objQuestion);
        if (index < 0) {
            return;
        }
        if (objQuesCheckbox != null) {
            Application.mySurveyQuestionList.set(index, objQuesCheckbox);
        } else {
            Application.mySurveyQuestionList.remove(index);
        }
    }

    /**
     * The Snackbar stays until its OK action is tapped. The empty handler is enough, since tapping
     * the action dismisses it.
     */
    public void showSnackbarErrorMsgWithButton(String msg) {
        Snackbar.make(rlRootLayout, msg, Snackbar.LENGTH_INDEFINITE)
                .setAction("OK", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                })
                .setActionTextColor(getResources().getColor(R.color.colorSnackbarButtonText)).show();
    }

    /**
     * Raises the text limit to four lines so long server or validation messages are not cut short.
     */
    public void showSnackbarErrorMsg(String msg) {
        Snackbar snakbar = Snackbar.make(rlRootLayout, msg, Snackbar.LENGTH_LONG);
        TextView tvSnackbarText = (TextView) snakbar.getView().findViewById(R.id.snackbar_text);
        tvSnackbarText.setMaxLines(4);
        snakbar.show();
    }

    /**
     * Shown on back or toolbar Up. Confirming leaves with RESULT_CANCELED and drops unsaved edits.
     * Only the OK and cancel tab areas are wired here.
     */
    public void discardMsgFromQuesEditMode() {
        final CustomDialog mDialogMessage = new CustomDialog(CheckBoxActivity.this,
                "Discard Progress?",
                CustomDialog.Type.SPLASH_POP, R.layout.custom_dialog);
        mDialogMessage.createDialog();
        final Window window = mDialogMessage.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER_VERTICAL;
        wlp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        wlp.dimAmount = 1.0f;
        window.setAttributes(wlp);
        mDialogMessage.setCanceledOnTouchOutside(false);
        mDialogMessage.setCancelable(true);
        mDialogMessage.setTitleText("Discard Changes?", Color.rgb(0, 0, 0));
        mDialogMessage.setSubtext("Your unsaved changes will be lost.");
        mDialogMessage.getWindow().setDimAmount(.6f);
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
     * Up shows the discard dialog and still passes the item on to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            discardMsgFromQuesEditMode();
        return super.onOptionsItemSelected(item);
    }

    /**
     * The superclass is not called, so back leaves only through the discard dialog's OK.
     */
    @Override
    public void onBackPressed() {
        discardMsgFromQuesEditMode();
    }
}
