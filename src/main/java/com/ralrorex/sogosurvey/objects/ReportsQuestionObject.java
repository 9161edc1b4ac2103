/*
 * Describes how one question appears in a survey report, together with its result data: titles and
 * ids, switches for graph, table and chart kind, filter, segment, sort and number-format settings,
 * plus answers, sub-questions, demographic responses, word-cloud data and table rows. listSubQues
 * holds more instances of this same class, so a question and its sub-questions form a tree as deep
 * as the filling code makes it. Accessors store and return fields and references unchanged.
 * Serialization walks the whole tree and every list, so each element, including the untyped
 * word-cloud entries, must be serializable.
 */
package com.ralrorex.sogosurvey.objects;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Unset ints read 0, booleans false and references null, so a fresh instance has null lists, not
 * empty ones, and callers must check before iterating.
 */
public class ReportsQuestionObject implements Serializable {
    String questTitle, questionID, quesType, filterWord,nMax,sortAnswerBy,segmentValueID,quesText;
    /**
     * isHorizontalBarChart, isPieChart and isDonutChart are separate booleans, and graphType is a
     * separate int beside them; nothing here keeps them consistent with each other.
     */
    boolean isShowTable,isMulti, is3D, isReversed,isExcludeDNA,isShowGraph, isRearranged,isShowNoResAnswers,isHideGraphOption, isHorizontalBarChart, isPieChart, isDonutChart;
    /**
     * zarcaQId, quesNo and quesSubType are ints here but strings in QuestionObject, so copying
     * values between the two classes needs parsing or formatting.
     */
    int zarcaQId,graphType, quesNo,subquesNo,groupNo, quesSubType,rearrangeID,verbFilter,segmentQID, demographicFieldID,colorScheme,filterID,orientation,decimal,maxWordsLimit, sortQuestionBy, splitQues,scale,ratingScaleType,tableNoOfColumns ;
    /**
     * The getter returns this list itself, so sorting or filtering it in place changes the answers
     * this report question holds.
     */
    ArrayList<ReportsAnswerObject> listAnswers;
    ArrayList<ReportsQuestionObject> listSubQues;
    /**
     * One inner list per entry of the outer list; the outer and inner lists are separate objects,
     * and any inner list may be null or empty.
     */
    ArrayList<ArrayList<ReportsAnswerObject>> listDemographicResponse;
    /**
     * Elements are typed only as Object, so readers must cast each entry, and a wrong cast fails
     * with ClassCastException at run time.
     */
    ArrayList<Object>  textBoxWordCloudDataList;
    ArrayList<String>  listTableHeadings;
    /**
     * Rows and headings are stored apart from tableNoOfColumns; nothing checks that a row's size
     * or the headings count equals it, so 3 columns with 2 headings are accepted.
     */
    ArrayList<ArrayList<String>>  listTableData;

    public int getSelectedGraphPosition() {
        return selectedGraphPosition;
    }

    public void setSelectedGraphPosition(int selectedGraphPosition) {
        this.selectedGraphPosition = selectedGraphPosition;
    }

    /**
     * Declared after its accessors, but an ordinary field that reads 0 until set; it is kept apart
     * from graphType and the chart flags.
     */
    int selectedGraphPosition;


    public int getTextBoxTotalResponse() {
        return textBoxTotalResponse;
    }

    public void setTextBoxTotalResponse(int textBoxTotalResponse) {
        this.textBoxTotalResponse = textBoxTotalResponse;
    }

    /**
     * Declared between methods; defaults to 0 and is not tied to the size of listAnswers.
     */
    int textBoxTotalResponse;

    public boolean getIsHideGraphOption() {
        return isHideGraphOption;
    }

    public void setIsHideGraphOption(boolean hideGraphOption) {
        isHideGraphOption = hideGraphOption;
    }

    public ArrayList<ArrayList<ReportsAnswerObject>> getListDemographicResponse() {
        return listDemographicResponse;
    }

    public void setListDemographicResponse(ArrayList<ArrayList<ReportsAnswerObject>> listDemographicResponse) {
        this.listDemographicResponse = listDemographicResponse;
    }

