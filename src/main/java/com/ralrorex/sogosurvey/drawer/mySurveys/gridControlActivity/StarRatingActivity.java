/*
 * Lets the user create, edit or delete one rating-scale survey question of type "GQ", whose
 * subtype is the icon chosen for the rating bar. onCreate reads the list position, title number,
 * the question being edited and page-break details from intent extras. It then binds views, wires
 * listeners, and pre-fills the form only when an existing question was passed. Saving first writes
 * a new QuestionObject into the shared Application.mySurveyQuestionList and then sends it to the
 * server. Which request is sent depends on whether the survey already has responses. Most
 * rejections and failures put the list back as it was, and success finishes the screen with
 * RESULT_OK.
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
import android.widget.Button;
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
import com.hedgehog.ratingbar.RatingBar;
import com.ralrorex.sogosurvey.R;
import com.ralrorex.sogosurvey.customDialogs.CustomDialog;
import com.ralrorex.sogosurvey.customDialogs.DialogLoadingIndicator;
import com.ralrorex.sogosurvey.objects.PageBreakObject;
import com.ralrorex.sogosurvey.objects.QuestionObject;
import com.ralrorex.sogosurvey.service.retrofit.RetroClient;
import com.ralrorex.sogosurvey.utils.Application;
import com.ralrorex.sogosurvey.utils.ConstantValues;
import com.ralrorex.sogosurvey.utils.InternetConnection;
import com.ralrorex.sogosurvey.utils.SoftKeyboardStateWatcher;
import com.ralrorex.sogosurvey.utils.Utils;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * View references plus the working state of the form; objQuesStarRating being null or not decides
 * throughout whether the screen adds a new question or edits one already in the list.
 */
public class StarRatingActivity extends AppCompatActivity {

    /**
     * Preferences file "SPConfiguration", read for AccessToken and MainCorpNo; a missing key is
     * sent as the literal "NotFound".
     */
    SharedPreferences prefs;
    private Toolbar toolbar;
    private TextView tvToolbarTitle;

    /**
     * Root view that anchors every Snackbar and is watched by the soft-keyboard listener.
     */
    private RelativeLayout rlRootLayout;
    RatingBar ratingBar;
    EditText etStarRatingQuestionText;
    SoftKeyboardStateWatcher softKeyboardStateWatcher;
    ToggleButton tbQuesMandatory;
    LinearLayout rlBottomStripLayout, llMandatoryLayout;
    Button ratingStar, ratingLike, ratingHeart, ratingTick, ratingDollar, ratingUser;
    ImageView ivSetting, ivDelete;
    TextView tvSave;

    /**
     * position is the index of the edited question in Application.mySurveyQuestionList, used by
     * set() on save and remove() on delete; questionCount is qNoTitle + 1; rating holds the
     * rounded bar value so an icon change can redraw it; respCount is read once in initComponents.
     */
    int position, qNoTitle, rating = 0, questionCount = 1, respCount = 0;
    /**
     * questionId is the Qno string given to a new question; ratingIcon is the subtype constant
     * sent as QSubtype, starting as the star constant.
     */
    String questionId, previousQuesNo, ratingIcon;
    /**
     * The question as it was before editing, or null for a new one; it doubles as the value
     * restored into the list when a save fails.
     */
    QuestionObject objQuesStarRating;
    /**
     * Optional page-break context; when present it supplies the page number, the insert position
     * and the extra position fields of the add/edit request.
     */
    PageBreakObject pageBreakObject;

