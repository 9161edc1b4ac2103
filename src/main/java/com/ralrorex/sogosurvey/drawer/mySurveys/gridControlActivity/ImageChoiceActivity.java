/*
 * Screen that creates or edits one image-choice survey question of type "R": a question text, up
 * to ten image rows each with a label, and two toggles for mandatory and for showing reporting
 * values. Rows come from the gallery picker, from the camera, or, when editing, from the passed-in
 * question's options. Each row's label EditText and image path sit at the same index in two
 * parallel lists, and drag swaps and deletes keep those lists aligned. Saving validates the form
 * and writes the built QuestionObject into the shared Application.mySurveyQuestionList first. It
 * then uploads the question as multipart images plus JSON, or sends text-only edits once the
 * survey has responses. Server replies adjust the shared list and survey flags, and the screen
 * finishes with RESULT_OK or RESULT_CANCELED so the caller can reread the shared list.
 */
package com.ralrorex.sogosurvey.drawer.mySurveys.gridControlActivity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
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
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jmedeisis.draglinearlayout.DragLinearLayout;
import com.kyleduo.blurpopupwindow.library.BlurPopupWindow;
import com.ralrorex.sogosurvey.R;
import com.ralrorex.sogosurvey.customDialogs.CustomDialog;
import com.ralrorex.sogosurvey.customDialogs.DialogImageChoiceDisplayImage;
import com.ralrorex.sogosurvey.customDialogs.DialogLoadingIndicator;
import com.ralrorex.sogosurvey.objects.OptionObject;
import com.ralrorex.sogosurvey.objects.PageBreakObject;
import com.ralrorex.sogosurvey.objects.QuestionObject;
import com.ralrorex.sogosurvey.service.retrofit.RetroClient;
import com.ralrorex.sogosurvey.utils.Application;
import com.ralrorex.sogosurvey.utils.Commons;
import com.ralrorex.sogosurvey.utils.ConstantValues;
import com.ralrorex.sogosurvey.utils.Glide4Engine;
import com.ralrorex.sogosurvey.utils.InternetConnection;
import com.ralrorex.sogosurvey.utils.NonFocusingScrollView;
import com.ralrorex.sogosurvey.utils.SoftKeyboardStateWatcher;
import com.ralrorex.sogosurvey.utils.Utils;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.apache.commons.io.FilenameUtils;
import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * All form state lives in the fields below, while the survey being edited lives in static
 * Application fields that other screens read after this activity finishes.
 */
public class ImageChoiceActivity extends AppCompatActivity {

