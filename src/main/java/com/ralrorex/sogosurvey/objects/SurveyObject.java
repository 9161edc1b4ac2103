/*
 * Carries what one survey needs to be listed and run: identifiers, dates and counts as text,
 * layout and permission flags, logo and warning text, and the question list. Every field has its
 * own accessor pair with no validation or derived values. Each getter returns exactly what the
 * last setter stored, or the Java default (null, false, 0) if nothing was set. Identity rests on
 * zarcaId alone: equals and hashCode use it and ignore every other field.
 */
package com.ralrorex.sogosurvey.objects;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Provides the Getter & Setter methods to access the values in the objects.
 */
public class SurveyObject implements Serializable {
    /**
     * Only this field takes part in equals and hashCode, so changing it after the object is placed
     * in a HashSet or HashMap leaves the object under its old hash, where lookups miss it. Fields
     * are package-private, so classes in this package can change them without the setters.
     */
    String zarcaId;
    String surveyName;
    String surveyPreviewUrl;
    String surveyMainUrl;
    /**
     * Dates are plain Strings with no parsing or format check, so any ordering or comparison has
     * to be done by the caller after converting them.
     */
    String createdDate;
    String publishedDate;
    String lastResponseDate;
    String lastModifiedDate;
    /**
     * This count and totalQuestionCount stay as text: a value such as "12" must be parsed before
     * use, and a non-numeric value is stored as given.
     */
    String surveyResponseCount;
    boolean isActive;
    int sequenceNumber;
    String surveyTempId;
    String totalQuestionCount;
    String surveyDescription;
    String surveyCategory;
    boolean showResults;
    boolean expireSurvey;
    String quesOrder;
    int viewType;
    boolean isImageInSurvey;
    String expiredDate;
    String completionTime;
    /**
     * The alignment int has no allowed set of values defined here. isSurveyHasLogo is not checked
     * against surveyLogoURL, so either can be set without the other.
     */
    int surveyLogoAlignment;
    boolean isSurveyHasLogo;
    String surveyLogoURL;
    /**
     * These flags, isDesignAllowSM through isExportEM, default to false until set, so an object
     * built without them reports every one as off.
     */
    boolean isDesignAllowSM;
    boolean isDistributeAllowDM;
    String phishingTitle;
    String phishingMessage;
    /**
     * This flag is independent of phishingTitle and phishingMessage: setting it neither fills nor
     * clears that text.
     */
    boolean isSurveyHasPhishingWords;
    boolean isReportRM;
    boolean isExportEM;
    boolean isMultipleQuestions;
    int displayFormat;
    int maxPageNo;
    /**
     * Starts explicitly at null, so getListQuestions returns null rather than an empty list until
     * setListQuestions runs. Because the class is Serializable, writing a survey also writes this
     * list, which succeeds only if every element in it can be serialized.
     */
    ArrayList<QuestionObject> listQuestions = null;
    boolean isShowWorkFlowMsg;
    boolean isShowHeaderView;
    boolean isAutoNextQuestion;
    String thankYouMsg;
    /**
     * No serialVersionUID is declared, so Java derives one from the class shape. Adding, removing
     * or retyping a field changes it, and older serialized copies then fail to read back.
     */
    String redirectUrl;

    /**
     * Gets the details of the objects.
     */
    public boolean getIsAutoNextQuestion() {
        return isAutoNextQuestion;
    }

    public void setIsAutoNextQuestion(boolean isAutoNextQuestion) {
        this.isAutoNextQuestion = isAutoNextQuestion;
    }

    public boolean getIsShowHeaderView() {
        return isShowHeaderView;
    }

    public void setIsShowHeaderView(boolean isShowHeaderView) {
        this.isShowHeaderView = isShowHeaderView;
    }

    public int getDisplayFormat() {
        return displayFormat;
    }

    public void setDisplayFormat(int displayFormat) {
        this.displayFormat = displayFormat;
    }

    public int getMaxPageNo() {
        return maxPageNo;
    }

