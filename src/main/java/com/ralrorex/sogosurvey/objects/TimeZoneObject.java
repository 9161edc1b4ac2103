/*
 * Holds one time zone entry, with its id, name, description and difference from GMT, as a
 * Serializable value set and read through plain accessors.
 */
package com.ralrorex.sogosurvey.objects;

import java.io.Serializable;

/**
 * Provides the Getter & Setter methods to access the values in the objects.
 */
public class TimeZoneObject implements Serializable {
    int timeZoneID;
    String timeZoneDescription;
    /**
     * Kept as a double, so fractional differences such as 5.5 survive without truncation. No range
     * is checked, and an unset value reads as 0.0.
     */
    double gmtDifference;
    String timeZoneName;

    /**
     * GETTER & SETTER METHODS
     */
    public int getTimeZoneID() {
        return timeZoneID;
    }

    public void setTimeZoneID(int timeZoneID) {
        this.timeZoneID = timeZoneID;
    }

    public String getTimeZoneDescription() {
        return timeZoneDescription;
    }

    public void setTimeZoneDescription(String timeZoneDescription) {
        this.timeZoneDescription = timeZoneDescription;
    }

    public double getGmtDifference() {
        return gmtDifference;
    }

    public void setGmtDifference(double gmtDifference) {
        this.gmtDifference = gmtDifference;
    }

    public String getTimeZoneName() {
        return timeZoneName;
    }

    public void setTimeZoneName(String timeZoneName) {
        this.timeZoneName = timeZoneName;
    }
}
