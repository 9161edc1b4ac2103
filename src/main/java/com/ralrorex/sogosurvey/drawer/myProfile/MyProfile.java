/*
 * Shows the account's user ID, email and user type, fetched from the server on creation with a
 * JSON request built from the "SPConfiguration" preferences. The reply also decides whether the
 * change-password row and its divider appear. Tapping that row opens ChangePassword for a result,
 * and when it finishes with RESULT_OK and a MESSAGE of "Success", onActivityResult confirms the
 * change with a snackbar. The loading indicator is shown only when a request is sent, and
 * dismissDialog runs on every outcome of the request and on the offline path.
 */
package com.ralrorex.sogosurvey.drawer.myProfile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.JsonObject;
import com.ralrorex.sogosurvey.R;
import com.ralrorex.sogosurvey.customDialogs.DialogLoadingIndicator;
import com.ralrorex.sogosurvey.service.retrofit.RetroClient;
import com.ralrorex.sogosurvey.utils.InternetConnection;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * MY PROFILE : shows the account's profile details
 */

public class MyProfile extends AppCompatActivity {

    private Toolbar toolbar;
    private TextView tvToolbarTitle, tvUserID, tvEmail, tvUserType;
    private RelativeLayout rlRootLayout, rlChangePassword;
    private View viewChangePassword;

    /**
     * Request code passed to startActivityForResult and checked in onActivityResult; both places
     * use this one constant so the result is matched to the launch.
     */
    private final int PASSWORD_CHANGED_DONE = 100;

    private DialogLoadingIndicator progressIndicator;

