// Stand-in for the Highcharts chart renderer: HIPane keeps the option values the app sets.
package com.highsoft.highcharts.common.hichartsclasses;

import java.util.ArrayList;

public class HIPane {

    private Number startAngle;
    private Number endAngle;
    private ArrayList<Object> background;

    public void setStartAngle(Number startAngle) {
        this.startAngle = startAngle;
    }

    public void setEndAngle(Number endAngle) {
        this.endAngle = endAngle;
    }

    public void setBackground(ArrayList<Object> background) {
        this.background = background;
    }
}
