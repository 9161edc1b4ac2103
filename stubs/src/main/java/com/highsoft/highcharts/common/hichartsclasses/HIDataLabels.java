// Stand-in for the Highcharts chart renderer: HIDataLabels keeps the option values the app sets.
package com.highsoft.highcharts.common.hichartsclasses;

import com.highsoft.highcharts.common.HIColor;

/**
 * Values are only stored; the library's setters also notify observers of each change.
 */
public class HIDataLabels {

    private Boolean enabled;
    private Number y;
    private Number borderWidth;
    private Boolean useHTML;
    private HIColor color;
    private String format;
    private HIStyle style;

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    public void setY(Number y) {
        this.y = y;
    }

    public void setBorderWidth(Number borderWidth) {
        this.borderWidth = borderWidth;
    }

    public void setUseHTML(Boolean useHTML) {
        this.useHTML = useHTML;
    }

    public void setColor(HIColor color) {
        this.color = color;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public void setStyle(HIStyle style) {
        this.style = style;
    }
}
