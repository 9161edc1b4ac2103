/*
 * Tests reordering questions on the rearrange screen. A stored survey with two questions is loaded
 * into the list. The first row is dragged by its handle below the second, and the test checks that
 * saving writes the new order to the server. A second test makes the question fetch fail and
 * checks that saving then leaves the screen open.
 */
package com.ralrorex.sogosurvey.drawer.mySurveys.surveySettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrorex.sogosurvey.R;
import com.ralrorex.sogosurvey.drawer.mySurveys.SurveysTestCase;
import com.ralrorex.sogosurvey.objects.SurveyObject;
import com.ralrorex.sogosurvey.utils.Application;

import org.junit.Test;

import server.Store;

public class RearrangeQuestionActivityTest extends SurveysTestCase {

    /**
     * Sends one touch event to the list itself, with equal down and event times. It then idles the
     * main looper so that anything the event posted runs before the next event is sent.
     */
    private void touch(RecyclerView list, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aQuestionDraggedByItsHandleIsSavedInItsNewPlace() {
        Store.Survey survey = server.store().newSurvey(signIn(), true);
        addQuestion(survey, "{\"Qtype\": \"T\", \"QSubtype\": \"0\", \"QTitle\": \"Starter?\", \"SubQTitle\": []}");
        addQuestion(survey, "{\"Qtype\": \"T\", \"QSubtype\": \"0\", \"QTitle\": \"Dessert?\", \"SubQTitle\": []}");
        String first = survey.questions.get(0).id;
        Application.mySurveyObject = new SurveyObject();
        Application.mySurveyObject.setZarcaId(survey.zarcaId);
        RearrangeQuestionActivity rearrange = launch(RearrangeQuestionActivity.class);
        RecyclerView list = rearrange.findViewById(R.id.rv_rearrange);
        // Questions arrive from the server asynchronously, so the drag can start only after both
        // rows are laid out.
        waitUntil(() -> list.getChildCount() == 2);

        View handle = list.getChildAt(0).findViewById(R.id.tv_dragHandle);
        int[] at = new int[2], origin = new int[2];
        handle.getLocationInWindow(at);
        list.getLocationInWindow(origin);
        // The handle's window position minus the list's window position gives the handle's
        // position in the list's own coordinates. Half the size is added to land on its centre.
        // For example, a handle at (300, 120) in the window, a list at (0, 100) and a 40×40 handle
        // give x = 320 and y = 40.
        float x = at[0] - origin[0] + handle.getWidth() / 2f, y = at[1] - origin[1] + handle.getHeight() / 2f;
        touch(list, MotionEvent.ACTION_DOWN, x, y);
        // The pointer moves down in 10-pixel steps until it has travelled as far as the second
        // row's bottom. This carries the first row past the second through a series of moves
        // rather than a single jump.
        for (int dy = 10; dy <= list.getChildAt(1).getBottom(); dy += 10) {
            touch(list, MotionEvent.ACTION_MOVE, x, y + dy);
        }
        touch(list, MotionEvent.ACTION_UP, x, y + list.getChildAt(1).getBottom());
        tap(rearrange, R.id.tv_stripSaveRearrange);

        waitUntil(rearrange::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(rearrange).getResultCode());
        // The first question's id now sits at index 1 in the server's list, so the saved order
        // puts it after the other question.
        assertEquals(first, survey.questions.get(1).id);
    }

    @Test
    public void saveAfterTheQuestionsFailedToLoadKeepsTheScreenOpen() {
        Store.Survey survey = server.store().newSurvey(signIn(), true);
        // Every page-wise question fetch is answered with "Error", so the list never fills. The
        // `snackbar` call then waits for the error message to appear.
        server.on("GetQuestionsDataPageWise", r -> Store.reply("Error"));
        Application.mySurveyObject = new SurveyObject();
        Application.mySurveyObject.setZarcaId(survey.zarcaId);
        RearrangeQuestionActivity rearrange = launch(RearrangeQuestionActivity.class);
        snackbar(rearrange);

        tap(rearrange, R.id.tv_stripSaveRearrange);
        assertFalse(rearrange.isFinishing());
    }
}
