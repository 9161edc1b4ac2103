/*
 * Pairs one FolderObject with a list of SurveyObject entries, both stored and returned by
 * reference, so one search result carries a folder and surveys together.
 */
package com.ralrorex.sogosurvey.objects;

import java.io.Serializable;
import java.util.ArrayList;

public class SearchObject implements Serializable {
    FolderObject folderObject;
    ArrayList<SurveyObject> listSurveys;

    public FolderObject getFolderObject() {
        return folderObject;
    }

    public void setFolderObject(FolderObject folderObject) {
        this.folderObject = folderObject;
    }

    public ArrayList<SurveyObject> getListSurveys() {
        return listSurveys;
    }

    public void setListSurveys(ArrayList<SurveyObject> listSurveys) {
        this.listSurveys = listSurveys;
    }
}
