package com.ralrorex.sogosurvey.utils;

// The lookup's reply: {"ip":"..."}
public class IPAddress {
    public String ip;
}
