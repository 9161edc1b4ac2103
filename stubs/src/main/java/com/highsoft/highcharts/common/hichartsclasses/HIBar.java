// Stand-in for the Highcharts chart renderer: HIBar keeps the option values the app sets.
package com.highsoft.highcharts.common.hichartsclasses;

public class HIBar extends HISeries {

    private Boolean colorByPoint;
    private Number pointWidth;

    public void setColorByPoint(Boolean colorByPoint) {
        this.colorByPoint = colorByPoint;
    }

    public void setPointWidth(Number pointWidth) {
        this.pointWidth = pointWidth;
    }
}
