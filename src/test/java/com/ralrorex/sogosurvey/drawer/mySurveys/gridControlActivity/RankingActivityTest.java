/*
 * Robolectric tests run the ranking editor through options, the rank constraint settings,
 * constraint message validation, drag reordering, deletion and a live edit. They check the saved
 * question JSON after each close. A second test makes saves fail with an expired token, waits for
 * the save button to come back, leaves through back and confirm, and expects the shared list to be
 * empty. A third test checks that drag handles are hidden in a live question.
 */
package com.ralrorex.sogosurvey.drawer.mySurveys.gridControlActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ralrorex.sogosurvey.R;
import com.ralrorex.sogosurvey.utils.Application;

import org.junit.Test;

public class RankingActivityTest extends EditorTestCase {

    @Test
    public void createEditDeleteAndEditLive() {
        RankingActivity ranking = add(10, RankingActivity.class);
        type(ranking, R.id.et_createRankingQuestionText, "Rank what matters");
        option(ranking, R.id.ll_dynamicRanking, 0).setText("Price");
        tap(ranking, R.id.ll_createRankingLayout);
        option(ranking, R.id.ll_dynamicRanking, 1).setText("Quality");
        tap(ranking, R.id.ll_createRankingLayout);
        option(ranking, R.id.ll_dynamicRanking, 2).setText("Speed");
        tap(ranking, R.id.iv_stripSettingRanking);
        pause();
        ((Spinner) ranking.findViewById(R.id.spn_rankCondition)).setSelection(1);
        pause();
        ((ViewGroup) ranking.findViewById(R.id.numberPicker_rankCondition)).getChildAt(2).performClick();
        // With a constraint set, a blank constraint message must block the save.
        type(ranking, R.id.et_constraintMessageText, "");
        tap(ranking, R.id.tv_stripSaveRanking);
        assertEquals(ranking.getString(R.string.ranking_constraint_message), snackbar(ranking));
        type(ranking, R.id.et_constraintMessageText, "Rank your top two.");
        tap(ranking, R.id.tv_stripSaveRanking);
        close(ranking);
        JsonObject saved = question(0);
        assertEquals(1, saved.get("ConstraintType").getAsInt());
        assertEquals(2, saved.get("RankLimit").getAsInt());
        // Three options were entered, so three AnsDets entries are expected.
        assertEquals(3, saved.getAsJsonArray("AnsDets").size());

        ranking = edit(0, RankingActivity.class);
        tap(ranking, R.id.iv_stripSettingRanking);
        pause();
        TextView message = ranking.findViewById(R.id.et_constraintMessageText);
        // The saved constraint message must come back when the settings are reopened.
        assertEquals("Rank your top two.", message.getText().toString());
        // Speed moves from index 2 to 1, giving Price, Speed, Quality.
        drag(ranking, R.id.ll_dynamicRanking, 2, 1, R.id.iv_dragHandleRanking);
        tap(ranking, R.id.tv_stripSaveRanking);
        close(ranking);
        // The message must survive an edit in which only the order changed.
        assertEquals("Rank your top two.", question(0).get("ErrorMsg").getAsString());
        assertEquals("Speed", question(0).getAsJsonArray("AnsDets").get(1).getAsJsonObject().get("AnsText").getAsString());

        ranking = edit(0, RankingActivity.class);
        delete(ranking, R.id.iv_stripDeleteRanking);
        close(ranking);
        assertTrue(survey.questions.isEmpty());

        ranking = add(10, RankingActivity.class);
        type(ranking, R.id.et_createRankingQuestionText, "Rank what matters");
        option(ranking, R.id.ll_dynamicRanking, 0).setText("Price");
        tap(ranking, R.id.tv_stripSaveRanking);
        close(ranking);
        ranking = live(RankingActivity.class, R.id.iv_stripDeleteRanking);
        // Only the first option's text changes while live, and AnsDets index 0 must carry it.
        option(ranking, R.id.ll_dynamicRanking, 0).setText("Low price");
        tap(ranking, R.id.tv_stripSaveRanking);
        close(ranking);
        assertEquals("Low price", question(0).getAsJsonArray("AnsDets").get(0).getAsJsonObject().get("AnsText").getAsString());
    }

    @Test
    public void failedSavesLeaveNoCopyInTheList() {
        RankingActivity ranking = add(10, RankingActivity.class);
        type(ranking, R.id.et_createRankingQuestionText, "Rank what matters");
        option(ranking, R.id.ll_dynamicRanking, 0).setText("Price");
        // commit stores the expired token synchronously, before the first save.
        prefs().edit().putString("AccessToken", "expired").commit();
        tap(ranking, R.id.tv_stripSaveRanking);
        assertEquals(ranking.getString(R.string.invalid_access_token), snackbar(ranking));
        // Save is tapped a second time, and the test waits until the button is enabled again so
        // the request has finished before back is pressed.
        tap(ranking, R.id.tv_stripSaveRanking);
        waitUntil(ranking.findViewById(R.id.tv_stripSaveRanking)::isEnabled);
        // Back with unsaved input brings up a dialog, and confirm accepts it before the screen
        // closes.
        ranking.onBackPressed();
        confirm();
        close(ranking);
        // Neither failed save may have left a copy in the shared list.
        assertTrue(Application.mySurveyQuestionList.isEmpty());
    }

    @Test
    public void liveOptionsCannotBeReordered() {
        RankingActivity ranking = add(10, RankingActivity.class);
        type(ranking, R.id.et_createRankingQuestionText, "Rank what matters");
        option(ranking, R.id.ll_dynamicRanking, 0).setText("Price");
        tap(ranking, R.id.ll_createRankingLayout);
        option(ranking, R.id.ll_dynamicRanking, 1).setText("Quality");
        tap(ranking, R.id.tv_stripSaveRanking);
        close(ranking);
        ranking = live(RankingActivity.class, R.id.iv_stripDeleteRanking);
        ViewGroup rows = ranking.findViewById(R.id.ll_dynamicRanking);
        // In a live question the second row's drag handle is hidden.
        assertEquals(View.GONE, rows.getChildAt(1).findViewById(R.id.iv_dragHandleRanking).getVisibility());
    }
}
