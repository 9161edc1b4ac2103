// Stand-in for Firebase Auth's AuthResult: the outcome of a successful sign-in (the user is then FirebaseAuth's current user).
package com.google.firebase.auth;

public final class AuthResult {
}
