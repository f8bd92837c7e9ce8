/*
 * Shows the monthly sign-in dialog. show first calls MonthReset, which clears the has flag of
 * every Sign row when the current year or month differs from the player's last sign time. It then
 * lays out one SignLab per day of the current month, seven to a row, inside an AlterBuild dialog.
 * Each SignLab receives the listener.
 */
package com.example.bodymnq.view;

import android.content.Context;
import android.widget.LinearLayout;

import com.example.bodymnq.MyApp;
import com.example.bodymnq.alter.AlterBuild;
import com.example.bodymnq.database.Sign;

import java.util.Calendar;

/**
 * The sign-in calendar: a dialog with a SignLab for each day of this month, seven to a row.
 */
public class SignView {
    private final Context context;
    private final ViewListener.SignListener listener;

    public SignView(Context context, ViewListener.SignListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * A new month since the last sign: every day is unsigned again.
     */
    public static void MonthReset() {
        Calendar now = Calendar.getInstance();
        Calendar last = Calendar.getInstance();
        last.setTimeInMillis(MyApp.playerData.getSign());
        // The same month in another year also differs by year, so it resets too.
        if (now.get(Calendar.YEAR) != last.get(Calendar.YEAR) || now.get(Calendar.MONTH) != last.get(Calendar.MONTH)) {
            for (Sign sign : MyApp.daoSession.getSignDao().loadAll()) {
                sign.setHas(false);
                MyApp.daoSession.getSignDao().update(sign);
            }
        }
    }

    public void show() {
        MonthReset();
        Calendar now = Calendar.getInstance();
        // Each cell is a seventh of 75% of the screen width, using integer division: at 1080 px,
        // 1080*75/100/7 = 115.
        int width = context.getResources().getDisplayMetrics().widthPixels * 75 / 100 / 7;
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout row = null;
        for (int i = 0; i < now.getActualMaximum(Calendar.DAY_OF_MONTH); i++) {
            // A new row starts at each multiple of 7, so row is always set before the first
            // addView; a 31-day month gives five rows, the last holding three days.
            if (i % 7 == 0) {
                row = new LinearLayout(context);
                layout.addView(row);
            }
            // i is the zero-based day, that is the day of the month minus one.
            row.addView(new SignLab(context, (long) i, listener, width));
        }
        AlterBuild.init(context).setTittleText("每日签到").setView(layout).setOkText("关闭").build();
    }
}