    public void setMaxPageNo(int maxPageNo) {
        this.maxPageNo = maxPageNo;
    }

    public boolean getIsMultipleQuestions() {
        return isMultipleQuestions;
    }

    public void setIsMultipleQuestions(boolean isMultipleQuestions) {
        this.isMultipleQuestions = isMultipleQuestions;
    }

    public String getPhishingTitle() {
        return phishingTitle;
    }

    public void setPhishingTitle(String phishingTitle) {
        this.phishingTitle = phishingTitle;
    }

    public String getPhishingMessage() {
        return phishingMessage;
    }

    public void setPhishingMessage(String phishingMessage) {
        this.phishingMessage = phishingMessage;
    }

    public boolean getIsSurveyHasPhishingWords() {
        return isSurveyHasPhishingWords;
    }

    public void setIsSurveyHasPhishingWords(boolean isSurveyHasPhishingWords) {
        this.isSurveyHasPhishingWords = isSurveyHasPhishingWords;
    }

    public boolean getIsShowWorkFlowMsg() {
        return isShowWorkFlowMsg;
    }

    public void setIsShowWorkFlowMsg(boolean isShowWorkFlowMsg) {
        this.isShowWorkFlowMsg = isShowWorkFlowMsg;
    }

    public boolean getIsDesignAllowSM() {
        return isDesignAllowSM;
    }

    public void setIsDesignAllowSM(boolean isDesignAllowSM) {
        this.isDesignAllowSM = isDesignAllowSM;
    }

    public boolean getIsDistributeAllowDM() {
        return isDistributeAllowDM;
    }

    public void setIsDistributeAllowDM(boolean isDistributeAllowDM) {
        this.isDistributeAllowDM = isDistributeAllowDM;
    }

    public boolean getIsReportRM() {
        return isReportRM;
    }

    public void setIsReportRM(boolean isReportRM) {
        this.isReportRM = isReportRM;
    }

    public boolean getIsExportEM() {
        return isExportEM;
    }

    public void setIsExportEM(boolean isExportEM) {
        this.isExportEM = isExportEM;
    }

    public String getSurveyCategory() {
        return surveyCategory;
    }

    public void setSurveyCategory(String surveyCategory) {
        this.surveyCategory = surveyCategory;
    }

    public String getExpiredDate() {
        return expiredDate;
    }

    public void setExpiredDate(String expiredDate) {
        this.expiredDate = expiredDate;
    }

    public String getCompletionTime() {
        return completionTime;
    }

