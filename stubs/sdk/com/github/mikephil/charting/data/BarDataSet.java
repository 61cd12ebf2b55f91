/*
 * Part of the stand-in for MPAndroidChart (v2 API; not served by any reachable registry): the chart data the
 * app builds and a plain BarChart view that keeps it and draws the bars. See charts/BarChart.
 */
package com.github.mikephil.charting.data;

import java.util.List;

public class BarDataSet extends DataSet<BarEntry> {

    public BarDataSet(List<BarEntry> yVals, String label) {
        super(yVals, label);
    }
}
