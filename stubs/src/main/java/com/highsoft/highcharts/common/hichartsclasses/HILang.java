// Stand-in for the Highcharts chart renderer: HILang keeps the option values the app sets.
package com.highsoft.highcharts.common.hichartsclasses;

public class HILang {

    private String thousandsSep;

    public void setThousandsSep(String thousandsSep) {
        this.thousandsSep = thousandsSep;
    }
}
