/*
 * Part of the stand-in for MPAndroidChart (v2 API; not served by any reachable registry): the chart data the
 * app builds and a plain BarChart view that keeps it and draws the bars. See charts/BarChart.
 */
package com.github.mikephil.charting.data;

import java.util.List;

/** The x-axis labels and the bar series, grouped per label. */
public class BarData {

    private final List<String> xVals;
    private final List<BarDataSet> dataSets;

    public BarData(List<String> xVals, List<BarDataSet> dataSets) {
        this.xVals = xVals;
        this.dataSets = dataSets;
    }

    public List<String> getXVals() {
        return xVals;
    }

    public List<BarDataSet> getDataSets() {
        return dataSets;
    }
}
