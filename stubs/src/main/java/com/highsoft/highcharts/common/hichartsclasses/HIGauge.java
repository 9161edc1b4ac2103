// Stand-in for the Highcharts chart renderer: HIGauge keeps the option values the app sets.
package com.highsoft.highcharts.common.hichartsclasses;

public class HIGauge extends HISeries {

    private Boolean enableMouseTracking;
    private HIDial dial;
    private HIPivot pivot;

    public void setEnableMouseTracking(Boolean enableMouseTracking) {
        this.enableMouseTracking = enableMouseTracking;
    }

    public void setDial(HIDial dial) {
        this.dial = dial;
    }

    public void setPivot(HIPivot pivot) {
        this.pivot = pivot;
    }
}
