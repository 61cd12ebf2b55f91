/*
 * A text view whose glyphs are drawn with a diagonal two-color gradient, from purple_bg at the
 * top-left to inside_bg at the bottom-right.
 */
package com.pridevio.rainbow.MobileLogin;

import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.pridevio.rainbow.R;

public class gradientTextView extends AppCompatTextView {


    public gradientTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The shader spans the current width and height, so it is rebuilt only when the bounds
        // change. MIRROR reflects the colors past either end.
        if (changed) {
            getPaint().setShader(new LinearGradient(0, 0, getWidth(), getHeight(),
                    ContextCompat.getColor(getContext(), R.color.purple_bg),
                    ContextCompat.getColor(getContext(), R.color.inside_bg),
                    Shader.TileMode.MIRROR));
        }
    }

}
