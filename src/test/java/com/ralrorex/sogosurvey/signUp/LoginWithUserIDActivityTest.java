/*
 * Tests login by user id and password. An empty login is refused with a snackbar. A valid one
 * raises the GDPR consent dialog, and accepting it opens the main activity, saves the full name in
 * preferences and marks the server's account GDPR compliant. The second test makes the login reply
 * leave out the account and expects an error snackbar with the loading indicator closed.
 */
package com.ralrorex.sogosurvey.signUp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralrorex.sogosurvey.AppTestCase;
import com.ralrorex.sogosurvey.R;
import com.ralrorex.sogosurvey.customDialogs.DialogGDPRAlert;
import com.ralrorex.sogosurvey.customDialogs.DialogLoadingIndicator;
import com.ralrorex.sogosurvey.main.MainActivity;

import org.junit.Test;

public class LoginWithUserIDActivityTest extends AppTestCase {

    @Test
    public void loginAsksForConsentThenOpensTheMainScreen() {
        server.store().createAccount("jdoe", "jane@example.com", "Secret#12", "Jane", "Doe", "NA");
        LoginWithUserIDActivity login = launch(LoginWithUserIDActivity.class);
        tap(login, R.id.btn_login);
        assertEquals(login.getString(R.string.pleaseEnterUserId), snackbar(login));
        type(login, R.id.et_userId, "jdoe");
        type(login, R.id.et_password, "Secret#12");
        tap(login, R.id.btn_login);
        waitUntil(() -> dialog(DialogGDPRAlert.class) != null);
        // performClick returns true only when a click listener ran, so this also checks that the
        // accept text has a handler.
        assertTrue(dialog(DialogGDPRAlert.class).findViewById(R.id.tv_accept).performClick());
        next(login, MainActivity.class);
        assertEquals("Jane Doe", prefs().getString("Name", ""));
        // The consent must be recorded on the server's account, not only in the app.
        assertTrue(server.store().byCorpId("jdoe").state.get("isGDPRCompliant").getAsBoolean());
    }

    @Test
    public void aLoginReplyWithoutTheAccountEndsTheWaitWithAMessage() {
        loginRepliesWithoutTheAccount();
        LoginWithUserIDActivity login = launch(LoginWithUserIDActivity.class);
        type(login, R.id.et_userId, "jdoe");
        type(login, R.id.et_password, "Secret#12");
        tap(login, R.id.btn_login);
        assertEquals(login.getString(R.string.something_went_wrong), snackbar(login));
        assertFalse(DialogLoadingIndicator.getInstance().isShowing());
    }
}
