/*
 * Exercises the attachment question editor through the shared editor base, whose tap sets focus
 * and runs posted work. A save is refused when there are no rows, a duplicate row, or a blank row
 * on a live question. Rows can be added up to a limit; the saved question is then edited, deleted,
 * re-created and edited live after a response. Row text is set directly on row fields found by
 * index in the rows container. Results are read from the stored question's SubQTitle array or from
 * the app's shared question list.
 */
package com.ralrorex.sogosurvey.drawer.mySurveys.gridControlActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;

import com.ralrorex.sogosurvey.R;
import com.ralrorex.sogosurvey.customDialogs.CustomDialog;
import com.ralrorex.sogosurvey.utils.Application;

import org.junit.Test;

public class AttachmentQuestionActivityTest extends EditorTestCase {

    /**
     * The container whose children are the attachment rows; option() is given it with a row index.
     */
    private static final int ROWS = R.id.ll_dynamicAttachments;

    @Test
    public void duplicateRowWithNoFocusedFieldIsCleared() {
        AttachmentQuestionActivity attach = add(11, AttachmentQuestionActivity.class);
        type(attach, R.id.et_create_attachment_question_text, "Upload your documents");
        option(attach, ROWS, 0).setText("Passport");
        tap(attach, R.id.ll_AddNumericLayout);
        // Differs from row 0 only in case, and the test expects it to count as a duplicate.
        option(attach, ROWS, 1).setText("passport");
        // Leaves no focused field for the save. performClick is used below instead of tap because
        // the base class's tap would set the focus again.
        shadowOf(attach).setCurrentFocus(null);
        attach.findViewById(R.id.tv_save).performClick();
        assertEquals(attach.getString(R.string.duplicate_answer_option), snackbar(attach));
    }

    @Test
    public void createEditDeleteAndEditLive() {
        AttachmentQuestionActivity attach = add(11, AttachmentQuestionActivity.class);
        type(attach, R.id.et_create_attachment_question_text, "Upload your documents");
        tap(attach, R.id.tv_save);
        assertEquals(attach.getString(R.string.enter_answer_options), snackbar(attach));
        option(attach, ROWS, 0).setText("Passport");
        // Four more rows after the first make five, and the assertion below expects the add
        // control to be hidden at that count.
        for (int n = 1; n < 5; n++) {
            tap(attach, R.id.ll_AddNumericLayout);
            option(attach, ROWS, n).setText("Page " + n);
        }
        assertEquals(View.GONE, attach.findViewById(R.id.ll_AddNumericLayout).getVisibility());
        tap(attach, R.id.tv_save);
        close(attach);
        // Each of the five rows is stored as one SubQTitle entry.
        assertEquals(5, question(0).getAsJsonArray("SubQTitle").size());

        attach = edit(0, AttachmentQuestionActivity.class);
        assertEquals(View.GONE, attach.findViewById(R.id.ll_AddNumericLayout).getVisibility());
        ((ViewGroup) attach.findViewById(ROWS)).getChildAt(4).findViewById(R.id.iv_deleteAttachmentOption).performClick();
        dialog(CustomDialog.class).findViewById(R.id.OK_tab).performClick();
        assertEquals(View.VISIBLE, attach.findViewById(R.id.ll_AddNumericLayout).getVisibility());
        tap(attach, R.id.tv_save);
        close(attach);
        assertEquals(4, question(0).getAsJsonArray("SubQTitle").size());

        attach = edit(0, AttachmentQuestionActivity.class);
        delete(attach, R.id.iv_delete);
        close(attach);
        // With no response yet, the delete removes the question from the server's survey.
        assertTrue(survey.questions.isEmpty());

        attach = add(11, AttachmentQuestionActivity.class);
        type(attach, R.id.et_create_attachment_question_text, "Upload your receipt");
        option(attach, ROWS, 0).setText("Receipt");
        tap(attach, R.id.tv_save);
        close(attach);
        // live() posts a response, has the delete refused and reopens the editor, which must then
        // hide the delete icon.
        attach = live(AttachmentQuestionActivity.class, R.id.iv_delete);
        // Rows of a live question show no drag handle, so their order can no longer change.
        assertEquals(View.GONE, attach.findViewById(R.id.iv_dragHandleAttachment).getVisibility());
        option(attach, ROWS, 0).setText("Photo of the receipt");
        tap(attach, R.id.tv_save);
        close(attach);
        assertEquals("Photo of the receipt", question(0).getAsJsonArray("SubQTitle").get(0).getAsString());
    }

    @Test
    public void blankRowOfALiveQuestionStopsTheSave() {
        AttachmentQuestionActivity attach = add(11, AttachmentQuestionActivity.class);
        type(attach, R.id.et_create_attachment_question_text, "Upload your documents");
        option(attach, ROWS, 0).setText("Passport");
        tap(attach, R.id.ll_AddNumericLayout);
        option(attach, ROWS, 1).setText("Visa");
        tap(attach, R.id.ll_AddNumericLayout);
        option(attach, ROWS, 2).setText("Ticket");
        tap(attach, R.id.tv_save);
        close(attach);
        attach = live(AttachmentQuestionActivity.class, R.id.iv_delete);
        // Blanking the middle row of a live question must block the save.
        option(attach, ROWS, 1).setText("");
        tap(attach, R.id.tv_save);
        assertEquals(attach.getString(R.string.blank_answer_option), snackbar(attach));
        // The shared list still holds three rows, so the refused save left the question unchanged.
        assertEquals(3, Application.mySurveyQuestionList.get(0).getSubQTitle().size());
    }

    @Test
    public void refusedSaveThenSaveAddsOneQuestion() {
        AttachmentQuestionActivity attach = add(11, AttachmentQuestionActivity.class);
        type(attach, R.id.et_create_attachment_question_text, "Upload your receipt");
        option(attach, ROWS, 0).setText("Receipt");
        // A refused save followed by an accepted one must add the question once, not twice.
        saveRefusedThenSave(attach, R.id.tv_save);
        assertEquals(1, Application.mySurveyQuestionList.size());
    }
}
