/*
 * Checks the splash screen's first run for a signed-out user and its retry when the dashboard
 * reply cannot be read. The first test sets the seeded version so an update is offered, declines
 * it, and skips the intro pages. The second swaps the dashboard handler for a bad reply, then puts
 * the saved one back before tapping retry.
 */
package com.ralrorex.sogosurvey.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ralrorex.sogosurvey.AppTestCase;
import com.ralrorex.sogosurvey.R;
import com.ralrorex.sogosurvey.customDialogs.DialogRegularUpdate;
import com.ralrorex.sogosurvey.introductionpages.IntroPageActivity;
import com.ralrorex.sogosurvey.signUp.SignUpActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Map;

import server.SurveyServer;

public class SplashActivityTest extends AppTestCase {

    @Test
    public void firstRunOffersTheUpdateThenShowsTheIntroPagesThenSignUp() {
        // With this seeded version the splash offers an update, which the test declines.
        server.store().seed.getAsJsonObject("version").addProperty("CurrVersionCode", "900");
        SplashActivity splash = launch(SplashActivity.class);
        // The splash waits before moving on, so a second of main-looper time is run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof DialogRegularUpdate);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_later).performClick();
        IntroPageActivity intro = next(splash, IntroPageActivity.class);
        tap(intro, R.id.btn_skip);
        next(intro, SignUpActivity.class);
    }

    @Test
    public void anUnreadableDashboardOffersARetry() {
        signIn();
        SurveyServer.Handler dashboard = ReflectionHelpers.<Map<String, SurveyServer.Handler>>getField(server, "handlers").get("GetDashboardData");
        // The reply succeeds but its Data holds a blank item, so the dashboard cannot be read.
        server.on("GetDashboardData", request -> successWithBlankItem("Data"));
        SplashActivity splash = launch(SplashActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(splash.getString(R.string.something_went_wrong), snackbar(splash));
        // The real handler is restored before retrying, so the second attempt succeeds.
        server.on("GetDashboardData", dashboard);
        tap(splash, R.id.snackbar_action);
        next(splash, MainActivity.class);
    }
}
