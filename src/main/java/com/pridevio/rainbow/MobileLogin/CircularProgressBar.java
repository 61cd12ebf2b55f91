/*
 * Draws a ring sized to the view's shorter side, with a text label centred inside it; setTitle and
 * setTitleColor change what is drawn and request a redraw.
 */
package com.pridevio.rainbow.MobileLogin;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** The OTP countdown: a ring with the seconds left written in its middle. */
public class CircularProgressBar extends View {

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String title = "";

    public CircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
        titlePaint.setTextAlign(Paint.Align.CENTER);
        titlePaint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
        invalidate();
    }

    public void setTitleColor(int color) {
        titlePaint.setColor(color);
        ringPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Subtracting the stroke width keeps the ring's outer edge inside the view. In a 100×80 px
        // view with an 8 px stroke, the radius is (80 − 8) / 2 = 36, and the edge reaches 36 + 4 =
        // 40.
        float radius = (Math.min(getWidth(), getHeight()) - ringPaint.getStrokeWidth()) / 2f;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, ringPaint);
        // ascent is negative, so shifting the baseline by half of ascent plus descent centres the
        // text vertically on the ring.
        canvas.drawText(title, getWidth() / 2f, getHeight() / 2f - (titlePaint.ascent() + titlePaint.descent()) / 2f, titlePaint);
    }
}
