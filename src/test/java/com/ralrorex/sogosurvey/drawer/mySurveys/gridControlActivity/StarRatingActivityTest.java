/*
 * Robolectric tests create a symbol rating question in a new survey, picking the heart symbol,
 * saving, switching to the dollar symbol and then deleting it. Each step checks the saved
 * QSubtype. The second test has the server answer the save with null and expects the error
 * snackbar and an empty shared list.
 */
package com.ralrorex.sogosurvey.drawer.mySurveys.gridControlActivity;

import static org.junit.Assert.assertEquals;

import com.ralrorex.sogosurvey.R;
import com.ralrorex.sogosurvey.drawer.mySurveys.tabCreate.CreateTabTestCase;
import com.ralrorex.sogosurvey.utils.Application;
import com.ralrorex.sogosurvey.utils.ConstantValues;

import org.junit.Test;

public class StarRatingActivityTest extends CreateTabTestCase {

    @Test
    public void createEditDeleteSymbolRating() {
        newSurvey();
        StarRatingActivity rating = add(7, StarRatingActivity.class);
        // The symbol is picked before any text is typed; validation must still block the save, and
        // the heart choice must be kept until the next save.
        tap(rating, R.id.btn_ratingHeart);
        tap(rating, R.id.tv_stripSaveStarRating);
        assertEquals(rating.getString(R.string.enter_question_validation), snackbar(rating));
        type(rating, R.id.et_createStarRatingQuestionText, "Rate the food");
        tap(rating, R.id.tv_stripSaveStarRating);
        close(rating);
        assertEquals(ConstantValues.STAR_RATING_HEART, question(0).get("QSubtype").getAsString());

        rating = edit(0, StarRatingActivity.class);
        // Choosing dollar on edit must replace the saved heart subtype.
        tap(rating, R.id.btn_ratingDollar);
        tap(rating, R.id.tv_stripSaveStarRating);
        close(rating);
        assertEquals(ConstantValues.STAR_RATING_DOLLAR, question(0).get("QSubtype").getAsString());

        rating = edit(0, StarRatingActivity.class);
        tap(rating, R.id.iv_stripDeleteStarRating);
        confirm();
        close(rating);
        assertEquals(0, survey.questions.size());
    }

    @Test
    public void aFailedSaveLeavesNoCopyInTheList() {
        newSurvey();
        // A null reply to AddEditQuestion makes the save fail.
        server.on("AddEditQuestion", request -> null);
        StarRatingActivity rating = add(7, StarRatingActivity.class);
        type(rating, R.id.et_createStarRatingQuestionText, "Rate the food");
        tap(rating, R.id.tv_stripSaveStarRating);
        assertEquals(rating.getString(R.string.something_went_wrong), snackbar(rating));
        assertEquals(0, Application.mySurveyQuestionList.size());
    }
}
