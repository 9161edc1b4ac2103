/*
 * Tests the Share item of an app-survey card's menu. It seeds a verified account with a
 * one-question survey, registers an app that accepts plain-text sends, taps Share and checks that
 * the shared text is the survey's MainURL and that the survey is now active.
 */
package com.ralrorex.sogosurvey.drawer.mySurveys.getStarted;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import com.ralrorex.sogosurvey.R;
import com.ralrorex.sogosurvey.drawer.mySurveys.SurveysTestCase;
import com.ralrorex.sogosurvey.main.MainActivity;

import org.junit.Test;

import server.Store;

public class AppSurveyAdapterTest extends SurveysTestCase {

    @Test
    public void shareFromTheCardMenuPublishesTheSurveyAndSharesItsLink() {
        Store.Account account = signIn();
        // EmailVerified is set so that sharing is not held back by an unverified account.
        account.state.addProperty("EmailVerified", true);
        Store.Survey survey = server.store().newSurvey(account, true);
        survey.title = "Lunch poll";
        addQuestion(survey, "{\"Qtype\": \"T\", \"QSubtype\": \"0\", \"QTitle\": \"Your dish?\", \"SubQTitle\": []}");
        ResolveInfo messenger = new ResolveInfo();
        messenger.activityInfo = new ActivityInfo();
        messenger.activityInfo.packageName = "messenger";
        messenger.activityInfo.name = "Messenger";
        // Without any app that handles a plain-text send, there would be no target for the share.
        shadowOf(context().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setType("text/plain"), messenger);
        MainActivity main = home();
        row(main, "Lunch poll").findViewById(R.id.iv_surveyOptions).performClick();
        // Row index 4 of the card's popup menu is the share item.
        tapPopupRow(4);

        Intent[] started = new Intent[1];
        waitUntil(() -> (started[0] = shadowOf(main).getNextStartedActivity()) != null);
        // The started intent wraps the send intent in EXTRA_INTENT, as a chooser does.
        Intent shared = started[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(survey.mainUrl, shared.getStringExtra(Intent.EXTRA_TEXT));
        // The survey became active on the server, so sharing also published it.
        assertTrue(survey.active);
    }
}
