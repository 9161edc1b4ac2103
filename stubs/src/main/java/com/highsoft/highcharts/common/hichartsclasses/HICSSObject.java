// Stand-in for the Highcharts chart renderer: HICSSObject keeps the option values the app sets.
package com.highsoft.highcharts.common.hichartsclasses;

public class HICSSObject {

    private String textAlign;
    private String textOverflow;

    public void setTextAlign(String textAlign) {
        this.textAlign = textAlign;
    }

    public void setTextOverflow(String textOverflow) {
        this.textOverflow = textOverflow;
    }
}
