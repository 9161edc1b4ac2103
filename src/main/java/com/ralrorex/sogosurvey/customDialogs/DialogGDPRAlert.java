/*
 * Shows a full-screen consent dialog that cannot be cancelled, with a title and an HTML message
 * from the caller, links in the text, and a single accept action. Accepting posts the stored
 * access token and main corp number, the device details captured at construction and the caller's
 * gcid through Retrofit while the shared loading indicator spins. On a "Success" status the dialog
 * closes and the login JSON received at construction goes back through the AcceptGDPRCompliance
 * listener. Other statuses, HTTP errors, parsing errors and transport failures hide the indicator
 * and show a snackbar, and the dialog stays open. Without connectivity, a retry snackbar repeats
 * the attempt.
 */
package com.ralrorex.sogosurvey.customDialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.JsonObject;
import com.ralrorex.sogosurvey.R;
import com.ralrorex.sogosurvey.interfaces.AcceptGDPRCompliance;
import com.ralrorex.sogosurvey.service.retrofit.RetroClient;
import com.ralrorex.sogosurvey.utils.Commons;
import com.ralrorex.sogosurvey.utils.InternetConnection;
import com.ralrorex.sogosurvey.utils.Utils;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DialogGDPRAlert extends Dialog implements View.OnClickListener {

    private Context context;
    private RelativeLayout rlRootLayout;
    private TextView tvAccept, tvTitle, tvMessage;
    DialogLoadingIndicator progressIndicator;
    private String title, msg, gcid;
    SharedPreferences prefs;
    /**
     * Not read here; it is held only so it can be handed back to the listener after a successful
     * accept.
     */
    JSONObject jsonObjLogin;
    /**
     * Notified only after the server reports "Success".
     */
    AcceptGDPRCompliance acceptGDPRCompliance;
    private String deviceDetails;

    public DialogGDPRAlert(Context context, AcceptGDPRCompliance acceptGDPRCompliance, JSONObject jsonObjLogin, String title, String msg, String gcid) {
        super(context);
        this.context = context;
        this.acceptGDPRCompliance = acceptGDPRCompliance;
        this.jsonObjLogin = jsonObjLogin;
        this.title = title;
        this.msg = msg;
        this.gcid = gcid;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        setCancelable(false);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setGravity(Gravity.TOP);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        // Resize the dialog to the full display size
        Display display = ((WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        this.getWindow().setLayout(width, height);
        // Captured once, so retries send the same device details.
        deviceDetails = Commons.getDeviceDetails();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.dialog_gdpr_alert);
        // Assigned here, so createJsonObject must run after onCreate; it is reached only through
        // the accept click.
        prefs = this.context.getSharedPreferences("SPConfiguration", Context.MODE_PRIVATE);
        progressIndicator = DialogLoadingIndicator.getInstance();
        rlRootLayout = (RelativeLayout) findViewById(R.id.rl_rootLayout);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvMessage = (TextView) findViewById(R.id.tv_message);
        tvAccept = (TextView) findViewById(R.id.tv_accept);

        tvAccept.setOnClickListener(this);

        // Called after the views are found, because it writes into them.
        setData();
    }

    private void setData() {
        // A null title or message leaves whatever text the layout already has.
        if (title != null) {
            tvTitle.setText(title);
        }
        if (msg != null) {
            // Setting the movement method before setText makes the TextView keep its text as a
            // Spannable and lets links respond to taps; this is what makes the cast below valid.
            tvMessage.setMovementMethod(LinkMovementMethod.getInstance());
            // Html.fromHtml turns the tags into styled spans and link spans.
            tvMessage.setText(Html.fromHtml(msg));
            Utils.removeUnderlines((Spannable) tvMessage.getText());
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Accept is the only handled control, because this dialog has no decline button.
            case R.id.tv_accept:
                acceptGDRPCompliance();

                break;
        }
    }


    /**
     * Missing preference keys are sent as "NotFound"; a null gcid is added by Gson as a JSON null.
     */
    private JsonObject createJsonObject() {
        JsonObject object = new JsonObject();
        try {
            object.addProperty("AccessToken", prefs.getString("AccessToken", "NotFound"));
            object.addProperty("MainCorpNo", prefs.getString("MainCorpNo", "NotFound"));
            object.addProperty("DeviceDetails", deviceDetails);
            object.addProperty("GCID", gcid);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return object;
    }

    private void acceptGDRPCompliance() {
        if (InternetConnection.checkConnection(context)) {
            // The indicator goes up before the request; each failure branch hides it through
            // dismissDialog.
            showDialog();
            Call<ResponseBody> call = RetroClient.getApiService(context).acceptGDRPCompliance(createJsonObject());
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        response.code();
                        if (response.isSuccessful()) {
                            // A missing body or a non-JSON body throws here and lands in the catch
                            // block.
                            String responseStr = response.body().string();
                            JSONObject jsonObject = new JSONObject(responseStr);
                            String status = jsonObject.getString("Status");
                            if (status.equalsIgnoreCase("Success")) {
                                // The dialog closes first, then the listener receives the login
                                // JSON stored at construction.
                                dismiss();
                                acceptGDPRCompliance.onSuccessGDPRAccepted(jsonObjLogin);
                            } else if (status.equalsIgnoreCase("Invalid AccessToken")) {
                                // For a rejected token or an error status, the dialog stays up so
                                // the user can tap accept again.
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
                            // A non-2xx reply, such as 500, gets the general error message.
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
                    try {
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
            // RETRY calls acceptGDRPCompliance again, which checks connectivity anew.
            Snackbar.make(rlRootLayout, context.getResources().getString(R.string.no_internet), Snackbar.LENGTH_INDEFINITE)
                    .setAction("RETRY", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            acceptGDRPCompliance();
                        }
                    })
                    .setActionTextColor(context.getResources().getColor(R.color.colorSnackbarButtonText))
                    .show();
        }
    }


    /**
     * Each call creates a fresh loading dialog for this context.
     */
    public void showDialog() {
        progressIndicator.showProgress(context);
    }

    /**
     * The null check covers calls made before onCreate has fetched the indicator.
     */
    public void dismissDialog() {
        if (progressIndicator != null) {
            progressIndicator.hideProgress();
        }
    }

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
        // Attached inside this dialog's root layout, so it shows over the full-screen dialog.
        Snackbar snackbar = Snackbar.make(rlRootLayout, errorMsg, Snackbar.LENGTH_LONG);
        TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
        textView.setMaxLines(4);  // show multiple line
        snackbar.show();
    }
}
