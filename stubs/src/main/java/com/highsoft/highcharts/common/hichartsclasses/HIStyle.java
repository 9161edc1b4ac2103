// Stand-in for the Highcharts chart renderer: HIStyle keeps the option values the app sets.
package com.highsoft.highcharts.common.hichartsclasses;

public class HIStyle {

    private String fontSize;

    public void setFontSize(String fontSize) {
        this.fontSize = fontSize;
    }
}
