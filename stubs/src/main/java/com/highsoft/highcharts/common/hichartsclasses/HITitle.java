// Stand-in for the Highcharts chart renderer: HITitle keeps the option values the app sets.
package com.highsoft.highcharts.common.hichartsclasses;

public class HITitle {

    private String text;

    public void setText(String text) {
        this.text = text;
    }
}
