// Stand-in for the Highcharts chart renderer: HIColor keeps a colour given as hex digits.
package com.highsoft.highcharts.common;

public class HIColor {

    private final String hexValue;

    private HIColor(String hexValue) {
        this.hexValue = hexValue;
    }

    public static HIColor initWithHexValue(String hexValue) {
        return new HIColor(hexValue);
    }
}
