/*
 * Tests that the two rows of the response-notification screen behave as a radio pair, and that
 * going back returns RESULT_OK.
 */
package com.ralrorex.sogosurvey.drawer.mySurveys.surveySettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.RadioButton;

import com.ralrorex.sogosurvey.R;
import com.ralrorex.sogosurvey.drawer.mySurveys.SurveysTestCase;

import org.junit.Test;

public class ResponseNotificationsActivityTest extends SurveysTestCase {

    @Test
    public void theRowsActAsARadioPair() {
        ResponseNotificationsActivity notifications = launch(ResponseNotificationsActivity.class);
        // The rows are tapped rather than the radio buttons. Tapping the second row after the
        // first must check its button and uncheck the first.
        tap(notifications, R.id.ll_notify);
        tap(notifications, R.id.ll_doNotShow);

        assertTrue(((RadioButton) notifications.findViewById(R.id.rb_doNotShow)).isChecked());
        assertFalse(((RadioButton) notifications.findViewById(R.id.rb_notify)).isChecked());
        notifications.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(notifications).getResultCode());
    }
}
