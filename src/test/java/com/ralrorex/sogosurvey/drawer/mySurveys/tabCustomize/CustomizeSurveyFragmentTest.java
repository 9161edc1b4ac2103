/*
 * Tests the Customize tab. It opens a new survey's second tab, waits for the preview web view to
 * load the survey's preview URL, then taps template 9. It checks that the template id is saved on
 * the server and in the app, and that the template's question text colour is taken.
 */
package com.ralrorex.sogosurvey.drawer.mySurveys.tabCustomize;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.ralrorex.sogosurvey.R;
import com.ralrorex.sogosurvey.drawer.mySurveys.SurveysTestCase;
import com.ralrorex.sogosurvey.drawer.mySurveys.getStarted.AppSurveyTabHomeActivity;
import com.ralrorex.sogosurvey.utils.Application;

import org.junit.Test;

import server.Store;

public class CustomizeSurveyFragmentTest extends SurveysTestCase {

    @Test
    public void aChosenTemplateIsSavedAndThePreviewShown() {
        Store.Account account = signIn();
        AppSurveyTabHomeActivity tabs = createSurvey("Lunch poll");
        // The tabs are added after the screen loads, so index 1 is selected only once all three
        // exist.
        waitUntil(() -> tabs.tabLayout.getTabCount() == 3);
        tabs.tabLayout.getTabAt(1).select();

        WebView preview = tabs.findViewById(R.id.wb_previewSurvey);
        // The preview has loaded when the web view's last URL equals the stored survey's
        // `previewUrl`.
        waitUntil(() -> account.surveys.get(0).previewUrl.equals(shadowOf(preview).getLastLoadedUrl()));
        tap(tabs, R.id.iv_template_id_9);
        waitUntil(() -> "9".equals(Application.mySurveyObject.getSurveyTempId()));
        assertEquals("9", account.surveys.get(0).templateId);
        // `Application.templateDetails` takes the question text colour held by
        // `R.string.temp4_ques_text` after template 9 is tapped.
        assertEquals(tabs.getString(R.string.temp4_ques_text), Application.templateDetails.getQuesTextColor());
    }
}
