/*
 * Tests the email sign-up form reached from the sign-up screen's email button. A complete form
 * opens the main activity, stores the account with its email on the server, marks the user logged
 * in in preferences and brings up the verification dialog. A three-letter user id is refused by
 * snackbar. An email that already has an account raises the account-exists dialog, whose login
 * button leads to the login activity.
 */
package com.ralrorex.sogosurvey.signUp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.ralrorex.sogosurvey.AppTestCase;
import com.ralrorex.sogosurvey.R;
import com.ralrorex.sogosurvey.customDialogs.DialogSignUpAccountAlreadyExist;
import com.ralrorex.sogosurvey.customDialogs.DialogVerifyAccounts;
import com.ralrorex.sogosurvey.main.MainActivity;

import org.junit.Test;

public class SignupWithUserIDActivityTest extends AppTestCase {

    /**
     * Opens sign-up, picks email sign-up, fills every field and taps sign up. It returns the form
     * so each test can wait on its own outcome.
     */
    private SignupWithUserIDActivity fill(String userId, String email) {
        SignUpActivity signUp = launch(SignUpActivity.class);
        tap(signUp, R.id.btn_emailSignUp);
        SignupWithUserIDActivity form = next(signUp, SignupWithUserIDActivity.class);
        type(form, R.id.et_Fname, "Ana");
        type(form, R.id.et_Lname, "Silva");
        type(form, R.id.et_userId, userId);
        type(form, R.id.et_emailAddress, email);
        type(form, R.id.et_password, "Secret#123");
        tap(form, R.id.btn_signup);
        return form;
    }

    @Test
    public void signUpOpensTheDashboardWithTheVerificationDialog() {
        next(fill("ana01", "ana@example.com"), MainActivity.class);
        assertEquals("ana@example.com", server.store().byCorpId("ana01").email);
        assertTrue(prefs().getBoolean("IsUserLoggedIn", false));
        waitUntil(() -> dialog(DialogVerifyAccounts.class) != null);
    }

    @Test
    public void aUserIdShorterThanFourIsRefused() {
        SignupWithUserIDActivity form = fill("ana", "ana@example.com");
        // The snackbar's text view can be found by R.id.snackbar_text only once a snackbar is
        // attached within the form's view tree; the test waits for it.
        waitUntil(() -> form.findViewById(R.id.snackbar_text) != null);
        assertEquals(form.getString(R.string.userIdLengthValidation),
                ((TextView) form.findViewById(R.id.snackbar_text)).getText().toString());
    }

    @Test
    public void anEmailAlreadySignedUpOffersLogin() {
        // The stored account has the same email but a different user id, so only the email
        // clashes.
        server.store().createAccount("ana00", "ana@example.com", "Secret#123", "Ana", "Silva", "NA");
        SignupWithUserIDActivity form = fill("ana02", "ana@example.com");
        waitUntil(() -> dialog(DialogSignUpAccountAlreadyExist.class) != null);
        dialog(DialogSignUpAccountAlreadyExist.class).findViewById(R.id.btn_nav_Login).performClick();
        next(form, LoginActivity.class);
    }
}
