/*
 * Horizontal bar view. Setters store the decimal strings and request a redraw. onDraw turns them
 * into a fill fraction and paints the background, the fill and then the centred text in that
 * order.
 */
package com.example.bodymnq.customcontrol;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.example.bodymnq.BigDecimalUnit;
import com.example.bodymnq.attrs.AttrsUnit;

/**
 * A bar filled by value / max with "value/max" written over it. Values are decimal strings; the
 * setters may be called off the main thread.
 */
public class Progress extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String max = "1";
    private String value = "0";

    public Progress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMax(String max) {
        this.max = max;
        // postInvalidate rather than invalidate, so the redraw request works from any thread.
        postInvalidate();
    }

    public String getMax() {
        return max;
    }

    public void setValue(String value) {
        this.value = value;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Value is capped by min at max before dividing with scale 4, so the fill never passes the
        // width. For example, "3" over "4" gives 0.75.
        float part = Float.parseFloat(BigDecimalUnit.div(BigDecimalUnit.min(value, max), max, 4));
        paint.setColor(Color.DKGRAY);
        // The full dark rectangle goes first so the blue fill and the text paint over it.
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        paint.setColor(Color.rgb(0, 170, 255));
        canvas.drawRect(0, 0, getWidth() * part, getHeight(), paint);
        paint.setColor(Color.WHITE);
        paint.setTextSize(getHeight() * 0.8f);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(AttrsUnit.GetNumberShow(value) + "/" + AttrsUnit.GetNumberShow(max), getWidth() / 2f, getHeight() * 0.8f, paint);
    }
}
