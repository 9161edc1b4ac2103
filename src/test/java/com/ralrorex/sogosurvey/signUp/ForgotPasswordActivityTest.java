/*
 * Tests the forgot-password path from the user-id login screen. Sending with the field empty gives
 * a snackbar. Sending a stored account's user id finishes the screen, and the login screen, once
 * handed that result, shows the email-sent snackbar.
 */
package com.ralrorex.sogosurvey.signUp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.ralrorex.sogosurvey.AppTestCase;
import com.ralrorex.sogosurvey.R;

import org.junit.Test;

public class ForgotPasswordActivityTest extends AppTestCase {

    @Test
    public void sendingTheUserIdReturnsToLoginWithEmailSent() {
        server.store().createAccount("jdoe", "jane@example.com", "Secret#12", "Jane", "Doe", "NA");
        LoginWithUserIDActivity login = launch(LoginWithUserIDActivity.class);
        tap(login, R.id.tv_forgotPassword);
        ForgotPasswordActivity forgot = next(login, ForgotPasswordActivity.class);
        tap(forgot, R.id.btn_send);
        assertEquals(forgot.getString(R.string.enterEmailAddress), snackbar(forgot));
        type(forgot, R.id.et_emailAddress, "jdoe");
        tap(forgot, R.id.btn_send);
        waitUntil(forgot::isFinishing);
        // Robolectric does not pass a finished activity's result to its caller on its own. The
        // result code and intent that the forgot screen set are handed to the login activity here.
        shadowOf(login).receiveResult(forgot.getIntent(), shadowOf(forgot).getResultCode(), shadowOf(forgot).getResultIntent());
        assertEquals(login.getString(R.string.forgot_emailsent), snackbar(login));
    }
}
