/*
 * Robolectric tests create a rating scale question in a new survey and check validation, scale
 * size, per-point labels and the smiley subtype, then edit and delete it. The second test has the
 * server answer the save with null and expects the error snackbar and no question in the shared
 * list.
 */
package com.ralrorex.sogosurvey.drawer.mySurveys.gridControlActivity;

import static org.junit.Assert.assertEquals;

import android.widget.Spinner;
import android.widget.ToggleButton;

import com.ralrorex.sogosurvey.R;
import com.ralrorex.sogosurvey.drawer.mySurveys.tabCreate.CreateTabTestCase;
import com.ralrorex.sogosurvey.utils.Application;
import com.ralrorex.sogosurvey.utils.ConstantValues;

import org.junit.Test;

public class RatingScaleActivityTest extends CreateTabTestCase {

    @Test
    public void createEditDeleteRatingScale() {
        newSurvey();
        RatingScaleActivity scale = add(6, RatingScaleActivity.class);
        tap(scale, R.id.tv_stripSaveRatingScale);
        // A save with no question text must stop on the question validation.
        assertEquals(scale.getString(R.string.enter_question_validation), snackbar(scale));
        type(scale, R.id.et_createRatingScaleQuestionText, "How was it?");
        ((Spinner) scale.findViewById(R.id.spn_ratingScaleMax)).setSelection(1); // 1 to 3
        tapAndRun(scale, R.id.iv_stripSettingRatingScale);
        // The labels list is filled only after the settings are opened; the middle label is left
        // empty here.
        enter(scale, option(scale, R.id.lv_ratingScaleLabels, 0), "Bad");
        enter(scale, option(scale, R.id.lv_ratingScaleLabels, 2), "Good");
        tap(scale, R.id.tv_stripSaveRatingScale);
        close(scale);
        // The blank middle label is saved as an empty string, so three entries remain.
        assertEquals("[Bad, , Good]", answers(0));
        assertEquals("3", question(0).get("RsMax").getAsString());

        scale = edit(0, RatingScaleActivity.class);
        tapAndRun(scale, R.id.iv_stripSettingRatingScale);
        ((ToggleButton) scale.findViewById(R.id.tb_smileyRatingScale)).performClick();
        enter(scale, option(scale, R.id.lv_ratingScaleLabels, 1), "Fine");
        tap(scale, R.id.tv_stripSaveRatingScale);
        close(scale);
        assertEquals("[Bad, Fine, Good]", answers(0));
        assertEquals(ConstantValues.RATING_SCALE_SMILEY, question(0).get("QSubtype").getAsString());

        scale = edit(0, RatingScaleActivity.class);
        tap(scale, R.id.iv_stripDeleteRatingScale);
        confirm();
        close(scale);
        assertEquals(0, survey.questions.size());
    }

    @Test
    public void aFailedSaveLeavesNoCopyInTheList() {
        newSurvey();
        // The handler answers AddEditQuestion with null, which the save must report as something
        // going wrong.
        server.on("AddEditQuestion", request -> null);
        RatingScaleActivity scale = add(6, RatingScaleActivity.class);
        type(scale, R.id.et_createRatingScaleQuestionText, "How was it?");
        tap(scale, R.id.tv_stripSaveRatingScale);
        assertEquals(scale.getString(R.string.something_went_wrong), snackbar(scale));
        assertEquals(0, Application.mySurveyQuestionList.size());
    }
}
