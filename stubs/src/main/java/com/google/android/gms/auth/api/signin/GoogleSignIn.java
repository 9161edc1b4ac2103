// Stand-in for Play services' GoogleSignIn: makes sign-in clients and reads the account the sign-in page returned.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

import signin.ProviderSignInActivity;

public final class GoogleSignIn {

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity, options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String email = data == null ? null : data.getStringExtra(ProviderSignInActivity.EXTRA_EMAIL);
        if (email == null) {
            // Every failure, null data included, is reported as cancelled (12501) here; the
            // library passes on the real status.
            return Task.forException(new ApiException("12501: sign-in was cancelled"));
        }
        String token = ProviderSignInActivity.token("google", email,
                data.getStringExtra(ProviderSignInActivity.EXTRA_NAME),
                data.getBooleanExtra(GoogleSignInClient.EXTRA_REQUEST_EMAIL, false));
        boolean idTokenRequested = data.getStringExtra(GoogleSignInClient.EXTRA_SERVER_CLIENT_ID) != null;
        return Task.forResult(new GoogleSignInAccount(ProviderSignInActivity.accountId(email), idTokenRequested ? token : null));
    }
}
