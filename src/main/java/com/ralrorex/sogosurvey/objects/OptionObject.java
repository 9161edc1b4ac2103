/*
 * A Serializable record for one answer option of a question. It holds the question, zarca and
 * option ids, the option text and a rating weight, four demographics strings with a checked flag,
 * a web URL and a local file path for an image choice, and an integer label number. Several
 * accessors are named differently from the fields they use, so search by accessor name, not by
 * field name.
 */
package com.ralrorex.sogosurvey.objects;

import java.io.Serializable;

public class OptionObject implements Serializable {

    /**
     * All five are Strings, including the ids. ratingAnswerWeight is reached through
     * getRatingRadioButtonWeight and setRatingRadioButtonWeight, and quesId through getQuesNo and
     * setQuesNo.
     */
    String quesId, zarcaId, optionId, optionText, ratingAnswerWeight;
    String demographicsID;
    String demographicsTitle;
    String demographicsQuesType;
    String demographicsQuesSubType;
    /**
     * Both image fields are independent Strings, and nothing here keeps them consistent or
     * requires either to be set.
     */
    String imageChoiceWebURL, imageChoiceLocalFilePath;
    /**
     * Starts false and is set through setDemographicsFieldChecked, with no Is in that setter's
     * name.
     */
    boolean isDemographicsFieldChecked;
    /**
     * labelNo defaults to 0 when never set.
     */
    int labelNo;

    /**
     * Returns ratingAnswerWeight, and there is no field named after this accessor.
     */
    public String getRatingRadioButtonWeight() {
        return ratingAnswerWeight;
    }

    public void setRatingRadioButtonWeight(String ratingAnswerWeight) {
        this.ratingAnswerWeight = ratingAnswerWeight;
    }

    public String getImageChoiceWebURL() {
        return imageChoiceWebURL;
    }

    public void setImageChoiceWebURL(String imageChoiceWebURL) {
        this.imageChoiceWebURL = imageChoiceWebURL;
    }

    public String getImageChoiceLocalFilePath() {
        return imageChoiceLocalFilePath;
    }

    public void setImageChoiceLocalFilePath(String imageChoiceLocalFilePath) {
        this.imageChoiceLocalFilePath = imageChoiceLocalFilePath;
    }

    public String getDemographicsID() {
        return demographicsID;
    }

    public void setDemographicsID(String demographicsID) {
        this.demographicsID = demographicsID;
    }

    public String getDemographicsTitle() {
        return demographicsTitle;
    }

    public void setDemographicsTitle(String demographicsTitle) {
        this.demographicsTitle = demographicsTitle;
    }

    public boolean getIsDemographicsFieldChecked() {
        return isDemographicsFieldChecked;
    }

    public String getDemographicsQuesType() {
        return demographicsQuesType;
    }

    public void setDemographicsQuesType(String demographicsQuesType) {
        this.demographicsQuesType = demographicsQuesType;
    }

    public String getDemographicsQuesSubType() {
        return demographicsQuesSubType;
    }

    public void setDemographicsQuesSubType(String demographicsQuesSubType) {
        this.demographicsQuesSubType = demographicsQuesSubType;
    }

    /**
     * Pairs with getIsDemographicsFieldChecked above despite the different name form.
     */
    public void setDemographicsFieldChecked(boolean demographicsFieldChecked) {
        isDemographicsFieldChecked = demographicsFieldChecked;
    }

    public int getLabelNo() {
        return labelNo;
    }

    public void setLabelNo(int labelNo) {
        this.labelNo = labelNo;
    }

    /**
     * Returns quesId, and the name says No while the field says Id.
     */
    public String getQuesNo() {
        return quesId;
    }

    public void setQuesNo(String quesId) {
        this.quesId = quesId;
    }

    public String getZarcaId() {
        return zarcaId;
    }

    public void setZarcaId(String zarcaId) {
        this.zarcaId = zarcaId;
    }

    public String getOptionId() {
        return optionId;
    }

    public void setOptionId(String optionId) {
        this.optionId = optionId;
    }

    public String getOptionText() {
        return optionText;
    }

    public void setOptionText(String optionText) {
        this.optionText = optionText;
    }

}
