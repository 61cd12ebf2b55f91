/*
 * An edit text for a short code that draws its characters as a row of underlined boxes instead of
 * the usual background. The constructor turns the spacing, stroke width and text offset from dp
 * values into pixels. It also installs its own click listener, which moves the cursor to the end
 * and then forwards the click to any listener the caller set.
 */
package com.pridevio.rainbow.MobileLogin;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import com.pridevio.rainbow.R;

public class OtpEditText extends  AppCompatEditText {
    /**
     * Gap between boxes in dp until scaled by screen density; a negative value makes onDraw use
     * gaps as wide as the boxes.
     */
    private float boxSpacing = 24;//字符间的间隔
    private float boxCount = 5;//字符数
    private Paint linePaint;//下划线的画笔
    private float textBottomOffset = 8;//字符的底部偏移量
    /**
     * Only used to set boxCount; it does not limit what can be typed.
     */
    private int maxLength = 5;
    private float strokeWidth = 2;
    private OnClickListener clickListener;

    public OtpEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        float density = context.getResources().getDisplayMetrics().density;
        strokeWidth = strokeWidth * density;
        linePaint = new Paint(getPaint());
        linePaint.setStrokeWidth(strokeWidth);
        linePaint.setColor(getResources().getColor(R.color.loginbtn_bg));
        // Removes the default background so only the drawn underlines show.
        setBackgroundResource(0);
        boxSpacing = boxSpacing * density;
        textBottomOffset = textBottomOffset * density;
        boxCount = maxLength;
        super.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forcing the cursor to the end means a tap cannot place it in the middle of the
                // code.
                OtpEditText.this.setSelection(getText().length());
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int viewWidth = getWidth() - getPaddingRight() - getPaddingLeft();//实际控件宽度
        float boxWidth = 0f;
        // With boxSpacing negative, the width splits into boxCount boxes and boxCount-1 equal
        // gaps: 5 boxes across 300 px gives 300 / 9 ≈ 33.3 px each.
        if (boxSpacing < 0) {//每个字符间的间隔<0,说明间隔相等
            boxWidth = viewWidth / (boxCount * 2 - 1);
        } else {//有间隔
            // Example: 300 px wide, 24 dp spacing at density 2 (48 px), 5 boxes gives (300 - 4 ×
            // 48) / 5 = 21.6 px per box.
            boxWidth = (viewWidth - boxSpacing * (boxCount - 1)) / boxCount;
        }
        int left = getPaddingLeft();
        int bottom = getHeight() - getPaddingBottom();
        CharSequence text = getText();
        int textLength = text.length();
        float[] textWidths = new float[textLength];
        getPaint().getTextWidths(getText(), 0, textLength, textWidths);
        // One underline is drawn for every box, even when empty; characters past boxCount are
        // never drawn.
        for (int i = 0; i < boxCount; i++) {
            //绘制底部线条
            canvas.drawLine(left, bottom, left + boxWidth, bottom, linePaint);
            //绘制输入的文字
            if (getText().length() > i)
                canvas.drawText(text, i, i + 1, left + boxWidth / 2 - textWidths[0] / 2, bottom - textBottomOffset, getPaint());
            //left 增加的距离
            left += (int) (boxSpacing < 0 ? boxWidth * 2 : boxSpacing + boxWidth);
        }
    }

    @Override
    public void setCustomSelectionActionModeCallback(ActionMode.Callback actionModeCallback) {
        // Throws so no custom text selection menu can be installed on this field.
        throw new RuntimeException("setCustomSelectionActionModeCallback() not supported.");
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // Stores the caller's listener instead of replacing the internal one, so moving the cursor
        // to the end still happens before it runs.
        clickListener = l;
    }
}
