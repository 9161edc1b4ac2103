// Stand-in for Play services' GoogleSignInClient: opens the stand-in Google sign-in page.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.tasks.Task;

import signin.ProviderSignInActivity;

public class GoogleSignInClient {

    static final String EXTRA_SERVER_CLIENT_ID = "serverClientId";
    static final String EXTRA_REQUEST_EMAIL = "requestEmail";

    private final Activity activity;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Activity activity, GoogleSignInOptions options) {
        this.activity = activity;
        this.options = options;
    }

    public Intent getSignInIntent() {
        return new Intent(activity, ProviderSignInActivity.class)
                .putExtra(ProviderSignInActivity.EXTRA_PROVIDER, "Google")
                .putExtra(EXTRA_SERVER_CLIENT_ID, options.serverClientId)
                .putExtra(EXTRA_REQUEST_EMAIL, options.requestEmail);
    }

    /** The stand-in keeps no Google session (each sign-in asks again), so signing out has nothing to end. */
    public Task<Void> signOut() {
        return Task.forResult(null);
    }
}
