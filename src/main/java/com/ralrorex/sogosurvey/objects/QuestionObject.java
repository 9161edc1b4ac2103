/*
 * Holds one survey question as a plain mutable bean: text and type strings, numbering and page
 * position, rating-scale bounds, ranking constraints, demographic flags and the list of answer
 * options. Each field is package-private and has a public getter and setter that store or return
 * the value as given, with no validation and no copying. It identifies itself as a question item
 * through QuestionItemInterface. Because it is Serializable, Java serialization also writes the
 * option and sub-title lists, so their elements must be serializable as well.
 */
package com.ralrorex.sogosurvey.objects;

import com.ralrorex.sogosurvey.drawer.mySurveys.surveySettings.QuestionItemInterface;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Unset fields keep Java defaults (null for strings and lists, 0 for ints, false for booleans), so
 * code that reads before any setter runs gets those values, for example a null option list rather
 * than an empty one.
 */
public class QuestionObject implements Serializable, QuestionItemInterface {
    /**
     * quesNo, uniqueCNo and uniqueQNo hold number-like values as strings, so String comparison
     * orders them textually: "10" comes before "9".
     */
    String quesTitle,quesNo,quesText,quesType,quesSubType,surveyLogoURL,uniqueCNo,uniqueQNo;
    int ratingScaleType,commentSeqNo,pageNo,questionSeqNo,quesCommRank;
    boolean isSingleGroup;
    boolean isLogoContainsURL;

    boolean questIsMandatory, isQuestionDemographic, isShowReportingValues, isDemographicsShowAllChecked, isLastPageBreak;
    int ratingScaleMinValue, ratingScaleMaxValue, demographicsReEnterEmail;

    /**
     * Holds the very list passed to the setter; the getter returns that same reference, so adding
     * or removing options through it changes this question directly.
     */
    ArrayList<OptionObject> questAnswerOptions;

    /**
     * Sub-question titles are stored as a bare list with no link to questAnswerOptions; nothing
     * here checks that their sizes match.
     */
    ArrayList<String> SubQTitle;
    int NumRange, ConstraintNum;

    String captchaInstructionMsg;

    /**
     * zarcaQId is also read and written by getSurveyQId and setSurveyQId, so those two accessors
     * and the zarca ones share one value.
     */
    String zarcaQId, zarcaId;

    public boolean getIsLastPageBreak() {
        return isLastPageBreak;
    }

    public void setIsLastPageBreak(boolean lastPageBreak) {
        isLastPageBreak = lastPageBreak;
    }

    public int getQuestionSeqNo() {
        return questionSeqNo;
    }

    public void setQuestionSeqNo(int questionSeqNo) {
        this.questionSeqNo = questionSeqNo;
    }

    public int getCommentSeqNo() {
        return commentSeqNo;
    }

    public void setCommentSeqNo(int commentSeqNo) {
        this.commentSeqNo = commentSeqNo;
    }

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public String getUniqueCNo() {
        return uniqueCNo;
    }

    public void setUniqueCNo(String uniqueCNo) {
        this.uniqueCNo = uniqueCNo;
    }

    public String getUniqueQNo() {
        return uniqueQNo;
    }

    public void setUniqueQNo(String uniqueQNo) {
        this.uniqueQNo = uniqueQNo;
    }

    public boolean getIsLogoContainsURL() {
        return isLogoContainsURL;
    }

    /**
     * Pairs with getIsLogoContainsURL but is named without the Is prefix, so code that looks up a
     * setIsLogoContainsURL method will not find one.
     */
    public void setLogoContainsURL(boolean logoContainsURL) {
        isLogoContainsURL = logoContainsURL;
    }

    public String getSurveyLogoURL() {
        return surveyLogoURL;
    }

    public void setSurveyLogoURL(String surveyLogoURL) {
        this.surveyLogoURL = surveyLogoURL;
    }

    public int getDemographicsReEnterEmail() {
        return demographicsReEnterEmail;
    }

    public void setDemographicsReEnterEmail(int demographicsReEnterEmail) {
        this.demographicsReEnterEmail = demographicsReEnterEmail;
    }

    public boolean getIsQuestionDemographic() {
        return isQuestionDemographic;
    }

    public void setIsQuestionDemographic(boolean questionDemographic) {
        isQuestionDemographic = questionDemographic;
    }

    public boolean getIsShowReportingValues() {
        return isShowReportingValues;
    }

    public void setIsShowReportingValues(boolean showReportingValues) {
        isShowReportingValues = showReportingValues;
    }

    public boolean getIsDemographicsShowAllChecked() {
        return isDemographicsShowAllChecked;
    }

    public void setIsDemographicsShowAllChecked(boolean demographicsShowAllChecked) {
        isDemographicsShowAllChecked = demographicsShowAllChecked;
    }

    /**
     * The ranking constraint type, rank limit and message are declared among the methods but are
     * ordinary instance fields, defaulting to 0, 0 and null and serialized like the rest.
     */
    int rankingConstraintType;

