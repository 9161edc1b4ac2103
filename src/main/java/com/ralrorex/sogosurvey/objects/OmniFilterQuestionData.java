/*
 * A Serializable record for one question in a filter list. It holds the question's id, number and
 * sub-number, the value id, the short and full titles, the type as text with an integer sub-type,
 * the rsType code, a checked flag and a count. All fields are package-private and change only
 * through their plain setters.
 */
package com.ralrorex.sogosurvey.objects;

import java.io.Serializable;

public class OmniFilterQuestionData implements Serializable {

    int rsType;
    /**
     * Declared long, wider than the int zarcaQID in OmniFilterAnswerData.
     */
    long zarcaQID;
    int qNo;
    int subQNo;
    int valueID;
    String qTitle;
    String fullQTitle;
    /**
     * qType is a String while qSubType is an int, so the two are compared in different ways.
     */
    String qType;
    int qSubType;
    /**
     * Starts false, and each question's checked state is held separately here.
     */
    boolean isChecked;
    /**
     * qCount defaults to 0, and no code here keeps it in step with other fields.
     */
    int qCount;

    public boolean getIsChecked() {
        return isChecked;
    }

    public void setIsChecked(boolean checked) {
        isChecked = checked;
    }

    public int getQCount() {
        return qCount;
    }

    public void setQCount(int qCount) {
        this.qCount = qCount;
    }

    public long getZarcaQID() {
        return zarcaQID;
    }

    public void setZarcaQID(long zarcaQID) {
        this.zarcaQID = zarcaQID;
    }

    public int getQNo() {
        return qNo;
    }

    public void setQNo(int qNo) {
        this.qNo = qNo;
    }

    public int getSubQNo() {
        return subQNo;
    }

    public void setSubQNo(int subQNo) {
        this.subQNo = subQNo;
    }

    public int getValueID() {
        return valueID;
    }

    public void setValueID(int valueID) {
        this.valueID = valueID;
    }

    public String getQTitle() {
        return qTitle;
    }

    public void setQTitle(String qTitle) {
        this.qTitle = qTitle;
    }

    public String getFullQTitle() {
        return fullQTitle;
    }

    public void setFullQTitle(String fullQTitle) {
        this.fullQTitle = fullQTitle;
    }

    public String getQType() {
        return qType;
    }

    public void setQType(String qType) {
        this.qType = qType;
    }

    public int getQSubType() {
        return qSubType;
    }

    public void setQSubType(int qSubType) {
        this.qSubType = qSubType;
    }

    public int getRsType() {
        return rsType;
    }

    public void setRsType(int rsType) {
        this.rsType = rsType;
    }
}
