/*
 * Paints a grey circle sized to the shorter side of the view, then writes the set text centred on
 * it in white.
 */
package com.pridevio.rainbow.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** A round badge beside a list row, showing a letter or a short text. */
public class RoundedLetterView extends View {

    private String titleText = "";
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RoundedLetterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * invalidate makes onDraw repaint with the new text; the field starts as an empty string, so a
     * badge never given text is a plain circle.
     */
    public void setTitleText(String titleText) {
        this.titleText = titleText;
        invalidate();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(Color.GRAY);
        float r = Math.min(getWidth(), getHeight()) / 2f;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r, paint);
        paint.setColor(Color.WHITE);
        // The text size equals the radius and the baseline sits r/3 below centre, which roughly
        // centres the glyphs: a 90 px view gives r = 45, text size 45 and baseline at y = 60.
        paint.setTextSize(r);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(titleText, getWidth() / 2f, getHeight() / 2f + r / 3f, paint);
    }
}
