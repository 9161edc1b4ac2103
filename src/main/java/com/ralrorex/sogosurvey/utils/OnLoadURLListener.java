package com.ralrorex.sogosurvey.utils;

/**
 * Receives the address the user entered and asked to load.
 */
public interface OnLoadURLListener {
    void onLoadURL(String url);
}
