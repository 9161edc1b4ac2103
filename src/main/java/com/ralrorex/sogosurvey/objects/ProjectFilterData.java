package com.ralrorex.sogosurvey.objects;

/**
 * One row of the project filter: its title, icon resource, checked state and the ID sent to the
 * server ("" for All).
 */
public class ProjectFilterData {

    private String title;
    private int icon;
    private boolean isChecked;
    private String filterID;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public boolean getIsChecked() {
        return isChecked;
    }

    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public String getFilterID() {
        return filterID;
    }

    public void setFilterID(String filterID) {
        this.filterID = filterID;
    }
}
