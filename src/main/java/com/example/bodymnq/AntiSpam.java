/*
 * Watches system clock broadcasts while an activity lives and ends the process when device time
 * looks altered. The constructor registers the receiver on the given activity, so each instance
 * needs one later call to unregister. A time set or time zone change ends the process at once.
 * Each minute tick asks the server for its time and checks the server-time gap against the shared
 * MyApp.tick counter.
 */
package com.example.bodymnq;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.example.bodymnq.net.Send;
import com.example.bodymnq.net.SendListener;

public class AntiSpam {

    private final Activity activity;
    private final TimeChangeReceiver receiver = new TimeChangeReceiver();

    public AntiSpam(Activity activity) {
        this.activity = activity;
        setFilterTime();
    }

    private void setFilterTime() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        filter.addAction(Intent.ACTION_TIME_TICK);
        filter.addAction(Intent.ACTION_DATE_CHANGED);
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        activity.registerReceiver(receiver, filter);
    }

    /**
     * Unregisters the receiver when the activity that made this is destroyed.
     */
    public void unregister() {
        activity.unregisterReceiver(receiver);
    }

    private class TimeChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Stays -1 for any other action; the date-change action maps to 3, and neither value
            // triggers anything below.
            int sign = -1;
            switch (action) {
                case Intent.ACTION_TIME_CHANGED:
                    sign = 1;
                    break;
                case Intent.ACTION_TIME_TICK:
                    sign = 2;
                    break;
                case Intent.ACTION_DATE_CHANGED:
                    sign = 3;
                    break;
                case Intent.ACTION_TIMEZONE_CHANGED:
                    sign = 0;
                    break;
            }
            if (sign == 0 || sign == 1) {
                TimeChange();
            } else if (sign == 2) {
                TimeTick();
            }
        }
    }

    private void TimeTick() {
        Send.GetServiceTime(new SendListener() {
            @Override
            public void onSuccess(String result) {
                // With lastTime at -1 the reading is dropped without touching tick or lastTime.
                if (MyApp.lastTime == -1) return;
                long time = Long.parseLong(result);
                long diff = (time - MyApp.lastTime) / 1000;
                // With tick 500 and diff 300 the excess is 200, so the process ends; with tick 350
                // it is 50, so tick resets and this server time becomes the new lastTime.
                if (MyApp.tick - diff > 100) {
                    MyApp.running = false;
                    Unit.SetSpam(true);
                    System.exit(0);
                } else {
                    MyApp.tick = 0;
                    MyApp.lastTime = time;
                }
            }

            @Override
            public void onFailed() {
            }
        });
    }

    private void TimeChange() {
        // The flag and running are set first because nothing after System.exit runs.
        Unit.SetSpam(true);
        MyApp.running = false;
        System.exit(0);
    }
}
