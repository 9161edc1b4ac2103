/*
 * Tests sign-in through an identity provider's page in a web view. Robolectric's web view loads
 * nothing, so the test reports page loads to the web view's client, posts the password to the last
 * loaded URL itself, and hands the page's result back to the SSO screen. The first test expects
 * the main activity with SSO saved as the social media type. The second makes the login reply
 * leave out the account and expects an error snackbar with the loading indicator closed.
 */
package com.ralrorex.sogosurvey.signUp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.ralrorex.sogosurvey.AppTestCase;
import com.ralrorex.sogosurvey.R;
import com.ralrorex.sogosurvey.customDialogs.DialogLoadingIndicator;
import com.ralrorex.sogosurvey.main.MainActivity;

import org.junit.Test;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class LoginWithSSOActivityTest extends AppTestCase {

    @Test
    public void theProvidersSignInPageSignsInAndOpensTheMainScreen() throws Exception {
        // The account is stored as already GDPR compliant, so the first test expects the main
        // activity with no consent dialog to answer.
        server.store().createAccount("jdoe", "jane@example.com", "Secret#12", "Jane", "Doe", "NA")
                .state.addProperty("isGDPRCompliant", true);
        LoginWithSSOActivity sso = launch(LoginWithSSOActivity.class);
        tap(sso, R.id.btn_login);
        assertEquals(sso.getString(R.string.please_enter_sso_userID_email), snackbar(sso));
        signInOnTheProvidersPage(sso);
        next(sso, MainActivity.class);
        assertEquals("SSO", prefs().getString("SocialMediaType", ""));
    }

    @Test
    public void aLoginReplyWithoutTheAccountEndsTheWaitWithAMessage() throws Exception {
        server.store().createAccount("jdoe", "jane@example.com", "Secret#12", "Jane", "Doe", "NA");
        loginRepliesWithoutTheAccount();
        LoginWithSSOActivity sso = launch(LoginWithSSOActivity.class);
        signInOnTheProvidersPage(sso);
        assertEquals(sso.getString(R.string.something_went_wrong), snackbar(sso));
        assertFalse(DialogLoadingIndicator.getInstance().isShowing());
    }

    /** Enters jdoe, signs in with the password on the provider's page and hands the result back to the screen. */
    private void signInOnTheProvidersPage(LoginWithSSOActivity sso) throws Exception {
        type(sso, R.id.et_userId, "jdoe");
        tap(sso, R.id.btn_login);
        SSOValidationWebViewActivity page = next(sso, SSOValidationWebViewActivity.class);
        // Robolectric's WebView loads nothing: the test loads the pages and reports each to the screen.
        WebView web = page.findViewById(R.id.wv_ssoLogin);
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        // The first page load alone must not finish the web view screen; only the provider's reply
        // after the password post may.
        assertFalse(page.isFinishing());
        HttpURLConnection signIn = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
        signIn.setDoOutput(true);
        try (OutputStream out = signIn.getOutputStream()) {
            // The body is form-encoded, so # is written as %23; it matches the password the
            // account was created with.
            out.write("Password=Secret%2312".getBytes(StandardCharsets.UTF_8));
        }
        // HttpURLConnection follows redirects by default. The 200 and the URL read next therefore
        // belong to the page the provider redirected to, not to the provider's own page.
        assertEquals(200, signIn.getResponseCode());
        // The provider has sent the browser back to the app's server.
        shadowOf(web).getWebViewClient().onPageFinished(web, signIn.getURL().toString());
        returnResult(page, sso);
    }
}
