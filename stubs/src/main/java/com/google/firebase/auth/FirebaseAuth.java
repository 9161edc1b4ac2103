// Stand-in for Firebase Auth: signs in the user named in a credential's ID token, kept in the app's storage across restarts as Firebase does.
package com.google.firebase.auth;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;

import org.json.JSONObject;

import signin.ProviderSignInActivity;

public class FirebaseAuth {

    private static final String KEY_ID_TOKEN = "idToken";

    public static FirebaseAuth getInstance() {
        return new FirebaseAuth();
    }

    /** Where the signed-in user's token is kept: the running app's preferences (Firebase too finds the app by itself). */
    private static SharedPreferences store() {
        try {
            Context app = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            return app.getSharedPreferences("firebase_auth_stand_in", Context.MODE_PRIVATE);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public FirebaseUser getCurrentUser() {
        String idToken = store().getString(KEY_ID_TOKEN, null);
        return idToken == null ? null : new FirebaseUser(idToken, ProviderSignInActivity.claims(idToken));
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        JSONObject claims = credential.idToken == null ? null : ProviderSignInActivity.claims(credential.idToken);
        if (claims == null) {
            return Task.forException(new IllegalArgumentException("The supplied auth credential is malformed"));
        }
        store().edit().putString(KEY_ID_TOKEN, credential.idToken).apply();
        return Task.forResult(new AuthResult());
    }

    public void signOut() {
        store().edit().remove(KEY_ID_TOKEN).apply();
    }

    public interface AuthStateListener {
        void onAuthStateChanged(@NonNull FirebaseAuth firebaseAuth);
    }
}
