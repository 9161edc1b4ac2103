/*
 * Checks the headers the API client sends to a local server: the User-Agent, and an Authorization
 * header taken from the stored access token.
 */
package com.ralrorex.sogosurvey.service.retrofit;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import server.SurveyServer;

@RunWith(RobolectricTestRunner.class)
public class RetroClientTest {

    /**
     * A new local server is started for each test and stopped after it.
     */
    private final SurveyServer server = SurveyServer.start(0);

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void requestsCarryUserAgentAndStoredAccessToken() throws Exception {
        // The client reads its base URL from this property, so it is set before the service is
        // built.
        System.setProperty("survey.api.url", server.baseUrl());
        Context context = RuntimeEnvironment.getApplication();
        JsonObject body = new JsonObject();
        body.addProperty("OS", "Android");
        body.addProperty("Version", "806");

        RetroClient.getApiService(context).getVersionDetails(body).execute();
        Map<String, String> headers = server.lastHeaders("GetVersionDetails");
        assertEquals("surveyclient", headers.get("User-Agent"));
        // With no token stored, the Authorization header carries NotFound.
        assertEquals("NotFound", headers.get("Authorization"));

        context.getSharedPreferences("SPConfiguration", Context.MODE_PRIVATE).edit()
                .putString("AccessToken", "token-1").commit();
        RetroClient.getApiService(context).getVersionDetails(body).execute();
        assertEquals("token-1", server.lastHeaders("GetVersionDetails").get("Authorization"));
    }
}
