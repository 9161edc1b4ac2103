/*
 * Shows and edits the settings of the survey held in Application.mySurveyObject: expiring it,
 * showing several questions per page with a display mode, spacing and auto-advance, and opening a
 * screen to reorder its questions. Each control change goes straight to the server through
 * RetroClient. Only a reply with a "Success" status copies the new values into both
 * Application.mySurveyObject and its matching entry in Application.myAllSurveyData. Three flags
 * record what was saved, and they are handed back as the activity result when the user leaves. A
 * successful expire or unexpire also sends a local broadcast so that other screens can refresh.
 */
package com.ralrorex.sogosurvey.drawer.mySurveys.surveySettings;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.JsonObject;
import com.ralrorex.sogosurvey.R;
import com.ralrorex.sogosurvey.customDialogs.DialogLoadingIndicator;
import com.ralrorex.sogosurvey.objects.SurveyObject;
import com.ralrorex.sogosurvey.service.retrofit.RetroClient;
import com.ralrorex.sogosurvey.utils.Application;
import com.ralrorex.sogosurvey.utils.InternetConnection;

import io.github.douglasjunior.androidSimpleTooltip.SimpleTooltip;

import okhttp3.ResponseBody;

import org.json.JSONObject;
import org.parceler.apache.commons.lang.SerializationUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Leaving always ends with setResult carrying the change flags, so the result only reaches a
 * caller that started this activity with startActivityForResult.
 */
public class SettingsActivity extends AppCompatActivity {
    private LinearLayout llRootLayout, llDisplayModeClassic, llDisplayModeFocus, llAutoAdvance;
    private LinearLayout llSpacing, llSpacingCompact, llSpacingComfortable, llDisplayModeAndSpacingLayout;
    private RelativeLayout rlRearrangeQues;
    private ToggleButton tbExpireSurvey, tbMultipleQuestions;
    private ImageView ivModeClassic, ivModeFocus, ivAutoAdvanceTooltip;
    private CheckBox cbAutoAdvance;
    private Toolbar toolbar;
    private TextView tvToolbarTitle;
    /**
     * Preferences file "SPConfiguration", read for the AccessToken and MainCorpNo that go into
     * every request payload.
     */
    private SharedPreferences prefs;
    /**
     * Value sent as SurveyDisplayFormat. 0 is classic mode, 1 is focus mode with compact spacing
     * and 2 is focus mode with comfortable spacing, the same mapping setData uses to restore the
     * controls. Only the mode and spacing helpers below change it.
     */
    int displayFormat = 0;
    /**
     * Set when the reorder screen returns RESULT_OK. This flag and the two below only ever go from
     * false to true, and all three are returned in onBackPressed.
     */
    private boolean isRearrangeSuccess = false;
    /**
     * Set only after the server confirms an expire or unexpire, not when the toggle merely moves.
     */
    private boolean isExpireToggleChanged = false;
    /**
     * Set only after the server confirms a multiple-questions, mode, spacing or auto-advance save.
     */
    private boolean isMultipleQuestionToggleChanged = false;
    /**
     * Value sent as AutoNextQuestion. The checkbox listener keeps it in step with cbAutoAdvance,
     * and the row click sets it before toggling the checkbox.
     */
    boolean isAutoAdvanceChecked = true;
    private DialogLoadingIndicator progressIndicator;

