/*
 * Exercises the captcha question editor. Saving without a validation message is refused, and the
 * question is then saved, reloaded and retitled with a line break. It is deleted, re-created and
 * retitled live after a response. Each result is read back from the first stored question.
 */
package com.ralrorex.sogosurvey.drawer.mySurveys.gridControlActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.ralrorex.sogosurvey.R;
import com.ralrorex.sogosurvey.utils.Application;

import org.junit.Test;

public class CaptchaActivityTest extends EditorTestCase {

    @Test
    public void createEditDeleteAndEditLive() {
        CaptchaActivity captcha = add(13, CaptchaActivity.class);
        type(captcha, R.id.et_createCaptchaText, "Prove you are human");
        tap(captcha, R.id.tv_saveCaptcha);
        // Only the question text was typed, so the save is refused with the blank-message snackbar
        // and the mandatory-settings layout is expected to be visible.
        assertEquals(captcha.getString(R.string.instructional_msg_blank), snackbar(captcha));
        assertEquals(View.VISIBLE, captcha.findViewById(R.id.ll_MandatoryLayout).getVisibility());
        type(captcha, R.id.et_createCaptchaValidation, "Type the letters you see");
        tap(captcha, R.id.tv_saveCaptcha);
        close(captcha);

        // Reopening must show the validation message saved before.
        captcha = edit(0, CaptchaActivity.class);
        assertEquals("Type the letters you see",
                ((TextView) captcha.findViewById(R.id.et_createCaptchaValidation)).getText().toString());
        // The line break must survive both the save and the reload checked below.
        type(captcha, R.id.et_createCaptchaText, "Prove you are\nhuman");
        tap(captcha, R.id.tv_saveCaptcha);
        close(captcha);
        assertEquals("Prove you are\nhuman", question(0).get("QTitle").getAsString());

        captcha = edit(0, CaptchaActivity.class);
        assertEquals("Prove you are\nhuman", ((TextView) captcha.findViewById(R.id.et_createCaptchaText)).getText().toString());
        // No response exists, so the delete empties the survey.
        delete(captcha, R.id.iv_deleteCaptcha);
        close(captcha);
        assertTrue(survey.questions.isEmpty());

        captcha = add(13, CaptchaActivity.class);
        type(captcha, R.id.et_createCaptchaText, "Prove you are human");
        type(captcha, R.id.et_createCaptchaValidation, "Type the letters you see");
        tap(captcha, R.id.tv_saveCaptcha);
        close(captcha);
        // Re-opens the question after a response, through the refused delete, so the edit below is
        // made to a live question.
        captcha = live(CaptchaActivity.class, R.id.iv_deleteCaptcha);
        type(captcha, R.id.et_createCaptchaText, "Show you are human");
        tap(captcha, R.id.tv_saveCaptcha);
        close(captcha);
        assertEquals("Show you are human", question(0).get("QTitle").getAsString());
    }

    @Test
    public void refusedSaveThenSaveAddsOneQuestion() {
        CaptchaActivity captcha = add(13, CaptchaActivity.class);
        type(captcha, R.id.et_createCaptchaText, "Prove you are human");
        type(captcha, R.id.et_createCaptchaValidation, "Type the letters you see");
        // A refused save followed by an accepted one must add the question once, not twice.
        saveRefusedThenSave(captcha, R.id.tv_saveCaptcha);
        assertEquals(1, Application.mySurveyQuestionList.size());
    }
}
