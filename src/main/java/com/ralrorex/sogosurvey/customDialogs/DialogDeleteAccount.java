/*
 * Shows a full-screen dialog that the user cannot back out of, and that asks them to type a
 * verification phrase before the account is deleted. A text watcher compares the trimmed input
 * with a string resource and sets a flag, which the delete button checks. The request body comes
 * from three values in the "SPConfiguration" preferences and is sent through Retrofit while the
 * shared loading indicator is shown. The JSON "Status" field then chooses between logging out the
 * hosting activity and showing a snackbar error. Without connectivity, a retry snackbar repeats
 * the whole attempt.
 */
package com.ralrorex.sogosurvey.customDialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.JsonObject;
import com.ralrorex.sogosurvey.R;
import com.ralrorex.sogosurvey.drawer.settings.deleteAccount.DeleteAccountActivity;
import com.ralrorex.sogosurvey.service.retrofit.RetroClient;
import com.ralrorex.sogosurvey.utils.InternetConnection;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DialogDeleteAccount extends Dialog implements View.OnClickListener {

    /**
     * Used for resources, preferences and system services, and cast to DeleteAccountActivity once
     * deletion succeeds.
     */
    private Context context;
    private TextView tvDeleteAccount, tvCancel;
    private RelativeLayout rlRootLayout;
    private EditText et_DeleteTxt;
    /**
     * The shared singleton, fetched in onCreate; it stays null until then, which is why
     * dismissDialog checks it.
     */
    DialogLoadingIndicator progressIndicator;
    /**
     * Assigned in onCreate, so createJsonObject works only after the dialog has been created; the
     * click path guarantees this.
     */
    SharedPreferences prefs;
    /**
     * Starts false and is rewritten on every edit, so it always reflects the most recent text,
     * including a later edit that breaks a match.
     */
    boolean validationSuccess = false;

    public DialogDeleteAccount(Context context) {
        super(context);
        this.context = context;

        // Window setup happens in the constructor, before onCreate sets the content view, because
        // a window feature must be requested before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Together with setCancelable(false), neither an outside touch nor the back key closes the
        // dialog; only the cancel button or a successful deletion does.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        setCancelable(false);
        // The transparent background and the removed dimming leave the layout itself to draw any
        // backdrop.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setGravity(Gravity.TOP);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        // Resize the dialog to the full display size
        Display display = ((WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        // Raw display pixels, so on a 1080 by 1920 screen the window is set to 1080 by 1920.
        int width = display.getWidth();
        int height = display.getHeight();
        this.getWindow().setLayout(width, height);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Repeated here; this is allowed because the content view is set only on the next line.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.dialog_delete_account);
        prefs = this.context.getSharedPreferences("SPConfiguration", Context.MODE_PRIVATE);

        progressIndicator = DialogLoadingIndicator.getInstance();
        rlRootLayout = (RelativeLayout) findViewById(R.id.rl_rootLayout);
        tvDeleteAccount = (TextView) findViewById(R.id.tv_deleteAccountBtn);
        tvCancel = (TextView) findViewById(R.id.tv_cancelBtn);
        et_DeleteTxt = (EditText) findViewById(R.id.et_deleteText);
        tvDeleteAccount.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        et_DeleteTxt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // nothing to do here
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Leading and trailing spaces are ignored, but equals is case-sensitive, so the
                // same phrase typed in a different case leaves the flag false.
                String delTxt = s.toString().trim();
                // Read again on each keystroke, so the phrase follows the current locale's
                // resources.
                String delstaticTxt = context.getResources().getString(R.string.deleteAccountVerification);
                if (delTxt.equals(delstaticTxt)) {
                    validationSuccess = true;
                } else {
                    validationSuccess = false;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // nothing to do here
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Only the two button ids are handled; a click from any other view does nothing.
        switch (v.getId()) {
            case R.id.tv_cancelBtn:
                dismiss();
                break;
            case R.id.tv_deleteAccountBtn:

                if (validationSuccess) {
                    deleteAccount();
                } else {
                    // Wrong or empty text only shows a toast, and the dialog stays open for
                    // another try.
                    Toast.makeText(context, context.getResources().getString(R.string.enterValidText), Toast.LENGTH_SHORT).show();
                }

                break;
        }
    }

    /**
     * Missing preference keys are sent as the literal "NotFound" instead of being left out; the
     * corp id is read under "CorpId" and sent as "CorpID".
     */
    private JsonObject createJsonObject() {
        JsonObject object = new JsonObject();
        try {
            object.addProperty("MainCorpNo", prefs.getString("MainCorpNo", "NotFound"));
            object.addProperty("CorpID", prefs.getString("CorpId", "NotFound"));
            object.addProperty("AccessToken", prefs.getString("AccessToken", "NotFound"));

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return object;
    }

    private void deleteAccount() {
        if (InternetConnection.checkConnection(context)) {
            // The indicator appears before the call is queued; each error branch below hides it
            // again through dismissDialog.
            showDialog();
            // The call is asynchronous; Retrofit on Android runs these callbacks on the main
            // thread, so they can touch views directly.
            Call<ResponseBody> call = RetroClient.getApiService(context).deleteAccount(createJsonObject());
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        response.code();
                        // Only 2xx codes count as successful; for example, 200 is parsed, while
                        // 401 falls to the else branch below.
                        if (response.isSuccessful()) {
                            // Only a successful HTTP code reaches body parsing; a missing body or
                            // non-JSON text throws and ends in the catch, which hides the
                            // indicator and shows a general error message.
                            String responseStr = response.body().string();
                            JSONObject jsonObject = new JSONObject(responseStr);
                            // getString throws if "Status" is missing, which sends control to the
                            // catch block.
                            String status = jsonObject.getString("Status");
                            // All status checks ignore case, so "success" and "SUCCESS" both
                            // match.
                            if (status.equalsIgnoreCase("Success")) {
                                // On success this dialog is dismissed before logging out; the cast
                                // requires the context to be a DeleteAccountActivity, otherwise
                                // the resulting exception is caught by the catch below.
                                dismiss();
                                ((DeleteAccountActivity) context).logOut();
                            } else if (status.equalsIgnoreCase("Invalid AccessToken")) {
                                // On a rejected token or an error status, the dialog stays open so
                                // the user can try again.
                                dismissDialog();
                                showSnackbarErrorMsg(context.getResources().getString(R.string.invalid_access_token));
                            } else if (status.equalsIgnoreCase("Error")) {
                                dismissDialog();
                                showSnackbarErrorMsg("Response Error.");
                            } else {
                                dismissDialog();
                                showSnackbarErrorMsg("Unmatched response, Please try again.");
                            }
                        } else {
                            // A non-2xx reply gets the same general message as a parsing failure.
                            dismissDialog();
                            showSnackbarErrorMsg(context.getResources().getString(R.string.something_went_wrong));
                        }
                    } catch (Exception ex) {
                        dismissDialog();
                        showSnackbarErrorMsg(context.getResources().getString(R.string.something_went_wrong));
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // Runs when no HTTP response arrived at all, for example on a timeout or a
                    // dropped connection.
                    try {
                        dismissDialog();
                        showSnackbarErrorMsg(context.getResources().getString(R.string.server_conn_lost));
                        Log.e("Error onFailure : ", t.toString());
                        t.printStackTrace();
                    } catch (Exception ex) {
                        // Even if showing the message throws, the indicator is still hidden.
                        dismissDialog();
                        ex.printStackTrace();
                    }
                }
            });
        } else {
            // The indefinite length keeps the message up until it is acted on; RETRY calls
            // deleteAccount again, which checks connectivity afresh and may show this snackbar
            // again.
            Snackbar.make(rlRootLayout, context.getResources().getString(R.string.no_internet), Snackbar.LENGTH_INDEFINITE)
                    .setAction("RETRY", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            deleteAccount();
                        }
                    })
                    .setActionTextColor(context.getResources().getColor(R.color.colorSnackbarButtonText))
                    .show();
        }
    }


    /**
     * Each call creates a new loading dialog bound to this dialog's context.
     */
    public void showDialog() {
        progressIndicator.showProgress(context);
    }

    public void dismissDialog() {
        if (progressIndicator != null) {
            progressIndicator.hideProgress();
        }
    }

    /**
     * The empty handler means that tapping OK only dismisses the snackbar.
     */
    public void showSnackbarErrorMsgWithButton(String errorMsg) {
        Snackbar.make(rlRootLayout, errorMsg, Snackbar.LENGTH_INDEFINITE)
                .setAction("OK", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                })
                .setActionTextColor(context.getResources().getColor(R.color.colorSnackbarButtonText))
                .show();
    }

    public void showSnackbarErrorMsg(String errorMsg) {
        // Attached to this dialog's root layout, so it appears inside the full-screen dialog and
        // not in the activity beneath.
        Snackbar snackbar = Snackbar.make(rlRootLayout, errorMsg, Snackbar.LENGTH_LONG);
        TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
        textView.setMaxLines(4);  // show multiple line
        snackbar.show();
    }

}
