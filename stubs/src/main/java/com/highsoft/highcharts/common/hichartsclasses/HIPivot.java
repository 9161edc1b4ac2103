// Stand-in for the Highcharts chart renderer: HIPivot keeps the option values the app sets.
package com.highsoft.highcharts.common.hichartsclasses;

import com.highsoft.highcharts.common.HIColor;

public class HIPivot {

    private Number radius;
    private HIColor backgroundColor;

    public void setRadius(Number radius) {
        this.radius = radius;
    }

    public void setBackgroundColor(HIColor backgroundColor) {
        this.backgroundColor = backgroundColor;
    }
}