    public void setCompletionTime(String completionTime) {
        this.completionTime = completionTime;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public boolean getIsImageInSurvey() {
        return isImageInSurvey;
    }

    /**
     * Writes isImageInSurvey. Unlike the other flag setters, its name drops the Is prefix that its
     * getter, getIsImageInSurvey, carries.
     */
    public void setImageInSurvey(boolean isImageInSurvey) {
        this.isImageInSurvey = isImageInSurvey;
    }

    public boolean getIsSurveyHasLogo() {
        return isSurveyHasLogo;
    }

    public void setIsSurveyHasLogo(boolean isSurveyHasLogo) {
        this.isSurveyHasLogo = isSurveyHasLogo;
    }

    public String getSurveyLogoURL() {
        return surveyLogoURL;
    }

    public void setSurveyLogoURL(String surveyLogoURL) {
        this.surveyLogoURL = surveyLogoURL;
    }

    public int getSurveyLogoAlignment() {
        return surveyLogoAlignment;
    }

    public void setSurveyLogoAlignment(int surveyLogoAlignment) {
        this.surveyLogoAlignment = surveyLogoAlignment;
    }

    /**
     * Returns false for null or for an object of any other runtime class, including a subclass,
     * then compares zarcaId only. Two surveys with zarcaId "a" but different names are equal, so a
     * HashSet.add treats the second as a duplicate. The receiver's zarcaId is dereferenced
     * directly, so it must be set first; a null id on the argument just gives false.
     */
    @Override
    public boolean equals(Object o) {
        return !(o == null || o.getClass() != getClass()) && getZarcaId().equals(((SurveyObject) o).getZarcaId());
    }

    /**
     * Agrees with equals by hashing zarcaId alone; a null id hashes to 0 here.
     */
    @Override
    public int hashCode() {
        return zarcaId == null ? 0 : zarcaId.hashCode();
    }

    public String getSurveyDescription() {
        return surveyDescription;
    }

    public void setSurveyDescription(String surveyDescription) {
        this.surveyDescription = surveyDescription;
    }

    public String getTotalQuestionCount() {
        return totalQuestionCount;
    }

    public void setTotalQuestionCount(String totalQuestionCount) {
        this.totalQuestionCount = totalQuestionCount;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public String getPublishedDate() {
        return publishedDate;
    }

    public void setPublishedDate(String publishedDate) {
        this.publishedDate = publishedDate;
    }

    public String getLastResponseDate() {
        return lastResponseDate;
    }

    public void setLastResponseDate(String lastResponseDate) {
        this.lastResponseDate = lastResponseDate;
    }

    public String getLastModifiedDate() {
        return lastModifiedDate;
    }

    public void setLastModifiedDate(String lastModifiedDate) {
        this.lastModifiedDate = lastModifiedDate;
    }

    public boolean getIsActive() {
        return isActive;
    }

    public void setIsActive(boolean isActive) {
        this.isActive = isActive;
    }

    public int getSequenceNumber() {
        return sequenceNumber;
    }

    public void setSequenceNumber(int sequenceNumber) {
        this.sequenceNumber = sequenceNumber;
    }

    public String getZarcaId() {
        return zarcaId;
    }

    public void setZarcaId(String zarcaId) {
        this.zarcaId = zarcaId;
    }

    /**
     * GENERAL PROPERTIES OF THE SurveyObject
     */
    public String getSurveyName() {
        return surveyName;
    }

    public void setSurveyName(String surveyName) {
        this.surveyName = surveyName;
    }

    public String getSurveyPreviewUrl() {
        return surveyPreviewUrl;
    }

    public void setSurveyPreviewUrl(String surveyPreviewUrl) {
        this.surveyPreviewUrl = surveyPreviewUrl;
    }

    public String getSurveyMainUrl() {
        return surveyMainUrl;
    }

    public void setSurveyMainUrl(String surveyMainUrl) {
        this.surveyMainUrl = surveyMainUrl;
    }

    public String getSurveyResponseCount() {
        return surveyResponseCount;
    }

    public void setSurveyResponseCount(String surveyResponseCount) {
        this.surveyResponseCount = surveyResponseCount;
    }

    public String getSurveyTempId() {
        return surveyTempId;
    }

    public void setSurveyTempId(String surveyTempId) {
        this.surveyTempId = surveyTempId;
    }

    /**
     * Returns the stored list reference, not a copy, so adding or removing questions through it
     * changes this survey.
     */
    public ArrayList<QuestionObject> getListQuestions() {
        return listQuestions;
    }

    /**
     * Stores the given list reference as is, so later changes the caller makes to that list show
     * up here.
     */
    public void setListQuestions(ArrayList<QuestionObject> listQuestions) {
        this.listQuestions = listQuestions;
    }

    public boolean getShowResults() {
        return showResults;
    }

    public void setShowResults(boolean showResults) {
        this.showResults = showResults;
    }

    public boolean getExpireSurvey() {
        return expireSurvey;
    }

    public void setExpireSurvey(boolean expireSurvey) {
        this.expireSurvey = expireSurvey;
    }

    public String getQuesOrder() {
        return quesOrder;
    }

    public void setQuesOrder(String quesOrder) {
        this.quesOrder = quesOrder;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    public String getThankYouMsg() {
        return thankYouMsg;
    }

    public void setThankYouMsg(String thankYouMsg) {
        this.thankYouMsg = thankYouMsg;
    }
}
