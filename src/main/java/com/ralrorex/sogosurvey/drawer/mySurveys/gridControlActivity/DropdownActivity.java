/*
 * Runs the screen where a survey author creates, edits or deletes one dropdown question (type "L")
 * with its answer options. onCreate reads the launch extras. If it gets an existing
 * QuestionObject, it rebuilds one option row per stored option; otherwise it starts with one blank
 * row. Each row's EditText and delete icon are tracked in two parallel lists that every add and
 * delete keeps in step. Saving validates the rows and writes a new QuestionObject into the shared
 * Application.mySurveyQuestionList. It then sends the question to the server through Retrofit: a
 * full add/edit call when the survey has no responses, or a text-only update when it does. The
 * server's "Status" string decides whether the activity finishes with RESULT_OK, RESULT_CANCELED,
 * or stays open with a snackbar.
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

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Started for a result. Every exit path goes through redirectWithResultOk or
 * redirectWithResultCanceled, which set an empty result Intent and finish.
 */
public class DropdownActivity extends AppCompatActivity {
    private Toolbar toolbar;
    private TextView tvToolbarTitle;
    /**
     * Read for "AccessToken" and "MainCorpNo" when building request bodies. A missing key is sent
     * as the default "NotFound".
     */
    SharedPreferences prefs;
    DialogLoadingIndicator progressIndicator;
    EditText etDropdownQuestionText,etOption;
    TextView tvSave;
    LinearLayout llDynamicDropdownLayout, llAddNewDropdownButton,llMandatoryLayout;
    ImageView ivSetting, ivDelete;
    NonFocusingScrollView scrollView;
    private RelativeLayout rlRootLayout;
    RelativeLayout llMainLayout;
    /**
     * Set to true only when the user adds a new option row, so that the keyboard-opened handler
     * scrolls to the bottom where the new row is. Touching a field or closing the keyboard clears
     * it again.
     */
    boolean flagToSlideLayoutUp = false;
    /**
     * One-shot flag. The save loop sets it when a live survey has a blank option, and
     * saveDropdownData resets it right after reading it, so it never carries over into the next
     * save attempt.
     */
    boolean isBlankLiveSurveyAnswerOption = false;
    /**
     * Non-null means edit mode. It holds the question as it was before this screen changed it, so
     * the server callbacks can put it back into the shared list when a save is rejected.
     */
    QuestionObject objQuesDropdown;
    /**
     * id is the next view id given to an option EditText. It only increases, so ids stay distinct
     * even after rows are deleted, and checkDuplicateAnsOption relies on that when it compares
     * them with the focused view's id. position is this question's index in the shared list.
     * qNoTitle comes from the extras. respCount is the survey's response count taken at start-up.
     */
    int id = 0, questionCount = 1, qNoTitle,position, respCount = 0;
    String questionId;
    private ArrayList<String> mainList = new ArrayList<>();
    /**
     * listEditText and listDelete are parallel: index k in each belongs to the k-th option row in
     * llDynamicDropdownLayout. Every add appends to both and every delete removes the same row's
     * pair, so their sizes always match.
     */
    private ArrayList<EditText> listEditText = new ArrayList<>();
    private ArrayList<ImageView> listDelete = new ArrayList<>();
    private ArrayList<EditText> listEditTextRespReceivedTemp = new ArrayList<>();
    SoftKeyboardStateWatcher softKeyboardStateWatcher;
    LinearLayout rlBottomStripLayout;
    ToggleButton tbQuesMandatory;
    /**
     * Optional page-placement data from the caller. When present, it sets the saved question's
     * page number, the insert position in the shared list, and the page fields sent to the server.
     */
    PageBreakObject pageBreakObject;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_dropdown);

        // Records this screen's tag in the shared Application state.
        Application.appBackgroundFrom = "DropDownFragment";

        // Extras may be missing. Then position and qNoTitle stay 0 and objQuesDropdown stays null,
        // which puts the screen in new-question mode.
        Bundle b = getIntent().getExtras();
        if(b != null){
            position = b.getInt("position");
            qNoTitle = b.getInt("QNoTitle");
            // The question travels under the key "L" and the page data under "PageBreakObject",
            // both as Serializable extras.
            objQuesDropdown = (QuestionObject) b.getSerializable("L");
            pageBreakObject= (PageBreakObject) b.getSerializable("PageBreakObject");
        }
        // The order matters. initComponents finds the views that componentsEvents attaches
        // listeners to. getQuestionCount writes into tvToolbarTitle, which initComponents sets up.
        // In edit mode, setExistingDropdownData then replaces that toolbar text with the stored
        // title.
        initComponents();
        componentsEvents();
        getQuestionCount();
        // Edit mode rebuilds every stored option row. New mode adds one blank row, whose delete
        // icon starts hidden because a lone row cannot be removed.
        if (objQuesDropdown != null) {
            setExistingDropdownData();
        } else {
            createDynamicDropdownRow();
        }
    }

    private void initComponents() {

        // The same preferences file supplies the access token for every request this screen sends.
        prefs = getSharedPreferences("SPConfiguration", Context.MODE_PRIVATE);
        progressIndicator = DialogLoadingIndicator.getInstance();

        /*******Initialise Toolbar*********/
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        tvToolbarTitle = toolbar.findViewById(R.id.tv_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // The survey name is shown if it is non-null and not empty, otherwise the app name.
        // getQuestionCount runs right after initComponents and overwrites this same TextView with
        // "Question N".
        if (Application.mySurveyObject.getSurveyName() != null && !Utils.isEmpty(Application.mySurveyObject.getSurveyName())) {
            setActionBarTitle(Application.mySurveyObject.getSurveyName() + "");
        } else {
            setActionBarTitle(getString(R.string.app_name));
        }
        // The response count arrives as a String on the shared survey object. A value above zero
        // switches the screen to live-survey rules: no new options, no deletes, and a text-only
        // update on save.
        respCount = Integer.parseInt(Application.mySurveyObject.getSurveyResponseCount());

        rlRootLayout = findViewById(R.id.rl_rootCreateDropdownLayout);
        // Watches the root layout for the soft keyboard opening and closing. componentsEvents
        // attaches the listener that reacts to it.
        softKeyboardStateWatcher = new SoftKeyboardStateWatcher(findViewById(R.id.rl_rootCreateDropdownLayout));
        scrollView = (NonFocusingScrollView) findViewById(R.id.scrollView);
        llMainLayout = findViewById(R.id.rl_mainLayoutDropdown);

        llDynamicDropdownLayout = findViewById(R.id.ll_dynamicDropdown);
        etDropdownQuestionText = findViewById(R.id.et_createDropdownQuestionText);
        // Sets the multi-line IME flag and sentence capitalisation as a raw input type, so the
        // text class the view already has is not replaced.
        etDropdownQuestionText.setRawInputType(InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        ivSetting = findViewById(R.id.iv_stripSettingDropdown);
        ivDelete = findViewById(R.id.iv_stripDeleteDropdown);
        tvSave = findViewById(R.id.tv_stripSaveDropdown);
        llAddNewDropdownButton = findViewById(R.id.ll_createDropdownLayout);
        llMandatoryLayout = findViewById(R.id.ll_mandatoryLayout);
        tbQuesMandatory = findViewById(R.id.tb_mandatoryDropdown);
        rlBottomStripLayout = findViewById(R.id.rl_bottomStripLayout);

        Utils.setCharLimit(etDropdownQuestionText, ConstantValues.QUES_CHAR_LIMIT);
        // With responses received, adding options, deleting the question and opening the settings
        // panel are all hidden. Only text edits and saving remain.
        if (respCount > 0) {
            // HIDE IN CASE EDITING SURVEY WITH RESPONSE
            llAddNewDropdownButton.setVisibility(View.GONE);
            ivDelete.setVisibility(View.GONE);
            ivSetting.setVisibility(View.GONE);
        } else {
            llAddNewDropdownButton.setVisibility(View.VISIBLE);
            ivDelete.setVisibility(View.VISIBLE);
            ivSetting.setVisibility(View.VISIBLE);
        }
    }

    private void componentsEvents() {

        // SHOW TOP FOCUS OF TEXT W.R.T SCROLLING LAYOUT
        new Handler().postDelayed(new Runnable() {
                                      @Override
                                      public void run() {
                                          Utils.setFocusableView(etDropdownQuestionText, DropdownActivity.this);
                                          etDropdownQuestionText.setSelection(etDropdownQuestionText.getText().length());
                                      }
                                  }
                , 200);

        // Tapping the question text clears the slide flag, so the keyboard that opens for it does
        // not jump the scroll view to the bottom.
        etDropdownQuestionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flagToSlideLayoutUp = false;
            }
        });

        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is a second check. The delete icon is already hidden when responses exist,
                // but if it is clicked anyway, only a snackbar appears.
                if (respCount > 0) {
                    showSnackbarErrorMsg(getResources().getString(R.string.resp_received_cannot_delete_ques));
                } else {
                    discardmsg();
                }
            }
        });

        ivSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // checkDuplicateAnsOption returning true has already cleared one duplicate field
                // and shown a snackbar, so the settings panel stays unchanged until the options
                // are distinct.
                if (checkDuplicateAnsOption()) {

                } else {
                    View view = getCurrentFocus();
                    if (view != null) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                    // The keyboard is hidden first. The panel toggle waits 200 ms so the layout
                    // has resized before the mandatory panel appears or disappears.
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
                                              }
                            , 200);
                }
            }
        });

        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked before validation runs. Offline, nothing is validated or
                // saved, and an indefinite snackbar stays on screen.
                boolean isInternetAvailable = InternetConnection.checkConnection(DropdownActivity.this);
                if (isInternetAvailable) {
                    saveDropdownData();
                } else {
                    Snackbar.make(
                            rlRootLayout, getResources().getString(R.string.no_internet),
                            Snackbar.LENGTH_INDEFINITE
                    ).setAction("RETRY", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).setActionTextColor(getResources().getColor(R.color.colorSnackbarButtonText)).show();
                }
            }
        });

        /*********************************************************************
         * Add new dropdown option row.
         *********************************************************************/

        llAddNewDropdownButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The row is built inside scrollView.post, so it runs after the pending layout and
                // the fullScroll below sees the current content height.
                scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        // Adding is blocked while two options match. The check clears one of them
                        // and shows a snackbar instead.
                        if (checkDuplicateAnsOption()) {

                        } else {
                            if (llMandatoryLayout.getVisibility() == View.VISIBLE) {
                                llMandatoryLayout.setVisibility(View.GONE);
                                ivSetting.setImageResource(R.mipmap.ic_questionsettings_unselected);
                            }
                            scrollView.fullScroll(View.FOCUS_DOWN);
                            // Tells the keyboard-opened handler to scroll to the bottom again once
                            // the keyboard has shrunk the visible area, so the new row stays in
                            // view.
                            flagToSlideLayoutUp = true;
                            Animation slideInAnimation = AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_right_in);
                            slideInAnimation.setStartOffset(0);
                            final View child = getLayoutInflater().inflate(R.layout.item_dynamic_dropdown_row, null);
                            final ImageView ivDeleteDropdownRowOption;
                            ivDeleteDropdownRowOption = (ImageView) child.findViewById(R.id.iv_deleteDropdownOption);
                            llDynamicDropdownLayout.addView(child);
                            child.startAnimation(slideInAnimation);
                            final EditText etOption = (EditText) child.findViewById(R.id.et_createDropdownAddOptionText);
                            // Gives the row a distinct view id, which checkDuplicateAnsOption
                            // compares with getCurrentFocus() to decide which of two duplicates to
                            // clear.
                            etOption.setId(id);
                            etOption.setFocusable(true);
                            etOption.setHint(getResources().getString(R.string.enter_ans_text));
                            etOption.setImeOptions(EditorInfo.IME_ACTION_DONE);
                            etOption.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES |
                                    InputType.TYPE_TEXT_VARIATION_URI);

                            Utils.setCharLimit(etOption, ConstantValues.ANS_CHAR_LIMIT);
                            listDelete.add(ivDeleteDropdownRowOption);
                            listEditText.add(etOption);
                            id++;
                            // The first row starts with its delete icon hidden. Once a second row
                            // exists, the first row can be deleted too, so its icon is shown.
                            if (listDelete.size() > 1) {
                                listDelete.get(0).setVisibility(View.VISIBLE);
                            }
                            // Returning false lets the touch go on to its normal handling (focus,
                            // caret), with the duplicate check running first.
                            etOption.setOnTouchListener(new View.OnTouchListener() {
                                @Override
                                public boolean onTouch(View v, MotionEvent event) {
                                    flagToSlideLayoutUp = false;
                                    checkDuplicateAnsOption();
                                    return false;
                                }
                            });
                            // On Done, the duplicate check runs and false is returned so the
                            // default Done handling still happens. Any other editor action is
                            // consumed by returning true.
                            etOption.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                                @Override
                                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                                        checkDuplicateAnsOption();
                                    } else {
                                        return true;
                                    }
                                    return false;
                                }
                            });
                            ivDeleteDropdownRowOption.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view2) {
                                    // SHOW DIALOG MSG
                                    Utils.hideKeyboardGeneral(DropdownActivity.this);
                                    // Confirmation dialog for deleting this single option row. It
                                    // is centred, dims the screen behind it, and cannot be
                                    // dismissed by touching outside it.
                                    final CustomDialog mDialogMessage = new CustomDialog(DropdownActivity.this, "Discard Progress?", CustomDialog.Type.SPLASH_POP, R.layout.custom_dialog);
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
                                    mDialogMessage.getWindow().setDimAmount(0.60f);
                                    mDialogMessage.setOKTextWithoutColor("Delete");
                                    mDialogMessage.setCancelTextWithoutColor("Cancel");

                                    // OK_tab and ok_text are two touch targets inside the same
                                    // confirm button, so both run the same removal.
                                    mDialogMessage.findViewById(R.id.OK_tab).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            ((LinearLayout) child.getParent()).removeView(child);
                                            listEditText.remove(etOption);
                                            listDelete.remove(ivDeleteDropdownRowOption);
                                            if (listDelete.size() == 1) {
                                                listDelete.get(0).setVisibility(View.INVISIBLE);
                                            }
                                            mDialogMessage.dismiss();
                                        }
                                    });
                                    mDialogMessage.findViewById(R.id.ok_text).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            ((LinearLayout) child.getParent()).removeView(child);
                                            listEditText.remove(etOption);
                                            listDelete.remove(ivDeleteDropdownRowOption);
                                            if (listDelete.size() == 1) {
                                                listDelete.get(0).setVisibility(View.INVISIBLE);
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
                            });
                        }
                    }
                });
                // Forces the keyboard open right away. This runs before the posted runnable has
                // added the row, which is why the slide flag is used to scroll later.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
            }
        });
        // When the keyboard opens, the mandatory panel is closed. After 200 ms, the view scrolls
        // to the bottom only if a row was just added. Closing the keyboard clears that request.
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
                                                      scrollView.fullScroll(View.FOCUS_DOWN);
                                              }
                                          }
                        , 200);
            }

            @Override
            public void onSoftKeyboardClosed() {
                flagToSlideLayoutUp = false;
            }
        });
    }

    /**
     * Builds the first blank option row for a new question. Its delete icon is GONE rather than
     * INVISIBLE, and the add-row handler shows it once a second row exists. Unlike added rows, its
     * touch listener leaves flagToSlideLayoutUp as it is.
     */
    private void createDynamicDropdownRow() {
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                Animation slideInAnimation = AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_right_in);
                slideInAnimation.setStartOffset(0);
                final View child = getLayoutInflater().inflate(R.layout.item_dynamic_dropdown_row, null);
                final ImageView ivDeleteDropdownRowOption;
                ivDeleteDropdownRowOption = (ImageView) child.findViewById(R.id.iv_deleteDropdownOption);
                ivDeleteDropdownRowOption.setVisibility(View.GONE);
                llDynamicDropdownLayout.addView(child);
                child.startAnimation(slideInAnimation);
                final EditText etOption = (EditText) child.findViewById(R.id.et_createDropdownAddOptionText);
                etOption.setId(id);
                etOption.setFocusable(true);
                etOption.setHint(getResources().getString(R.string.enter_ans_text));
                etOption.setImeOptions(EditorInfo.IME_ACTION_DONE);
                etOption.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES |
                        InputType.TYPE_TEXT_VARIATION_URI);

                Utils.setCharLimit(etOption, ConstantValues.ANS_CHAR_LIMIT);
                listDelete.add(ivDeleteDropdownRowOption);
                listEditText.add(etOption);
                // The counter is bumped after the field takes the current value, so the next row
                // gets the next id.
                id++;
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
                        } else {
                            return true;
                        }
                        return false;
                    }
                });

                ivDeleteDropdownRowOption.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Option deletion is refused once the survey has responses, because
                        // removing an answer choice would change data that has already been
                        // collected.
                        if (respCount > 0) {
                            showSnackbarErrorMsg(getResources().getString(R.string.resp_received_cannot_delete_option));
                        } else {
                            // SHOW DIALOG MSG
                            Utils.hideKeyboardGeneral(DropdownActivity.this);
                            final CustomDialog mDialogMessage = new CustomDialog(DropdownActivity.this, "Discard Progress?", CustomDialog.Type.SPLASH_POP, R.layout.custom_dialog);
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
                            mDialogMessage.getWindow().setDimAmount(0.60f);
                            mDialogMessage.setOKTextWithoutColor("Delete");
                            mDialogMessage.setCancelTextWithoutColor("Cancel");

                            mDialogMessage.findViewById(R.id.OK_tab).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    ((LinearLayout) child.getParent()).removeView(child);
                                    listEditText.remove(etOption);
                                    listDelete.remove(ivDeleteDropdownRowOption);
                                    if (listDelete.size() == 1) {
                                        listDelete.get(0).setVisibility(View.INVISIBLE);
                                    }
                                    mDialogMessage.dismiss();
                                }
                            });
                            mDialogMessage.findViewById(R.id.ok_text).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    ((LinearLayout) child.getParent()).removeView(child);
                                    listEditText.remove(etOption);
                                    listDelete.remove(ivDeleteDropdownRowOption);
                                    if (listDelete.size() == 1) {
                                        listDelete.get(0).setVisibility(View.INVISIBLE);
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
                    }
                });
            }
        });
    }

    /**
     * Compares every pair of option fields (i before j) after trimming, ignoring case and skipping
     * empty fields. For example, "Yes" and " yes " match. On the first match it clears the field
     * that has focus if that is the later one (j), otherwise the earlier one (i). It then shows a
     * snackbar and returns true. It returns false only when all non-empty options differ. Callers
     * use true to abort their action.
     */
    private boolean checkDuplicateAnsOption() {
        for (int i = 0; i < listEditText.size(); i++) {
            for (int j = i + 1; j < listEditText.size(); j++) {
                String str1 = listEditText.get(i).getText().toString().trim();
                String str2 = listEditText.get(j).getText().toString().trim();
                if (str1.length() > 0 && str2.length() > 0) {
                    if (str1.equalsIgnoreCase(str2)) {
                        // Focus decides which copy to clear, so the text the user is typing right
                        // now is the one removed.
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
     * Request body for the delete call: the question's server id and the stored access token.
     */
    private JsonObject jsonObjectToDeleteQues(String zarca_Q_id) {
        JsonObject jsonObject = new JsonObject();
        try {
            jsonObject.addProperty("Zarca_Q_ID", zarca_Q_id);
            jsonObject.addProperty("AccessToken", prefs.getString("AccessToken", "NotFound"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Deletes an already saved question on the server. The shared list is only changed after the
     * server replies "Success": that removes index position, renumbers, and finishes with
     * RESULT_OK. While the call is in flight, the loading indicator is shown, and every branch of
     * both callbacks hides it.
     */
    public void deleteQuestion(QuestionObject obj) {
        if (InternetConnection.checkConnection(DropdownActivity.this)) {
            showDialog();
            Call<ResponseBody> call = RetroClient.getApiService(this).deleteQuestion(jsonObjectToDeleteQues(obj.getZarcaQId()));
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        response.code();
                        if (response.isSuccessful()) {
                            String data = response.body().string();
                            JSONObject jsonObject = new JSONObject(data);
                            String status = jsonObject.getString("Status");
                            if (status.equalsIgnoreCase("Success")) {
                                deleteQuesAndRearrangeSequence();
                            } else if (status.contains("ResponseReceived")) {
                                String[] parts = status.split("_");
                                String respCount = parts[1];
                                Application.mySurveyObject.setSurveyResponseCount(respCount);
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
            Snackbar.make(
                    rlRootLayout, getResources().getString(R.string.no_internet),
                    Snackbar.LENGTH_INDEFINITE
            ).setAction("RETRY", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            }).setActionTextColor(getResources().getColor(R.color.colorSnackbarButtonText)).show();
        }
    }

    /**
     * Renumbers the whole shared question list after an insert or delete. quesNo counts every
     * item, giving positions 1..n. Items of type "CM" get titles numbered by their own counter,
     * and all others get "Question k" from a separate counter. For example, types [L, CM, L] get
     * the titles "Question 1", "<descriptive text> 1", "Question 2" and the numbers 1, 2, 3.
     */
    public void rearrangeQuestionSequence() {
        int quesCounter = 1;
        int descCounter = 1;
        int quesNo = 1;
        for (int i = 0; i < Application.mySurveyQuestionList.size(); i++) {
            if (Application.mySurveyQuestionList.get(i).getQuesType().equalsIgnoreCase("CM")) {
                String quesTitle = getString(R.string.grid_create_descriptive_text)+" "+descCounter;
                Application.mySurveyQuestionList.get(i).setQuesTitle(quesTitle);
                Application.mySurveyQuestionList.get(i).setQuesNo(quesNo + "");
                descCounter = descCounter + 1;
            } else {
                String quesTitle = "Question " + quesCounter;
                Application.mySurveyQuestionList.get(i).setQuesTitle(quesTitle);
                Application.mySurveyQuestionList.get(i).setQuesNo(quesNo + "");
                quesCounter = quesCounter + 1;
            }
            quesNo = quesNo + 1;
        }
    }

    public void deleteQuesAndRearrangeSequence() {
        // Relies on position being this question's index in the shared list, as passed in the
        // launch extras.
        Application.mySurveyQuestionList.remove(position);
        rearrangeQuestionSequence();
        redirectWithResultOk();
    }

    private void getQuestionCount() {
        // The new question is numbered one after the value passed in. QNoTitle 4 gives the title
        // "Question 5" and questionId "5", which also prefixes the option ids built on save.
        questionCount = qNoTitle + 1;
        tvToolbarTitle.setText("Question " + (questionCount));
        questionId = String.valueOf(questionCount);
    }

    /**
     * Rebuilds the edit form from the stored question. The stored text holds the two-character
     * sequence backslash-n, which is turned back into real line breaks for display. Each stored
     * option gets a row with the same listeners as added rows, plus a watcher that restores the
     * hint when a field is emptied.
     */
    private void setExistingDropdownData() {
        tvToolbarTitle.setText(objQuesDropdown.getQuesTitle());
        etDropdownQuestionText.setText(objQuesDropdown.getQuesText().replace("\\n", System.getProperty("line.separator")));
        etDropdownQuestionText.setRawInputType(InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        tbQuesMandatory.setChecked(objQuesDropdown.getQuestIsMandatory());
        for (int i = 0; i < objQuesDropdown.getQuestAnswerOptions().size(); i++) {
            scrollView.fullScroll(View.FOCUS_DOWN);
            final View child = getLayoutInflater().inflate(R.layout.item_dynamic_dropdown_row, null);
            final ImageView ivDeleteDropdownRowOption;
            ivDeleteDropdownRowOption = (ImageView) child.findViewById(R.id.iv_deleteDropdownOption);
            llDynamicDropdownLayout.addView(child);

            // Delete icons are shown only when the survey has no responses. INVISIBLE keeps the
            // row layout the same in both cases.
            if (respCount > 0) {
                ivDeleteDropdownRowOption.setVisibility(View.INVISIBLE);
            } else {
                ivDeleteDropdownRowOption.setVisibility(View.VISIBLE);
            }
            final EditText etOption = (EditText) child.findViewById(R.id.et_createDropdownAddOptionText);
            etOption.setId(id);
            etOption.setFocusable(true);
            etOption.setText(objQuesDropdown.getQuestAnswerOptions().get(i).getOptionText().replace("\\n", System.getProperty("line.separator")));
            // Puts the caret after the loaded text, so typing continues at the end.
            etOption.setSelection(etOption.getText().length());
            etOption.setImeOptions(EditorInfo.IME_ACTION_DONE);
            etOption.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES |
                    InputType.TYPE_TEXT_VARIATION_URI);

            Utils.setCharLimit(etOption, ConstantValues.ANS_CHAR_LIMIT);
            listDelete.add(ivDeleteDropdownRowOption);
            listEditText.add(etOption);
            listEditTextRespReceivedTemp.add(etOption);
            id++;
            // A question with a single stored option hides that option's delete icon, so the
            // question always keeps at least one row.
            if (objQuesDropdown.getQuestAnswerOptions().size() == 1) {
                listDelete.get(0).setVisibility(View.INVISIBLE);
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
                    } else {
                        return true;
                    }
                    return false;
                }
            });

            etOption.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // The hint is set only when the field becomes empty. Rows loaded with text
                    // have no hint until then.
                    if (s.length() != 0 || !etOption.getText().toString().equalsIgnoreCase("")) {
                    } else {
                        etOption.setHint("Enter answer text here.");
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            ivDeleteDropdownRowOption.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (respCount > 0) {
                        showSnackbarErrorMsg(getResources().getString(R.string.resp_received_cannot_delete_option));
                    } else {
                        // SHOW DIALOG MSG
                        Utils.hideKeyboardGeneral(DropdownActivity.this);
                        final CustomDialog mDialogMessage = new CustomDialog(DropdownActivity.this, "Discard Progress?", CustomDialog.Type.SPLASH_POP, R.layout.custom_dialog);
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
                        mDialogMessage.getWindow().setDimAmount(0.60f);
                        mDialogMessage.setOKTextWithoutColor("Delete");
                        mDialogMessage.setCancelTextWithoutColor("Cancel");

                        mDialogMessage.findViewById(R.id.OK_tab).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ((LinearLayout) child.getParent()).removeView(child);
                                listEditText.remove(etOption);
                                listDelete.remove(ivDeleteDropdownRowOption);
                                if (listDelete.size() == 1) {
                                    listDelete.get(0).setVisibility(View.INVISIBLE);
                                }
                                mDialogMessage.dismiss();
                            }
                        });
                        mDialogMessage.findViewById(R.id.ok_text).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ((LinearLayout) child.getParent()).removeView(child);
                                listEditText.remove(etOption);
                                listDelete.remove(ivDeleteDropdownRowOption);
                                if (listDelete.size() == 1) {
                                    listDelete.get(0).setVisibility(View.INVISIBLE);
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
                }
            });
        }
    }

    /**
     * Validates the form and saves it. First, duplicates must be resolved. Then the question text
     * must be non-empty, and at least one option must be non-blank. Save is disabled once
     * validation starts, so double taps cannot send twice. Every validation failure enables it
     * again, and the server callbacks enable it when they return.
     */
    private void saveDropdownData() {
        if (checkDuplicateAnsOption()) {

        } else {
            Utils.hideKeyboard(rlRootLayout, this);
            tvSave.setEnabled(false);
            String questText = etDropdownQuestionText.getText().toString().trim();
            ArrayList<OptionObject> optionList = new ArrayList<>();

            // After trimming, empty question text skips the option scan and goes to the final else
            // branch, which focuses the question field.
            if (questText.length() > 0) {

                // FETCH ALL ENTERED ANSWER OPTIONS
                for (int i = 0; i < listEditText.size(); i++) {
                    String optionText = listEditText.get(i).getText().toString().trim();
                    if (optionText.length() != 0) {
                        OptionObject options = new OptionObject();
                        if (objQuesDropdown != null) {
                            // An option id is the question number with the row index appended. For
                            // example, question "5" and row 2 give "52". The index counts blank
                            // rows too, so skipped blanks leave gaps in the ids.
                            options.setOptionId(objQuesDropdown.getQuesNo().concat("" + i));
                            options.setQuesNo(objQuesDropdown.getQuesNo());
                        } else {
                            options.setOptionId(questionId.concat("" + i));
                            options.setQuesNo(String.valueOf(questionId));
                        }
                        options.setZarcaId(Application.mySurveyObject.getZarcaId());
                        options.setOptionText(optionText);
                        optionList.add(options);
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
                } else {
                    if (optionList.size() > 0) {

                        // MAKING QUESTION OBJECT WITH OPTIONS
                        QuestionObject obj = new QuestionObject();
                        obj.setQuesNo(questionId);
                        // A new question carries the placeholder server id from ConstantValues.
                        // The server sends back the real Zarca_Q_ID, which addOrEditQuestion
                        // stores on success.
                        obj.setZarcaQId(ConstantValues.KEY_ZARCA_QID_FOR_NEW_QUES);
                        obj.setZarcaId(Application.mySurveyObject.getZarcaId());
                        obj.setQuesTitle("Question " + questionCount);
                        obj.setQuesText(questText);
                        obj.setQuesType("L"); // L FOR DROPDOWN
                        obj.setQuesSubType(ConstantValues.KEY_QUES_SUBTYPE_ZEO);
                        obj.setQuestAnswerOptions(optionList);
                        if(pageBreakObject!=null){
                            obj.setPageNo(pageBreakObject.getCurrentPageNo());
                        }
                        if (tbQuesMandatory.isChecked()) {
                            obj.setQuestIsMandatory(true);
                        } else {
                            obj.setQuestIsMandatory(false);
                        }
                        // In edit mode, the original number, title and server id replace the
                        // values set above, so the server updates the existing question instead of
                        // creating one.
                        if (objQuesDropdown != null) {
                            obj.setQuesNo(objQuesDropdown.getQuesNo());
                            obj.setQuesTitle(objQuesDropdown.getQuesTitle());
                            obj.setZarcaQId(objQuesDropdown.getZarcaQId());
                        }
                        // This check runs before the edit check, so when the survey allows
                        // multiple questions and the page data says "added between", the question
                        // is inserted one past quesAddPosition. Otherwise it replaces index
                        // position in edit mode or is appended in new mode.
                        if (Application.mySurveyObject.getIsMultipleQuestions() && pageBreakObject != null && pageBreakObject.getIsQuesAddedBetween()) {
                            int quesAddPosition = pageBreakObject.getQuesAddPosition() + 1;//new question position
                            Application.mySurveyQuestionList.add(quesAddPosition, obj);//add Ques at particular position
                        } else {
                            if (objQuesDropdown != null) { // CASE-EDIT QUESTION MODE
                                Application.mySurveyQuestionList.set(position, obj);
                            } else { // NEW QUESTION MODE
                                Application.mySurveyQuestionList.add(obj);
                            }

                        }
                        // The shared list is already updated at this point. The response count,
                        // read fresh from the survey object, picks the endpoint: live surveys get
                        // the text-only update, others get the full add/edit.
                        if (Integer.parseInt(Application.mySurveyObject.getSurveyResponseCount()) > 0) { // CASE EDIT
                            updateEditedTextInLiveSurvey(obj);
                        } else {
                            addOrEditQuestion(obj);
                        }
                    } else {
                        // No non-blank options were entered. The first row gets focus and the
                        // keyboard, and listEditText is expected to hold at least one row here.
                        tvSave.setEnabled(true);
                        scrollView.fullScroll(View.FOCUS_UP);
                        listEditText.get(0).requestFocus();
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                        showSnackbarErrorMsg(getResources().getString(R.string.enter_answer_options));
                    }
                }
            } else {
                tvSave.setEnabled(true);
                scrollView.fullScroll(View.FOCUS_UP);
                etDropdownQuestionText.requestFocus();
                Utils.showKeyboard(etDropdownQuestionText, this);
                showSnackbarErrorMsg(getResources().getString(R.string.enter_question_validation));
            }
        }
    }

    /**
     * Body for the live-survey text update: {Data:[{Zarca_Q_ID, QTitle, AnsDets:[{AnsID,
     * AnsText}]}], AccessToken}. Real line breaks become "</br>". AnsID is the 1-based position in
     * the option list, so options ["Red", "Blue"] are sent as 1 and 2.
     */
    private JsonObject createJsonObjectEditText(QuestionObject obj) {
        JsonObject ansDataJsonObject = new JsonObject();
        JsonArray ansDetailsJsonArray = new JsonArray();
        try {
            JsonObject ansDetailJsonObject = new JsonObject();
            JsonArray ansJsonArray = new JsonArray();

            ansDetailJsonObject.addProperty("Zarca_Q_ID", obj.getZarcaQId());
            ansDetailJsonObject.addProperty("QTitle", obj.getQuesText().replace("\n", "</br>"));
            for (int i = 0; i < obj.getQuestAnswerOptions().size(); i++) {
                JsonObject ansOptObject = new JsonObject();
                ansOptObject.addProperty("AnsID", i + 1);
                ansOptObject.addProperty("AnsText", obj.getQuestAnswerOptions().get(i).getOptionText().replace("\n", "</br>"));
                ansJsonArray.add(ansOptObject);
            }
            ansDetailJsonObject.add("AnsDets", ansJsonArray);
            ansDetailsJsonArray.add(ansDetailJsonObject);
            ansDataJsonObject.add("Data", ansDetailsJsonArray);
            ansDataJsonObject.addProperty("AccessToken", prefs.getString("AccessToken", "NotFound"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ansDataJsonObject;
    }

    /**
     * Body for the full add/edit call. Options are sent as a plain string array in row order, with
     * line breaks turned into "</br>". The page-placement fields are added only when page data was
     * passed in, and QuePosNo is sent as a string.
     */
    private JsonObject createJsonObjectAddOrEdit(QuestionObject obj) {
        JsonObject addEditQuesObject = new JsonObject();
        JsonArray dataJsonArray = new JsonArray();
        try {
            JsonObject quesDetailJsonObject = new JsonObject();
            JsonArray answerOptionJsonArray = new JsonArray();
            for (int i = 0; i < obj.getQuestAnswerOptions().size(); i++) {
                answerOptionJsonArray.add(obj.getQuestAnswerOptions().get(i).getOptionText().replace("\n", "</br>"));
            }
            quesDetailJsonObject.addProperty("MainCorpNo", prefs.getString("MainCorpNo", "NotFound"));
            quesDetailJsonObject.addProperty("ZarcaID", obj.getZarcaId());
            quesDetailJsonObject.addProperty("Qtype", obj.getQuesType());
            quesDetailJsonObject.addProperty("QSubtype", obj.getQuesSubType());
            quesDetailJsonObject.addProperty("Qno", obj.getQuesNo());
            quesDetailJsonObject.addProperty("QTitle", obj.getQuesText().replace("\n", "</br>"));
            quesDetailJsonObject.add("AnsOptions", answerOptionJsonArray);
            quesDetailJsonObject.addProperty("isMandatory", obj.getQuestIsMandatory());
            quesDetailJsonObject.addProperty("Zarca_Q_ID", obj.getZarcaQId());
            if (pageBreakObject != null) {
                quesDetailJsonObject.addProperty("QuePos", pageBreakObject.getQuePos());
                quesDetailJsonObject.addProperty("QuePosNo", String.valueOf(pageBreakObject.getPreviousQuesNo()));
                quesDetailJsonObject.addProperty("Page_No", pageBreakObject.getCurrentPageNo());
                quesDetailJsonObject.addProperty("UniqueCNo", pageBreakObject.getUniqueCNo());
                quesDetailJsonObject.addProperty("isAddQAbove", pageBreakObject.getIsAddQAbove());
                quesDetailJsonObject.addProperty("isAddQBelow", pageBreakObject.getIsAddQBelow());
                quesDetailJsonObject.addProperty("IsMultiQOnPage", pageBreakObject.getIsMultipleQuestion());
                quesDetailJsonObject.addProperty("UniqueQNo", pageBreakObject.getUniqueQNo());
            }
            dataJsonArray.add(quesDetailJsonObject);
            addEditQuesObject.add("Data", dataJsonArray);
            addEditQuesObject.addProperty("AccessToken", prefs.getString("AccessToken", "NotFound"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return addEditQuesObject;
    }

    /**
     * Sends the full question. The shared list already holds obj, so each server status either
     * keeps that change or undoes it. Success keeps it and renumbers; ResponseReceived and
     * LIMIT_EXHAUST put the original back or remove the new entry. Save is enabled again as soon
     * as a response arrives.
     */
    private void addOrEditQuestion(final QuestionObject obj) {
        if (InternetConnection.checkConnection(DropdownActivity.this)) {
            showDialog();
            Call<ResponseBody> call = RetroClient.getApiService(this).addEditQuestion(createJsonObjectAddOrEdit(obj));
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        tvSave.setEnabled(true);
                        response.code();
                        if (response.isSuccessful()) {
                            String data = response.body().string();
                            JSONObject jsonObject = new JSONObject(data);
                            String status = jsonObject.getString("Status");
                            if (status.equalsIgnoreCase("Success")) {
                                boolean hasPhishingWords = jsonObject.optBoolean("HasPhishingWords");
                                String phishingTitle = jsonObject.optString("PhishingTitle");
                                String phishingMsg = jsonObject.optString("PhishingMsg");
                                String quesNo = "";
                                String zarcaQId = "";

                                // The loop keeps overwriting quesNo and zarcaQId, so the last
                                // element of Data wins. If Data is empty, the initial values stay
                                // in place.
                                JSONArray jsonDataArray = jsonObject.getJSONArray("Data");
                                for (int i = 0; i < jsonDataArray.length(); i++) {
                                    JSONObject jsonDataObject = jsonDataArray.getJSONObject(i);
                                    quesNo = jsonDataObject.getString("Qno");
                                    zarcaQId = jsonDataObject.getString("Zarca_Q_ID");
                                }
                                obj.setZarcaQId(zarcaQId);
                                obj.setQuesNo(quesNo);

                                // The server's phishing check result is stored on the shared
                                // survey object for other screens to show.
                                Application.mySurveyObject.setIsSurveyHasPhishingWords(hasPhishingWords);
                                Application.mySurveyObject.setPhishingTitle(phishingTitle);
                                Application.mySurveyObject.setPhishingMessage(phishingMsg);

                                rearrangeQuestionSequence();
                                redirectWithResultOk();
                            } else if (status.contains("ResponseReceived")) {
                                String[] parts = status.split("_");
                                String respCount = parts[1];
                                Application.mySurveyObject.setSurveyResponseCount(respCount);
                                // Undo for edit mode: the original object goes back into the slot
                                // where obj was placed. In new mode the added entry is removed, so
                                // the shared list matches the server again.
                                if (objQuesDropdown != null) { // CASE-EDIT QUESTION MODE
                                    Application.mySurveyQuestionList.set(Application.mySurveyQuestionList.indexOf(obj), objQuesDropdown);
                                } else { // NEW QUESTION MODE
                                    Application.mySurveyQuestionList.remove(obj);
                                }
                                showSnackbarErrorMsg(getResources().getString(R.string.response_received_refresh_survey));
                                redirectWithResultCanceled();
                            } else if (status.contains("LIMIT_EXHAUST")) {
                                if (objQuesDropdown != null) { // CASE-EDIT QUESTION MODE
                                    Application.mySurveyQuestionList.set(Application.mySurveyQuestionList.indexOf(obj), objQuesDropdown);
                                } else { // NEW QUESTION MODE
                                    Application.mySurveyQuestionList.remove(obj);
                                }
                                showSnackbarErrorMsg(getResources().getString(R.string.max_question_limit));
                                redirectWithResultCanceled();
                            } else if (status.contains("SurveyExpired")) {
                                Application.mySurveyObject.setExpireSurvey(true);
                                restoreQuestionList(obj);
                                showSnackbarErrorMsg(getResources().getString(R.string.expired_survey));
                                redirectWithResultCanceled();
                            } else if (status.equalsIgnoreCase("Invalid AccessToken")) {
                                restoreQuestionList(obj);
                                showSnackbarErrorMsg(getResources().getString(R.string.invalid_access_token));
                            } else if (status.equalsIgnoreCase("Error")) {
                                restoreQuestionList(obj);
                                showSnackbarErrorMsg("Question Not Saved.");
                            } else {
                                restoreQuestionList(obj);
                                showSnackbarErrorMsg("Unmatched response, Please try again.");
                            }
                        } else {
                            restoreQuestionList(obj);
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
                        restoreQuestionList(obj);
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
            Snackbar.make(
                    rlRootLayout, getResources().getString(R.string.no_internet),
                    Snackbar.LENGTH_INDEFINITE
            ).setAction("RETRY", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            }).setActionTextColor(getResources().getColor(R.color.colorSnackbarButtonText)).show();
        }
    }

    private void restoreQuestionList(QuestionObject obj) {
        if (objQuesDropdown != null) { // CASE-EDIT QUESTION MODE
            Application.mySurveyQuestionList.set(Application.mySurveyQuestionList.indexOf(obj), objQuesDropdown);
        } else { // NEW QUESTION MODE
            Application.mySurveyQuestionList.remove(obj);
        }
    }

    /**
     * Text-only update for a survey that already has responses. The question's structure and
     * position are unchanged, so a "Success" only stores the phishing fields and closes with
     * RESULT_OK without renumbering.
     */
    private void updateEditedTextInLiveSurvey(final QuestionObject obj) {
        if (InternetConnection.checkConnection(DropdownActivity.this)) {
            showDialog();
            Call<ResponseBody> call = RetroClient.getApiService(this).editTextInLiveSurvey(createJsonObjectEditText(obj));
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        tvSave.setEnabled(true);
                        response.code();
                        if (response.isSuccessful()) {
                            String data = response.body().string();
                            JSONObject jsonObject = new JSONObject(data);
                            String status = jsonObject.getString("Status");
                            if (status.equalsIgnoreCase("Success")) {
                                boolean hasPhishingWords = jsonObject.optBoolean("HasPhishingWords");
                                String phishingTitle = jsonObject.optString("PhishingTitle");
                                String phishingMsg = jsonObject.optString("PhishingMsg");

                                Application.mySurveyObject.setIsSurveyHasPhishingWords(hasPhishingWords);
                                Application.mySurveyObject.setPhishingTitle(phishingTitle);
                                Application.mySurveyObject.setPhishingMessage(phishingMsg);
                                redirectWithResultOk();
                            } else if (status.contains("SurveyExpired")) {
                                Application.mySurveyObject.setExpireSurvey(true);
                                restoreQuestionList(obj);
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
                        restoreQuestionList(obj);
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
            tvSave.setEnabled(true);
            Snackbar.make(
                    rlRootLayout, getResources().getString(R.string.no_internet),
                    Snackbar.LENGTH_INDEFINITE
            ).setAction("RETRY", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            }).setActionTextColor(getResources().getColor(R.color.colorSnackbarButtonText)).show();
        }
    }

    /**
     * Confirmation for deleting the whole question. In edit mode it calls the server delete, which
     * closes the screen itself on success. In new mode nothing exists on the server yet, so the
     * screen just closes cancelled. The dialog is dismissed in both cases.
     */
    public void discardmsg() {
        // SHOW DIALOG MSG
        Utils.hideKeyboardGeneral(this);
        final CustomDialog mDialogMessage = new CustomDialog(DropdownActivity.this, "Discard Progress?", CustomDialog.Type.SPLASH_POP, R.layout.custom_dialog);
        mDialogMessage.createDialog();
        Window window = mDialogMessage.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER_VERTICAL;
        wlp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        wlp.dimAmount = 1f;
        window.setAttributes(wlp);
        mDialogMessage.setCanceledOnTouchOutside(false);
        mDialogMessage.setCancelable(true);
        mDialogMessage.setTitleText("Delete Question?", Color.rgb(0, 0, 0));
        mDialogMessage.setSubtext("Your question will be deleted.");
        mDialogMessage.getWindow().setDimAmount(0.60f);
        mDialogMessage.setOKTextWithoutColor("Delete");
        mDialogMessage.setCancelTextWithoutColor("Cancel");

        mDialogMessage.findViewById(R.id.OK_tab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (objQuesDropdown != null) {
                    deleteQuestion(objQuesDropdown);
                } else {
                    redirectWithResultCanceled();
                }
                mDialogMessage.dismiss();
            }
        });
        mDialogMessage.findViewById(R.id.ok_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (objQuesDropdown != null) {
                    deleteQuestion(objQuesDropdown);
                } else {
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

    /**
     * The indicator comes from DialogLoadingIndicator.getInstance(). Each network call shows it
     * before enqueueing and hides it in its callbacks.
     */
    public void showDialog() {
        progressIndicator.showProgress(DropdownActivity.this);
    }

    public void dismissDialog() {
        if (progressIndicator != null) progressIndicator.hideProgress();
    }

    /**
     * Clears the built-in ActionBar title and shows the text in the toolbar's own TextView
     * instead. Any exception is logged and ignored.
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
     * RESULT_OK tells the caller that the shared question list has changed and the server accepted
     * the change.
     */
    private void redirectWithResultOk() {
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * RESULT_CANCELED is used for discards and server refusals. The shared list may still have
     * been changed by a ResponseReceived or limit undo, or by a count update.
     */
    private void redirectWithResultCanceled() {
        Intent intent = new Intent();
        setResult(RESULT_CANCELED, intent);
        finish();
    }

    /**
     * Indefinite snackbar with an OK action. The empty handler relies on Snackbar dismissing
     * itself when its action is tapped.
     */
    public void showSnackbarErrorMsgWithButton(String errMsg) {
        Snackbar.make(
                rlRootLayout, errMsg, Snackbar.LENGTH_INDEFINITE
        ).setAction("OK", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).setActionTextColor(getResources().getColor(R.color.colorSnackbarButtonText)).show();
    }

    /**
     * Long-duration snackbar with the text allowed up to four lines, so longer server messages are
     * not cut short.
     */
    public void showSnackbarErrorMsg(String errMsg) {
        Snackbar snackBar = Snackbar.make(
                rlRootLayout, errMsg, Snackbar.LENGTH_LONG
        );
        TextView tv = snackBar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
        tv.setMaxLines(4);
        snackBar.show();
    }

    /**
     * Confirms leaving without saving. OK closes the screen with RESULT_CANCELED. Nothing in the
     * shared list has been touched at this point, because list changes only happen in
     * saveDropdownData.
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
        mDialogMessage.getWindow().setDimAmount(0.60f);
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
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The local id hides the field of the same name inside this method.
        int id = menuItem.getItemId();
        // The toolbar's up arrow asks for the same discard confirmation as the back button.
        if (id == android.R.id.home) {
            discardMsgFromQuesEditMode();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back never closes the screen directly. Only the dialog's OK
        // does.
        discardMsgFromQuesEditMode();
    }
}
