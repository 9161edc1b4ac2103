/*
 * Robolectric tests drive the rating radio editor, whose rows each hold an option text and a
 * weight beside it. They cover duplicate rejection, decimal weights, editing, deleting and a live
 * edit, reading answers through the answer helper. A second test makes saves fail with an expired
 * token and expects an empty shared list. A third test checks that a live row's drag handle has no
 * touch listener.
 */
package com.ralrorex.sogosurvey.drawer.mySurveys.gridControlActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.ralrorex.sogosurvey.R;
import com.ralrorex.sogosurvey.utils.Application;

import org.junit.Test;

public class RatingRadioButtonActivityTest extends EditorTestCase {

    /**
     * Container of option rows; the weight helper finds each row's weight field from here.
     */
    private static final int ROWS = R.id.ll_dynamicRatingRadioButtons;

    @Test
    public void createEditDeleteAndEditLive() {
        RatingRadioButtonActivity rating = add(16, RatingRadioButtonActivity.class);
        type(rating, R.id.et_ratingRadioQuestionText, "How was the service?");
        option(rating, ROWS, 0).setText("Good");
        weight(rating, 0).setText("5");
        tap(rating, R.id.ll_createRatingRadioLayout);
        // "good" differs from "Good" only in case and must still count as a duplicate.
        option(rating, ROWS, 1).setText("good");
        tap(rating, R.id.tv_stripSaveRatingRadio);
        assertEquals(rating.getString(R.string.duplicate_answer_option), snackbar(rating));
        // The rejected duplicate is expected to be cleared, not left in the field.
        assertEquals("", option(rating, ROWS, 1).getText().toString());
        option(rating, ROWS, 1).setText("Poor");
        weight(rating, 1).setText("1.5");
        tap(rating, R.id.tv_stripSaveRatingRadio);
        close(rating);
        // The weight is expected back as the exact text typed, here "1.5".
        assertEquals("1.5", answer(1).get("AnsWeight").getAsString());

        rating = edit(0, RatingRadioButtonActivity.class);
        // Reopening must reload the decimal weight as typed.
        assertEquals("1.5", weight(rating, 1).getText().toString());
        weight(rating, 1).setText("1");
        tap(rating, R.id.tv_stripSaveRatingRadio);
        close(rating);
        // "1" is stored as "1", not in a decimal form such as "1.0".
        assertEquals("1", answer(1).get("AnsWeight").getAsString());

        rating = edit(0, RatingRadioButtonActivity.class);
        delete(rating, R.id.iv_stripDeleteRatingRadio);
        close(rating);
        assertTrue(survey.questions.isEmpty());

        rating = add(16, RatingRadioButtonActivity.class);
        type(rating, R.id.et_ratingRadioQuestionText, "How was the service?");
        option(rating, ROWS, 0).setText("Good");
        weight(rating, 0).setText("5");
        tap(rating, R.id.tv_stripSaveRatingRadio);
        close(rating);
        rating = live(RatingRadioButtonActivity.class, R.id.iv_stripDeleteRatingRadio);
        option(rating, ROWS, 0).setText("Great");
        tap(rating, R.id.tv_stripSaveRatingRadio);
        close(rating);
        // Only the text changes while live, so answer index 0 must read Great.
        assertEquals("Great", answer(0).get("AnsText").getAsString());
    }

    @Test
    public void failedSavesLeaveNoCopyInTheList() {
        RatingRadioButtonActivity rating = add(16, RatingRadioButtonActivity.class);
        type(rating, R.id.et_ratingRadioQuestionText, "How was the service?");
        option(rating, ROWS, 0).setText("Good");
        prefs().edit().putString("AccessToken", "expired").commit();
        tap(rating, R.id.tv_stripSaveRatingRadio);
        assertEquals(rating.getString(R.string.invalid_access_token), snackbar(rating));
        // The second save is followed by a wait for the button to be enabled again, so the request
        // has ended before back is pressed.
        tap(rating, R.id.tv_stripSaveRatingRadio);
        waitUntil(rating.findViewById(R.id.tv_stripSaveRatingRadio)::isEnabled);
        rating.onBackPressed();
        // Leaving with unsaved input needs the dialog to be confirmed.
        confirm();
        close(rating);
        assertTrue(Application.mySurveyQuestionList.isEmpty());
    }

    @Test
    public void liveOptionsCannotBeReordered() {
        RatingRadioButtonActivity rating = add(16, RatingRadioButtonActivity.class);
        type(rating, R.id.et_ratingRadioQuestionText, "How was the service?");
        option(rating, ROWS, 0).setText("Good");
        tap(rating, R.id.ll_createRatingRadioLayout);
        option(rating, ROWS, 1).setText("Poor");
        tap(rating, R.id.tv_stripSaveRatingRadio);
        close(rating);
        rating = live(RatingRadioButtonActivity.class, R.id.iv_stripDeleteRatingRadio);
        ViewGroup rows = rating.findViewById(ROWS);
        View handle = rows.getChildAt(1).findViewById(R.id.iv_dragHandle);
        // In a live question the handle stays in place but has no touch listener, so it cannot
        // start a drag.
        assertNull(shadowOf(handle).getOnTouchListener());
    }

    /** The row's weight field, beside its option text. */
    private EditText weight(RatingRadioButtonActivity rating, int row) {
        // The weight is the view right after the option text in the same parent; for an option at
        // child index 0 this returns child 1.
        EditText option = option(rating, ROWS, row);
        ViewGroup fields = (ViewGroup) option.getParent();
        return (EditText) fields.getChildAt(fields.indexOfChild(option) + 1);
    }

    /**
     * Reads entry n of the first question's AnsDets array, as saved by the last close.
     */
    private JsonObject answer(int n) {
        return question(0).getAsJsonArray("AnsDets").get(n).getAsJsonObject();
    }
}
