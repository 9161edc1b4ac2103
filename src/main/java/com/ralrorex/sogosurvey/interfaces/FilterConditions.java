package com.ralrorex.sogosurvey.interfaces;

import com.ralrorex.sogosurvey.objects.OmniFilterAnswerData;

import java.util.ArrayList;

// Hands the answers picked in the multi-selection dialog back to the filter screen
public interface FilterConditions {
    void displaySelectedAnsOptions(ArrayList<OmniFilterAnswerData> selectedData);

    void clearSelectedAnsOptions();
}
