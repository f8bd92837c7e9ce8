/*
 * Opens the sign-in calendar from the main screen and checks three things: a sign from last month
 * is cleared, only today's cell pays, and it pays once. cells gathers the calendar's SignLab views
 * depth-first, and the test takes their order as the days of the month counted from 0. tap sends a
 * raw down and up touch to a cell.
 */
package com.example.bodymnq.view;

import static com.example.bodymnq.GameStart.assertNum;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.bodymnq.BigDecimalUnit;
import com.example.bodymnq.GameStart;
import com.example.bodymnq.Main;
import com.example.bodymnq.MyApp;
import com.example.bodymnq.R;
import com.example.bodymnq.database.Sign;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SignViewTest {

    @After
    public void tearDown() {
        GameStart.stop();
    }

    private static void cells(View view, List<SignLab> cells) {
        if (view instanceof SignLab) cells.add((SignLab) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) cells(((ViewGroup) view).getChildAt(i), cells);
        }
    }

    private static void tap(View cell) {
        cell.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        cell.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    @Test
    public void todaySignedOnceOthersNot() throws Exception {
        Main main = GameStart.toMainScreen();
        MyApp.running = false;// the battle adds no gold
        Calendar now = Calendar.getInstance();
        // The day is zero-based: Sign row ids and cell indices both count from 0 here.
        long today = now.get(Calendar.DAY_OF_MONTH) - 1;
        // Picks a day other than today: index 1 on the first of the month, otherwise yesterday.
        long other = today == 0 ? 1 : today - 1;
        // Signed last month: the days are cleared when the calendar opens.
        Sign sign = MyApp.daoSession.getSignDao().load(today);
        // Today is marked signed in the database while the player's last sign is a month back.
        // Opening the calendar is expected to clear it.
        sign.setHas(true);
        MyApp.daoSession.getSignDao().update(sign);
        Calendar last = Calendar.getInstance();
        last.add(Calendar.MONTH, -1);
        MyApp.playerData.setSign(last.getTimeInMillis());

        // The main screen's sign label opens the calendar.
        TextView label = main.findViewById(R.id.main_sign);
        assertEquals("未签到", label.getText().toString());
        label.performClick();
        assertFalse(MyApp.daoSession.getSignDao().load(today).getHas());
        List<SignLab> cells = new ArrayList<>();
        cells(ShadowDialog.getLatestDialog().getWindow().getDecorView(), cells);
        // The calendar has one cell per day of the current month.
        assertEquals(now.getActualMaximum(Calendar.DAY_OF_MONTH), cells.size());

        String gold = MyApp.playerData.getGold();
        // Tapping another day pays nothing, and tapping today twice pays once.
        tap(cells.get((int) other));
        tap(cells.get((int) today));
        tap(cells.get((int) today));
        // The reward is 1000 + 500 per zero-based day: on the 3rd, today = 2, so it is 2000.
        assertNum(BigDecimalUnit.add(gold, (1000 + 500 * today) + ""), MyApp.playerData.getGold());
        assertEquals("已签到", label.getText().toString());
        assertTrue(MyApp.daoSession.getSignDao().load(today).getHas());
        assertFalse(MyApp.daoSession.getSignDao().load(other).getHas());
    }
}
