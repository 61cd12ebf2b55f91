/*
 * Part of the stand-in for MPAndroidChart (v2 API; not served by any reachable registry): the chart data the
 * app builds and a plain BarChart view that keeps it and draws the bars. See charts/BarChart.
 */
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.List;

/** A labelled series of entries drawn in one colour. */
public class DataSet<T> {

    private final List<T> yVals;
    private final String label;
    private int color = Color.rgb(140, 234, 255);

    public DataSet(List<T> yVals, String label) {
        this.yVals = yVals;
        this.label = label;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    public List<T> getYVals() {
        return yVals;
    }

    public String getLabel() {
        return label;
    }
}
