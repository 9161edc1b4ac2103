/*
 * Tests a Google sign-in for an account stored with Facebook as its social media type. The sign-in
 * stops at a dialog that offers Facebook login. Taking that offer, signing in again and accepting
 * the GDPR consent dialog opens the main activity, with Facebook saved as the social media type in
 * preferences.
 */
package com.ralrorex.sogosurvey.signUp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.google.firebase.auth.FirebaseAuth;
import com.ralrorex.sogosurvey.AppTestCase;
import com.ralrorex.sogosurvey.R;
import com.ralrorex.sogosurvey.customDialogs.DialogGDPRAlert;
import com.ralrorex.sogosurvey.customDialogs.DialogLoadingIndicator;
import com.ralrorex.sogosurvey.customDialogs.DialogSignUpAccountAlreadyExist;
import com.ralrorex.sogosurvey.main.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class LoginActivityTest extends AppTestCase {

    @Test
    public void googleLoginToAFacebookAccountOffersFacebookThenLogsIn() {
        server.store().createAccount("ana@example.com", "ana@example.com", "", "Ana", "Silva", "Facebook");
        LoginActivity login = launch(LoginActivity.class);
        tap(login, R.id.btn_googleLogin);
        signIn(login, "ana@example.com", "Ana Silva");
        waitUntil(() -> dialog(DialogSignUpAccountAlreadyExist.class) != null);
        // While the account-exists dialog shows, Firebase must hold no signed-in user, so the
        // Google sign-in has not gone through.
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        // Exactly one account-exists dialog may be showing; a second copy stacked on top would
        // fail this count.
        assertEquals(1, ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof DialogSignUpAccountAlreadyExist && d.isShowing()).count());
        dialog(DialogSignUpAccountAlreadyExist.class).findViewById(R.id.btn_fbLogin).performClick();
        signIn(login, "ana@example.com", "Ana Silva");
        waitUntil(() -> dialog(DialogGDPRAlert.class) != null);
        dialog(DialogGDPRAlert.class).findViewById(R.id.tv_accept).performClick();
        next(login, MainActivity.class);
        assertEquals("Facebook", prefs().getString("SocialMediaType", ""));
    }
}
