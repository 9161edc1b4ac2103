// Stand-in for the Highcharts chart renderer: HIPoint keeps the option values the app sets.
package com.highsoft.highcharts.common.hichartsclasses;

public class HIPoint {

    private HIEvents events;

    public void setEvents(HIEvents events) {
        this.events = events;
    }
}
