package com.example.bodymnq.customcontrol;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Story text written out letter by letter. A tap while writing shows the whole text; the next tap
 * ends it and calls the listener.
 */
public class SessionText extends TextView {
    public interface Listener {
        void onEnd();
    }

    private String text = "";
    private int shown;
    private Listener listener;
    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            shown++;
            SessionText.super.setText(text.substring(0, shown));
            if (shown < text.length())
                postDelayed(this, 80);
        }
    };

    public SessionText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> {
            if (shown < text.length()) {
                removeCallbacks(step);
                shown = text.length();
                super.setText(text);
            } else {
                listener.onEnd();
            }
        });
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Keeps the text for start(); nothing shows until then.
     */
    public void setText(String text) {
        this.text = text;
    }

    public void start() {
        shown = 0;
        super.setText("");
        removeCallbacks(step);
        postDelayed(step, 80);
    }
}