    /**
     * Opened on "SPConfiguration" in initComponents and read for "AccessToken" and "MainCorpNo",
     * each of which falls back to "NotFound" when absent.
     */
    SharedPreferences prefs;
    /**
     * Shared progress instance from DialogLoadingIndicator.getInstance(), shown by showDialog
     * before each network call and hidden by dismissDialog in every callback branch.
     */
    DialogLoadingIndicator progressIndicator;
    private Toolbar toolbar;
    private TextView tvToolbarTitle;
    private RelativeLayout rlRootLayout;
    NonFocusingScrollView scrollView;
    RelativeLayout llMainLayout;
    DragLinearLayout llDynamicImageChoiceLayout;
    ImageView ivSetting, ivDelete;
    TextView tvSave;
    EditText etImageChoiceQuestionText;
    LinearLayout llAddNewImageChoice, rlBottomStripLayout;
    /**
     * Set to true when a new row is added, so the next keyboard opening scrolls to the bottom
     * where that row is. It is cleared when the question text or an option is tapped, and when the
     * keyboard closes.
     */
    boolean flagToSlideLayoutUp = false;
    View viewSettingLayout;
    ToggleButton tbQuesMandatory, tbShowReportingValues;
    SoftKeyboardStateWatcher softKeyboardStateWatcher;
    /**
     * Kept in a field so the click listeners, which are built inside the popup's own Builder
     * chain, can dismiss the popup after they start the picker or the camera.
     */
    BlurPopupWindow dialogAddImageOption;
    /**
     * Set by saveImageChoiceData when it meets the first empty label and reset right after the
     * error is shown, so it never stays true between save attempts.
     */
    boolean isBlankImageLabel = false;
    /**
     * id is the next view id handed to an option EditText, which lets checkDuplicateAnsOption
     * match the focused view to a row. respCount is read once in initComponents, and any value
     * above zero locks the question's structure.
     */
    int id = 0, questionCount = 1, respCount = 0;
    /**
     * Null when creating a new question; otherwise the question being edited. Save, delete and the
     * revert on server errors all branch on whether this is null.
     */
    QuestionObject objQuesImageChoice;
    /**
     * Optional placement data for a question inserted between others or on a page; when null, the
     * page fields are left out of the upload JSON.
     */
    PageBreakObject pageBreakObject;
    /**
     * position is the index of the edited question in Application.mySurveyQuestionList and is used
     * by set and remove there. qNoTitle is the number that getQuestionCount adds one to for the
     * title.
     */
    int position, qNoTitle;
    /**
     * Each request code is distinct, so onRequestPermissionsResult and onActivityResult can tell
     * which flow is returning.
     */
    private final int REQUEST_PERMISSION_READ_STORAGE = 99;
    private final int REQUEST_PERMISSION_READ_IMAGES = 103;
    private final int REQUEST_PERMISSION_CAMERA = 100;
    private final int REQUEST_CODE_IMAGE_FROM_PHOTOS = 101;
    private final int REQUEST_CODE_IMAGE_FROM_CAMERA = 102;
    private ArrayList<String> mainList = new ArrayList<>();
    /**
     * The labels and listImageFilePath are parallel: index j in both always describes the same
     * visible row, and saveImageChoiceData pairs them by index.
     */
    private ArrayList<EditText> listEditText = new ArrayList<>();
    /**
     * Index 0 of listHandle is shown or hidden depending on whether more than one row exists,
     * because a single row has nothing to reorder against.
     */
    private ArrayList<ImageView> listDelete = new ArrayList<>();
    private ArrayList<ImageView> listHandle = new ArrayList<>();
    /**
     * Local image path per row, in the same order as listEditText; every path here is uploaded as
     * one multipart part on save.
     */
    private ArrayList<String> listImageFilePath = new ArrayList<>();
    /**
     * Number as text for a new question, set in getQuestionCount and used as the prefix of option
     * ids and as the new question's number.
     */
    String questionId;
    /**
     * Edge length in pixels of a square thumbnail.
     */
    final int THUMBSIZE = 128;
    /**
     * Target of the running camera capture, set by setImageUri and read when the camera returns.
     */
    File capturedImageFile;
    String capturedImageFilePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Layout must be set before initComponents looks up any view.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_image_choice);
        // Records this screen's tag in a shared static field of Application.
        Application.appBackgroundFrom = "ImageChoiceFragment";
        // Extras read: "position", "QNoTitle", "R" for the question being edited, and
        // "PageBreakObject". When there are no extras, the ints stay 0 and both objects stay null,
        // which selects new-question mode.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            position = extras.getInt("position");
            qNoTitle = extras.getInt("QNoTitle");
            objQuesImageChoice = (QuestionObject) extras.getSerializable("R");
            pageBreakObject = (PageBreakObject) extras.getSerializable("PageBreakObject");
        }
        // Views must be bound before componentsEvents attaches listeners to them. getQuestionCount
        // runs before setExistingImageChoiceData so that an existing question's stored title
        // replaces the computed "Question N".
        initComponents();
        componentsEvents();
        getQuestionCount();
        if (objQuesImageChoice != null)
            setExistingImageChoiceData();
    }

    private void initComponents() {
        // Preference store holding the access token sent with every request from this screen.
        prefs = getSharedPreferences("SPConfiguration", Context.MODE_PRIVATE);
        progressIndicator = DialogLoadingIndicator.getInstance();
        toolbar = findViewById(R.id.toolbar);
        tvToolbarTitle = toolbar.findViewById(R.id.tv_toolbar);
        // After setSupportActionBar, getSupportActionBar is backed by this toolbar, so the calls
        // below act on it. The built-in title is hidden in favour of tvToolbarTitle.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // The survey name is used as the title only when it is non-null and not empty per
        // Utils.isEmpty; otherwise the app name is used.
        if (Application.mySurveyObject.getSurveyName() != null && !Utils.isEmpty(Application.mySurveyObject.getSurveyName()))
            setActionBarTitle("" + Application.mySurveyObject.getSurveyName());
        else
            setActionBarTitle(getString(R.string.app_name));
        // The survey's response count is stored as a String. A non-numeric value makes
        // Integer.parseInt throw NumberFormatException here, during onCreate.
        respCount = Integer.parseInt(Application.mySurveyObject.getSurveyResponseCount());
        rlRootLayout = findViewById(R.id.rl_rootCreateImageChoiceLayout);
        // Watches the root layout so the listeners in componentsEvents learn when the soft
        // keyboard opens or closes.
        softKeyboardStateWatcher = new SoftKeyboardStateWatcher(findViewById(R.id.rl_rootCreateImageChoiceLayout));
        scrollView = findViewById(R.id.scrollView);
        scrollView.setSmoothScrollingEnabled(true);
        llMainLayout = findViewById(R.id.rl_mainLayoutImageChoice);
        llDynamicImageChoiceLayout = findViewById(R.id.ll_dynamicImageChoice);
        // Giving the drag layout its scroll container lets a row being dragged scroll the page.
        llDynamicImageChoiceLayout.setContainerScrollView(scrollView);
        etImageChoiceQuestionText = findViewById(R.id.et_createImageChoiceQuestionText);
        // setRawInputType changes the IME flags without replacing the key listener, so the
        // question text capitalises sentences and still accepts multiple lines.
        etImageChoiceQuestionText.setRawInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE);
        ivSetting = findViewById(R.id.iv_stripSettingImageChoice);
        ivDelete = findViewById(R.id.iv_stripDeleteImageChoice);
        tvSave = findViewById(R.id.tv_stripSaveImageChoice);
        llAddNewImageChoice = findViewById(R.id.ll_createImageChoiceLayout);
        rlBottomStripLayout = findViewById(R.id.rl_bottomStripLayout);
        viewSettingLayout = findViewById(R.id.view_settingLayout);
        tbQuesMandatory = viewSettingLayout.findViewById(R.id.tb_mandatoryImageChoice);
        tbShowReportingValues = viewSettingLayout.findViewById(R.id.tb_reportingValuesImageChoice);
        // Caps the question text length at ConstantValues.QUES_CHAR_LIMIT.
        Utils.setCharLimit(etImageChoiceQuestionText, ConstantValues.QUES_CHAR_LIMIT);
        // Once a survey has responses, the add-row button, the question delete and the settings
        // icon are hidden, so only text can change. Saving then goes through
        // updateEditedTextInLiveSurvey.
        if (respCount > 0) {
            llAddNewImageChoice.setVisibility(View.GONE);
            ivDelete.setVisibility(View.GONE);
            ivSetting.setVisibility(View.GONE);
        } else {
            llAddNewImageChoice.setVisibility(View.VISIBLE);
            ivDelete.setVisibility(View.VISIBLE);
            ivSetting.setVisibility(View.VISIBLE);
        }
    }

    private void componentsEvents() {
        // Focus and the cursor move are delayed 200 ms so they run after the first layout pass,
        // when the EditText can take focus and its text is set.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                Utils.setFocusableView(etImageChoiceQuestionText, ImageChoiceActivity.this);
                // move cursor at end in EditText
                etImageChoiceQuestionText.setSelection(etImageChoiceQuestionText.getText().length());
            }
        }, 200);
        // Tapping the question text clears the scroll flag, so the keyboard opening for it does
        // not jump to the bottom rows.
        etImageChoiceQuestionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                flagToSlideLayoutUp = false;
            }
        });
        // DragLinearLayout reports each swap of two neighbouring rows; the keyboard is hidden and
        // focus cleared so no EditText keeps focus while rows move.
        llDynamicImageChoiceLayout.setOnViewSwapListener(new DragLinearLayout.OnViewSwapListener() {
            @Override
            public void onSwap(View firstView, int firstPosition, View secondView, int secondPosition) {
                // hide the virtual keyboard
                View view = getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                // remove the cursor from the previous position
                etImageChoiceQuestionText.clearFocus();
                // Only the label and path lists are swapped, keeping them in visible order.
                // Example: rows A,B,C with C dragged above B give swap(1,2), so listEditText
                // becomes A,C,B and listImageFilePath follows.
                Collections.swap(listEditText, firstPosition, secondPosition);
                Collections.swap(listImageFilePath, firstPosition, secondPosition);
            }
        });

        // Deleting the whole question is refused once responses exist; otherwise the confirmation
        // dialog in discardmsg decides between a server delete and just leaving.
        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (respCount > 0)
                    showSnackbarErrorMsg(getResources().getString(R.string.resp_received_cannot_delete_ques));
                else
                    discardmsg();
            }
        });
        // Settings open only when no two labels match; the keyboard is hidden first so the
        // settings panel is not hidden again by the keyboard-open listener.
        ivSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!checkDuplicateAnsOption()) {
                    // hide the virtual keyboard
                    View currentFocus = getCurrentFocus();
                    if (currentFocus != null) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
                    }
                    showHideSettingsLayout();
                }
            }
        });
        // The connection is checked up front so that saving, which disables the save button, only
        // starts when a request can be sent. Offline, an indefinite snackbar is shown instead.
        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (InternetConnection.checkConnection(ImageChoiceActivity.this)) {
                    saveImageChoiceData();
                } else {
                    Snackbar.make(rlRootLayout, getResources().getString(R.string.no_internet), Snackbar.LENGTH_INDEFINITE)
                            .setAction("RETRY", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                }
                            }).setActionTextColor(getResources().getColor(R.color.colorSnackbarButtonText)).show();
                }
            }
        });
        // Opens the popup offering the gallery or the camera as the image source.
        llAddNewImageChoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAddImagesPopup();
            }
        });
        softKeyboardStateWatcher.addSoftKeyboardStateListener(new SoftKeyboardStateWatcher.SoftKeyboardStateListener() {
            @Override
            public void onSoftKeyboardOpened(int keyboardSize) {
                // The settings panel and the keyboard never show together: opening the keyboard
                // hides the panel.
                if (viewSettingLayout.getVisibility() == View.VISIBLE) {
                    viewSettingLayout.setVisibility(View.GONE);
                    ivSetting.setImageResource(R.mipmap.ic_questionsettings_unselected);
                }
                // The scroll waits 200 ms for the keyboard to finish resizing the layout, and it
                // runs only right after a row was added.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        if (flagToSlideLayoutUp)
                            scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                    }
                }, 200);
            }

            @Override
            public void onSoftKeyboardClosed() {
                // Closing the keyboard ends the scroll-to-bottom request, so later openings stay
                // where the user is.
                flagToSlideLayoutUp = false;
            }
        });
    }

    private void showAddImagesPopup() {
        /*Popup to add images from photos or camera*/
        dialogAddImageOption = new BlurPopupWindow.Builder<>(ImageChoiceActivity.this)
                .setContentView(R.layout.layout_image_choice_add_images_window)
                .bindClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each choice launches its picker first and then dismisses the popup; the
                        // picker's result arrives later in onActivityResult.
                        pickImagesFromGallery();
                        dialogAddImageOption.dismiss();
                    }
                }, R.id.ll_addImageFromPhoto)
                .bindClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        captureImage();
                        dialogAddImageOption.dismiss();
                    }
                }, R.id.ll_addImageFromCamera)
                .setGravity(Gravity.CENTER)
                .setScaleRatio(0.2f)
                .setBlurRadius(10)
                .setTintColor(0x30000000)
                .build();
        dialogAddImageOption.show();
    }

    /**
     * The toggle is posted 200 ms later, after the keyboard hide requested by the settings click.
     * Showing the panel also switches the icon to its selected image.
     */
    private void showHideSettingsLayout() {
        new Handler().postDelayed(new Runnable() {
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
     * Builds one image row for filePath with the label imageTitle and wires its preview, duplicate
     * checks and delete dialog. Gallery and camera results call it with an empty label.
     */
    private void addImageDynamicRow(String imageTitle, String filePath) {
        // Posting to the scroll view runs the row creation after pending layout, so fullScroll
        // measures the current content. Several gallery picks queue one post each, in order.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                // A row is added only if the existing labels have no duplicate. New rows start
                // empty, and empty labels are never counted as duplicates.
                if (!checkDuplicateAnsOption()) {
                    if (viewSettingLayout.getVisibility() == View.VISIBLE) {
                        viewSettingLayout.setVisibility(View.GONE);
                        ivSetting.setImageResource(R.mipmap.ic_questionsettings_unselected);
                    }
                    // scroll down activity/screen
                    scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                    // The keyboard-open listener reads this flag and scrolls to the new row when
                    // the user starts typing in it.
                    flagToSlideLayoutUp = true;
                    final Animation myAnim = AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_right_in);
                    myAnim.setStartOffset(0);
                    // This is for Dynamic Inflation of a new row
                    View child = getLayoutInflater().inflate(R.layout.item_dynamic_image_choice_row, null);
                    ImageView ivThumbnail = (ImageView) child.findViewById(R.id.iv_thumbnailImageChoice);
                    ImageView ivDeleteRowOption = (ImageView) child.findViewById(R.id.iv_deleteImageChoiceOption);
                    ImageView ivHandle = (ImageView) child.findViewById(R.id.iv_dragHandleImageChoice);
                    llDynamicImageChoiceLayout.addView(child);
                    child.startAnimation(myAnim);
                    // Only the handle view starts a drag of this row.
                    llDynamicImageChoiceLayout.setViewDraggable(child, ivHandle);

                    // The text after the last dot decides the loader: "gif" in any case loads as
                    // an animated GIF from the File, and any other extension loads a still image
                    // from the path.
                    if(getFileExtension(filePath).equalsIgnoreCase("gif")) {
                        File file = new File(filePath);
                        Glide.with(ImageChoiceActivity.this).asGif().load(file).into(ivThumbnail);
                    }
                    else
                        Glide.with(ImageChoiceActivity.this).load(filePath).into(ivThumbnail);

                    final EditText etOption = (EditText) child.findViewById(R.id.et_createImageChoiceAddOptionText);
                    // Gives the label a unique id from the counter, so checkDuplicateAnsOption can
                    // tell whether the focused view is this row's label.
                    etOption.setId(id);
                    etOption.setFocusable(true);
                    etOption.setHint(getResources().getString(R.string.image_choice_reporting_value_hint));
                    // The new row's label takes focus so the user can type its reporting value at
                    // once.
                    etOption.requestFocus();
                    etOption.setImeOptions(EditorInfo.IME_ACTION_DONE);
                    // The Done action plus the URI variation makes the keyboard offer Done instead
                    // of a newline.
                    etOption.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_VARIATION_URI);
                    etOption.setText(imageTitle);
                    // Caps the label length at ConstantValues.ANS_CHAR_LIMIT.
                    Utils.setCharLimit(etOption, ConstantValues.ANS_CHAR_LIMIT);
                    // All four lists grow together at the same index, so index j in each refers to
                    // this row until a delete or swap changes them.
                    listDelete.add(ivDeleteRowOption);
                    listHandle.add(ivHandle);
                    listEditText.add(etOption);
                    listImageFilePath.add(filePath);
                    id++;
                    // With two or more rows the first row's handle is shown again, since it may
                    // have been hidden while it was the only row.
                    if (listHandle.size() > 1)
                        listHandle.get(0).setVisibility(View.VISIBLE);
                    // Ten rows is the cap: at ten the add button hides. pickImagesFromGallery
                    // applies the same cap by limiting the picker to the free slots.
                    if (listEditText.size() >= 10)
                        llAddNewImageChoice.setVisibility(View.GONE);

                    // Tapping the thumbnail opens a preview that shows the row's current label
                    // text and its image path, read at click time.
                    ivThumbnail.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            final DialogImageChoiceDisplayImage dialog = new DialogImageChoiceDisplayImage(ImageChoiceActivity.this, etOption.getText().toString(), filePath);
                            Window window = dialog.getWindow();
                            WindowManager.LayoutParams wlp = window.getAttributes();
                            wlp.gravity = Gravity.CENTER_VERTICAL;
                            // Assigning flags replaces the window's flags with FLAG_DIM_BEHIND
                            // alone; the dim amount is then set to 0.6 below, after the first 1.0.
                            wlp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                            wlp.dimAmount = 1.0f;
                            window.setAttributes(wlp);
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.setCancelable(false);
                            dialog.getWindow().setDimAmount(0.6f);
                            dialog.show();
                        }
                    });
                    // Returning false leaves the touch to the EditText, so it still focuses and
                    // places the cursor after the duplicate check runs.
                    etOption.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            flagToSlideLayoutUp = false;
                            checkDuplicateAnsOption();
                            return false;
                        }
                    });
                    // On Done the labels are checked and false is returned so the default Done
                    // handling still runs; other actions return true and are consumed.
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
                    // The delete dialog removes this row only after the user confirms.
                    ivDeleteRowOption.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Utils.hideKeyboardGeneral(ImageChoiceActivity.this);
                            // Shows a confirmation whose title and subtext are set below; both the
                            // OK tab and its text view carry the same delete action.
                            CustomDialog mDialogMessage = new CustomDialog(ImageChoiceActivity.this, "Discard Progress?", CustomDialog.Type.SPLASH_POP, R.layout.custom_dialog);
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
                                public void onClick(View view) {
                                    ((LinearLayout) child.getParent()).removeView(child);
                                    listImageFilePath.remove(listEditText.indexOf(etOption));
                                    listEditText.remove(etOption);
                                    listDelete.remove(ivDeleteRowOption);
                                    listHandle.remove(ivHandle);
                                    // When one row remains its handle is hidden, since a single
                                    // row cannot be reordered.
                                    if (listDelete.size() == 1)
                                        listHandle.get(0).setVisibility(View.GONE);
                                    // Below ten rows the add button reappears.
                                    if (listEditText.size() < 10)
                                        llAddNewImageChoice.setVisibility(View.VISIBLE);
                                    mDialogMessage.dismiss();
                                }
                            });
                            mDialogMessage.findViewById(R.id.ok_text).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    ((LinearLayout) child.getParent()).removeView(child);
                                    listImageFilePath.remove(listEditText.indexOf(etOption));
                                    listEditText.remove(etOption);
                                    listDelete.remove(ivDeleteRowOption);
                                    listHandle.remove(ivHandle);
                                    if (listDelete.size() == 1)
                                        listHandle.get(0).setVisibility(View.GONE);
                                    if (listEditText.size() < 10)
                                        llAddNewImageChoice.setVisibility(View.VISIBLE);
                                    mDialogMessage.dismiss();
                                }
                            });
                            // The cancel tab and its text both only close the dialog.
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
    }
    /*End*/

    //Function to check duplicate answers
    private boolean checkDuplicateAnsOption() {
        // Compares every pair of labels once, as i<k, after trimming and ignoring case. Example:
        // "Cat" and " cat " match, so one of them is cleared, an error is shown and true is
        // returned; two empty labels are not a match.
        for (int i = 0; i < listEditText.size(); i++) {
            for (int k = i + 1; k < listEditText.size(); k++) {
                String one = listEditText.get(i).getText().toString().trim();
                String two = listEditText.get(k).getText().toString().trim();
                if (one.length() > 0 && two.length() > 0) {
                    if (one.equalsIgnoreCase(two)) {
                        // If the later label k is the focused one, k is the one cleared, so the
                        // text the user just typed is what disappears; otherwise label i is
                        // cleared.
                        if (getCurrentFocus() != null && getCurrentFocus().getId() == listEditText.get(k).getId()) {
                            listEditText.get(k).setText(null);
                            listEditText.get(k).setCursorVisible(true);
                        } else {
                            listEditText.get(i).setText(null);
                            listEditText.get(k).setCursorVisible(true);
                        }
                        showSnackbarErrorMsg(getResources().getString(R.string.duplicate_answer_option));
                        // Only the first duplicate found is handled; callers treat true as a
                        // reason to stop their action.
                        return true;
                    }
                }
            }
        }
        return false;
    }
    /*End*/

    /*Delete question code and functions - Start*/
    private JsonObject jsonObjectToDeleteQues(String zarcaQId) {
        // Request body for deleting one question on the server: its "Zarca_Q_ID" plus the stored
        // access token.
        JsonObject jsonObjectDeleteQuestion = new JsonObject();
        try {
            jsonObjectDeleteQuestion.addProperty("Zarca_Q_ID", zarcaQId);
            jsonObjectDeleteQuestion.addProperty("AccessToken", prefs.getString("AccessToken", "NotFound"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObjectDeleteQuestion;
    }

    /**
     * Deletes a saved question on the server, then updates the shared list and finishes on
     * success. Offline, only the snackbar is shown.
     */
    public void deleteQuestion(final QuestionObject quesObj) {
        if (InternetConnection.checkConnection(ImageChoiceActivity.this)) {
            showDialog();
            RetroClient.getApiService(ImageChoiceActivity.this).deleteQuestion(jsonObjectToDeleteQues(quesObj.getZarcaQId())).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                    try {
                        int statusCode = response.code();
                        if (response.isSuccessful()) {
                            String givenResponse = response.body().string();
                            JSONObject jsonResponseObj = new JSONObject(givenResponse);
                            String status = jsonResponseObj.getString("Status");
                            if (status.equalsIgnoreCase("Success")) {
                                // On "Success" the question is dropped from the shared list at
                                // position, the rest are renumbered and the screen closes with
                                // RESULT_OK.
                                deleteQuesAndRearrangeSequence();
                            } else if (status.contains("ResponseReceived")) {
                                // A status such as "ResponseReceived_3" splits on "_" and takes
                                // the part after it, "3", as the new response count, so the caller
                                // sees that the survey now has responses.
                                String[] mStatus = status.split("_");
                                Application.mySurveyObject.setSurveyResponseCount(mStatus[1]);
                                showSnackbarErrorMsg(getResources().getString(R.string.response_received_refresh_survey));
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
                        // Reached after every status branch, so the progress dialog closes
                        // whatever the server answered; the catch closes it too when parsing
                        // fails.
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
            Snackbar.make(rlRootLayout, getResources().getString(R.string.no_internet), Snackbar.LENGTH_INDEFINITE)
                    .setAction("RETRY", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                        }
                    }).setActionTextColor(getResources().getColor(R.color.colorSnackbarButtonText)).show();
        }
    }

    /**
     * Walks the whole shared list and rewrites titles and numbers. Descriptive text ("CM") and
     * questions have separate title counters but share one number. Example: R, CM, R gives
     * "Question 1" #1, descriptive text 1 #2, "Question 2" #3.
     */
    public void rearrangeQuestionSequence(){
        int descriptiveTextTitleCount = 1;
        int quesNo = 1;
        int questionTitleCount = 1;
        for (int i=0; i < Application.mySurveyQuestionList.size(); i++) {
            if (Application.mySurveyQuestionList.get(i).getQuesType().equalsIgnoreCase("CM")) {
                String updatedTitle = getString(R.string.grid_create_descriptive_text) + " " + descriptiveTextTitleCount++;
                Application.mySurveyQuestionList.get(i).setQuesTitle(updatedTitle);
                Application.mySurveyQuestionList.get(i).setQuesNo(quesNo + "");
                quesNo++;
            } else {
                String updatedTitle = "Question " + questionTitleCount++;
                Application.mySurveyQuestionList.get(i).setQuesTitle(updatedTitle);
                Application.mySurveyQuestionList.get(i).setQuesNo(quesNo + "");
                quesNo++;
            }
        }
    }

    /**
     * Requires position to be the index of this question in the shared list; removing it first
     * shifts later entries so that rearrangeQuestionSequence numbers the remaining ones without a
     * gap.
     */
    public void deleteQuesAndRearrangeSequence(){
        // delete from main list
        Application.mySurveyQuestionList.remove(position);
        rearrangeQuestionSequence();
        redirectWithResultOk();
    }

    /*End*/

    private void getQuestionCount() {
        // The title number is one past the number passed in. Example: QNoTitle 4 gives
        // questionCount 5, title "Question 5" and questionId "5".
        questionCount = qNoTitle + 1;
        tvToolbarTitle.setText("Question " + questionCount);
        questionId = String.valueOf(questionCount);
    }

    /**
     * Refills the form from objQuesImageChoice, creating one row per stored option in stored
     * order; listeners match those of addImageDynamicRow except that deletes are blocked once
     * responses exist.
     */
    private void setExistingImageChoiceData() {
        tvToolbarTitle.setText(objQuesImageChoice.getQuesTitle());
        // Stored text holds the two characters backslash and n; they are turned into real line
        // breaks for editing, so "a\nb" shows on two lines.
        etImageChoiceQuestionText.setText(objQuesImageChoice.getQuesText().replace("\\n", System.getProperty("line.separator")));
        etImageChoiceQuestionText.setRawInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE);
        tbQuesMandatory.setChecked(objQuesImageChoice.getQuestIsMandatory());
        tbShowReportingValues.setChecked(objQuesImageChoice.getIsShowReportingValues());
        final Animation myAnim = AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_right_in);
        myAnim.setStartOffset(0);
        // Each loop pass appends one row and one entry to each list, so list index i matches
        // option i.
        for (int i = 0; i < objQuesImageChoice.getQuestAnswerOptions().size(); i++) {
            // scroll down activity/screen
            scrollView.fullScroll(ScrollView.FOCUS_DOWN);
            // This is for Dynamic Inflation of a new row
            final View child = getLayoutInflater().inflate(R.layout.item_dynamic_image_choice_row, null);
            ImageView ivThumbnail = (ImageView) child.findViewById(R.id.iv_thumbnailImageChoice);
            final ImageView ivDeleteImageChoiceRowOption = (ImageView) child.findViewById(R.id.iv_deleteImageChoiceOption);
            final ImageView ivHandle = (ImageView) child.findViewById(R.id.iv_dragHandleImageChoice);
            llDynamicImageChoiceLayout.addView(child);
            child.startAnimation(myAnim);
            llDynamicImageChoiceLayout.setViewDraggable(child, ivHandle);
            // Once responses exist, each row's delete and drag handle are hidden, so options
            // cannot be removed or reordered.
            if (respCount > 0) {
                ivDeleteImageChoiceRowOption.setVisibility(View.GONE);
                ivHandle.setVisibility(View.GONE);
            } else {
                ivDeleteImageChoiceRowOption.setVisibility(View.VISIBLE);
                ivHandle.setVisibility(View.VISIBLE);
            }
            String localFilePath = objQuesImageChoice.getQuestAnswerOptions().get(i).getImageChoiceLocalFilePath();
            String webURL = objQuesImageChoice.getQuestAnswerOptions().get(i).getImageChoiceWebURL();
            // If the stored local file is gone, the image is downloaded from its web URL and the
            // row uses the destination path that downloadImage returns.
            File file = new File(localFilePath);
            if (!file.exists())
                localFilePath = downloadImage(webURL);

            final String finalLocalFilePath = localFilePath;
            // Existing rows always load through Glide's default loader, without the GIF branch
            // used for newly added rows.
            Glide.with(this).load(finalLocalFilePath).into(ivThumbnail);
            final EditText etOption = (EditText) child.findViewById(R.id.et_createImageChoiceAddOptionText);
            etOption.setId(id);
            etOption.setFocusable(true);
            // The label gets the same backslash-n conversion as the question text, and the cursor
            // then moves to its end.
            etOption.setText(objQuesImageChoice.getQuestAnswerOptions().get(i).getOptionText().replace("\\n", System.getProperty("line.separator")));
            // moving cursor at end in EditText
            etOption.setSelection(etOption.getText().length());
            etOption.requestFocus();
            etOption.setImeOptions(EditorInfo.IME_ACTION_DONE);
            etOption.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_VARIATION_URI);
            Utils.setCharLimit(etOption, ConstantValues.ANS_CHAR_LIMIT);
            listDelete.add(ivDeleteImageChoiceRowOption);
            listHandle.add(ivHandle);
            listEditText.add(etOption);
            listImageFilePath.add(finalLocalFilePath);
            id++;
            // A question with exactly one option hides that row's drag handle.
            if (objQuesImageChoice.getQuestAnswerOptions().size() == 1)
                listHandle.get(0).setVisibility(View.GONE);
            // Editing a question that already has ten options hides the add button at once.
            if (listEditText.size() >= 10)
                llAddNewImageChoice.setVisibility(View.GONE);

            ivThumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final DialogImageChoiceDisplayImage dialog = new DialogImageChoiceDisplayImage(ImageChoiceActivity.this, etOption.getText().toString(), finalLocalFilePath);
                    Window window = dialog.getWindow();
                    WindowManager.LayoutParams wlp = window.getAttributes();
                    wlp.gravity = Gravity.CENTER_VERTICAL;
                    wlp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                    wlp.dimAmount = 1.0f;
                    window.setAttributes(wlp);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setCancelable(false);
                    dialog.getWindow().setDimAmount(0.6f);
                    dialog.show();
                }
            });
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
            // Whenever the label becomes empty, the hint switches to "Enter answer text here." in
            // place of the reporting-value hint.
            etOption.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (s.length() == 0 || etOption.getText().toString().equalsIgnoreCase(""))
                        etOption.setHint("Enter answer text here.");
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            ivDeleteImageChoiceRowOption.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Deleting an option is refused with a message while the survey has responses,
                    // even though the icon is already hidden in that case.
                    if (respCount > 0)
                        showSnackbarErrorMsg(getResources().getString(R.string.resp_received_cannot_delete_option));
                    else {
                        Utils.hideKeyboardGeneral(ImageChoiceActivity.this);
                        CustomDialog mDialogMessage = new CustomDialog(ImageChoiceActivity.this, "Discard Progress?", CustomDialog.Type.SPLASH_POP, R.layout.custom_dialog);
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
                            public void onClick(View view) {
                                ((LinearLayout) child.getParent()).removeView(child);
                                listImageFilePath.remove(listEditText.indexOf(etOption));
                                listEditText.remove(etOption);
                                listDelete.remove(ivDeleteImageChoiceRowOption);
                                listHandle.remove(ivHandle);
                                if (listDelete.size() == 1)
                                    listHandle.get(0).setVisibility(View.GONE);
                                if (listEditText.size() < 10)
                                    llAddNewImageChoice.setVisibility(View.VISIBLE);
                                mDialogMessage.dismiss();
                            }
                        });
                        mDialogMessage.findViewById(R.id.ok_text).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ((LinearLayout) child.getParent()).removeView(child);
                                listImageFilePath.remove(listEditText.indexOf(etOption));
                                listEditText.remove(etOption);
                                listDelete.remove(ivDeleteImageChoiceRowOption);
                                listHandle.remove(ivHandle);
                                if (listDelete.size() == 1)
                                    listHandle.get(0).setVisibility(View.GONE);
                                if (listEditText.size() < 10)
                                    llAddNewImageChoice.setVisibility(View.VISIBLE);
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
     * Starts a DownloadManager download of fileUrl into ConstantValues.rootFilePath and returns
     * the destination path. The download runs in the background, so the path names where the file
     * will be written, not a finished file.
     */
    private String downloadImage(String fileUrl) {
        File destinationFile = null;
        try {
            URL url = new URL(fileUrl);
            // Name is "IMG_", the yyyyMMdd_HHmmss time, "_", a random UUID and the URL path's
            // extension. Example: a path ending "pic.png" gives "IMG_<time>_<uuid>.png".
            String fileName = "IMG_" + getCurrentDateTime() + "_" + UUID.randomUUID() + "." + FilenameUtils.getExtension(url.getPath());
            destinationFile = new File(ConstantValues.rootFilePath, fileName);

            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(fileUrl));
            // Sends the same "SurveyClient" User-Agent that getRequestHeader adds to OkHttp
            // requests.
            request.addRequestHeader("User-Agent", "SurveyClient");
            request.setTitle(fileName);
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
            // The file is offered to the media scanner and the system download notification is
            // hidden, on API 11 and later.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                request.allowScanningByMediaScanner();
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
            }
            request.setDestinationUri(Uri.fromFile(destinationFile));
            DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
            // enqueue returns at once; the download itself is run by the system service.
            manager.enqueue(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return destinationFile != null ? destinationFile.toString() : "";
    }

    /**
     * Validates the form, builds the QuestionObject and stores it in the shared list, then chooses
     * the server call. Nothing happens at all while two labels are duplicates.
     */
    private void saveImageChoiceData() {
        if (!checkDuplicateAnsOption()) {
            Utils.hideKeyboard(rlRootLayout, this);
            // The save button stays disabled while a save is running; every early exit below and
            // every server callback enables it again.
            tvSave.setEnabled(false);
            String quesText = etImageChoiceQuestionText.getText().toString().trim();
            ArrayList<OptionObject> reportingValueArrayList = new ArrayList<>();
            // A non-empty, trimmed question text is required before any label is read.
            if (quesText.length() > 0) {
                for (int j = 0; j < listEditText.size(); j++) {
                    String optionText = listEditText.get(j).getText().toString().trim();
                    String imageFilePath = listImageFilePath.get(j);
                    // The first empty label stops the loop and takes focus; options collected
                    // before it are dropped because the error path below does not use them.
                    if (optionText.length() == 0) {
                        isBlankImageLabel = true;
                        listEditText.get(j).requestFocus();
                        break;
                    } else {
                        OptionObject optionObject = new OptionObject();
                        if (objQuesImageChoice != null) {
                            // Option ids are the question number followed by the row index as
                            // text. Example: question "5", row 2 gives "52"; an edit uses the
                            // stored number and a new question uses questionId.
                            optionObject.setOptionId(objQuesImageChoice.getQuesNo().concat("" + j));
                            optionObject.setQuesNo(objQuesImageChoice.getQuesNo());
                        } else {
                            optionObject.setOptionId(questionId.concat("" + j));
                            optionObject.setQuesNo(String.valueOf(questionId));
                        }
                        optionObject.setImageChoiceLocalFilePath(imageFilePath);
                        optionObject.setZarcaId(Application.mySurveyObject.getZarcaId());
                        optionObject.setOptionText(optionText);
                        reportingValueArrayList.add(optionObject);
                    }
                }
                // One empty label blocks the save with the reporting-value message and clears the
                // flag for the next attempt.
                if (isBlankImageLabel) {
                    isBlankImageLabel = false;
                    showSnackbarErrorMsg(getResources().getString(R.string.please_enter_reporting_value));
                    tvSave.setEnabled(true);
                } else {
                    // With no rows at all, the user is sent back to the top with an "enter answer
                    // options" message instead.
                    if (reportingValueArrayList.size() > 0) {
                        QuestionObject quesObj = new QuestionObject();
                        quesObj.setQuesNo(questionId);
                        // A new question carries the placeholder KEY_ZARCA_QID_FOR_NEW_QUES until
                        // the server's reply gives it a real "Zarca_Q_ID".
                        quesObj.setZarcaQId(ConstantValues.KEY_ZARCA_QID_FOR_NEW_QUES);
                        quesObj.setZarcaId(Application.mySurveyObject.getZarcaId());
                        quesObj.setQuesTitle("Question " + questionCount);
                        quesObj.setQuesText(quesText);
                        quesObj.setQuesType("R");
                        quesObj.setQuesSubType(ConstantValues.KEY_QUES_SUBTYPE_ONE);
                        quesObj.setQuestAnswerOptions(reportingValueArrayList);
                        quesObj.setQuestIsMandatory(tbQuesMandatory.isChecked());
                        quesObj.setIsShowReportingValues(tbShowReportingValues.isChecked());
                        // The page number comes from the page-break data only when it was passed
                        // in.
                        if (pageBreakObject != null)
                            quesObj.setPageNo(pageBreakObject.getCurrentPageNo());
                        // When editing, the stored number, title and server id carry over, so the
                        // replaced entry keeps its identity.
                        if (this.objQuesImageChoice != null) {
                            quesObj.setQuesNo(this.objQuesImageChoice.getQuesNo());
                            quesObj.setQuesTitle(this.objQuesImageChoice.getQuesTitle());
                            quesObj.setZarcaQId(this.objQuesImageChoice.getZarcaQId());
                        }
                        // With multiple questions and an insert-between request, the new question
                        // goes right after getQuesAddPosition. An edit replaces the entry at
                        // position, and otherwise the question is appended. The list changes
                        // before the server answers; restoreQuestionList undoes it on some
                        // replies.
                        if (Application.mySurveyObject.getIsMultipleQuestions() && pageBreakObject != null && pageBreakObject.getIsQuesAddedBetween()) {
                            int pos = pageBreakObject.getQuesAddPosition();
                            Application.mySurveyQuestionList.add(pos + 1, quesObj);
                        } else if (this.objQuesImageChoice != null)
                            Application.mySurveyQuestionList.set(position, quesObj);
                        else
                            Application.mySurveyQuestionList.add(quesObj);

                        // The response count is read again from the survey object here, not from
                        // respCount, so a count updated by an earlier server reply is respected.
                        if (Integer.parseInt(Application.mySurveyObject.getSurveyResponseCount()) > 0) {
                            updateEditedTextInLiveSurvey(quesObj);
                        } else {
                            addOrEditQuestionImageChoice(quesObj);
                        }

                    } else {
                        // Reached when there are no rows: the error is shown with the keyboard
                        // toggled so the user can go on typing.
                        tvSave.setEnabled(true);
                        scrollView.fullScroll(ScrollView.FOCUS_UP);
                        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                        showSnackbarErrorMsg(getResources().getString(R.string.enter_answer_options));
                    }
                }
            } else {
                // Empty question text: the view scrolls up, focus and keyboard go to the question
                // text, and the validation message is shown.
                tvSave.setEnabled(true);
                scrollView.fullScroll(ScrollView.FOCUS_UP);
                etImageChoiceQuestionText.requestFocus();
                Utils.showKeyboard(etImageChoiceQuestionText, ImageChoiceActivity.this);
                showSnackbarErrorMsg(getResources().getString(R.string.enter_question_validation));
            }
        }
    }

    /**
     * Body for text-only edits once responses exist: the question id and text, each option's text
     * with a 1-based "AnsID", and the access token. Example: options "Red","Blue" give AnsID 1
     * "Red" and AnsID 2 "Blue".
     */
    private JsonObject createJsonObjectEditText(QuestionObject questionObject) {
        JsonObject jsonObjectLiveEditText = new JsonObject();
        JsonArray jsonArrayData = new JsonArray();
        try {
            JsonObject jsonQuestObj = new JsonObject();
            JsonArray jsonArrayAnsOptions = new JsonArray();
            jsonQuestObj.addProperty("Zarca_Q_ID", questionObject.getZarcaQId());
            // Line breaks are sent as "</br>" in both the question text and every option text.
            jsonQuestObj.addProperty("QTitle", questionObject.getQuesText().replace("\n", "</br>"));
            for (int i = 0; i < questionObject.getQuestAnswerOptions().size(); i++) {
                JsonObject jsonObjectOptionText = new JsonObject();
                jsonObjectOptionText.addProperty("AnsID", i + 1);
                jsonObjectOptionText.addProperty("AnsText", questionObject.getQuestAnswerOptions().get(i).getOptionText().replace("\n", "</br>"));
                jsonArrayAnsOptions.add(jsonObjectOptionText);
            }
            jsonQuestObj.add("AnsDets", jsonArrayAnsOptions);
            jsonArrayData.add(jsonQuestObj);
            jsonObjectLiveEditText.add("Data", jsonArrayData);
            jsonObjectLiveEditText.addProperty("AccessToken", prefs.getString("AccessToken", "NotFound"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObjectLiveEditText;
    }

    /*Image upload/Save*/
    public static OkHttpClient getRequestHeader(Context context) {
        // Builds a client with 180-second read and connect timeouts whose interceptor adds a
        // "SurveyClient" User-Agent header to each request.
        return new OkHttpClient.Builder()
                .readTimeout(180, TimeUnit.SECONDS)
                .connectTimeout(180, TimeUnit.SECONDS)
                .addInterceptor(new Interceptor() {
                    @Override
                    public okhttp3.Response intercept(Chain chain) throws IOException {
                        Request original = chain.request();
                        Request request = original.newBuilder()
                                .addHeader("User-Agent", "SurveyClient")
                                .method(original.method(), original.body())
                                .build();

                        return chain.proceed(request);
                    }
                })
                .build();
    }

    /**
     * JSON part of the multipart upload: identifiers, question text, both toggles, and option
     * texts in list order. This order matches the image parts built by
     * createMultiPartArrayForImages, so option i goes with image i.
     */
    private JSONObject createJsonForMultipartAddOrEdit(QuestionObject questionObject) {
        JSONObject jsonObjectEdit = new JSONObject();
        JSONArray jsonArrayData = new JSONArray();
        try {
            JSONObject jsonQuestObj = new JSONObject();
            JSONArray jsonArrayAnsOptions = new JSONArray();
            for (int i = 0; i < questionObject.getQuestAnswerOptions().size(); i++) {
                jsonArrayAnsOptions.put(questionObject.getQuestAnswerOptions().get(i).getOptionText());
            }
            jsonQuestObj.put("MainCorpNo", prefs.getString("MainCorpNo", "NotFound"));
            jsonQuestObj.put("ZarcaID", questionObject.getZarcaId());
            jsonQuestObj.put("Zarca_Q_ID", questionObject.getZarcaQId());
            jsonQuestObj.put("QTitle", questionObject.getQuesText().replace("\n", "</br>"));
            jsonQuestObj.put("isMandatory", questionObject.getQuestIsMandatory());
            jsonQuestObj.put("IsShowRptValue", questionObject.getIsShowReportingValues());
            jsonQuestObj.put("AnsOptions", jsonArrayAnsOptions);
            // Placement fields are sent only when page-break data was passed in.
            if (pageBreakObject != null) {
                jsonQuestObj.put("QuePos", pageBreakObject.getQuePos());
                jsonQuestObj.put("QuePosNo", String.valueOf(pageBreakObject.getPreviousQuesNo()));
                jsonQuestObj.put("Page_No", pageBreakObject.getCurrentPageNo());
                jsonQuestObj.put("UniqueCNo", pageBreakObject.getUniqueCNo());
                jsonQuestObj.put("isAddQAbove", pageBreakObject.getIsAddQAbove());
                jsonQuestObj.put("isAddQBelow", pageBreakObject.getIsAddQBelow());
                jsonQuestObj.put("IsMultiQOnPage", pageBreakObject.getIsMultipleQuestion());
                jsonQuestObj.put("UniqueQNo", pageBreakObject.getUniqueQNo());
            }
            jsonArrayData.put(jsonQuestObj);
            jsonObjectEdit.put("Data", jsonArrayData);
            jsonObjectEdit.put("AccessToken", prefs.getString("AccessToken", "NotFound"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObjectEdit;
    }

    /**
     * Builds one multipart part per option, in option order, from each option's local file path.
     * Every part uses the field name "ImageName" and the file's own name, so three options give
     * three parts.
     */
    private @NonNull MultipartBody.Part[] createMultiPartArrayForImages(ArrayList<OptionObject> objArrayList) {
        MultipartBody.Part[] files = new MultipartBody.Part[objArrayList.size()];
        for (int j = 0; j < objArrayList.size(); j++) {
            File file = new File(objArrayList.get(j).getImageChoiceLocalFilePath());
            files[j] = MultipartBody.Part.createFormData("ImageName", file.getName(), RequestBody.create(MediaType.parse("multipart/form-data"), file));
        }
        return files;
    }

    /**
     * Uploads the images and JSON for a new or structurally edited question and applies the
     * server's reply to the shared list and survey flags.
     */
    private void addOrEditQuestionImageChoice(final QuestionObject questionObject) {
        if (InternetConnection.checkConnection(ImageChoiceActivity.this)) {
            showDialog();
            // Parts and JSON come from the same option list, so their order agrees.
            MultipartBody.Part[] files = createMultiPartArrayForImages(questionObject.getQuestAnswerOptions());
            String json = createJsonForMultipartAddOrEdit(questionObject).toString();
            RequestBody data = RequestBody.create(MediaType.parse("application/json"), json);
            RetroClient.getApiService(ImageChoiceActivity.this).uploadImageAddEditImageChoice(files, data).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                    try {
                        // The save button is enabled again as soon as any HTTP reply arrives,
                        // before the status is parsed.
                        tvSave.setEnabled(true);
                        int statusCode = response.code();
                        if (response.isSuccessful()) {
                            String data = response.body().string();
                            JSONObject jsonObject = new JSONObject(data);
                            String status = jsonObject.getString("Status");
                            if (status.equalsIgnoreCase("Success")) {
                                boolean hasPhishingWords = jsonObject.optBoolean("HasPhishingWords");
                                String phishingTitle = jsonObject.optString("PhishingTitle");
                                String phishingMessage = jsonObject.optString("PhishingMsg");
                                JSONArray jsonArrayData = jsonObject.getJSONArray("Data");
                                String qNo = "", zarcaQId = "";
                                // If "Data" has several entries, the loop keeps the last "Qno" and
                                // "Zarca_Q_ID"; with none, both stay empty strings.
                                for (int i = 0; i < jsonArrayData.length(); i++) {
                                    JSONObject jsonDataObject = jsonArrayData.getJSONObject(i);
                                    qNo = jsonDataObject.getString("Qno");
                                    zarcaQId = jsonDataObject.getString("Zarca_Q_ID");
                                }
                                // questionObject is the same object already stored in the shared
                                // list, so setting its id and number here updates that list entry.
                                questionObject.setZarcaQId(zarcaQId);
                                questionObject.setQuesNo(qNo);
                                Application.mySurveyObject.setIsSurveyHasPhishingWords(hasPhishingWords);
                                Application.mySurveyObject.setPhishingTitle(phishingTitle);
                                Application.mySurveyObject.setPhishingMessage(phishingMessage);
                                // Titles and numbers of the whole survey are rebuilt before
                                // returning RESULT_OK.
                                rearrangeQuestionSequence();
                                redirectWithResultOk();
                            } else if (status.contains("ResponseReceived")) {
                                // The survey received responses in the meantime: the new response
                                // count is stored and the list change made in saveImageChoiceData
                                // is undone before closing.
                                String[] mStatus = status.split("_");
                                Application.mySurveyObject.setSurveyResponseCount(mStatus[1]);
                                restoreQuestionList(questionObject);
                                showSnackbarErrorMsg(getResources().getString(R.string.response_received_refresh_survey));
                                redirectWithResultCanceled();
                            } else if (status.contains("LIMIT_EXHAUST")) {
                                restoreQuestionList(questionObject);
                                showSnackbarErrorMsg(getResources().getString(R.string.max_question_limit));
                                redirectWithResultCanceled();
                            } else if (status.contains("SurveyExpired")) {
                                restoreQuestionList(questionObject);
                                Application.mySurveyObject.setExpireSurvey(true);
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
                        } else {
                            restoreQuestionList(questionObject);
                            showSnackbarErrorMsg(getResources().getString(R.string.something_went_wrong));
                        }
                        // Closes the progress dialog after every status branch; the catch closes
                        // it and enables saving when parsing fails.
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
                        restoreQuestionList(questionObject);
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
            restoreQuestionList(questionObject);
            tvSave.setEnabled(true);
            Snackbar.make(rlRootLayout, getResources().getString(R.string.no_internet), Snackbar.LENGTH_INDEFINITE)
                    .setAction("RETRY", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                        }
                    }).setActionTextColor(getResources().getColor(R.color.colorSnackbarButtonText)).show();
        }
    }
    /*End*/

    private void restoreQuestionList(QuestionObject quesObj) {
        // Undoes the list change of saveImageChoiceData. When editing, the original question is
        // put back where the new object was; for a new question, the added object is removed.
        if (this.objQuesImageChoice != null) {
            Application.mySurveyQuestionList.set(Application.mySurveyQuestionList.indexOf(quesObj), this.objQuesImageChoice);
        } else
            Application.mySurveyQuestionList.remove(quesObj);
    }

    /**
     * Sends only the changed texts for a survey that already has responses, leaving structure and
     * images untouched; success needs no renumbering because no entry moved.
     */
    private void updateEditedTextInLiveSurvey(final QuestionObject objImageChoice) {
        if (InternetConnection.checkConnection(ImageChoiceActivity.this)) {
            showDialog();
            RetroClient.getApiService(ImageChoiceActivity.this).editTextInLiveSurvey(createJsonObjectEditText(objImageChoice)).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                    try {
                        tvSave.setEnabled(true);
                        int statusCode = response.code();
                        if (response.isSuccessful()) {
                            String data = response.body().string();
                            JSONObject jsonObject = new JSONObject(data);
                            String status = jsonObject.getString("Status");
                            if (status.equalsIgnoreCase("Success")) {
                                boolean hasPhishingWords = jsonObject.optBoolean("HasPhishingWords");
                                String phishingTitle = jsonObject.optString("PhishingTitle");
                                String phishingMessage = jsonObject.optString("PhishingMsg");
                                Application.mySurveyObject.setIsSurveyHasPhishingWords(hasPhishingWords);
                                Application.mySurveyObject.setPhishingTitle(phishingTitle);
                                Application.mySurveyObject.setPhishingMessage(phishingMessage);
                                redirectWithResultOk();
                            } else if (status.contains("SurveyExpired")) {
                                restoreQuestionList(objImageChoice);
                                Application.mySurveyObject.setExpireSurvey(true);
                                showSnackbarErrorMsg(getResources().getString(R.string.expired_survey));
                                redirectWithResultCanceled();
                            } else if (status.equalsIgnoreCase("Invalid AccessToken")) {
                                restoreQuestionList(objImageChoice);
                                showSnackbarErrorMsg(getResources().getString(R.string.invalid_access_token));
                            } else if (status.equalsIgnoreCase("Error")) {
                                restoreQuestionList(objImageChoice);
                                showSnackbarErrorMsg("Question Not Saved.");
                            } else {
                                restoreQuestionList(objImageChoice);
                                showSnackbarErrorMsg("Unmatched response, Please try again.");
                            }
                        } else {
                            restoreQuestionList(objImageChoice);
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
                        restoreQuestionList(objImageChoice);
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
            restoreQuestionList(objImageChoice);
            tvSave.setEnabled(true);
            Snackbar.make(rlRootLayout, getResources().getString(R.string.no_internet), Snackbar.LENGTH_INDEFINITE)
                    .setAction("RETRY", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                        }
                    }).setActionTextColor(getResources().getColor(R.color.colorSnackbarButtonText)).show();
        }
    }

    /**
     * Converts density-independent pixels to pixels for the context's screen. Example: 16 dp on a
     * density-2.0 display gives 32.
     */
    public static float dpToPx(Context context, float valueInDp) {
        Resources r = context.getResources();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, valueInDp, r.getDisplayMetrics());
    }

    //dialog to delete question
    public void discardmsg() {
        // remove soft keyboard if open
        Utils.hideKeyboardGeneral(ImageChoiceActivity.this);
        // Confirmation for deleting the whole question; both the OK tab and its text view carry
        // the same action.
        CustomDialog mDialogMessage = new CustomDialog(ImageChoiceActivity.this, "Discard Progress?", CustomDialog.Type.SPLASH_POP, R.layout.custom_dialog);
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
                // A saved question is deleted on the server, and the screen closes when the reply
                // arrives. An unsaved one just closes with RESULT_CANCELED. The dialog is
                // dismissed right after either starts.
                if (objQuesImageChoice != null)
                    deleteQuestion(objQuesImageChoice);
                else
                    redirectWithResultCanceled();
                mDialogMessage.dismiss();
            }
        });

        mDialogMessage.findViewById(R.id.ok_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (objQuesImageChoice != null)
                    deleteQuestion(objQuesImageChoice);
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

    public void showDialog() {
        // Shows the shared progress indicator over this activity.
        progressIndicator.showProgress(ImageChoiceActivity.this);
    }

    public void dismissDialog() {
        // Null-checked so a hide request is ignored when the indicator was never obtained.
        if (progressIndicator != null)
            progressIndicator.hideProgress();
    }

    public void setActionBarTitle(String s) {
        // The built-in title is cleared and the text goes into the custom toolbar TextView; any
        // exception is only logged.
        try {
            getSupportActionBar().setTitle("");
            tvToolbarTitle.setText(s);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void redirectWithResultOk() {
        // The empty Intent carries no data: after RESULT_OK the caller reads its changes from
        // Application.mySurveyQuestionList.
        Intent intent = new Intent();
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private void redirectWithResultCanceled() {
        // RESULT_CANCELED tells the caller nothing was saved, although the survey object may have
        // been updated by a server reply.
        Intent intent = new Intent();
        setResult(Activity.RESULT_CANCELED, intent);
        finish();
    }

    public void showSnackbarErrorMsgWithButton(String message) {
        // Shows a message that stays until the user taps OK.
        Snackbar.make(rlRootLayout, message, Snackbar.LENGTH_INDEFINITE).setAction("OK", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).setActionTextColor(getResources().getColor(R.color.colorSnackbarButtonText)).show();
    }

    public void showSnackbarErrorMsg(String message) {
        // Raises the snackbar's line cap to 4 so longer server messages wrap instead of being cut
        // short.
        Snackbar snackbar = Snackbar.make(rlRootLayout, message, Snackbar.LENGTH_LONG);
        TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
        textView.setMaxLines(4);
        snackbar.show();
    }

    private void showDialogOK(String message, DialogInterface.OnClickListener okListener) {
        // Both buttons share okListener, which must check which button was pressed; the dialog
        // cannot be cancelled by back or outside taps.
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", okListener)
                .setCancelable(false)
                .create()
                .show();
    }

    /*Image capture code*/
    private void captureImage() {
        // The camera opens only when all permissions are already granted; otherwise they are
        // requested and onRequestPermissionsResult calls captureImage again once they are granted.
        if (requestCameraPermission()) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera writes its photo to the file prepared by setImageUri, which also stores
            // the path that onActivityResult reads.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, setImageUri());
            // Lets the camera app read and write the FileProvider URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            startActivityForResult(intent, REQUEST_CODE_IMAGE_FROM_CAMERA);
        }
    }

    private void pickImagesFromGallery() {
        // API 33 and later ask for READ_MEDIA_IMAGES, older versions for READ_EXTERNAL_STORAGE;
        // either request returns false when a dialog was needed, and the picker is reopened from
        // the permission result.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU?requestReadImagePermission():requestReadStoragePermission()) {
            // Only the free slots may be picked. Example: with 7 rows, at most 3 images can be
            // picked, keeping the total at 10.
            int maxImgSelection = 10 - listEditText.size();
            // Picker offers GIF, JPEG, PNG and BMP images only, numbered in selection order, using
            // Glide for thumbnails; the selected paths come back in onActivityResult.
            Matisse.from(this)
                    .choose(MimeType.of(MimeType.GIF, MimeType.JPEG, MimeType.PNG, MimeType.BMP), false)
                    .countable(true)
                    .captureStrategy(new CaptureStrategy(true, "com.zhihu.matisse.sample.fileprovider", "test"))
                    .maxSelectable(maxImgSelection)
                    .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                    .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                    .thumbnailScale(0.85f)
                    .imageEngine(new Glide4Engine())    // for glide-V4
                    .setOnSelectedListener((uriList, pathList) -> {
                        // The selection and original-size check listeners only log.
                        Log.e("onSelected", "onSelected: pathList=" + pathList);
                    })
                    .showSingleMediaType(true)
                    .maxOriginalSize(10)
                    .autoHideToolbarOnSingleTap(true)
                    .setOnCheckedListener(isChecked -> {
                        Log.e("isChecked", "onCheck: isChecked=" + isChecked);
                    })
                    .forResult(REQUEST_CODE_IMAGE_FROM_PHOTOS);
        }
    }

    private String getCurrentDateTime() {
        // Timestamp with one-second resolution used in generated image file names.
        return new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
    }

    /**
     * Creates the target file for a camera capture in Commons.getFilePath() and returns a content
     * URI for it, also storing the file and its absolute path in fields.
     */
    public Uri setImageUri() {
        String currentDateandTime = getCurrentDateTime();
        capturedImageFile = new File(Commons.getFilePath() + File.separator + "IMG_" + currentDateandTime + ".jpg");
        // The authority is the package name plus ".provider", which must match a FileProvider
        // declared for the app that covers this directory.
        Uri uri = FileProvider.getUriForFile(ImageChoiceActivity.this, getPackageName() + ".provider", capturedImageFile);
        capturedImageFilePath = capturedImageFile.getAbsolutePath();
        return uri;
    }

    /**
     * Returns the text after the last dot. Example: "a/b.GIF" gives "GIF"; a name with no dot
     * gives the whole string, because lastIndexOf returns -1.
     */
    public String getFileExtension(String file){
        return file.substring(file.lastIndexOf(".") + 1, file.length());
    }

    private void createThumbnailIcon(String thumbPath) {
        Bitmap bitmapOriginal = BitmapFactory.decodeFile(thumbPath);
        Bitmap thumbImage = ThumbnailUtils.extractThumbnail(bitmapOriginal, THUMBSIZE, THUMBSIZE);
    }

    private String getRealPathFromURI(Uri contentUri) {
        if(getContentResolver() != null) {
            Cursor cursor = getContentResolver().query(contentUri, null, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                String realPath = cursor.getString(idx);
                cursor.close();
                return realPath;
            }else {
                return "";
            }
        }
        return "" ;
    }

    public Uri getImageUri(Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }
    /*End*/

    // For Camera permission
    private boolean requestCameraPermission() {
        // Check the SDK version and whether the permission is already granted or not.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Camera capture asks for CAMERA and, below API 33, WRITE_EXTERNAL_STORAGE and
            // READ_EXTERNAL_STORAGE together, listing only those not yet granted.
            int CameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
            int WritePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int ReadPermissionStorage = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
            List<String> listPermissionsNeeded = new ArrayList<>();

            if (CameraPermission != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(Manifest.permission.CAMERA);
            }
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU && WritePermission != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU && ReadPermissionStorage != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            // If anything is missing, the request is made and false is returned, so the caller
            // waits for the permission result.
            if (!listPermissionsNeeded.isEmpty()) {
                requestPermissions(listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_PERMISSION_CAMERA);
                return false;
            }
        }
        // Before API 23, permissions are granted at install time, so true is returned at once.
        return true;
    }
    /*End*/

    // For Storage permission
    private boolean requestReadStoragePermission() {
        // Check the SDK version and whether the permission is already granted or not.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int ReadPermissionStorage = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
            List<String> listPermissionsNeeded = new ArrayList<>();
            // Only READ_EXTERNAL_STORAGE is needed for the gallery on older API levels.
            if (ReadPermissionStorage != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            if (!listPermissionsNeeded.isEmpty()) {
                requestPermissions(listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_PERMISSION_READ_STORAGE);
                return false;
            }
        }
        return true;
    }

    private boolean requestReadImagePermission() {
        // Check the SDK version and whether the permission is already granted or not.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // On API 33 and later, images are read through READ_MEDIA_IMAGES.
            int ReadPermissionImages = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES);
            List<String> listPermissionsNeeded = new ArrayList<>();
            if (ReadPermissionImages != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(Manifest.permission.READ_MEDIA_IMAGES);
            }
            if (!listPermissionsNeeded.isEmpty()) {
                requestPermissions(listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_PERMISSION_READ_IMAGES);
                return false;
            }
        }
        return true;
    }
    /*End*/

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Each branch finishes the flow that asked for permissions: it retries the action when
        // granted, and otherwise it explains or points to settings.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_PERMISSION_CAMERA:
                // Starting every permission as granted means one left out of the request, because
                // it was already held, does not block the check. Example: only CAMERA requested
                // and granted leaves all three granted.
                Map<String, Integer> perms = new HashMap<>();
                // Initial
                perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);

                // Fill with results
                if (grantResults.length > 0) {
                    // The request results replace the defaults; an empty result array, as when the
                    // request is interrupted, skips the whole check.
                    for (int i = 0; i < permissions.length; i++)
                        perms.put(permissions[i], grantResults[i]);
                    // Check camera permissions
                    if (perms.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                            && perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                            && perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        captureImage();
                    }
                    // Check for mandatory permissions
                    else {
                        // When no rationale may be shown for any of the three, the user is told to
                        // use settings. Otherwise the reason is shown with an option to ask again.
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA) &&
                                !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
                                !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                            Toast.makeText(this, "Go to settings and enable app permissions", Toast.LENGTH_LONG).show();
                        } else {
                            showDialogOK(getString(R.string.camera_permission),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            switch (which) {
                                                case Dialog.BUTTON_POSITIVE:
                                                    requestCameraPermission();
                                                    break;
                                            }
                                        }
                                    });
                        }
                    }
                }
                break;
            case REQUEST_PERMISSION_READ_STORAGE:
                // Same pattern for gallery access on older API levels: retry the picker when
                // granted, else a rationale dialog or a settings hint.
                Map<String, Integer> permsStorage = new HashMap<>();
                // Initial
                permsStorage.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);

                // Fill with results
                if (grantResults.length > 0) {
                    for (int i = 0; i < permissions.length; i++)
                        permsStorage.put(permissions[i], grantResults[i]);
                    // Check storage permission
                    if (permsStorage.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        pickImagesFromGallery();
                    }
                    // Check for mandatory permissions
                    else {
                        // A rationale is shown while the system allows it; otherwise the user is
                        // sent to settings.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                            showDialogOK(getString(R.string.read_storage_permission),
                                    new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        case Dialog.BUTTON_POSITIVE:
                                            requestReadStoragePermission();
                                            break;
                                    }
                                }
                            });
                        } else {
                            Toast.makeText(this, "Go to settings and enable app permissions", Toast.LENGTH_LONG).show();
                        }
                    }
                }
                break;
            case REQUEST_PERMISSION_READ_IMAGES:
                // Same pattern for READ_MEDIA_IMAGES on API 33 and later.
                Map<String, Integer> permsImages = new HashMap<>();
                // Initial
                permsImages.put(Manifest.permission.READ_MEDIA_IMAGES, PackageManager.PERMISSION_GRANTED);

                // Fill with results
                if (grantResults.length > 0) {
                    for (int i = 0; i < permissions.length; i++)
                        permsImages.put(permissions[i], grantResults[i]);
                    // Check images permission
                    if (permsImages.get(Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED) {
                        pickImagesFromGallery();
                    }
                    // Check for mandatory permissions
                    else {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_MEDIA_IMAGES)) {
                            showDialogOK(getString(R.string.read_storage_permission),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            switch (which) {
                                                case Dialog.BUTTON_POSITIVE:
                                                    requestReadImagePermission();
                                                    break;
                                            }
                                        }
                                    });
                        } else {
                            Toast.makeText(this, "Go to settings and enable app permissions", Toast.LENGTH_LONG).show();
                        }
                    }
                }
                break;
        }
    }
    /*End*/

    /*Results of picking images from gallery or capturing with camera*/
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Picker and camera results each add rows with empty labels; a cancelled or failed result
        // adds nothing.
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode) {
            case REQUEST_CODE_IMAGE_FROM_PHOTOS:
                if(resultCode == Activity.RESULT_OK) {
                    try {
                        // Each returned path becomes its own row, added in pick order through
                        // addImageDynamicRow's queued posts.
                        List<String> pathList = Matisse.obtainPathResult(intent);
                        for(int j=0;j<pathList.size();j++){
                            addImageDynamicRow("", pathList.get(j));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case REQUEST_CODE_IMAGE_FROM_CAMERA:
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        // Announces the new photo to the media scanner, then adds it as a row from
                        // the path stored by setImageUri before the camera started.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(capturedImageFile)));
                        addImageDynamicRow("", capturedImageFilePath);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }
    /*End*/

    //dialog to discard unsaved changes
    public void discardMsgFromQuesEditMode() {
        // Asked on home and back: OK closes the screen with RESULT_CANCELED, dropping unsaved
        // edits, and Cancel keeps editing.
        CustomDialog mDialogMessage = new CustomDialog(ImageChoiceActivity.this, "Discard Progress?", CustomDialog.Type.SPLASH_POP, R.layout.custom_dialog);
        mDialogMessage.createDialog();
        Window window = mDialogMessage.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER_VERTICAL;
        wlp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        wlp.dimAmount = 1.0f;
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
                // The dialog is dismissed before the activity finishes.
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
        // The toolbar's up arrow goes through the same discard confirmation as the back button.
        switch(item.getItemId())
        {
            case android.R.id.home:
                discardMsgFromQuesEditMode();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back alone never closes the screen; only OK in the discard
        // dialog does.
        discardMsgFromQuesEditMode();
    }
}
