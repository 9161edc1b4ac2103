/*
 * Robolectric tests create a textbox question in a new survey, set it as mandatory, save it, edit
 * its text and then edit it again after the survey goes live. They check QTitle and isMandatory
 * after each close. The second test fails an edit through a null server reply and expects the
 * shared list to keep the previously saved text.
 */
package com.ralrorex.sogosurvey.drawer.mySurveys.gridControlActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ToggleButton;

import com.ralrorex.sogosurvey.R;
import com.ralrorex.sogosurvey.drawer.mySurveys.tabCreate.CreateTabTestCase;
import com.ralrorex.sogosurvey.utils.Application;

import org.junit.Test;

public class TextboxActivityTest extends CreateTabTestCase {

    @Test
    public void createEditTextboxThenEditLive() {
        newSurvey();
        TextboxActivity textbox = add(1, TextboxActivity.class);
        tap(textbox, R.id.tv_stripSaveTextbox);
        assertEquals(textbox.getString(R.string.enter_question_validation), snackbar(textbox));
        type(textbox, R.id.et_createTextboxQuestionText, "Your name?");
        tapAndRun(textbox, R.id.iv_stripSettingTextbox);
        ((ToggleButton) textbox.findViewById(R.id.tb_mandatoryTextbox)).performClick();
        tap(textbox, R.id.tv_stripSaveTextbox);
        close(textbox);
        assertEquals("Your name?", question(0).get("QTitle").getAsString());
        assertTrue(question(0).get("isMandatory").getAsBoolean());

        textbox = edit(0, TextboxActivity.class);
        type(textbox, R.id.et_createTextboxQuestionText, "Your full name?");
        tap(textbox, R.id.tv_stripSaveTextbox);
        close(textbox);
        assertEquals("Your full name?", question(0).get("QTitle").getAsString());

        goLive();
        textbox = edit(0, TextboxActivity.class);
        // In a live survey the delete button must not be shown, while the title can still be
        // edited and saved.
        assertFalse(textbox.findViewById(R.id.iv_stripDeleteTextbox).isShown());
        type(textbox, R.id.et_createTextboxQuestionText, "Your name, please?");
        tap(textbox, R.id.tv_stripSaveTextbox);
        close(textbox);
        assertEquals("Your name, please?", question(0).get("QTitle").getAsString());
    }

    @Test
    public void aFailedEditLeavesTheSavedTextInTheList() {
        newSurvey();
        TextboxActivity textbox = add(1, TextboxActivity.class);
        type(textbox, R.id.et_createTextboxQuestionText, "Your name?");
        tap(textbox, R.id.tv_stripSaveTextbox);
        close(textbox);

        // The first save above succeeds, so only the later edit meets the null reply.
        server.on("AddEditQuestion", request -> null);
        textbox = edit(0, TextboxActivity.class);
        type(textbox, R.id.et_createTextboxQuestionText, "Your full name?");
        tap(textbox, R.id.tv_stripSaveTextbox);
        assertEquals(textbox.getString(R.string.something_went_wrong), snackbar(textbox));
        // After the failed edit the list entry must still hold the old title, not the edited one.
        assertEquals("Your name?", Application.mySurveyQuestionList.get(0).getQuesText());
    }
}
