/*
 * Robolectric tests drive the like/dislike question editor through adding, validating, saving,
 * editing, deleting and editing while live, then read the saved question JSON. Each step opens the
 * screen with add, edit or live, changes fields, taps save and closes it before question(0) is
 * checked. The second test stores an expired access token before saving, so the save is rejected.
 */
package com.ralrorex.sogosurvey.drawer.mySurveys.gridControlActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.ralrorex.sogosurvey.R;
import com.ralrorex.sogosurvey.utils.Application;

import org.junit.Test;

public class LikeDislikeActivityTest extends EditorTestCase {

    @Test
    public void createEditDeleteAndEditLive() {
        LikeDislikeActivity likes = add(15, LikeDislikeActivity.class);
        type(likes, R.id.et_likeDislikeQuestionText, "Did you like the food?");
        tap(likes, R.id.tv_save);
        // Only the question text is filled in, so the save is expected to stop on the missing like
        // and dislike labels.
        assertEquals(likes.getString(R.string.enter_labels_options), snackbar(likes));
        type(likes, R.id.et_likeText, "Yum");
        type(likes, R.id.et_dislikeText, "Yuck");
        // Turning this toggle on is what makes IsShowRptValue true in the assertion below.
        likes.findViewById(R.id.tb_showLabelsToggle).performClick();
        tap(likes, R.id.tv_save);
        close(likes);
        assertTrue(question(0).get("IsShowRptValue").getAsBoolean());

        likes = edit(0, LikeDislikeActivity.class);
        type(likes, R.id.et_dislikeText, "Bland");
        InputMethodManager keyboard = (InputMethodManager) likes.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is expected to be open after typing, and the save tap must close it.
        assertTrue(shadowOf(keyboard).isSoftInputVisible());
        tap(likes, R.id.tv_save);
        assertFalse(shadowOf(keyboard).isSoftInputVisible());
        close(likes);
        // AnsDets index 1 holds the dislike label, so "Bland" replaces "Yuck" there.
        assertEquals("Bland", question(0).getAsJsonArray("AnsDets").get(1).getAsJsonObject().get("AnsText").getAsString());

        likes = edit(0, LikeDislikeActivity.class);
        delete(likes, R.id.iv_delete);
        close(likes);
        assertTrue(survey.questions.isEmpty());

        // The question is added again because the step above deleted it and left survey.questions
        // empty.
        likes = add(15, LikeDislikeActivity.class);
        type(likes, R.id.et_likeDislikeQuestionText, "Did you like the food?");
        type(likes, R.id.et_likeText, "Yum");
        type(likes, R.id.et_dislikeText, "Yuck");
        tap(likes, R.id.tv_save);
        close(likes);
        likes = live(LikeDislikeActivity.class, R.id.iv_delete);
        type(likes, R.id.et_likeDislikeQuestionText, "Did you enjoy the food?");
        tap(likes, R.id.tv_save);
        close(likes);
        assertEquals("Did you enjoy the food?", question(0).get("QTitle").getAsString());
    }
    @Test
    public void failedSaveLeavesNoCopyInTheList() {
        LikeDislikeActivity likes = add(15, LikeDislikeActivity.class);
        type(likes, R.id.et_likeDislikeQuestionText, "Did you like the food?");
        type(likes, R.id.et_likeText, "Yum");
        type(likes, R.id.et_dislikeText, "Yuck");
        // commit writes the preference synchronously, so the expired token is in place before the
        // save tap.
        prefs().edit().putString("AccessToken", "expired").commit();
        tap(likes, R.id.tv_save);
        assertEquals(likes.getString(R.string.invalid_access_token), snackbar(likes));
        // A rejected first save must not leave the new question in the shared list.
        assertTrue(Application.mySurveyQuestionList.isEmpty());
    }
}
