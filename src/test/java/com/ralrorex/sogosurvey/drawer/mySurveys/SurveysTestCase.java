package com.ralrorex.sogosurvey.drawer.mySurveys;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonParser;
import com.ralrorex.sogosurvey.AppTestCase;
import com.ralrorex.sogosurvey.R;
import com.ralrorex.sogosurvey.drawer.mySurveys.getStarted.AppSurveyTabHomeActivity;
import com.ralrorex.sogosurvey.drawer.mySurveys.getStarted.GettingStartedNameSurveyActivity;
import com.ralrorex.sogosurvey.main.MainActivity;
import com.ralrorex.sogosurvey.utils.Application;

import server.Store;

/** The app-survey screens' tests: a signed-in account, its surveys and the screens' lists. */
public abstract class SurveysTestCase extends AppTestCase {

    /** Adds a question with the given GetSurveyData keys at the end of the survey. */
    protected void addQuestion(Store.Survey survey, String fields) {
        survey.add(survey.questions.size(), server.store().newQuestion(new JsonParser().parse(fields).getAsJsonObject()));
    }

    /** Names a new survey on the name screen and returns the tab screen it opens. */
    protected AppSurveyTabHomeActivity createSurvey(String title) {
        GettingStartedNameSurveyActivity name = launch(GettingStartedNameSurveyActivity.class);
        type(name, R.id.et_surveyName, title);
        tap(name, R.id.btn_save);
        return next(name, AppSurveyTabHomeActivity.class);
    }

    /** The home screen, which fetches the dashboard (not drawn from the sign-in's cache). */
    protected MainActivity home() {
        Application.flagActivityFrom = "";
        return launch(MainActivity.class);
    }

    /** The shown TextView under root whose text is exactly text, or null. */
    protected TextView findText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = findText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The list row (a RecyclerView's or AdapterView's child) showing text, once it is shown. */
    protected View row(Activity activity, String text) {
        waitUntil(() -> findText(activity.getWindow().getDecorView(), text) != null);
        View view = findText(activity.getWindow().getDecorView(), text);
        while (!(view.getParent() instanceof RecyclerView || view.getParent() instanceof AdapterView)) {
            view = (View) view.getParent();
        }
        return view;
    }
}
