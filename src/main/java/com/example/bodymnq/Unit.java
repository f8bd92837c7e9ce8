/*
 * Static helpers used across the screens: the "bodymnq" SharedPreferences and its spam flag,
 * immersive full screen, countdown and decimal formatting, coloured HTML lines, toasts, logs, Gson
 * trees and percentage rolls. Preferences, toasts and Gson go through MyApp.activity,
 * MyApp.handler and MyApp.gson, so those must be set before these helpers are called.
 */
package com.example.bodymnq;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.example.bodymnq.attrs.AttrsUnit;
import com.google.gson.JsonElement;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Random;

public class Unit {
    public static boolean IsDebug = BuildConfig.DEBUG;

    public enum ComFlag {Add, Sub}

    public static SharedPreferences GetShare() {
        return MyApp.activity.getSharedPreferences("bodymnq", Context.MODE_PRIVATE);
    }

    /**
     * 改时间作弊标记: 写入后立刻退出, 所以用 commit 同步保存。
     */
    public static void SetSpam(boolean spam) {
        GetShare().edit().putBoolean("spam", spam).commit();
    }

    public static boolean GetSpam() {
        // A flag never written reads as false.
        return GetShare().getBoolean("spam", false);
    }

    /**
     * 全屏, 隐藏导航栏。
     */
    public static void HideBottom(Window window) {
        // IMMERSIVE_STICKY lets a swipe show the bars briefly and then hides them again; the
        // LAYOUT flags lay the content out as if the bars were gone, so it does not jump when they
        // appear.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    /**
     * 毫秒数(十进制文本)转为倒计时文本; model 0: 时:分:秒, 如 5400000 为 01:30:00, 负数为 00:00:00。
     */
    public static String TimeToStr(String millis, int model) {
        // Hours do not wrap at 24: 90000000 gives 25:00:00. longValue drops any fraction in the
        // millisecond text.
        long s = Math.max(0, new BigDecimal(millis).longValue() / 1000);
        return String.format("%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
    }

    /**
     * 保留 scale 位小数(多余的舍去)并去掉末尾的 0: ("12.500", 10) 为 "12.5", ("3.9", 0) 为 "3"。
     */
    public static String RemoveLastZero(String value, int scale) {
        // DOWN cuts toward zero, so ("-3.9", 0) gives "-3"; toPlainString keeps "100" from
        // printing as 1E+2 after stripTrailingZeros.
        return new BigDecimal(value).setScale(scale, RoundingMode.DOWN).stripTrailingZeros().toPlainString();
    }

    public static boolean PointCompare(PointF point, RectF rect) {
        // RectF.contains is half open: a point on the right or bottom edge counts as outside.
        return rect.contains(point.x, point.y);
    }

    /**
     * 彩色的一行 HTML 文本; color 为 "#rrggbb"、"rrggbb" 或 AttrsColor 行的名字。
     */
    public static void SetInfo(StringBuilder builder, String text, String color) {
        builder.append(SetInfo(text, color));
    }

    public static String SetInfo(String text, String color) {
        return SetInfoNoBr(text, color) + "<br>";
    }

    public static String SetInfoNoBr(String text, String color) {
        // The text is inserted unescaped, so it may carry its own HTML tags.
        return "<font color='" + GetColor(color) + "'>" + text + "</font>";
    }

    private static String GetColor(String color) {
        String hex = color.startsWith("#") ? color.substring(1) : color;
        // Six hex digits get their # back, e.g. "ff0000" becomes "#ff0000"; anything else, as
        // "金币", is looked up as an AttrsColor name.
        if (hex.matches("[0-9a-fA-F]{6}")) return "#" + hex;
        return AttrsUnit.GetAttrsColor(color);
    }

    /**
     * 在主线程显示 HTML 文本的 Toast, 任何线程都可调用。
     */
    public static void Toast(String text) {
        MyApp.handler.post(() -> android.widget.Toast.makeText(MyApp.activity,
                Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY), android.widget.Toast.LENGTH_SHORT).show());
    }

    public static void Print(String text) {
        Log.d("bodymnq", text);
    }

    /**
     * 任意对象转为 Gson 树, 可用 Gson 读回同一个类。
     */
    public static JsonElement ToJsonElement(Object object) {
        return MyApp.gson.toJsonTree(object);
    }

    /**
     * 显示 HTML 文本的 TextView, color 为默认文字颜色。
     */
    public static TextView CreateText(String text, Context context, int color) {
        TextView textView = new TextView(context);
        textView.setTextColor(color);
        textView.setText(Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY));
        return textView;
    }

    /**
     * 以 pro% 的概率返回 true。
     */
    public static boolean IsProGet100(int pro) {
        // nextInt(100) is 0 to 99, so pro 30 is true for 30 of the 100 values, 0 or less never and
        // 100 or more always.
        return new Random().nextInt(100) < pro;
    }
}
