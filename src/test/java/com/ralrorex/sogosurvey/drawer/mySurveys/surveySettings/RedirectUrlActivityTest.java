/*
 * Tests that a redirect URL typed on the redirect screen and saved reaches both the stored survey
 * and the app's in-memory survey, and that the screen finishes with RESULT_OK.
 */
package com.ralrorex.sogosurvey.drawer.mySurveys.surveySettings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.ralrorex.sogosurvey.R;
import com.ralrorex.sogosurvey.drawer.mySurveys.SurveysTestCase;
import com.ralrorex.sogosurvey.objects.SurveyObject;
import com.ralrorex.sogosurvey.utils.Application;

import org.junit.Test;

import server.Store;

public class RedirectUrlActivityTest extends SurveysTestCase {

    @Test
    public void aSavedRedirectUrlReachesTheSurvey() {
        Store.Survey survey = server.store().newSurvey(signIn(), true);
        // The screen works on `Application.mySurveyObject`, so that object is given the stored
        // survey's zarcaId before launch.
        Application.mySurveyObject = new SurveyObject();
        Application.mySurveyObject.setZarcaId(survey.zarcaId);
        RedirectUrlActivity redirect = launch(RedirectUrlActivity.class);
        type(redirect, R.id.et_redirect_url, "https://example.com/thanks");
        tap(redirect, R.id.tv_SaveRedirectUrl);

        waitUntil(redirect::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(redirect).getResultCode());
        assertEquals("https://example.com/thanks", survey.redirectUrl);
        // The in-memory object is checked as well, because other screens read the survey from
        // `Application.mySurveyObject` rather than from the server.
        assertEquals("https://example.com/thanks", Application.mySurveyObject.getRedirectUrl());
    }
}
