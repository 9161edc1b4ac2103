package com.ralrorex.sogosurvey.drawer.reports.omniReports;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.ralrorex.sogosurvey.drawer.reports.ReportsTestCase;
import com.ralrorex.sogosurvey.utils.Application;

import org.junit.Test;

import server.Store;

public class OmniReportsActivityTest extends ReportsTestCase {

    @Test
    public void summaryOfAppSurveyCountsPostedAnswers() throws Exception {
        Store.Survey web = openWebSurvey("Customer Satisfaction");
        Store.Survey app = server.store().newSurvey(server.store().owner(web), true);
        app.active = true;
        app.add(0, server.store().newQuestion(web.questions.get(0).fields.deepCopy()));
        String question = app.questions.get(0).id;
        for (String answer : new String[] {"2", "2", "4"}) respond(app, "{\"" + question + "\": \"" + answer + "\"}");
        Application.mySurveyObject = surveyObject(app);

        OmniReportsActivity omni = launch(OmniReportsActivity.class,
                new Intent(context(), OmniReportsActivity.class).putExtra("IsWebSurvey", false));
        String shown = table(omni, 0);
        assertTrue(shown, shown.contains("Satisfied | 2 | 67% | ") && shown.contains("Dissatisfied | 1 | 33% | "));
    }
}
