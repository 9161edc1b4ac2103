/*
 * Bundles the colors and background used to style question and answer views. The colors are kept
 * as Strings exactly as set and the background as an Android Drawable, with no parsing or
 * defaults.
 */
package com.ralrorex.sogosurvey.objects;

import android.graphics.drawable.Drawable;

/**
 * Provides the Getter & Setter methods to access the values in the objects.
 */
public class TemplateDetails {
    String quesTextColor;
    String ansTextColor;
    /**
     * Holds a Drawable object rather than an int like SurveyCategoryObject's background field. The
     * class is not Serializable, so instances cannot be written with Java serialization the way
     * the sibling objects can.
     */
    Drawable backgroundDrawable;
    String ansBackgroundColor;
    String symbolColor;
    String seekBarMinMaxColor;

    /**
     * Gets the details of the objects.
     */
    public String getSeekBarMinMaxColor() {
        return seekBarMinMaxColor;
    }

    public void setSeekBarMinMaxColor(String seekBarMinMaxColor) {
        this.seekBarMinMaxColor = seekBarMinMaxColor;
    }

    public String getQuesTextColor() {
        return quesTextColor;
    }

    public void setQuesTextColor(String quesTextColor) {
        this.quesTextColor = quesTextColor;
    }

    public String getAnsTextColor() {
        return ansTextColor;
    }

    public void setAnsTextColor(String ansTextColor) {
        this.ansTextColor = ansTextColor;
    }

    public String getSymbolColor() {
        return symbolColor;
    }

    public void setSymbolColor(String symbolColor) {
        this.symbolColor = symbolColor;
    }

    public String getAnsBackgroundColor() {
        return ansBackgroundColor;
    }

    public void setAnsBackgroundColor(String ansBackgroundColor) {
        this.ansBackgroundColor = ansBackgroundColor;
    }

    public Drawable getBackgroundDrawable() {
        return backgroundDrawable;
    }

    public void setBackgroundDrawable(Drawable backgroundDrawable) {
        this.backgroundDrawable = backgroundDrawable;
    }
}
