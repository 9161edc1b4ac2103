/*
 * Carries the reported figures for one answer to a survey question: ids and display text, a
 * response count with two percentages, ranking scores, minimum and maximum, standard deviation,
 * rating weights, numeric-allocation sum and average, and text-box response details. It only
 * stores values; each getter returns its field as set, and nothing is computed or checked here, so
 * the figures are only as consistent as the code that fills them. With only strings and primitives
 * as fields, an instance serializes with no further requirements.
 */
package com.ralrorex.sogosurvey.objects;

import java.io.Serializable;

/**
 * Numbers start at 0 and strings at null, so an unset percentage reads as 0.0 and cannot be told
 * apart from a real zero.
 */
public class ReportsAnswerObject implements Serializable {
    int answerID;
    /**
     * mergeID, rearrangeID, ansValue and ansWeight are text while answerID is an int, so matching
     * one kind of id against the other needs a conversion.
     */
    String mergeID,answerText,rearrangeID,help,ansValue, ansWeight;
    int answerCount;
    /**
     * percentage and percentageWithDNA are kept side by side and neither is derived from
     * answerCount here, so changing the count leaves both percentages as they were.
     */
    double percentage,percentageWithDNA, ratingTotalWeight;
    /**
     * Rank, score and weighted rank are independent ints; setting one does not update the others.
     */
    int rankingRank,rankingScore,rankingWeightedRank;
    double minAnswer, maxAnswer;
    /**
     * ratingWeight is a string while ratingTotalWeight is a double, so adding up weights needs
     * parsing, and Double.parseDouble throws NumberFormatException on non-numeric text.
     */
    String ratingWeight;
    double standardDeviation;
    String textBoxAnsText ;
    int textBoxResponseSerialNo;
    /**
     * Sum and average are stored separately: for a sum of 30 over 3 responses the caller must
     * store 10.0 as the average itself, because nothing here divides.
     */
    double numericAllocationSum;
    double numericAllocationAverage;

    String textBoxQuesText ;
    /**
     * ReportsQuestionObject has a field with the same name; the two are set separately and nothing
     * keeps them equal.
     */
    int textBoxTotalResponse;

    public int getTextBoxTotalResponse() {
        return textBoxTotalResponse;
    }

    public void setTextBoxTotalResponse(int textBoxTotalResponse) {
        this.textBoxTotalResponse = textBoxTotalResponse;
    }

    public String getTextBoxQuesText() {
        return textBoxQuesText;
    }

    public void setTextBoxQuesText(String textBoxQuesText) {
        this.textBoxQuesText = textBoxQuesText;
    }

    public double getNumericAllocationSum() {
        return numericAllocationSum;
    }

    public void setNumericAllocationSum(double numericAllocationSum) {
        this.numericAllocationSum = numericAllocationSum;
    }

    public double getNumericAllocationAverage() {
        return numericAllocationAverage;
    }

    public void setNumericAllocationAverage(double numericAllocationAverage) {
        this.numericAllocationAverage = numericAllocationAverage;
    }

    public double getStandardDeviation() {
        return standardDeviation;
    }

    public void setStandardDeviation(double standardDeviation) {
        this.standardDeviation = standardDeviation;
    }

    public String getTextBoxAnsText() {
        return textBoxAnsText;
    }

    public void setTextBoxAnsText(String textBoxAnsText) {
        this.textBoxAnsText = textBoxAnsText;
    }

    public int getTextBoxResponseSerialNo() {
        return textBoxResponseSerialNo;
    }

    public void setTextBoxResponseSerialNo(int textBoxResponseSerialNo) {
        this.textBoxResponseSerialNo = textBoxResponseSerialNo;
    }

    public String getRatingWeight() {
        return ratingWeight;
    }

    public void setRatingWeight(String ratingWeight) {
        this.ratingWeight = ratingWeight;
    }

    public double getRatingTotalWeight() {
        return ratingTotalWeight;
    }

    public void setRatingTotalWeight(double ratingTotalWeight) {
        this.ratingTotalWeight = ratingTotalWeight;
    }

    public double getMinAnswer() {
        return minAnswer;
    }

    public void setMinAnswer(double minAnswer) {
        this.minAnswer = minAnswer;
    }

    public double getMaxAnswer() {
        return maxAnswer;
    }

    public void setMaxAnswer(double maxAnswer) {
        this.maxAnswer = maxAnswer;
    }

    public int getRankingRank() {
        return rankingRank;
    }

    public void setRankingRank(int rankingRank) {
        this.rankingRank = rankingRank;
    }

    public int getRankingScore() {
        return rankingScore;
    }

    public void setRankingScore(int rankingScore) {
        this.rankingScore = rankingScore;
    }

    public int getRankingWeightedRank() {
        return rankingWeightedRank;
    }

    public void setRankingWeightedRank(int rankingWeightedRank) {
        this.rankingWeightedRank = rankingWeightedRank;
    }

    public double getPercentageWithDNA() {
        return percentageWithDNA;
    }

    public void setPercentageWithDNA(double percentageWithDNA) {
        this.percentageWithDNA = percentageWithDNA;
    }

    public int getAnswerID() {
        return answerID;
    }

    public void setAnswerID(int answerID) {
        this.answerID = answerID;
    }

    public String getMergeID() {
        return mergeID;
    }

    public void setMergeID(String mergeID) {
        this.mergeID = mergeID;
    }

    public String getAnswerText() {
        return answerText;
    }

    public void setAnswerText(String answerText) {
        this.answerText = answerText;
    }

    public int getAnswerCount() {
        return answerCount;
    }

    public void setAnswerCount(int answerCount) {
        this.answerCount = answerCount;
    }

    public double getPercentage() {
        return percentage;
    }

    public void setPercentage(double percentage) {
        this.percentage = percentage;
    }

    public String getRearrangeID() {
        return rearrangeID;
    }

    public void setRearrangeID(String rearrangeID) {
        this.rearrangeID = rearrangeID;
    }

    public String getHelp() {
        return help;
    }

    public void setHelp(String help) {
        this.help = help;
    }

    public String getAnsValue() {
        return ansValue;
    }

    public void setAnsValue(String ansValue) {
        this.ansValue = ansValue;
    }

    public String getAnsWeight() {
        return ansWeight;
    }

    public void setAnsWeight(String ansWeight) {
        this.ansWeight = ansWeight;
    }
}
