/*
 * Tests Google sign-up. A new Google account is created on the server with Google as its social
 * media type, and the main activity opens with the display name saved. In the second test the
 * account already exists, so sign-up raises the account-exists dialog. Its Google login button
 * then meets a login reply without the account, which must end in an error snackbar and a closed
 * loading indicator.
 */
package com.ralrorex.sogosurvey.signUp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.ralrorex.sogosurvey.AppTestCase;
import com.ralrorex.sogosurvey.R;
import com.ralrorex.sogosurvey.customDialogs.DialogLoadingIndicator;
import com.ralrorex.sogosurvey.customDialogs.DialogSignUpAccountAlreadyExist;
import com.ralrorex.sogosurvey.main.MainActivity;

import org.junit.Test;

public class SignUpActivityTest extends AppTestCase {

    @Test
    public void googleSignUpCreatesTheAccountAndOpensTheDashboard() {
        SignUpActivity signUp = launch(SignUpActivity.class);
        tap(signUp, R.id.btn_googleSignUp);
        signIn(signUp, "ana@example.com", "Ana Silva");
        next(signUp, MainActivity.class);
        // The server's stored account, not just the app, must carry the social media type.
        assertEquals("Google", server.store().byEmail("ana@example.com").socialMediaType);
        assertEquals("Ana Silva", prefs().getString("Name", ""));
    }

    @Test
    public void aLoginReplyWithoutTheAccountEndsTheWaitWithAMessage() {
        server.store().createAccount("ana", "ana@example.com", "", "Ana", "Silva", "Google");
        loginRepliesWithoutTheAccount();
        SignUpActivity signUp = launch(SignUpActivity.class);
        tap(signUp, R.id.btn_googleSignUp);
        signIn(signUp, "ana@example.com", "Ana Silva");
        waitUntil(() -> dialog(DialogSignUpAccountAlreadyExist.class) != null);
        dialog(DialogSignUpAccountAlreadyExist.class).findViewById(R.id.btn_googleLogin).performClick();
        assertEquals(signUp.getString(R.string.something_went_wrong), snackbar(signUp));
        assertFalse(DialogLoadingIndicator.getInstance().isShowing());
    }
}