    //store login details in shared pref
    SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_profile);

        // init must come first, because getMyProfile reads the preferences, the indicator and the
        // text views it sets up, and componentEvents needs the change-password row.
        init();
        getMyProfile();
        componentEvents();

    }

    private void init() {

        prefs = getSharedPreferences("SPConfiguration", Context.MODE_PRIVATE);

        // Must be set before getMyProfile, whose showDialog call uses it with no null check.
        progressIndicator = DialogLoadingIndicator.getInstance();


        //Toolbar init
        toolbar = findViewById(R.id.toolbar);
        tvToolbarTitle = toolbar.findViewById(R.id.tv_toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar installed on the line above; the Up arrow
        // enabled here is handled in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        tvToolbarTitle.setText(getResources().getString(R.string.my_profile));


        //Layout init
        rlRootLayout = findViewById(R.id.rl_rootLayout);

        //Textview init
        tvUserID = findViewById(R.id.tv_display_user_id);
        tvEmail = findViewById(R.id.tv_display_email);
        tvUserType = findViewById(R.id.tv_display_userType);

        //Auth Change Password Layout Init
        rlChangePassword = findViewById(R.id.rl_change_password);
        viewChangePassword = findViewById(R.id.view_change_password);
    }

    public void componentEvents() {

        //Change password screen
        rlChangePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MyProfile.this, ChangePassword.class);
                startActivityForResult(intent, PASSWORD_CHANGED_DONE);
            }
        });

    }

    /**
     * Same account values and defaults as the change-password request, without any password
     * fields.
     */
    private JsonObject createJsonObject_ForMyProfile() {
        JsonObject object = new JsonObject();
        try {
            object.addProperty("AccessToken", prefs.getString("AccessToken", "NotFound"));
            object.addProperty("MainCorpNo", prefs.getString("MainCorpNo", "NotFound"));
            object.addProperty("isAdmin", prefs.getBoolean("IsAdmin", true));
            object.addProperty("SubCorpNo", prefs.getInt("SubCorpNo", 0));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }

    public void showDialog() {
        progressIndicator.showProgress(this);

    }

    public void dismissDialog() {
        if (progressIndicator != null) {
            progressIndicator.hideProgress();
        }
    }

    private void getMyProfile() {

        if (InternetConnection.checkConnection(MyProfile.this)) {
            // The indicator is shown only on this online path.
            showDialog();
            Call<ResponseBody> call = RetroClient.getApiService(MyProfile.this).getProfileSettings(createJsonObject_ForMyProfile());

            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                    try {
                        response.code();
                        if (response.isSuccessful()) {

                            String responseRoot = response.body().string();
                            JSONObject jsonObject = new JSONObject(responseRoot);
                            // getString throws when Status is missing, which sends control to the
                            // catch. The fields below use optString, which yields an empty string
                            // when a key is absent, so a reply without SocialMediaType shows the
                            // change-password row.
                            String Status = jsonObject.getString("Status");

                            if (Status.equalsIgnoreCase("Success")) {
                                String corpId = jsonObject.optString("CorpID");
                                String emailId = jsonObject.optString("EmailID");
                                String socialMediaType = jsonObject.optString("SocialMediaType");
                                String userType = jsonObject.optString("UserType");

                                tvUserID.setText(corpId);
                                tvEmail.setText(emailId);
                                tvUserType.setText(userType);

                                //Social media accounts have no password to change
                                if (socialMediaType.equalsIgnoreCase("Yes")) {
                                    rlChangePassword.setVisibility(View.GONE);
                                    viewChangePassword.setVisibility(View.GONE);
                                    dismissDialog();
                                } else {
                                    rlChangePassword.setVisibility(View.VISIBLE);
                                    viewChangePassword.setVisibility(View.VISIBLE);
                                    dismissDialog();
                                }

                            } else if (Status.equalsIgnoreCase("Failed")) {
                                dismissDialog();
                                showSnackbarErrorMsg("No profile exists in our database with this account.");
                            } else if (Status.equalsIgnoreCase("NoResponse")) {
                                dismissDialog();
                                showSnackbarErrorMsg(" No Response.");
                            } else if (Status.equalsIgnoreCase("Invalid AccessToken")) {
                                dismissDialog();
                                showSnackbarErrorMsg(getResources().getString(R.string.invalid_access_token));
                            } else if (Status.equalsIgnoreCase("Error")) {
                                dismissDialog();
                                showSnackbarErrorMsgWithButton("Response Error.");
                            } else {
                                dismissDialog();
                                showSnackbarErrorMsgWithButton("Unmatched response, Please try again.");
                            }
                        } else {
                            dismissDialog();
                            showSnackbarErrorMsg(getResources().getString(R.string.something_went_wrong));
                        }
                        dismissDialog();
                    } catch (Exception e) {
                        dismissDialog();
                        showSnackbarErrorMsg(getResources().getString(R.string.something_went_wrong));
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                    try {
                        dismissDialog();
                        showSnackbarErrorMsg(getResources().getString(R.string.server_conn_lost));
                        Log.e("Error onFailure : ", t.toString());
                        t.printStackTrace();
                    } catch (Exception e) {
                        dismissDialog();
                        e.printStackTrace();
                    }
                }
            });
        } else {
            dismissDialog();
            // RETRY calls getMyProfile again, which repeats the connection check and, once online,
            // shows the indicator and sends the request.
            Snackbar.make(rlRootLayout, getResources().getString(R.string.no_internet), Snackbar.LENGTH_INDEFINITE)
                    .setAction("RETRY", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getMyProfile();
                        }
                    })
                    .setActionTextColor(getResources().getColor(R.color.colorSnackbarButtonText))
                    .show();
        }
    }

    /**
     * Stays on screen until OK is tapped; the action only dismisses the snackbar.
     */
    public void showSnackbarErrorMsgWithButton(String message) {
        Snackbar.make(rlRootLayout, message, Snackbar.LENGTH_INDEFINITE)
                .setAction("OK", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                })
                .setActionTextColor(getResources().getColor(R.color.colorSnackbarButtonText))
                .show();
    }

    //Show Snackbar Error
    public void showSnackbarErrorMsg(String message) {
        // Unlike the ChangePassword version, the message keeps the snackbar's default line limit.
        Snackbar snackbar = Snackbar.make(rlRootLayout, message, Snackbar.LENGTH_LONG);
        snackbar.show();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the Up/Home item is handled; returning true marks it consumed, and every other item
        // goes to the superclass.
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Check which request we're responding to
        if (requestCode == PASSWORD_CHANGED_DONE) {
            // Make sure the request was successful
            if (resultCode == Activity.RESULT_OK) {
                // The extras are read only after RESULT_OK. Leaving ChangePassword with Back sets
                // no result, so the code is RESULT_CANCELED and data may be null, and this branch
                // is skipped.
                Bundle extras = data.getExtras();
                if (extras != null) {
                    String message = extras.getString("MESSAGE");

                    if (message != null) {
                        // Any other MESSAGE value is ignored, and the snackbar shows the local
                        // password_changed text, not a server message.
                        if (message.equalsIgnoreCase("Success")) {
                            showSnackbarErrorMsg(getResources().getString(R.string.password_changed));
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The toolbar's Up button also reaches this method through onOptionsItemSelected.
        super.onBackPressed();
        finish();
    }
}
