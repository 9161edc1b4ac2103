// Stand-in for Firebase Auth's FirebaseUser: the signed-in user, as named in the ID token they signed in with.
package com.google.firebase.auth;

import android.net.Uri;

import com.google.android.gms.tasks.Task;

import org.json.JSONObject;

public class FirebaseUser {

    private final String idToken;
    private final JSONObject claims;

    FirebaseUser(String idToken, JSONObject claims) {
        this.idToken = idToken;
        this.claims = claims;
    }

    public String getDisplayName() {
        return claims.optString("name", null);
    }

    public String getEmail() {
        return claims.optString("email", null);
    }

    /** The stand-in sign-in page takes no photo: an empty address rather than none, as accounts mostly have one. */
    public Uri getPhotoUrl() {
        return Uri.EMPTY;
    }

    public Task<String> getIdToken(boolean forceRefresh) {
        return Task.forResult(idToken);
    }
}
