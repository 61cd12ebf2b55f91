package com.pridevio.rainbow.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** A round badge beside a list row. */
public class RoundedLetterView extends View {

    public RoundedLetterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private String titleText = "";

    public void setTitleText(String titleText) {
        this.titleText = titleText;
        invalidate();
    }
}
