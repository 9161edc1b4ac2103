/*
 * Robolectric tests run the numeric allocation editor, whose option rows live in one container.
 * They cover the total-field setting and its validation, editing a saved option, deleting, and
 * editing while live. The second test drags options in a live question and checks that the saved
 * answer order is unchanged. Saved values are read from question(0) after each close.
 */
package com.ralrorex.sogosurvey.drawer.mySurveys.gridControlActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ralrorex.sogosurvey.R;

import org.junit.Test;

public class NumericAllocationActivityTest extends EditorTestCase {

    /**
     * Container holding one row per answer option; option(na, ROWS, i) picks the text field of row
     * i.
     */
    private static final int ROWS = R.id.ll_dynamicNumericButtons;

    @Test
    public void createEditDeleteAndEditLive() {
        NumericAllocationActivity na = add(14, NumericAllocationActivity.class);
        type(na, R.id.et_createNAQuestionText, "Split your budget");
        option(na, ROWS, 0).setText("Rent");
        // Tapping the add layout appends a second row, which becomes index 1.
        tap(na, R.id.ll_AddNumericLayout);
        option(na, ROWS, 1).setText("Food");
        tap(na, R.id.iv_setting);
        pause();
        na.findViewById(R.id.tb_displayTotalField).performClick();
        // With both the total and the message blank, save must fail with the message for both
        // fields.
        type(na, R.id.et_validateTo, "");
        type(na, R.id.et_validationMsg, "");
        tap(na, R.id.tv_save);
        assertEquals(na.getString(R.string.error_msg_for_both), snackbar(na));
        // Only the total is filled in, and the saved ErrorMsg below is expected to be built from
        // it: 50 gives "…should be equal to 50".
        type(na, R.id.et_validateTo, "50");
        tap(na, R.id.tv_save);
        close(na);
        JsonObject saved = question(0);
        // Turning on the total field is expected to store ConstraintType 1 and ConstraintNum 1
        // next to NumRange 50.
        assertEquals(1, saved.get("ConstraintType").getAsInt());
        assertEquals(1, saved.get("ConstraintNum").getAsInt());
        assertEquals(50, saved.get("NumRange").getAsInt());
        assertEquals("Invalid total! The total should be equal to 50", saved.get("ErrorMsg").getAsString());

        na = edit(0, NumericAllocationActivity.class);
        // Reopening must restore the target of 50 into its field.
        assertEquals("50", ((TextView) na.findViewById(R.id.et_validateTo)).getText().toString());
        option(na, ROWS, 1).setText("Groceries");
        tap(na, R.id.tv_save);
        close(na);
        assertEquals("Groceries", question(0).getAsJsonArray("AnsDets").get(1).getAsJsonObject().get("AnsText").getAsString());

        na = edit(0, NumericAllocationActivity.class);
        delete(na, R.id.iv_delete);
        close(na);
        assertTrue(survey.questions.isEmpty());

        na = add(14, NumericAllocationActivity.class);
        type(na, R.id.et_createNAQuestionText, "Split your budget");
        option(na, ROWS, 0).setText("Rent");
        tap(na, R.id.tv_save);
        close(na);
        na = live(NumericAllocationActivity.class, R.id.iv_delete);
        type(na, R.id.et_createNAQuestionText, "Split your monthly budget");
        tap(na, R.id.tv_save);
        close(na);
        assertEquals("Split your monthly budget", question(0).get("QTitle").getAsString());
    }
    @Test
    public void reorderedLiveOptionsKeepTheirAnswers() {
        NumericAllocationActivity na = add(14, NumericAllocationActivity.class);
        type(na, R.id.et_createNAQuestionText, "Split your budget");
        option(na, ROWS, 0).setText("Rent");
        tap(na, R.id.ll_AddNumericLayout);
        option(na, ROWS, 1).setText("Food");
        tap(na, R.id.tv_save);
        close(na);
        na = live(NumericAllocationActivity.class, R.id.iv_delete);
        // Row 1 (Food) is dragged to position 0 in a live question.
        drag(na, ROWS, 1, 0, R.id.iv_dragHandleNA);
        tap(na, R.id.tv_save);
        close(na);
        // The saved order is still [Rent, Food], so a drag while live must not change the answer
        // order.
        assertEquals("[Rent, Food]", answers(0));
    }
}
