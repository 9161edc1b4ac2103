package com.ralrorex.sogosurvey.interfaces;

import org.json.JSONObject;

// Resumes the login once the user has accepted the GDPR terms
public interface AcceptGDPRCompliance {
    void onSuccessGDPRAccepted(JSONObject loginResponse);
}
