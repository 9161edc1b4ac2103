/*
 * Value holder with a text label, a count and an int image value, all set once in the constructor.
 */
package com.ralrorex.sogosurvey.slidingCards;

public class CardItem {

    private String text;
    private int count;
    private int image;
    public CardItem(String text,int count,int image) {
        this.text = text;
        this.count = count;
        this.image = image;
    }

    public String getText() {
        return text;
    }

    public int getCount() {
        return count;
    }

    public int getImage() {
        return image;
    }
}
