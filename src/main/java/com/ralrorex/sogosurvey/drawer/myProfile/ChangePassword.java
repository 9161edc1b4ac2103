/*
 * Lets the signed-in user replace their password. Three text fields are read when Save is tapped
 * and checked locally in a fixed order. Only when every check passes is a JSON request built from
 * those values plus account values in the "SPConfiguration" preferences, and sent asynchronously
 * through RetroClient. A reply with Status "Success" and StatusCode "-1" ends the screen with
 * RESULT_OK and a MESSAGE extra of "Success", which MyProfile reads in onActivityResult; other
 * replies clear fields and show a snackbar. The existingPassword, newPassword and
 * confirmedPassword fields carry the values from the Save click to the request builder, so the
 * builder depends on that click having run first.
 */
package com.ralrorex.sogosurvey.drawer.myProfile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.JsonObject;
import com.ralrorex.sogosurvey.R;
import com.ralrorex.sogosurvey.customDialogs.DialogLoadingIndicator;
import com.ralrorex.sogosurvey.main.MainActivity;
import com.ralrorex.sogosurvey.service.retrofit.RetroClient;
import com.ralrorex.sogosurvey.utils.InternetConnection;
import com.ralrorex.sogosurvey.utils.Utils;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChangePassword extends AppCompatActivity {

    /**
     * Opened in initComponents and read only by createJsonObject_ForNewPassword for the account
     * values sent with the request.
     */
    SharedPreferences prefs;

    //Customized progress indicator
    DialogLoadingIndicator progressIndicator;

    //main activity reference
    MainActivity mActivity;

    //Layout
    LinearLayout llRootLayout;

    //Toolbar Buttons
    public Button titleBarBackMenu;


    public EditText etExistingPassword, etNewPassword, etConfirmNewPassword;
    public Button btnChangePasswordSave;
    public Button btExistingPasswordShow, btNewPasswordShow, btConfirmNewPasswordShow;

    /**
     * Set, after trimming, on each Save click and read when the request body is built; a RETRY tap
     * from the offline snackbar resends whatever values the last Save click left here.
     */
    String existingPassword, newPassword, confirmedPassword;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        // initComponents must run before componentEvents, because componentEvents attaches
        // listeners to the views that initComponents looks up.
        initComponents();
        componentEvents();
    }

    public void initComponents() {
        // Same preference file name that MyProfile opens, so both screens send the same
        // AccessToken, MainCorpNo, IsAdmin and SubCorpNo values.
        prefs = getSharedPreferences("SPConfiguration", Context.MODE_PRIVATE);

        llRootLayout = findViewById(R.id.lr_user_profile);


        titleBarBackMenu =  findViewById(R.id.title_bar_back_menu);


        etExistingPassword = findViewById(R.id.et_existing_password);
        etNewPassword = findViewById(R.id.et_new_password);
        etConfirmNewPassword = findViewById(R.id.et_confirm_new_password);

        btnChangePasswordSave = findViewById(R.id.btn_change_password_save);
    }


    public void componentEvents() {

        //Strip spaces typed into the password fields
        etNewPassword.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Setting the text from inside this callback fires it again, but the second pass finds
            // no space and does nothing, so it ends after one extra call. Example: pasting "ab c"
            // leaves "abc", with the cursor moved to position 3, the end.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (etNewPassword.getText().toString().contains(" ")) {
                    etNewPassword.setText(etNewPassword.getText().toString().replace(" ", ""));
                    int pos = etNewPassword.getText().toString().length();
                    etNewPassword.setSelection(pos);
                }
            }
        });

        // Same space stripping as the new-password field. The existing-password field has no such
        // watcher, so spaces inside it are kept and only outer ones are trimmed on Save.
        etConfirmNewPassword.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (etConfirmNewPassword.getText().toString().contains(" ")) {
                    etConfirmNewPassword.setText(etConfirmNewPassword.getText().toString().replace(" ", ""));
                    int pos = etConfirmNewPassword.getText().toString().length();
                    etConfirmNewPassword.setSelection(pos);
                }
            }
        });


        titleBarBackMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.hideKeyboardGeneral(ChangePassword.this);
                onBackPressed();
            }
        });

        btnChangePasswordSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // trim drops leading and trailing whitespace, so a field holding only spaces
                // counts as empty in the check below.
                existingPassword = etExistingPassword.getText().toString().trim();
                newPassword = etNewPassword.getText().toString().trim();
                confirmedPassword = etConfirmNewPassword.getText().toString().trim();

                // Checks run in this order and stop at the first failure: existing password not
                // empty, new password accepted by Utils.passWordRegex, confirmation equal to it,
                // new differing from existing. Each failure clears the matching fields, focuses
                // one of them and shows a snackbar; only full success calls sendNewPassword.
                if (!existingPassword.equalsIgnoreCase("")) {
                    if (Utils.passWordRegex(newPassword)) {
                        if (newPassword.equals(confirmedPassword)) {
                            // The comparison is case-sensitive, so "Abc123" as the new password
                            // against "abc123" as the existing one passes this check.
                            if (!newPassword.equals(existingPassword)) {
                                //API Call for new  Password
                                Utils.hideKeyboardGeneral(ChangePassword.this);
                                sendNewPassword();
                            } else {
                                Utils.setFocusableView(etNewPassword,ChangePassword.this );
                                etNewPassword.setText("");
                                etConfirmNewPassword.setText("");
                                showSnackbarErrorMsg(getResources().getString(R.string.same_password_validation));
                                Utils.hideKeyboardGeneral(ChangePassword.this);
                            }
                        } else {
                            Utils.setFocusableView(etConfirmNewPassword,ChangePassword.this );
                            // Only the confirmation is cleared here; the new password stays in its
                            // field.
                            etConfirmNewPassword.setText("");
                            showSnackbarErrorMsg(getResources().getString(R.string.confirm_password_not_matching));
                            Utils.hideKeyboardGeneral(ChangePassword.this);
                        }
                    } else {
                        Utils.setFocusableView(etNewPassword,ChangePassword.this );
                        etNewPassword.setText("");
                        etConfirmNewPassword.setText("");
                        showSnackbarErrorMsg(getResources().getString(R.string.passwordLengthValidation));
                        Utils.hideKeyboardGeneral(ChangePassword.this);
                    }
                } else {
                    Utils.setFocusableView(etExistingPassword,ChangePassword.this );
                    etExistingPassword.setText("");
                    showSnackbarErrorMsg(getResources().getString(R.string.existing_password));
                    Utils.hideKeyboardGeneral(ChangePassword.this);
                }

            }
        });


    }

    /**
     * When a preference key is absent its default goes into the body: "NotFound" for AccessToken
     * and MainCorpNo, true for isAdmin and 0 for SubCorpNo. The preference key is "IsAdmin" while
     * the JSON property is "isAdmin".
     */
    private JsonObject createJsonObject_ForNewPassword() {
        JsonObject object = new JsonObject();
        try {
            object.addProperty("AccessToken", prefs.getString("AccessToken", "NotFound"));
            object.addProperty("MainCorpNo", prefs.getString("MainCorpNo", "NotFound"));
            object.addProperty("OldPassword", existingPassword);
            object.addProperty("Password", newPassword);
            object.addProperty("isAdmin", prefs.getBoolean("IsAdmin", true));
            object.addProperty("SubCorpNo", prefs.getInt("SubCorpNo", 0));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }


    /**
     * API Call for new password
     * return Intent Data
     */

    private void sendNewPassword() {

        // When offline no request is made; the indefinite snackbar below stays until its RETRY
        // action runs this method again, which repeats the connection check.
        if (InternetConnection.checkConnection(ChangePassword.this)) {
            // The body is built here from the values stored by the latest Save click; enqueue
            // returns at once and the outcome arrives in onResponse or onFailure.
            Call<ResponseBody> call = RetroClient.getApiService(ChangePassword.this).sendNewPassword(createJsonObject_ForNewPassword());

            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                    try {
                        response.code();

                        if (response.isSuccessful()) {

                            // A 2xx reply with an empty or non-JSON body, or with a missing Status
                            // or StatusCode, throws here and the outer catch logs it and shows a
                            // general error message.
                            String responseRoot = response.body().string();
                            JSONObject jsonObject = new JSONObject(responseRoot);
                            String Status = jsonObject.getString("Status");
                            String StatusCode = jsonObject.getString("StatusCode");
                            // matches tests its argument as a regular expression against the whole
                            // string, and "-1" and the digits below contain no special characters,
                            // so each test is an exact string match: "-1" passes, "-10" does not.
                            if (Status.equalsIgnoreCase("Success") && StatusCode.matches("-1")) {
                                //Intent Send
                                Intent intent = new Intent();
                                intent.putExtra("MESSAGE", "Success");
                                setResult(Activity.RESULT_OK, intent);
                                //Finish
                                finish();
                            } else if (Status.equalsIgnoreCase("Fail")) {
                                try {
                                    // Codes 1, 4 and 5 clear both new-password fields and focus
                                    // the first; codes 2 and 3 clear the existing password and
                                    // focus it; any other code only hides the keyboard. In each
                                    // case the server's Message is shown afterwards.
                                    if (StatusCode.matches("1")) {
                                        Utils.hideKeyboardGeneral(ChangePassword.this);
                                        etNewPassword.setText("");
                                        etConfirmNewPassword.setText("");
                                        etNewPassword.requestFocus();
                                    } else if (StatusCode.matches("2")) {
                                        Utils.hideKeyboardGeneral(ChangePassword.this);
                                        etExistingPassword.setText("");
                                        etExistingPassword.requestFocus();
                                    } else if (StatusCode.matches("3")) {
                                        Utils.hideKeyboardGeneral(ChangePassword.this);
                                        etExistingPassword.setText("");
                                        etExistingPassword.requestFocus();
                                    } else if (StatusCode.matches("4")) {
                                        Utils.hideKeyboardGeneral(ChangePassword.this);
                                        etNewPassword.setText("");
                                        etConfirmNewPassword.setText("");
                                        etNewPassword.requestFocus();
                                    } else if (StatusCode.matches("5")) {
                                        Utils.hideKeyboardGeneral(ChangePassword.this);
                                        etNewPassword.setText("");
                                        etConfirmNewPassword.setText("");
                                        etNewPassword.requestFocus();
                                    } else {
                                        Utils.hideKeyboardGeneral(ChangePassword.this);
                                    }

                                    // A Fail reply without Message throws here, and the inner
                                    // catch shows an empty snackbar instead of reaching the outer
                                    // handler.
                                    String errorMsg = jsonObject.getString("Message");
                                    showSnackbarErrorMsg(errorMsg);
                                } catch (Exception e) {
                                    showSnackbarErrorMsg("");
                                }
                            } else if (Status.equalsIgnoreCase("NoResponse")) {
                                showSnackbarErrorMsg(" No Response.");
                            } else if (Status.equalsIgnoreCase("Invalid AccessToken")) {
                                showSnackbarErrorMsg(getResources().getString(R.string.invalid_access_token));
                            } else if (Status.equalsIgnoreCase("Error")) {
                                showSnackbarErrorMsgWithButton("Response Error.");
                            } else {
                                // Reached for any Status other than Success, Fail, NoResponse,
                                // Invalid AccessToken and Error, all compared case-insensitively,
                                // and also for Success with a StatusCode other than "-1".
                                showSnackbarErrorMsgWithButton("Unmatched response, Please try again.");
                            }

                        } else {
                            // A non-2xx HTTP status lands here without the body being read.
                            showSnackbarErrorMsg(getResources().getString(R.string.something_went_wrong));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showSnackbarErrorMsgWithButton(getResources().getString(R.string.something_went_wrong));
                    }
                }

                @Override
                public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                    try {
                        // Retrofit calls onFailure for transport errors such as a lost connection
                        // or a timeout; HTTP error codes arrive in onResponse instead.
                        showSnackbarErrorMsg(getResources().getString(R.string.server_conn_lost));
                        Log.e("Error onFailure : ", t.toString());
                        t.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } else {
            // The RETRY action resends the request.
            Snackbar.make(llRootLayout, getResources().getString(R.string.no_internet), Snackbar.LENGTH_INDEFINITE)
                    .setAction("RETRY", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            sendNewPassword();
                        }
                    })
                    .setActionTextColor(getResources().getColor(R.color.colorSnackbarButtonText))
                    .show();
        }
    }

    public void showDialog() {
        progressIndicator.showProgress(this);

    }

    public void dismissDialog() {
        // The null check lets this run whether or not an indicator was ever set.
        if (progressIndicator != null) {
            progressIndicator.hideProgress();
        }
    }

    /**
     * The indefinite snackbar stays until the OK action is tapped. The listener is empty but still
     * needed, because setAction only shows the button when given one, and tapping the action
     * dismisses the snackbar.
     */
    public void showSnackbarErrorMsgWithButton(String message) {
        Snackbar.make(llRootLayout, message, Snackbar.LENGTH_INDEFINITE)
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
        Snackbar snackbar = Snackbar.make(llRootLayout, message, Snackbar.LENGTH_LONG);
        View view = snackbar.getView();
        TextView infoMsg = view.findViewById(R.id.snackbar_text);
        // Allows up to four lines so that longer text, such as the server Message shown after a
        // Fail reply, is not cut short.
        infoMsg.setMaxLines(4);
        snackbar.show();
    }
}
