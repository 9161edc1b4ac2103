package com.ralrorex.sogosurvey.signUp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.ralrorex.sogosurvey.AppTestCase;
import com.ralrorex.sogosurvey.R;
import com.ralrorex.sogosurvey.main.MainActivity;

import org.junit.Test;

public class LoginWithSSOActivityTest extends AppTestCase {

    @Test
    public void theSsoPageSignsInAndOpensTheMainScreen() {
        server.store().createAccount("jdoe", "jane@example.com", "", "Jane", "Doe", "NA")
                .state.addProperty("isGDPRCompliant", true);
        LoginWithSSOActivity sso = launch(LoginWithSSOActivity.class);
        tap(sso, R.id.btn_login);
        assertEquals(sso.getString(R.string.please_enter_sso_userID_email), snackbar(sso));
        type(sso, R.id.et_userId, "jdoe");
        tap(sso, R.id.btn_login);
        SSOValidationWebViewActivity page = next(sso, SSOValidationWebViewActivity.class);
        // The page has loaded (Robolectric's WebView loads nothing itself).
        WebView web = page.findViewById(R.id.wv_ssoLogin);
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        shadowOf(sso).receiveResult(page.getIntent(), shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        next(sso, MainActivity.class);
        assertEquals("SSO", prefs().getString("SocialMediaType", ""));
    }
}
