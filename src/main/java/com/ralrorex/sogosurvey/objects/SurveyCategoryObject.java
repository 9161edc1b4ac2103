/*
 * Holds one survey category's display data together with the SurveyObject entries that belong to
 * it, as a Serializable value whose fields are read and written only through plain accessors with
 * no checks.
 */
package com.ralrorex.sogosurvey.objects;

import java.io.Serializable;
import java.util.ArrayList;

public class SurveyCategoryObject implements Serializable {
    int categoryID;
    String categoryIconURL;
    String categoryTitle;
    /**
     * The count is kept as a String, so callers must parse it before any arithmetic. Nothing keeps
     * it in step with the size of surveyList.
     */
    String totalSurveys;
    /**
     * Held as an int, unlike TemplateDetails, which holds a Drawable object for its background.
     */
    int categoryBackgroundDrawable;
    ArrayList<SurveyObject> surveyList;

    /**
     * Gets the details of the objects.
     */
    public int getCategoryID() {
        return categoryID;
    }

    public void setCategoryID(int categoryID) {
        this.categoryID = categoryID;
    }

    public String getCategoryIconURL() {
        return categoryIconURL;
    }

    public void setCategoryIconURL(String categoryIconURL) {
        this.categoryIconURL = categoryIconURL;
    }

    public String getCategoryTitle() {
        return categoryTitle;
    }

    public void setCategoryTitle(String categoryTitle) {
        this.categoryTitle = categoryTitle;
    }

    public String getTotalSurveys() {
        return totalSurveys;
    }

    public void setTotalSurveys(String totalSurveys) {
        this.totalSurveys = totalSurveys;
    }

    public int getCategoryBackgroundDrawable() {
        return categoryBackgroundDrawable;
    }

    public void setCategoryBackgroundDrawable(int categoryBackgroundDrawable) {
        this.categoryBackgroundDrawable = categoryBackgroundDrawable;
    }

    /**
     * Returns the stored list reference itself, so changes made through it alter this category. It
     * is null until setSurveyList is called.
     */
    public ArrayList<SurveyObject> getSurveyList() {
        return surveyList;
    }

    public void setSurveyList(ArrayList<SurveyObject> surveyList) {
        this.surveyList = surveyList;
    }
}
