/*
 * Exercises the demographics question editor. Field checkboxes are toggled in a recycler list,
 * where some checks pull in or drop others. The stored DemoSubQTitle ids and the ReEnterEmailMsg
 * flag are then checked through an edit, a delete and a live edit. A new question saved without
 * touching any field stores all 16.
 */
package com.ralrorex.sogosurvey.drawer.mySurveys.gridControlActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.ralrorex.sogosurvey.R;
import com.ralrorex.sogosurvey.utils.Application;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class DemographicsActivityTest extends EditorTestCase {

    @Test
    public void createEditDeleteAndEditLive() {
        DemographicsActivity demo = add(9, DemographicsActivity.class);
        type(demo, R.id.et_createDemographicsQuestionText, "About you");
        // Clears the show-all box, leaving no field chosen, so the save below is refused.
        demo.findViewById(R.id.checkBox_showAll).performClick();
        tap(demo, R.id.tv_stripSaveDemographics);
        assertEquals(demo.getString(R.string.enter_answer_options), snackbar(demo));
        field(demo, 1).performClick();
        // Checking field 16 is expected to check field 15 as well, and the save then stores ids
        // "2" and "11" with ReEnterEmailMsg set to 1.
        field(demo, 16).performClick();
        assertTrue(field(demo, 15).isChecked());
        tap(demo, R.id.tv_stripSaveDemographics);
        close(demo);
        assertEquals(List.of("2", "11"), fieldIds());
        assertEquals(1, question(0).get("ReEnterEmailMsg").getAsInt());

        demo = edit(0, DemographicsActivity.class);
        assertTrue(field(demo, 16).isChecked());
        // Unchecking field 15 is expected to uncheck field 16 too, so only id "2" stays and
        // ReEnterEmailMsg drops to 0.
        field(demo, 15).performClick();
        assertFalse(field(demo, 16).isChecked());
        tap(demo, R.id.tv_stripSaveDemographics);
        close(demo);
        assertEquals(List.of("2"), fieldIds());
        assertEquals(0, question(0).get("ReEnterEmailMsg").getAsInt());

        demo = edit(0, DemographicsActivity.class);
        delete(demo, R.id.iv_stripDeleteDemographics);
        close(demo);
        assertTrue(survey.questions.isEmpty());

        demo = add(9, DemographicsActivity.class);
        type(demo, R.id.et_createDemographicsQuestionText, "About you");
        tap(demo, R.id.tv_stripSaveDemographics);
        close(demo);
        // Left untouched, a new question stores all 16 field ids.
        assertEquals(16, fieldIds().size());
        demo = live(DemographicsActivity.class, R.id.iv_stripDeleteDemographics);
        // The live editor shows the show-all box checked for the question that holds every field.
        assertTrue(((CheckBox) demo.findViewById(R.id.checkBox_showAll)).isChecked());
        type(demo, R.id.et_createDemographicsQuestionText, "Tell us about you");
        tap(demo, R.id.tv_stripSaveDemographics);
        close(demo);
        assertEquals("Tell us about you", question(0).get("QTitle").getAsString());
    }

    @Test
    public void refusedSaveThenSaveAddsOneQuestion() {
        DemographicsActivity demo = add(9, DemographicsActivity.class);
        type(demo, R.id.et_createDemographicsQuestionText, "About you");
        saveRefusedThenSave(demo, R.id.tv_stripSaveDemographics);
        assertEquals(1, Application.mySurveyQuestionList.size());
    }

    /**
     * Finds a field's checkbox by adapter position. It waits until the recycler has bound a view
     * holder at that position, since positions not yet laid out give null.
     */
    private CheckBox field(DemographicsActivity demo, int n) {
        RecyclerView fields = demo.findViewById(R.id.rv_demographicFields);
        waitUntil(() -> fields.findViewHolderForAdapterPosition(n) != null);
        return fields.findViewHolderForAdapterPosition(n).itemView.findViewById(R.id.cb_demographics);
    }

    /**
     * Reads the demoID of each DemoSubQTitle entry of the first stored question, in stored order.
     */
    private List<String> fieldIds() {
        List<String> ids = new ArrayList<>();
        for (JsonElement e : question(0).getAsJsonArray("DemoSubQTitle")) {
            ids.add(e.getAsJsonObject().get("demoID").getAsString());
        }
        return ids;
    }
}
