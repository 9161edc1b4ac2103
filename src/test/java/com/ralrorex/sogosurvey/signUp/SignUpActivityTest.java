package com.ralrorex.sogosurvey.signUp;

import static org.junit.Assert.assertEquals;

import com.ralrorex.sogosurvey.AppTestCase;
import com.ralrorex.sogosurvey.R;
import com.ralrorex.sogosurvey.main.MainActivity;

import org.junit.Test;

public class SignUpActivityTest extends AppTestCase {

    @Test
    public void googleSignUpCreatesTheAccountAndOpensTheDashboard() {
        SignUpActivity signUp = launch(SignUpActivity.class);
        tap(signUp, R.id.btn_googleSignUp);
        signIn(signUp, "ana@example.com", "Ana Silva");
        next(signUp, MainActivity.class);
        assertEquals("Google", server.store().byEmail("ana@example.com").socialMediaType);
        assertEquals("Ana Silva", prefs().getString("Name", ""));
    }
}
