/*
 * Helpers used by several screens: building the device description, finding or creating the image
 * folder, queueing image downloads, opening the app's dialogs and loading the account's survey
 * counts. Every dialog helper hands its dialog to showCentered, which sets the window's placement
 * and dimming and then shows it. getAdditionalSurveyInformation writes the server reply into the
 * shared Application.userProfileData and then sends a local broadcast so the screen showing the
 * top cards can redraw from that object.
 */
package com.ralrorex.sogosurvey.utils;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.JsonObject;
import com.ralrorex.sogosurvey.R;
import com.ralrorex.sogosurvey.customDialogs.CustomDialog;
import com.ralrorex.sogosurvey.customDialogs.DialogRenameSurvey;
import com.ralrorex.sogosurvey.customDialogs.DialogRenameWebSurvey;
import com.ralrorex.sogosurvey.customDialogs.DialogResponseReached;
import com.ralrorex.sogosurvey.customDialogs.DialogVerifyAccounts;
import com.ralrorex.sogosurvey.objects.UserProfile;
import com.ralrorex.sogosurvey.service.retrofit.RetroClient;

import org.apache.commons.io.FilenameUtils;
import org.json.JSONObject;

import java.io.File;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Helpers shared by several screens: device details, the image folder, and the dialogs and calls
 * that more than one screen opens.
 */
public class Commons {

    // Device model and Android version, sent to the server as DeviceDetails
    public static String getDeviceDetails() {
        // Gives maker, model, Android release and API level in one line, such as "Maker Model,
        // Android 13 (API 33)".
        return Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")";
    }

    // Folder of the survey images; created when missing
    public static String getFilePath() {
        File folder = new File(ConstantValues.rootFilePath, "Images");
        if (!folder.exists()) {
            // mkdirs also creates the missing parent folders; its result is not checked, so the
            // path is returned even if creation fails.
            folder.mkdirs();
        }
        return folder.getAbsolutePath();
    }

    /**
     * Queues a background download of the image into getFilePath() and returns the path the file
     * will have, or null when the URL cannot be parsed.
     */
    public static String downloadImage(Context context, String imageURL) {
        try {
            URL url = new URL(imageURL);
            // Timestamp plus a random UUID keeps names unique even for several downloads in the
            // same second.
            String dateTime = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
            // The extension comes from the URL path without its query: ".../photo.png?x=1" gives
            // "png"; a path with no extension leaves the name ending in a dot.
            String imageName = "IMG_" + dateTime + "_" + UUID.randomUUID() + "." + FilenameUtils.getExtension(url.getPath());
            File file = new File(getFilePath(), imageName);

            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(imageURL));
            request.addRequestHeader("User-Agent", "SurveyClient");
            request.setTitle(imageName);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
            // The destination is a file in getFilePath(), which also creates the folder before the
            // download is queued.
            request.setDestinationUri(Uri.fromFile(file));
            ((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
            // The path is returned as soon as the download is queued, so the file may not exist
            // yet when the caller uses it.
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            // A malformed URL or any failure while queueing ends here with null.
            return null;
        }
    }

    public static void showRenameAppSurveyTitleDialog(Context context, View rootView, TextView tvRenameText, TextView swipeText) {
        showCentered(new DialogRenameSurvey(context, rootView, tvRenameText, swipeText));
    }

    public static void showRenameWebSurveyTitleDialog(Context context, View rootView, TextView tvRenameText, TextView swipeText) {
        showCentered(new DialogRenameWebSurvey(context, rootView, tvRenameText, swipeText));
    }

    public static void showResponseReachedDialog(Context context) {
        showCentered(new DialogResponseReached(context));
    }

    public static void showVerifyAccountsDialogViaActivateSurvey(Context context, String emailID) {
        Dialog dialog = new DialogVerifyAccounts(context, emailID, "ActivateSurvey");
        // Back closes this dialog, while showCentered still ignores taps outside it.
        dialog.setCancelable(true);
        showCentered(dialog);
    }

    // The survey text holds words that look like phishing: the server's title and message with OK
    public static void showHasPhishingWordsDialog(Context context, String title, String message) {
        final CustomDialog dialog = new CustomDialog(context, title, CustomDialog.Type.SPLASH_POP, R.layout.custom_dialog);
        dialog.createDialog();
        dialog.setTitleTextWithoutColor(title);
        dialog.setSubtext(message);
        dialog.setOKTextWithoutColor(context.getString(R.string.ok));
        // Only OK is shown; tapping the tab or its text both dismiss the dialog.
        dialog.findViewById(R.id.cancel_tab).setVisibility(View.GONE);
        View.OnClickListener dismiss = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        };
        dialog.findViewById(R.id.OK_tab).setOnClickListener(dismiss);
        dialog.findViewById(R.id.ok_text).setOnClickListener(dismiss);
        // Back closes this dialog too.
        dialog.setCancelable(true);
        showCentered(dialog);
    }

    /**
     * Fetches the account's survey counts and profile into Application.userProfileData and tells
     * the top cards to redraw. Offline it does nothing.
     */
    public static void getAdditionalSurveyInformation(final Activity activity, String mainCorpNo) {
        if (!InternetConnection.checkConnection(activity)) {
            return;
        }
        SharedPreferences prefs = activity.getSharedPreferences("SPConfiguration", Context.MODE_PRIVATE);
        JsonObject json = new JsonObject();
        json.addProperty("MainCorpNo", mainCorpNo);
        // A missing token is sent as the literal "NotFound" rather than omitted.
        json.addProperty("AccessToken", prefs.getString("AccessToken", "NotFound"));

        // Retrofit runs this callback on the main thread, so the profile and the broadcast are
        // updated from there.
        RetroClient.getApiService(activity).getAdditionalInformation(json).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // An unsuccessful response changes nothing and sends no broadcast.
                    if (response.isSuccessful()) {
                        JSONObject info = new JSONObject(response.body().string());
                        UserProfile profile = Application.userProfileData;
                        // Fields are copied one by one; a missing key throws, leaving the fields
                        // already set updated and sending no broadcast.
                        profile.setActiveSurvey(info.getString("ActiveSurvey"));
                        profile.setEditSurvey(info.getString("EditSurvey"));
                        profile.setExpiredSurvey(info.getString("ExpiredSurvey"));
                        profile.setMobileSurveyCount(info.getString("MobileSurveyCount"));
                        profile.setWebSurveyCount(info.getString("WebsurveyCount"));
                        profile.setTotalSurvey(info.getString("TotalSurvey"));
                        profile.setEmailID(info.getString("EmailID"));
                        profile.setName(info.getString("FirstName") + " " + info.getString("LastName"));
                        profile.setProjectsCreated(info.getInt("TotalSurveyCount"));
                        profile.setProjectsPublished(info.getInt("TotalSurveyPublished"));
                        profile.setProjectResponseReceived(info.getInt("TotalResponses"));

                        // Receivers match on this action and read "BroadcastMessage" to tell which
                        // update happened.
                        Intent intent = new Intent("MyProjectsBroadcastRefreshTopCards");
                        intent.putExtra("BroadcastMessage", "EventUpdateTopCardsData");
                        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network failure is only logged; the profile keeps its previous values.
                Log.e("Error onFailure : ", t.toString());
            }
        });
    }

    // Centred, dimmed, closed only by its own buttons
    private static void showCentered(Dialog dialog) {
        // Callers pass a created dialog whose window is not null.
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.getWindow().setDimAmount(0.6f);
        // Taps outside the dialog do not close it, whatever setCancelable says.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
}
