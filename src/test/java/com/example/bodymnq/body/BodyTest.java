/*
 * Tests the gym, PlayerBody and MyApp.body, both through the main screen and on a new player with
 * no screen. newPlayer makes a plain Activity and a player with zero gold. Sessions are advanced
 * by calling sportGo with timestamps 10 s apart, or by moving stored start and balance times back
 * and letting Body.init or LeaveBalance settle them. After each test MyApp.sport is replaced with
 * a new, unstarted Thread, so isAlive reads false until a session starts one.
 */
package com.example.bodymnq.body;

import static com.example.bodymnq.GameStart.assertNum;
import static com.example.bodymnq.GameStart.click;
import static com.example.bodymnq.GameStart.find;
import static com.example.bodymnq.GameStart.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.example.bodymnq.BigDecimalUnit;
import com.example.bodymnq.GameStart;
import com.example.bodymnq.Main;
import com.example.bodymnq.MainMenu;
import com.example.bodymnq.MyApp;
import com.example.bodymnq.R;
import com.example.bodymnq.Unit;
import com.example.bodymnq.attrs.AttrsUnit;
import com.example.bodymnq.player.PlayerUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BodyTest {
    private PlayerBody body;

    @After
    public void tearDown() {
        // 训练线程与每秒结算线程随之结束
        GameStart.stop();
        MyApp.sport = new Thread();
    }

    /** 规则测试的新玩家，没有游戏界面（MyApp.activity 只供存档设置与提示） */
    private void newPlayer() {
        MyApp.activity = Robolectric.buildActivity(Activity.class).setup().get();
        PlayerUnit.initPlayerData("教练");
        MyApp.playerData.setGold("0");
        body = MyApp.playerData.getPlayerBody();
    }

    private static void gold(String value) {
        AttrsUnit.SetPlayerDataValue("金币", value, Unit.ComFlag.Add);
    }

    /** 点底部菜单的“健身房”，返回弹出的对话框 */
    private static Dialog tapGym(MainMenu menu) throws Exception {
        tap(menu, "健身房");
        // The dialog the tap raised is read straight away, as the latest dialog.
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void gymUnlockedFromTheMenuHiresAndTrains() throws Exception {
        Main main = GameStart.toMainScreen();
        MyApp.running = false;// 战斗停下，不再加金币
        MainMenu menu = main.findViewById(R.id.main_menu_bottom);
        Dialog dialog = tapGym(menu);
        // With no gold the gym cannot be unlocked and the dialog says so.
        assertNotNull(find(dialog.getWindow().getDecorView(), "健身房暂时无法解锁"));
        click(dialog, "确定");
        body = MyApp.playerData.getPlayerBody();
        assertEquals(0, body.getLevel());

        // 解锁 5000 金币，随即打开健身房页
        gold("6000");
        // 6000 gold covers the 5000 unlock plus one 1000 hire, leaving 0.
        dialog = tapGym(menu);
        assertNotNull(find(dialog.getWindow().getDecorView(), "是否解锁健身房"));
        click(dialog, "解锁");
        assertEquals(1, body.getLevel());
        assertEquals(View.VISIBLE, main.findViewById(R.id.body_main).getVisibility());

        // 招聘员工：第 1 名 1000 金币，员工行给玩家力量 +2
        String power = AttrsUnit.GetPlayerDataValue("力量");
        main.findViewById(R.id.body_hire).performClick();
        assertNum("1", body.getPersonnel());
        assertNum(BigDecimalUnit.add(power, "2"), AttrsUnit.GetPlayerDataValue("力量"));
        assertNum("0", MyApp.playerData.getGold());

        // 开始训练：训练中，训练线程在跑
        main.findViewById(R.id.body_start).performClick();
        assertEquals(BodyUnit.SportStatus.Sport, body.getSportStatus());
        // MyApp.sport holds the training thread.
        assertTrue(MyApp.sport.isAlive());
    }

    @Test
    public void sessionRunToItsEndAddsPowerSpiritAndTech() {
        newPlayer();
        body.setLevel(1);
        String power = AttrsUnit.GetPlayerDataValue("力量");
        String spirit = AttrsUnit.GetPlayerDataValue("精神力");
        String tech = AttrsUnit.GetPlayerDataValue("技巧");
        String attackTech = MyApp.playerAttack.tech.getNow();
        body.sportStart();

        // 超神状态没有随机：每次动作收益 ×20，30 分钟共 180 次
        body.setGodStatus(BodyUnit.GodStatus.God);
        body.setGodAdd("20");
        int ticks = 0;
        while (!body.sportGo(body.getStartTime() + 10000L * ++ticks)) ;
        assertEquals(180, ticks);
        // 180 actions × 20 = 3600 power and spirit; tech, in the player's values and in battle,
        // grows by 360.
        assertNum(BigDecimalUnit.add(power, "3600"), AttrsUnit.GetPlayerDataValue("力量"));
        assertNum(BigDecimalUnit.add(spirit, "3600"), AttrsUnit.GetPlayerDataValue("精神力"));
        assertNum(BigDecimalUnit.add10(tech, "360"), AttrsUnit.GetPlayerDataValue("技巧"));
        assertNum(BigDecimalUnit.add10(attackTech, "360"), MyApp.playerAttack.tech.getNow());
        assertEquals(BodyUnit.SportStatus.Rest, body.getSportStatus());
        // The session ends in rest, and God status turns to Cooling.
        assertEquals(BodyUnit.GodStatus.Cooling, body.getGodStatus());
    }

    @Test
    public void deathLeavesDyingAndRecoveryReturnsToWait() {
        newPlayer();
        body.setLevel(1);
        body.sportStart();
        // 负伤度过 10000：每次都受伤，受伤必死
        body.setDamage(10001);
        // sportGo returns true at the first action, since the player dies.
        assertTrue(body.sportGo(body.getStartTime() + 10000));
        assertEquals(BodyUnit.SportStatus.Dying, body.getSportStatus());
        // Recovery from dying takes close to an hour.
        assertTrue(body.getRemainingTime() > 59 * 60 * 1000);

        // 时间到了，结算回到空闲并复原负伤度
        body.setStartTime(System.currentTimeMillis() - 60 * 60 * 1000);
        MyApp.body.init();
        assertEquals(BodyUnit.SportStatus.Wait, body.getSportStatus());
        assertEquals(100, body.getDamage());
    }

    @Test
    public void offlineCatchUpEndsARunningSession() {
        newPlayer();
        body.setLevel(1);
        // Equipment level 1 doubles each action: (1 + 1) × 20 = 40 power.
        MyApp.playerData.getAppa().setLevel(1);
        body.setGold("200");// 售货机 1 级的每小时收入
        String power = AttrsUnit.GetPlayerDataValue("力量");
        body.sportStart();
        // 超神：每次动作 (1 + 器材 1) × 20 力量
        body.setGodStatus(BodyUnit.GodStatus.God);
        body.setGodAdd("20");
        // 离线期间训练已经结束：最后 4 分钟（24 次动作）待结算；离开一小时多，发一次收入
        long now = System.currentTimeMillis();
        // Started 31 minutes ago, the 30-minute session ended a minute ago; last settled 5 minutes
        // ago, so 4 minutes, 24 actions × 40 = 960 power, are due.
        body.setStartTime(now - 31 * 60 * 1000);
        body.setLastSportBalanceTime(now - 5 * 60 * 1000);
        // Income last paid 61 minutes ago: one full hour, 200 gold.
        body.setIncomeLastBalanceTime(now - 61 * 60 * 1000);
        String gold = AttrsUnit.GetPlayerDataValue("金币");
        PlayerUnit.LeaveBalance(MyApp.activity);
        assertEquals(BodyUnit.SportStatus.Rest, body.getSportStatus());
        assertNum(BigDecimalUnit.add(power, "960"), AttrsUnit.GetPlayerDataValue("力量"));
        assertNum(BigDecimalUnit.add(gold, "200"), AttrsUnit.GetPlayerDataValue("金币"));
    }

    @Test
    public void facilitiesRaisedAndReappliedOnLoad() {
        newPlayer();
        body.setLevel(1);
        // 没钱：升级被拒
        assertFalse(MyApp.playerData.getAppa().levelUp());

        gold("5000");
        MyApp.playerData.getAppa().levelUp();
        MyApp.playerData.getVm().levelUp();
        assertEquals(1, MyApp.playerData.getAppa().getLevel());
        assertEquals(1, MyApp.playerData.getVm().getLevel());
        // Equipment level 1 gives 2 power and the vending machine 200 gold an hour.
        assertNum("2", MyApp.body.getPower());
        assertNum("200", body.getGold());

        // 存档再载入：设施效果重新应用
        MyApp.daoSession.getPlayerDataDao().insertOrReplace(MyApp.playerData);
        // Clearing the session's cache makes load read the row from the database, not return the
        // cached object.
        MyApp.daoSession.clear();
        MyApp.playerData = MyApp.daoSession.getPlayerDataDao().load(0L);
        // A new Body reapplies the facilities from the loaded data.
        MyApp.body = new Body();
        assertNum("2", MyApp.body.getPower());
    }
}
