// Stand-in for the Highcharts chart renderer: HITooltip keeps the option values the app sets.
package com.highsoft.highcharts.common.hichartsclasses;

public class HITooltip {

    private String pointFormat;

    public void setPointFormat(String pointFormat) {
        this.pointFormat = pointFormat;
    }
}
