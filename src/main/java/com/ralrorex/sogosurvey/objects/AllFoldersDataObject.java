package com.ralrorex.sogosurvey.objects;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One root of the web folder tree: its type (e.g. My Folders, Shared Folders) and its folders.
 */
public class AllFoldersDataObject implements Serializable {
    private String folderType;
    private ArrayList<FolderObject> folderList;

    public String getFolderType() {
        return folderType;
    }

    public void setFolderType(String folderType) {
        this.folderType = folderType;
    }

    public ArrayList<FolderObject> getFolderList() {
        return folderList;
    }

    public void setFolderList(ArrayList<FolderObject> folderList) {
        this.folderList = folderList;
    }
}
