/*
 * Drives the survey tab screen against the test server's store. One test renames a survey by
 * tapping its toolbar title, then checks the shown title and the stored title. The other empties a
 * signed-in account and waits for both home dashboards to report no surveys. It then names a first
 * survey and checks that the tab screen ends up holding the add-question layout. Sign-in, screen
 * launching and condition polling all come from the shared survey test base.
 */
package com.ralrorex.sogosurvey.drawer.mySurveys.getStarted;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ralrorex.sogosurvey.R;
import com.ralrorex.sogosurvey.customDialogs.DialogRenameSurvey;
import com.ralrorex.sogosurvey.drawer.mySurveys.SurveysTestCase;
import com.ralrorex.sogosurvey.main.MainActivity;

import org.junit.Test;

import java.time.Duration;

import server.Store;

public class AppSurveyTabHomeActivityTest extends SurveysTestCase {

    @Test
    public void tappingTheTitleRenamesTheSurvey() {
        Store.Account account = signIn();
        AppSurveyTabHomeActivity tabs = createSurvey("Lunch poll");

        tap(tabs, R.id.tv_toolbar);
        DialogRenameSurvey rename = dialog(DialogRenameSurvey.class);
        ((TextView) rename.findViewById(R.id.et_renameSurveyText)).setText("Dinner poll");
        rename.findViewById(R.id.btn_saveRenameSurvey).performClick();

        TextView title = tabs.findViewById(R.id.tv_toolbar);
        // The new title reaches the toolbar asynchronously, so the stored title is checked only
        // after the screen has changed.
        waitUntil(() -> title.getText().toString().equals("Dinner poll"));
        assertEquals("Dinner poll", account.surveys.get(0).title);
    }

    @Test
    public void theFirstSurveyOfANewAccountShowsTheTutorial() throws InterruptedException {
        Store.Account account = signIn();
        // Emptying the stored list makes the account look new, so both dashboards load with
        // nothing in them.
        account.surveys.clear();
        MainActivity main = home();
        // both dashboards have found no survey
        waitUntil(() -> main.findViewById(R.id.view_noAppProjectsGotQuestions).isShown()
                && main.findViewById(R.id.view_noWebProjectsFound).getVisibility() == View.VISIBLE);
        GettingStartedNameSurveyActivity name = launch(GettingStartedNameSurveyActivity.class);
        type(name, R.id.et_surveyName, "Lunch poll");
        tap(name, R.id.btn_save);
        // Polls at most 1500 times at 10 ms, about 15 seconds, until the server holds the new
        // survey. The loop stops early once the list is non-empty and does not fail on timeout, so
        // the waits below catch a survey that never arrives.
        for (int i = 0; i < 1500 && account.surveys.isEmpty(); i++) {
            Thread.sleep(10);
        }
        // The dashboard's refresh after the new survey is answered once the survey's screen has opened,
        // as on a phone, where opening a screen is quicker than the network.
        AppSurveyTabHomeActivity tabs;
        // Any server handling that synchronizes on this same store object is held back until the
        // tab screen has been created.
        synchronized (server.store()) {
            tabs = next(name, AppSurveyTabHomeActivity.class);
        }
        // Waits until the SurveyAvailable preference reads true; a missing key reads as false
        // here.
        waitUntil(() -> prefs().getBoolean("SurveyAvailable", false));

        // Advances the main looper by 1.5 seconds so the tab screen's delayed posts have run
        // before the layout is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertNotNull(tabs.findViewById(R.id.rl_rootAddQuestionLayout));
    }
}
