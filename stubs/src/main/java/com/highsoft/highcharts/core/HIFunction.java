// Stand-in for the Highcharts chart renderer: HIFunction keeps the JavaScript function text it is given.
package com.highsoft.highcharts.core;

public class HIFunction {

    private final String function;

    public HIFunction(String function) {
        this.function = function;
    }
}
