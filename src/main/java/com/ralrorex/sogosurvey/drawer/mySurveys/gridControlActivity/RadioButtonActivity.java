/*
 * Edits one question of the survey held in Application: a question text, a mandatory toggle and a
 * draggable list of answer rows, each row an EditText with a delete icon and a drag handle.
 * onCreate reads the list position, a title number and an optional existing QuestionObject and
 * PageBreakObject from the intent, builds the views, then either loads the stored options or adds
 * one blank row. Three lists (listEditText, listDelete, listHandle) track the rows at matching
 * indexes and are changed together. Saving validates the rows, writes the question into
 * Application.mySurveyQuestionList, sends it with one of two Retrofit calls chosen by the survey's
 * response count, and ends the activity with RESULT_OK or RESULT_CANCELED.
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

public class RadioButtonActivity extends AppCompatActivity {

    EditText etRadioQuestionText;
    ImageView ivSetting, ivDelete;
    TextView tvSave;
    private TextView tvToolbarTitle;
    /**
     * position is the index of the edited question in Application.mySurveyQuestionList, used by
     * set() on save and remove() on delete; qNoTitle is the number passed in, and getQuestionCount
     * adds one to it for the toolbar title and questionId.
     */
    int position, qNoTitle;
    /**
     * Null means a new question is being created; non-null switches the activity into edit mode,
     * which changes loading, numbering on save, replace-versus-append in the shared list, rollback
     * on failure and what the delete button does.
     */
    QuestionObject objQuesRadioButton;
    /**
     * Optional page context; when present its page number goes into the saved question and its
     * position and page fields go into the add/edit request body.
     */
    PageBreakObject pageBreakObject;
    /**
     * Holds the AccessToken and MainCorpNo read while building request bodies; each falls back to
     * the string "NotFound" when the key is absent.
     */
    SharedPreferences prefs;
    /**
     * llMandatoryLayout is the panel holding the mandatory toggle; the settings icon, adding a row
     * and the keyboard opening all close or flip it.
     */
    LinearLayout llAddNewRadioButton, rlBottomStripLayout, llMandatoryLayout;
    private Toolbar toolbar;
    /**
     * Container for the answer rows; each row is made draggable by its handle icon, and swaps are
     * reported to the listener set in componentsEvents.
     */
    DragLinearLayout llDynamicRadioLayout;
    NonFocusingScrollView scrollView;
    SoftKeyboardStateWatcher softKeyboardStateWatcher;
    /**
     * Set to true when a row is added so that the keyboard-open callback scrolls to the bottom to
     * show the new row; cleared when a text field is tapped or the keyboard closes, so that
     * editing an upper field does not jump the view.
     */
    boolean flagToSlideLayoutUp = false;
    /**
     * Set inside the save loop when a blank option is found on a survey with responses, and reset
     * to false as soon as saveRadioData reads it.
     */
    boolean isBlankLiveSurveyAnswerOption = false;
    /**
     * id is the next view id given to a row EditText; it only grows, so each row gets a distinct
     * id within this activity, which checkDuplicateAnsOption relies on to match the focused row.
     * respCount is the number of responses already received, read once in initComponents; above
     * zero it locks adding and deleting.
     */
    int id = 0, questionCount = 1, respCount = 0;
    /**
     * String form of questionCount, used as QuesNo and as the option id prefix when a new question
     * is saved.
     */
    String questionId;
    private ArrayList<String> mainList = new ArrayList<>();
    /**
     * Row EditTexts in on-screen order; saveRadioData reads options in this order, so the swap
     * listener keeps it in step with drags.
     */
    private ArrayList<EditText> listEditText = new ArrayList<>();
    /**
     * Delete icons of the rows, at the same indexes as listEditText when rows are added; deletion
     * removes by object from all three lists.
     */
    private ArrayList<ImageView> listDelete = new ArrayList<>();
    /**
     * Drag handles of the rows, kept alongside listDelete so the same index rule can hide both
     * when only one row is left.
     */
    private ArrayList<ImageView> listHandle = new ArrayList<>();
    /**
     * Collects the EditTexts of the options loaded by setExistingRadioData.
     */
    private ArrayList<EditText> listEditTextRespReceivedTemp = new ArrayList<>();
    /**
     * Shared loading indicator obtained through getInstance; showDialog and dismissDialog wrap it
     * around every network call.
     */
    DialogLoadingIndicator progressIndicator;
    private RelativeLayout rlRootLayout;
    RelativeLayout llMainLayout;
    ToggleButton tbQuesMandatory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The layout must be set before initComponents looks up its views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_radiobutton);
        // Writes a marker into shared Application state as soon as this screen is created.
        Application.appBackgroundFrom = "RadioFragment";

        // Without extras, position and qNoTitle stay 0 and both objects stay null, so the screen
        // behaves as a new question titled "Question 1".
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            position = extras.getInt("position");
            qNoTitle = extras.getInt("QNoTitle");
            objQuesRadioButton = (QuestionObject) extras.getSerializable("R");
            pageBreakObject = (PageBreakObject) extras.getSerializable("PageBreakObject");
        }
        // Order matters: views are bound first, then listeners are attached to them, then
        // getQuestionCount sets the default title, which setExistingRadioData overwrites with the
        // stored title in edit mode.
        initComponents();
        componentsEvents();
        getQuestionCount();
        // An existing question fills rows from its stored options; a new one starts with a single
        // blank row.
        if (objQuesRadioButton != null) {
            setExistingRadioData();
        } else {
            createDynamicRadioButtonRow();
        }
    }

    private void initComponents() {
        // Same preferences file that holds the session values sent with each request.
        prefs = this.getSharedPreferences("SPConfiguration", Context.MODE_PRIVATE);
        progressIndicator = DialogLoadingIndicator.getInstance();
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        tvToolbarTitle = (TextView) toolbar.findViewById(R.id.tv_toolbar);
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
        // Integer.parseInt throws on a null or non-numeric count, so the survey object must carry
        // a numeric response count string before this screen opens.
        respCount = Integer.parseInt(Application.mySurveyObject.getSurveyResponseCount());

        rlRootLayout = (RelativeLayout) findViewById(R.id.rl_rootCreateRadioLayout);
        // Watches the root layout to report keyboard open and close to the listener registered in
        // componentsEvents.
        softKeyboardStateWatcher = new SoftKeyboardStateWatcher(findViewById(R.id.rl_rootCreateRadioLayout));
        scrollView = (NonFocusingScrollView) findViewById(R.id.scrollView);
        scrollView.setSmoothScrollingEnabled(true);
        llMainLayout = (RelativeLayout) findViewById(R.id.rl_mainLayoutRadio);
        llDynamicRadioLayout = (DragLinearLayout) findViewById(R.id.ll_dynamicRadioButtons);
        // Lets the drag layout scroll the surrounding ScrollView while a row is dragged past its
        // edges.
        llDynamicRadioLayout.setContainerScrollView(scrollView);
        etRadioQuestionText = (EditText) findViewById(R.id.et_createRadioQuestionText);
        // Raw input type keeps sentence capitalisation and multi-line entry without changing how
        // the text is displayed.
        etRadioQuestionText.setRawInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE);
        ivSetting = (ImageView) findViewById(R.id.iv_stripSettingRadio);
        ivDelete = (ImageView) findViewById(R.id.iv_stripDeleteRadio);
        tvSave = (TextView) findViewById(R.id.tv_stripSaveRadio);
        llAddNewRadioButton = (LinearLayout) findViewById(R.id.ll_createRadioLayout);
        llMandatoryLayout = (LinearLayout) findViewById(R.id.ll_mandatoryLayout);
        tbQuesMandatory = (ToggleButton) findViewById(R.id.tb_mandatoryRadiobutton);
        rlBottomStripLayout = (LinearLayout) findViewById(R.id.rl_bottomStripLayout);

        // Caps the question text at ConstantValues.QUES_CHAR_LIMIT characters.
        Utils.setCharLimit(etRadioQuestionText, ConstantValues.QUES_CHAR_LIMIT);
        // Once responses exist the question's structure is locked: adding rows, deleting the
        // question and the settings panel are all hidden.
        if (respCount > 0) {
            llAddNewRadioButton.setVisibility(View.GONE);
            ivDelete.setVisibility(View.GONE);
            ivSetting.setVisibility(View.GONE);
        } else {
            llAddNewRadioButton.setVisibility(View.VISIBLE);
            ivDelete.setVisibility(View.VISIBLE);
            ivSetting.setVisibility(View.VISIBLE);
        }
    }

    private void componentsEvents() {
        // Runs 200 ms later, after onCreate has finished and setExistingRadioData has filled the
        // text, so the cursor lands after the stored text; for example a 7-character text gives
        // selection 7.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Utils.setFocusableView(etRadioQuestionText, RadioButtonActivity.this);
                etRadioQuestionText.setSelection(etRadioQuestionText.getText().length());
            }
        }, 200);
        // Tapping the question text clears the flag so the keyboard opening here does not scroll
        // to the bottom rows.
        etRadioQuestionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                flagToSlideLayoutUp = false;
            }
        });
        // The drag layout reports each swap of two rows; the keyboard is hidden and focus cleared
        // so no EditText stays in edit mode while rows move.
        llDynamicRadioLayout.setOnViewSwapListener(new DragLinearLayout.OnViewSwapListener() {
            @Override
            public void onSwap(View firstView, int firstPosition, View secondView, int secondPosition) {
                View view = getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                etRadioQuestionText.clearFocus();
                // Keeps listEditText in screen order; for rows A, B, C, dragging C above B reports
                // positions 1 and 2 and the list becomes A, C, B, which is the order saved.
                Collections.swap(listEditText, firstPosition, secondPosition);
            }
        });
        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With responses received the question cannot be deleted; otherwise a confirmation
                // dialog decides between a server delete and a plain exit.
                if (respCount > 0) {
                    showSnackbarErrorMsg(getResources().getString(R.string.resp_received_cannot_delete_ques));
                } else {
                    discardmsg();
                }
            }
        });

        ivSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The empty branch is intended: checkDuplicateAnsOption has already cleared one
                // duplicate row and shown a snackbar, so the panel is not toggled until the
                // duplicate is dealt with.
                if (checkDuplicateAnsOption()) {
                } else {
                    View view1 = getCurrentFocus();
                    if (view1 != null) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view1.getWindowToken(), 0);
                    }
                    // The panel flips 200 ms after the keyboard hide request; the icon shows the
                    // selected or unselected state to match the panel.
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

        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saving needs a connection because every save path ends in a server call.
                if (InternetConnection.checkConnection(RadioButtonActivity.this)) {
                    saveRadioData();
                } else {
                    Snackbar.make(rlRootLayout, getResources().getString(R.string.no_internet), Snackbar.LENGTH_INDEFINITE).setAction("RETRY", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                        }
                    }).setActionTextColor(getResources().getColor(R.color.colorSnackbarButtonText)).show();
                }
            }
        });

        llAddNewRadioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {

                // The new row is built in a posted runnable, after the current layout pass, while
                // the soft input toggle at the end of onClick runs at once.
                scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        // No row is added while two rows hold the same text; the check clears one
                        // of them first.
                        if (checkDuplicateAnsOption()) {
                        } else {
                            if (llMandatoryLayout.getVisibility() == View.VISIBLE) {
                                llMandatoryLayout.setVisibility(View.GONE);
                                ivSetting.setImageResource(R.mipmap.ic_questionsettings_unselected);
                            }
                            scrollView.fullScroll(View.FOCUS_DOWN);
                            // Makes the keyboard-open callback scroll to the bottom so the new,
                            // focused row is visible above the keyboard.
                            flagToSlideLayoutUp = true;
                            Animation slide = AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_right_in);
                            slide.setStartOffset(0);
                            // Inflated with no parent; addView below attaches it to the drag
                            // layout.
                            final View child = getLayoutInflater().inflate(R.layout.item_dynamic_radio_row, null);
                            final ImageView ivDeleteRadioRowOption = (ImageView) child.findViewById(R.id.iv_deleteRadioOption);
                            final ImageView ivHandle = (ImageView) child.findViewById(R.id.iv_dragHandleRadio);

                            llDynamicRadioLayout.addView(child);
                            child.startAnimation(slide);
                            // Only the handle starts a drag, so touching the EditText still edits
                            // it.
                            llDynamicRadioLayout.setViewDraggable(child, ivHandle);
                            final EditText etOption = (EditText) child.findViewById(R.id.et_createRadioAddOptionText);
                            // Gives the EditText the next unique id, which checkDuplicateAnsOption
                            // compares with the focused view's id.
                            etOption.setId(id);
                            etOption.setFocusable(true);
                            etOption.setHint(getResources().getString(R.string.enter_ans_text));
                            etOption.requestFocus();
                            etOption.setImeOptions(EditorInfo.IME_ACTION_DONE);
                            // Sentence capitalisation plus the URI variation sets the keyboard
                            // layout; IME_ACTION_DONE gives the keyboard a Done key handled below.
                            etOption.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_VARIATION_URI);
                            // Caps each answer at ConstantValues.ANS_CHAR_LIMIT characters.
                            Utils.setCharLimit(etOption, ConstantValues.ANS_CHAR_LIMIT);
                            // All three lists get the new row's views together so they stay at the
                            // same index.
                            listDelete.add(ivDeleteRadioRowOption);
                            listHandle.add(ivHandle);
                            listEditText.add(etOption);
                            id++;
                            // The first row had its delete icon and handle hidden while it was the
                            // only row; once a second row exists they are shown again. For
                            // example, going from one to two rows makes row 0's icons visible.
                            if (listDelete.size() > 1) {
                                listDelete.get(0).setVisibility(View.VISIBLE);
                            }
                            if (listHandle.size() > 1) {
                                listHandle.get(0).setVisibility(View.VISIBLE);
                            }

                            // Returning false lets the EditText still handle the touch; the
                            // duplicate check runs on every touch of any row.
                            etOption.setOnTouchListener(new View.OnTouchListener() {
                                @Override
                                public boolean onTouch(View view, MotionEvent motionEvent) {
                                    flagToSlideLayoutUp = false;
                                    checkDuplicateAnsOption();
                                    return false;
                                }
                            });

                            // On Done the duplicate check runs and false lets the default Done
                            // handling continue; any other action is consumed by returning true.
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

                            // This path has no response-count check: rows can only be added here
                            // when respCount is 0, since the add button is hidden otherwise and
                            // respCount is not changed after initComponents.
                            ivDeleteRadioRowOption.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Utils.hideKeyboardGeneral(RadioButtonActivity.this);

                                    // The dialog is built and configured before show(); its own
                                    // views are looked up by id below.
                                    final CustomDialog mDialogMessage = new CustomDialog(RadioButtonActivity.this, "Discard Progress?", CustomDialog.Type.SPLASH_POP, R.layout.custom_dialog);
                                    mDialogMessage.createDialog();

                                    Window window = mDialogMessage.getWindow();
                                    // Dims the activity behind the centred dialog; dimAmount is
                                    // set to 1 here and then replaced by 0.6 a few lines below.
                                    WindowManager.LayoutParams wlp = window.getAttributes();
                                    wlp.gravity = Gravity.CENTER_VERTICAL;
                                    wlp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                                    wlp.dimAmount = 1f;
                                    window.setAttributes(wlp);

                                    // Touching outside does not close the dialog, while the back
                                    // key can.
                                    mDialogMessage.setCanceledOnTouchOutside(false);
                                    mDialogMessage.setCancelable(true);
                                    mDialogMessage.setTitleText("Delete Answer?", Color.rgb(0, 0, 0));
                                    mDialogMessage.setSubtext("Your answer will be deleted.");
                                    mDialogMessage.getWindow().setDimAmount(.6f);
                                    mDialogMessage.setOKTextWithoutColor("Delete");
                                    mDialogMessage.setCancelTextWithoutColor("Cancel");
                                    mDialogMessage.findViewById(R.id.OK_tab).setOnClickListener(new View.OnClickListener() {
                                        // Both the OK tab and its text carry the same removal, so
                                        // tapping either one deletes the row: the view is removed
                                        // from its parent and its three entries are removed by
                                        // object.
                                        @Override
                                        public void onClick(View v) {
                                            ((LinearLayout) child.getParent()).removeView(child);
                                            listEditText.remove(etOption);
                                            listDelete.remove(ivDeleteRadioRowOption);
                                            listHandle.remove(ivHandle);
                                            // When only one row remains its delete icon and handle
                                            // are hidden, so the last row can be neither deleted
                                            // nor dragged.
                                            if (listDelete.size() == 1) {
                                                listDelete.get(0).setVisibility(View.GONE); //if only one edit text remains then don't show delete icon.
                                                listHandle.get(0).setVisibility(View.GONE); //if only one edit text remains then don't show drag handle.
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
                                                listHandle.get(0).setVisibility(View.GONE); //if only one edit text remains then don't show drag handle.
                                            }
                                            mDialogMessage.dismiss();
                                        }
                                    });

                                    // Cancel, on the tab or its text, only closes the dialog and
                                    // leaves the row in place.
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
                            });
                        }
                    }

                });
                // Forces the keyboard open right away so the new row, focused once the posted
                // runnable runs, can be typed into.
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
            }
        });

        // Keyboard state drives two behaviours: the mandatory panel is closed when the keyboard
        // appears, and a freshly added row is scrolled into view.
        softKeyboardStateWatcher.addSoftKeyboardStateListener(new SoftKeyboardStateWatcher.SoftKeyboardStateListener() {
            @Override
            public void onSoftKeyboardOpened(int keyboardHeightInPx) {
                if (llMandatoryLayout.getVisibility() == View.VISIBLE) {
                    llMandatoryLayout.setVisibility(View.GONE);
                    ivSetting.setImageResource(R.mipmap.ic_questionsettings_unselected);
                }

                // Waits 200 ms so the layout has resized for the keyboard before scrolling to the
                // bottom.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (flagToSlideLayoutUp) {
                            scrollView.fullScroll(View.FOCUS_DOWN);
                        }
                    }
                }, 200);
            }

            @Override
            public void onSoftKeyboardClosed() {
                // Clearing the flag on close means the next keyboard opening only scrolls if a row
                // has been added again.
                flagToSlideLayoutUp = false;
            }
        });
    }

    private void createDynamicRadioButtonRow() {

        // Builds the single blank row of a new question, posted so it runs after the current
        // layout pass.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                Animation slide = AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_right_in);
                slide.setStartOffset(0);
                final View child = getLayoutInflater().inflate(R.layout.item_dynamic_radio_row, null);
                final ImageView ivDeleteRadioRowOption = (ImageView) child.findViewById(R.id.iv_deleteRadioOption);
                final ImageView ivHandle = (ImageView) child.findViewById(R.id.iv_dragHandleRadio);
                // The only row starts with its handle and delete icon hidden; the add-row handler
                // shows them again when a second row appears.
                ivHandle.setVisibility(View.GONE);
                ivDeleteRadioRowOption.setVisibility(View.GONE);


                final EditText etOption = (EditText) child.findViewById(R.id.et_createRadioAddOptionText);
                etOption.setId(id);
                etOption.setFocusable(true);
                etOption.setHint(getResources().getString(R.string.enter_ans_text));
                etOption.setImeOptions(EditorInfo.IME_ACTION_DONE);
                etOption.requestFocus();
                etOption.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_VARIATION_URI);
                Utils.setCharLimit(etOption, ConstantValues.ANS_CHAR_LIMIT);
                listDelete.add(ivDeleteRadioRowOption);
                listHandle.add(ivHandle);
                listEditText.add(etOption);
                // id is advanced after use so the next row, added by the add button, gets a
                // different id.
                id++;

                llDynamicRadioLayout.addView(child);
                child.startAnimation(slide);
                llDynamicRadioLayout.setViewDraggable(child, ivHandle);

                // Runs the duplicate check on touch; returning false keeps normal EditText touch
                // handling.
                etOption.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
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

                // Deletion is refused with a message once the survey has responses; otherwise the
                // same confirm-and-remove dialog as for added rows is shown.
                ivDeleteRadioRowOption.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (respCount > 0) {
                            showSnackbarErrorMsg(getResources().getString(R.string.resp_received_cannot_delete_option));
                        } else {
                            Utils.hideKeyboardGeneral(RadioButtonActivity.this);
                            final CustomDialog mDialogMessage = new CustomDialog(RadioButtonActivity.this, "Discard Progress?", CustomDialog.Type.SPLASH_POP,
                                    R.layout.custom_dialog);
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
                            mDialogMessage.getWindow().setDimAmount(.6f);
                            mDialogMessage.setOKTextWithoutColor("Delete");
                            mDialogMessage.setCancelTextWithoutColor("Cancel");
                            // Confirming removes the row's view and its entries from all three
                            // lists; when one row remains its icons are hidden.
                            mDialogMessage.findViewById(R.id.OK_tab).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    ((LinearLayout) child.getParent()).removeView(child);
                                    listEditText.remove(etOption);
                                    listDelete.remove(ivDeleteRadioRowOption);
                                    listHandle.remove(ivHandle);
                                    if (listDelete.size() == 1) {
                                        listDelete.get(0).setVisibility(View.GONE); //if only one edit text remains then don't show delete icon.
                                        listHandle.get(0).setVisibility(View.GONE); //if only one edit text remains then don't show drag handle.
                                    }
                                    mDialogMessage.dismiss();
                                }
                            });
                            // Same removal as the OK tab, bound to the OK text so either tap
                            // deletes.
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
                                        listHandle.get(0).setVisibility(View.GONE); //if only one edit text remains then don't show drag handle.
                                    }
                                    mDialogMessage.dismiss();
                                }
                            });
                            // Either cancel target just closes the dialog.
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
                    }
                });
            }
        });
    }

    /**
     * Compares every pair of rows, trimmed and ignoring case, skipping empty ones; for example "
     * Yes " and "yes" match while "" and "" do not. It stops at the first matching pair, clears
     * one of the two rows, shows the duplicate message and returns true, so callers use true to
     * abort adding a row, toggling settings or saving. Returns false when no pair matches,
     * including with zero or one row.
     */
    private boolean checkDuplicateAnsOption() {

        for (int index = 0; index < listEditText.size(); index++) {
            for (int cmpCounter = index + 1; cmpCounter < listEditText.size(); cmpCounter++) {
                String ansOptFirst = listEditText.get(index).getText().toString().trim();
                String ansOptSec = listEditText.get(cmpCounter).getText().toString().trim();
                // Blank rows never count as duplicates, so several empty rows are allowed here and
                // dealt with in saveRadioData.
                if (ansOptFirst.length() > 0 && ansOptSec.length() > 0) {
                    if (ansOptFirst.equalsIgnoreCase(ansOptSec)) {
                        // Of the two matching rows, the focused one is cleared; otherwise the
                        // earlier row is cleared. getCurrentFocus() can be null here, for example
                        // after the keyboard is hidden and focus cleared; then the earlier row is cleared.
                        if (getCurrentFocus() != null && getCurrentFocus().getId() == (listEditText.get(cmpCounter).getId())) {
                            listEditText.get(cmpCounter).setText(null);
                            listEditText.get(cmpCounter).setCursorVisible(true);
                        } else {
                            listEditText.get(index).setText(null);
                            listEditText.get(cmpCounter).setCursorVisible(true);
                        }
                        // Only one pair is handled per call; if more duplicates remain, the next
                        // call finds them.
                        String err = getResources().getString(R.string.duplicate_answer_option);
                        showSnackbarErrorMsg(err);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private JsonObject jsonObjectToDeleteQues(String zarcaQId) {
        // Request body is a flat object holding the question's server id and the stored access
        // token, or "NotFound" when no token is stored.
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
     * Deletes an already saved question on the server and, on success, removes it from the shared
     * list and renumbers the rest. The loading indicator is shown before the call and dismissed in
     * each callback path.
     */
    public void deleteQuestion(final QuestionObject quesObj) {
        if (InternetConnection.checkConnection(RadioButtonActivity.this)) {
            showDialog();
            // The body is built from the question's server id, so this is only reached for a
            // question loaded in edit mode.
            Call<ResponseBody> responseBodyCall = RetroClient.getApiService(RadioButtonActivity.this).deleteQuestion(jsonObjectToDeleteQues(quesObj.getZarcaQId()));
            responseBodyCall.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        int statusCode = response.code();
                        if (response.isSuccessful()) {
                            // The response body is read as a string and parsed as JSON; a missing
                            // "Status" key throws and falls into the catch, which only dismisses
                            // the indicator.
                            String resStr = response.body().string();
                            JSONObject jsonObject = new JSONObject(resStr);
                            String responseStatus = jsonObject.getString("Status");

                            if (responseStatus.equalsIgnoreCase("Success")) {
                                // Removes the item at position, renumbers and finishes with
                                // RESULT_OK.
                                deleteQuesAndRearrangeSequence();
                            } else if (responseStatus.contains("ResponseReceived")) {
                                // Same "ResponseReceived_<count>" format as the save response.
                                // Nothing was changed in the list, so there is nothing to restore.
                                String[] respStr = responseStatus.split("_");
                                // For a status "ResponseReceived_5" the split gives "5", which
                                // becomes the survey's response count; a status without an
                                // underscore throws here and is caught below.
                                String responseCount = respStr[1];
                                Application.mySurveyObject.setSurveyResponseCount(responseCount);
                                showSnackbarErrorMsg(getResources().getString(R.string.response_received_refresh_survey));
                                // Finishing with RESULT_CANCELED leaves the shared list unchanged.
                                redirectWithResultCanceled();
                            } else if (responseStatus.equalsIgnoreCase("Invalid AccessToken")) {
                                showSnackbarErrorMsg(getResources().getString(R.string.invalid_access_token));
                            } else if (responseStatus.equalsIgnoreCase("Failed")) {
                                showSnackbarErrorMsg("Failed: Unable to delete, Please try again.");
                            } else if (responseStatus.equalsIgnoreCase("Error")) {
                                showSnackbarErrorMsg("Error: Unable to delete, Please try again.");
                            } else {
                                showSnackbarErrorMsg("Unmatched response, Please try again.");
                            }

                        } else {
                            showSnackbarErrorMsg(getResources().getString(R.string.something_went_wrong));
                        }
                        // Runs after every status branch, including the non-2xx case, so the
                        // indicator always closes once the body is handled.
                        dismissDialog();
                    } catch (Exception e) {
                        dismissDialog();
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // Network failure or a thrown call: the indicator is closed and a generic
                    // message shown, with the list untouched.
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
            // Offline: nothing is sent and the indicator is never shown.
            Snackbar.make(rlRootLayout, getResources().getString(R.string.no_internet), Snackbar.LENGTH_INDEFINITE).setAction("RETRY", new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            }).setActionTextColor(getResources().getColor(R.color.colorSnackbarButtonText)).show();
        }
    }


    /**
     * Renumbers every entry of the shared list in list order. QuesNo counts all entries, while
     * titles use two separate counters, one for type "CM" and one for all others. Example: types
     * R, CM, R give titles "Question 1", descriptive text 1, "Question 2" and QuesNo "1", "2",
     * "3".
     */
    public void rearrangeQuestionSequence() {
        int quesCounter = 1, quesNo = 1, descCounter = 1;
        for (int index = 0; index < Application.mySurveyQuestionList.size(); index++) {

            // Type comparison ignores case, so "cm" is counted as descriptive too.
            if (Application.mySurveyQuestionList.get(index).getQuesType().equalsIgnoreCase("CM")) {
                String quesTitle = getString(R.string.grid_create_descriptive_text) + " " + descCounter;

                Application.mySurveyQuestionList.get(index).setQuesTitle(quesTitle);
                Application.mySurveyQuestionList.get(index).setQuesNo(quesNo + "");
                descCounter++;
            } else {
                String quesTitle = "Question " + quesCounter;
                Application.mySurveyQuestionList.get(index).setQuesTitle(quesTitle);
                Application.mySurveyQuestionList.get(index).setQuesNo(quesNo + "");
                quesCounter++;
            }
            // quesNo advances for every entry regardless of type, so numbers stay continuous
            // across both kinds.
            quesNo++;
        }
    }

    public void deleteQuesAndRearrangeSequence() {
        // Relies on position being the list index of the question this screen opened; it is
        // removed before renumbering so the later questions move up by one.
        Application.mySurveyQuestionList.remove(position);
        rearrangeQuestionSequence();
        redirectWithResultOk();
    }


    //this function will set the question no on the page according to existing questions.
    private void getQuestionCount() {
        // For example qNoTitle 4 gives toolbar "Question 5" and questionId "5", which a new
        // question uses as its number and option id prefix.
        questionCount = qNoTitle + 1;
        tvToolbarTitle.setText("Question " + questionCount);
        questionId = String.valueOf(questionCount);

    }

    private void setExistingRadioData() {

        // In edit mode the stored title replaces the "Question N" set by getQuestionCount.
        tvToolbarTitle.setText(objQuesRadioButton.getQuesTitle());
        // Stored text holds the two characters backslash and n for line breaks; they are turned
        // into the system line separator for editing, and newlines become "</br>" again when the
        // request body is built.
        etRadioQuestionText.setText(objQuesRadioButton.getQuesText().replace("\\n", System.getProperty("line.separator")));
        etRadioQuestionText.setRawInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE);
        // The toggle starts from the stored mandatory flag, which saveRadioData reads back.
        tbQuesMandatory.setChecked(objQuesRadioButton.getQuestIsMandatory());

        // One row per stored option, in stored order, so listEditText starts in the same order as
        // the question's options.
        for (int counter = 0; counter < objQuesRadioButton.getQuestAnswerOptions().size(); counter++) {
            // Scrolls to the bottom on each pass so the newest row is in view.
            scrollView.fullScroll(View.FOCUS_DOWN);
            final View child = getLayoutInflater().inflate(R.layout.item_dynamic_radio_row, null);
            final ImageView ivDeleteRadioRowOption = (ImageView) child.findViewById(R.id.iv_deleteRadioOption);
            final ImageView ivHandle = (ImageView) child.findViewById(R.id.iv_dragHandleRadio);
            llDynamicRadioLayout.addView(child);
            llDynamicRadioLayout.setViewDraggable(child, ivHandle);

            // With responses received both the delete icon and the handle are hidden, so rows can
            // be edited but not removed or reordered; otherwise the delete icon is shown.
            if (respCount > 0) {
                ivDeleteRadioRowOption.setVisibility(View.GONE);
                ivHandle.setVisibility(View.GONE);
            } else {
                ivDeleteRadioRowOption.setVisibility(View.VISIBLE);
            }


            final EditText etOption = (EditText) child.findViewById(R.id.et_createRadioAddOptionText);
            // Each loaded row takes the next id, continuing the same counter the add button uses.
            etOption.setId(id);
            etOption.setFocusable(true);
            // Option text gets the same backslash-n to line-separator conversion as the question
            // text; the cursor is then placed after it.
            etOption.setText(objQuesRadioButton.getQuestAnswerOptions().get(counter).getOptionText().replace("\\n", System.getProperty("line.separator")));
            etOption.setSelection(etOption.getText().length());
            // Each row requests focus in turn, so the last loaded row ends up focused.
            etOption.requestFocus();
            etOption.setImeOptions(EditorInfo.IME_ACTION_DONE);
            etOption.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_VARIATION_URI);
            Utils.setCharLimit(etOption, ConstantValues.ANS_CHAR_LIMIT);
            // Loaded rows join the same three lists as added rows, so deleting and saving treat
            // them alike.
            listDelete.add(ivDeleteRadioRowOption);
            listHandle.add(ivHandle);
            listEditText.add(etOption);
            listEditTextRespReceivedTemp.add(etOption);
            id++;
            // A question with a single option shows it without delete icon or handle, the same
            // rule the delete dialogs apply when one row remains.
            if (objQuesRadioButton.getQuestAnswerOptions().size() == 1) {
                listDelete.get(0).setVisibility(View.GONE); //if only one edit text remains then don't show delete icon.
                listHandle.get(0).setVisibility(View.GONE); //if only one edit text remains then don't show drag handle.
            }


            etOption.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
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

            // When a row is emptied the hint text is set again so the empty field still shows a
            // prompt.
            etOption.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (s.length() == 0 || etOption.getText().toString().equalsIgnoreCase("")) {
                        etOption.setHint("Enter answer text here.");
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            // Loaded rows can only be deleted while the survey has no responses; the confirmation
            // then removes the view and its entries from all three lists.
            ivDeleteRadioRowOption.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (respCount > 0) {
                        showSnackbarErrorMsg(getResources().getString(R.string.resp_received_cannot_delete_option));
                    } else {
                        Utils.hideKeyboardGeneral(RadioButtonActivity.this);
                        final CustomDialog mDialogMessage = new CustomDialog(RadioButtonActivity.this, "Discard Progress?", CustomDialog.Type.SPLASH_POP,
                                R.layout.custom_dialog);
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
                        mDialogMessage.getWindow().setDimAmount(.6f);
                        mDialogMessage.setOKTextWithoutColor("Delete");
                        mDialogMessage.setCancelTextWithoutColor("Cancel");
                        mDialogMessage.findViewById(R.id.OK_tab).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                ((LinearLayout) child.getParent()).removeView(child);
                                listEditText.remove(etOption);
                                listDelete.remove(ivDeleteRadioRowOption);
                                listHandle.remove(ivHandle);
                                // Checked after removal: going from two rows to one hides the
                                // remaining row's icons.
                                if (listDelete.size() == 1) {
                                    listDelete.get(0).setVisibility(View.GONE); //if only one edit text remains then don't show delete icon.
                                    listHandle.get(0).setVisibility(View.GONE); //if only one edit text remains then don't show drag handle.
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
                                    listHandle.get(0).setVisibility(View.GONE); //if only one edit text remains then don't show drag handle.
                                }
                                mDialogMessage.dismiss();
                            }
                        });
                        // Cancelling keeps the row and all list entries as they were.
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
                }
            });

        }
    }


    /**
     * Validates the form, builds a QuestionObject, writes it into the shared list and sends it.
     * Validation order: duplicates, then question text, then options. Each early exit re-enables
     * the save button; on success the callbacks of the chosen request re-enable it or finish the
     * activity.
     */
    private void saveRadioData() {
        if (checkDuplicateAnsOption()) {
            return;

        }
        Utils.hideKeyboard(rlRootLayout, this);
        // Disabled until validation fails or a server callback runs, so a second tap cannot start
        // a second save while one is pending.
        tvSave.setEnabled(false);
        String quesText;
        quesText = etRadioQuestionText.getText().toString().trim();
        ArrayList<OptionObject> optionObjectArrayList = new ArrayList<OptionObject>();

        if (quesText.length() > 0) {
            // Options are read in listEditText order and trimmed; empty rows are dropped when the
            // survey has no responses.
            for (int index = 0; index < listEditText.size(); index++) {
                String optionText = listEditText.get(index).getText().toString().trim();
                if (optionText.length() != 0) {
                    OptionObject optionObj = new OptionObject();
                    if (objQuesRadioButton != null) {
                        // Option id is the question number followed by the loop index, and the
                        // index still counts dropped rows: with quesNo "3" and rows "A", "", "B"
                        // the ids are "30" and "32".
                        optionObj.setOptionId(objQuesRadioButton.getQuesNo().concat("" + index));
                        optionObj.setQuesNo(objQuesRadioButton.getQuesNo());
                    } else {
                        optionObj.setOptionId(questionId.concat("" + index));
                        optionObj.setQuesNo(String.valueOf(questionId));
                    }
                    optionObj.setZarcaId(Application.mySurveyObject.getZarcaId());
                    optionObj.setOptionText(optionText);
                    optionObjectArrayList.add(optionObj);
                } else {
                    // Dropping a blank here would shift later options down one AnsID in
                    // createJsonObjectEditText, which numbers options by their position in the
                    // list.
                    if (respCount > 0)// blank option validation when survey already has responses.
                    {
                        isBlankLiveSurveyAnswerOption = true;
                        // Focus moves to the blank row and the loop stops at the first one found.
                        listEditText.get(index).requestFocus();
                        break;
                    }
                }
            }

            if (isBlankLiveSurveyAnswerOption) {
                isBlankLiveSurveyAnswerOption = false;
                String err = getResources().getString(R.string.blank_answer_option);
                showSnackbarErrorMsg(err);
                tvSave.setEnabled(true);
                return;
            }
            // At least one non-empty option is required; otherwise the user is sent back to the
            // first row.
            if (optionObjectArrayList.size() > 0) {
                QuestionObject quesObj = new QuestionObject();
                quesObj.setQuesNo(questionId);
                // New questions carry a placeholder server id; the add/edit response later
                // supplies the real Zarca_Q_ID and number.
                quesObj.setZarcaQId(ConstantValues.KEY_ZARCA_QID_FOR_NEW_QUES);
                quesObj.setZarcaId(Application.mySurveyObject.getZarcaId());
                // Title and number start from questionCount and questionId and are replaced below
                // in edit mode.
                quesObj.setQuesTitle("Question " + questionCount);
                quesObj.setQuesText(quesText);
                // Type "R" is the value rearrangeQuestionSequence counts under the "Question N"
                // titles, as any type other than "CM" is.
                quesObj.setQuesType("R");
                quesObj.setQuesSubType(ConstantValues.KEY_QUES_SUBTYPE_ZEO);
                quesObj.setQuestAnswerOptions(optionObjectArrayList);

                if (pageBreakObject != null) {
                    quesObj.setPageNo(pageBreakObject.getCurrentPageNo()); // passing page no from PageBreakObject
                }

                if (tbQuesMandatory.isChecked()) {
                    quesObj.setQuestIsMandatory(true);
                } else {
                    quesObj.setQuestIsMandatory(false);
                }


                //If a radio button type ques 1 is exist then update the same ques instead to create another ques with same no
                if (objQuesRadioButton != null) {
                    // Edit mode keeps the original number, title and server id so the server
                    // updates the existing question.
                    quesObj.setQuesNo(String.valueOf(objQuesRadioButton.getQuesNo()));
                    quesObj.setQuesTitle(objQuesRadioButton.getQuesTitle());
                    quesObj.setZarcaQId(objQuesRadioButton.getZarcaQId());
                }

                if (Application.mySurveyObject.getIsMultipleQuestions() && pageBreakObject != null && pageBreakObject.getIsQuesAddedBetween()) { // question added between others on a multiple question page: insert after the given position
                    // Inserts right after the given position; for example getQuesAddPosition 2
                    // puts the question at index 3 and shifts later entries down.
                    int pos = pageBreakObject.getQuesAddPosition() + 1;
                    Application.mySurveyQuestionList.add(pos, quesObj);
                } else if (objQuesRadioButton != null) {
                    // Replaces the edited entry in place; otherwise a new question is appended at
                    // the end.
                    Application.mySurveyQuestionList.set(position, quesObj);
                } else {
                    Application.mySurveyQuestionList.add(quesObj);
                }

                // Re-reads the response count from the shared survey object to choose between a
                // text-only update for a survey with responses and a full add/edit.
                int responseCount = Integer.parseInt(Application.mySurveyObject.getSurveyResponseCount());
                if (responseCount > 0) {
                    updateEditedTextInLiveSurvey(quesObj);
                } else {
                    addOrEditQuestionRadioBtn(quesObj);
                }
            } else {
                // No usable options: the view scrolls up, the first row gets focus and the
                // keyboard is forced open before the message shows.
                tvSave.setEnabled(true);
                scrollView.fullScroll(View.FOCUS_UP);
                listEditText.get(0).requestFocus();
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                String err = getResources().getString(R.string.enter_answer_options);
                showSnackbarErrorMsg(err);
            }
        } else {
            // Empty question text: focus and keyboard go to the question field and the save button
            // is enabled again.
            tvSave.setEnabled(true);
            scrollView.fullScroll(View.FOCUS_UP);
            etRadioQuestionText.requestFocus();
            Utils.showKeyboard(etRadioQuestionText, this);
            String err = getResources().getString(R.string.enter_question_validation);
            showSnackbarErrorMsg(err);
        }

    }

    /**
     * Builds the add/edit body: {"Data": [one object with the question fields], "AccessToken":
     * token}. Newlines in the question and option texts are sent as "</br>", so "Yes\nNo" becomes
     * "Yes</br>No". Options are sent as a plain string array in list order. Page placement fields
     * are added only when a PageBreakObject was passed in.
     */
    private JsonObject createJsonObjectAddOrEdit(QuestionObject quesObj) {
        JsonObject jsonObject = new JsonObject();
        JsonArray jsonArrayMain = new JsonArray();
        try {
            JsonObject object = new JsonObject();
            final JsonArray array = new JsonArray();
            for (int i = 0; i < quesObj.getQuestAnswerOptions().size(); i++) {
                // Options keep the order of getQuestAnswerOptions, which is the on-screen row
                // order at save time.
                array.add(quesObj.getQuestAnswerOptions().get(i).getOptionText().replace("\n", "</br>"));
            }

            // MainCorpNo comes from preferences and falls back to "NotFound" when missing.
            object.addProperty("MainCorpNo", prefs.getString("MainCorpNo", "NotFound"));
            object.addProperty("ZarcaID", quesObj.getZarcaId());
            object.addProperty("Qtype", quesObj.getQuesType());
            object.addProperty("QSubtype", quesObj.getQuesSubType());
            object.addProperty("Qno", quesObj.getQuesNo());
            object.addProperty("QTitle", quesObj.getQuesText().replace("\n", "</br>"));
            object.add("AnsOptions", array);
            object.addProperty("isMandatory", quesObj.getQuestIsMandatory());
            object.addProperty("Zarca_Q_ID", quesObj.getZarcaQId());
            // Without page context the body carries only the question fields and the server
            // decides placement.
            if (pageBreakObject != null) {
                object.addProperty("QuePos", pageBreakObject.getQuePos());
                object.addProperty("QuePosNo", String.valueOf(pageBreakObject.getPreviousQuesNo()));
                object.addProperty("Page_No", pageBreakObject.getCurrentPageNo());
                object.addProperty("UniqueCNo", pageBreakObject.getUniqueCNo());
                object.addProperty("isAddQAbove", pageBreakObject.getIsAddQAbove());
                object.addProperty("isAddQBelow", pageBreakObject.getIsAddQBelow());
                object.addProperty("IsMultiQOnPage", pageBreakObject.getIsMultipleQuestion());
                object.addProperty("UniqueQNo", pageBreakObject.getUniqueQNo());
            }
            jsonArrayMain.add(object);
            jsonObject.add("Data", jsonArrayMain);
            jsonObject.addProperty("AccessToken", prefs.getString("AccessToken", "NotFound"));

        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Builds the text-only body used when the survey already has responses: the question id, the
     * question text and an AnsDets array pairing each option text with a 1-based AnsID by list
     * position, so three options get AnsID 1, 2 and 3.
     */
    private JsonObject createJsonObjectEditText(QuestionObject quesObj) {
        JsonObject jsonObject = new JsonObject();
        JsonArray jsonArrayMain = new JsonArray();
        try {
            JsonObject object = new JsonObject();
            final JsonArray arrayAnswers = new JsonArray();
            object.addProperty("Zarca_Q_ID", quesObj.getZarcaQId());
            object.addProperty("QTitle", quesObj.getQuesText().replace("\n", "</br>"));

            for (int i = 0; i < quesObj.getQuestAnswerOptions().size(); i++) {
                JsonObject jsonObjectAnswers = new JsonObject();
                // AnsID is the option's index plus one, which is why saveRadioData refuses blank
                // options on such surveys instead of dropping them.
                jsonObjectAnswers.addProperty("AnsID", (i + 1));
                jsonObjectAnswers.addProperty("AnsText", quesObj.getQuestAnswerOptions().get(i).getOptionText().replace("\n", "</br>"));
                arrayAnswers.add(jsonObjectAnswers);
            }
            object.add("AnsDets", arrayAnswers);
            jsonArrayMain.add(object);
            jsonObject.add("Data", jsonArrayMain);
            jsonObject.addProperty("AccessToken", prefs.getString("AccessToken", "NotFound"));

        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }


    /**
     * Sends a full add or edit. The question is already in the shared list; on success its server
     * id and number are updated and the list renumbered, and on failure the list is put back: a
     * new question is removed and an edited one swapped back for the original object where the
     * code below does so.
     */
    private void addOrEditQuestionRadioBtn(final QuestionObject quesObj) {
        if (InternetConnection.checkConnection(RadioButtonActivity.this)) {
            showDialog();

            Call<ResponseBody> responseBodyCall = RetroClient.getApiService(RadioButtonActivity.this).addEditQuestion(createJsonObjectAddOrEdit(quesObj));
            responseBodyCall.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        // Any server response re-enables saving before the status is examined.
                        tvSave.setEnabled(true);
                        int statusCode = response.code();
                        if (response.isSuccessful()) {
                            String resStr = response.body().string();
                            JSONObject jsonObject = new JSONObject(resStr);
                            String responseStatus = jsonObject.getString("Status");
                            String quesNo = "", zarcaQId = "";
                            if (responseStatus.equalsIgnoreCase("Success")) {
                                boolean HasPhishingWords = jsonObject.optBoolean("HasPhishingWords");
                                String PhishingTitle = jsonObject.optString("PhishingTitle");
                                String PhishingMessage = jsonObject.optString("PhishingMsg");

                                // Each entry overwrites quesNo and zarcaQId, so the last entry's
                                // values win; an empty array leaves both as empty strings.
                                JSONArray jsonArray = jsonObject.getJSONArray("Data");
                                for (int j = 0; j < jsonArray.length(); j++) {
                                    JSONObject jsonQuesDetails = jsonArray.getJSONObject(j);
                                    quesNo = jsonQuesDetails.getString("Qno");
                                    zarcaQId = jsonQuesDetails.getString("Zarca_Q_ID");
                                }
                                // quesObj is the same object stored in the shared list, so setting
                                // its fields here updates the list entry directly.
                                quesObj.setZarcaQId(zarcaQId);
                                quesObj.setQuesNo(quesNo);
                                Application.mySurveyObject.setIsSurveyHasPhishingWords(HasPhishingWords);
                                Application.mySurveyObject.setPhishingTitle(PhishingTitle);
                                Application.mySurveyObject.setPhishingMessage(PhishingMessage);
                                // Renumbering runs after the new question is placed, so inserted
                                // questions shift the numbers and titles of later ones.
                                rearrangeQuestionSequence();
                                redirectWithResultOk();

                            } else if (responseStatus.contains("ResponseReceived")) {
                                // Status "ResponseReceived_3" gives "3" as the new response count;
                                // a status without an underscore throws and reaches the catch.
                                String[] respStr = responseStatus.split("_");
                                String responseCount = respStr[1];
                                Application.mySurveyObject.setSurveyResponseCount(responseCount);
                                if (objQuesRadioButton != null) {
                                    // Edit mode puts the original object back where the edited
                                    // copy sits; a new question is taken out again.
                                    Application.mySurveyQuestionList.set(Application.mySurveyQuestionList.indexOf(quesObj), objQuesRadioButton);
                                } else {
                                    Application.mySurveyQuestionList.remove(quesObj);
                                }

                                showSnackbarErrorMsg(getResources().getString(R.string.response_received_refresh_survey));
                                redirectWithResultCanceled();

                            } else if (responseStatus.contains("LIMIT_EXHAUST")) {
                                // Question limit reached: the list is restored the same way before
                                // leaving with RESULT_CANCELED.
                                if (objQuesRadioButton != null) {
                                    Application.mySurveyQuestionList.set(Application.mySurveyQuestionList.indexOf(quesObj), objQuesRadioButton);
                                } else {
                                    Application.mySurveyQuestionList.remove(quesObj);
                                }
                                showSnackbarErrorMsg(getResources().getString(R.string.max_question_limit));
                                redirectWithResultCanceled();
                            } else if (responseStatus.contains("SurveyExpired")) {
                                // Expired survey: the new question is removed, the survey is
                                // marked expired and the screen closes.
                                removeUnsavedNewQues(quesObj);
                                Application.mySurveyObject.setExpireSurvey(true);
                                showSnackbarErrorMsg(getResources().getString(R.string.expired_survey));
                                redirectWithResultCanceled();
                            } else if (responseStatus.equalsIgnoreCase("Invalid AccessToken")) {
                                // From here on the screen stays open so the user can retry; for a
                                // new question the unsaved entry is removed from the list.
                                removeUnsavedNewQues(quesObj);
                                showSnackbarErrorMsg(getResources().getString(R.string.invalid_access_token));
                            } else if (responseStatus.equalsIgnoreCase("Error")) {
                                removeUnsavedNewQues(quesObj);
                                showSnackbarErrorMsg("Question Not Saved.");
                            } else {
                                removeUnsavedNewQues(quesObj);
                                showSnackbarErrorMsg("Unmatched response, Please try again.");
                            }

                        } else {
                            // Non-2xx response: handled like the failure statuses above, screen
                            // left open.
                            removeUnsavedNewQues(quesObj);
                            showSnackbarErrorMsg(getResources().getString(R.string.something_went_wrong));
                        }
                        dismissDialog();
                    } catch (Exception e) {
                        // A parse or other error also removes an unsaved new question and
                        // re-enables saving.
                        removeUnsavedNewQues(quesObj);
                        dismissDialog();
                        tvSave.setEnabled(true);
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // Network failure: the new question is removed, the indicator closed and
                    // saving re-enabled.
                    try {
                        removeUnsavedNewQues(quesObj);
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
            // Offline: the new question is removed from the list right away and the save button
            // enabled again.
            removeUnsavedNewQues(quesObj);
            tvSave.setEnabled(true);
            Snackbar.make(rlRootLayout, getResources().getString(R.string.no_internet), Snackbar.LENGTH_INDEFINITE).setAction("RETRY", new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            }).setActionTextColor(getResources().getColor(R.color.colorSnackbarButtonText)).show();
        }
    }

    /**
     * Sends only text changes for a survey that already has responses. The shared list already
     * holds the edited object; the callbacks only update survey flags and decide whether to
     * finish, without changing the list.
     */
    private void updateEditedTextInLiveSurvey(final QuestionObject quesObj) {
        if (InternetConnection.checkConnection(RadioButtonActivity.this)) {
            showDialog();
            Call<ResponseBody> responseBodyCall = RetroClient.getApiService(RadioButtonActivity.this).editTextInLiveSurvey(createJsonObjectEditText(quesObj));
            responseBodyCall.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        tvSave.setEnabled(true);
                        int statusCode = response.code();
                        if (response.isSuccessful()) {
                            String resStr = response.body().string();
                            JSONObject jsonObject = new JSONObject(resStr);
                            String responseStatus = jsonObject.getString("Status");
                            // Success stores the phishing flag, title and message on the survey,
                            // each defaulting to false or an empty string when absent, then
                            // finishes with RESULT_OK.
                            if (responseStatus.equalsIgnoreCase("Success")) {
                                boolean HasPhishingWords = jsonObject.optBoolean("HasPhishingWords");
                                String PhishingTitle = jsonObject.optString("PhishingTitle");
                                String PhishingMessage = jsonObject.optString("PhishingMsg");
                                Application.mySurveyObject.setIsSurveyHasPhishingWords(HasPhishingWords);
                                Application.mySurveyObject.setPhishingTitle(PhishingTitle);
                                Application.mySurveyObject.setPhishingMessage(PhishingMessage);
                                redirectWithResultOk();

                            } else if (responseStatus.contains("SurveyExpired")) {
                                Application.mySurveyObject.setExpireSurvey(true);
                                showSnackbarErrorMsg(getResources().getString(R.string.expired_survey));
                                redirectWithResultCanceled();
                            } else if (responseStatus.equalsIgnoreCase("Invalid AccessToken")) {
                                showSnackbarErrorMsg(getResources().getString(R.string.invalid_access_token));
                            } else if (responseStatus.equalsIgnoreCase("Error")) {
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
                    // Network failure keeps the screen open with saving re-enabled.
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
            // Offline: no request is sent and saving is enabled again.
            tvSave.setEnabled(true);
            Snackbar.make(rlRootLayout, getResources().getString(R.string.no_internet), Snackbar.LENGTH_INDEFINITE).setAction("RETRY", new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            }).setActionTextColor(getResources().getColor(R.color.colorSnackbarButtonText)).show();
        }
    }

    // A new question that was not saved is taken out of the local list again.
    private void removeUnsavedNewQues(QuestionObject quesObj) {
        // In edit mode the list entry is left as it is, since it replaced an existing question
        // rather than adding one.
        if (objQuesRadioButton == null) {
            Application.mySurveyQuestionList.remove(quesObj);
        }
    }

    //Method to Convert Density independent Pixels to Pixels
    public static float dpToPx(Context context, float valueInDp) {
        // Scales by display density; for example 16 dp on a screen of density 2.0 gives 32 px.
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, valueInDp, metrics);
    }

    //Discard msg pop up
    public void discardmsg() {
        // The keyboard is hidden first so the dialog is not covered.
        Utils.hideKeyboardGeneral(RadioButtonActivity.this);
        final CustomDialog mDialogMessage = new CustomDialog(RadioButtonActivity.this, "Discard Progress?", CustomDialog.Type.SPLASH_POP,
                R.layout.custom_dialog);
        mDialogMessage.createDialog();

        Window window = mDialogMessage.getWindow();
        // Centred, dimmed dialog; the dim amount set to 1 here is replaced by 0.6 below.
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER_VERTICAL;
        wlp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        wlp.dimAmount = 1f;
        window.setAttributes(wlp);

        mDialogMessage.setCanceledOnTouchOutside(false);
        mDialogMessage.setCancelable(true);
        mDialogMessage.setTitleText("Delete Question?", Color.rgb(0, 0, 0));
        mDialogMessage.setSubtext("Your question will be deleted.");
        mDialogMessage.getWindow().setDimAmount(.6f);
        mDialogMessage.setOKTextWithoutColor("Delete");
        mDialogMessage.setCancelTextWithoutColor("Cancel");
        // For a saved question, confirming starts the server delete, which finishes the activity
        // itself on success; a new question was never saved, so confirming just closes the screen
        // with RESULT_CANCELED.
        mDialogMessage.findViewById(R.id.OK_tab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (objQuesRadioButton != null) {
                    deleteQuestion(objQuesRadioButton);
                } else {
                    redirectWithResultCanceled();
                }
                mDialogMessage.dismiss();
            }
        });
        // Same action bound to the OK text, so either tap confirms.
        mDialogMessage.findViewById(R.id.ok_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (objQuesRadioButton != null) {
                    deleteQuestion(objQuesRadioButton);
                } else {
                    redirectWithResultCanceled();
                }
                mDialogMessage.dismiss();
            }
        });
        // Cancel, on the tab or its text, only closes the dialog.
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

    public void showDialog() {
        // Shows the shared indicator for this activity; each callback path closes it through
        // dismissDialog.
        progressIndicator.showProgress(RadioButtonActivity.this);
    }

    public void dismissDialog() {
        // Guarded so it does nothing when no indicator was obtained.
        if (progressIndicator != null) {
            progressIndicator.hideProgress();
        }
    }

    public void setActionBarTitle(String title) {
        // Clears the action bar's own title and writes into the custom toolbar TextView; any
        // exception, for example from a missing action bar, is printed and ignored.
        try {
            getSupportActionBar().setTitle("");
            tvToolbarTitle.setText(title);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void redirectWithResultOk() {
        // Result carries no extras; the caller only sees RESULT_OK and reads the changes from the
        // shared Application list.
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
        finish();
    }

    private void redirectWithResultCanceled() {
        // RESULT_CANCELED tells the caller nothing was saved or deleted on this screen.
        Intent intent = new Intent();
        setResult(RESULT_CANCELED, intent);
        finish();
    }

    public void showSnackbarErrorMsgWithButton(String errMsg) {
        // Stays until dismissed; the OK action has an empty handler, and tapping it closes the
        // snackbar.
        Snackbar.make(rlRootLayout, errMsg, Snackbar.LENGTH_INDEFINITE).setAction("OK", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        }).setActionTextColor(getResources().getColor(R.color.colorSnackbarButtonText)).show();
    }

    public void showSnackbarErrorMsg(String message) {
        // Long snackbar with up to four text lines, so longer server messages are not cut short.
        Snackbar errSnackBar = Snackbar.make(rlRootLayout, message, Snackbar.LENGTH_LONG);
        TextView snackTextView = (TextView) errSnackBar.getView().findViewById(R.id.snackbar_text);
        snackTextView.setMaxLines(4);
        errSnackBar.show();
    }

    /**
     * Confirms leaving without saving; OK closes the dialog and finishes with RESULT_CANCELED,
     * leaving the shared list as it was.
     */
    public void discardMsgFromQuesEditMode() {
        final CustomDialog mDialogMessage = new CustomDialog(RadioButtonActivity.this, "Discard Progress?", CustomDialog.Type.SPLASH_POP,
                R.layout.custom_dialog);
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
        mDialogMessage.getWindow().setDimAmount(.6f);
        mDialogMessage.setOKTextWithoutColor("OK");
        mDialogMessage.setCancelTextWithoutColor("Cancel");
        // Listeners here are bound to the OK and cancel tabs.
        mDialogMessage.findViewById(R.id.OK_tab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
        // The toolbar's home arrow goes through the same discard confirmation as the back key.
        if (item.getItemId() == android.R.id.home) {
            discardMsgFromQuesEditMode();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back never closes the screen directly; only the dialog's OK
        // does.
        discardMsgFromQuesEditMode();
    }
}
