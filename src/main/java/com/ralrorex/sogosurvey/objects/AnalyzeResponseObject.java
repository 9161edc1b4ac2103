/*
 * A Serializable holder for one survey response being analysed. It pairs a list of
 * ReportsQuestionObject entries and a list of QuestionObject entries with the response's number,
 * id, IP address and date as plain strings. The setters store the given lists themselves and the
 * getters return those same lists, so a caller changing a returned list changes this object.
 */
package com.ralrorex.sogosurvey.objects;

import java.io.Serializable;
import java.util.ArrayList;

public class AnalyzeResponseObject implements Serializable {


    /**
     * Null until setReportsQuestListWebIndv is called.
     */
    ArrayList<ReportsQuestionObject> reportsQuestListWebIndv;

    public ArrayList<ReportsQuestionObject> getReportsQuestListWebIndv() {
        return reportsQuestListWebIndv;
    }

    public void setReportsQuestListWebIndv(ArrayList<ReportsQuestionObject> reportsQuestListWebIndv) {
        this.reportsQuestListWebIndv = reportsQuestListWebIndv;
    }

    public ArrayList<QuestionObject> getQuestionList() {
        return questionList;
    }

    public void setQuestionList(ArrayList<QuestionObject> questionList) {
        this.questionList = questionList;
    }

    /**
     * Null until setQuestionList is called, like the string fields below.
     */
    ArrayList<QuestionObject> questionList;
    String responseNo, responseId, ipAddress, responseDate;

    public String getResponseNo() {
        return responseNo;
    }

    public void setResponseNo(String responseNo) {
        this.responseNo = responseNo;
    }

    public String getResponseId() {
        return responseId;
    }

    public void setResponseId(String responseId) {
        this.responseId = responseId;
    }

    /**
     * The date stays a String here, and no parsing or format check is done.
     */
    public String getResponseDate() {
        return responseDate;
    }

    public void setResponseDate(String responseDate) {
        this.responseDate = responseDate;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }
}