    /**
     * Sub-questions share this type, so a recursive walk must stop at null or empty lists; a list
     * that contains an ancestor would make such a walk never end.
     */
    public ArrayList<ReportsQuestionObject> getListSubQues() {
        return listSubQues;
    }

    public void setListSubQues(ArrayList<ReportsQuestionObject> listSubQues) {
        this.listSubQues = listSubQues;
    }

    public ArrayList<ArrayList<String>> getListTableData() {
        return listTableData;
    }

    public void setListTableData(ArrayList<ArrayList<String>> listTableData) {
        this.listTableData = listTableData;
    }

    public boolean getIsHorizontalBarChart() {
        return isHorizontalBarChart;
    }

    public void setIsHorizontalBarChart(boolean horizontalBarChart) {
        isHorizontalBarChart = horizontalBarChart;
    }

    public boolean getIsDonutChart() {
        return isDonutChart;
    }

    public void setIsDonutChart(boolean donutChart) {
        isDonutChart = donutChart;
    }

    public boolean getIsPieChart() {
        return isPieChart;
    }

    public void setIsPieChart(boolean pieChart) {
        isPieChart = pieChart;
    }

    public int getTableNoOfColumns() {
        return tableNoOfColumns;
    }

    public void setTableNoOfColumns(int tableNoOfColumns) {
        this.tableNoOfColumns = tableNoOfColumns;
    }

    public ArrayList<String> getListTableHeadings() {
        return listTableHeadings;
    }

    public void setListTableHeadings(ArrayList<String> listTableHeadings) {
        this.listTableHeadings = listTableHeadings;
    }

    public ArrayList<Object> getTextBoxWordCloudDataList() {
        return textBoxWordCloudDataList;
    }

    public void setTextBoxWordCloudDataList(ArrayList<Object> textBoxWordCloudDataList) {
        this.textBoxWordCloudDataList = textBoxWordCloudDataList;
    }

    public String getQuestTitle() {
        return questTitle;
    }

    public void setQuestTitle(String questTitle) {
        this.questTitle = questTitle;
    }

    public int getZarcaQId() {
        return zarcaQId;
    }

    public void setZarcaQId(int zarcaQId) {
        this.zarcaQId = zarcaQId;
    }

    public int getQuesNo() {
        return quesNo;
    }

    public void setQuesNo(int quesNo) {
        this.quesNo = quesNo;
    }

    public int getSubquesNo() {
        return subquesNo;
    }

    public void setSubquesNo(int subquesNo) {
        this.subquesNo = subquesNo;
    }

    public int getGroupNo() {
        return groupNo;
    }

    public void setGroupNo(int groupNo) {
        this.groupNo = groupNo;
    }

    public boolean getIsMulti() {
        return isMulti;
    }

    public void setIsMulti(boolean multi) {
        isMulti = multi;
    }

    public String getQuesType() {
        return quesType;
    }

    public void setQuesType(String quesType) {
        this.quesType = quesType;
    }

    public int getQuesSubType() {
        return quesSubType;
    }

    public void setQuesSubType(int quesSubType) {
        this.quesSubType = quesSubType;
    }

    public String getQuesText() {
        return quesText;
    }

    public void setQuesText(String quesText) {
        this.quesText = quesText;
    }

    public int getRatingScaleType() {
        return ratingScaleType;
    }

    public void setRatingScaleType(int ratingScaleType) {
        this.ratingScaleType = ratingScaleType;
    }

    public int getFilterID() {
        return filterID;
    }

    public void setFilterID(int filterID) {
        this.filterID = filterID;
    }

    /**
     * filterName is stored apart from filterID; setting one does not change the other.
     */
    public String getFilterName() {
        return filterName;
    }

    public void setFilterName(String filterName) {
        this.filterName = filterName;
    }

    String filterName;

    public int getScale() {
        return scale;
    }

    public void setScale(int scale) {
        this.scale = scale;
    }

    public int getSplitQues() {
        return splitQues;
    }

    public void setSplitQues(int splitQues) {
        this.splitQues = splitQues;
    }

    public int getGraphType() {
        return graphType;
    }

    public void setGraphType(int graphType) {
        this.graphType = graphType;
    }

