// Stand-in for the Highcharts chart renderer: HILabels keeps the option values the app sets.
package com.highsoft.highcharts.common.hichartsclasses;

import com.highsoft.highcharts.core.HIFunction;

public class HILabels {

    private Boolean useHTML;
    private HICSSObject style;
    private HIFunction formatter;
    private Number y;

    public void setUseHTML(Boolean useHTML) {
        this.useHTML = useHTML;
    }

    public void setStyle(HICSSObject style) {
        this.style = style;
    }

    public void setFormatter(HIFunction formatter) {
        this.formatter = formatter;
    }

    public void setY(Number y) {
        this.y = y;
    }
}
