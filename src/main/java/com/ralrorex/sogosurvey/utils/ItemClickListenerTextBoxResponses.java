package com.ralrorex.sogosurvey.utils;

// Tap on "show all responses" of a report card; the object is the card's question
public interface ItemClickListenerTextBoxResponses {
    void onAllResponsesClick(int position, Object questionObject);
}