    public boolean getIsShowGraph() {
        return isShowGraph;
    }

    public void setIsShowGraph(boolean showGraph) {
        isShowGraph = showGraph;
    }

    public boolean getIsShowTable() {
        return isShowTable;
    }

    public void setIsShowTable(boolean showTable) {
        isShowTable = showTable;
    }

    /**
     * Stored as given; a negative value is not rejected here.
     */
    public int getDecimal() {
        return decimal;
    }

    public void setDecimal(int decimal) {
        this.decimal = decimal;
    }

    /**
     * Only stores the flag; ReportsAnswerObject keeps both percentage and percentageWithDNA, and
     * nothing in this class picks between them.
     */
    public boolean getIsExcludeDNA() {
        return isExcludeDNA;
    }

    public void setIsExcludeDNA(boolean excludeDNA) {
        isExcludeDNA = excludeDNA;
    }

    public int getColorScheme() {
        return colorScheme;
    }

    public void setColorScheme(int colorScheme) {
        this.colorScheme = colorScheme;
    }

    public boolean getIs3D() {
        return is3D;
    }

    public void setIs3D(boolean is3D) {
        this.is3D = is3D;
    }

    public boolean getIsReversed() {
        return isReversed;
    }

    public void setIsReversed(boolean reversed) {
        isReversed = reversed;
    }

    public int getSegmentQID() {
        return segmentQID;
    }

    public void setSegmentQID(int segmentQID) {
        this.segmentQID = segmentQID;
    }

    /**
     * segmentValueID is text while segmentQID is an int, so they are set and read separately.
     */
    public String getSegmentValueID() {
        return segmentValueID;
    }

    public void setSegmentValueID(String segmentValueID) {
        this.segmentValueID = segmentValueID;
    }

    public String getSortAnswerBy() {
        return sortAnswerBy;
    }

    public void setSortAnswerBy(String sortAnswerBy) {
        this.sortAnswerBy = sortAnswerBy;
    }

    public String getQuestionID() {
        return questionID;
    }

    public void setQuestionID(String questionID) {
        this.questionID = questionID;
    }



    public boolean getIsRearranged() {
        return isRearranged;
    }

    public void setIsRearranged(boolean rearranged) {
        isRearranged = rearranged;
    }



    public int getDemographicFieldID() {
        return demographicFieldID;
    }

    public void setDemographicFieldID(int demographicFieldID) {
        this.demographicFieldID = demographicFieldID;
    }



    public boolean getIsShowNoResAnswers() {
        return isShowNoResAnswers;
    }

    public void setIsShowNoResAnswers(boolean showNoResAnswers) {
        isShowNoResAnswers = showNoResAnswers;
    }

    public int getVerbFilter() {
        return verbFilter;
    }

    public void setVerbFilter(int verbFilter) {
        this.verbFilter = verbFilter;
    }

    /**
     * nMax is held as a string, so a numeric limit has to be parsed by whoever reads it, and null
     * means it was never set.
     */
    public String getnMax() {
        return nMax;
    }

    public void setnMax(String nMax) {
        this.nMax = nMax;
    }



    /**
     * This int rearrangeID is separate from the string rearrangeID on each ReportsAnswerObject.
     */
    public int getRearrangeID() {
        return rearrangeID;
    }

    public void setRearrangeID(int rearrangeID) {
        this.rearrangeID = rearrangeID;
    }



    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }



    public int getMaxWordsLimit() {
        return maxWordsLimit;
    }

    public void setMaxWordsLimit(int maxWordsLimit) {
        this.maxWordsLimit = maxWordsLimit;
    }



    public String getFilterWord() {
        return filterWord;
    }

    public void setFilterWord(String filterWord) {
        this.filterWord = filterWord;
    }



    public int getSortQuestionBy() {
        return sortQuestionBy;
    }

    public void setSortQuestionBy(int sortQuestionBy) {
        this.sortQuestionBy = sortQuestionBy;
    }




    public ArrayList<ReportsAnswerObject> getListAnswers() {
        return listAnswers;
    }

    public void setListAnswers(ArrayList<ReportsAnswerObject> listAnswers) {
        this.listAnswers = listAnswers;
    }


}
