/*
 * Tells the user their account needs verification and, in "ActivateSurvey" mode, lets them ask the
 * server to resend the verification email. The constructor sizes the window, and onCreate loads
 * SharedPreferences, gets the loading indicator, binds the views and picks the texts by mode. A
 * resend checks connectivity, shows the spinner, builds a JSON body from preferences and global
 * account settings, and enqueues a Retrofit call. The reply's Status is then mapped to a snackbar
 * message and the spinner is hidden. Snackbars are anchored on rlRootLayout, so a resend only
 * works after onCreate has run.
 */
package com.ralrorex.sogosurvey.customDialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.JsonObject;
import com.ralrorex.sogosurvey.R;
import com.ralrorex.sogosurvey.service.retrofit.RetroClient;
import com.ralrorex.sogosurvey.utils.Application;
import com.ralrorex.sogosurvey.utils.InternetConnection;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DialogVerifyAccounts extends Dialog implements
        View.OnClickListener {

    public LinearLayout llOk, llResendEmail;
    public TextView tvHeader, tvSubText, tvSubTextEmail, tvSupportEmail;
    /**
     * via picks the content in onCreate and is read with equalsIgnoreCase, so it must be non-null.
     * emailId is only displayed, while the request takes its email from preferences.
     */
    public String via, emailId;

    private Context context;
    DialogLoadingIndicator progressIndicator;
    public RelativeLayout rlRootLayout;
    /**
     * Assigned in onCreate. createJsonObject reads it, so a request built before onCreate would
     * fail.
     */
    SharedPreferences prefs;

    public DialogVerifyAccounts(Context context, String emailID, String via) {

        super(context);
        this.context = context;
        this.emailId = emailID;
        this.via = via;

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        setCancelable(false);

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setGravity(Gravity.TOP);

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // The window fills the default display, for example 1080 by 2340 pixels on a 1080x2340
        // screen.
        Display display = ((WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();

        getWindow().setLayout(width, height);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_verify_account);

        // The "SPConfiguration" file supplies the MainCorpNo, AccessToken and EmailID values used
        // later in the request.
        prefs = context.getSharedPreferences("SPConfiguration", Context.MODE_PRIVATE);
        // This one indicator is reused by showDialog and dismissDialog for every resend.
        progressIndicator = DialogLoadingIndicator.getInstance();

        rlRootLayout = (RelativeLayout) findViewById(R.id.rl_rootLayout);
        llOk = (LinearLayout) findViewById(R.id.ll_ok);
        llResendEmail = (LinearLayout) findViewById(R.id.ll_resend_verification);

        tvHeader = (TextView) findViewById(R.id.tv_verify_acc_header);
        tvSubText = (TextView) findViewById(R.id.tv_verify_acc_text);
        tvSubTextEmail = (TextView) findViewById(R.id.tv_verify_acc_email);
        tvSupportEmail = (TextView) findViewById(R.id.tv_verify_acc_contact);

        llOk.setOnClickListener(this);
        llResendEmail.setOnClickListener(this);

        // "ActivateSurvey" (any case) shows the email, the contact text and the resend button.
        // Every other value hides those three and shows the email-sent text, so a resend can only
        // start in this mode.
        if (via.equalsIgnoreCase("ActivateSurvey")) {
            tvHeader.setText(context.getResources().getString(R.string.dialog_verify_account_text_header));
            tvSubText.setText(context.getResources().getString(R.string.dialog_verify_account_text));
            tvSubTextEmail.setText(emailId);
            tvSupportEmail.setText(context.getResources().getString(R.string.dialog_verify_account_text_contactSupport));
        } else {
            tvHeader.setText(context.getResources().getString(R.string.dialog_verify_account_text_header));
            tvSubText.setText(context.getResources().getString(R.string.dialog_verify_email_sent_text));
            tvSubTextEmail.setVisibility(View.GONE);
            tvSupportEmail.setVisibility(View.GONE);
            llResendEmail.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_ok:
                dismiss();
                break;
            case R.id.ll_resend_verification:
                // The dialog stays open so the result snackbar on it is seen; OK closes it.
                resendVerificationEmail();
                break;
        }
    }

    // Create Json Request
    private JsonObject createJsonObject() {
        // A missing preference is sent as the literal "NotFound". With no stored token, for
        // example, the body holds "AccessToken":"NotFound".
        JsonObject paramObj = new JsonObject();
        try {
            paramObj.addProperty("MainCorpNo", prefs.getString("MainCorpNo", "NotFound"));
            paramObj.addProperty("AccessToken", prefs.getString("AccessToken", "NotFound"));
            paramObj.addProperty("EmailID", prefs.getString("EmailID", "NotFound"));
            paramObj.addProperty("AccountType", Application.globalAccountSettings.getAccountType());
            paramObj.addProperty("IsTrial", Application.globalAccountSettings.getIsTrial());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return paramObj;
    }

    private void resendVerificationEmail() {
        // When offline, nothing is sent. An indefinite snackbar with RETRY calls this method
        // again, which repeats the connectivity check.
        if (InternetConnection.checkConnection(context)) {
            showDialog();
            Call<ResponseBody> call = RetroClient.getApiService(context).resendVerificationEmail(createJsonObject());
            // enqueue returns at once. Retrofit on Android delivers onResponse and onFailure on
            // the main thread, so the callbacks can update the views.
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        response.code();

                        if (response.isSuccessful()) {
                            String jsonData = response.body().string();
                            // The body must be a JSON object with a "Status" string. Otherwise the
                            // catch hides the spinner and shows a general error message.
                            JSONObject jsonObject = new JSONObject(jsonData);
                            String responseVal = jsonObject.getString("Status");

                            // Matching ignores case, so "success" shows the verification-mail-sent
                            // text. Every outcome, success included, goes through
                            // showSnackbarErrorMsg.
                            if (responseVal.equalsIgnoreCase("Success")) {
                                showSnackbarErrorMsg(context.getResources().getString(R.string.verification_mail_sent));
                            } else if (responseVal.equalsIgnoreCase("Invalid AccessToken")) {
                                showSnackbarErrorMsg(context.getResources().getString(R.string.invalid_access_token));
                            } else if (responseVal.equalsIgnoreCase("Error")) {
                                showSnackbarErrorMsg("Response Error.");
                            } else {
                                showSnackbarErrorMsg("Unmatched response, Please try again.");
                            }
                        } else {
                            // A non-2xx reply such as 500 skips body parsing and shows the generic
                            // error.
                            showSnackbarErrorMsg(context.getResources().getString(R.string.something_went_wrong));
                        }
                        // On the normal path the spinner is hidden after the message is queued. A
                        // null body or a missing Status throws, and the catch hides the spinner
                        // instead.
                        dismissDialog();
                    } catch (Exception ex) {
                        dismissDialog();
                        showSnackbarErrorMsg(context.getResources().getString(R.string.something_went_wrong));
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    try {
                        // Runs on network or I/O failure. The inner catch makes sure the spinner
                        // is still hidden if showing the message throws.
                        dismissDialog();
                        showSnackbarErrorMsg(context.getResources().getString(R.string.server_conn_lost));
                        Log.e("Error onFailure : ", t.toString());
                        t.printStackTrace();
                    } catch (Exception ex) {
                        dismissDialog();
                        ex.printStackTrace();
                    }
                }
            });
        } else {
            Snackbar.make(rlRootLayout, context.getResources().getString(R.string.no_internet),
                    Snackbar.LENGTH_INDEFINITE).setAction("RETRY", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    resendVerificationEmail();
                }
            }).setActionTextColor(context.getResources().getColor(R.color.colorSnackbarButtonText)).show();
        }
    }

    public void showDialog() {
        // The indicator is shown with this dialog's context. Each call is paired with a
        // dismissDialog in every callback path.
        progressIndicator.showProgress(context);
    }

    public void dismissDialog() {
        // The null check covers calls made before onCreate has set the indicator.
        if (progressIndicator != null) {
            progressIndicator.hideProgress();
        }
    }

    public void showSnackbarErrorMsgWithButton(String message) {
        // The snackbar stays until its OK action is tapped. The empty handler means the tap only
        // closes the snackbar, which Snackbar does after any action click.
        Snackbar.make(rlRootLayout, message, Snackbar.LENGTH_INDEFINITE).setAction("OK", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        }).setActionTextColor(context.getResources().getColor(R.color.colorSnackbarButtonText)).show();
    }

    public void showSnackbarErrorMsg(String message) {
        Snackbar snackbar = Snackbar.make(rlRootLayout, message, Snackbar.LENGTH_LONG);
        // The snackbar's own text view is looked up by its library id, and up to four lines are
        // allowed so longer messages wrap rather than being cut off sooner.
        TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
        textView.setMaxLines(4);
        snackbar.show();
    }
}
