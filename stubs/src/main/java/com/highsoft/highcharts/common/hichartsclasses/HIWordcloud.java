// Stand-in for the Highcharts chart renderer: HIWordcloud keeps the option values the app sets.
package com.highsoft.highcharts.common.hichartsclasses;

public class HIWordcloud extends HISeries {

    private Number minFontSize;
    private Number edgeWidth;

    public void setMinFontSize(Number minFontSize) {
        this.minFontSize = minFontSize;
    }

    public void setEdgeWidth(Number edgeWidth) {
        this.edgeWidth = edgeWidth;
    }
}
