/*
 * Holds one user's identity fields, project counts and survey tallies as a Serializable value.
 * Each accessor just reads or replaces one field, so no total is computed from its parts and
 * nothing is validated; unset fields read as null, 0 or false.
 */
package com.ralrorex.sogosurvey.objects;

import java.io.Serializable;

/**
 * Provides the Getter & Setter methods to access the values in the objects.
 */
public class UserProfile implements Serializable {
    /**
     * Fields are package-private, so other classes in this package can change them directly,
     * bypassing the setters.
     */
    String corpID;
    String name;
    String emailID;
    String profilePicture;
    /**
     * The project figures are ints while the survey tallies below are Strings, so the two groups
     * need different handling when shown or compared. An unset int reads as 0, but an unset String
     * is null.
     */
    int projectsCreated;
    int projectsPublished;
    int projectResponseReceived;
    String activeSurvey;
    String editSurvey;
    String expiredSurvey;
    String mobileSurveyCount;
    String webSurveyCount;
    /**
     * Stored on its own, not derived from mobileSurveyCount and webSurveyCount: after setting
     * those to "3" and "4", totalSurvey still holds whatever was last set, or null.
     */
    String totalSurvey;
    /**
     * No serialVersionUID is declared, so changing any field alters the derived id and stops older
     * serialized profiles from reading back.
     */
    boolean isSocialMediaLoggedIn;

    /**
     * Getter & Setter methods
     */
    public String getCorpID() {
        return corpID;
    }

    public void setCorpID(String corpID) {
        this.corpID = corpID;
    }

    public int getProjectsCreated() {
        return projectsCreated;
    }

    public void setProjectsCreated(int projectsCreated) {
        this.projectsCreated = projectsCreated;
    }

    public int getProjectsPublished() {
        return projectsPublished;
    }

    public void setProjectsPublished(int projectsPublished) {
        this.projectsPublished = projectsPublished;
    }

    public int getProjectResponseReceived() {
        return projectResponseReceived;
    }

    public void setProjectResponseReceived(int projectResponseReceived) {
        this.projectResponseReceived = projectResponseReceived;
    }

    public String getActiveSurvey() {
        return activeSurvey;
    }

    public void setActiveSurvey(String activeSurvey) {
        this.activeSurvey = activeSurvey;
    }

    public String getEditSurvey() {
        return editSurvey;
    }

    public void setEditSurvey(String editSurvey) {
        this.editSurvey = editSurvey;
    }

    public String getExpiredSurvey() {
        return expiredSurvey;
    }

    public void setExpiredSurvey(String expiredSurvey) {
        this.expiredSurvey = expiredSurvey;
    }

    public String getMobileSurveyCount() {
        return mobileSurveyCount;
    }

    public void setMobileSurveyCount(String mobileSurveyCount) {
        this.mobileSurveyCount = mobileSurveyCount;
    }

    public String getWebSurveyCount() {
        return webSurveyCount;
    }

    public void setWebSurveyCount(String webSurveyCount) {
        this.webSurveyCount = webSurveyCount;
    }

    public String getTotalSurvey() {
        return totalSurvey;
    }

    public void setTotalSurvey(String totalSurvey) {
        this.totalSurvey = totalSurvey;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmailID() {
        return emailID;
    }

    public void setEmailID(String emailID) {
        this.emailID = emailID;
    }

    public String getProfilePicture() {
        return profilePicture;
    }

    public void setProfilePicture(String profilePicture) {
        this.profilePicture = profilePicture;
    }

    public boolean getIsSocialMediaLoggedIn() {
        return isSocialMediaLoggedIn;
    }

    public void setIsSocialMediaLoggedIn(boolean isSocialMediaLoggedIn) {
        this.isSocialMediaLoggedIn = isSocialMediaLoggedIn;
    }
}
