package com.example.bodymnq.view;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.example.bodymnq.MyApp;

public class ViewUnit {

    /**
     * Makes page (a child of parent) fill parent.
     */
    public static void SetLayoutParams(ConstraintLayout parent, View page) {
        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(0, 0);
        params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        params.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
        params.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
        page.setLayoutParams(params);
    }

    /**
     * Calls onBegin at once; when page is visible, a new thread then posts onUpdate to the main
     * thread about every second and ends once page is hidden. thread (the caller's field, which
     * the caller never sets) is not used.
     */
    public static void Update(Thread thread, View page, ViewListener.ViewUpdateListener listener) {
        listener.onBegin();
        if (page.getVisibility() != View.VISIBLE) return;
        Thread update = new Thread(() -> {
            while (true) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    return;
                }
                if (page.getVisibility() != View.VISIBLE) return;
                MyApp.handler.post(listener::onUpdate);
            }
        });
        update.setDaemon(true);
        update.start();
    }
}