    /**
     * Request code for the reorder screen, matched in onActivityResult.
     */
    final int REQUEST_CODE_REARRANGE_ACTIVITY = 100;
    final int REQUEST_CODE_RESPONSE_NOTIFICATIONS = 200;
    final int REQUEST_CODE_QUES_ORDER_ACTIVITY = 300;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        // Order matters here. Views are looked up first, then setData pushes the stored survey
        // state into the toggles and checkbox, and only afterwards does componentsEvents attach
        // listeners. Because of this, restoring the initial state fires no listener and sends no
        // request.
        init();
        setData();
        componentsEvents();
    }

    private void init() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The up arrow reports android.R.id.home, which onOptionsItemSelected routes to
        // onBackPressed.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        tvToolbarTitle = toolbar.findViewById(R.id.tv_toolbar);
        tvToolbarTitle.setText(getResources().getString(R.string.toolbar_text_settings));
        // One shared indicator instance, shown and hidden by showDialog and dismissDialog around
        // the network calls.
        progressIndicator = DialogLoadingIndicator.getInstance();
        prefs = getSharedPreferences("SPConfiguration", Context.MODE_PRIVATE);
        llRootLayout = (LinearLayout) findViewById(R.id.ll_rootLayoutSettins);
        rlRearrangeQues = (RelativeLayout) findViewById(R.id.rl_rearrangeQues);
        llDisplayModeAndSpacingLayout = (LinearLayout) findViewById(R.id.ll_displayModeAndSpacing);
        llDisplayModeClassic = (LinearLayout) findViewById(R.id.ll_displayModeClassic);
        llDisplayModeFocus = (LinearLayout) findViewById(R.id.ll_displayModeFocus);
        llSpacing = (LinearLayout) findViewById(R.id.ll_spacing);
        llSpacingCompact = (LinearLayout) findViewById(R.id.ll_spacingCompact);
        llSpacingComfortable = (LinearLayout) findViewById(R.id.ll_spacingComfortable);
        llAutoAdvance = (LinearLayout) findViewById(R.id.ll_autoAdvance);
        ivModeClassic = (ImageView) findViewById(R.id.iv_modeClassic);
        ivModeFocus = (ImageView) findViewById(R.id.iv_modeFocus);
        ivAutoAdvanceTooltip = (ImageView) findViewById(R.id.iv_autoAdvanceTooltip);
        cbAutoAdvance = (CheckBox) findViewById(R.id.checkBox_autoAdvance);
        tbExpireSurvey = (ToggleButton) findViewById(R.id.tb_expireSurvey);
        tbMultipleQuestions = (ToggleButton) findViewById(R.id.tb_multipleQuestions);
    }

    private void componentsEvents() {
        rlRearrangeQues.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reordering is refused while the survey is expired. Otherwise the reorder screen
                // is started for a result, so onActivityResult can report success.
                if (Application.mySurveyObject.getExpireSurvey()) {
                    showSnackbarErrorMsg(getResources().getString(R.string.survey_expired_cant_use_this_feature));
                } else {
                    Intent intent = new Intent(SettingsActivity.this, RearrangeQuestionActivity.class);
                    startActivityForResult(intent, REQUEST_CODE_REARRANGE_ACTIVITY);
                }
            }
        });

        tbExpireSurvey.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked == Application.mySurveyObject.getExpireSurvey()) {
                    return;
                }
                // A change is sent only when the survey has at least one question and getIsActive
                // is true. In either refused case a message is shown and the toggle is forced back
                // off.
                if (Application.mySurveyQuestionList.size() >= 1) {
                    if (Application.mySurveyObject.getIsActive()) {
                        // Checked asks the server to expire the survey; unchecked asks it to make
                        // the survey active again.
                        if(isChecked){
                            updateExpireSurvey(true);
                        }else{
                            updateExpireSurvey(false);
                        }
                    } else {
                        showSnackbarErrorMsg(getResources().getString(R.string.surveys_in_edit_cannot_expire));
                        tbExpireSurvey.setChecked(false);
                    }
                } else {
                    showSnackbarErrorMsg(getResources().getString(R.string.no_question_expire_survey));
                    tbExpireSurvey.setChecked(false);
                }
            }
        });

        tbMultipleQuestions.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Turning multiple questions on reveals the display-mode and spacing block;
                // turning it off hides it.
                if(isChecked){
                    llDisplayModeAndSpacingLayout.setVisibility(View.VISIBLE);
                }else{
                    llDisplayModeAndSpacingLayout.setVisibility(View.GONE);
                }
                if (isChecked == Application.mySurveyObject.getIsMultipleQuestions()) {
                    return;
                }
                //by default, set display mode Classic
                setClassicModeSelected();
                // setClassicModeSelected has just reset displayFormat to 0, so every toggle
                // change, on or off, is saved with classic mode and the current auto-advance
                // value.
                updateMultipleQuestionsOnPage(isChecked);
            }
        });

        llDisplayModeClassic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Classic mode is saved with the current multiple-questions toggle state rather
                // than forcing it on.
                boolean isChecked = tbMultipleQuestions.isChecked();
                setClassicModeSelected();
                updateMultipleQuestionsOnPage(isChecked);
            }
        });

        llDisplayModeFocus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Focus mode always starts with compact spacing, so this saves displayFormat 1
                // with multiple questions on.
                setFocusModeSelected();
                setSpacingCompact();
                updateMultipleQuestionsOnPage(true);
            }
        });

        llSpacingCompact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Spacing is only visible in focus mode, so picking compact saves displayFormat 1
                // with multiple questions on.
                setSpacingCompact();
                updateMultipleQuestionsOnPage(true);
            }
        });

        llSpacingComfortable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picking comfortable saves displayFormat 2 with multiple questions on.
                setSpacingComfortable();
                updateMultipleQuestionsOnPage(true);
            }
        });

        cbAutoAdvance.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Every state change of the checkbox saves at once with multiple questions on,
                // whether it was tapped directly or set from the row click below.
                isAutoAdvanceChecked = isChecked;
                updateMultipleQuestionsOnPage(true);
            }
        });

        llAutoAdvance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the row flips the checkbox. The save happens in the checkbox listener,
                // which setChecked triggers because the state changes, so one row click sends
                // exactly one request.
                isAutoAdvanceChecked = !cbAutoAdvance.isChecked();
                cbAutoAdvance.setChecked(isAutoAdvanceChecked);
            }
        });

        ivAutoAdvanceTooltip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new tooltip is built on each tap, placed below the info icon with a custom
                // content layout, no animation and a transparent overlay.
                final SimpleTooltip tooltip = new SimpleTooltip.Builder(SettingsActivity.this)
                        .anchorView(ivAutoAdvanceTooltip)
                        .text(getResources().getString(R.string.auto_advance_tooltip_text))
                        .arrowColor(getResources().getColor(R.color.tooltip_background))
                        .gravity(Gravity.BOTTOM)
                        .contentView(R.layout.custom_tooltip_view_display_mode)
                        .animated(false)
                        .transparentOverlay(true)
                        .build();
                tooltip.show();
            }
        });
    }

    private void setData() {
        // These setChecked calls run before componentsEvents attaches listeners, so they only
        // mirror the stored state and send nothing.
        tbExpireSurvey.setChecked(Application.mySurveyObject.getExpireSurvey());
        tbMultipleQuestions.setChecked(Application.mySurveyObject.getIsMultipleQuestions());

        // The checkbox, mode and spacing are restored only when multiple questions is on.
        // Otherwise displayFormat stays 0 and the controls keep their layout defaults.
        if(Application.mySurveyObject.getIsMultipleQuestions()){
            llDisplayModeAndSpacingLayout.setVisibility(View.VISIBLE);
            cbAutoAdvance.setChecked(Application.mySurveyObject.getIsAutoNextQuestion());
            isAutoAdvanceChecked = Application.mySurveyObject.getIsAutoNextQuestion();
            // A stored 0 selects classic and a stored 1 selects focus with compact spacing. Any
            // other value, for example 2, falls to focus with comfortable spacing, and
            // displayFormat becomes 2.
            if(Application.mySurveyObject.getDisplayFormat() == 0){
                setClassicModeSelected();
            }else if(Application.mySurveyObject.getDisplayFormat() == 1){
                setFocusModeSelected();
                setSpacingCompact();
            }else{
                setFocusModeSelected();
               setSpacingComfortable();
            }
        }

    }

    /**
     * Marks classic as chosen, sets displayFormat to 0 and hides the spacing row, since spacing
     * only applies to focus mode.
     */
    private void setClassicModeSelected(){
        displayFormat = 0;
        ivModeClassic.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.ic_mode_classic_selected));
        ivModeFocus.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.ic_mode_focus_unselected));
        llSpacing.setVisibility(View.GONE);
    }

    /**
     * Sets displayFormat to 1 and shows the spacing row. Its callers here follow it with a spacing
     * helper, which fixes the final value at 1 or 2.
     */
    private void setFocusModeSelected(){
        displayFormat = 1;
        ivModeClassic.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.ic_mode_classic_unselected));
        ivModeFocus.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.ic_mode_focus_selected));
        llSpacing.setVisibility(View.VISIBLE);
    }

    /**
     * Gives compact the blue border and comfortable the gray one. It also sets displayFormat to 1,
     * so calling it right after setFocusModeSelected leaves the value at 1.
     */
    private void setSpacingCompact() {
        displayFormat = 1;
        llSpacingCompact.setBackground(ContextCompat.getDrawable(this,R.drawable.bg_border_blue));
        llSpacingComfortable.setBackground(ContextCompat.getDrawable(this,R.drawable.bg_border_gray));
    }

    /**
     * Swaps the borders the other way and sets displayFormat to 2.
     */
    private void setSpacingComfortable(){
        displayFormat = 2;
        llSpacingCompact.setBackground(ContextCompat.getDrawable(this,R.drawable.bg_border_gray));
        llSpacingComfortable.setBackground(ContextCompat.getDrawable(this,R.drawable.bg_border_blue));
    }

    private void enableDisableToggles(){
        if(Application.mySurveyObject.getExpireSurvey()){

        }else{

        }
    }

    /**
     * Payload for the expire call. IsExpired is sent as the string "true" or "false", and an
     * absent token is sent as "NotFound".
     */
    private JsonObject createJsonExpireSurvey(boolean isExpired) {
        JsonObject gsonObject = new JsonObject();
        try {
            gsonObject.addProperty("ZarcaID", Application.mySurveyObject.getZarcaId());
            gsonObject.addProperty("IsExpired", String.valueOf(isExpired));
            gsonObject.addProperty("AccessToken", prefs.getString("AccessToken", "NotFound"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return gsonObject;
    }

    /**
     * Payload for the show-results call. IsShowResult is also sent as a string.
     */
    private JsonObject createJsonShowResult(boolean isShowChecked) {
        JsonObject gsonObject = new JsonObject();
        try {
            gsonObject.addProperty("ZarcaID", Application.mySurveyObject.getZarcaId());
            gsonObject.addProperty("IsShowResult", String.valueOf(isShowChecked));
            gsonObject.addProperty("AccessToken", prefs.getString("AccessToken", "NotFound"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return gsonObject;
    }

    /**
     * Unlike the expire payload, IsMultiQOnPage and AutoNextQuestion go as JSON booleans and
     * SurveyDisplayFormat as a number. It reads displayFormat and isAutoAdvanceChecked when
     * called, so the UI helpers must run first. Example: focus with comfortable spacing and
     * auto-advance on gives SurveyDisplayFormat 2, IsMultiQOnPage true and AutoNextQuestion true.
     */
    private JsonObject createJsonMultipleQuestions(boolean isMultipleQuestionsChecked) {
        JsonObject gsonObject = new JsonObject();
        try {
            gsonObject.addProperty("AccessToken", prefs.getString("AccessToken", "NotFound"));
            gsonObject.addProperty("ZarcaID", Application.mySurveyObject.getZarcaId());
            gsonObject.addProperty("MainCorpNo", prefs.getString("MainCorpNo", "NotFound"));
            gsonObject.addProperty("SurveyDisplayFormat", displayFormat);
            gsonObject.addProperty("IsMultiQOnPage", isMultipleQuestionsChecked);
            gsonObject.addProperty("AutoNextQuestion", isAutoAdvanceChecked);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return gsonObject;
    }

    /**
     * Saves the current mode, spacing and auto-advance state with the given multiple-questions
     * flag. The loading dialog stays up until a reply or failure arrives. The success branch
     * stores displayFormat and isAutoAdvanceChecked as they are when the reply arrives.
     */
    public void updateMultipleQuestionsOnPage(final boolean isMultipleQuestionsChecked) {
        if (InternetConnection.checkConnection(this)) {
            showDialog();
            Call<ResponseBody> call = RetroClient.getApiService(this).updateMultipleQuestions(createJsonMultipleQuestions(isMultipleQuestionsChecked));
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        int responseCode = response.code();
                        if (response.isSuccessful()) {
                            String jsonData = response.body().string();
                            JSONObject jsonObject = null;
                            // The body is read once as a string and parsed. If it is not JSON or
                            // has no Status, the call throws into the catch, and no state is
                            // changed.
                            jsonObject = new JSONObject(jsonData);
                            String status = jsonObject.getString("Status");
                            if (status.equalsIgnoreCase("Success")) {
                                // Two clones are taken. The untouched one is used only to locate
                                // the equal entry in myAllSurveyData through indexOf, and the
                                // edited one replaces that entry, so the list holds its own object
                                // instead of sharing Application.mySurveyObject.
                                SurveyObject selectedSurveyObjectOld = (SurveyObject) SerializationUtils.clone(Application.mySurveyObject);
                                SurveyObject selectedSurveyObjectNew = (SurveyObject) SerializationUtils.clone(Application.mySurveyObject);
                                selectedSurveyObjectNew.setIsMultipleQuestions(isMultipleQuestionsChecked);
                                selectedSurveyObjectNew.setDisplayFormat(displayFormat);
                                selectedSurveyObjectNew.setIsAutoNextQuestion(isAutoAdvanceChecked);
                                int index = Application.myAllSurveyData.indexOf(selectedSurveyObjectOld);
                                Application.myAllSurveyData.set(index, selectedSurveyObjectNew);

                                // The shared survey object is updated too, so code that reads
                                // Application.mySurveyObject sees the saved values.
                                Application.mySurveyObject.setIsMultipleQuestions(isMultipleQuestionsChecked);
                                Application.mySurveyObject.setDisplayFormat(displayFormat);
                                Application.mySurveyObject.setIsAutoNextQuestion(isAutoAdvanceChecked);
                                // Only a confirmed save sets the flag returned to the caller.
                                isMultipleQuestionToggleChanged = true;
                            } else if (status.equalsIgnoreCase("Invalid AccessToken")) {
                                showSnackbarErrorMsg(getResources().getString(R.string.invalid_access_token));
                            } else if (status.equalsIgnoreCase("Error")) {
                                showSnackbarErrorMsg("Error: Unable to save, Please try again.");
                            } else {
                                showSnackbarErrorMsg("Unmatched response, Please try again.");
                            }
                        } else {
                            showSnackbarErrorMsg(getResources().getString(R.string.something_went_wrong));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Placed after the try/catch, so the dialog is hidden even when parsing or the
                    // state update throws.
                    tbMultipleQuestions.setChecked(Application.mySurveyObject.getIsMultipleQuestions());
                    dismissDialog();
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    try {
                        showSnackbarErrorMsg(getResources().getString(R.string.server_conn_lost));
                        Log.e("Error onFailure : ", t.toString());
                        t.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    tbMultipleQuestions.setChecked(Application.mySurveyObject.getIsMultipleQuestions());
                    dismissDialog();
                }
            });
        } else {
            // When offline, nothing is sent. The indefinite snackbar's RETRY action calls this
            // method again with the same flag, which rebuilds the payload from the state at that
            // moment.
            Snackbar.make(llRootLayout, getResources().getString(R.string.no_internet), Snackbar.LENGTH_INDEFINITE)
                    .setAction("RETRY", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            updateMultipleQuestionsOnPage(isMultipleQuestionsChecked);
                        }
                    }).setActionTextColor(getResources().getColor(R.color.colorSnackbarButtonText)).show();
        }
    }

    /**
     * Follows the same request flow for the show-results setting, but shows no loading dialog and
     * leaves myAllSurveyData and the returned flags untouched. On success it updates only
     * Application.mySurveyObject and shows a confirmation.
     */
    public void updateShowResult(final boolean isShowChecked) {
        if (InternetConnection.checkConnection(this)) {
            Call<ResponseBody> call = RetroClient.getApiService(this).showResultsUponCompletion(createJsonShowResult(isShowChecked));
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        int responseCode = response.code();
                        if (response.isSuccessful()) {
                            String jsonData = response.body().string();
                            JSONObject jsonObject = null;
                            jsonObject = new JSONObject(jsonData);
                            String status = jsonObject.getString("Status");
                            if (status.equalsIgnoreCase("Success")) {
                                if (isShowChecked) {
                                    showSnackbarErrorMsg(getResources().getString(R.string.enable_show_results_msg));
                                } else {
                                    showSnackbarErrorMsg(getResources().getString(R.string.disable_show_results_msg));
                                }
                                Application.mySurveyObject.setShowResults(isShowChecked);
                            } else if (status.equalsIgnoreCase("Invalid AccessToken")) {
                                showSnackbarErrorMsg(getResources().getString(R.string.invalid_access_token));
                            } else if (status.equalsIgnoreCase("Error")) {
                                showSnackbarErrorMsg("Error: Unable to update, Please try again.");
                            } else {
                                showSnackbarErrorMsg("Unmatched response, Please try again.");
                            }
                        } else {
                            showSnackbarErrorMsg(getResources().getString(R.string.something_went_wrong));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    try {
                        showSnackbarErrorMsg(getResources().getString(R.string.something_went_wrong));
                        Log.e("Error onFailure : ", t.toString());
                        t.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            Snackbar.make(llRootLayout, getResources().getString(R.string.no_internet), Snackbar.LENGTH_INDEFINITE)
                    .setAction("RETRY", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            updateShowResult(isShowChecked);
                        }
                    }).setActionTextColor(getResources().getColor(R.color.colorSnackbarButtonText)).show();
        }
    }

    /**
     * Expires or reactivates the survey on the server. On success the reply must also carry
     * ExpiredDate, which is stored with the new state in both the list entry and the shared
     * object. The change flag is then set and a refresh broadcast goes out.
     */
    public void updateExpireSurvey(final boolean isExpire) {
        if (InternetConnection.checkConnection(this)) {
            showDialog();
            Call<ResponseBody> call = RetroClient.getApiService(this).expireSurvey(createJsonExpireSurvey(isExpire));
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        int responseCode = response.code();
                        if (response.isSuccessful()) {
                            String jsonData = response.body().string();
                            JSONObject jsonObject = null;
                            jsonObject = new JSONObject(jsonData);
                            String status = jsonObject.getString("Status");
                            if (status.equalsIgnoreCase("Success")) {
                                // getString throws if ExpiredDate is absent. That lands in the
                                // catch, so for such a reply no message is shown, no state changes
                                // and no broadcast is sent.
                                String expiredDate = jsonObject.getString("ExpiredDate");
                                if (isExpire) {
                                    showSnackbarErrorMsg(getResources().getString(R.string.expired_survey));
                                } else {
                                    showSnackbarErrorMsg(getResources().getString(R.string.active_survey));
                                }

                                // Uses the same clone-and-replace step as the multiple-questions
                                // save, matching the list entry by a copy taken before the change.
                                SurveyObject selectedSurveyObjectOld = (SurveyObject) SerializationUtils.clone(Application.mySurveyObject);
                                SurveyObject selectedSurveyObjectNew = (SurveyObject) SerializationUtils.clone(Application.mySurveyObject);
                                selectedSurveyObjectNew.setExpireSurvey(isExpire);
                                selectedSurveyObjectNew.setExpiredDate(expiredDate);
                                int index = Application.myAllSurveyData.indexOf(selectedSurveyObjectOld);
                                Application.myAllSurveyData.set(index, selectedSurveyObjectNew);
                                Application.mySurveyObject.setExpireSurvey(isExpire);
                                Application.mySurveyObject.setExpiredDate(expiredDate);
                                isExpireToggleChanged = true;
                                // The broadcast is sent last, after the shared state is updated,
                                // so receivers that reload see the new expire state.
                                sendExpireUnExpireBroadcast();
                            } else if (status.equalsIgnoreCase("Invalid AccessToken")) {
                                showSnackbarErrorMsg(getResources().getString(R.string.invalid_access_token));
                            } else if (status.equalsIgnoreCase("Error")) {
                                showSnackbarErrorMsg("Error: Unable to save, Please try again.");
                            } else {
                                showSnackbarErrorMsg("Unmatched response, Please try again.");
                            }
                        } else {
                            showSnackbarErrorMsg(getResources().getString(R.string.something_went_wrong));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Runs after the try/catch, so the dialog is hidden even if handling the reply
                    // throws.
                    tbExpireSurvey.setChecked(Application.mySurveyObject.getExpireSurvey());
                    dismissDialog();
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    try {
                        showSnackbarErrorMsg(getResources().getString(R.string.server_conn_lost));
                        Log.e("Error onFailure : ", t.toString());
                        t.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    tbExpireSurvey.setChecked(Application.mySurveyObject.getExpireSurvey());
                    dismissDialog();
                }
            });
        } else {
            Snackbar.make(llRootLayout, getResources().getString(R.string.no_internet), Snackbar.LENGTH_INDEFINITE)
                    .setAction("RETRY", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            updateExpireSurvey(isExpire);
                        }
                    }).setActionTextColor(getResources().getColor(R.color.colorSnackbarButtonText)).show();
        }
    }

    /**
     * A local broadcast, delivered only within this app's process. Its action is
     * BroadcastRefreshAppPage, and the BroadcastMessage extra names the event for receivers.
     */
    public void sendExpireUnExpireBroadcast() {
        Intent intent = new Intent("BroadcastRefreshAppPage");
        intent.putExtra("BroadcastMessage", "EventUpdateSurveyStatus");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * An indefinite snackbar that stays until OK is tapped. The empty listener is enough because a
     * Snackbar dismisses itself when its action is clicked.
     */
    public void showSnackbarErrorMsgWithButton(String message) {
        Snackbar.make(llRootLayout, message, Snackbar.LENGTH_INDEFINITE)
                .setAction("OK", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).setActionTextColor(getResources().getColor(R.color.colorSnackbarButtonText)).show();
    }

    /**
     * Used for both errors and confirmations. It is shown for LENGTH_LONG, and its text view is
     * allowed up to three lines so longer server messages are not cut short.
     */
    public void showSnackbarErrorMsg(String message) {
        Snackbar snackbar;
        snackbar = Snackbar.make(llRootLayout, message, Snackbar.LENGTH_LONG);
        View sbView = snackbar.getView();
        TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
        textView.setMaxLines(3);
        snackbar.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar up arrow goes through onBackPressed, so the change flags are returned the
        // same way as with the back key.
        if (id == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK from the reorder screen counts as success; a cancelled reorder leaves the
        // flag as it was.
        if (requestCode == REQUEST_CODE_REARRANGE_ACTIVITY && resultCode == RESULT_OK) {
            isRearrangeSuccess = true;
            String message = getResources().getString(R.string.rearrange_question_sequence);
            showSnackbarErrorMsg(message);
        }
    }

    public void showDialog() {
        progressIndicator.showProgress(this);
    }

    public void dismissDialog() {
        // Guarded against a null indicator so callbacks can call it safely.
        if (progressIndicator != null)
            progressIndicator.hideProgress();
    }

    @Override
    public void onBackPressed() {
        // Always returns RESULT_OK with all three flags, even when nothing was saved, so the flags
        // rather than the result code tell what changed. It then finishes directly.
        Intent intent = new Intent();
        intent.putExtra("IsRearrangeSuccess", isRearrangeSuccess);
        intent.putExtra("IsExpireToggleChanged", isExpireToggleChanged);
        intent.putExtra("IsMultipleQuestionToggleChanged", isMultipleQuestionToggleChanged);
        setResult(RESULT_OK, intent);
        finish();
    }
}
