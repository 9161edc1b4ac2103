/*
 * Exercises the descriptive text editor. An empty save is refused, and the text is then saved and
 * replaced with a two-line text. The question is deleted after confirming. A refused save followed
 * by a good one must add it only once.
 */
package com.ralrorex.sogosurvey.drawer.mySurveys.gridControlActivity;

import static org.junit.Assert.assertEquals;

import com.ralrorex.sogosurvey.R;
import com.ralrorex.sogosurvey.drawer.mySurveys.tabCreate.CreateTabTestCase;
import com.ralrorex.sogosurvey.utils.Application;

import org.junit.Test;

public class CommentActivityTest extends CreateTabTestCase {

    @Test
    public void createEditDeleteDescriptiveText() {
        newSurvey();
        CommentActivity comment = add(0, CommentActivity.class);
        tap(comment, R.id.tv_saveComment);
        // Nothing was typed, so the save is refused with the comment-text message.
        assertEquals(comment.getString(R.string.enter_comment_text_validation), snackbar(comment));
        type(comment, R.id.et_createCommentText, "Welcome");
        tap(comment, R.id.tv_saveComment);
        close(comment);
        assertEquals("Welcome", question(0).get("QTitle").getAsString());

        comment = edit(0, CommentActivity.class);
        type(comment, R.id.et_createCommentText, "Welcome\nto lunch");
        tap(comment, R.id.tv_saveComment);
        close(comment);
        // The line break is kept in the stored title.
        assertEquals("Welcome\nto lunch", question(0).get("QTitle").getAsString());

        comment = edit(0, CommentActivity.class);
        tap(comment, R.id.iv_deleteComment);
        confirm();
        close(comment);
        // No response exists, so the confirmed delete leaves the survey empty.
        assertEquals(0, survey.questions.size());
    }

    @Test
    public void refusedSaveThenSaveAddsOneQuestion() {
        newSurvey();
        CommentActivity comment = add(0, CommentActivity.class);
        type(comment, R.id.et_createCommentText, "Welcome");
        saveRefusedThenSave(comment, R.id.tv_saveComment);
        assertEquals(1, Application.mySurveyQuestionList.size());
    }
}
