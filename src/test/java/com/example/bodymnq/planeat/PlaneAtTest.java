/*
 * Exercises the realm page's rules held by PlayerPlaneAt: energy gathered over time and while
 * away, overflow into storage or 元晶, absorbing from storage, manual conversion, breakthrough
 * outcomes and divination odds. Most tests make a bare player through newPlayer, set fields
 * directly, call one rule method and compare the numbers with assertNum. The first test instead
 * drives the real main screen through GameStart. Breakthrough stages report through listener into
 * log, which the asserts read, and tearDown calls GameStart.stop after every test.
 */
package com.example.bodymnq.planeat;

import static com.example.bodymnq.GameStart.assertNum;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.example.bodymnq.BigDecimalUnit;
import com.example.bodymnq.GameStart;
import com.example.bodymnq.Main;
import com.example.bodymnq.MainMenu;
import com.example.bodymnq.MyApp;
import com.example.bodymnq.R;
import com.example.bodymnq.attrs.AttrsUnit;
import com.example.bodymnq.planeat.PlaneAtUnit.Divination;
import com.example.bodymnq.planeat.PlaneAtUnit.PlaneAtStatus;
import com.example.bodymnq.player.PlayerUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PlaneAtTest {
    private PlayerPlaneAt planeAt;
    /**
     * Volatile because listener callbacks may run on the breakthrough thread MyApp.breach while
     * the test thread reads the field. Each callback overwrites it, so only the latest stage's
     * text survives.
     */
    private volatile String log = "";

    private final PlaneAtListener.BreachListener listener = new PlaneAtListener.BreachListener() {
        public void onBreachReady(String info) { log = info; }
        public void onBreachStart(String info) { log = info; }
        public void onBreachGo(String info) { log = info; }
        public void onBreachEnd(String info) { log = info; }
    };

    @After
    public void tearDown() {
        GameStart.stop(); // 采集线程随之结束
    }

    /** 规则测试的新玩家，没有游戏界面 */
    private void newPlayer() {
        PlayerUnit.initPlayerData("修士");
        // Read after initPlayerData so the tests work on the new player's realm state.
        planeAt = MyApp.playerData.getPlaneAt();
        MyApp.activity = Robolectric.buildActivity(Activity.class).setup().get(); // Toast 显示于此
        MyApp.topMenu = new MainMenu(MyApp.activity, (AttributeSet) null);
    }

    @Test
    public void realmPageFromTheMenuGathersAndConverts() throws Exception {
        Main main = GameStart.toMainScreen();
        // Taps the bottom menu entry labelled 境界 to open the realm page.
        GameStart.tap(main.findViewById(R.id.main_menu_bottom), "境界");
        assertEquals(View.VISIBLE, main.findViewById(R.id.plane_at_main).getVisibility());
        assertEquals("境界:炼气一层", ((TextView) main.findViewById(R.id.plane_at_name)).getText().toString());
        // Opening the page leaves the gather thread MyApp.gather running.
        assertTrue(MyApp.gather.isAlive());
        // The auto button switches automatic energy conversion on in the player's settings.
        main.findViewById(R.id.plane_at_auto).performClick();
        assertTrue(MyApp.playerData.getAutoSetting().getEnergyAutoConvert());
        main.findViewById(R.id.plane_at_convert).performClick();
        // Runs the main looper's pending work so the Toast from the convert click exists before it
        // is read. Its text names the 50000 that manualConvertNeeds50000 shows one 元晶 costs.
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowToast.getTextOfLatestToast().toString().contains("50000"));
    }

    @Test
    public void timeAwayIsGathered() {
        newPlayer();
        // Ten minutes away are ten minutes of gathering.
        planeAt.setLastGatherTime(System.currentTimeMillis() - 601 * 1000);
        // The speed is taken before LeaveBalance so the expectation uses the rate that applied
        // while away. 601 s is 10 whole minutes plus 1 s to spare, hence ×10.
        String speed = planeAt.getLastGatherSpeed();
        planeAt.LeaveBalance(listener);
        // Energy and storage are summed because gain beyond the energy cap goes to storage, as
        // overflowGoesToStorageOrYuanJing shows.
        assertNum(BigDecimalUnit.mul10(speed, "10"), BigDecimalUnit.add10(planeAt.getEnergy(), planeAt.getEnergyStorage()));
    }

    @Test
    public void aMinuteOfGatheringAddsTheSpeed() {
        newPlayer();
        long t = planeAt.getLastGatherTime();
        // 59 s is not yet a full minute, so nothing is added.
        planeAt.GatherGo(t + 59 * 1000);
        assertNum("0", planeAt.getEnergy());
        String speed = planeAt.getLastGatherSpeed();
        // At 60 s one minute has passed and energy equals one minute's speed.
        planeAt.GatherGo(t + 60 * 1000);
        assertNum(speed, planeAt.getEnergy());
        // 加速广告：采集 ×1.5
        planeAt.addGatherTime(3600 * 1000 / 2);
        // The addGatherTime call above gave half an hour of boost (1800000 ms). The next tick
        // applies it, so the recorded speed becomes speed × 1.5.
        planeAt.GatherGo(t + 61 * 1000);
        assertNum(BigDecimalUnit.mul10(speed, "1.5"), planeAt.getLastGatherSpeed());
    }

    @Test
    public void overflowGoesToStorageOrYuanJing() {
        newPlayer();
        // Energy 900 + 300 gathered = 1200. The cap of 1000 keeps 1000 and the other 200 goes to
        // storage.
        planeAt.setEnergy("900");
        planeAt.CompareGather("300");
        assertNum("1000", planeAt.getEnergy());
        assertNum("200", planeAt.getEnergyStorage());
        // 储存上限 150000，多余的丢弃
        planeAt.setEnergyStorage("149900");
        // Energy is already full from the step above, so all 300 goes to storage: 149900 + 300 =
        // 150200, cut to 150000.
        planeAt.CompareGather("300");
        assertNum("150000", planeAt.getEnergyStorage());

        // With auto convert on, the same overflow turns into 元晶. Storage reaches 150200, and the
        // asserts expect 150000 taken for one 元晶 with 200 left.
        MyApp.playerData.getAutoSetting().setEnergyAutoConvert(true);
        planeAt.setEnergyStorage("149900");
        String yuanJing = AttrsUnit.GetPlayerDataValue("元晶");
        planeAt.CompareGather("300");
        assertNum("200", planeAt.getEnergyStorage());
        assertNum(BigDecimalUnit.add(yuanJing, "1"), AttrsUnit.GetPlayerDataValue("元晶"));
    }

    @Test
    public void absorbFillsFromStorage() {
        newPlayer();
        // Filling 700 up to the cap of 1000 takes 300 from the storage of 500, leaving 200.
        planeAt.setEnergy("700");
        planeAt.setEnergyStorage("500");
        planeAt.Absorb();
        assertNum("1000", planeAt.getEnergy());
        assertNum("200", planeAt.getEnergyStorage());
        // Energy is full now, so the second Absorb moves nothing and shows a Toast containing 已满.
        // Idling the looper lets that Toast be posted.
        planeAt.Absorb();
        ShadowLooper.idleMainLooper();
        assertNum("200", planeAt.getEnergyStorage());
        assertTrue(ShadowToast.getTextOfLatestToast().toString().contains("已满"));
    }

    @Test
    public void manualConvertNeeds50000() {
        newPlayer();
        String yuanJing = AttrsUnit.GetPlayerDataValue("元晶");
        // 130000/50000 四舍五入为3，超出储存，只换2
        planeAt.setEnergyStorage("130000");
        // Two conversions cost 100000, so 30000 stays in storage; the call returns true here.
        assertTrue(planeAt.ManualToYuanJing());
        assertNum("30000", planeAt.getEnergyStorage());
        assertNum(BigDecimalUnit.add(yuanJing, "2"), AttrsUnit.GetPlayerDataValue("元晶"));
    }

    @Test
    public void breakthroughSucceedsInjuresAndDrops() throws InterruptedException {
        newPlayer();
        String health = AttrsUnit.GetPlayerDataValue("生命");
        // 999 is one short of the 1000 needed, so Breach leaves the status at Wait.
        planeAt.setEnergy("999");
        planeAt.Breach(listener);
        assertEquals(PlaneAtStatus.Wait, planeAt.getStatus());

        planeAt.setEnergy("1000");
        // At 1000 the breakthrough starts, all energy is spent and the listener reports 开始突破.
        planeAt.Breach(listener);
        assertEquals(PlaneAtStatus.Breach, planeAt.getStatus());
        assertNum("0", planeAt.getEnergy());
        assertTrue(log.contains("开始突破"));
        // 成功率拉满，结束突破时间让线程立即收尾
        planeAt.setBreachPro(10000);
        planeAt.setBreachTime(0);
        // Interrupting cuts short any sleep of MyApp.breach, and join waits for the thread to end.
        // This makes status, realm and log final before the asserts.
        MyApp.breach.interrupt();
        MyApp.breach.join();
        assertEquals(PlaneAtStatus.Success, planeAt.getStatus());
        // Entry 1 of getPla() rises from 0 to 1 on success, and health rises with it.
        assertEquals(1, MyApp.playerData.getPla().get(1).getAsInt());
        assertTrue(BigDecimalUnit.compare(AttrsUnit.GetPlayerDataValue("生命"), health) > 0);
        assertTrue(log.contains("恭喜你突破成功"));

        // With all chances at 0, BreachEnd drops the player back: entry 1 returns to 0 and health
        // to its value before the breakthrough.
        planeAt.setBreachPro(0);
        planeAt.setBreachInjury(0);
        planeAt.setBreachNormal(0);
        planeAt.BreachEnd(listener);
        assertEquals(PlaneAtStatus.Drop, planeAt.getStatus());
        assertEquals(0, MyApp.playerData.getPla().get(1).getAsInt());
        assertNum(health, AttrsUnit.GetPlayerDataValue("生命"));

        // 最低境界不会跌落
        planeAt.setStatus(PlaneAtStatus.Breach);
        // At entry 0 the same zero odds give Wait instead of Drop.
        planeAt.BreachEnd(listener);
        assertEquals(PlaneAtStatus.Wait, planeAt.getStatus());
        assertEquals(0, MyApp.playerData.getPla().get(1).getAsInt());

        // An injury chance of 10000 makes the end an Injury.
        planeAt.setBreachInjury(10000);
        planeAt.BreachEnd(listener);
        assertEquals(PlaneAtStatus.Injury, planeAt.getStatus());

        // Every roll of a tick fails the player: the injury chance grows by 1%, up to 80%.
        planeAt.setBreachDanger(10000);
        planeAt.setBreachInjury(2000);
        // This is one tick at the current time. With danger at 10000 its roll fails, so injury
        // goes from 2000 to 2100.
        planeAt.BreachGo(System.currentTimeMillis(), listener);
        assertEquals(2100, planeAt.getBreachInjury());
        planeAt.setBreachInjury(7950);
        // 7950 + 100 would be 8050, but the cap holds it at 8000.
        planeAt.BreachGo(System.currentTimeMillis(), listener);
        assertEquals(8000, planeAt.getBreachInjury());

        // Back 200 s into a breakthrough last ticked at 20 s: the ticks at 20..55 s are replayed.
        long start = System.currentTimeMillis() - 200 * 1000;
        planeAt.setStatus(PlaneAtStatus.Breach);
        planeAt.setBreachTime(start);
        planeAt.setBreachLastTime(start + 20 * 1000);
        // LeaveBalance replays the missed ticks. The expected last tick is start + 55 s, not the
        // current time.
        planeAt.LeaveBalance(listener);
        assertEquals(start + 55 * 1000, planeAt.getBreachLastTime());
    }

    @Test
    public void divinationChangesTheOdds() {
        newPlayer();
        // MaxLuck shows a 95% success chance and MaxUnLuck shows 10%, at the start of the text.
        planeAt.setDivination(Divination.MaxLuck);
        assertTrue(planeAt.getBreachProStr(true).startsWith("成功率:95%"));
        planeAt.setDivination(Divination.MaxUnLuck);
        assertTrue(planeAt.getBreachProStr(true).startsWith("成功率:10%"));
        // 周期未到不重新占卜
        PlaneAtUnit.BeginDivination();
        assertEquals(Divination.MaxUnLuck, planeAt.getDivination());
        // 广告清零时间后重新占卜，“平”最常见
        int[] count = new int[Divination.values().length];
        for (int i = 0; i < 2000; i++) {
            // Zeroing the time each round makes every BeginDivination draw anew. count is indexed
            // by the enum's ordinal.
            planeAt.setDivinationTime(0);
            PlaneAtUnit.BeginDivination();
            count[planeAt.getDivination().ordinal()]++;
        }
        // A draw stores a new time above 0.
        assertTrue(planeAt.getDivinationTime() > 0);
        for (Divination d : Divination.values()) {
            // Normal must beat every other outcome strictly, so a tie fails the test.
            assertTrue(d == Divination.Normal || count[d.ordinal()] < count[Divination.Normal.ordinal()]);
        }
    }
}
