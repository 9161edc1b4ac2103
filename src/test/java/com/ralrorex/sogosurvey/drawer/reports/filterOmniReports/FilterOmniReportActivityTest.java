/*
 * Drives the filter screen of the summary report end to end against the local survey server. One
 * test builds a filter through the question, condition and multi-answer pickers, checks the
 * narrowed table, then removes the filter and checks the table returns. The other two launch the
 * filter screen directly: one with a preset filter list, one with no choice made before Apply.
 */
package com.ralrorex.sogosurvey.drawer.reports.filterOmniReports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.ralrorex.sogosurvey.R;
import com.ralrorex.sogosurvey.customDialogs.DialogMultiSelectionSpinnerAnswers;
import com.ralrorex.sogosurvey.drawer.reports.ReportsTestCase;
import com.ralrorex.sogosurvey.drawer.reports.omniReports.OmniReportsActivity;
import com.ralrorex.sogosurvey.objects.OmniFilterAnswerData;
import com.ralrorex.sogosurvey.objects.OmniFilterConditionData;
import com.ralrorex.sogosurvey.objects.OmniFilterQuestionData;
import com.ralrorex.sogosurvey.utils.Application;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

import server.Store;

public class FilterOmniReportActivityTest extends ReportsTestCase {

    /** Touches the middle of the view where its window shows it, as a finger would. */
    private void touch(View view) {
        // The location is taken in window coordinates because the events go to the root view,
        // which reads positions relative to the window's top-left corner.
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        // Down and up share one timestamp, so the pair reads as a tap rather than a long press.
        long now = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        // Clicks and dialog work posted by the views only run once the main looper is drained.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void newFilterThenRemoveIt() {
        // Unfiltered, 3 of the survey's 7 responses chose Satisfied, and 3 / 7 rounds to 43%.
        Store.Survey survey = openWebSurvey("Customer Satisfaction");
        OmniReportsActivity omni = launch(OmniReportsActivity.class,
                new Intent(context(), OmniReportsActivity.class).putExtra("IsWebSurvey", true));
        waitUntil(() -> table(omni, 0).contains("Satisfied | 3 | 43% | "));
        tap(omni, R.id.iv_filterIcon);

        FilterOmniReportActivity filter = next(omni, FilterOmniReportActivity.class);
        // Position 1 is chosen on both spinners because position 0 holds the placeholder entry.
        pick(filter.findViewById(R.id.spn_question), 1);
        pick(filter.findViewById(R.id.spn_condition), 1);
        touch(filter.findViewById(R.id.spn_answerMultiSelection));
        Dialog answers = dialog(DialogMultiSelectionSpinnerAnswers.class);
        // The first two answer rows are ticked with real touches so the row's own touch handling
        // runs, not only the checkbox's click listener.
        touch(row(answers.findViewById(R.id.recyclerView_answerOptions), 0).findViewById(R.id.cb_select));
        touch(row(answers.findViewById(R.id.recyclerView_answerOptions), 1).findViewById(R.id.cb_select));
        touch(answers.findViewById(R.id.tv_okBtn));
        // Pressing OK must close the answer dialog before Apply is tapped.
        assertFalse(answers.isShowing());
        tap(filter, R.id.btn_apply);
        // The filter screen's result is handed back to the summary, which then reloads with the
        // filter in force.
        returnResult(filter, omni);
        // With the two answers kept, 5 responses remain: 2 / 5 gives 40% and 3 / 5 gives 60%.
        waitUntil(() -> table(omni, 0).contains("Very satisfied | 2 | 40% | Satisfied | 3 | 60% | "));
        // Applying the filter also saves it on the server, which holds exactly one.
        assertEquals(1, survey.filters.size());

        tap(omni, R.id.iv_filterIcon);
        tapPopupRow(1);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_removeFilterBtn).performClick();
        // Removing the filter brings back the unfiltered 43% line.
        waitUntil(() -> table(omni, 0).contains("Satisfied | 3 | 43% | "));
        assertTrue(survey.filters.isEmpty());
    }

    @Test
    public void modifyAFilterWhoseQuestionTakesNoAnswer() {
        openWebSurvey("Customer Satisfaction");
        // Index 0 of each list is a placeholder, as the screen's own lists have, and the real
        // entries are marked checked to act as the saved choice.
        OmniFilterQuestionData placeholder = new OmniFilterQuestionData(), question = new OmniFilterQuestionData();
        placeholder.setQTitle("Select question");
        question.setQTitle("Q3. How was each part of your visit?");
        question.setQType("GD");
        question.setIsChecked(true);
        OmniFilterConditionData unset = new OmniFilterConditionData(), condition = new OmniFilterConditionData();
        unset.setValueText("Set condition");
        condition.setValue("IS");
        condition.setValueText("Is");
        condition.setCondition("0");
        condition.setIsChecked(true);
        // The answer list is empty, which the GD question under test accepts.
        FilterOmniReportActivity filter = launch(FilterOmniReportActivity.class,
                new Intent(context(), FilterOmniReportActivity.class).putExtra("SurveyObject", Application.webSurveyObject)
                        .putExtra("FilterID", 1).putExtra("DisplayControl", "")
                        .putExtra("FilterListQuestions", new ArrayList<>(Arrays.asList(placeholder, question)))
                        .putExtra("FilterListConditions", new ArrayList<>(Arrays.asList(unset, condition)))
                        .putExtra("FilterListAnswers", new ArrayList<OmniFilterAnswerData>()));
        // The spinner must open on the checked question, not on the placeholder.
        assertEquals("Q3. How was each part of your visit?", ((Spinner) filter.findViewById(R.id.spn_question)).getSelectedItem());
    }

    @Test
    public void applyAsksForAQuestion() {
        openWebSurvey("Customer Satisfaction");
        FilterOmniReportActivity filter = launch(FilterOmniReportActivity.class,
                new Intent(context(), FilterOmniReportActivity.class).putExtra("SurveyObject", Application.webSurveyObject));
        // More than one entry means the questions have loaded beyond the placeholder, so Apply is
        // tested with real data present.
        waitUntil(() -> ((Spinner) filter.findViewById(R.id.spn_question)).getCount() > 1);
        tap(filter, R.id.btn_apply);
        waitUntil(() -> filter.findViewById(R.id.snackbar_text) != null);
        assertEquals(filter.getString(R.string.please_select_question),
                ((TextView) filter.findViewById(R.id.snackbar_text)).getText().toString());
        // The screen stays open after the warning so the user can still pick a question.
        assertFalse(filter.isFinishing());
    }
}
