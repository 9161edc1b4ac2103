/*
 * Robolectric tests run the NPS question editor through validation, saving, reloading, editing,
 * deleting and editing while live. They check the labels and title stored in the saved question
 * JSON. A second test saves with an expired access token and expects the shared question list to
 * stay empty.
 */
package com.ralrorex.sogosurvey.drawer.mySurveys.gridControlActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.ralrorex.sogosurvey.R;
import com.ralrorex.sogosurvey.utils.Application;

import org.junit.Test;

public class NPSActivityTest extends EditorTestCase {

    @Test
    public void createEditDeleteAndEditLive() {
        NPSActivity nps = add(8, NPSActivity.class);
        tap(nps, R.id.tv_saveNps);
        // An empty save must be stopped by the comment-text validation message.
        assertEquals(nps.getString(R.string.enter_comment_text_validation), snackbar(nps));
        type(nps, R.id.et_createNPSText, "Would you recommend us?");
        type(nps, R.id.et_not_likely, "Never");
        type(nps, R.id.et_extremely_likely, "Surely");
        tap(nps, R.id.tv_saveNps);
        close(nps);

        nps = edit(0, NPSActivity.class);
        // Reopening the editor must load the saved extremely-likely label back into its field.
        assertEquals("Surely", ((TextView) nps.findViewById(R.id.et_extremely_likely)).getText().toString());
        type(nps, R.id.et_createNPSText, "How likely are you to recommend us?");
        tap(nps, R.id.tv_saveNps);
        close(nps);
        assertEquals("How likely are you to recommend us?", question(0).get("QTitle").getAsString());

        nps = edit(0, NPSActivity.class);
        delete(nps, R.id.iv_deleteNps);
        close(nps);
        assertTrue(survey.questions.isEmpty());

        // Only the question text is given here, so the live edit below starts from empty labels.
        nps = add(8, NPSActivity.class);
        type(nps, R.id.et_createNPSText, "Would you recommend us?");
        tap(nps, R.id.tv_saveNps);
        close(nps);
        nps = live(NPSActivity.class, R.id.iv_deleteNps);
        type(nps, R.id.et_not_likely, "Not at all");
        tap(nps, R.id.tv_saveNps);
        close(nps);
        // AnsDets index 0 holds the not-likely label, which is the only field changed while live.
        assertEquals("Not at all", question(0).getAsJsonArray("AnsDets").get(0).getAsJsonObject().get("AnsText").getAsString());
    }
    @Test
    public void failedSaveLeavesNoCopyInTheList() {
        NPSActivity nps = add(8, NPSActivity.class);
        type(nps, R.id.et_createNPSText, "Would you recommend us?");
        // commit stores the expired token synchronously, before save is tapped.
        prefs().edit().putString("AccessToken", "expired").commit();
        tap(nps, R.id.tv_saveNps);
        assertEquals(nps.getString(R.string.invalid_access_token), snackbar(nps));
        // A rejected save must add nothing to the shared list.
        assertTrue(Application.mySurveyQuestionList.isEmpty());
    }
}
