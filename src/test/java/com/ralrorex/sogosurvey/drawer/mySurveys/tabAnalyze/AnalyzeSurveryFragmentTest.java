package com.ralrorex.sogosurvey.drawer.mySurveys.tabAnalyze;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.ralrorex.sogosurvey.R;
import com.ralrorex.sogosurvey.drawer.mySurveys.SurveysTestCase;
import com.ralrorex.sogosurvey.drawer.mySurveys.getStarted.AppSurveyTabHomeActivity;
import com.ralrorex.sogosurvey.main.MainActivity;

import org.junit.Test;

import java.util.Map;

import server.Store;

public class AnalyzeSurveryFragmentTest extends SurveysTestCase {

    @Test
    public void aSurveyWithResponsesOpensOnAnalyzeWhoseSwitchExpiresIt() {
        Store.Survey survey = server.store().newSurvey(signIn(), true);
        survey.title = "Lunch poll";
        survey.active = true;
        survey.addResponse(System.currentTimeMillis(), "", Map.of());
        MainActivity main = home();
        row(main, "Lunch poll").performClick();
        AppSurveyTabHomeActivity tabs = next(main, AppSurveyTabHomeActivity.class);
        waitUntil(() -> tabs.tabLayout.getSelectedTabPosition() == 2);

        TextView status = tabs.findViewById(R.id.tv_surveyStatusText);
        assertEquals(tabs.getString(R.string.survey_status_active), status.getText().toString());
        tabs.findViewById(R.id.switchButton_surveyStatus).performClick();
        waitUntil(() -> status.getText().toString().equals(tabs.getString(R.string.survey_status_expired)));
        assertTrue(survey.expired);
    }
}
