// Stand-in for the Highcharts chart renderer: HIPlotBands keeps the option values the app sets.
package com.highsoft.highcharts.common.hichartsclasses;

import com.highsoft.highcharts.common.HIColor;

public class HIPlotBands {

    private Number from;
    private Number to;
    private Number thickness;
    private HIColor color;

    public void setFrom(Number from) {
        this.from = from;
    }

    public void setTo(Number to) {
        this.to = to;
    }

    public void setThickness(Number thickness) {
        this.thickness = thickness;
    }

    public void setColor(HIColor color) {
        this.color = color;
    }
}
