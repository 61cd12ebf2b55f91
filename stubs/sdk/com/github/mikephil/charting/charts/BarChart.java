/*
 * Stand-in for MPAndroidChart's BarChart (v2 API; not served by any reachable registry): a plain view that keeps
 * the data it is given and draws grouped bars, one group per x label, scaled to the largest value.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

public class BarChart extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private BarData data;
    private String description = "";

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(BarData data) {
        this.data = data;
    }

    public BarData getData() {
        return data;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /** Bars are drawn at once; the animation is not played. */
    public void animateXY(int durationMillisX, int durationMillisY) {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no data this stub draws nothing at all, unlike MPAndroidChart, which shows a
        // no-data message.
        if (data == null || data.getXVals().isEmpty() || data.getDataSets().isEmpty()) {
            return;
        }
        float max = 0;
        for (BarDataSet set : data.getDataSets()) {
            for (BarEntry e : set.getYVals()) {
                max = Math.max(max, e.getVal());
            }
        }
        float labelSpace = 40, chartHeight = getHeight() - labelSpace;
        float groupWidth = (float) getWidth() / data.getXVals().size();
        float barWidth = groupWidth / (data.getDataSets().size() + 1);
        for (int s = 0; s < data.getDataSets().size(); s++) {
            BarDataSet set = data.getDataSets().get(s);
            paint.setColor(set.getColor());
            for (BarEntry e : set.getYVals()) {
                float left = e.getXIndex() * groupWidth + (s + 0.5f) * barWidth;
                float top = max == 0 ? chartHeight : chartHeight - chartHeight * e.getVal() / max;
                canvas.drawRect(left, top, left + barWidth, chartHeight, paint);
            }
        }
        paint.setColor(Color.BLACK);
        paint.setTextSize(24);
        for (int i = 0; i < data.getXVals().size(); i++) {
            canvas.drawText(data.getXVals().get(i), i * groupWidth + 4, getHeight() - 10, paint);
        }
        // The description is drawn at the top left in this stub; MPAndroidChart places it at the
        // bottom right by default.
        canvas.drawText(description, 4, 24, paint);
    }
}
