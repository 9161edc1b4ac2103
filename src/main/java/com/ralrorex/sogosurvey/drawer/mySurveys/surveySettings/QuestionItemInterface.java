/*
 * Each question-list item reports through getType whether it is a header or a question.
 */
package com.ralrorex.sogosurvey.drawer.mySurveys.surveySettings;

public interface QuestionItemInterface {
    enum QuestionItemType {
        HEADER,
        QUESTION;

    }
    QuestionItemType getType();
}
