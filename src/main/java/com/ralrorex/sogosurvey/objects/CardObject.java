package com.ralrorex.sogosurvey.objects;

/**
 * One summary card of the dashboard: its label, its count and its drawable resource ID.
 */
public class CardObject {

    private String text;
    private int count;
    private int image;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getImage() {
        return image;
    }

    public void setImage(int image) {
        this.image = image;
    }
}
