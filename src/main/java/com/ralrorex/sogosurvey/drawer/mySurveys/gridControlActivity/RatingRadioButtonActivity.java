/*
 * Builds the screen for creating or editing a rating question whose answer rows each hold an
 * answer text and a numeric weight, and sends the result to the server. onCreate reads the intent
 * extras, finds the views and attaches listeners, then either rebuilds rows from an existing
 * QuestionObject or adds one blank row. Rows are tracked in four parallel lists (option fields,
 * weight fields, delete icons, drag handles) that drag, delete, the duplicate check and save all
 * rely on. Save puts a new QuestionObject into the shared Application.mySurveyQuestionList and
 * posts it to the live-edit or the add/edit endpoint depending on the survey's stored response
 * count. The reply's "Status" then either finishes with RESULT_OK or rolls the shared list back
 * and finishes with RESULT_CANCELED.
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

import io.github.douglasjunior.androidSimpleTooltip.SimpleTooltip;

import java.util.ArrayList;
import java.util.Collections;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RatingRadioButtonActivity extends AppCompatActivity {
    /**
     * Count read from the "QNoTitle" extra; getQuestionCount adds one to it to number a new
     * question, so 0 gives "Question 1".
     */
    int qNoTitle;
    /**
     * Number of a new question as text, set in getQuestionCount; it prefixes each new option id
     * and is the question's number until the server replies.
     */
    String questionId;
    /**
     * Index of the edited question in Application.mySurveyQuestionList; an edit replaces the entry
     * at this index and deleteQuesAndRearrangeSequence removes it.
     */
    int position;
    /**
     * Question being edited, read from the "RT" extra; null means a new question, which picks the
     * blank-row path in onCreate and the new-question branches in save, delete and rollback.
     */
    QuestionObject objQuesRatingRadioButton;
    /**
     * Insertion context passed by the caller; when null, no page fields are sent and the question
     * is appended or replaced in place.
     */
    PageBreakObject pageBreakObject;
    SharedPreferences prefs;
    private RelativeLayout rlRootLayout;

    EditText etRatingRadioQuestionText;
    ImageView ivDelete, ivSetting;
    RelativeLayout llMainLayout;
    DragLinearLayout llDynamicRatingRadioLayout;
    LinearLayout llAddNewRatingRadioButton;
    LinearLayout llMandatoryLayout, llTooltipLayout;
    TextView tvSave;

    ToggleButton tbQuesMandatory;
    SoftKeyboardStateWatcher softKeyboardStateWatcher;
    NonFocusingScrollView scrollView;
    DialogLoadingIndicator progressIndicator;

    private Toolbar toolbar;
    private TextView tvToolbarTitle;
    ImageView ivWeightTooltip;

    /**
     * True right after a row is added, so the next keyboard opening scrolls to the bottom where
     * that row sits; touching the question text or an option, and closing the keyboard, clear it.
     */
    boolean flagToSlideLayoutUp = false;
    /**
     * Set when save meets a blank option while the survey already has responses; save resets it to
     * false before reporting, so it does not outlive one save.
     */
    boolean isBlankLiveSurveyAnswerOption = false;
    /**
     * The QuestionObject this screen last inserted into the shared list. Save removes it before
     * inserting again, so a repeated save leaves one copy, and redirectWithResultCanceled removes
     * it when leaving without success.
     */
    private QuestionObject pendingQuesInList;

    /**
     * Counter for row view ids; the option and weight fields of one row both get the current
     * value, and it only grows, so ids of deleted rows are not handed out again.
     */
    int id = 0;
    int questionCount = 1;
    /**
     * Response count of the survey when the screen opened, parsed in initComponents; above zero it
     * locks the structure: no adding, deleting or reordering of rows and no question delete.
     */
    int respCount = 0;
    private ArrayList<String> mainList = new ArrayList<String>();
    /**
     * The four row lists are parallel: index i in each belongs to the same row. Deletes remove one
     * row from all four; drag swaps update the text and weight lists, which save reads in order.
     */
    private ArrayList<EditText> listEditText = new ArrayList<>();
    private ArrayList<EditText> listWeightText = new ArrayList<>();
    private ArrayList<ImageView> listDelete = new ArrayList<>();
    private ArrayList<ImageView> listHandle = new ArrayList<>();
    /**
     * Collects the option fields of rows rebuilt from an existing question in
     * setExistingRatingRadioData.
     */
    private ArrayList<EditText> listEditTextRespReceivedTemp = new ArrayList<>();

    LinearLayout rlBottomStripLayout;

    /**
     * Reads the extras, builds views and listeners, numbers the question and fills the rows.
     * initComponents must run before componentsEvents because the listeners are attached to the
     * views it finds. getQuestionCount runs before setExistingRatingRadioData, so for an edit the
     * stored title replaces the "Question n" title it sets. Without extras,
     * objQuesRatingRadioButton stays null and the screen opens as a new question with one blank
     * row.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_rating_radio_button);
        Application.appBackgroundFrom = "RatingRadioFragment";

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            position = extras.getInt("position");
            qNoTitle = extras.getInt("QNoTitle");
            objQuesRatingRadioButton = (QuestionObject) extras.getSerializable("RT");
            pageBreakObject = (PageBreakObject) extras.getSerializable("PageBreakObject");
        }

        initComponents();
        componentsEvents();

        getQuestionCount();

        if (objQuesRatingRadioButton != null) {
            setExistingRatingRadioData();
        } else {
            createDynamicRatingRadioButtonRow();
        }
    }

    //Converts a dp value to pixels
    public static float dpToPx(Context context, float valueInDp) {
        // For dip units applyDimension multiplies by the screen density, e.g. 16 dp at a density
        // of 2.0 gives 32.0 px.
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, valueInDp, displayMetrics);
    }

    private void initComponents() {
        // These preferences supply the AccessToken and MainCorpNo values read when request bodies
        // are built; a missing key yields "NotFound".
        prefs = getSharedPreferences("SPConfiguration", Context.MODE_PRIVATE);
        progressIndicator = DialogLoadingIndicator.getInstance();

        // initializing toolbar
        toolbar = findViewById(R.id.toolbar);
        tvToolbarTitle = toolbar.findViewById(R.id.tv_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // setting the title to toolbar
        if (Application.mySurveyObject.getSurveyName() != null && !Utils.isEmpty(Application.mySurveyObject.getSurveyName())) {
            setActionBarTitle("" + Application.mySurveyObject.getSurveyName());
        } else {
            setActionBarTitle(getString(R.string.app_name));
        }

        // Parses the stored response count as a decimal integer; it is read once here, so the view
        // locks below reflect the count at the time the screen opened.
        respCount = Integer.parseInt(Application.mySurveyObject.getSurveyResponseCount());
        rlRootLayout = findViewById(R.id.rl_rootCreateRatingRadioLayout);
        // Watches the root layout so the listener added in componentsEvents hears when the soft
        // keyboard opens or closes.
        softKeyboardStateWatcher = new SoftKeyboardStateWatcher(findViewById(R.id.rl_rootCreateRatingRadioLayout));
        scrollView = (NonFocusingScrollView) findViewById(R.id.scrollView);
        scrollView.setSmoothScrollingEnabled(true);
        llMainLayout = (RelativeLayout) findViewById(R.id.rl_mainLayoutRatingRadio);
        llDynamicRatingRadioLayout = (DragLinearLayout) findViewById(R.id.ll_dynamicRatingRadioButtons);
        // Giving the drag layout its scroll view lets a row dragged near an edge scroll the list.
        llDynamicRatingRadioLayout.setContainerScrollView(scrollView);
        etRatingRadioQuestionText = findViewById(R.id.et_ratingRadioQuestionText);
        // setRawInputType sets sentence capitalisation and multi-line entry without replacing the
        // field's key listener.
        etRatingRadioQuestionText.setRawInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE);

        ivWeightTooltip = (ImageView) findViewById(R.id.iv_weight_tooltip);
        ivSetting = findViewById(R.id.iv_stripSettingRatingRadio);
        ivDelete = findViewById(R.id.iv_stripDeleteRatingRadio);
        tvSave = findViewById(R.id.tv_stripSaveRatingRadio);
        llAddNewRatingRadioButton = findViewById(R.id.ll_createRatingRadioLayout);
        llTooltipLayout = findViewById(R.id.ll_tooltipLayout);
        llMandatoryLayout = findViewById(R.id.ll_mandatoryLayout);
        tbQuesMandatory = findViewById(R.id.tb_mandatoryToggle);
        rlBottomStripLayout = (LinearLayout) findViewById(R.id.rl_bottomStripLayout);

        //Setting character limit in the EditText
        Utils.setCharLimit(etRatingRadioQuestionText, ConstantValues.QUES_CHAR_LIMIT);

        // With responses recorded, adding answer rows, deleting the question and opening the
        // settings panel are all hidden.
        if (respCount > 0) {
            llAddNewRatingRadioButton.setVisibility(View.GONE);
            ivDelete.setVisibility(View.GONE);
            ivSetting.setVisibility(View.GONE);
        } else {
            llAddNewRatingRadioButton.setVisibility(View.VISIBLE);
            ivDelete.setVisibility(View.VISIBLE);
            ivSetting.setVisibility(View.VISIBLE);
        }
        // Focuses the question text 200 ms after setup and puts the cursor at its end, so existing
        // text can be continued at once.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Utils.setFocusableView(etRatingRadioQuestionText, RatingRadioButtonActivity.this);
                etRatingRadioQuestionText.setSelection(etRatingRadioQuestionText.getText().length());
            }
        }, 200);
    }

    /**
     * Attaches the screen-wide listeners: weight tooltip, question text tap, row drag, question
     * delete, settings panel, save, add row and keyboard state. Row-level listeners are attached
     * where each row is built.
     */
    private void componentsEvents() {

        ivWeightTooltip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new tooltip is built on each tap, shown below the weight info icon with the
                // custom tooltip layout and no animation.
                SimpleTooltip tooltip = new SimpleTooltip.Builder(RatingRadioButtonActivity.this)
                        .anchorView(ivWeightTooltip)
                        .text(getResources().getString(R.string.weight_tooltip_text))
                        .arrowColor(getResources().getColor(R.color.tooltip_background))
                        .gravity(Gravity.BOTTOM)
                        .contentView(R.layout.custom_tooltip_view)
                        .animated(false)
                        .transparentOverlay(true)
                        .build();
                tooltip.show();
            }
        });

        etRatingRadioQuestionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the flag stops the next keyboard opening from jumping to the bottom
                // while the user edits the question text at the top.
                flagToSlideLayoutUp = false;
            }
        });

        llDynamicRatingRadioLayout.setOnViewSwapListener(new DragLinearLayout.OnViewSwapListener() {
            @Override
            public void onSwap(View firstView, int firstPosition, View secondView, int secondPosition) {
                // Hides the keyboard and drops focus from the question text before the lists are
                // reordered.
                View view = getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                etRatingRadioQuestionText.clearFocus();
                // DragLinearLayout reports child positions, which match list indexes because rows
                // are added to both in the same order. Dragging the second row above the first
                // swaps indexes 0 and 1, so listEditText.get(0) becomes the moved field and save
                // sends it first.
                Collections.swap(listEditText, firstPosition, secondPosition);
                Collections.swap(listWeightText, firstPosition, secondPosition);
            }
        });

        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A question that has responses cannot be deleted; otherwise discardmsg asks for
                // confirmation and picks between a server delete and a plain exit.
                if (respCount > 0)
                    showSnackbarErrorMsg(getResources().getString(R.string.resp_received_cannot_delete_ques));
                else
                    discardmsg();
            }
        });

        ivSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The settings panel toggles only when no duplicate answers exist; a duplicate
                // clears one field and shows a message instead.
                if (!checkDuplicateAnsOption()) {
                    //Hiding the soft keyboard
                    View view = getCurrentFocus();
                    if (view != null) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                    // Toggles the mandatory panel 200 ms after the keyboard-hide request above;
                    // the settings icon image follows the panel state.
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
            public void onClick(View v) {
                // Saving needs an internet connection, otherwise ask the user to connect
                if (InternetConnection.checkConnection(RatingRadioButtonActivity.this)) {
                    saveRatingRadioData();
                } else {
                    // Offline, nothing is sent; the indefinite bar stays until dismissed and its
                    // RETRY handler is empty, so retrying means tapping Save again.
                    Snackbar.make(rlRootLayout, getResources().getString(R.string.no_internet), Snackbar.LENGTH_INDEFINITE)
                            .setAction("RETRY", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                }
                            })
                            .setActionTextColor(getResources().getColor(R.color.colorSnackbarButtonText))
                            .show();
                }
            }
        });

        // Adds one answer row. This button is hidden while the survey has responses, so rows added
        // here are only created before any responses exist.
        llAddNewRatingRadioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posting to the scroll view runs the work after pending layout, so fullScroll
                // sees the current content height.
                scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        // A duplicate pair stops the add; the cleared field is left for the user
                        // to refill, and the settings panel is closed when the add goes ahead.
                        if (!checkDuplicateAnsOption()) {
                            if (llMandatoryLayout.getVisibility() == View.VISIBLE) {
                                llMandatoryLayout.setVisibility(View.GONE);
                                ivSetting.setImageResource(R.mipmap.ic_questionsettings_unselected);
                            }
                            scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                            // Set so that when the keyboard opens for the new row, the keyboard
                            // listener scrolls to the bottom again after its 200 ms delay.
                            flagToSlideLayoutUp = true;
                            final Animation slidePopupIn = AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_right_in);
                            slidePopupIn.setStartOffset(0);
                            // Inflated with a null parent, so the row takes its layout params from
                            // the drag layout when added.
                            final View child = getLayoutInflater().inflate(R.layout.item_dynamic_rating_radio_row, null);
                            final ImageView ivDeleteRadioRowOption = child.findViewById(R.id.iv_deleteOption);
                            final ImageView ivHandle = child.findViewById(R.id.iv_dragHandle);
                            // The row is appended at the bottom, animated in from the right and
                            // made draggable by its handle icon.
                            llDynamicRatingRadioLayout.addView(child);
                            child.startAnimation(slidePopupIn);
                            llDynamicRatingRadioLayout.setViewDraggable(child, ivHandle);
                            final EditText etWeight = child.findViewById(R.id.et_ratingRadioWeightText);
                            // Both fields of the row share the current id; checkDuplicateAnsOption
                            // compares the focused view's id with option field ids to tell which
                            // of two equal answers is being typed, and a focused weight field of
                            // that row matches too.
                            etWeight.setId(id);
                            etWeight.setImeOptions(EditorInfo.IME_ACTION_DONE);
                            // Weight accepts digits with a decimal point; it stays text and is
                            // never parsed on this screen.
                            etWeight.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                            final EditText etOption = child.findViewById(R.id.et_ratingRadioAddOptionText);
                            etOption.setId(id);
                            etOption.setFocusable(true);
                            etOption.setHint(getResources().getString(R.string.enter_ans_text));
                            etOption.requestFocus();
                            etOption.setImeOptions(EditorInfo.IME_ACTION_DONE);
                            etOption.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_VARIATION_URI);

                            //Setting character limit in the EditText
                            Utils.setCharLimit(etOption, ConstantValues.ANS_CHAR_LIMIT);

                            // All four lists grow at the same index before id is incremented,
                            // keeping the parallel-list rule.
                            listDelete.add(ivDeleteRadioRowOption);
                            listHandle.add(ivHandle);
                            listEditText.add(etOption);
                            listWeightText.add(etWeight);
                            id++;
                            // Once a second row exists, the first row's delete and drag icons,
                            // hidden while it was alone, are shown, and the weight tooltip header
                            // gets its 140 px right margin.
                            if (listDelete.size() > 1) {
                                listDelete.get(0).setVisibility(View.VISIBLE);
                                setWeightTextMargin();
                            }

                            if (listHandle.size() > 1) {
                                listHandle.get(0).setVisibility(View.VISIBLE);
                                setWeightTextMargin();
                            }

                            // Returns false so the touch still reaches the field and moves the
                            // cursor; the duplicate check runs on each touch event.
                            etOption.setOnTouchListener(new View.OnTouchListener() {
                                @Override
                                public boolean onTouch(View v, MotionEvent event) {
                                    flagToSlideLayoutUp = false;
                                    checkDuplicateAnsOption();
                                    return false;
                                }
                            });

                            // On Done the duplicate check runs and false is returned, so the
                            // TextView's default Done handling still runs; any other action
                            // returns true and is consumed.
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
                                    Utils.hideKeyboardGeneral(RatingRadioButtonActivity.this);
                                    // Asks before removing the row. The dim set to 1.0 in the
                                    // window attributes is replaced by the later
                                    // setDimAmount(0.6f), so the backdrop ends at 0.6.
                                    final CustomDialog mDialogMessage = new CustomDialog(RatingRadioButtonActivity.this, "Discard Progress?", CustomDialog.Type.SPLASH_POP, R.layout.custom_dialog);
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
                                            listWeightText.remove(etWeight);
                                            listDelete.remove(ivDeleteRadioRowOption);
                                            listHandle.remove(ivHandle);
                                            // When one row remains, its delete and drag icons are
                                            // hidden and the header margin is removed, so the last
                                            // answer cannot be deleted or dragged.
                                            if (listDelete.size() == 1) {
                                                listDelete.get(0).setVisibility(View.GONE);
                                                listHandle.get(0).setVisibility(View.GONE);
                                                removeWeightTextMargin();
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
                                    mDialogMessage.show();
                                }
                            });
                        }
                    }
                });
                // Runs immediately, outside the posted block, so the keyboard is forced open even
                // when the duplicate check then stops the add.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
            }
        });

        // Keyboard state drives two things: opening closes the settings panel, and closing clears
        // flagToSlideLayoutUp.
        softKeyboardStateWatcher.addSoftKeyboardStateListener(new SoftKeyboardStateWatcher.SoftKeyboardStateListener() {
            @Override
            public void onSoftKeyboardOpened(int keyboardHeightInPx) {
                if (llMandatoryLayout.getVisibility() == View.VISIBLE) {
                    llMandatoryLayout.setVisibility(View.GONE);
                    ivSetting.setImageResource(R.mipmap.ic_questionsettings_unselected);
                }
                // After 200 ms, scrolls to the bottom only when a row was just added; other
                // keyboard openings leave the scroll position alone.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (flagToSlideLayoutUp == true) {
                            scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                        }
                    }
                }, 200);
            }

            @Override
            public void onSoftKeyboardClosed() {
                flagToSlideLayoutUp = false;
            }
        });
    }

    /**
     * Right margin of 140 raw pixels, not dp, with right gravity; used while two or more rows
     * exist and their icons are shown.
     */
    private void setWeightTextMargin() {
        LinearLayout.LayoutParams modeParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        modeParams.setMargins(0, 0, 140, 0);
        modeParams.gravity = Gravity.RIGHT;
        llTooltipLayout.setLayoutParams(modeParams);
    }

    /**
     * Single-row state: the header returns to zero margins at the right edge.
     */
    private void removeWeightTextMargin() {
        LinearLayout.LayoutParams modeParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        modeParams.setMargins(0, 0, 0, 0);
        modeParams.gravity = Gravity.RIGHT;
        llTooltipLayout.setLayoutParams(modeParams);
    }

    /**
     * Builds the one blank row a new question starts with. Its delete and drag icons start hidden
     * because a lone row is neither deleted nor moved; the add-row handler shows them once a
     * second row exists. Here the list entries are added before the view, and the touch listener
     * does not clear flagToSlideLayoutUp.
     */
    private void createDynamicRatingRadioButtonRow() {
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                final Animation slidePopupIn = AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_right_in);
                slidePopupIn.setStartOffset(0);
                final View child = getLayoutInflater().inflate(R.layout.item_dynamic_rating_radio_row, null);
                final ImageView ivDeleteRadioRowOption = child.findViewById(R.id.iv_deleteOption);
                final ImageView ivHandle = child.findViewById(R.id.iv_dragHandle);
                // Hidden explicitly because the first row starts alone; listDelete.get(0) and
                // listHandle.get(0) are the icons the add handler later reveals.
                ivHandle.setVisibility(View.GONE);
                ivDeleteRadioRowOption.setVisibility(View.GONE);
                final EditText etWeight = child.findViewById(R.id.et_ratingRadioWeightText);
                etWeight.setId(id);
                etWeight.setImeOptions(EditorInfo.IME_ACTION_DONE);
                etWeight.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                final EditText etOption = child.findViewById(R.id.et_ratingRadioAddOptionText);
                etOption.setId(id);
                etOption.setFocusable(true);
                etOption.setHint(getResources().getString(R.string.enter_ans_text));
                etOption.setImeOptions(EditorInfo.IME_ACTION_DONE);
                etOption.requestFocus();
                etOption.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_VARIATION_URI);

                //Setting character limit in the EditText
                Utils.setCharLimit(etOption, ConstantValues.ANS_CHAR_LIMIT);

                listDelete.add(ivDeleteRadioRowOption);
                listHandle.add(ivHandle);
                listEditText.add(etOption);
                listWeightText.add(etWeight);
                id++;
                llDynamicRatingRadioLayout.addView(child);
                child.startAnimation(slidePopupIn);
                llDynamicRatingRadioLayout.setViewDraggable(child, ivHandle);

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
                        // Refused once the survey has responses; otherwise the same
                        // confirm-and-remove steps as for rows added later.
                        if (respCount > 0)
                            showSnackbarErrorMsg(getResources().getString(R.string.resp_received_cannot_delete_option));
                        else {
                            Utils.hideKeyboardGeneral(RatingRadioButtonActivity.this);
                            final CustomDialog mDialogMessage = new CustomDialog(RatingRadioButtonActivity.this, "Discard Progress?", CustomDialog.Type.SPLASH_POP, R.layout.custom_dialog);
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
                                    listWeightText.remove(etWeight);
                                    listDelete.remove(ivDeleteRadioRowOption);
                                    listHandle.remove(ivHandle);
                                    if (listDelete.size() == 1) {
                                        listDelete.get(0).setVisibility(View.GONE);
                                        listHandle.get(0).setVisibility(View.GONE);
                                        removeWeightTextMargin();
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
                            mDialogMessage.show();
                        }
                    }
                });
            }
        });
    }

    /**
     * Compares every pair of option fields after trimming, ignoring case and skipping empty ones:
     * "Good" and " good " match, two blank rows do not. Stops at the first match, clears one field
     * of the pair, shows a message and returns true; returns false when all non-empty answers
     * differ. Weight fields are not compared. Settings, add row and save all stop on true.
     */
    private boolean checkDuplicateAnsOption() {
        for (int i = 0; i < listEditText.size(); i++) {
            for (int j = i + 1; j < listEditText.size(); j++) {
                // With three rows the pairs checked are (0,1), (0,2) and (1,2); the text is reread
                // for each pair because an earlier pair could not have cleared anything without
                // returning.
                String ip_text = listEditText.get(i).getText().toString().trim();
                String ip_text2 = listEditText.get(j).getText().toString().trim();
                if ((ip_text.length() > 0) && ip_text2.length() > 0) {
                    if (ip_text.equalsIgnoreCase(ip_text2)) {
                        // When the later field of the pair has focus, that field is cleared.
                        // Otherwise the earlier field is cleared. Either way the text the user is
                        // not typing into is kept. With no field focused, the earlier one is cleared.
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
     * Delete body: the question's Zarca_Q_ID and the stored AccessToken, or "NotFound" when no
     * token is stored.
     */
    private JsonObject jsonObjectToDeleteQues(String questZarcaId) {
        JsonObject mainObject = new JsonObject();
        try {
            mainObject.addProperty("Zarca_Q_ID", questZarcaId);
            mainObject.addProperty("AccessToken", prefs.getString("AccessToken", "NotFound"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mainObject;
    }

    /**
     * Sends the delete when online and shows the progress indicator until the callback. Only a
     * "Success" status removes the question locally and finishes; "ResponseReceived" stores the
     * count and cancels; other statuses show a message and leave the screen open.
     */
    public void deleteQuestion(final QuestionObject quesObj) {
        Call<ResponseBody> call;
        if (InternetConnection.checkConnection(RatingRadioButtonActivity.this)) {
            showDialog();
            call = RetroClient.getApiService(RatingRadioButtonActivity.this).deleteQuestion(jsonObjectToDeleteQues(quesObj.getZarcaQId()));
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        int statusCode = response.code();
                        if (response.isSuccessful()) {
                            // A body without "Status" or that is not JSON throws here; the catch
                            // hides the progress indicator without showing a message.
                            String serverResponse = response.body().string();
                            JSONObject jobject = new JSONObject(serverResponse);
                            String responseString = jobject.getString("Status");
                            if (responseString.equalsIgnoreCase("Success")) {
                                deleteQuesAndRearrangeSequence();
                            } else {
                                if (responseString.contains("ResponseReceived")) {
                                    // A status of "ResponseReceived_7" splits into
                                    // "ResponseReceived" and "7", so "7" is stored as the survey's
                                    // response count.
                                    String[] arrOfStatus = responseString.split("_");
                                    String responseCount = arrOfStatus[1];
                                    Application.mySurveyObject.setSurveyResponseCount(responseCount);
                                    // The survey gained responses, so the caller is told to refresh
                                    // via RESULT_CANCELED.
                                    showSnackbarErrorMsg(getResources().getString(R.string.response_received_refresh_survey));
                                    redirectWithResultCanceled();
                                } else {
                                    if (responseString.equalsIgnoreCase("Invalid AccessToken")) {
                                        showSnackbarErrorMsg(getResources().getString(R.string.invalid_access_token));
                                    } else if (responseString.equalsIgnoreCase("Failed")) {
                                        showSnackbarErrorMsg("Failed: Unable to delete, Please try again.");
                                    } else if (responseString.equalsIgnoreCase("Error")) {
                                        showSnackbarErrorMsg("Error: Unable to delete, Please try again.");
                                    } else {
                                        showSnackbarErrorMsg("Unmatched response, Please try again.");
                                    }
                                }
                            }
                        } else {
                            showSnackbarErrorMsg(getResources().getString(R.string.something_went_wrong));
                        }
                        // Hides the progress indicator after every handled status, including those
                        // that already called finish.
                        dismissDialog();
                    } catch (Exception e) {
                        dismissDialog();
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    try {
                        // A transport failure shows a generic message and leaves the question in
                        // place.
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
                        public void onClick(View view) {

                        }
                    })
                    .setActionTextColor(getResources().getColor(R.color.colorSnackbarButtonText))
                    .show();
        }
    }

    /**
     * Renumbers the whole shared list in order. Numbers run 1..n over all entries, while titles
     * use two counters: type "CM" entries get the descriptive-text label, others "Question k".
     * Types RT, CM, RT give titles "Question 1", label plus " 1", "Question 2" and numbers 1, 2,
     * 3. The local questionCount is separate from the field of the same name.
     */
    public void rearrangeQuestionSequence() {
        int questionCount = 1;
        int seq_no = 1;
        int descCounter = 1;
        for (int i = 0; i < Application.mySurveyQuestionList.size(); i++) {
            if (Application.mySurveyQuestionList.get(i).getQuesType().equalsIgnoreCase("CM")) {
                String quesTitle = getString(R.string.grid_create_descriptive_text) + " " + descCounter;
                Application.mySurveyQuestionList.get(i).setQuesTitle(quesTitle);
                Application.mySurveyQuestionList.get(i).setQuesNo("" + seq_no);
                descCounter++;
            } else {
                String quesTitle = "Question " + questionCount;
                Application.mySurveyQuestionList.get(i).setQuesTitle(quesTitle);
                Application.mySurveyQuestionList.get(i).setQuesNo("" + seq_no);
                questionCount++;
            }
            seq_no++;
        }
    }

    /**
     * Removes the question at position, renumbers the rest and finishes with RESULT_OK; removing
     * index 1 of three questions leaves two titled "Question 1" and "Question 2". position must
     * still point at this question in the shared list.
     */
    public void deleteQuesAndRearrangeSequence() {
        Application.mySurveyQuestionList.remove(position);
        rearrangeQuestionSequence();
        redirectWithResultOk();
    }

    private void getQuestionCount() {
        // qNoTitle 4 gives toolbar title "Question 5" and questionId "5".
        questionCount = qNoTitle + 1;
        tvToolbarTitle.setText("Question " + questionCount);
        questionId = String.valueOf(questionCount);

    }

    /**
     * Rebuilds one row per stored answer option, in stored order, and fills the answer text,
     * weight and mandatory toggle from the edited question.
     */
    private void setExistingRatingRadioData() {
        tvToolbarTitle.setText(objQuesRatingRadioButton.getQuesTitle());
        // Stored text marks line breaks with the two characters backslash and n; they become real
        // line separators for editing, and the request builders later turn newlines into "</br>".
        etRatingRadioQuestionText.setText(objQuesRatingRadioButton.getQuesText().replace("\\n", System.getProperty("line.separator")));
        etRatingRadioQuestionText.setRawInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE);
        tbQuesMandatory.setChecked(objQuesRatingRadioButton.getQuestIsMandatory());
        for (int i = 0; i < objQuesRatingRadioButton.getQuestAnswerOptions().size(); i++) {
            scrollView.fullScroll(ScrollView.FOCUS_DOWN);
            final View child = getLayoutInflater().inflate(R.layout.item_dynamic_rating_radio_row, null);
            final ImageView ivDeleteRadioRowOption = child.findViewById(R.id.iv_deleteOption);
            final ImageView ivHandle = child.findViewById(R.id.iv_dragHandle);
            llDynamicRatingRadioLayout.addView(child);
            // With responses, rows are not made draggable and delete icons are hidden; reordering
            // and removal stay locked for the whole screen.
            if (respCount <= 0)
                llDynamicRatingRadioLayout.setViewDraggable(child, ivHandle);
            if (respCount > 0)
                ivDeleteRadioRowOption.setVisibility(View.GONE);
            else
                ivDeleteRadioRowOption.setVisibility(View.VISIBLE);

            final EditText etWeight = child.findViewById(R.id.et_ratingRadioWeightText);
            etWeight.setId(id);
            etWeight.setText(objQuesRatingRadioButton.getQuestAnswerOptions().get(i).getRatingRadioButtonWeight());
            etWeight.setImeOptions(EditorInfo.IME_ACTION_DONE);
            etWeight.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            final EditText etOption = child.findViewById(R.id.et_ratingRadioAddOptionText);
            etOption.setId(id);
            etOption.setFocusable(true);
            etOption.setText(objQuesRatingRadioButton.getQuestAnswerOptions().get(i).getOptionText().replace("\\n", System.getProperty("line.separator")));
            // Each row takes focus in turn, so the last row ends focused with its cursor at the
            // end of its text.
            etOption.setSelection(etOption.getText().length());
            etOption.requestFocus();
            etOption.setImeOptions(EditorInfo.IME_ACTION_DONE);
            etOption.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_VARIATION_URI);
            //Setting character limit in the EditText
            Utils.setCharLimit(etOption, ConstantValues.ANS_CHAR_LIMIT);
            listDelete.add(ivDeleteRadioRowOption);
            listHandle.add(ivHandle);
            listEditText.add(etOption);
            listWeightText.add(etWeight);
            listEditTextRespReceivedTemp.add(etOption);
            id++;
            // Decided by the stored option count, not the loop index: a single option hides its
            // icons and removes the margin; otherwise the margin is reapplied on each pass.
            if (objQuesRatingRadioButton.getQuestAnswerOptions().size() == 1) {
                listDelete.get(0).setVisibility(View.GONE);
                listHandle.get(0).setVisibility(View.GONE);
                removeWeightTextMargin();
            } else {
                setWeightTextMargin();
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

            // Puts the hint text back whenever the field becomes empty.
            etOption.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

                @Override
                public void onTextChanged(CharSequence charSequence, int New, int i1, int i2) {
                    if (charSequence.length() == 0 || etOption.getText().toString().equalsIgnoreCase("")) {
                        etOption.setHint("Enter answer text here.");
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) { }
            });

            ivDeleteRadioRowOption.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deleting an option is refused once the survey has responses, matching the
                    // hidden icons set above.
                    if (respCount > 0)
                        showSnackbarErrorMsg(getResources().getString(R.string.resp_received_cannot_delete_option));
                    else {
                        Utils.hideKeyboardGeneral(RatingRadioButtonActivity.this);
                        final CustomDialog mDialogMessage = new CustomDialog(RatingRadioButtonActivity.this, "Discard Progress?", CustomDialog.Type.SPLASH_POP, R.layout.custom_dialog);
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
                                listWeightText.remove(etWeight);
                                listDelete.remove(ivDeleteRadioRowOption);
                                listHandle.remove(ivHandle);
                                if (listDelete.size() == 1) {
                                    listDelete.get(0).setVisibility(View.GONE);
                                    listHandle.get(0).setVisibility(View.GONE);
                                    removeWeightTextMargin();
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
                        mDialogMessage.show();
                    }
                }
            });
        }
    }

    /**
     * Validates the form, builds a new QuestionObject, places it in the shared list and sends it.
     * Checks run in order: duplicate answers, non-empty question text, then the options. Save
     * stays disabled from here until a callback or a failed check re-enables it, so a second tap
     * cannot send a second request while one is pending.
     */
    private void saveRatingRadioData() {
        //Checking for duplicate answer option
        if (checkDuplicateAnsOption())
            return;

        //This will hide the soft keyboard
        Utils.hideKeyboard(rlRootLayout, RatingRadioButtonActivity.this);

        tvSave.setEnabled(false);

        String questionText = etRatingRadioQuestionText.getText().toString().trim();
        ArrayList<OptionObject> optionArrayList = new ArrayList<>();
        OptionObject option;

        if (questionText.length() > 0) {

            // Walks the rows in on-screen order. Blank rows are skipped while the survey has no
            // responses; with responses the first blank row stops the walk, gets focus and fails
            // the save.
            for (int i = 0; i < listEditText.size(); i++) {

                String optionText = listEditText.get(i).getText().toString().trim();

                if (optionText.length() != 0) {
                    String weightText = "";
                    if (listWeightText.get(i).getText().toString() != null && listWeightText.get(i).getText().toString().length() > 0)
                        weightText = listWeightText.get(i).getText().toString();

                    option = new OptionObject();
                    if (objQuesRatingRadioButton != null) {
                        // Option id is the question number with the row index appended: for number
                        // "3", rows "A", "", "C" give ids "30" and "32", because the index also
                        // counts skipped blank rows.
                        option.setOptionId(objQuesRatingRadioButton.getQuesNo().concat("" + i));
                        option.setQuesNo(objQuesRatingRadioButton.getQuesNo());
                    }else {
                        option.setOptionId(questionId.concat("" + i));
                        option.setQuesNo(String.valueOf(questionId));
                    }
                    // An empty weight field gives an empty weight string, which is sent as is.
                    option.setRatingRadioButtonWeight(weightText);
                    option.setZarcaId(Application.mySurveyObject.getZarcaId());
                    option.setOptionText(optionText);
                    optionArrayList.add(option);
                } else if (respCount > 0) {
                    isBlankLiveSurveyAnswerOption = true;
                    listEditText.get(i).requestFocus();
                    break;
                }
            }

            if (isBlankLiveSurveyAnswerOption) {
                isBlankLiveSurveyAnswerOption = false;
                showSnackbarErrorMsg(getResources().getString(R.string.blank_answer_option));
                tvSave.setEnabled(true);
                return;
            }

            // At least one non-blank option is required; otherwise the first row is focused below.
            if (optionArrayList.size() > 0) {
                final QuestionObject questionObject = new QuestionObject();
                // Defaults for a new question: the local number, the new-question server id
                // constant, type "RT" and subtype seven.
                questionObject.setQuesNo(questionId);
                questionObject.setZarcaQId(ConstantValues.KEY_ZARCA_QID_FOR_NEW_QUES);
                questionObject.setZarcaId(Application.mySurveyObject.getZarcaId());
                questionObject.setQuesTitle("Question " + questionCount);
                questionObject.setQuesText(questionText);
                questionObject.setQuesType("RT");
                questionObject.setQuesSubType(ConstantValues.KEY_QUES_SUBTYPE_SEVEN);
                questionObject.setQuestAnswerOptions(optionArrayList);

                if (pageBreakObject != null)
                    questionObject.setPageNo(pageBreakObject.getCurrentPageNo());

                if (tbQuesMandatory.isChecked())
                    questionObject.setQuestIsMandatory(true);
                else
                    questionObject.setQuestIsMandatory(false);

                // For an edit, the stored number, title and server id replace the defaults so the
                // request carries the existing question's identity.
                if (objQuesRatingRadioButton != null) {
                    questionObject.setQuesNo(objQuesRatingRadioButton.getQuesNo());
                    questionObject.setQuesTitle(objQuesRatingRadioButton.getQuesTitle());
                    questionObject.setZarcaQId(objQuesRatingRadioButton.getZarcaQId());
                }

                // Removes the copy left by an earlier save attempt before inserting again.
                if (pendingQuesInList != null)
                    Application.mySurveyQuestionList.remove(pendingQuesInList);
                // Adding between questions on a multi-question page inserts right after
                // getQuesAddPosition, e.g. position 2 inserts at index 3. Otherwise an edit
                // replaces the entry at position and a new question is appended. Both insert paths
                // record the object in pendingQuesInList; the replace path does not.
                if (Application.mySurveyObject.getIsMultipleQuestions() && (pageBreakObject != null && pageBreakObject.getIsQuesAddedBetween())) {
                    int mPosition = pageBreakObject.getQuesAddPosition() + 1;
                    Application.mySurveyQuestionList.add(mPosition, questionObject);
                    pendingQuesInList = questionObject;
                } else {
                    if (objQuesRatingRadioButton != null)
                        Application.mySurveyQuestionList.set(position, questionObject);
                    else {
                        Application.mySurveyQuestionList.add(questionObject);
                        pendingQuesInList = questionObject;
                    }
                }

                //To check whether question added in the live or normal survey
                if(Integer.parseInt(Application.mySurveyObject.getSurveyResponseCount()) > 0){
                    // The stored count is reparsed here; above zero only texts and weights are
                    // sent through the live-edit call.
                    updateEditedTextInLiveSurvey(questionObject);
                }else {
                    addOrEditQuestionRatingRadioBtn(questionObject);
                }

            } else {
                // No non-blank option: scrolls to the top, focuses the first row and forces the
                // keyboard open.
                tvSave.setEnabled(true);
                scrollView.fullScroll(ScrollView.FOCUS_UP);
                listEditText.get(0).requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                showSnackbarErrorMsg(getResources().getString(R.string.enter_answer_options));
            }
        } else {
            // Blank question text: scrolls up, focuses the question field and shows the keyboard.
            tvSave.setEnabled(true);
            scrollView.fullScroll(ScrollView.FOCUS_UP);
            etRatingRadioQuestionText.requestFocus();
            Utils.showKeyboard(etRatingRadioQuestionText, RatingRadioButtonActivity.this);
            showSnackbarErrorMsg(getResources().getString(R.string.enter_question_validation));
        }
    }

    /**
     * Live-edit body: a "Data" array with one object holding Zarca_Q_ID, the question text and an
     * "AnsDets" array, with AccessToken beside "Data". The mandatory flag, type and page fields
     * are not part of this request; line breaks become "</br>".
     */
    private JsonObject createJsonObjectEditText(QuestionObject questionObject) {
        JsonObject mainObject = new JsonObject();
        //Add a Query list to set Jsonobjects
        JsonArray mQueryList = new JsonArray();
        try {
            JsonObject mCollectQueryObj = new JsonObject();
            JsonArray mQueryBuilder = new JsonArray();
            mCollectQueryObj.addProperty("Zarca_Q_ID", questionObject.getZarcaQId());
            mCollectQueryObj.addProperty("QTitle", questionObject.getQuesText().replace("\n", "</br>"));
            for (int i = 0; i < questionObject.getQuestAnswerOptions().size(); i++) {
                JsonObject optionsData = new JsonObject();
                // AnsID is the 1-based position in the option list, so the third option sent gets
                // 3 whatever its option id is.
                optionsData.addProperty("AnsID", i + 1);
                optionsData.addProperty("AnsText", questionObject.getQuestAnswerOptions().get(i).getOptionText().replace("\n", "</br>"));
                optionsData.addProperty("AnsWeight", questionObject.getQuestAnswerOptions().get(i).getRatingRadioButtonWeight());
                mQueryBuilder.add(optionsData);
            }
            mCollectQueryObj.add("AnsDets", mQueryBuilder);
            mQueryList.add(mCollectQueryObj);
            mainObject.add("Data", mQueryList);
            mainObject.addProperty("AccessToken", prefs.getString("AccessToken", "NotFound"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mainObject;
    }

    /**
     * Sends the live edit when online. "Success" stores the phishing fields and finishes OK;
     * "SurveyExpired" marks the survey expired, rolls the shared list back and cancels; other
     * statuses leave the screen open with a message.
     */
    private void updateEditedTextInLiveSurvey(final QuestionObject questionObject) {
        Call<ResponseBody> call;
        if (InternetConnection.checkConnection(RatingRadioButtonActivity.this)) {
            showDialog();
            call = RetroClient.getApiService(RatingRadioButtonActivity.this).editTextInLiveSurvey(createJsonObjectEditText(questionObject));
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        // Save is re-enabled first, so the screen is usable after any status that
                        // does not finish it.
                        tvSave.setEnabled(true);
                        int statusCode = response.code();
                        if (response.isSuccessful()) {
                            String serverResponse = response.body().string();
                            JSONObject jObject = new JSONObject(serverResponse);
                            String responseString = jObject.getString("Status");
                            if (responseString.equalsIgnoreCase("Success")) {
                                // optBoolean and optString return false and "" when the fields are
                                // absent, so a success without them resets earlier values.
                                boolean isSurveyHasPhishingWords = jObject.optBoolean("HasPhishingWords");
                                String phishingTitle = jObject.optString("PhishingTitle");
                                String phishingMessage = jObject.optString("PhishingMsg");
                                Application.mySurveyObject.setIsSurveyHasPhishingWords(isSurveyHasPhishingWords);
                                Application.mySurveyObject.setPhishingTitle(phishingTitle);
                                Application.mySurveyObject.setPhishingMessage(phishingMessage);
                                redirectWithResultOk();
                            } else {
                                if (responseString.contains("SurveyExpired")) {
                                    Application.mySurveyObject.setExpireSurvey(true);
                                    // Rollback: an edit puts the original object back at the index
                                    // of the saved one; a new question is removed from the list.
                                    if (objQuesRatingRadioButton != null) {
                                        Application.mySurveyQuestionList.set(Application.mySurveyQuestionList.indexOf(questionObject), objQuesRatingRadioButton);
                                    } else
                                        Application.mySurveyQuestionList.remove(questionObject);
                                    showSnackbarErrorMsg(getResources().getString(R.string.expired_survey));
                                    redirectWithResultCanceled();
                                } else {
                                    if (responseString.equalsIgnoreCase("Invalid AccessToken")) {
                                        showSnackbarErrorMsg(getResources().getString(R.string.invalid_access_token));
                                    } else if (responseString.equalsIgnoreCase("Error")) {
                                        showSnackbarErrorMsg("Question Not Saved.");
                                    } else {
                                        showSnackbarErrorMsg("Unmatched response, Please try again.");
                                    }
                                }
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
                    try {
                        // A transport failure shows a connection message and re-enables Save; the
                        // question stays in the shared list until the next save or a cancelled
                        // exit removes it.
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
            // Offline: Save is re-enabled at once and nothing is sent.
            tvSave.setEnabled(true);
            Snackbar.make(rlRootLayout, getResources().getString(R.string.no_internet), Snackbar.LENGTH_INDEFINITE)
                    .setAction("RETRY", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                        }
                    })
                    .setActionTextColor(getResources().getColor(R.color.colorSnackbarButtonText))
                    .show();
        }
    }

    /**
     * Add/edit body: a "Data" array with one object holding the account number, survey and
     * question identity, type, subtype, number, text, a "RatingAnsOptions" array of text and
     * weight pairs and the mandatory flag, with AccessToken beside "Data". Line breaks become
     * "</br>".
     */
    private JsonObject createJsonObjectAddOrEdit(QuestionObject questionObject) {
        JsonObject mainObject = new JsonObject();
        //Add a Query list to set Jsonobjects
        JsonArray mQueryList = new JsonArray();
        try {
            JsonObject mCollectQueryObj = new JsonObject();
            JsonArray mRatingAnsOptions = new JsonArray();

            for (int i = 0; i < questionObject.getQuestAnswerOptions().size(); i++) {
                OptionObject optionObject = questionObject.getQuestAnswerOptions().get(i);
                JsonObject optionsData = new JsonObject();
                optionsData.addProperty("AnsText", optionObject.getOptionText().replace("\n", "</br>"));
                optionsData.addProperty("AnsWeight", optionObject.getRatingRadioButtonWeight());
                mRatingAnsOptions.add(optionsData);
            }
            mCollectQueryObj.addProperty("MainCorpNo", prefs.getString("MainCorpNo", "NotFound"));
            mCollectQueryObj.addProperty("ZarcaID", questionObject.getZarcaId());
            mCollectQueryObj.addProperty("Qtype", questionObject.getQuesType());
            mCollectQueryObj.addProperty("QSubtype", questionObject.getQuesSubType());
            mCollectQueryObj.addProperty("Qno", questionObject.getQuesNo());
            mCollectQueryObj.addProperty("QTitle", questionObject.getQuesText().replace("\n", "</br>"));
            mCollectQueryObj.add("RatingAnsOptions", mRatingAnsOptions);   //Rating options JsonArray
            mCollectQueryObj.addProperty("isMandatory", questionObject.getQuestIsMandatory());
            mCollectQueryObj.addProperty("Zarca_Q_ID", questionObject.getZarcaQId());
            // Page placement fields are added only when the caller passed a context; QuePosNo is
            // sent as a string.
            if (pageBreakObject != null) {
                mCollectQueryObj.addProperty("QuePos", pageBreakObject.getQuePos());
                mCollectQueryObj.addProperty("QuePosNo", String.valueOf(pageBreakObject.getPreviousQuesNo()));
                mCollectQueryObj.addProperty("Page_No", pageBreakObject.getCurrentPageNo());
                mCollectQueryObj.addProperty("UniqueCNo", pageBreakObject.getUniqueCNo());
                mCollectQueryObj.addProperty("isAddQAbove", pageBreakObject.getIsAddQAbove());
                mCollectQueryObj.addProperty("isAddQBelow", pageBreakObject.getIsAddQBelow());
                mCollectQueryObj.addProperty("IsMultiQOnPage", pageBreakObject.getIsMultipleQuestion());
                mCollectQueryObj.addProperty("UniqueQNo", pageBreakObject.getUniqueQNo());
            }
            mQueryList.add(mCollectQueryObj);
            mainObject.add("Data", mQueryList);
            mainObject.addProperty("AccessToken", prefs.getString("AccessToken", "NotFound"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mainObject;
    }


    //Adds or edits the question on the server.
    private void addOrEditQuestionRatingRadioBtn(final QuestionObject quesObj) {
        // Sends the add/edit when online and keeps the progress indicator up until the callback,
        // which decides between finishing OK, rolling back and cancelling, or staying open.
        Call<ResponseBody> call;
        if (InternetConnection.checkConnection(RatingRadioButtonActivity.this)) {
            showDialog();
            call = RetroClient.getApiService(RatingRadioButtonActivity.this).addEditQuestion(createJsonObjectAddOrEdit(quesObj));
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        // Save is re-enabled first, so the screen stays usable after any status
                        // that does not finish it.
                        tvSave.setEnabled(true);
                        int statusCode = response.code();
                        if (response.isSuccessful()) {
                            String serverResponse = response.body().string();
                            JSONObject jObject = new JSONObject(serverResponse);
                            String responseString = jObject.getString("Status");
                            if (responseString.equalsIgnoreCase("Success")) {
                                boolean isSurveyHasPhishingWords = jObject.optBoolean("HasPhishingWords");
                                String phishingTitle = jObject.optString("PhishingTitle");
                                String phishingMessage = jObject.optString("PhishingMsg");
                                // Each entry of "Data" overwrites qNo and zarcaQID, so the last
                                // entry wins; an empty array leaves both as "" and those are
                                // stored.
                                JSONArray dataArray = jObject.getJSONArray("Data");
                                String qNo = "", zarcaQID = "";
                                for (int i = 0; i < dataArray.length(); i++) {
                                    JSONObject jsonObject = dataArray.getJSONObject(i);
                                    qNo = jsonObject.getString("Qno");
                                    zarcaQID = jsonObject.getString("Zarca_Q_ID");
                                }
                                // quesObj is the same instance save placed in the shared list, so
                                // the server id lands in that entry; rearrangeQuestionSequence
                                // then renumbers every entry by list position, replacing the
                                // server number.
                                quesObj.setZarcaQId(zarcaQID);
                                quesObj.setQuesNo(qNo);
                                Application.mySurveyObject.setIsSurveyHasPhishingWords(isSurveyHasPhishingWords);
                                Application.mySurveyObject.setPhishingTitle(phishingTitle);
                                Application.mySurveyObject.setPhishingMessage(phishingMessage);
                                rearrangeQuestionSequence();
                                redirectWithResultOk();
                            } else {
                                // Three statuses roll back and cancel, each matched with contains:
                                // ResponseReceived also stores the count ("ResponseReceived_3"
                                // stores "3"), LIMIT_EXHAUST shows the question limit message, and
                                // SurveyExpired also marks the survey expired.
                                if (responseString.contains("ResponseReceived")) {
                                    String[] arrOfStatus = responseString.split("_");
                                    String responseCount = arrOfStatus[1];
                                    Application.mySurveyObject.setSurveyResponseCount(responseCount);
                                    if (objQuesRatingRadioButton != null) {
                                        Application.mySurveyQuestionList.set(Application.mySurveyQuestionList.indexOf(quesObj), objQuesRatingRadioButton);
                                    } else
                                        Application.mySurveyQuestionList.remove(quesObj);
                                    showSnackbarErrorMsg(getResources().getString(R.string.response_received_refresh_survey));
                                    redirectWithResultCanceled();
                                } else {
                                    if (responseString.contains("LIMIT_EXHAUST")) {
                                        if (objQuesRatingRadioButton != null) {
                                            Application.mySurveyQuestionList.set(Application.mySurveyQuestionList.indexOf(quesObj), objQuesRatingRadioButton);
                                        } else
                                            Application.mySurveyQuestionList.remove(quesObj);
                                        showSnackbarErrorMsg(getResources().getString(R.string.max_question_limit));
                                        redirectWithResultCanceled();
                                    } else {
                                        if (responseString.contains("SurveyExpired")) {
                                            Application.mySurveyObject.setExpireSurvey(true);
                                            if (objQuesRatingRadioButton != null) {
                                                Application.mySurveyQuestionList.set(Application.mySurveyQuestionList.indexOf(quesObj), objQuesRatingRadioButton);
                                            } else
                                                Application.mySurveyQuestionList.remove(quesObj);
                                            showSnackbarErrorMsg(getResources().getString(R.string.expired_survey));
                                            redirectWithResultCanceled();
                                        } else {
                                            // The remaining statuses show a message and keep the
                                            // screen open with Save enabled and the question still
                                            // in the shared list.
                                            if (responseString.equalsIgnoreCase("Invalid AccessToken")) {
                                                showSnackbarErrorMsg(getResources().getString(R.string.invalid_access_token));
                                            } else if (responseString.equalsIgnoreCase("Error")) {
                                                showSnackbarErrorMsg("Question Not Saved.");
                                            } else {
                                                showSnackbarErrorMsg("Unmatched response, Please try again.");
                                            }
                                        }
                                    }
                                }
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
                    try {
                        // Transport failure: hides progress, reports the lost connection and
                        // re-enables Save.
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
            // Offline: Save is re-enabled at once and nothing is sent.
            tvSave.setEnabled(true);
            Snackbar.make(rlRootLayout, getResources().getString(R.string.no_internet), Snackbar.LENGTH_INDEFINITE)
                    .setAction("RETRY", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                        }
                    })
                    .setActionTextColor(getResources().getColor(R.color.colorSnackbarButtonText))
                    .show();
        }
    }

    /**
     * Confirm dialog for deleting the whole question. An existing question goes to deleteQuestion,
     * which needs a connection; a new one has never been sent, so leaving with RESULT_CANCELED,
     * which drops any pending copy, is enough.
     */
    public void discardmsg() {
        Utils.hideKeyboardGeneral(RatingRadioButtonActivity.this);
        final CustomDialog mDialogMessage = new CustomDialog(RatingRadioButtonActivity.this, "Discard Progress?", CustomDialog.Type.SPLASH_POP, R.layout.custom_dialog);
        mDialogMessage.createDialog();
        Window window = mDialogMessage.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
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
        mDialogMessage.findViewById(R.id.OK_tab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (objQuesRatingRadioButton != null)
                    deleteQuestion(objQuesRatingRadioButton);
                else
                    redirectWithResultCanceled();

                mDialogMessage.dismiss();
            }
        });
        // The same handlers are attached to the text views inside the OK and cancel tabs, so
        // tapping a label acts like tapping its tab.
        mDialogMessage.findViewById(R.id.ok_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (objQuesRatingRadioButton != null)
                    deleteQuestion(objQuesRatingRadioButton);
                else
                    redirectWithResultCanceled();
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
     * The indicator is a shared instance from DialogLoadingIndicator.getInstance, shown over this
     * activity.
     */
    public void showDialog() {
        progressIndicator.showProgress(RatingRadioButtonActivity.this);
    }

    public void dismissDialog() {
        // Guarded so a callback arriving when the indicator was never obtained does not throw.
        if (progressIndicator != null)
            progressIndicator.hideProgress();
    }

    /**
     * Clears the action bar's own title and writes into the toolbar text view instead; any
     * exception is printed and ignored.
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
     * The caller receives only the result code; the intent carries no extras.
     */
    private void redirectWithResultOk() {
        Intent resultIntent = new Intent();
        setResult(RESULT_OK, resultIntent);
        finish();
    }

    private void redirectWithResultCanceled() {
        // A new question a failed save left in the shared list is taken out before leaving.
        if (pendingQuesInList != null)
            Application.mySurveyQuestionList.remove(pendingQuesInList);
        Intent resultIntent = new Intent();
        setResult(RESULT_CANCELED, resultIntent);
        finish();
    }

    /**
     * Indefinite bar whose OK handler is empty; tapping OK only dismisses it.
     */
    public void showSnackbarErrorMsgWithButton(String message) {
        Snackbar.make(rlRootLayout, message, Snackbar.LENGTH_INDEFINITE)
                .setAction("OK", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                })
                .setActionTextColor(getResources().getColor(R.color.colorSnackbarButtonText))
                .show();
    }

    /**
     * Long-duration bar whose text view may wrap to four lines, so long server messages stay
     * readable.
     */
    public void showSnackbarErrorMsg(String message) {
        Snackbar snackbar = Snackbar.make(rlRootLayout, message, Snackbar.LENGTH_LONG);
        TextView tv = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
        tv.setMaxLines(4);
        snackbar.show();
    }

    /**
     * Shown for back and the home arrow. OK leaves with RESULT_CANCELED, which also removes a
     * pending new question from the shared list; Cancel keeps the screen and its edits.
     */
    public void discardMsgFromQuesEditMode() {
        final CustomDialog mDialogMessage = new CustomDialog(RatingRadioButtonActivity.this, "Discard Progress?", CustomDialog.Type.SPLASH_POP, R.layout.custom_dialog);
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
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The home arrow opens the discard dialog instead of leaving; super is still called for
        // every item.
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                discardMsgFromQuesEditMode();
                break;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onBackPressed() {
        // Back does not finish the activity by itself; only the dialog's OK leaves the screen.
        discardMsgFromQuesEditMode();
    }
}
