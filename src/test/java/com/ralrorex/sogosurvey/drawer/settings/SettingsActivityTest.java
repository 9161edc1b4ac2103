/*
 * Checks that deleting the account from Settings requires typing DELETE exactly, then signs out
 * and clears the stored token. The path runs from the drawer's Settings tile through the delete
 * screen to its confirmation dialog.
 */
package com.ralrorex.sogosurvey.drawer.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrorex.sogosurvey.AppTestCase;
import com.ralrorex.sogosurvey.R;
import com.ralrorex.sogosurvey.customDialogs.DialogDeleteAccount;
import com.ralrorex.sogosurvey.drawer.settings.deleteAccount.DeleteAccountActivity;
import com.ralrorex.sogosurvey.main.MainActivity;
import com.ralrorex.sogosurvey.signUp.LoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SettingsActivityTest extends AppTestCase {

    @Test
    public void deletingTheAccountSignsOut() {
        MainActivity main = logIn();
        RecyclerView tiles = main.findViewById(R.id.recyclerView_drawerGrid);
        // The tile is scrolled into view and laid out first, because a view holder only exists for
        // a row that is shown.
        tiles.scrollToPosition(7);
        settle(main);
        // Tile 7 is Settings.
        assertTrue(tiles.findViewHolderForAdapterPosition(7).itemView.performClick());
        SettingsActivity settings = next(main, SettingsActivity.class);
        tap(settings, R.id.tv_deleteAccount);
        DeleteAccountActivity delete = next(settings, DeleteAccountActivity.class);
        tap(delete, R.id.btn_delete);
        DialogDeleteAccount dialog = dialog(DialogDeleteAccount.class);
        ((TextView) dialog.findViewById(R.id.et_deleteText)).setText("delete");
        assertTrue(dialog.findViewById(R.id.tv_deleteAccountBtn).performClick());
        // Lowercase text is refused with a toast and the dialog stays open.
        assertEquals(delete.getString(R.string.enterValidText), ShadowToast.getTextOfLatestToast());
        ((TextView) dialog.findViewById(R.id.et_deleteText)).setText("DELETE");
        assertTrue(dialog.findViewById(R.id.tv_deleteAccountBtn).performClick());
        next(delete, LoginActivity.class);
        // Success means the account is gone from the server and the access token is removed from
        // preferences.
        assertNull(server.store().byCorpId("jdoe"));
        assertFalse(prefs().contains("AccessToken"));
    }
}
