/*
 * Part of the stand-in for MPAndroidChart (v2 API; not served by any reachable registry): the chart data the
 * app builds and a plain BarChart view that keeps it and draws the bars. See charts/BarChart.
 */
package com.github.mikephil.charting.data;

/** One bar: its value and the index of its label on the x axis. */
public class BarEntry {

    private final float val;
    private final int xIndex;

    public BarEntry(float val, int xIndex) {
        this.val = val;
        this.xIndex = xIndex;
    }

    public float getVal() {
        return val;
    }

    public int getXIndex() {
        return xIndex;
    }
}
