/*
 * Robolectric tests of the clock guard around MyApp.lastTime, MyApp.tick and the spam flag. One
 * sends a time-tick broadcast and expects lastTime to move forward. The other sets the spam flag
 * and expects the next start's offline settlement to leave gold unchanged and the flag cleared.
 */
package com.example.bodymnq;

import static com.example.bodymnq.GameStart.start;
import static com.example.bodymnq.GameStart.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The clock guard. Its quitting paths end the process (System.exit), so they are not run here.
 */
@RunWith(RobolectricTestRunner.class)
public class AntiSpamTest {

    @After
    public void tearDown() {
        GameStart.stop();
    }

    @Test
    public void serverTimeCloseToTheTicksStartsTheNextInterval() throws Exception {
        GameStart.toMainScreen();
        // The game start set lastTime from the server.
        until(() -> MyApp.lastTime > 0);
        long last = System.currentTimeMillis() - 60000;
        MyApp.lastTime = last;
        // lastTime is put 60 s back with tick 65, so the counted ticks roughly match the minute
        // that really passed.
        MyApp.tick = 65;
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        // Passing means lastTime moved to within a second of now.
        until(() -> MyApp.lastTime > last + 59000);
    }

    @Test
    public void spamFlagSkipsTheNextOfflineSettlementOnce() throws Exception {
        GameStart.toMainScreen();
        MyApp.running = false;
        // Clearing running and waiting 1.5 s stops the game loops, so they do not overwrite the
        // saved leave time.
        Thread.sleep(1500);
        // An hour away would bring the kills of that hour.
        MyApp.playerData.setLeaveTime(System.currentTimeMillis() - 3600 * 1000 + "");
        MyApp.daoSession.getPlayerDataDao().insertOrReplace(MyApp.playerData);
        String gold = MyApp.playerData.getGold();
        Unit.SetSpam(true);
        GameStart.stop();

        Main main = start(BuildConfig.VERSION_CODE);
        until(() -> MyApp.running && main.findViewById(R.id.main_progress_layout) == null);
        // Without the flag, the hour away would have added gold.
        assertEquals(gold, MyApp.playerData.getGold());
        // The flag holds for one settlement only.
        assertFalse(Unit.GetSpam());
    }
}
