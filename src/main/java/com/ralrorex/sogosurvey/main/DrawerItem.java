package com.ralrorex.sogosurvey.main;

/**
 * One tile of the navigation drawer: its title and the drawable ids of its icon and background.
 */
public class DrawerItem {

    private String title;
    private int icon;
    private int background;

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

    public int getBackground() {
        return background;
    }

    public void setBackground(int background) {
        this.background = background;
    }
}