    public int getRankingConstraintType() {
        return rankingConstraintType;
    }

    public void setRankingConstraintType(int rankingConstraintType) {
        this.rankingConstraintType = rankingConstraintType;
    }

    int rankingRankLimit;

    public int getRankingRankLimit() {
        return rankingRankLimit;
    }

    public void setRankingRankLimit(int rankingRankLimit) {
        this.rankingRankLimit = rankingRankLimit;
    }

    String rankingConstraintMessage;

    public String getRankingConstraintMessage() {
        return rankingConstraintMessage;
    }

    public void setRankingConstraintMessage(String rankingConstraintMessage) {
        this.rankingConstraintMessage = rankingConstraintMessage;
    }

    public int getQuesCommRank() {
        return quesCommRank;
    }

    public void setQuesCommRank(int quesCommRank) {
        this.quesCommRank = quesCommRank;
    }

    /**
     * Returns the same constant for every instance, whatever the fields hold, so code holding a
     * QuestionItemInterface can branch on this tag instead of testing the class.
     */
    @Override
    public QuestionItemType getType() {
        return QuestionItemType.QUESTION;
    }

    public String getZarcaQId() {
        return zarcaQId;
    }

    public void setZarcaQId(String zarcaQId) {
        this.zarcaQId = zarcaQId;
    }

    public String getQuesNo() {
        return quesNo;
    }

    public void setQuesNo(String quesNo) {
        this.quesNo = quesNo;
    }

    public String getZarcaId() {
        return zarcaId;
    }

    public void setZarcaId(String zarcaId) {
        this.zarcaId = zarcaId;
    }

    /**
     * Alias of getZarcaQId: both read zarcaQId, so a value stored through either setter is seen by
     * both getters.
     */
    public String getSurveyQId() {
        return zarcaQId;
    }

    /**
     * Overwrites zarcaQId, replacing any value set through setZarcaQId; no separate survey
     * question id is kept.
     */
    public void setSurveyQId(String surveyQId) {
        this.zarcaQId = surveyQId;
    }



    public String getQuesTitle() {
        return quesTitle;
    }

    public void setQuesTitle(String quesTitle) {
        this.quesTitle = quesTitle;
    }

    public String getQuesText() {
        return quesText;
    }

    public void setQuesText(String quesText) {
        this.quesText = quesText;
    }

    public String getQuesType() {
        return quesType;
    }

    public void setQuesType(String quesType) {
        this.quesType = quesType;
    }

    public String getQuesSubType() {
        return quesSubType;
    }

    public void setQuesSubType(String quesSubType) {
        this.quesSubType = quesSubType;
    }

    public boolean getQuestIsMandatory() {
        return questIsMandatory;
    }

    public void setQuestIsMandatory(boolean questIsMandatory) {
        this.questIsMandatory = questIsMandatory;
    }

    public int getRatingScaleMinValue() {
        return ratingScaleMinValue;
    }

    /**
     * Stored on its own; nothing here checks it against ratingScaleMaxValue, so a minimum of 10
     * with a maximum of 5 is kept exactly as given.
     */
    public void setRatingScaleMinValue(int ratingScaleMinValue) {
        this.ratingScaleMinValue = ratingScaleMinValue;
    }

    public int getRatingScaleMaxValue() {
        return ratingScaleMaxValue;
    }

    public void setRatingScaleMaxValue(int ratingScaleMaxValue) {
        this.ratingScaleMaxValue = ratingScaleMaxValue;
    }

    public ArrayList<OptionObject> getQuestAnswerOptions() {
        return questAnswerOptions;
    }

    /**
     * Keeps the caller's list itself, or null, without copying; later changes the caller makes to
     * that list show up here.
     */
    public void setQuestAnswerOptions(ArrayList<OptionObject> questAnswerOptions) {
        this.questAnswerOptions = questAnswerOptions;
    }

    public String getCaptchaInstructionMsg() {
        return captchaInstructionMsg;
    }

    public void setCaptchaInstructionMsg(String captchaInstructionMsg) {
        this.captchaInstructionMsg = captchaInstructionMsg;
    }

    public int getRatingScaleType() {
        return ratingScaleType;
    }

    public void setRatingScaleType(int ratingScaleType) {
        this.ratingScaleType = ratingScaleType;
    }

    /**
     * Named after the field rather than getIsSingleGroup, unlike the other boolean getters in this
     * class.
     */
    public boolean isSingleGroup() {
        return isSingleGroup;
    }

    public void setSingleGroup(boolean singleGroup) {
        isSingleGroup = singleGroup;
    }

    public ArrayList<String> getSubQTitle() {
        return SubQTitle;
    }

    public void setSubQTitle(ArrayList<String> subQTitle) {
        SubQTitle = subQTitle;
    }

    public int getNumRange() {
        return NumRange;
    }

    public void setNumRange(int numRange) {
        NumRange = numRange;
    }

    public int getConstraintNum() {
        return ConstraintNum;
    }

    public void setConstraintNum(int constraintNum) {
        ConstraintNum = constraintNum;
    }
}
