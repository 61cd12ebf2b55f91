package com.pridevio.rainbow.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** A round badge beside a list row. */
public class RoundedLetterView extends View {
    private String titleText = "";
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RoundedLetterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The letter drawn in the badge. */
    public void setTitleText(String titleText) {
        this.titleText = titleText;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setTextSize(getHeight() / 2f);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(titleText, getWidth() / 2f, (getHeight() - paint.ascent() - paint.descent()) / 2f, paint);
    }
}
