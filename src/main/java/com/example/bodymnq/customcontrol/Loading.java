/*
 * Spinner view whose Runnable moves index one dot on every 100 ms, invalidates and reposts itself.
 * onDraw then paints eight dots on a circle. start() shows the view and restarts the loop, and
 * end() stops it and hides the view.
 */
package com.example.bodymnq.customcontrol;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Loading animation: eight dots on a circle, the bright one moving round every 100 ms.
 */
public class Loading extends View {
    private static final int DOTS = 8;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int index;
    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            index = (index + 1) % DOTS;
            invalidate();
            postDelayed(this, 100);
        }
    };

    public Loading(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start() {
        setVisibility(VISIBLE);
        // Dropping any pending step first keeps repeated start() calls from running two loops at
        // double speed.
        removeCallbacks(step);
        post(step);
    }

    public void end() {
        removeCallbacks(step);
        setVisibility(GONE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        float r = Math.min(cx, cy) * 0.7f;
        // Alpha falls 28 per step behind index. For index 2, dot 7 is (2-7+8)%8 = 3 steps back, so
        // it gets 255-84 = 171. The farthest dot gets 59.
        for (int i = 0; i < DOTS; i++) {
            double angle = 2 * Math.PI * i / DOTS;
            // The dots fade behind the bright one.
            paint.setColor(Color.argb(255 - (index - i + DOTS) % DOTS * 28, 255, 255, 255));
            canvas.drawCircle(cx + (float) (r * Math.cos(angle)), cy + (float) (r * Math.sin(angle)), r / 6, paint);
        }
    }
}
