package com.example.bodymnq.view;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.example.bodymnq.MyApp;
import com.example.bodymnq.Unit;
import com.example.bodymnq.attrs.AttrsUnit;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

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
     * A condition (each amount × num) on one line: name now/co, met white, unmet 未达条件.
     */
    static String ConditionStr(JsonArray condition, String num) {
        StringBuilder line = new StringBuilder();
        for (JsonElement element : AttrsUnit.GetConditionStrAll(condition, num)) {
            JsonObject c = element.getAsJsonObject();
            line.append(Unit.SetInfoNoBr(c.get("name").getAsString() + c.get("now").getAsString() + "/" + c.get("co").getAsString() + " ",
                    c.get("has").getAsBoolean() ? "#ffffff" : AttrsUnit.GetAttrsColor("未达条件")));
        }
        return line.toString();
    }

    /**
     * A page line: the HTML text and a button at its end, white when can, else 未达条件.
     */
    static LinearLayout CreateLine(Activity activity, String text, String button, boolean can, View.OnClickListener listener) {
        LinearLayout line = new LinearLayout(activity);
        line.setGravity(Gravity.CENTER_VERTICAL);
        line.setPadding(0, 8, 0, 8);
        line.addView(Unit.CreateText(text, activity, Color.WHITE), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        TextView btn = Unit.CreateText(button, activity, can ? Color.WHITE : AttrsUnit.GetAttrsColorInt("未达条件"));
        btn.setPadding(24, 16, 24, 16);
        btn.setOnClickListener(listener);
        line.addView(btn);
        return line;
    }

    /**
     * A page built from its layout (root id), added to content to fill it, hidden until shown.
     */
    static <T extends View> T AddPage(Activity activity, ConstraintLayout content, int layout, int id) {
        T page = activity.getLayoutInflater().inflate(layout, null).findViewById(id);
        content.addView(page);
        SetLayoutParams(content, page);
        page.setVisibility(View.GONE);
        return page;
    }

    /**
     * Shows or hides page; update runs at once, then about every second while page is shown.
     */
    static void SetVisibility(View page, int visibility, Runnable update) {
        page.setVisibility(visibility);
        Update(null, page, new ViewListener.ViewUpdateListener() {
            @Override
            public void onBegin() {
                update.run();
            }

            @Override
            public void onUpdate() {
                update.run();
            }
        });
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
