// Stand-in for the Highcharts chart renderer: HIChart keeps the option values the app sets.
package com.highsoft.highcharts.common.hichartsclasses;

import com.highsoft.highcharts.common.HIColor;

/**
 * Setters only store the value here; the library's setters also notify observers of the change.
 */
public class HIChart {

    private String type;
    private Number marginLeft;
    private Number marginRight;
    private Number marginTop;
    private Number marginBottom;
    private HIColor plotBackgroundColor;
    private Number plotBorderWidth;

    public void setType(String type) {
        this.type = type;
    }

    public void setMarginLeft(Number marginLeft) {
        this.marginLeft = marginLeft;
    }

    public void setMarginRight(Number marginRight) {
        this.marginRight = marginRight;
    }

    public void setMarginTop(Number marginTop) {
        this.marginTop = marginTop;
    }

    public void setMarginBottom(Number marginBottom) {
        this.marginBottom = marginBottom;
    }

    public void setPlotBackgroundColor(HIColor plotBackgroundColor) {
        this.plotBackgroundColor = plotBackgroundColor;
    }

    public void setPlotBorderWidth(Number plotBorderWidth) {
        this.plotBorderWidth = plotBorderWidth;
    }
}
