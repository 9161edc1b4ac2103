/*
 * Sends a publish request for one survey once the user confirms. The request body is built from
 * values saved in the SPConfiguration preferences plus the survey's ZarcaId. The call runs
 * asynchronously while the shared loading indicator is shown, and both callbacks hide it before
 * showing a toast. Only a Success status closes the dialog. A lost connection, a non-2xx reply, a
 * body that cannot be parsed and each other status each show their own message and leave the
 * dialog open for another try.
 */
package com.ralrorex.sogosurvey.customDialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.ralrorex.sogosurvey.R;
import com.ralrorex.sogosurvey.objects.SurveyObject;
import com.ralrorex.sogosurvey.service.retrofit.RetroClient;
import com.ralrorex.sogosurvey.utils.InternetConnection;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * For a survey managed by a workflow: publishing needs the workflow manager's approval, so
 * instead of sharing, this dialog offers to send the manager a publish request.
 */
public class DialogPublishSurveyRequest extends Dialog implements View.OnClickListener {

    private Context context;
    private SurveyObject surveyObject;
    private SharedPreferences prefs;
    /**
     * This is the shared instance from DialogLoadingIndicator.getInstance. It is shown just before
     * the call is queued and hidden first in each callback.
     */
    private DialogLoadingIndicator progressIndicator;

    public DialogPublishSurveyRequest(Context context, SurveyObject surveyObject) {
        super(context);
        this.context = context;
        this.surveyObject = surveyObject;
        // createJsonObject reads its login values from this file. Missing keys fall back to the
        // defaults given there.
        prefs = context.getSharedPreferences("SPConfiguration", Context.MODE_PRIVATE);
        progressIndicator = DialogLoadingIndicator.getInstance();
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_publish_survey_request);
        Button btnSendRequest = findViewById(R.id.btn_sendRequest);
        Button btnCancel = findViewById(R.id.btn_cancel);
        btnSendRequest.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_sendRequest:
                sendWorkFlowManagerRequest();
                break;
            case R.id.btn_cancel:
                dismiss();
                break;
        }
    }

    /**
     * Four fields. A missing string preference is sent as the literal "NotFound" and a missing
     * SubCorpNo as 0, so the server always gets every key.
     */
    private JsonObject createJsonObject() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("MainCorpNo", prefs.getString("MainCorpNo", "NotFound"));
        jsonObject.addProperty("SubCorpNo", prefs.getInt("SubCorpNo", 0));
        jsonObject.addProperty("ZarcaID", surveyObject.getZarcaId());
        jsonObject.addProperty("AccessToken", prefs.getString("AccessToken", "NotFound"));
        return jsonObject;
    }

    private void sendWorkFlowManagerRequest() {
        // The connection check happens before the indicator is shown. Offline, nothing is sent and
        // the dialog stays as it was.
        if (!InternetConnection.checkConnection(context)) {
            showToast(context.getString(R.string.no_internet));
            return;
        }
        progressIndicator.showProgress(context);
        // enqueue runs the request off the main thread, and Retrofit on Android delivers the
        // callbacks on the main thread, so they can touch the dialog and show toasts.
        RetroClient.getApiService(context).sendWorkFlowManagerRequest(createJsonObject()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Hidden before any branch or exception, so no path leaves the indicator on
                // screen.
                progressIndicator.hideProgress();
                try {
                    // A non-2xx reply is not read for a Status.
                    if (!response.isSuccessful()) {
                        showToast(context.getString(R.string.something_went_wrong));
                        return;
                    }
                    // string() consumes the body, so it is read only once here. A body that is not
                    // JSON or has no Status key throws and ends in the catch.
                    String status = new JSONObject(response.body().string()).getString("Status");
                    if (status.equalsIgnoreCase("Success")) {
                        // Only a sent request closes the dialog; otherwise the user may retry.
                        dismiss();
                        showToast(context.getString(R.string.publish_request_sent));
                    } else if (status.equalsIgnoreCase("Invalid AccessToken")) {
                        showToast(context.getString(R.string.invalid_access_token));
                    } else if (status.equalsIgnoreCase("Error")) {
                        showToast("Error: Unable to send the request, Please try again.");
                    } else {
                        showToast("Unmatched response, Please try again.");
                    }
                } catch (Exception e) {
                    // Any parse failure ends in the generic message, with the dialog still open.
                    e.printStackTrace();
                    showToast(context.getString(R.string.something_went_wrong));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Here no HTTP reply came back at all, as opposed to an error reply.
                progressIndicator.hideProgress();
                showToast(context.getString(R.string.server_conn_lost));
            }
        });
    }

    private void showToast(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }
}
