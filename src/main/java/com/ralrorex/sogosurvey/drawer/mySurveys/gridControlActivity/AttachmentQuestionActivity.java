/*
 * Lets the user create or edit one survey question of type "T" with the attachment subtype, kept
 * in the shared Application.mySurveyQuestionList. onCreate reads the extras, binds the views,
 * wires the listeners and then fills the rows: from the passed question's sub-question titles when
 * editing, otherwise one blank row. On save the form is checked, a new QuestionObject is written
 * into the shared list, and then it is sent to the server. The add/edit API is used while the
 * survey has no responses, and a text-only edit API once it has some. Most rejected or failed
 * calls undo the list change through restoreQuestionList. Deleting an existing question calls the
 * delete API and renumbers the list, and the screen ends with RESULT_OK or RESULT_CANCELED for its
 * caller.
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

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AttachmentQuestionActivity extends AppCompatActivity {

    /**
     * id is the next view id to give a row's EditText, so rows get 0, 1, 2 and so on;
     * checkDuplicateAnsOption compares the focused view's id against these. position is the index
     * of the edited question in the shared list, used by set on save and remove on delete.
     * respCount is the survey's response count as read in init; any value above zero locks
     * structural changes such as adding or deleting rows and the question.
     */
    int id = 0, position, qNoTitle, questionCount = 1, respCount = 0;
    /**
     * Set to true only when a row has just been added; the keyboard-open listener then scrolls to
     * the bottom. Touching a field or closing the keyboard sets it back to false.
     */
    boolean flagToSlideLayoutUp = false;
    /**
     * Holds questionCount as a string and becomes the Qno of a new question; an edit overwrites it
     * with the existing question's number.
     */
    String questionId;
    /**
     * Non-null means edit mode. It is the untouched original that restoreQuestionList and the
     * error branches put back into the shared list.
     */
    QuestionObject objQuesAttachment;
    /**
     * Placement data for the question; it may be null, and every use of it is guarded.
     */
    PageBreakObject pageBreakObject;
    SharedPreferences prefs;
    private Toolbar toolbar;
    private TextView tvToolbarTitle;
    private RelativeLayout rlRootLayout;
    EditText etCreateAttachmentQuestionText;
    DragLinearLayout llDynamicAttachment;
    NonFocusingScrollView scrollView;
    TextView tvSave;
    DialogLoadingIndicator progressIndicator;
    LinearLayout llAddAttachmentLayout, llMandatoryLayout;
    ImageView ivSetting, ivDelete;
    SoftKeyboardStateWatcher softKeyboardStateWatcher;
    ToggleButton tbQuesMandatory;
    /**
     * These three lists run in step: each added row appends its EditText, delete icon and drag
     * handle, and each deleted row removes all three. The code reads listDelete.get(0) and
     * listHandle.get(0) as the first remaining row.
     */
    private ArrayList<EditText> listEditText = new ArrayList<>();
    private ArrayList<ImageView> listDelete = new ArrayList<>();
    private ArrayList<ImageView> listHandle = new ArrayList<>();

    private ArrayList<EditText> listEditTextRespReceivedTemp = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_attachment);
        Application.appBackgroundFrom = "AttachmentFragment";
        // When there are no extras the fields keep their defaults: position 0, qNoTitle 0 (title
        // "Question 1") and null objects, which means create mode.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            position = b.getInt("position");
            qNoTitle = b.getInt("QNoTitle");
            objQuesAttachment = (QuestionObject) b.getSerializable("T");
            pageBreakObject = (PageBreakObject) b.getSerializable("PageBreakObject");
        }
        // init must run first, because it binds every view that clickEvents and getQuestionCount
        // use. getQuestionCount replaces the survey-name title set in init with "Question N", and
        // setExistingAttachmentData runs last so an edited question's own title wins.
        init();
        clickEvents();
        getQuestionCount();
        if (objQuesAttachment != null) {
            setExistingAttachmentData();
        } else {
            createDynamicAttachmentRow();
        }
    }

    void init() {
        // This preferences file supplies AccessToken and MainCorpNo to the request bodies built
        // below. When a key is absent the string "NotFound" is sent in its place.
        prefs = getSharedPreferences("SPConfiguration", Context.MODE_PRIVATE);
        progressIndicator = DialogLoadingIndicator.getInstance();
        toolbar = findViewById(R.id.toolbar);
        tvToolbarTitle = (TextView) toolbar.findViewById(R.id.tv_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // The null check comes before Utils.isEmpty. When there is no name the app name is shown
        // instead, although getQuestionCount soon replaces this title.
        if (Application.mySurveyObject.getSurveyName() != null && !Utils.isEmpty(Application.mySurveyObject.getSurveyName())) {
            setActionBarTitle("" + Application.mySurveyObject.getSurveyName());
        } else {
            setActionBarTitle(getString(R.string.app_name));
        }
        // The response count is stored as a string and must parse as a decimal integer; otherwise
        // Integer.parseInt throws and onCreate fails.
        respCount = Integer.parseInt(Application.mySurveyObject.getSurveyResponseCount());
        rlRootLayout = findViewById(R.id.rl_rootCreateAttachmentLayout);
        softKeyboardStateWatcher = new SoftKeyboardStateWatcher(findViewById(R.id.rl_rootCreateAttachmentLayout));
        scrollView = findViewById(R.id.scrollView);
        etCreateAttachmentQuestionText = findViewById(R.id.et_create_attachment_question_text);
        llAddAttachmentLayout = findViewById(R.id.ll_AddNumericLayout);
        llMandatoryLayout = findViewById(R.id.ll_mandatoryLayout);
        tbQuesMandatory = findViewById(R.id.tb_mandatoryRadiobutton);
        ivSetting = findViewById(R.id.iv_setting);
        ivDelete = findViewById(R.id.iv_delete);
        ivSetting = findViewById(R.id.iv_setting);
        tvSave = findViewById(R.id.tv_save);
        scrollView = findViewById(R.id.scrollView);
        scrollView.setSmoothScrollingEnabled(true);
        llDynamicAttachment = findViewById(R.id.ll_dynamicAttachments);
        // Gives the drag layout its enclosing scroll view, so a row being dragged can move the
        // scrolled content.
        llDynamicAttachment.setContainerScrollView(scrollView);
        Utils.setCharLimit(etCreateAttachmentQuestionText, ConstantValues.QUES_CHAR_LIMIT);
        // Once responses exist, the add-row button, the delete-question icon and the settings icon
        // are hidden, so the question's structure cannot be changed from this screen.
        if (respCount > 0) {
            llAddAttachmentLayout.setVisibility(View.GONE);
            ivDelete.setVisibility(View.GONE);
            ivSetting.setVisibility(View.GONE);
        } else {
            llAddAttachmentLayout.setVisibility(View.VISIBLE);
            ivDelete.setVisibility(View.VISIBLE);
            ivSetting.setVisibility(View.VISIBLE);
        }
    }

    public void clickEvents() {
        // The posted runnable runs 200 ms after onCreate returns, so setExistingAttachmentData has
        // already filled the text and placed focus on rows. The runnable then moves focus back to
        // the question text and puts the cursor after its last character.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                Utils.setFocusableView(etCreateAttachmentQuestionText, AttachmentQuestionActivity.this);
                etCreateAttachmentQuestionText.setSelection(etCreateAttachmentQuestionText.getText().length());
            }
        }, 200);
        // A click on the question text means the user is editing it, so the next keyboard opening
        // must not jump to the bottom row.
        etCreateAttachmentQuestionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flagToSlideLayoutUp = false;
            }
        });
        ivSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden before the mandatory panel is toggled, and the 200 ms
                // delay lets it close first. Otherwise onSoftKeyboardOpened, which closes the
                // panel, could still be acting on it.
                View view = getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // This toggles the mandatory panel and swaps the settings icon between its
                        // selected and unselected image to match.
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
            public void onClick(View v) {
                // Deleting is refused once responses exist; otherwise discardmsg asks the user to
                // confirm.
                if (respCount > 0) {
                    showSnackbarErrorMsg(getResources().getString(R.string.resp_received_cannot_delete_ques));
                } else {
                    discardmsg();
                }
            }
        });

        llAddAttachmentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posting to the scroll view's queue runs the row creation after the current
                // layout pass, so fullScroll can reach the real bottom.
                scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        // No new row is added while any two rows hold the same text. The check
                        // clears one of the pair and shows a message, so a second tap is needed
                        // after that.
                        if (!checkDuplicateAnsOption()) {
                            if (llMandatoryLayout.getVisibility() == View.VISIBLE) {
                                llMandatoryLayout.setVisibility(View.GONE);
                                ivSetting.setImageResource(R.mipmap.ic_questionsettings_unselected);
                            }
                            scrollView.fullScroll(View.FOCUS_DOWN);
                            flagToSlideLayoutUp = true;
                            Animation animation = AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_right_in);
                            animation.setStartOffset(0);
                            // The row is inflated without a parent and then added, animated and
                            // registered as draggable by its handle view only, so touching the
                            // text does not start a drag.
                            View child = getLayoutInflater().inflate(R.layout.item_dynamic_attachment_row, null);
                            ImageView ivDeleteRadioRowOption = child.findViewById(R.id.iv_deleteAttachmentOption);
                            ImageView ivHandle = child.findViewById(R.id.iv_dragHandleAttachment);
                            llDynamicAttachment.addView(child);
                            child.startAnimation(animation);
                            llDynamicAttachment.setViewDraggable(child, ivHandle);
                            scrollView.fullScroll(View.FOCUS_DOWN);
                            final EditText etOption = child.findViewById(R.id.et_createAttachmentAddOptionText);
                            // The view id is the current counter, raised just below, so ids stay
                            // unique for this screen's lifetime even after rows are deleted.
                            etOption.setId(id);
                            etOption.setFocusable(true);
                            etOption.setHint(getResources().getString(R.string.label));
                            etOption.requestFocus();
                            etOption.setImeOptions(EditorInfo.IME_ACTION_DONE);
                            etOption.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_VARIATION_URI);
                            Utils.setCharLimit(etOption, ConstantValues.ANS_CHAR_LIMIT);
                            listDelete.add(ivDeleteRadioRowOption);
                            listHandle.add(ivHandle);
                            listEditText.add(etOption);
                            id++;
                            // The first row created by createDynamicAttachmentRow starts with its
                            // delete icon and handle hidden. For example, going from one row to
                            // two makes listDelete.size() equal 2, so the first row's icon and
                            // handle become visible.
                            if (listDelete.size() > 1) {
                                listDelete.get(0).setVisibility(View.VISIBLE);
                            }
                            if (listHandle.size() > 1) {
                                listHandle.get(0).setVisibility(View.VISIBLE);
                            }
                            // The add button is hidden once there are five rows. For example, four
                            // rows plus this one gives five, so it is hidden; deleting one brings
                            // it back.
                            if (listEditText.size() >= 5) {
                                llAddAttachmentLayout.setVisibility(View.GONE);
                            } else {
                                llAddAttachmentLayout.setVisibility(View.VISIBLE);
                            }
                            // Returning false leaves the touch unconsumed, so the EditText still
                            // takes focus and places the cursor after the duplicate check has run.
                            etOption.setOnTouchListener(new View.OnTouchListener() {
                                @Override
                                public boolean onTouch(View v, MotionEvent event) {
                                    flagToSlideLayoutUp = false;
                                    checkDuplicateAnsOption();
                                    return false;
                                }
                            });
                            // For the Done action the method returns false, so the default
                            // handling still runs after the duplicate check; any other editor
                            // action is consumed by returning true.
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
                            // A row deleted here is removed only after the user confirms in the
                            // dialog; Cancel, or either cancel view, just closes the dialog.
                            ivDeleteRadioRowOption.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Utils.hideKeyboardGeneral(AttachmentQuestionActivity.this);
                                    // The dialog is created, centred vertically and given a dim
                                    // behind it. The dim amount is set to 1.0 in the layout params
                                    // and then to 0.6 through the window, and the later value is
                                    // the one left in place.
                                    final CustomDialog mDialogMessage = new CustomDialog(AttachmentQuestionActivity.this, "Discard Progress?", CustomDialog.Type.SPLASH_POP, R.layout.custom_dialog);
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
                                    // OK_tab and ok_text get identical handlers, so either one
                                    // deletes the row; any change to one must be copied to the
                                    // other.
                                    mDialogMessage.findViewById(R.id.OK_tab).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            ((LinearLayout) child.getParent()).removeView(child);
                                            // The row view and its entries in all three lists are
                                            // removed together, which keeps the lists in step with
                                            // what is on screen.
                                            listEditText.remove(etOption);
                                            listDelete.remove(ivDeleteRadioRowOption);
                                            listHandle.remove(ivHandle);
                                            // When one row is left, its delete icon and handle are
                                            // hidden, so the last row can be neither deleted nor
                                            // dragged. For example, with two rows, deleting one
                                            // leaves size 1 and the remaining row's controls are
                                            // hidden.
                                            if (listDelete.size() == 1) {
                                                listDelete.get(0).setVisibility(View.GONE);
                                                listHandle.get(0).setVisibility(View.GONE);
                                            }
                                            // The add button is shown again as soon as the count
                                            // drops below five.
                                            if (listEditText.size() >= 5) {
                                                llAddAttachmentLayout.setVisibility(View.GONE);
                                            } else {
                                                llAddAttachmentLayout.setVisibility(View.VISIBLE);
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
                                            if (listEditText.size() >= 5) {
                                                llAddAttachmentLayout.setVisibility(View.GONE);
                                            } else {
                                                llAddAttachmentLayout.setVisibility(View.VISIBLE);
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
                // Forces the keyboard open right away; the posted runnable then focuses the new
                // row's field, so typing goes there.
                InputMethodManager imgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
            }
        });
        softKeyboardStateWatcher.addSoftKeyboardStateListener(new SoftKeyboardStateWatcher.SoftKeyboardStateListener() {
            @Override
            public void onSoftKeyboardOpened(int keyboardHeightInPx) {
                // An opening keyboard closes the mandatory panel and resets the settings icon,
                // whichever field opened the keyboard.
                if (llMandatoryLayout.getVisibility() == View.VISIBLE) {
                    llMandatoryLayout.setVisibility(View.GONE);
                    ivSetting.setImageResource(R.mipmap.ic_questionsettings_unselected);
                }
                // The 200 ms wait lets the layout shrink for the keyboard before scrolling, so a
                // row that was just added ends up above the keyboard.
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
                flagToSlideLayoutUp = false;
            }
        });
        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving needs a connection. Without one an indefinite snackbar is shown and
                // nothing in the shared list changes; its RETRY action has an empty handler.
                if (InternetConnection.checkConnection(AttachmentQuestionActivity.this)) {
                    saveAttachmentData();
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
        });
    }

    /**
     * Save only runs when no duplicate answer rows exist. The question text must be non-empty
     * after trimming, and at least one non-blank row is needed; blank rows are dropped from the
     * saved titles. When responses already exist, a blank row takes focus and stops the save.
     */
    private void saveAttachmentData() {
        if (!checkDuplicateAnsOption()) {
            Utils.hideKeyboard(rlRootLayout, this);
            // The button is disabled to block a second save while this one runs. Every early exit
            // below turns it back on, and so does each network callback.
            tvSave.setEnabled(false);
            String question = etCreateAttachmentQuestionText.getText().toString().trim();
            ArrayList<OptionObject> ansOptionList = new ArrayList<>();
            ArrayList<String> listTitleToVerify = new ArrayList<>();
            if (question.length() > 0) {
                for (int i = 0; i < listEditText.size(); i++) {
                    String answerOptionText = listEditText.get(i).getText().toString().trim();
                    // When no responses exist, blank rows are simply skipped. For example, rows
                    // "ID", "" and "Photo" give the titles ["ID", "Photo"].
                    if (answerOptionText.length() == 0) {
                        if (respCount > 0) {
                            listEditText.get(i).requestFocus();
                            showSnackbarErrorMsg(getResources().getString(R.string.blank_answer_option));
                            tvSave.setEnabled(true);
                            return;
                        }
                    } else {
                        listTitleToVerify.add(answerOptionText);
                    }
                }
                if (listTitleToVerify.size() > 0) {
                    // ansOptionList stays empty, so no answer options are sent; the row labels
                    // travel only as sub-question titles.
                    QuestionObject quesObj = new QuestionObject();
                    quesObj.setQuesNo(questionId);
                    // A new question carries the placeholder id from ConstantValues; on a
                    // successful add, addOrEditQuestionAttachment replaces it with the Zarca_Q_ID
                    // the server returns.
                    quesObj.setZarcaQId(ConstantValues.KEY_ZARCA_QID_FOR_NEW_QUES);
                    quesObj.setZarcaId(Application.mySurveyObject.getZarcaId());
                    quesObj.setQuesTitle("Question " + questionCount);
                    quesObj.setQuesText(question);
                    quesObj.setQuesType("T");
                    quesObj.setQuesSubType(ConstantValues.KEY_QUES_SUBTYPE_ATTACHMENT);
                    quesObj.setSingleGroup(true);
                    quesObj.setRankingConstraintMessage("");
                    quesObj.setSubQTitle(listTitleToVerify);
                    quesObj.setQuestAnswerOptions(ansOptionList);
                    if (pageBreakObject != null)
                        quesObj.setPageNo(pageBreakObject.getCurrentPageNo());

                    if (tbQuesMandatory.isChecked()) {
                        quesObj.setQuestIsMandatory(true);
                    } else {
                        quesObj.setQuestIsMandatory(false);
                    }

                    // When editing, the existing number, title and Zarca_Q_ID replace the values
                    // set above, so the request targets the same question and the list keeps its
                    // label.
                    if (objQuesAttachment != null) {
                        quesObj.setQuesNo(objQuesAttachment.getQuesNo());
                        quesObj.setQuesTitle(objQuesAttachment.getQuesTitle());
                        quesObj.setZarcaQId(objQuesAttachment.getZarcaQId());
                    }

                    // The list is changed before the request is sent, and a failure undoes it.
                    // Insertion comes right after quesAddPosition when the survey allows several
                    // questions and the page break says so: an addAt of 2 puts the question at
                    // index 3. Otherwise an edit replaces the entry at position, and a new
                    // question is appended.
                    if (Application.mySurveyObject.getIsMultipleQuestions() && pageBreakObject != null && pageBreakObject.getIsQuesAddedBetween()) {
                        int addAt = pageBreakObject.getQuesAddPosition();
                        int addPosition = addAt + 1;
                        Application.mySurveyQuestionList.add(addPosition, quesObj);
                    } else if (objQuesAttachment != null) {
                        Application.mySurveyQuestionList.set(position, quesObj);
                    } else {
                        Application.mySurveyQuestionList.add(quesObj);
                    }

                    // The count is read again from the survey object rather than from respCount.
                    // Any value above zero sends only the text edit, and zero sends the full
                    // add/edit request.
                    if (Integer.parseInt(Application.mySurveyObject.getSurveyResponseCount()) > 0) {
                        updateEditedTextInLiveSurvey(quesObj);
                    } else {
                        addOrEditQuestionAttachment(quesObj);
                    }
                } else {
                    // Every row was blank, so focus moves to the first row and the keyboard is
                    // forced open for it.
                    tvSave.setEnabled(true);
                    scrollView.fullScroll(View.FOCUS_UP);
                    listEditText.get(0).requestFocus();
                    InputMethodManager imgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                    showSnackbarErrorMsg(getResources().getString(R.string.enter_answer_options));
                }
            } else {
                // An empty or all-space question text stops the save before any row is read.
                tvSave.setEnabled(true);
                scrollView.fullScroll(View.FOCUS_UP);
                etCreateAttachmentQuestionText.requestFocus();
                Utils.showKeyboard(etCreateAttachmentQuestionText, this);
                showSnackbarErrorMsg(getResources().getString(R.string.enter_question_validation));
            }
        }
    }

    /**
     * Undoes the early list change that saveAttachmentData made. indexOf finds quesObj by equals,
     * and if it is not in the list nothing happens. In edit mode the original question goes back
     * into that slot; for a new question the entry is removed.
     */
    private void restoreQuestionList(QuestionObject quesObj) {
        int index = Application.mySurveyQuestionList.indexOf(quesObj);
        if (index < 0) {
            return;
        }
        if (objQuesAttachment != null) {
            Application.mySurveyQuestionList.set(index, objQuesAttachment);
        } else {
            Application.mySurveyQuestionList.remove(index);
        }
    }

    // Add/Edit Question Api
    private void addOrEditQuestionAttachment(final QuestionObject quesObj) {
        if (InternetConnection.checkConnection(this)) {
            showDialog();
            // The body is built by createJsonObjectAddOrEdit from quesObj as saved, with the
            // page-break placement included when it is present.
            Call<ResponseBody> call = RetroClient.getApiService(this).addEditQuestion(createJsonObjectAddOrEdit(quesObj));
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        // The button is turned back on before parsing, so it is usable again on
                        // every path that leaves the screen open.
                        tvSave.setEnabled(true);
                        int statusCode = response.code();
                        if (response.isSuccessful()) {
                            String responseObj = response.body().string();
                            JSONObject objresponse = new JSONObject(responseObj);
                            // getString throws if "Status" is missing. That exception, like any
                            // other parse failure, lands in the catch block, which restores the
                            // list.
                            String status = objresponse.getString("Status");
                            if (status.equalsIgnoreCase("Success")) {
                                boolean HasPhishingWords = objresponse.optBoolean("HasPhishingWords");
                                String Title = objresponse.optString("PhishingTitle");
                                String Msg = objresponse.optString("PhishingMsg");
                                // When Data holds several entries, only the last one's Qno and
                                // Zarca_Q_ID are kept. An empty array leaves both as empty
                                // strings.
                                JSONArray dataArray = objresponse.getJSONArray("Data");
                                String newQuesNo = "", newZarcaQId = "";
                                for (int i = 0; i < dataArray.length(); i++) {
                                    JSONObject json = dataArray.getJSONObject(i);
                                    newQuesNo = json.getString("Qno");
                                    newZarcaQId = json.getString("Zarca_Q_ID");
                                }
                                // quesObj is the same object already in the shared list, so
                                // setting the ids here updates the list entry too.
                                quesObj.setZarcaQId(newZarcaQId);
                                quesObj.setQuesNo(newQuesNo);
                                Application.mySurveyObject.setIsSurveyHasPhishingWords(HasPhishingWords);
                                Application.mySurveyObject.setPhishingTitle(Title);
                                Application.mySurveyObject.setPhishingMessage(Msg);
                                rearrangeQuestionSequence();  // Rearrange All Question Sequence
                                redirectWithResultOk();
                            } else if (status.contains("ResponseReceived")) {
                                String[] arrayStr = status.split("_");
                                Application.mySurveyObject.setSurveyResponseCount(arrayStr[1]);
                                if (objQuesAttachment != null) {
                                    Application.mySurveyQuestionList.set(Application.mySurveyQuestionList.indexOf(quesObj), objQuesAttachment);
                                } else {
                                    Application.mySurveyQuestionList.remove(quesObj);
                                }
                                showSnackbarErrorMsg(getResources().getString(R.string.response_received_refresh_survey));
                                redirectWithResultOk();
                            } else if (status.contains("LIMIT_EXHAUST")) {
                                if (objQuesAttachment != null) {
                                    Application.mySurveyQuestionList.set(Application.mySurveyQuestionList.indexOf(quesObj), objQuesAttachment);
                                } else {
                                    Application.mySurveyQuestionList.remove(quesObj);
                                }
                                showSnackbarErrorMsg(getResources().getString(R.string.max_question_limit));
                                redirectWithResultCanceled();
                            } else if (status.contains("SurveyExpired")) {
                                restoreQuestionList(quesObj);
                                Application.mySurveyObject.setExpireSurvey(true);
                                showSnackbarErrorMsg(getResources().getString(R.string.expired_survey));
                                redirectWithResultCanceled();
                            } else if (status.equalsIgnoreCase("Invalid AccessToken")) {
                                restoreQuestionList(quesObj);
                                showSnackbarErrorMsg(getResources().getString(R.string.invalid_access_token));
                            } else if (status.equalsIgnoreCase("Error")) {
                                restoreQuestionList(quesObj);
                                showSnackbarErrorMsg("Question Not Saved.");
                            } else {
                                restoreQuestionList(quesObj);
                                showSnackbarErrorMsg("Unmatched response, Please try again.");
                            }
                        } else {
                            // A non-2xx HTTP response also restores the list and leaves the screen
                            // open.
                            restoreQuestionList(quesObj);
                            showSnackbarErrorMsg(getResources().getString(R.string.something_went_wrong));
                        }
                        // The dialog is dismissed after every branch, including those that have
                        // already called finish.
                        dismissDialog();
                    } catch (Exception ex) {
                        dismissDialog();
                        tvSave.setEnabled(true);
                        restoreQuestionList(quesObj);
                        showSnackbarErrorMsg(getResources().getString(R.string.something_went_wrong));
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    try {
                        dismissDialog();
                        restoreQuestionList(quesObj);
                        showSnackbarErrorMsg(getResources().getString(R.string.server_conn_lost));
                        Log.e("Error onFailure : ", t.toString());
                        t.printStackTrace();
                        tvSave.setEnabled(true);
                    } catch (Exception ex) {
                        dismissDialog();
                        ex.printStackTrace();
                    }
                }
            });
        } else {
            // Offline here means the list was already changed in saveAttachmentData, so it is
            // restored before the snackbar is shown.
            restoreQuestionList(quesObj);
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
     * Used once the survey has responses. It sends only the question text and row titles, has no
     * branches for ResponseReceived or LIMIT_EXHAUST, and on success keeps the ids as they are
     * without renumbering the list.
     */
    private void updateEditedTextInLiveSurvey(final QuestionObject quesObj) {
        if (InternetConnection.checkConnection(this)) {
            showDialog();
            Call<ResponseBody> call = RetroClient.getApiService(this).editTextInLiveSurvey(createJsonObjectEditText(quesObj));
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        tvSave.setEnabled(true);
                        int statusCode = response.code();
                        // The branches below follow addOrEditQuestionAttachment: Success finishes
                        // with RESULT_OK, expiry cancels, and any other status or a non-2xx code
                        // restores the list and stays on the screen.
                        if (response.isSuccessful()) {
                            String responseObj = response.body().string();
                            JSONObject objresponse = new JSONObject(responseObj);
                            String status = objresponse.getString("Status");
                            if (status.equalsIgnoreCase("Success")) {
                                boolean HasPhishingWords = objresponse.optBoolean("HasPhishingWords");
                                String Title = objresponse.optString("PhishingTitle");
                                String Msg = objresponse.optString("PhishingMsg");
                                Application.mySurveyObject.setIsSurveyHasPhishingWords(HasPhishingWords);
                                Application.mySurveyObject.setPhishingTitle(Title);
                                Application.mySurveyObject.setPhishingMessage(Msg);
                                redirectWithResultOk();
                            } else if (status.contains("SurveyExpired")) {
                                restoreQuestionList(quesObj);
                                Application.mySurveyObject.setExpireSurvey(true);
                                showSnackbarErrorMsg(getResources().getString(R.string.expired_survey));
                                redirectWithResultCanceled();
                            } else if (status.equalsIgnoreCase("Invalid AccessToken")) {
                                restoreQuestionList(quesObj);
                                showSnackbarErrorMsg(getResources().getString(R.string.invalid_access_token));
                            } else if (status.equalsIgnoreCase("Error")) {
                                restoreQuestionList(quesObj);
                                showSnackbarErrorMsg("Question Not Saved.");
                            } else {
                                restoreQuestionList(quesObj);
                                showSnackbarErrorMsg("Unmatched response, Please try again.");
                            }
                        } else {
                            restoreQuestionList(quesObj);
                            showSnackbarErrorMsg(getResources().getString(R.string.something_went_wrong));
                        }
                        dismissDialog();
                    } catch (Exception ex) {
                        dismissDialog();
                        tvSave.setEnabled(true);
                        restoreQuestionList(quesObj);
                        showSnackbarErrorMsg(getResources().getString(R.string.something_went_wrong));
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    try {
                        dismissDialog();
                        restoreQuestionList(quesObj);
                        showSnackbarErrorMsg(getResources().getString(R.string.server_conn_lost));
                        Log.e("Error onFailure : ", t.toString());
                        t.printStackTrace();
                        tvSave.setEnabled(true);
                    } catch (Exception ex) {
                        dismissDialog();
                        ex.printStackTrace();
                    }
                }
            });
        } else {
            restoreQuestionList(quesObj);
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
     * Builds
     * {"Data":[{"Zarca_Q_ID","QTitle","isSingleGroup":true,"SubQTitle":[...]}],"AccessToken"}.
     * Newlines in the question become "</br>", while row titles are sent unchanged. If any step
     * throws, the object is still returned with whatever was added before the failure.
     */
    private JsonObject createJsonObjectEditText(QuestionObject object) {
        JsonObject jsonObj = new JsonObject();
        JsonArray jArray = new JsonArray();
        try {
            JsonObject obj = new JsonObject();
            JsonArray jArraySubQTitle = new JsonArray();
            obj.addProperty("Zarca_Q_ID", object.getZarcaQId());
            obj.addProperty("QTitle", object.getQuesText().replace("\n", "</br>"));
            obj.addProperty("isSingleGroup", true);
            for (int j = 0; j < object.getSubQTitle().size(); j++) {
                jArraySubQTitle.add(object.getSubQTitle().get(j));
            }
            obj.add("SubQTitle", jArraySubQTitle);
            jArray.add(obj);
            jsonObj.add("Data", jArray);
            jsonObj.addProperty("AccessToken", prefs.getString("AccessToken", "NotFound"));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return jsonObj;
    }

    /**
     * Builds the add/edit body. AnsOptions comes from the question's answer options, which
     * saveAttachmentData leaves empty, so it is sent as []. Newlines in QTitle and in each option
     * text become "</br>", and SubQTitle holds the row labels unchanged.
     */
    private JsonObject createJsonObjectAddOrEdit(QuestionObject object) {
        JsonObject jsonObj = new JsonObject();
        JsonArray jArray = new JsonArray();
        try {
            JsonObject obj = new JsonObject();
            JsonArray jArrayAnsOption = new JsonArray();
            JsonArray jArraySubQTitle = new JsonArray();
            ArrayList<String> qSubTitle = object.getSubQTitle();
            for (int j = 0; j < object.getQuestAnswerOptions().size(); j++) {
                jArrayAnsOption.add(object.getQuestAnswerOptions().get(j).getOptionText().replace("\n", "</br>"));
            }
            for (int j = 0; j < object.getSubQTitle().size(); j++) {
                jArraySubQTitle.add(qSubTitle.get(j));
            }
            // MainCorpNo and AccessToken come from preferences, and "NotFound" is sent when a key
            // is missing.
            obj.addProperty("MainCorpNo", prefs.getString("MainCorpNo", "NotFound"));
            obj.addProperty("ZarcaID", object.getZarcaId());
            obj.addProperty("Qtype", object.getQuesType());
            obj.addProperty("QSubtype", object.getQuesSubType());
            obj.addProperty("Qno", object.getQuesNo());
            obj.addProperty("isSingleGroup", object.isSingleGroup());
            obj.addProperty("QTitle", object.getQuesText().replace("\n", "</br>"));
            obj.addProperty("ErrorMsg", object.getRankingConstraintMessage());
            obj.add("SubQTitle", jArraySubQTitle);
            obj.add("AnsOptions", jArrayAnsOption);
            obj.addProperty("isMandatory", object.getQuestIsMandatory());
            obj.addProperty("Zarca_Q_ID", object.getZarcaQId());
            // The placement fields are added only when a page break object was passed in; QuePosNo
            // is sent as a string.
            if (pageBreakObject != null) {
                obj.addProperty("QuePos", pageBreakObject.getQuePos());
                obj.addProperty("QuePosNo", String.valueOf(pageBreakObject.getPreviousQuesNo()));
                obj.addProperty("Page_No", pageBreakObject.getCurrentPageNo());
                obj.addProperty("UniqueCNo", pageBreakObject.getUniqueCNo());
                obj.addProperty("isAddQAbove", pageBreakObject.getIsAddQAbove());
                obj.addProperty("isAddQBelow", pageBreakObject.getIsAddQBelow());
                obj.addProperty("IsMultiQOnPage", pageBreakObject.getIsMultipleQuestion());
                obj.addProperty("UniqueQNo", pageBreakObject.getUniqueQNo());
            }
            jArray.add(obj);
            jsonObj.add("Data", jArray);
            jsonObj.addProperty("AccessToken", prefs.getString("AccessToken", "NotFound"));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return jsonObj;
    }

    private void setExistingAttachmentData() {
        tvToolbarTitle.setText(objQuesAttachment.getQuesTitle());
        // Replaces the two-character sequence backslash-n with the platform line separator, so
        // stored text such as "Line1\nLine2" shows on two lines.
        etCreateAttachmentQuestionText.setText(objQuesAttachment.getQuesText().replace("\\n", System.getProperty("line.separator")));
        etCreateAttachmentQuestionText.setRawInputType(InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        tbQuesMandatory.setChecked(objQuesAttachment.getQuestIsMandatory());
        // One row is built per stored sub-question title. Each row requests focus as it is
        // created, so the last row holds focus until the delayed runnable in clickEvents moves it
        // to the question text.
        for (int j = 0; j < objQuesAttachment.getSubQTitle().size(); j++) {
            scrollView.fullScroll(View.FOCUS_DOWN);
            final View child = getLayoutInflater().inflate(R.layout.item_dynamic_attachment_row, null);
            final ImageView ivDeleteAttachmentRowOption = child.findViewById(R.id.iv_deleteAttachmentOption);
            final ImageView ivHandle = child.findViewById(R.id.iv_dragHandleAttachment);
            llDynamicAttachment.addView(child);
            llDynamicAttachment.setViewDraggable(child, ivHandle);
            // Once responses exist, each row's delete icon is hidden; its click handler checks the
            // count again as well.
            if (respCount > 0) {
                ivDeleteAttachmentRowOption.setVisibility(View.GONE);
            } else {
                ivDeleteAttachmentRowOption.setVisibility(View.VISIBLE);
            }
            final EditText etOption = child.findViewById(R.id.et_createAttachmentAddOptionText);
            etOption.setId(id);
            etOption.setFocusable(true);
            // Row text gets the same backslash-n conversion as the question text, and the cursor
            // is placed at its end.
            etOption.setText(objQuesAttachment.getSubQTitle().get(j).replace("\\n", System.getProperty("line.separator")));
            etOption.setSelection(etOption.getText().length());
            etOption.requestFocus();
            etOption.setImeOptions(EditorInfo.IME_ACTION_DONE);
            etOption.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_VARIATION_URI);
            Utils.setCharLimit(etOption, ConstantValues.ANS_CHAR_LIMIT);
            listDelete.add(ivDeleteAttachmentRowOption);
            listHandle.add(ivHandle);
            listEditText.add(etOption);
            listEditTextRespReceivedTemp.add(etOption);
            id++;
            // A single row keeps its delete icon and handle hidden, as in create mode.
            if (objQuesAttachment.getSubQTitle().size() == 1) {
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
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        checkDuplicateAnsOption();
                        return false;
                    }
                    return true;
                }
            });
            etOption.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // An emptied row shows the hint "Enter answer text here."
                    if (s.length() == 0 || etOption.getText().toString().equalsIgnoreCase("")) {
                        etOption.setHint("Enter answer text here.");
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            ivDeleteAttachmentRowOption.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deleting a row is refused while responses exist, even if the icon is
                    // visible.
                    if (respCount > 0) {
                        showSnackbarErrorMsg(getResources().getString(R.string.resp_received_cannot_delete_option));
                    } else {
                        Utils.hideKeyboardGeneral(AttachmentQuestionActivity.this);
                        final CustomDialog mDialogMessage = new CustomDialog(AttachmentQuestionActivity.this, "Discard Progress?", CustomDialog.Type.SPLASH_POP, R.layout.custom_dialog);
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
                                // Same removal as in create mode: the view and its three list
                                // entries go together, and the last remaining row loses its delete
                                // icon and handle.
                                listEditText.remove(etOption);
                                listDelete.remove(ivDeleteAttachmentRowOption);
                                listHandle.remove(ivHandle);
                                if (listDelete.size() == 1) {
                                    listDelete.get(0).setVisibility(View.GONE);
                                    listHandle.get(0).setVisibility(View.GONE);
                                }
                                if (listEditText.size() >= 5) {
                                    llAddAttachmentLayout.setVisibility(View.GONE);
                                } else {
                                    llAddAttachmentLayout.setVisibility(View.VISIBLE);
                                }
                                mDialogMessage.dismiss();
                            }
                        });

                        mDialogMessage.findViewById(R.id.ok_text).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ((LinearLayout) child.getParent()).removeView(child);
                                listEditText.remove(etOption);
                                listDelete.remove(ivDeleteAttachmentRowOption);
                                listHandle.remove(ivHandle);
                                if (listDelete.size() == 1) {
                                    listDelete.get(0).setVisibility(View.GONE);
                                    listHandle.get(0).setVisibility(View.GONE);
                                }
                                if (listEditText.size() >= 5) {
                                    llAddAttachmentLayout.setVisibility(View.GONE);
                                } else {
                                    llAddAttachmentLayout.setVisibility(View.VISIBLE);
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
        // Runs after all rows exist and sets the add button's visibility by row count alone: five
        // or more stored titles hide it, and fewer show it.
        if (listEditText.size() >= 5) {
            llAddAttachmentLayout.setVisibility(View.GONE);
        } else {
            llAddAttachmentLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The request always uses objQuesAttachment's Zarca_Q_ID, so this is reached only in edit mode
     * (discardmsg checks this). The save button and the shared list are left alone unless the
     * server reports success.
     */
    public void deleteQuestion(QuestionObject quesObj) {
        if (InternetConnection.checkConnection(this)) {
            showDialog();
            Call<ResponseBody> call = RetroClient.getApiService(this).deleteQuestion(jsonObjectToDeleteQues(objQuesAttachment.getZarcaQId()));
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        int statusCode = response.code();
                        if (response.isSuccessful()) {
                            String responseObj = response.body().string();
                            JSONObject objresponse = new JSONObject(responseObj);
                            String status = objresponse.getString("Status");
                            if (status.equalsIgnoreCase("Success")) {
                                deleteQuesAndRearrangeSequence(); // delete Question & Rearrange Seq in array
                            } else if (status.contains("ResponseReceived")) {
                                // As with saving, "ResponseReceived_N" stores N as the response
                                // count; here the screen then finishes with RESULT_CANCELED.
                                String[] arrayStr = status.split("_");
                                Application.mySurveyObject.setSurveyResponseCount(arrayStr[1]);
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
                    } catch (Exception ex) {
                        dismissDialog();
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // A transport failure shows the generic error and leaves the question in the
                    // list.
                    try {
                        dismissDialog();
                        showSnackbarErrorMsg(getResources().getString(R.string.something_went_wrong));
                        Log.e("Error onFailure : ", t.toString());
                        t.printStackTrace();
                    } catch (Exception ex) {
                        dismissDialog();
                        ex.printStackTrace();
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
     * Builds {"Zarca_Q_ID": qId, "AccessToken": token}. When AccessToken is absent from
     * preferences, "NotFound" is sent.
     */
    private JsonObject jsonObjectToDeleteQues(String qId) {
        JsonObject json = new JsonObject();
        try {
            json.addProperty("Zarca_Q_ID", qId);
            json.addProperty("AccessToken", prefs.getString("AccessToken", "NotFound"));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return json;
    }

    /**
     * Renumbers every entry in list order. j counts all entries and becomes Qno; cCount counts
     * "CM" entries and qCount counts the rest for their titles. For example, types [T, CM, T] get
     * Qno 1, 2, 3 and titles "Question 1", the descriptive label with 1, and "Question 2".
     */
    public void rearrangeQuestionSequence() {
        int j = 1, qCount = 1, cCount = 1;
        for (int i = 0; i < Application.mySurveyQuestionList.size(); i++) {
            if (Application.mySurveyQuestionList.get(i).getQuesType().equalsIgnoreCase("CM")) {
                String QTitle = getString(R.string.grid_create_descriptive_text) + " " + cCount;
                Application.mySurveyQuestionList.get(i).setQuesTitle(QTitle);
                Application.mySurveyQuestionList.get(i).setQuesNo("" + j);
                cCount++;
            } else {
                String QTitle = "Question " + qCount;
                Application.mySurveyQuestionList.get(i).setQuesTitle(QTitle);
                Application.mySurveyQuestionList.get(i).setQuesNo("" + j);
                qCount++;
            }
            j++;
        }
    }

    /**
     * position must still be this question's index, because the entry at that index is removed
     * before renumbering.
     */
    public void deleteQuesAndRearrangeSequence() {
        Application.mySurveyQuestionList.remove(position); // Delete Selected position question in array
        rearrangeQuestionSequence(); // Rearrange All Question Sequence
        redirectWithResultOk();
    }

    /**
     * qNoTitle is the number shown for the previous question. For example, qNoTitle 4 gives the
     * title "Question 5" and questionId "5".
     */
    private void getQuestionCount() {
        questionCount = qNoTitle + 1;
        tvToolbarTitle.setText("Question " + questionCount);
        questionId = String.valueOf(questionCount);
    }

    /**
     * Compares every pair of rows on trimmed text, ignoring case and skipping blanks, and stops at
     * the first matching pair. If the focused view's id matches the later row's id, the later row
     * is cleared; otherwise the earlier row is cleared. For example, with "Photo" and "photo" and
     * focus on the second row, the second is emptied and true is returned.
     */
    private boolean checkDuplicateAnsOption() {
        for (int i = 0; i < listEditText.size(); i++) {
            for (int j = i + 1; j < listEditText.size(); j++) {
                String qText1 = listEditText.get(i).getText().toString().trim();
                String qText2 = listEditText.get(j).getText().toString().trim();
                if (qText1.length() > 0 && qText2.length() > 0
                        && qText1.equalsIgnoreCase(qText2)) {
                    if (getCurrentFocus() != null && getCurrentFocus().getId() == listEditText.get(j).getId()) {
                        // setText(null) empties the field. Only one field is cleared per call, so
                        // when there are several duplicate pairs, repeated calls are needed.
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
        return false;
    }

    /**
     * Builds the single starting row in create mode. It is posted to the scroll view so it runs
     * after layout, and its handle and delete icon start hidden because one row can be neither
     * dragged nor deleted.
     */
    private void createDynamicAttachmentRow() {
        scrollView.post(new Runnable() {
            public void run() {
                Animation animation = AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_right_in);
                animation.setStartOffset(0);
                final View child = getLayoutInflater().inflate(R.layout.item_dynamic_attachment_row, null);
                ImageView ivDeleteRadioRowOption = child.findViewById(R.id.iv_deleteAttachmentOption);
                ImageView ivHandle = child.findViewById(R.id.iv_dragHandleAttachment);
                ivHandle.setVisibility(View.GONE);
                ivDeleteRadioRowOption.setVisibility(View.GONE);
                scrollView.fullScroll(View.FOCUS_DOWN);
                final EditText etOption = child.findViewById(R.id.et_createAttachmentAddOptionText);
                // This row takes the first id from the counter, usually 0, and the counter is then
                // raised for rows added later.
                etOption.setId(id);
                etOption.setFocusable(true);
                etOption.setHint(getResources().getString(R.string.label));
                etOption.setImeOptions(EditorInfo.IME_ACTION_DONE);
                etOption.requestFocus();
                etOption.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_VARIATION_URI);
                // The second setInputType call replaces the first, so this row ends up with these
                // flags rather than the URI variation that the other rows use.
                etOption.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_CAP_WORDS | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                Utils.setCharLimit(etOption, ConstantValues.ANS_CHAR_LIMIT);
                listDelete.add(ivDeleteRadioRowOption);
                listHandle.add(ivHandle);
                listEditText.add(etOption);
                id++;
                // The row is added to the drag layout only after it is registered in the three
                // lists, so listDelete.get(0) in the add handler refers to this row.
                llDynamicAttachment.addView(child);
                child.startAnimation(animation);
                llDynamicAttachment.setViewDraggable(child, ivHandle);
                // Unlike the other rows, this touch listener leaves flagToSlideLayoutUp unchanged;
                // it only runs the duplicate check.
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
                        // The response-count check guards this delete path too. The icon shows
                        // only after a second row exists, and then the dialog confirms before
                        // anything is removed.
                        if (respCount > 0) {
                            showSnackbarErrorMsg(getResources().getString(R.string.resp_received_cannot_delete_option));
                        } else {
                            Utils.hideKeyboardGeneral(AttachmentQuestionActivity.this);
                            final CustomDialog mDialogMessage = new CustomDialog(AttachmentQuestionActivity.this, "Discard Progress?", CustomDialog.Type.SPLASH_POP, R.layout.custom_dialog);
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
                                    listDelete.remove(ivDeleteRadioRowOption);
                                    listHandle.remove(ivHandle);
                                    if (listDelete.size() == 1) {
                                        listDelete.get(0).setVisibility(View.GONE);
                                        listHandle.get(0).setVisibility(View.GONE);
                                    }
                                    if (listEditText.size() >= 5) {
                                        llAddAttachmentLayout.setVisibility(View.GONE);
                                    } else {
                                        llAddAttachmentLayout.setVisibility(View.VISIBLE);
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
                                    if (listEditText.size() >= 5) {
                                        llAddAttachmentLayout.setVisibility(View.GONE);
                                    } else {
                                        llAddAttachmentLayout.setVisibility(View.VISIBLE);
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
     * Confirms deleting the whole question. An existing question goes through the delete API, and
     * an unsaved one just ends the screen with RESULT_CANCELED. Only OK_tab and cancel_tab get
     * handlers in this dialog.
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
        mDialogMessage.setTitleText("Delete Question?", Color.rgb(0, 0, 0));
        mDialogMessage.setSubtext("Your question will be deleted.");
        mDialogMessage.getWindow().setDimAmount(0.6f);
        mDialogMessage.setOKTextWithoutColor("Delete");
        mDialogMessage.setCancelTextWithoutColor("Cancel");
        mDialogMessage.findViewById(R.id.OK_tab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (objQuesAttachment != null) {  // Call delete Api if the question already exists
                    deleteQuestion(objQuesAttachment);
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
        mDialogMessage.show();
    }

    // --------------------------Progress Dialog----------------------------
    public void showDialog() {
        // progressIndicator comes from DialogLoadingIndicator.getInstance() in init, so showDialog
        // must not run before init.
        progressIndicator.showProgress(this);
    }

    public void dismissDialog() {
        if (progressIndicator != null)
            progressIndicator.hideProgress();
    }

    // --------------------------It use to set ActionBar while come from different screen ----------------------------
    public void setActionBarTitle(String title) {
        // Clears the built-in action-bar title and writes to the custom toolbar TextView instead;
        // any exception here is only logged.
        try {
            getSupportActionBar().setTitle("");
            tvToolbarTitle.setText(title);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Both redirect methods return an empty Intent, so the caller gets only the result code; the
     * shared list and the survey object carry the actual changes.
     */
    private void redirectWithResultOk() {
        setResult(RESULT_OK, new Intent());
        finish();
    }

    private void redirectWithResultCanceled() {
        setResult(RESULT_CANCELED, new Intent());
        finish();
    }

    /**
     * The indefinite snackbar stays until the user presses OK; that action has an empty handler,
     * and pressing it closes the snackbar.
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

    public void showSnackbarErrorMsg(String message) {
        // Raising the line cap to four lets long server or validation messages show in full rather
        // than being cut short.
        Snackbar snackbar = Snackbar.make(rlRootLayout, message, Snackbar.LENGTH_LONG);
        TextView snackbarWindow = snackbar.getView().findViewById(R.id.snackbar_text);
        snackbarWindow.setMaxLines(4);
        snackbar.show();
    }

    //--------------------To validate the changes on toolbar back pressed from question page------------
    public void discardMsgFromQuesEditMode() {
        // The dialog is shown whether or not anything was edited. OK discards the screen with
        // RESULT_CANCELED; any list change from a save still in progress is left to that save's
        // callbacks.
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

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // This local id hides the field id of the same name within the method; it is the menu
        // item's id and is not a row counter.
        int id = item.getItemId();
        // The toolbar's up arrow opens the same discard dialog as the back key, and super still
        // runs after it.
        if (id == android.R.id.home) {
            discardMsgFromQuesEditMode();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so the back key alone never closes the screen; only
        // the dialog's OK button finishes it.
        discardMsgFromQuesEditMode();
    }

}
