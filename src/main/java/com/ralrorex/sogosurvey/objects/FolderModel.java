/*
 * A row model for a folder list, tagged with one of three type constants. A title row made with
 * the String constructor fills folderLable only. A folder or subfolder row made with the
 * FolderObject constructor fills folderObject only.
 */
package com.ralrorex.sogosurvey.objects;

public class FolderModel {

    public String folderLable;
    public static final int FOLDER_TITLE_TYPE = 0;
    public static final int FOLDER_TYPE = 1;
    public static final int SUB_FOLDER_TYPE = 2;

    public int type;

    public FolderObject folderObject;

    public FolderModel(int type, String folderText) {
        this.type = type;
        this.folderLable = folderText;
    }

    public FolderModel(int type, FolderObject folderObject) {
        this.type = type;
        this.folderObject = folderObject;
    }
}
