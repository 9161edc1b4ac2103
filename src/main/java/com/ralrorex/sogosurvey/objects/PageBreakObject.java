/*
 * A Serializable state holder used while placing questions across survey pages. It keeps page
 * counts and the current page, several question positions and numbers, and four flags for adding a
 * question above, below or between others and for marking multiple questions. Every field is a
 * plain int or boolean with a direct accessor. Nothing here checks that the values agree with each
 * other, such as currentPageNo staying within maxPages.
 */
package com.ralrorex.sogosurvey.objects;

import java.io.Serializable;

public class PageBreakObject implements Serializable {

    /**
     * All five ints start at 0, so an unset position cannot be told apart from position 0.
     */
    int maxPages, currentPageNo, quePos, quesAddPosition, previousQuesNo;
    int qNoTitle, uniqueCNo, uniqueQNo;
    /**
     * The four flags start false and are independent, so isAddQAbove and isAddQBelow can both be
     * true at once.
     */
    boolean isAddQAbove, isAddQBelow, isQuesAddedBetween, isMultipleQuestion;

    /**
     * The boolean accessors use the getIsX and setIsX form, unlike the lowercase q in getqNoTitle
     * below.
     */
    public boolean getIsAddQAbove() {
        return isAddQAbove;
    }

    public void setIsAddQAbove(boolean addQAbove) {
        isAddQAbove = addQAbove;
    }

    public boolean getIsAddQBelow() {
        return isAddQBelow;
    }

    public void setIsAddQBelow(boolean addQBelow) {
        isAddQBelow = addQBelow;
    }

    public boolean getIsMultipleQuestion() {
        return isMultipleQuestion;
    }

    public void setIsMultipleQuestion(boolean multipleQuestion) {
        isMultipleQuestion = multipleQuestion;
    }

    public int getqNoTitle() {
        return qNoTitle;
    }

    public void setqNoTitle(int qNoTitle) {
        this.qNoTitle = qNoTitle;
    }

    public int getUniqueCNo() {
        return uniqueCNo;
    }

    public void setUniqueCNo(int uniqueCNo) {
        this.uniqueCNo = uniqueCNo;
    }

    public boolean getIsQuesAddedBetween() {
        return isQuesAddedBetween;
    }

    public void setIsQuesAddedBetween(boolean quesAddedBetween) {
        isQuesAddedBetween = quesAddedBetween;
    }

    public int getUniqueQNo() {
        return uniqueQNo;
    }

    public void setUniqueQNo(int uniqueQNo) {
        this.uniqueQNo = uniqueQNo;
    }

    public int getCurrentPageNo() {
        return currentPageNo;
    }

    /**
     * The value is stored as given, with no check against maxPages.
     */
    public void setCurrentPageNo(int currentPageNo) {
        this.currentPageNo = currentPageNo;
    }

    public int getMaxPages() {
        return maxPages;
    }

    public void setMaxPages(int maxPages) {
        this.maxPages = maxPages;
    }

    public int getQuePos() {
        return quePos;
    }

    public void setQuePos(int quePos) {
        this.quePos = quePos;
    }

    public int getPreviousQuesNo() {
        return previousQuesNo;
    }

    public void setPreviousQuesNo(int previousQuesNo) {
        this.previousQuesNo = previousQuesNo;
    }

    public int getQuesAddPosition() {
        return quesAddPosition;
    }

    /**
     * The value is stored as given, with no check against the question positions held in quePos or
     * previousQuesNo.
     */
    public void setQuesAddPosition(int quesAddPosition) {
        this.quesAddPosition = quesAddPosition;
    }
}
