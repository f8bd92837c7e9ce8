package com.example.bodymnq.view;

import static com.example.bodymnq.view.PackViewTest.assertNum;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.example.bodymnq.BigDecimalUnit;
import com.example.bodymnq.MyApp;
import com.example.bodymnq.database.Sign;
import com.example.bodymnq.player.PlayerUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SignViewTest {
    private int signed;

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
    public void todaySignedOnceOthersNot() {
        PlayerUnit.initPlayerData("签到");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Calendar now = Calendar.getInstance();
        long today = now.get(Calendar.DAY_OF_MONTH) - 1;
        long other = today == 0 ? 1 : today - 1;
        // Signed last month: the days are cleared when the calendar opens.
        Sign sign = MyApp.daoSession.getSignDao().load(today);
        sign.setHas(true);
        MyApp.daoSession.getSignDao().update(sign);
        Calendar last = Calendar.getInstance();
        last.add(Calendar.MONTH, -1);
        MyApp.playerData.setSign(last.getTimeInMillis());

        new SignView(activity, () -> signed++).show();
        ShadowLooper.idleMainLooper();
        assertFalse(MyApp.daoSession.getSignDao().load(today).getHas());
        List<SignLab> cells = new ArrayList<>();
        cells(ShadowDialog.getLatestDialog().getWindow().getDecorView(), cells);
        assertEquals(now.getActualMaximum(Calendar.DAY_OF_MONTH), cells.size());

        String gold = MyApp.playerData.getGold();
        tap(cells.get((int) other));
        tap(cells.get((int) today));
        tap(cells.get((int) today));
        assertNum(BigDecimalUnit.add(gold, (1000 + 500 * today) + ""), MyApp.playerData.getGold());
        assertEquals(1, signed);
        assertTrue(MyApp.daoSession.getSignDao().load(today).getHas());
        assertFalse(MyApp.daoSession.getSignDao().load(other).getHas());
    }
}
