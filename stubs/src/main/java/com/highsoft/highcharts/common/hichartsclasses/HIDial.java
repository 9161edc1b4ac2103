// Stand-in for the Highcharts chart renderer: HIDial keeps the option values the app sets.
package com.highsoft.highcharts.common.hichartsclasses;

import com.highsoft.highcharts.common.HIColor;

/**
 * Setters only store values here; the real HIDial also serializes them for the chart.
 */
public class HIDial {

    private String radius;
    private String rearLength;
    private Number baseWidth;
    private Number topWidth;
    private HIColor backgroundColor;

    public void setRadius(String radius) {
        this.radius = radius;
    }

    public void setRearLength(String rearLength) {
        this.rearLength = rearLength;
    }

    public void setBaseWidth(Number baseWidth) {
        this.baseWidth = baseWidth;
    }

    public void setTopWidth(Number topWidth) {
        this.topWidth = topWidth;
    }

    public void setBackgroundColor(HIColor backgroundColor) {
        this.backgroundColor = backgroundColor;
    }
}