    /**
     * Shared loading indicator; showDialog and dismissDialog wrap every network call.
     */
    DialogLoadingIndicator progressIndicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_star_rating);
        // Records this screen's tag in the shared Application state.
        Application.appBackgroundFrom = "StarRatingFragment";

        // Without extras, position and qNoTitle stay 0 and both objects stay null, so the screen
        // behaves as a new question titled "Question 1".
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            position = extras.getInt("position");
            qNoTitle = extras.getInt("QNoTitle");
            objQuesStarRating = (QuestionObject) extras.getSerializable("GQ");
            pageBreakObject = (PageBreakObject) extras.getSerializable("PageBreakObject");
        }

        // Order matters: views must be bound before listeners are attached and before
        // getQuestionCount writes the toolbar title, and setExistingRatingData runs last so the
        // stored title replaces the "Question N" title.
        initComponents();
        componentsEvents();
        getQuestionCount();
        if(objQuesStarRating != null) {
            setExistingRatingData();
        }
    }

    private void initComponents() {
        // Also gets the singleton progress indicator here, because showDialog in the save and
        // delete paths relies on it.
        prefs = getSharedPreferences("SPConfiguration", Context.MODE_PRIVATE);
        progressIndicator = DialogLoadingIndicator.getInstance();

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        tvToolbarTitle = (TextView) toolbar.findViewById(R.id.tv_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // The null check has to come first so that Utils.isEmpty never receives a null name; a
        // blank name falls back to the app name.
        if (Application.mySurveyObject.getSurveyName() != null && !Utils.isEmpty(Application.mySurveyObject.getSurveyName())) {
            setActionBarTitle("" + Application.mySurveyObject.getSurveyName());
        } else {
            setActionBarTitle(getString(R.string.app_name));
        }

        // The survey's response count is kept as a string and must parse as an integer; a
        // non-numeric value makes parseInt throw here, during onCreate.
        respCount = Integer.parseInt(Application.mySurveyObject.getSurveyResponseCount());

        rlRootLayout = findViewById(R.id.rl_rootCreateStarRatingLayout);
        // The watcher is attached to the same root layout that later anchors the snackbars.
        softKeyboardStateWatcher = new SoftKeyboardStateWatcher(findViewById(R.id.rl_rootCreateStarRatingLayout));
        ratingBar = findViewById(R.id.ratingbar_createStarRatingBar);
        etStarRatingQuestionText = findViewById(R.id.et_createStarRatingQuestionText);
        // Multi-line input with sentence capitalisation; setExistingRatingData applies the same
        // flags again after filling in the text.
        etStarRatingQuestionText.setRawInputType(InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE|InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        ivSetting = findViewById(R.id.iv_stripSettingStarRating);
        ivDelete = findViewById(R.id.iv_stripDeleteStarRating);
        tvSave = findViewById(R.id.tv_stripSaveStarRating);
        llMandatoryLayout = findViewById(R.id.ll_mandatoryLayout);
        tbQuesMandatory = findViewById(R.id.tb_mandatoryStarRating);
        rlBottomStripLayout = findViewById(R.id.rl_bottomStripLayout);
        ratingStar = findViewById(R.id.btn_ratingStar);
        ratingLike = findViewById(R.id.btn_ratingLike);
        ratingHeart = findViewById(R.id.btn_ratingHeart);
        ratingTick = findViewById(R.id.btn_ratingTick);
        ratingDollar = findViewById(R.id.btn_ratingDollar);
        ratingUser = findViewById(R.id.btn_ratingUser);

        // Caps the question text at ConstantValues.QUES_CHAR_LIMIT characters.
        Utils.setCharLimit(etStarRatingQuestionText, ConstantValues.QUES_CHAR_LIMIT);

        // Default subtype; it changes only through an icon button or through the subtype of an
        // existing question.
        ratingIcon = ConstantValues.STAR_RATING_STAR;

        // Once the survey has responses, the delete and settings icons are hidden, so the
        // mandatory toggle panel cannot be opened.
        if (respCount > 0) {
            ivDelete.setVisibility(View.GONE);
            ivSetting.setVisibility(View.GONE);
        } else {
            ivDelete.setVisibility(View.VISIBLE);
            ivSetting.setVisibility(View.VISIBLE);
        }
    }

    private void componentsEvents() {

        // Runs 200 ms later, after onCreate has already called setExistingRatingData, so
        // setSelection puts the cursor after any pre-filled text, not at position 0.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Utils.setFocusableView(etStarRatingQuestionText, StarRatingActivity.this);
                etStarRatingQuestionText.setSelection(etStarRatingQuestionText.getText().length());
            }
        }, 200);

        // Reads the response count from the survey object again instead of using respCount,
        // because server replies can update it while the screen is open.
        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Integer.parseInt(Application.mySurveyObject.getSurveyResponseCount()) > 0) {
                    showSnackbarErrorMsg(getResources().getString(R.string.resp_received_cannot_delete_ques));
                } else {
                    discardmsg();
                }
            }
        });

        ivSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard first; otherwise the keyboard-open listener below could
                // collapse the panel just after it opens.
                View view = getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                // Delayed to let the keyboard finish hiding before the settings panel toggles.
                // Hiding the panel restores the default settings icon.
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

        // Opening the keyboard always collapses the settings panel and resets its icon, so the
        // panel and the keyboard are never both shown.
        softKeyboardStateWatcher.addSoftKeyboardStateListener(new SoftKeyboardStateWatcher.SoftKeyboardStateListener() {
            @Override
            public void onSoftKeyboardOpened(int keyboardHeightInPx) {
                if (llMandatoryLayout.getVisibility() == View.VISIBLE) {
                    llMandatoryLayout.setVisibility(View.GONE);
                    ivSetting.setImageResource(R.mipmap.ic_questionsettings_unselected);
                }
            }

            @Override
            public void onSoftKeyboardClosed() {

            }
        });

        // Saving requires a connection; offline, the indefinite snackbar is the only feedback and
        // nothing is written to the question list.
        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (InternetConnection.checkConnection(StarRatingActivity.this)) {
                    saveStarRatingData();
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

        // Stores the bar value as an int using Math.round, so 3.5 becomes 4 and 2.4 becomes 2;
        // this value is only used to redraw the bar and is not part of the saved question.
        ratingBar.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(float ratingCount) {
                rating = Math.round(ratingCount);
            }
        });

        // Each of the six icon buttons calls its own setter, which swaps the bar drawable,
        // highlights that button and sets ratingIcon.
        ratingStar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setRatingStar();
            }
        });

        ratingLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setRatingThumbsUp();
            }
        });

        ratingHeart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setRatingHeart();
            }
        });

        ratingTick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setRatingChecked();
            }
        });

        ratingDollar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setRatingDollar();
            }
        });

        ratingUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setRatingHuman();
            }
        });

    }

    /**
     * Request body for deletion: {"Zarca_Q_ID": id, "AccessToken": token}. Gson's addProperty does
     * not throw here, so the catch is only a fallback.
     */
    private JsonObject jsonObjectToDeleteQues(String Zarca_Q_ID) {
        JsonObject jsonObject = new JsonObject();
        try {
            jsonObject.addProperty("Zarca_Q_ID", Zarca_Q_ID);
            jsonObject.addProperty("AccessToken", prefs.getString("AccessToken", "NotFound"));

        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Deletion is confirmed by the server before the local list changes; only a "Success" status
     * removes the entry, and every other status leaves the list untouched.
     */
    public void deleteQuestionFromDB(final QuestionObject quesObj) {
        if (InternetConnection.checkConnection(this)) {
            showDialog();
            RetroClient.getApiService(this).deleteQuestion(jsonObjectToDeleteQues(quesObj.getZarcaQId()))
                    .enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            try {
                                int retCode = response.code();
                                if (response.isSuccessful()) {
                                    // Reads the body as JSON and branches on the string in its
                                    // "Status" field.
                                    String jsonResponse = response.body().string();
                                    JSONObject jsonObject = new JSONObject(jsonResponse);
                                    String respStr = jsonObject.getString("Status");

                                    if (respStr.equalsIgnoreCase("Success")) {
                                        deleteQuesAndRearrangeSequence();
                                    } else if (respStr.contains("ResponseReceived")) {
                                        // The status carries the current response count after an
                                        // underscore, for example "ResponseReceived_5" gives "5";
                                        // with no underscore, index 1 throws and the catch only
                                        // dismisses the dialog.
                                        String[] splitRespStr = respStr.split("_");
                                        String respCount = splitRespStr[1];
                                        Application.mySurveyObject.setSurveyResponseCount(respCount);
                                        showSnackbarErrorMsg(getResources().getString(R.string.Cannot_EditSurvey));
                                        // Finishes with RESULT_OK without deleting, so the caller
                                        // can reload the survey, which now counts as having
                                        // responses.
                                        redirectWithResultOk();
                                    } else if (respStr.equalsIgnoreCase("Invalid AccessToken")) {
                                        showSnackbarErrorMsg(getResources().getString(R.string.invalid_access_token));
                                    } else if (respStr.equalsIgnoreCase("Failed")) {
                                        showSnackbarErrorMsg("Failed: Unable to delete, Please try again.");
                                    } else if (respStr.equalsIgnoreCase("Error")) {
                                        showSnackbarErrorMsg("Error: Unable to delete, Please try again.");
                                    } else {
                                        showSnackbarErrorMsg("Unmatched response, Please try again.");
                                    }
                                } else {
                                    showSnackbarErrorMsg(getResources().getString(R.string.something_went_wrong));
                                }
                                // The dialog is dismissed after every status branch, and the catch
                                // dismisses it too if parsing fails.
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
            // Offline, the RETRY action calls this method again with the same question, which
            // checks the connection once more.
            Snackbar.make(rlRootLayout, getResources().getString(R.string.no_internet), Snackbar.LENGTH_INDEFINITE)
                    .setAction("RETRY", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            deleteQuestionFromDB(quesObj);
                        }
                    })
                    .setActionTextColor(getResources().getColor(R.color.colorSnackbarButtonText))
                    .show();
        }
    }

    /**
     * Renumbers the whole shared list in place: every entry's QuesNo becomes its 1-based index,
     * and titles use two counters, one for "CM" entries and one for the rest. For types [GQ, CM,
     * GQ] the titles are "Question 1", the descriptive label with 1, and "Question 2", with
     * numbers "1", "2", "3".
     */
    public void rearrangeQuestionSequence() {
        int qNo = 1;
        int i = 1, vNo = 1;
        for (i = 0; i < Application.mySurveyQuestionList.size(); i++) {
            if (Application.mySurveyQuestionList.get(i).getQuesType().equalsIgnoreCase("CM")) {
                String quesTitle = getString(R.string.grid_create_descriptive_text) + " " + (vNo++);
                Application.mySurveyQuestionList.get(i).setQuesTitle(quesTitle);
                Application.mySurveyQuestionList.get(i).setQuesNo("" + (i + 1));
            } else {
                String qTittle = "Question " + qNo;
                Application.mySurveyQuestionList.get(i).setQuesTitle(qTittle);
                Application.mySurveyQuestionList.get(i).setQuesNo("" + (i + 1));
                qNo++;
            }
        }
    }

    public void deleteQuesAndRearrangeSequence() {
        // Removes by index, so position must still match the list as it was when the screen
        // opened; renumbering has to follow the removal so the numbers stay contiguous.
        Application.mySurveyQuestionList.remove(position);
        rearrangeQuestionSequence();
        redirectWithResultOk();
    }

    /**
     * Example: qNoTitle 4 gives the title "Question 5" and questionId "5"; for an edit,
     * setExistingRatingData later replaces this title.
     */
    private void getQuestionCount() {
        questionCount = qNoTitle + 1;
        tvToolbarTitle.setText("Question " + questionCount);
        questionId = String.valueOf(questionCount);
    }

    /**
     * Swaps the empty-icon drawable and then calls setStar(rating) again, so the bar redraws with
     * the new icon and the current value is kept. Exactly one button is highlighted, and
     * ratingIcon becomes the star subtype.
     */
    private void setRatingStar() {
        ratingBar.setStarEmptyDrawable(getResources().getDrawable(R.drawable.ic_star_rating_star_unselected));
        ratingBar.setStar(rating);
        ratingStar.setBackgroundResource(R.drawable.ic_star_rating_star_selected);
        ratingLike.setBackgroundResource(R.drawable.ic_star_rating_like_unselected);
        ratingHeart.setBackgroundResource(R.drawable.ic_star_rating_heart_unselected);
        ratingTick.setBackgroundResource(R.drawable.ic_star_rating_tick_unselected);
        ratingDollar.setBackgroundResource(R.drawable.ic_star_rating_dollar_unselected);
        ratingUser.setBackgroundResource(R.drawable.ic_star_rating_user_unselected);

        ratingIcon = ConstantValues.STAR_RATING_STAR;
    }

    /**
     * Same pattern as setRatingStar, for the thumbs subtype.
     */
    private void setRatingThumbsUp() {
        ratingBar.setStarEmptyDrawable(getResources().getDrawable(R.drawable.ic_star_rating_like_unselected));
        ratingBar.setStar(rating);
        ratingLike.setBackgroundResource(R.drawable.ic_star_rating_like_selected);
        ratingStar.setBackgroundResource(R.drawable.ic_star_rating_star_unselected);
        ratingHeart.setBackgroundResource(R.drawable.ic_star_rating_heart_unselected);
        ratingTick.setBackgroundResource(R.drawable.ic_star_rating_tick_unselected);
        ratingDollar.setBackgroundResource(R.drawable.ic_star_rating_dollar_unselected);
        ratingUser.setBackgroundResource(R.drawable.ic_star_rating_user_unselected);

        ratingIcon = ConstantValues.STAR_RATING_THUMBS;
    }

    /**
     * Same pattern, for the heart subtype.
     */
    private void setRatingHeart() {
        ratingBar.setStarEmptyDrawable(getResources().getDrawable(R.drawable.ic_star_rating_heart_unselected));
        ratingBar.setStar(rating);
        ratingHeart.setBackgroundResource(R.drawable.ic_star_rating_heart_selected);
        ratingStar.setBackgroundResource(R.drawable.ic_star_rating_star_unselected);
        ratingLike.setBackgroundResource(R.drawable.ic_star_rating_like_unselected);
        ratingTick.setBackgroundResource(R.drawable.ic_star_rating_tick_unselected);
        ratingDollar.setBackgroundResource(R.drawable.ic_star_rating_dollar_unselected);
        ratingUser.setBackgroundResource(R.drawable.ic_star_rating_user_unselected);

        ratingIcon = ConstantValues.STAR_RATING_HEART;
    }

    /**
     * Same pattern, for the check subtype.
     */
    private void setRatingChecked() {
        ratingBar.setStarEmptyDrawable(getResources().getDrawable(R.drawable.ic_star_rating_tick_unselected));
        ratingBar.setStar(rating);
        ratingTick.setBackgroundResource(R.drawable.ic_star_rating_tick_selected);
        ratingStar.setBackgroundResource(R.drawable.ic_star_rating_star_unselected);
        ratingLike.setBackgroundResource(R.drawable.ic_star_rating_like_unselected);
        ratingHeart.setBackgroundResource(R.drawable.ic_star_rating_heart_unselected);
        ratingDollar.setBackgroundResource(R.drawable.ic_star_rating_dollar_unselected);
        ratingUser.setBackgroundResource(R.drawable.ic_star_rating_user_unselected);

        ratingIcon = ConstantValues.STAR_RATING_CHECK;
    }

    /**
     * Same pattern, for the dollar subtype.
     */
    private void setRatingDollar() {
        ratingBar.setStarEmptyDrawable(getResources().getDrawable(R.drawable.ic_star_rating_dollar_unselected));
        ratingBar.setStar(rating);
        ratingDollar.setBackgroundResource(R.drawable.ic_star_rating_dollar_selected);
        ratingStar.setBackgroundResource(R.drawable.ic_star_rating_star_unselected);
        ratingLike.setBackgroundResource(R.drawable.ic_star_rating_like_unselected);
        ratingHeart.setBackgroundResource(R.drawable.ic_star_rating_heart_unselected);
        ratingTick.setBackgroundResource(R.drawable.ic_star_rating_tick_unselected);
        ratingUser.setBackgroundResource(R.drawable.ic_star_rating_user_unselected);

        ratingIcon = ConstantValues.STAR_RATING_DOLLAR;
    }

    /**
     * Same pattern, for the human subtype.
     */
    private void setRatingHuman() {
        ratingBar.setStarEmptyDrawable(getResources().getDrawable(R.drawable.ic_star_rating_user_unselected));
        ratingBar.setStar(rating);
        ratingUser.setBackgroundResource(R.drawable.ic_star_rating_user_selected);
        ratingStar.setBackgroundResource(R.drawable.ic_star_rating_star_unselected);
        ratingLike.setBackgroundResource(R.drawable.ic_star_rating_like_unselected);
        ratingHeart.setBackgroundResource(R.drawable.ic_star_rating_heart_unselected);
        ratingTick.setBackgroundResource(R.drawable.ic_star_rating_tick_unselected);
        ratingDollar.setBackgroundResource(R.drawable.ic_star_rating_dollar_unselected);

        ratingIcon = ConstantValues.STAR_RATING_HUMAN;
    }

    /**
     * Fills the form from the existing question. The rating value is not restored, so the bar is
     * redrawn at the current rating, which starts at 0.
     */
    private void setExistingRatingData() {
        tvToolbarTitle.setText(objQuesStarRating.getQuesTitle());
        // Turns each literal two-character backslash-n sequence in the stored text into the
        // platform line separator, so the text shows as real lines.
        etStarRatingQuestionText.setText(objQuesStarRating.getQuesText().replace("\\n",System.getProperty("line.separator")));
        etStarRatingQuestionText.setRawInputType(InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE|InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        tbQuesMandatory.setChecked(objQuesStarRating.getQuestIsMandatory());

        // The subtype is matched case-insensitively against the six constants; if none matches, no
        // setter runs and ratingIcon keeps the star default from initComponents.
        if (objQuesStarRating.getQuesSubType().equalsIgnoreCase(ConstantValues.STAR_RATING_STAR)) {
            setRatingStar();
        } else if (objQuesStarRating.getQuesSubType().equalsIgnoreCase(ConstantValues.STAR_RATING_THUMBS)) {
            setRatingThumbsUp();
        } else if (objQuesStarRating.getQuesSubType().equalsIgnoreCase(ConstantValues.STAR_RATING_HEART)) {
            setRatingHeart();
        } else if (objQuesStarRating.getQuesSubType().equalsIgnoreCase(ConstantValues.STAR_RATING_CHECK)) {
            setRatingChecked();
        } else if (objQuesStarRating.getQuesSubType().equalsIgnoreCase(ConstantValues.STAR_RATING_DOLLAR)) {
            setRatingDollar();
        } else if (objQuesStarRating.getQuesSubType().equalsIgnoreCase(ConstantValues.STAR_RATING_HUMAN)) {
            setRatingHuman();
        }
    }

    /**
     * Validates the text, builds a fresh QuestionObject, puts it into the shared list, and then
     * picks the server call; the previous object is never changed, so it can be restored later.
     */
    private void saveStarRatingData() {
        Utils.hideKeyboard(rlRootLayout, this);
        // Disabled to block a second tap while a request is pending; the validation branch, the
        // offline branches and the network callbacks enable it again.
        tvSave.setEnabled(false);
        // Text is trimmed first, so input made only of whitespace counts as empty.
        String questionText = etStarRatingQuestionText.getText().toString().trim();

        if (questionText.length() > 0) {
            QuestionObject questionObject = new QuestionObject();
            questionObject.setQuesNo(questionId);
            // A new question carries ConstantValues.KEY_ZARCA_QID_FOR_NEW_QUES until the add/edit
            // success callback writes the id that the server returns.
            questionObject.setZarcaQId(ConstantValues.KEY_ZARCA_QID_FOR_NEW_QUES);
            questionObject.setZarcaId(Application.mySurveyObject.getZarcaId());
            questionObject.setQuesTitle("Question " + questionCount);
            questionObject.setQuesText(questionText);
            questionObject.setQuesType("GQ");
            questionObject.setQuesSubType(ratingIcon);
            if (pageBreakObject != null) {
                questionObject.setPageNo(pageBreakObject.getCurrentPageNo());
            }
            if (tbQuesMandatory.isChecked()) {
                questionObject.setQuestIsMandatory(true);
            } else {
                questionObject.setQuestIsMandatory(false);
            }

            // For an edit, the number, title and server id of the original question replace the
            // new-question defaults set above.
            if(objQuesStarRating != null) {
                questionObject.setQuesNo(String.valueOf(objQuesStarRating.getQuesNo()));
                questionObject.setQuesTitle(objQuesStarRating.getQuesTitle());
                questionObject.setZarcaQId(objQuesStarRating.getZarcaQId());
            }

            // Insert-between case: the question goes right after the anchor index, so
            // quesAddPosition 2 puts it at index 3 and shifts later entries down.
            if (Application.mySurveyObject.getIsMultipleQuestions() && pageBreakObject != null && pageBreakObject.getIsQuesAddedBetween()) {
                int quesAddedPosition = pageBreakObject.getQuesAddPosition();
                quesAddedPosition = quesAddedPosition + 1;
                Application.mySurveyQuestionList.add(quesAddedPosition, questionObject);
            } else {
                if (objQuesStarRating != null) {
                    // For an edit, the entry at position is replaced; a new question is appended
                    // at the end.
                    Application.mySurveyQuestionList.set(position, questionObject);
                } else {
                    Application.mySurveyQuestionList.add(questionObject);
                }
            }

            // The list already holds the change at this point, so each call must undo it on
            // failure. A survey with responses only gets a text update, and one without gets the
            // full add/edit request.
            if (Integer.parseInt(Application.mySurveyObject.getSurveyResponseCount()) > 0) {
                updateEditedTextInLiveSurvey(questionObject);
            } else {
                addOrEditQuestionStarRating(questionObject);
            }
        } else {
            tvSave.setEnabled(true);
            etStarRatingQuestionText.requestFocus();
            Utils.showKeyboard(etStarRatingQuestionText, StarRatingActivity.this);
            showSnackbarErrorMsg(getResources().getString(R.string.enter_question_validation));
        }
    }

    /**
     * Text-only request: {"Data": [{"Zarca_Q_ID", "QTitle", "AnsDets": []}], "AccessToken"}.
     * Subtype and mandatory flag are not included, and newlines are sent as "</br>".
     */
    private JsonObject createJsonObjectEditText(QuestionObject questionObject) {
        JsonObject jsonObject = new JsonObject();
        JsonArray DataArray = new JsonArray();
        try {
            JsonObject JsonObjectQuesText = new JsonObject();
            JsonArray AnsDetsArray = new JsonArray();

            JsonObjectQuesText.addProperty("Zarca_Q_ID", questionObject.getZarcaQId());
            JsonObjectQuesText.addProperty("QTitle", questionObject.getQuesText().replace("\n", "</br>"));
            JsonObjectQuesText.add("AnsDets", AnsDetsArray);

            DataArray.add(JsonObjectQuesText);
            jsonObject.add("Data", DataArray);
            jsonObject.addProperty("AccessToken", prefs.getString("AccessToken", "NotFound"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Full request with a single answer option "0". QTitle carries the question text, not the
     * "Question N" title. The page-position fields are added only when pageBreakObject is present.
     */
    private JsonObject createJsonObjectAddOrEdit(QuestionObject questionObject) {
        JsonObject jsonObject = new JsonObject();
        JsonArray DataArray = new JsonArray();
        try {
            JsonObject JsonObjectQuesAns = new JsonObject();
            JsonArray AnsOptionsArray = new JsonArray();
            AnsOptionsArray.add("0");

            JsonObjectQuesAns.addProperty("MainCorpNo", prefs.getString("MainCorpNo", "NotFound"));
            JsonObjectQuesAns.addProperty("ZarcaID", questionObject.getZarcaId());
            JsonObjectQuesAns.addProperty("Qtype", questionObject.getQuesType());
            JsonObjectQuesAns.addProperty("QSubtype", questionObject.getQuesSubType());
            JsonObjectQuesAns.addProperty("Qno", questionObject.getQuesNo());
            JsonObjectQuesAns.addProperty("QTitle", questionObject.getQuesText().replace("\n", "</br>"));
            JsonObjectQuesAns.add("AnsOptions", AnsOptionsArray);
            JsonObjectQuesAns.addProperty("isMandatory", questionObject.getQuestIsMandatory());
            JsonObjectQuesAns.addProperty("Zarca_Q_ID", questionObject.getZarcaQId());
            if (pageBreakObject != null) {
                JsonObjectQuesAns.addProperty("QuePos", pageBreakObject.getQuePos());
                JsonObjectQuesAns.addProperty("QuePosNo", String.valueOf(pageBreakObject.getPreviousQuesNo()));
                JsonObjectQuesAns.addProperty("Page_No", pageBreakObject.getCurrentPageNo());
                JsonObjectQuesAns.addProperty("UniqueCNo", pageBreakObject.getUniqueCNo());
                JsonObjectQuesAns.addProperty("isAddQAbove", pageBreakObject.getIsAddQAbove());
                JsonObjectQuesAns.addProperty("isAddQBelow", pageBreakObject.getIsAddQBelow());
                JsonObjectQuesAns.addProperty("IsMultiQOnPage", pageBreakObject.getIsMultipleQuestion());
                JsonObjectQuesAns.addProperty("UniqueQNo", pageBreakObject.getUniqueQNo());
            }

            DataArray.add(JsonObjectQuesAns);
            jsonObject.add("Data", DataArray);
            jsonObject.addProperty("AccessToken", prefs.getString("AccessToken", "NotFound"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Sends the full add/edit request and reconciles the shared list with the status the server
     * returns.
     */
    private void addOrEditQuestionStarRating(final QuestionObject quesObj) {
        if (InternetConnection.checkConnection(this)) {
            showDialog();
            RetroClient.getApiService(this).addEditQuestion(createJsonObjectAddOrEdit(quesObj))
                    .enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            try {
                                // Save is enabled again as soon as any response arrives, before
                                // the body is parsed.
                                tvSave.setEnabled(true);
                                int retCode = response.code();
                                if (response.isSuccessful()) {
                                    String jsonResponse = response.body().string();
                                    JSONObject jsonObject = new JSONObject(jsonResponse);
                                    String respStr = jsonObject.getString("Status");

                                    if (respStr.equalsIgnoreCase("Success")) {
                                        boolean HasPhishingText = jsonObject.optBoolean("HasPhishingWords");
                                        String phishingTitle = jsonObject.optString("PhishingTitle");
                                        String phishingMsg = jsonObject.optString("PhishingMsg");
                                        JSONArray dataArray = jsonObject.getJSONArray("Data");
                                        String Qno = "";
                                        String Zarca_Q_ID = "";
                                        // If Data has several elements, the last one wins; if it
                                        // is empty, both values stay "".
                                        for (int j = 0; j < dataArray.length(); j++) {
                                            JSONObject jsonObjData = dataArray.getJSONObject(j);
                                            Qno = jsonObjData.getString("Qno");
                                            Zarca_Q_ID = jsonObjData.getString("Zarca_Q_ID");
                                        }
                                        // quesObj is the same instance that was put into the list,
                                        // so these setters update the list entry directly.
                                        quesObj.setZarcaQId(Zarca_Q_ID);
                                        quesObj.setQuesNo(Qno);
                                        Application.mySurveyObject.setIsSurveyHasPhishingWords(HasPhishingText);
                                        Application.mySurveyObject.setPhishingTitle(phishingTitle);
                                        Application.mySurveyObject.setPhishingMessage(phishingMsg);

                                        // Renumbering then sets every QuesNo to the entry's list
                                        // position, replacing the Qno value just set.
                                        rearrangeQuestionSequence();
                                        redirectWithResultOk();
                                    } else if (respStr.contains("ResponseReceived")) {
                                        String[] splitRespStr = respStr.split("_");
                                        String respCount = splitRespStr[1];
                                        Application.mySurveyObject.setSurveyResponseCount(respCount);
                                        // Inline rollback: indexOf finds the entry by equality,
                                        // and the original is put back in its slot; a new question
                                        // is simply removed.
                                        if(objQuesStarRating != null) {
                                            Application.mySurveyQuestionList.set(Application.mySurveyQuestionList.indexOf(quesObj), objQuesStarRating);
                                        } else {
                                            Application.mySurveyQuestionList.remove(quesObj);
                                        }
                                        showSnackbarErrorMsg(getResources().getString(R.string.response_received_refresh_survey));
                                        redirectWithResultCanceled();
                                    } else if (respStr.contains("LIMIT_EXHAUST")) {
                                        if(objQuesStarRating != null) {
                                            Application.mySurveyQuestionList.set(Application.mySurveyQuestionList.indexOf(quesObj), objQuesStarRating);
                                        } else {
                                            Application.mySurveyQuestionList.remove(quesObj);
                                        }
                                        showSnackbarErrorMsg(getResources().getString(R.string.max_question_limit));
                                        redirectWithResultCanceled();
                                    } else if (respStr.contains("SurveyExpired")) {
                                        // Marks the shared survey as expired before rolling back
                                        // and closing.
                                        Application.mySurveyObject.setExpireSurvey(true);
                                        restoreQuestionList(quesObj);
                                        showSnackbarErrorMsg(getResources().getString(R.string.expired_survey));
                                        redirectWithResultCanceled();
                                    } else if (respStr.equalsIgnoreCase("Invalid AccessToken")) {
                                        restoreQuestionList(quesObj);
                                        showSnackbarErrorMsg(getResources().getString(R.string.invalid_access_token));
                                    } else if (respStr.equalsIgnoreCase("Error")) {
                                        restoreQuestionList(quesObj);
                                        showSnackbarErrorMsg("Descriptive Text Not Saved.");
                                    } else {
                                        restoreQuestionList(quesObj);
                                        showSnackbarErrorMsg("Unmatched response, Please try again.");
                                    }
                                } else {
                                    restoreQuestionList(quesObj);
                                    showSnackbarErrorMsg(getResources().getString(R.string.something_went_wrong));
                                }
                                // Dismisses the dialog after every branch of a response the code
                                // could read.
                                dismissDialog();
                            } catch (Exception e) {
                                // A parsing failure also undoes the list change and enables the
                                // save button again.
                                restoreQuestionList(quesObj);
                                dismissDialog();
                                tvSave.setEnabled(true);
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            try {
                                // Transport failure: the list is rolled back before the error is
                                // shown.
                                restoreQuestionList(quesObj);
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
                        public void onClick(View view) {
                            addOrEditQuestionStarRating(quesObj);
                        }
                    })
                    .setActionTextColor(getResources().getColor(R.color.colorSnackbarButtonText))
                    .show();
        }
    }

    /**
     * Undoes a pending save: a new question is removed by equality, and an edited one gets its
     * original object back in the same slot. If the entry is not found (index -1), the list is
     * left as it is.
     */
    private void restoreQuestionList(QuestionObject quesObj) {
        int index = Application.mySurveyQuestionList.indexOf(quesObj);
        if (objQuesStarRating == null) {
            Application.mySurveyQuestionList.remove(quesObj);
        } else if (index >= 0) {
            Application.mySurveyQuestionList.set(index, objQuesStarRating);
        }
    }

    /**
     * Used once the survey has responses; it updates only the question text, and on success the
     * list is not renumbered.
     */
    private void updateEditedTextInLiveSurvey(final QuestionObject questionObject) {

        if (InternetConnection.checkConnection(this)) {
            showDialog();
            RetroClient.getApiService(this).editTextInLiveSurvey(createJsonObjectEditText(questionObject))
                    .enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            try {
                                tvSave.setEnabled(true);
                                int retCode = response.code();
                                if (response.isSuccessful()) {
                                    String jsonResponse = response.body().string();
                                    JSONObject jsonObject = new JSONObject(jsonResponse);
                                    String respStr = jsonObject.getString("Status");

                                    // Success stores the phishing flag, title and message returned
                                    // by the server on the shared survey object before closing.
                                    if (respStr.equalsIgnoreCase("Success")) {
                                        boolean HasPhishingText = jsonObject.optBoolean("HasPhishingWords");
                                        String phishingTitle = jsonObject.optString("PhishingTitle");
                                        String phishingMsg = jsonObject.optString("PhishingMsg");
                                        Application.mySurveyObject.setIsSurveyHasPhishingWords(HasPhishingText);
                                        Application.mySurveyObject.setPhishingTitle(phishingTitle);
                                        Application.mySurveyObject.setPhishingMessage(phishingMsg);
                                        redirectWithResultOk();
                                    } else if (respStr.contains("SurveyExpired")) {
                                        Application.mySurveyObject.setExpireSurvey(true);
                                        restoreQuestionList(questionObject);
                                        showSnackbarErrorMsg(getResources().getString(R.string.expired_survey));
                                        redirectWithResultCanceled();
                                    } else if (respStr.equalsIgnoreCase("Invalid AccessToken")) {
                                        restoreQuestionList(questionObject);
                                        showSnackbarErrorMsg(getResources().getString(R.string.invalid_access_token));
                                    } else if (respStr.equalsIgnoreCase("Error")) {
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
                                // Reached after every branch of a response the code could read.
                                dismissDialog();
                            } catch (Exception e) {
                                restoreQuestionList(questionObject);
                                dismissDialog();
                                tvSave.setEnabled(true);
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            try {
                                restoreQuestionList(questionObject);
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
            // Offline: the pending change stays in the list, and RETRY sends the same question
            // again.
            tvSave.setEnabled(true);
            Snackbar.make(rlRootLayout, getResources().getString(R.string.no_internet), Snackbar.LENGTH_INDEFINITE)
                    .setAction("RETRY", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            updateEditedTextInLiveSurvey(questionObject);
                        }
                    })
                    .setActionTextColor(getResources().getColor(R.color.colorSnackbarButtonText))
                    .show();
        }
    }

    /**
     * Confirms deletion. For an existing question it starts the server delete, and the list
     * changes only if that succeeds; a question that was never saved just closes with
     * RESULT_CANCELED.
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
        mDialogMessage.setTitleText("Delete Question?", Color.rgb(00, 00, 00));
        mDialogMessage.setSubtext("Your question will be deleted.");
        // This later call sets the dim to 0.6, replacing the 1.0 set through the layout params
        // above.
        mDialogMessage.getWindow().setDimAmount((float) 0.6);
        mDialogMessage.setOKTextWithoutColor("Delete");
        mDialogMessage.setCancelTextWithoutColor("Cancel");
        // The OK tab and its text view get identical handlers, so a tap on either one triggers the
        // delete.
        mDialogMessage.findViewById(R.id.OK_tab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(objQuesStarRating != null) {
                    deleteQuestionFromDB(objQuesStarRating);
                } else {
                    redirectWithResultCanceled();
                }
                // The dialog closes right after the request is queued; the loading indicator
                // covers the wait.
                mDialogMessage.dismiss();
            }
        });
        mDialogMessage.findViewById(R.id.ok_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(objQuesStarRating != null) {
                    deleteQuestionFromDB(objQuesStarRating);
                } else {
                    redirectWithResultCanceled();
                }
                mDialogMessage.dismiss();
            }
        });
        // The cancel tab and its text only close the dialog, with no other effect.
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
     * Shows the shared indicator on this activity; dismissDialog checks for null before hiding it.
     */
    public void showDialog() {
        progressIndicator.showProgress(this);
    }

    public void dismissDialog() {
        if (progressIndicator != null) {
            progressIndicator.hideProgress();
        }
    }

    /**
     * Clears the built-in action bar title and shows the text in the toolbar's own TextView;
     * failures are only logged.
     */
    public void setActionBarTitle(String title) {
        try {
            getSupportActionBar().setTitle("");
            tvToolbarTitle.setText(title);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sets an empty result intent, so the caller learns the outcome from the result code alone.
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

    /**
     * Indefinite snackbar that stays until its OK action is tapped.
     */
    public void showSnackbarErrorMsgWithButton(String msg) {
        Snackbar.make(rlRootLayout, msg, Snackbar.LENGTH_INDEFINITE)
                .setAction("OK", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {}
                })
                .setActionTextColor(getResources().getColor(R.color.colorSnackbarButtonText))
                .show();
    }

    /**
     * Allows up to four lines, so long server messages are not cut short.
     */
    public void showSnackbarErrorMsg(String msg) {
        Snackbar snackbar = Snackbar.make(rlRootLayout, msg, Snackbar.LENGTH_LONG);
        TextView snackBarText = (TextView) snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
        snackBarText.setMaxLines(4);
        snackbar.show();
    }

    /**
     * Back and Up both come here. OK leaves with RESULT_CANCELED, and since the list changes only
     * on save, unsaved edits are dropped.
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
        mDialogMessage.setTitleText("Discard Changes?", Color.rgb(00, 00, 00));
        mDialogMessage.setSubtext("Your unsaved changes will be lost.");
        mDialogMessage.getWindow().setDimAmount((float) 0.6);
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
        // The Up arrow opens the discard dialog; the return value still comes from the superclass.
        if (item.getItemId() == android.R.id.home) {
            discardMsgFromQuesEditMode();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * super is not called, so Back never closes the screen directly and always goes through the
     * dialog.
     */
    @Override
    public void onBackPressed() {
        discardMsgFromQuesEditMode();
    }
}
