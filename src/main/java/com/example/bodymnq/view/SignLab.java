/*
 * Draws one square cell as a framed caption. Its text and colour come from the stored Sign row for
 * its id compared with today's day of month. Only today's cell that is not yet signed reacts to
 * touch. Lifting the finger marks the row signed, applies its data through AttrsUnit.ConditionUse,
 * saves it, records the time and notifies the listener.
 */
package com.example.bodymnq.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.example.bodymnq.MyApp;
import com.example.bodymnq.Unit;
import com.example.bodymnq.attrs.AttrsUnit;
import com.example.bodymnq.database.Sign;

import java.util.Calendar;

public class SignLab extends View {
    private enum Status {
        Over, Today, Future,
    }

    private Paint paint;
    private float lineWidth;
    private float textSize;
    private float space;
    private String text;
    private int width;
    private Status status;
    private boolean has;
    private Long id;
    private ViewListener.SignListener listener;

    /**
     * Only this constructor runs init and sets width; onMeasure, onDraw and onTouchEvent rely on
     * what it sets.
     */
    public SignLab(Context context, Long id, ViewListener.SignListener listener, int width) {
        super(context);
        init(id);
        this.listener = listener;
        this.width = width;
    }

    public SignLab(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SignLab(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SignLab(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private void init(Long id) {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        lineWidth = 4;
        space = 5;
        this.id = id;
        this.status = Status.Over;
        if (id != null) {
            Calendar calendar = Calendar.getInstance();
            has = MyApp.daoSession.getSignDao().load(id).getHas();
            // id is a zero-based day. On the 10th, id 9 is Today, id 12 is Future, and id 3 stays
            // Over.
            if (calendar.get(Calendar.DAY_OF_MONTH) == id + 1) this.status = Status.Today;
            else if (calendar.get(Calendar.DAY_OF_MONTH) < id + 1) this.status = Status.Future;
            // Past cells show a signed or a missed caption in two colours. Today's and later cells
            // show signed or a sign-in prompt, the prompt in white.
            if (status == Status.Over) {
                text = has ? "已签到" : "未签到";
                paint.setColor(has ? 0xff00ff0c : 0xffff0000);
            } else {
                text = has ? "已签到" : "签到";
                paint.setColor(has ? 0xff00ff0c : 0xffffffff);
            }
        } else {
            // A null id gives a blank cell that stays Over and ignores touches.
            text = "";
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure specs are ignored: the cell is always width by width. The text size is a quarter
        // of the inner span, e.g. width 100 gives (100 - 10 - 8) / 4 = 20.5.
        textSize = (width - space * 2 - lineWidth * 2) / 4;
        paint.setTextSize(textSize);
        setMeasuredDimension(width, width);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setStyle(Paint.Style.STROKE);
        // The frame is inset by space plus half of lineWidth on every side, so width 100 gives a
        // rectangle from 7 to 93.
        canvas.drawRect(space + lineWidth / 2, space + lineWidth / 2, getWidth() - space - lineWidth / 2, getHeight() - space - lineWidth / 2, paint);
        paint.setStyle(Paint.Style.FILL);
        float x = (getWidth() - paint.measureText(text)) / 2;
        // A baseline at (height + textSize) / 2 roughly centres the caption vertically: 60.25 for
        // height 100 and size 20.5.
        float y = (getHeight() + textSize) / 2;
        canvas.drawText(text, x, y, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true for every action of an eligible cell lets it receive the ACTION_UP that
        // completes the sign-in; other cells return false so touches pass on.
        if (status == Status.Today && !has) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                Sign sign = MyApp.daoSession.getSignDao().load(id);
                // has is set before insertOrReplace so the saved row is marked signed.
                sign.setHas(true);
                AttrsUnit.ConditionUse(sign.getData(), Unit.ComFlag.Add, true, getContext());
                MyApp.daoSession.getSignDao().insertOrReplace(sign);
                Unit.Toast(Unit.SetInfo("签到成功", "签到"));
                MyApp.playerData.setSign(System.currentTimeMillis());
                // Local state changes so the cell redraws as signed and later touches are no
                // longer consumed.
                has = true;
                paint.setColor(0xff00ff0c);
                text = "已签到";
                listener.onSigned();
                invalidate();
            }
            return true;
        }
        return false;
    }
}
