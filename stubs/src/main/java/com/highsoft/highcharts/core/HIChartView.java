// Stand-in for the Highcharts chart renderer: HIChartView is a plain view that holds its chart options.
package com.highsoft.highcharts.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.highsoft.highcharts.common.hichartsclasses.HILang;
import com.highsoft.highcharts.common.hichartsclasses.HIOptions;

import java.util.ArrayList;

public class HIChartView extends View {

    public ArrayList<String> plugins;
    public HILang lang;
    private HIOptions options;

    public HIChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOptions(HIOptions options) {
        this.options = options;
    }

    public HIOptions getOptions() {
        return options;
    }

    /**
     * Redraws the view with the options it holds.
     */
    public void reload() {
        invalidate();
    }
}
