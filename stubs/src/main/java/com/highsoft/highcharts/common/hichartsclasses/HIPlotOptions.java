// Stand-in for the Highcharts chart renderer: HIPlotOptions keeps the option values the app sets.
package com.highsoft.highcharts.common.hichartsclasses;

public class HIPlotOptions {

    private HIPie pie;

    public void setPie(HIPie pie) {
        this.pie = pie;
    }
}
