// Stand-in for Play services' Auth: the Google Sign-In API for GoogleApiClient, and its sign-out.
package com.google.android.gms.auth.api;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public final class Auth {

    public static final Api<GoogleSignInOptions> GOOGLE_SIGN_IN_API = new Api<>();
    public static final SignInApi GoogleSignInApi = new SignInApi();

    public static final class SignInApi {

        /** Succeeds once the client is connected; the stand-in keeps no Google session, so there is nothing more to end. */
        public PendingResult<Status> signOut(GoogleApiClient client) {
            return new PendingResult<>(new Status(client.isConnected() ? Status.SUCCESS : Status.API_NOT_CONNECTED));
        }
    }
}
