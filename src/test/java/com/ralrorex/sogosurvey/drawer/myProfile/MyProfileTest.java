/*
 * Logs a user-ID account in, opens its profile from the drawer and checks the shown user ID and
 * email. It then changes the password, first with a mismatched confirmation and then a matching
 * one, and checks the password held by the server.
 */
package com.ralrorex.sogosurvey.drawer.myProfile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.ralrorex.sogosurvey.AppTestCase;
import com.ralrorex.sogosurvey.R;
import com.ralrorex.sogosurvey.main.MainActivity;

import org.junit.Test;

public class MyProfileTest extends AppTestCase {

    @Test
    public void theProfileShowsTheAccountAndChangesThePassword() {
        // logIn creates jdoe with password Secret#12 and returns the home screen reached through
        // the login screen.
        MainActivity main = logIn();
        tap(main, R.id.ll_profileLayout);
        MyProfile profile = next(main, MyProfile.class);
        // The profile fills in only after the server answers on another thread, so the test waits
        // for the user ID.
        waitUntil(() -> ((TextView) profile.findViewById(R.id.tv_display_user_id)).getText().toString().equals("jdoe"));
        assertEquals("jane@example.com", ((TextView) profile.findViewById(R.id.tv_display_email)).getText().toString());
        tap(profile, R.id.rl_change_password);
        ChangePassword change = next(profile, ChangePassword.class);
        type(change, R.id.et_existing_password, "Secret#12");
        type(change, R.id.et_new_password, "Better#34");
        type(change, R.id.et_confirm_new_password, "Other#34");
        tap(change, R.id.btn_change_password_save);
        // The mismatch is reported in a snackbar, and the screen stays open for another try.
        assertEquals(change.getString(R.string.confirm_password_not_matching), snackbar(change));
        type(change, R.id.et_confirm_new_password, "Better#34");
        tap(change, R.id.btn_change_password_save);
        waitUntil(change::isFinishing);
        // Robolectric does not pass the result back on its own, so it is handed to the profile
        // here.
        shadowOf(profile).receiveResult(change.getIntent(), shadowOf(change).getResultCode(), shadowOf(change).getResultIntent());
        assertEquals(profile.getString(R.string.password_changed), snackbar(profile));
        // The store holds the new password, showing that the request reached the server.
        assertEquals("Better#34", server.store().byCorpId("jdoe").password);
    }
}
