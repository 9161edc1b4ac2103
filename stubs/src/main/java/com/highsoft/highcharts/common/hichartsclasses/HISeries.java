// Stand-in for the Highcharts chart renderer: HISeries keeps the option values the app sets.
package com.highsoft.highcharts.common.hichartsclasses;

import java.util.ArrayList;

public class HISeries {

    private String name;
    private String type;
    private ArrayList<Object> data;
    private ArrayList<?> dataLabels;

    public void setName(String name) {
        this.name = name;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setData(ArrayList<Object> data) {
        this.data = data;
    }

    public void setDataLabels(ArrayList<?> dataLabels) {
        this.dataLabels = dataLabels;
    }
}
