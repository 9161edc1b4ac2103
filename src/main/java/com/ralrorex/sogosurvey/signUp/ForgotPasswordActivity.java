/*
 * Screen that sends a password-recovery request for an email address or a corporate ID typed into
 * one field. Tapping send runs validate, which sets isEmail. sendForgotPasswordDetails then builds
 * the JSON body from that flag and stored preferences, and enqueues a Retrofit call while a
 * loading dialog shows. A "Success" status finishes the activity with RESULT_OK and MESSAGE
 * "Success". Back also returns RESULT_OK, but with "BackPress", so the caller must tell the two
 * apart by the extra. Every other outcome is shown as a snackbar on llRootLayout.
 */
package com.ralrorex.sogosurvey.signUp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.JsonObject;
import com.ralrorex.sogosurvey.R;
import com.ralrorex.sogosurvey.customDialogs.DialogLoadingIndicator;
import com.ralrorex.sogosurvey.service.retrofit.RetroClient;
import com.ralrorex.sogosurvey.utils.InternetConnection;
import com.ralrorex.sogosurvey.utils.Utils;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ForgotPasswordActivity extends AppCompatActivity implements View.OnClickListener {

    TextView tv_Help;
    Button btn_Send;
    EditText et_emailAddress;
    ImageView iv_Back;
    LinearLayout llRootLayout;
    Animation shakeAnimation;

    DialogLoadingIndicator progressIndicator;
    SharedPreferences prefs;
    /**
     * Written by validate on each passing check and read by createJsonObject_ForgotPassword to
     * pick the body key, so validate must run before the body is built.
     */
    Boolean isEmail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgotpassword);

        initializeComponents();

        // Runs after initializeComponents because it registers listeners on the views that method
        // looks up.
        componentEvents();

    }


    public void initializeComponents() {
        // The request body takes IsAdmin and SubCorpNo from these preferences.
        prefs = getSharedPreferences("SPConfiguration", Context.MODE_PRIVATE);
        tv_Help = (TextView) findViewById(R.id.tv_helpForgotPassword);
        btn_Send = (Button) findViewById(R.id.btn_send);
        et_emailAddress = (EditText) findViewById(R.id.et_emailAddress);
        iv_Back = (ImageView) findViewById(R.id.iv_back);

        // Shown while the request is in flight and hidden by every callback path.
        progressIndicator = DialogLoadingIndicator.getInstance();
        llRootLayout = (LinearLayout) findViewById(R.id.ll_ForgotPasswordDetails);
    }

    public void componentEvents() {

        tv_Help.setOnClickListener(this);
        btn_Send.setOnClickListener(this);
        iv_Back.setOnClickListener(this);

        // Played on the input field when validate rejects empty text.
        shakeAnimation      = AnimationUtils.loadAnimation(ForgotPasswordActivity.this, R.anim.shake);

    }

    /**
     * Returns false only when the trimmed text is empty, so whitespace-only input such as "   "
     * fails. Any other text passes, as an email address or as a corporate ID.
     */
    private boolean validate() {
        String emailAddress = et_emailAddress.getText().toString().trim();

        if (emailAddress.length() > 0) {
            // Input that is not an email address is sent as a corporate ID
            if(Utils.varifyEmail(emailAddress)){
                isEmail=true;
                return true;
            }else {
                isEmail=false;
                return true;
            }
        } else {
            // Focus, message, shake and vibration all flag the empty field, then false stops the
            // request from being sent.
            et_emailAddress.requestFocus();
            showSnackbarErrorMsg(getResources().getString(R.string.enterEmailAddress));
            et_emailAddress.startAnimation(shakeAnimation);
            Utils.vibe(this);
            return false;

        }
    }

    @Override
    public void onClick(final View v) {
        // Only the send button and the back arrow have cases here.
        switch (v.getId()) {
            case R.id.btn_send:

                if (validate()) {
                    sendForgotPasswordDetails();
                }
                break;

            case R.id.iv_back:
                onBackPressed();
                break;

        }
    }

    /**
     * Builds the request body with either EmailID or CorpID, never both, plus isAdmin and
     * SubCorpNo.
     */
    private JsonObject createJsonObject_ForgotPassword() {

        JsonObject jsonObject = new JsonObject();

        try {

            // Uses the same trimmed text that validate checked, keyed by the flag it set.
            if(isEmail){
                jsonObject.addProperty("EmailID",  et_emailAddress.getText().toString().trim());
            }else {
                jsonObject.addProperty("CorpID",  et_emailAddress.getText().toString().trim());
            }

            // When the preferences lack these keys, the defaults true and 0 are sent.
            jsonObject.addProperty("isAdmin", prefs.getBoolean("IsAdmin", true));
            jsonObject.addProperty("SubCorpNo", prefs.getInt("SubCorpNo", 0));


        } catch (Exception e) {
            e.printStackTrace();
        }

        return jsonObject;
    }


    private void sendForgotPasswordDetails() {

        // The connectivity check comes first; offline, no dialog is shown and no call is made.
        if (InternetConnection.checkConnection(ForgotPasswordActivity.this)) {

            // Shown before enqueueing, because both callbacks dismiss it on every path.
            showDialog();
            RetroClient
                    .getApiService(ForgotPasswordActivity.this)
                    .sendForgotPassword_Details(createJsonObject_ForgotPassword())
                    .enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            try {
                                if (response.isSuccessful()) {
                                    // The body can be read only once; the whole string is parsed
                                    // here and a missing "Status" or "Message" key throws into the
                                    // catch, which dismisses the dialog and shows a generic error
                                    // message.
                                    String resResponse = response.body().string();
                                    JSONObject jsonObject = new JSONObject(resResponse);
                                    String status = jsonObject.getString("Status");

                                    // The comparisons ignore case, so "success" and "SUCCESS" both
                                    // count as success.
                                    if (status.equalsIgnoreCase("Success")) {

                                        // The caller receives RESULT_OK with MESSAGE "Success",
                                        // which tells this apart from a back press.
                                        Intent returnIntent = new Intent();
                                        returnIntent.putExtra("MESSAGE", "Success");
                                        setResult(RESULT_OK, returnIntent);
                                        finish();


                                    } else if (status.equalsIgnoreCase("Fail")) {
                                        // For "Fail" the server's own Message text is shown as is.
                                        String message = jsonObject.getString("Message");
                                        showSnackbarErrorMsg(message);

                                    } else if (status.equalsIgnoreCase("NoResponse")) {
                                        showSnackbarErrorMsg(" No Response.");

                                    } else if (status.equalsIgnoreCase("Error")) {
                                        // "Error" and unknown statuses use an indefinite snackbar
                                        // that stays until its OK action or a swipe dismisses it.
                                        showSnackbarErrorMsgWithButton("Response Error.");
                                    } else {
                                        showSnackbarErrorMsgWithButton("Unmatched response, Please try again.");
                                    }
                                } else {
                                    // A non-2xx HTTP response gets the generic message, and the
                                    // body is not read.
                                    showSnackbarErrorMsg(getResources().getString(R.string.something_went_wrong));
                                }
                                // Runs after every status branch, including Success, where finish
                                // was already called.
                                dismissDialog();
                            } catch (Exception exception) {
                                dismissDialog();
                                showSnackbarErrorMsg(getResources().getString(R.string.something_went_wrong));
                                exception.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            try {
                                dismissDialog();
                                showSnackbarErrorMsg(getResources().getString(R.string.server_conn_lost));
                                Log.e("Error onFailure : ", t.toString());
                                t.printStackTrace();
                            } catch (Exception exception) {
                                dismissDialog();
                                exception.printStackTrace();
                            }
                        }
                    });

        } else {
            // Indefinite snackbar; its RETRY action sends the request again.
            Snackbar.make(llRootLayout, getResources().getString(R.string.no_internet), Snackbar.LENGTH_INDEFINITE)
                    .setAction("RETRY", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            sendForgotPasswordDetails();
                        }
                    }).setActionTextColor(getResources().getColor(R.color.colorSnackbarButtonText)).show();

        }

    }

    @Override
    public void onBackPressed() {
        // Hides the soft keyboard before leaving, so it does not stay open over the previous
        // screen.
        Utils.hideKeyboardGeneral(ForgotPasswordActivity.this);

        // Back is also reported as RESULT_OK, so callers must check MESSAGE for "BackPress" rather
        // than the result code.
        Intent returnIntent = new Intent();
        returnIntent.putExtra("MESSAGE", "BackPress");
        setResult(RESULT_OK, returnIntent);
        super.onBackPressed();

        finish();

    }

    public void showDialog() {
        progressIndicator.showProgress(ForgotPasswordActivity.this);
    }

    public void dismissDialog() {
        // The null check keeps the callbacks from throwing if the indicator was never obtained.
        if (progressIndicator != null)
            progressIndicator.hideProgress();
    }

    /**
     * show snack bar Error message
     *
     * @param message message
     */
    public void showSnackbarErrorMsgWithButton(String message) {
        // The OK listener is empty; tapping the action just dismisses the snackbar.
        Snackbar.make(llRootLayout, message, Snackbar.LENGTH_INDEFINITE)
                .setAction("OK", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).setActionTextColor(getResources().getColor(R.color.colorSnackbarButtonText)).show();
    }

    /**
     * Short snackbar whose text view is allowed four lines, so longer server messages from "Fail"
     * responses are not cut short.
     */
    public void showSnackbarErrorMsg(String message) {
        Snackbar snackbar = Snackbar
                .make(llRootLayout, message, Snackbar.LENGTH_LONG);
        View v = snackbar.getView();
        TextView tv = v.findViewById(R.id.snackbar_text);
        tv.setMaxLines(4);
        snackbar.show();
    }


}
