/*
 * Tests the home screen's dashboard. One test reads the sliding cards' figures and checks that the
 * web tab hides the create button; the other opens the home in a grace period with only
 * ShowVerificationEmail and waits for the verify dialog.
 */
package com.ralrorex.sogosurvey.drawer.myProjectDashboard;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.google.android.material.tabs.TabLayout;
import com.ralrorex.sogosurvey.R;
import com.ralrorex.sogosurvey.customDialogs.DialogVerifyAccounts;
import com.ralrorex.sogosurvey.main.MainActivity;
import com.ralrorex.sogosurvey.utils.Application;

import org.junit.Test;

import java.util.List;

public class MyProjectsTabHomeFragmentTest extends DashboardTestCase {

    @Test
    public void cardsShowTheAccountsFiguresAndTheWebTabHidesTheCreateMenu() {
        openHome();
        // The three cards list count and label pairs for the seeded account, read in layout order.
        assertEquals(List.of("3", "Projects Created", "2", "Projects Published", "11", "Responses Received"),
                texts(main.findViewById(R.id.viewPager_slidingCards)));

        ((TabLayout) main.findViewById(R.id.tableLayout)).getTabAt(1).select();
        // Tab index 1 is the web tab, where the create button is gone rather than just invisible.
        assertEquals(View.GONE, main.findViewById(R.id.fab_createMenu).getVisibility());
    }

    @Test
    public void inGracePeriodArgumentsWithoutItsMessageStillOpenTheHome() {
        // As a grace-period login leaves it; the user-ID sign-up then opens the home with only ShowVerificationEmail.
        Application.globalAccountSettings.setIsGracePeriod(true);
        try {
            signIn();
            // Only ShowVerificationEmail is passed, without the grace period's message, to match
            // the user-ID sign-up path.
            launch(MainActivity.class, new Intent(context(), MainActivity.class).putExtra("ShowVerificationEmail", true));
            waitUntil(() -> dialog(DialogVerifyAccounts.class) != null);
        } finally {
            // The grace flag is static and global, so it is reset even if the wait fails, or later
            // tests would start in a grace period.
            Application.globalAccountSettings.setIsGracePeriod(false);
        }
    }
}
