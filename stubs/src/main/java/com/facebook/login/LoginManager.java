// Stand-in for the Facebook SDK's LoginManager: opens the stand-in Facebook login page and reports its outcome to the registered callback.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.ArrayList;
import java.util.Collection;

import signin.ProviderSignInActivity;

public class LoginManager {

    private static final int REQUEST_CODE = 0xface;
    private static final String EXTRA_PERMISSIONS = "permissions";
    private static final LoginManager INSTANCE = new LoginManager();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(REQUEST_CODE, (resultCode, data) -> {
            if (resultCode != Activity.RESULT_OK) {
                callback.onCancel();
            } else if (data == null || data.getStringExtra(ProviderSignInActivity.EXTRA_EMAIL) == null) {
                callback.onError(new FacebookException("The login page returned no account"));
            } else {
                // the email is shared only when the "email" permission was asked for
                String token = ProviderSignInActivity.token("facebook", data.getStringExtra(ProviderSignInActivity.EXTRA_EMAIL),
                        data.getStringExtra(ProviderSignInActivity.EXTRA_NAME),
                        data.getStringArrayListExtra(EXTRA_PERMISSIONS).contains("email"));
                callback.onSuccess(new LoginResult(new AccessToken(token)));
            }
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        activity.startActivityForResult(new Intent(activity, ProviderSignInActivity.class)
                .putExtra(ProviderSignInActivity.EXTRA_PROVIDER, "Facebook")
                .putStringArrayListExtra(EXTRA_PERMISSIONS, new ArrayList<>(permissions)), REQUEST_CODE);
    }

    /** The stand-in keeps no Facebook session (each login asks again), so logging out has nothing to end. */
    public void logOut() {
    }
}
