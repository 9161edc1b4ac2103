// Stand-in for the Highcharts chart renderer: HIXAxis keeps the option values the app sets.
package com.highsoft.highcharts.common.hichartsclasses;

import java.util.ArrayList;

/**
 * Setters only store values here; the real HIXAxis also serializes them for the chart.
 */
public class HIXAxis {

    private HILabels labels;
    private ArrayList<String> categories;
    private Boolean opposite;
    private Number linkedTo;
    private String type;

    public void setLabels(HILabels labels) {
        this.labels = labels;
    }

    public void setCategories(ArrayList<String> categories) {
        this.categories = categories;
    }

    public void setOpposite(Boolean opposite) {
        this.opposite = opposite;
    }

    public void setLinkedTo(Number linkedTo) {
        this.linkedTo = linkedTo;
    }

    public void setType(String type) {
        this.type = type;
    }
}
