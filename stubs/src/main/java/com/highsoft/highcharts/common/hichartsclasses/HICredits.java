// Stand-in for the Highcharts chart renderer: HICredits keeps the option values the app sets.
package com.highsoft.highcharts.common.hichartsclasses;

public class HICredits {

    private Boolean enabled;

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }
}
