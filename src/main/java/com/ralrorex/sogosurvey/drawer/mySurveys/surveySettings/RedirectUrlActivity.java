/*
 * Lets the user edit a survey's redirect URL, check it, and save it to the server, and keeps the
 * shared survey object in step. onCreate fills the field from Application.mySurveyObject and wires
 * the two clickable views. A tap on save validates the text and calls updateRedirectUrl, which
 * builds its request body with createJson and sends it asynchronously. Only a "Success" status
 * writes the new URL into the survey object and ends the screen with RESULT_OK. Every back action
 * goes through a confirmation dialog that ends the screen with RESULT_CANCELED.
 */
package com.ralrorex.sogosurvey.drawer.mySurveys.surveySettings;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.JsonObject;
import com.ralrorex.sogosurvey.R;
import com.ralrorex.sogosurvey.customDialogs.CustomDialog;
import com.ralrorex.sogosurvey.customDialogs.DialogLoadingIndicator;
import com.ralrorex.sogosurvey.service.retrofit.RetroClient;
import com.ralrorex.sogosurvey.utils.Application;
import com.ralrorex.sogosurvey.utils.InternetConnection;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RedirectUrlActivity extends AppCompatActivity implements View.OnClickListener {

    RelativeLayout llRootLayout;
    private EditText et_redirectUrl;
    private Button toolbarBackIcon;
    private TextView tvToolbarTitle, saveRedirectUrl;
    public SharedPreferences prefs;
    DialogLoadingIndicator progressIndicator;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_redirect_url);

        init();
        componentsEvents();
    }

    /**
     * Must run after setContentView, because it looks up views in that layout, and before
     * componentsEvents, which attaches listeners to the buttons it finds.
     */
    private void init() {
        toolbarBackIcon = findViewById(R.id.btn_toolbarBack);
        saveRedirectUrl = findViewById(R.id.tv_SaveRedirectUrl);
        et_redirectUrl = findViewById(R.id.et_redirect_url);
        llRootLayout = (RelativeLayout) findViewById(R.id.rl_redirectMessageRootLayout);
        // Prefills the field with the URL already stored on the survey, so an unchanged save sends
        // the same value back.
        et_redirectUrl.setText(Application.mySurveyObject.getRedirectUrl());
        // Puts the cursor after the prefilled text instead of at its start.
        et_redirectUrl.setSelection(et_redirectUrl.getText().length());
        progressIndicator = DialogLoadingIndicator.getInstance();
        // The same preference file is read again in createJson for the access token.
        prefs = getSharedPreferences("SPConfiguration", MODE_PRIVATE);

    }

    private void componentsEvents() {
        toolbarBackIcon.setOnClickListener(this);
        saveRedirectUrl.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Both the toolbar back button and the save text share this one listener, so they are told
        // apart by view id.
        switch (view.getId()) {
            case R.id.btn_toolbarBack:
                this.onBackPressed();
                break;

            case R.id.tv_SaveRedirectUrl:
                // Leading and trailing spaces are trimmed before both checks, so input made only
                // of spaces counts as blank.
                String redirectString = et_redirectUrl.getText().toString().trim();
                if (redirectString.length() > 0) {
                    // matches() requires the whole trimmed string to be a web URL; text that only
                    // contains a URL, such as "see example.com", is rejected.
                    if (Patterns.WEB_URL.matcher(redirectString).matches()) {
                        updateRedirectUrl();
                    } else {
                        showSnackbarErrorMsg("Not a proper URL.");
                    }
                } else {
                    showSnackbarErrorMsg("Redirect URl Can not be blank.");
                }
                break;
        }
    }

    /**
     * Builds the request body from the survey's ZarcaID, the trimmed field text and the stored
     * access token. If an exception is thrown part way through, it is printed and the partly
     * filled object is still returned.
     */
    private JsonObject createJson() {
        JsonObject jsonObject = new JsonObject();
        try {
            jsonObject.addProperty("ZarcaID", Application.mySurveyObject.getZarcaId());
            jsonObject.addProperty("RedirectURL", et_redirectUrl.getText().toString().trim());
            // If no token was ever saved, the literal "NotFound" is sent and the server's answer
            // decides what happens next.
            jsonObject.addProperty("AccessToken", prefs.getString("AccessToken", "NotFound"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public void updateRedirectUrl() {

        // When offline, no request is made and the progress indicator is never shown.
        if (InternetConnection.checkConnection(this)) {


            // The indicator is shown before the call, and every path in both callbacks hides it
            // again.
            progressIndicator.showProgress(this);//Show progress
            // enqueue returns at once; the result arrives later in onResponse or onFailure.
            Call<ResponseBody> call = RetroClient.getApiService(this).saveRedirectUrl(createJson());
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {

                        // statusCode is read but no branch depends on it; only isSuccessful()
                        // chooses the path.
                        int statusCode = response.code();
                        if (response.isSuccessful()) {

                            // The body can be read only once, so it is turned into a string a
                            // single time and then parsed. Text that is not JSON, or JSON without
                            // a "Status" key, throws and ends up in the catch below with no
                            // message shown.
                            String responseString = response.body().string();
                            JSONObject jsonObject = new JSONObject(responseString);
                            String status = jsonObject.getString("Status");

                            // The status is compared without regard to case, so "success" and
                            // "SUCCESS" both count as a success.
                            if (status.equalsIgnoreCase("Success")) {
                                // The field is read again at response time, not taken from the
                                // request, so the survey object gets whatever the field holds now.
                                String result = et_redirectUrl.getText().toString().trim();
                                Application.mySurveyObject.setRedirectUrl(result);

                                Intent resultIntent = new Intent();
                                setResult(RESULT_OK, resultIntent);
                                // Ends the screen directly, without going through the discard
                                // dialog in onBackPressed.
                                finish();

                            } else if (status.equalsIgnoreCase("Invalid AccessToken")) {
                                showSnackbarErrorMsg(getResources().getString(R.string.invalid_access_token));
                            } else if (status.equalsIgnoreCase("Error")) {
                                showSnackbarErrorMsg("Error: Unable to update Redirect URL, Please try again.");
                            } else {
                                showSnackbarErrorMsg("Unmatched response, Please try again.");
                            }

                        } else {
                            showSnackbarErrorMsg(getResources().getString(R.string.something_went_wrong));
                        }
                        // Hides the indicator after any non-success message has been queued, so
                        // the user sees the message and not the spinner.
                        progressIndicator.hideProgress();

                    } catch (Exception e) {
                        // Reached for a missing body, malformed JSON or a missing "Status" key;
                        // the indicator is hidden so the screen does not stay blocked.
                        progressIndicator.hideProgress();
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    try {
                        // Called for transport problems such as no connection or a timeout, not
                        // for HTTP error codes, which go to onResponse.
                        progressIndicator.hideProgress();
                        showSnackbarErrorMsg(getResources().getString(R.string.server_conn_lost));
                        Log.e("Error onFailure : ", t.toString());
                        t.printStackTrace();
                    } catch (Exception e) {
                        progressIndicator.hideProgress();
                        e.printStackTrace();
                    }
                }
            });

        } else {
            // The snackbar stays until it is dismissed; its RETRY listener has an empty body.
            Snackbar.make(llRootLayout, getResources().getString(R.string.no_internet), Snackbar.LENGTH_INDEFINITE)
                    .setAction("RETRY", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        }
                    }).setActionTextColor(getResources().getColor(R.color.colorSnackbarButtonText)).show();
        }
    }

    /**
     * Shows a message that stays on screen until the user taps OK; the empty listener lets the
     * action's own tap close it.
     */
    public void showSnackbarErrorMsgWithButton(String msg) {
        Snackbar.make(llRootLayout, msg, Snackbar.LENGTH_INDEFINITE)
                .setAction("OK", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                })
                .setActionTextColor(getResources().getColor(R.color.colorSnackbarButtonText))
                .show();
    }

    /**
     * Short errors disappear on their own after the long snackbar duration.
     */
    public void showSnackbarErrorMsg(String msg) {
        Snackbar.make(llRootLayout, msg, Snackbar.LENGTH_LONG)
                .show();
    }

    /**
     * super.onBackPressed is never called, so both the system back key and the toolbar arrow can
     * close the screen only through this dialog's OK.
     */
    @Override
    public void onBackPressed() {
        // CUSTOME DIALOG
        final CustomDialog mDialogMessage = new CustomDialog(this, "Discard Progress?", CustomDialog.Type.SPLASH_POP, R.layout.custom_dialog);
        mDialogMessage.createDialog();
        Window window = mDialogMessage.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        // Assigning flags replaces every window flag already set with FLAG_DIM_BEHIND alone.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        layoutParams.dimAmount = 1.0f;
        window.setAttributes(layoutParams);
        mDialogMessage.setCanceledOnTouchOutside(false);
        mDialogMessage.setCancelable(true);
        mDialogMessage.setTitleText("Discard changes?", Color.rgb(0, 0, 0));
        mDialogMessage.setSubtext("Your unsaved changes will be lost.");
        // This runs after the attributes above, so the dim that takes effect is 0.6, not 1.0.
        mDialogMessage.getWindow().setDimAmount(0.6f);
        mDialogMessage.setOKText("OK", Color.rgb(60, 150, 210));
        mDialogMessage.setCancelText("Cancel", Color.rgb(60, 150, 210));

        // The OK area and its text each get their own listener, so a tap on either one cancels the
        // edit.
        mDialogMessage.findViewById(R.id.OK_tab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent resultIntent = new Intent();
                setResult(RESULT_CANCELED, resultIntent);
                // setResult comes before finish so the caller receives RESULT_CANCELED; the dialog
                // is dismissed as well so its window is not left behind the closing activity.
                finish();
                mDialogMessage.dismiss();
            }
        });
        mDialogMessage.findViewById(R.id.ok_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent resultIntent = new Intent();
                setResult(RESULT_CANCELED, resultIntent);
                finish();
                mDialogMessage.dismiss();
            }
        });
        // Cancel and its text only close the dialog, leaving the screen and the unsaved input as
        // they were.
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
