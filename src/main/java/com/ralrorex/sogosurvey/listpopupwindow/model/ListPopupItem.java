package com.ralrorex.sogosurvey.listpopupwindow.model;

/**
 * One row of a popup menu: its label and its drawable resource ID.
 */
public class ListPopupItem {

    private String title;
    private int icon;

    public ListPopupItem(String title, int icon) {
        this.title = title;
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public int getIcon() {
        return icon;
    }
}
