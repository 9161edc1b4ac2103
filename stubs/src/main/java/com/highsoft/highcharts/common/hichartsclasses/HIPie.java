// Stand-in for the Highcharts chart renderer: HIPie keeps the option values the app sets.
package com.highsoft.highcharts.common.hichartsclasses;

/**
 * Setters only store values here; the real HIPie also serializes them for the chart.
 */
public class HIPie extends HISeries {

    private Boolean allowPointSelect;
    private String cursor;
    private Boolean showInLegend;
    private HIPoint point;
    private String innerSize;

    public void setAllowPointSelect(Boolean allowPointSelect) {
        this.allowPointSelect = allowPointSelect;
    }

    public void setCursor(String cursor) {
        this.cursor = cursor;
    }

    public void setShowInLegend(Boolean showInLegend) {
        this.showInLegend = showInLegend;
    }

    public void setPoint(HIPoint point) {
        this.point = point;
    }

    public void setInnerSize(String innerSize) {
        this.innerSize = innerSize;
    }
}
