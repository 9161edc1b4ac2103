// Stand-in for the Highcharts chart renderer: HIOptions keeps the option values the app sets.
package com.highsoft.highcharts.common.hichartsclasses;

import java.util.ArrayList;

/**
 * Setters only store values here; the real HIOptions also offers getters and builds the parameter
 * map handed to the chart's JavaScript.
 */
public class HIOptions {

    private HIChart chart;
    private HITitle title;
    private ArrayList<HIXAxis> xAxis;
    private ArrayList<HIYAxis> yAxis;
    private HILegend legend;
    private HICredits credits;
    private HIExporting exporting;
    private ArrayList<HISeries> series;
    private HITooltip tooltip;
    private HIPlotOptions plotOptions;
    private HIPane pane;

    public void setChart(HIChart chart) {
        this.chart = chart;
    }

    public void setTitle(HITitle title) {
        this.title = title;
    }

    public void setXAxis(ArrayList<HIXAxis> xAxis) {
        this.xAxis = xAxis;
    }

    public void setYAxis(ArrayList<HIYAxis> yAxis) {
        this.yAxis = yAxis;
    }

    public void setLegend(HILegend legend) {
        this.legend = legend;
    }

    public void setCredits(HICredits credits) {
        this.credits = credits;
    }

    public void setExporting(HIExporting exporting) {
        this.exporting = exporting;
    }

    public void setSeries(ArrayList<HISeries> series) {
        this.series = series;
    }

    public void setTooltip(HITooltip tooltip) {
        this.tooltip = tooltip;
    }

    public void setPlotOptions(HIPlotOptions plotOptions) {
        this.plotOptions = plotOptions;
    }

    public void setPane(HIPane pane) {
        this.pane = pane;
    }
}
