/*
 * Checks the main screen's drawer and the name shown for an account without a first name. The
 * drawer test reads each tile title in order, closes the open drawer with Back, then logs out
 * through the last tile. The second test logs in through the user ID screen.
 */
package com.ralrorex.sogosurvey.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrorex.sogosurvey.AppTestCase;
import com.ralrorex.sogosurvey.R;
import com.ralrorex.sogosurvey.customDialogs.CustomDialog;
import com.ralrorex.sogosurvey.signUp.LoginActivity;
import com.ralrorex.sogosurvey.signUp.LoginWithUserIDActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MainActivityTest extends AppTestCase {

    @Test
    public void theDrawerShowsTheUserAndItsTilesAndLogoutClearsPrefs() {
        MainActivity main = logIn();
        assertEquals("Jane Doe", ((TextView) main.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("jdoe", ((TextView) main.findViewById(R.id.tv_corpID)).getText().toString());
        assertEquals("jane@example.com", ((TextView) main.findViewById(R.id.tv_emailID)).getText().toString());
        RecyclerView tiles = main.findViewById(R.id.recyclerView_drawerGrid);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tiles.getAdapter().getItemCount(); i++) {
            // Each tile is scrolled into view and laid out before its holder is read, since
            // off-screen rows have none.
            tiles.scrollToPosition(i);
            settle(main);
            titles.add(((TextView) tiles.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tv_drawerTitle)).getText().toString());
        }
        assertEquals(Arrays.asList("My Projects", "Help Center", "Rate Us", "Feedback", "Terms of Service",
                "Privacy Policy", "Open Source Licenses", "Settings", "Logout"), titles);
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START);
        settle(main);
        // With the drawer open, Back must close it rather than leave the screen.
        main.onBackPressed();
        settle(main);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        // Tile 8 is Logout, which asks for confirmation first.
        assertTrue(tiles.findViewHolderForAdapterPosition(8).itemView.performClick());
        assertTrue(dialog(CustomDialog.class).findViewById(R.id.OK_tab).performClick());
        next(main, LoginActivity.class);
        assertFalse(prefs().contains("AccessToken"));
    }

    @Test
    public void anAccountWithoutAFirstNameOpensTheMainScreen() {
        // The account state is set before logging in, and the test expects the login to go
        // straight to the main screen.
        server.store().createAccount("lee", "lee@example.com", "Secret#12", "", "Lee", "NA")
                .state.addProperty("isGDPRCompliant", true);
        LoginWithUserIDActivity login = launch(LoginWithUserIDActivity.class);
        type(login, R.id.et_userId, "lee");
        type(login, R.id.et_password, "Secret#12");
        tap(login, R.id.btn_login);
        MainActivity main = next(login, MainActivity.class);
        // The first and last names are joined with a space, so an empty first name leaves a
        // leading space.
        assertEquals(" Lee", ((TextView) main.findViewById(R.id.tv_name)).getText().toString());
    }
}
