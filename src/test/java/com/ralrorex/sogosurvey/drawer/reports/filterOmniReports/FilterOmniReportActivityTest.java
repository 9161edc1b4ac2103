package com.ralrorex.sogosurvey.drawer.reports.filterOmniReports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ralrorex.sogosurvey.R;
import com.ralrorex.sogosurvey.drawer.reports.ReportsTestCase;
import com.ralrorex.sogosurvey.drawer.reports.omniReports.OmniReportsActivity;
import com.ralrorex.sogosurvey.utils.Application;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import server.Store;

public class FilterOmniReportActivityTest extends ReportsTestCase {

    @Test
    public void newFilterThenRemoveIt() {
        Store.Survey survey = openWebSurvey("Customer Satisfaction");
        OmniReportsActivity omni = launch(OmniReportsActivity.class,
                new Intent(context(), OmniReportsActivity.class).putExtra("IsWebSurvey", true));
        waitUntil(() -> table(omni, 0).contains("Satisfied | 3 | 43% | "));
        tap(omni, R.id.iv_filterIcon);

        FilterOmniReportActivity filter = next(omni, FilterOmniReportActivity.class);
        pick(filter.findViewById(R.id.spn_question), 1);
        pick(filter.findViewById(R.id.spn_condition), 1);
        long now = SystemClock.uptimeMillis();
        filter.findViewById(R.id.spn_answerMultiSelection).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
        row(ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView_answerOptions), 1).findViewById(R.id.cb_select).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_okBtn).performClick();
        tap(filter, R.id.btn_apply);
        returnResult(filter, omni);
        waitUntil(() -> table(omni, 0).contains("Satisfied | 3 | 100% | "));
        assertEquals(1, survey.filters.size());

        tap(omni, R.id.iv_filterIcon);
        ListView options = (ListView) shadowOf((android.app.Application) context()).getLatestPopupWindow().getContentView();
        options.performItemClick(null, 1, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_removeFilterBtn).performClick();
        waitUntil(() -> table(omni, 0).contains("Satisfied | 3 | 43% | "));
        assertTrue(survey.filters.isEmpty());
    }

    @Test
    public void applyAsksForAQuestion() {
        openWebSurvey("Customer Satisfaction");
        FilterOmniReportActivity filter = launch(FilterOmniReportActivity.class,
                new Intent(context(), FilterOmniReportActivity.class).putExtra("SurveyObject", Application.webSurveyObject));
        waitUntil(() -> ((Spinner) filter.findViewById(R.id.spn_question)).getCount() > 1);
        tap(filter, R.id.btn_apply);
        waitUntil(() -> filter.findViewById(R.id.snackbar_text) != null);
        assertEquals(filter.getString(R.string.please_select_question),
                ((TextView) filter.findViewById(R.id.snackbar_text)).getText().toString());
        assertFalse(filter.isFinishing());
    }
}
