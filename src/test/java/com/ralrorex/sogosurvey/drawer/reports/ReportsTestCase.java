package com.ralrorex.sogosurvey.drawer.reports;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.ralrorex.sogosurvey.AppTestCase;
import com.ralrorex.sogosurvey.R;
import com.ralrorex.sogosurvey.customDialogs.DialogLoadingIndicator;
import com.ralrorex.sogosurvey.objects.SurveyObject;
import com.ralrorex.sogosurvey.utils.Application;

import org.robolectric.shadows.ShadowDialog;

import server.Store;

/** Report screens start from a signed-in account's survey, as the Analyze tabs leave it. */
public abstract class ReportsTestCase extends AppTestCase {

    /** Signs in a new account and makes its seeded web survey of that title Application.webSurveyObject. */
    protected Store.Survey openWebSurvey(String title) {
        Store.Survey survey = signIn().surveys.stream().filter(s -> s.title.equals(title)).findFirst().get();
        Application.webSurveyObject = surveyObject(survey);
        return survey;
    }

    /** The survey as the dashboards keep it in Application. */
    protected SurveyObject surveyObject(Store.Survey survey) {
        SurveyObject object = new SurveyObject();
        object.setZarcaId(survey.zarcaId);
        object.setSurveyName(survey.title);
        object.setSurveyResponseCount(String.valueOf(survey.responseCount));
        return object;
    }


    /** Picks the spinner's row once it has it, and waits for the one request (one loader) the screen makes for it. */
    protected void pick(Spinner spinner, int position) {
        waitUntil(() -> spinner.getCount() > position);
        int dialogs = ShadowDialog.getShownDialogs().size();
        select(spinner, position);
        waitUntil(() -> !DialogLoadingIndicator.getInstance().isShowing());
        assertEquals("loaders shown", dialogs + 1, ShadowDialog.getShownDialogs().size());
    }

    /** The texts of a summary report card, its data table shown. */
    protected String table(Activity omni, int position) {
        View card = row(omni.findViewById(R.id.recyclerView), position);
        if (card.findViewById(R.id.rl_tableLayoutShowHide).getVisibility() != View.VISIBLE) {
            card.findViewById(R.id.tv_showData).performClick();
        }
        return text(card);
    }

    /** The shown texts of a view and its children, each followed by " | ". */
    protected static String text(View view) {
        StringBuilder b = new StringBuilder();
        if (view.getVisibility() == View.VISIBLE && view instanceof TextView) {
            b.append(((TextView) view).getText()).append(" | ");
        }
        for (int i = 0; view.getVisibility() == View.VISIBLE && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            b.append(text(((ViewGroup) view).getChildAt(i)));
        }
        return b.toString();
    }

}
