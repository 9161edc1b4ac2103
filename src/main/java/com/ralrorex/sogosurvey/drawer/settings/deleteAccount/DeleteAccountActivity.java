/*
 * Shows the delete-account screen: a toolbar with a back arrow and a button that opens the
 * non-cancelable DialogDeleteAccount. The public logOut signs the user out of Firebase, Facebook
 * and Google, then clears the "SPConfiguration" preferences and restarts at LoginActivity.
 * Sign-out needs mGoogleApiClient, which onStart builds and connects each time the activity
 * starts. So logOut depends on onStart having run first.
 */
package com.ralrorex.sogosurvey.drawer.settings.deleteAccount;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.firebase.auth.FirebaseAuth;
import com.ralrorex.sogosurvey.R;
import com.ralrorex.sogosurvey.customDialogs.DialogDeleteAccount;
import com.ralrorex.sogosurvey.signUp.LoginActivity;

public class DeleteAccountActivity extends AppCompatActivity {

    private Button btn_DeleteAccount;
    private Toolbar toolbar;
    private TextView tvToolbarTitle;
    /**
     * Opened in onCreate from "SPConfiguration" and wiped completely once Google sign-out
     * succeeds.
     */
    SharedPreferences prefs;
    /**
     * Replaced by a new, connected client on every onStart; the Google sign-out call uses
     * whichever client the latest start built.
     */
    GoogleApiClient mGoogleApiClient;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delete_account);
        prefs = getSharedPreferences("SPConfiguration", MODE_PRIVATE);
        init();
        componentEvents();
    }

    private void init() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // setSupportActionBar must run first or these getSupportActionBar calls have no bar to act
        // on; the up arrow is then handled in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The built-in title is hidden because the text is shown in the toolbar's own tv_toolbar
        // view instead.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        tvToolbarTitle = toolbar.findViewById(R.id.tv_toolbar);
        tvToolbarTitle.setText(getResources().getString(R.string.delete_account));
        btn_DeleteAccount = findViewById(R.id.btn_delete);
    }

    private void componentEvents() {
        btn_DeleteAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDeleteAccountDialog();
            }
        });
    }

    // Logs the user out of firebase, facebook and google
    public void logOut() {
        signOutFirebaseAccounts();
    }

    /**
     * Firebase and Facebook sign-outs happen at once; Google sign-out is asynchronous, and only
     * its result decides whether local data is cleared and the screen changes.
     */
    private void signOutFirebaseAccounts() {
        /* Firebase sign out */
        FirebaseAuth.getInstance().signOut();
        /* sign out from facebook */
        LoginManager.getInstance().logOut();
        /*Sign out from google*/
        Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(
                new ResultCallback<Status>() {
                    @Override
                    public void onResult(Status status) {
                        // On a failed Google sign-out nothing is cleared and the user stays here,
                        // even though Firebase and Facebook are already signed out.
                        if (status.isSuccess()) {
                            // commit writes synchronously, so the preferences are empty before
                            // LoginActivity starts.
                            prefs.edit().clear().commit();
                            Intent intent = new Intent(DeleteAccountActivity.this, LoginActivity.class);
                            // NEW_TASK with CLEAR_TASK drops the whole back stack, so pressing
                            // back on the login screen cannot return here.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            finish();
                        }
                    }
                });
    }

    private void showDeleteAccountDialog() {
        // A new dialog is built on every button tap.
        final DialogDeleteAccount dialogDeleteAccount = new DialogDeleteAccount(DeleteAccountActivity.this);
        Window window = dialogDeleteAccount.getWindow();

        WindowManager.LayoutParams wlp = window.getAttributes();

        wlp.gravity = Gravity.CENTER_VERTICAL;
        wlp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        wlp.dimAmount = 1f;
        window.setAttributes(wlp);
        // With both settings off, neither an outside tap nor the back key closes the dialog; only
        // its own controls can.
        dialogDeleteAccount.setCanceledOnTouchOutside(false);
        dialogDeleteAccount.setCancelable(false);
        // This later call leaves the window dim at 0.6, replacing the 1f set through wlp above.
        dialogDeleteAccount.getWindow().setDimAmount(.6f);
        dialogDeleteAccount.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar up arrow behaves like back; the item still goes on to the superclass.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() { // google account connect with api client
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
        mGoogleApiClient.connect();
        // The client is created and connect is requested before the superclass start runs.
        super.onStart();
    }

    @Override
    protected void onStop() {
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // Back only finishes this screen, with no other step.
        finish();
    }
}
