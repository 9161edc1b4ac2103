// Stand-in for the Highcharts chart renderer: HIYAxis keeps the option values the app sets.
package com.highsoft.highcharts.common.hichartsclasses;

import java.util.ArrayList;

/**
 * Setters only store values here; the real HIYAxis also offers getters and serializes them for the
 * chart.
 */
public class HIYAxis {

    private Number min;
    private Number max;
    private HITitle title;
    private HILabels labels;
    private Number minorTickWidth;
    private Number tickPixelInterval;
    private ArrayList<HIPlotBands> plotBands;

    public void setMin(Number min) {
        this.min = min;
    }

    public void setMax(Number max) {
        this.max = max;
    }

    public void setTitle(HITitle title) {
        this.title = title;
    }

    public void setLabels(HILabels labels) {
        this.labels = labels;
    }

    public void setMinorTickWidth(Number minorTickWidth) {
        this.minorTickWidth = minorTickWidth;
    }

    public void setTickPixelInterval(Number tickPixelInterval) {
        this.tickPixelInterval = tickPixelInterval;
    }

    public void setPlotBands(ArrayList<HIPlotBands> plotBands) {
        this.plotBands = plotBands;
    }
}
