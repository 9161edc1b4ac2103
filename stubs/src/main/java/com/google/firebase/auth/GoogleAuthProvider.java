// Stand-in for Firebase Auth's GoogleAuthProvider: turns a Google ID token into a credential.
package com.google.firebase.auth;

public final class GoogleAuthProvider {

    public static AuthCredential getCredential(String idToken, String accessToken) {
        return new AuthCredential(idToken);
    }
}
