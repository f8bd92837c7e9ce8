/*
 * Checks AttrsUnit's conditions, value access and stat arithmetic, with a plain Activity as
 * MyApp.activity and a new player made before each test. A condition is a JSON array of rows,
 * [code, amount] or [code, goods id, amount]; CompareCondition and CompareConditionNum test the
 * player against it, GetConditionStrAll describes each row, and ConditionUse pays or grants it,
 * with a toast when asked. Other tests cover values kept outside the player's own fields, the
 * level curve, number display, realm changes and bonuses on AttackData.
 */
package com.example.bodymnq.attrs;

import static com.example.bodymnq.GameStart.assertNum;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.example.bodymnq.BigDecimalUnit;
import com.example.bodymnq.MyApp;
import com.example.bodymnq.Unit;
import com.example.bodymnq.attack.AttackData;
import com.example.bodymnq.customcontrol.Progress;
import com.example.bodymnq.player.GoodsUnit;
import com.example.bodymnq.player.PlayerUnit;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AttrsUnitTest {
    @Before
    public void setUp() {
        MyApp.activity = Robolectric.buildActivity(Activity.class).create().get();
        PlayerUnit.initPlayerData("测试者");
    }

    @Test
    public void conditionCheckedPaidAndGranted() {
        long gift = GoodsUnit.GetGoodsId("新手礼包");
        AttrsUnit.SetPlayerDataValue("金币", "1000", Unit.ComFlag.Add);
        // Row [2, "300"] asks for 300 gold; row [28, id, "1"] asks for one 新手礼包.
        JsonArray price = MyApp.gson.fromJson("[[2,\"300\"],[28," + gift + ",\"1\"]]", JsonArray.class);
        assertTrue(AttrsUnit.CompareCondition(price));
        // 只有一个新手礼包, 两份不够
        assertFalse(AttrsUnit.CompareConditionNum(price, "2"));
        JsonArray lines = AttrsUnit.GetConditionStrAll(price, "2");
        JsonObject gold = lines.get(0).getAsJsonObject(), goods = lines.get(1).getAsJsonObject();
        // name, now, co and has are joined: 金币, 1000 owned, 600 needed, enough.
        assertEquals("金币1000600true", gold.get("name").getAsString() + gold.get("now").getAsString()
                + gold.get("co").getAsString() + gold.get("has").getAsBoolean());
        assertEquals("新手礼包12false", goods.get("name").getAsString() + goods.get("now").getAsString()
                + goods.get("co").getAsString() + goods.get("has").getAsBoolean());

        // Paying once takes 300 gold (1000 to 700) and the gift, so the condition no longer holds.
        AttrsUnit.ConditionUse(price, Unit.ComFlag.Sub, false, MyApp.activity, "1");
        assertEquals("700", MyApp.playerData.getGold());
        assertFalse(AttrsUnit.CompareCondition(price));

        // Granting ×3 adds 900 gold (700 to 1600) and three gifts; the true flag asks for the
        // toast listing them.
        AttrsUnit.ConditionUse(price, Unit.ComFlag.Add, true, MyApp.activity, "3");
        assertEquals("1600", MyApp.playerData.getGold());
        assertTrue(AttrsUnit.CompareConditionNum(price, "3"));
        // The toast is posted to the main looper, so it is idled before reading it.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("获得：\n金币 900\n新手礼包 3\n", ShadowToast.getTextOfLatestToast().toString());
    }

    @Test
    public void valuesKeptElsewhereAndStatRewards() {
        // 能量在境界数据中
        AttrsUnit.ConditionUse(MyApp.gson.fromJson("[[32,\"500\"]]", JsonArray.class), Unit.ComFlag.Add);
        assertEquals("500", MyApp.playerData.getPlaneAt().getEnergy());
        assertEquals("500", AttrsUnit.GetPlayerDataValue("能量"));
        // 力量奖励: 玩家数值与战斗数据(每点 5 生命)
        String health = MyApp.playerAttack.health.getNow();
        // Code 4 adds 2 power, 10 to 12, and 5 health for each point, so health grows by 10.
        AttrsUnit.ConditionUse(MyApp.gson.fromJson("[[4,\"2\"]]", JsonArray.class), Unit.ComFlag.Add);
        assertEquals("12", MyApp.playerData.getPower());
        assertNum(BigDecimalUnit.add(health, "10"), MyApp.playerAttack.health.getNow());
    }

    @Test
    public void levelCurveAndNumberShow() {
        assertEquals("100", AttrsUnit.GetLvExp(1));
        assertEquals("5500", AttrsUnit.GetLvExp(10));
        assertEquals("9999", AttrsUnit.GetNumberShow("9999"));
        // 123456 shows as 12.34万: divided by ten thousand, with the third decimal cut.
        assertEquals("12.34万", AttrsUnit.GetNumberShow("123456"));
        // removePoint drops the fraction without rounding.
        assertEquals("3", AttrsUnit.removePoint("3.9"));
    }

    /**
     * 建角色、升级、突破与跌落后, 战斗数据与读档重算的一样; 境界名随之变化。
     */
    @Test
    public void realmStagesKeepStatsConsistent() {
        // 炼气一层的一次性属性存入玩家数值
        assertEquals("100", MyApp.playerData.getHealth());
        assertEquals("炼气一层", AttrsUnit.GetPlaneAtStr(MyApp.playerData.getPla()));
        MyApp.exp = new Progress(MyApp.activity, null);
        PlayerUnit.LevelUp(false);
        PlayerUnit.PlaneAtUp();
        PlayerUnit.PlaneAtUp();
        PlayerUnit.PlaneAtUp();
        // Three breakthroughs from 炼气一层 reach 筑基初期, and one drop returns to 炼气三层.
        assertEquals("筑基初期", AttrsUnit.GetPlaneAtStr(MyApp.playerData.getPla()));
        PlayerUnit.PlaneAtDrop();
        assertEquals("炼气三层", AttrsUnit.GetPlaneAtStr(MyApp.playerData.getPla()));
        assertEquals("300", MyApp.playerData.getHealth());
        AttackData now = MyApp.playerAttack;
        // initPlayerAttackData rebuilds MyApp.playerAttack from the saved player, so the old
        // object, changed step by step, is compared with a fresh one.
        PlayerUnit.initPlayerAttackData();
        AttackData load = MyApp.playerAttack;
        // 生命: 300 + 力量 10×5 + 2 级 × 15
        assertNum("380", now.health.getSource());
        assertNum(load.health.getSource(), now.health.getSource());
        assertNum(load.health.getNow(), now.health.getNow());
        assertNum(load.p_atk.getNow(), now.p_atk.getNow());
        assertNum(load.p_def.getNow(), now.p_def.getNow());
        assertNum(load.magic.getSource(), now.magic.getSource());
    }

    @Test
    public void statBonusesAddedAndTaken() {
        AttackData d = new AttackData();
        d.health.setData("100");
        // 装备等属性加成: 上限与当前值; 受伤只减当前值
        AttrsUnit.SetCanComData("生命", 7L, d, "20", Unit.ComFlag.Add);
        AttrsUnit.SetCanComData("生命", d, "50", Unit.ComFlag.Sub);
        assertEquals("70", d.health.getNow());
        assertEquals("120", d.health.getSource());
        AttrsUnit.SetCanComData("生命加成", 23L, d, "0.5", Unit.ComFlag.Add);
        // The bonus is now 1.5, so reviving to 120 × 1.5 gives 180; taking 0.5 away brings it back
        // to 1.
        d.health.revive(BigDecimalUnit.mul10(d.health.getSource(), d.health_add.getNow()));
        assertNum("180", d.health.getNow());
        AttrsUnit.SetCanComData("生命加成", 23L, d, "0.5", Unit.ComFlag.Sub);
        assertEquals("1", d.health_add.getNow());
    }
}
