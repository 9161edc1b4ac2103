package com.ralrorex.sogosurvey.utils;

import retrofit2.Call;
import retrofit2.http.GET;

/**
 * Asks the IP lookup service for this device's public address.
 */
public interface IPService {

    // The lookup service's address; the system property "survey.ip.url" points it elsewhere
    static String baseUrl() {
        return System.getProperty("survey.ip.url", "https://api.ipify.org/");
    }

    @GET("?format=json")
    Call<IPAddress> getMyIp();
}
