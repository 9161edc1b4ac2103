/*
 * A Serializable record for one answer choice in a filter. It holds several integer ids (zarcaQID,
 * msID, parentMsID, valueID), the integer type codes rsType and qSubType, the value text, weight
 * and display text as strings, and three flags: isHide, isChecked and isNoneAbove. Every field is
 * package-private with plain accessors, and no setter validates its input.
 */
package com.ralrorex.sogosurvey.objects;

import java.io.Serializable;

public class OmniFilterAnswerData implements Serializable {

    boolean isHide;
    /**
     * zarcaQID is an int here but a long in OmniFilterQuestionData, so comparing the two widens
     * this value to long.
     */
    int zarcaQID;
    int rsType;
    int qSubType;
    int msID;
    /**
     * Like msID and every other int here, parentMsID is 0 until set, so 0 cannot be told apart
     * from an unset value.
     */
    int parentMsID;
    int valueID;
    String valueText;
    /**
     * weight is kept as a String, so any arithmetic on it needs parsing by the caller.
     */
    String weight;
    String text;
    /**
     * All three flags start false, and each has only a getIsX and setIsX pair.
     */
    boolean isChecked;
    boolean isNoneAbove;

    public boolean getIsChecked() {
        return isChecked;
    }

    public void setIsChecked(boolean checked) {
        isChecked = checked;
    }

    public boolean getIsNoneAbove() {
        return isNoneAbove;
    }

    public void setIsNoneAbove(boolean noneAbove) {
        isNoneAbove = noneAbove;
    }

    public boolean getIsHide() {
        return isHide;
    }

    public void setIsHide(boolean hide) {
        isHide = hide;
    }

    public int getRsType() {
        return rsType;
    }

    public void setRsType(int rsType) {
        this.rsType = rsType;
    }

    /**
     * The accessor name keeps the lowercase q, getqSubType, unlike getQSubType in
     * OmniFilterQuestionData.
     */
    public int getqSubType() {
        return qSubType;
    }

    public void setqSubType(int qSubType) {
        this.qSubType = qSubType;
    }

    public int getZarcaQID() {
        return zarcaQID;
    }

    public void setZarcaQID(int zarcaQID) {
        this.zarcaQID = zarcaQID;
    }

    public int getValueID() {
        return valueID;
    }

    public void setValueID(int valueID) {
        this.valueID = valueID;
    }

    public String getValueText() {
        return valueText;
    }

    public void setValueText(String valueText) {
        this.valueText = valueText;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getMsID() {
        return msID;
    }

    public void setMsID(int msID) {
        this.msID = msID;
    }

    public int getParentMsID() {
        return parentMsID;
    }

    public void setParentMsID(int parentMsID) {
        this.parentMsID = parentMsID;
    }
}
