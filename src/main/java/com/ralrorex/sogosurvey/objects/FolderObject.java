/*
 * A Serializable folder node with a name, a number, two display strings, and a list of child
 * FolderObject nodes, which lets folders form a tree.
 */
package com.ralrorex.sogosurvey.objects;

import java.io.Serializable;
import java.util.ArrayList;

public class FolderObject implements Serializable {
    private String folderName;
    private int folderNo;
    /**
     * The list holds FolderObject instances, so serializing a folder also writes its whole
     * subtree. The list is null until set.
     */
    private ArrayList<FolderObject> subFoldersList;
    private String rootFolderTypeText;
    /**
     * Like rootFolderTypeText, this is stored as given and not derived from the tree.
     */
    private String parentFolderText;

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    /**
     * folderNo defaults to 0 when never set.
     */
    public int getFolderNo() {
        return folderNo;
    }

    public void setFolderNo(int folderNo) {
        this.folderNo = folderNo;
    }

    public ArrayList<FolderObject> getSubFoldersList() {
        return subFoldersList;
    }

    public void setSubFoldersList(ArrayList<FolderObject> subFoldersList) {
        this.subFoldersList = subFoldersList;
    }

    public String getRootFolderTypeText() {
        return rootFolderTypeText;
    }

    public void setRootFolderTypeText(String rootFolderTypeText) {
        this.rootFolderTypeText = rootFolderTypeText;
    }

    public String getParentFolderText() {
        return parentFolderText;
    }

    public void setParentFolderText(String parentFolderText) {
        this.parentFolderText = parentFolderText;
    }
}
