/*
 * Tests battle rules on a bare arena. arena makes a ConstraintLayout in a plain Activity, empties
 * MyApp.targets, creates a new player together with the MyApp progress and menu views, and places
 * the player's AttackData at (3, 6). put gives any AttackData a point and an AttackLab; monster
 * loads a monster by id, adds it to MyApp.targets and places it. Time is moved by idling the main
 * looper's clock in steps, so timers and battle tasks run without real waiting. One test instead
 * uses the full main screen, to check that battle starts with the game.
 */
package com.example.bodymnq.attack;

import static com.example.bodymnq.GameStart.assertNum;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Point;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.example.bodymnq.BigDecimalUnit;
import com.example.bodymnq.GameStart;
import com.example.bodymnq.Main;
import com.example.bodymnq.MainMenu;
import com.example.bodymnq.MyApp;
import com.example.bodymnq.R;
import com.example.bodymnq.customcontrol.Progress;
import com.example.bodymnq.effect.EffectUnit;
import com.example.bodymnq.player.PlayerUnit;
import com.example.bodymnq.skill.SkillUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class AttackTest {
    private Activity activity;
    private ConstraintLayout layout;
    private AttackData player;

    @After
    public void tearDown() {
        GameStart.stop();
    }

    /** 规则测试的战场: 一个新玩家在空的战斗区, 没有游戏界面。 */
    private void arena() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        layout = new ConstraintLayout(activity);
        // MyApp.targets is static and shared, so it is cleared before any monster is added.
        MyApp.targets.clear();
        PlayerUnit.initPlayerData("勇者");
        MyApp.exp = new Progress(activity, null);
        MyApp.topMenu = new MainMenu(activity, (AttributeSet) null);
        // Battle code checks MyApp.running; setting it lets the arena's tasks act without the main
        // screen.
        MyApp.running = true;
        player = put(MyApp.playerAttack, 3, 6);
    }

    private AttackData put(AttackData data, int x, int y) {
        data.p = new Point(x, y);
        data.lab = new AttackLab(activity, layout, data);
        layout.addView(data.lab);
        return data;
    }

    private AttackData monster(long id, int x, int y) {
        // The monster row is loaded twice: once to build its AttackData and once to set on its
        // lab.
        AttackData data = MonsterUnit.GetAttackData(MyApp.daoSession.getMonsterDao().load(id));
        MyApp.targets.add(data);
        put(data, x, y).lab.monster = MyApp.daoSession.getMonsterDao().load(id);
        return data;
    }

    /** 主线程时钟每次走 100 ms, 直到 done, 最多 60 s。 */
    private static void until(BooleanSupplier done) {
        // 600 steps of 100 ms gives the 60 s limit.
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++)
            idle(100);
        // The condition is checked again so that running out of steps fails the test.
        assertTrue(done.getAsBoolean());
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void battleStartsWithTheGameAndAKillPays() throws Exception {
        Main main = GameStart.toMainScreen();
        assertEquals(View.VISIBLE, main.findViewById(R.id.attack_main).getVisibility());
        // 战斗随游戏开始; 一击必杀, 直到第一次击杀
        MyApp.playerAttack.p_atk.setData("1000");
        GameStart.until(() -> MyApp.playerData.getMonsterBook().getKill().size() > 0);
        // 史莱姆、野狼、哥布林 (id 1-3): 经验 10/20/35, 金币 等级 × 10 × 位面 1 × 1/1.5/2
        int id = Integer.parseInt(MyApp.playerData.getMonsterBook().getKill().keySet().iterator().next());
        // The killed monster's id picks the expected values; for id 2, 野狼, 20 exp and 30 gold.
        assertNum(new String[]{"10", "20", "35"}[id - 1], MyApp.playerData.getExp());
        assertNum(new String[]{"10", "30", "60"}[id - 1], MyApp.playerData.getGold());
        assertEquals(AttackUnit.MONSTER_MAX + 1, MyApp.targets.size());// 补足怪物
    }

    @Test
    public void offlineKillsAreSettledOnLoad() {
        arena();
        // 离开 6 只的时间: 史莱姆、野狼、哥布林各两只
        MyApp.playerData.setLeaveTime(System.currentTimeMillis() - 6 * MonsterUnit.KillTime - 500 + "");
        MonsterUnit.LeaveBalance(activity);
        // Each kind is killed twice: 2 × (10 + 30 + 60) = 200 gold.
        assertNum("200", MyApp.playerData.getGold());// 2 × (10 + 30 + 60)
        // The level is checked only after the looper has run once more.
        idle(100);
        assertNum("2", MyApp.playerData.getLevel());
        // 130 exp minus the 100 needed for level 1 leaves 30.
        assertNum("30", MyApp.playerData.getExp());// 2 × (10 + 20 + 35) − 100
    }

    @Test
    public void playerDiesAndRevivesAfterCountdown() {
        arena();
        AttackData wolf = monster(2, 3, 7);
        wolf.p_atk.setData("100000");
        // findTask starts the wolf's battle task; its attack of 100000 kills the player.
        wolf.lab.findTask();
        until(() -> player.model == AttackUnit.AttackModel.DEATH);
        assertEquals(AttackUnit.AttackModel.WAIT, wolf.model);
        assertEquals(1, PlayerUnit.GetPlayerStatistics("Death").getAsInt());
        // The wolf is removed so the revived player is not attacked again.
        MyApp.targets.remove(wolf);
        // 500 ms before Revive seconds pass the player is still dead; one more second crosses that
        // point.
        idle(AttackUnit.Revive * 1000 - 500);
        assertEquals(AttackUnit.AttackModel.DEATH, player.model);
        idle(1000);
        assertNotEquals(AttackUnit.AttackModel.DEATH, player.model);
        // The player comes back with health at the maximum GetMax gives.
        assertNum(AttackLab.GetMax(player, true), player.health.getNow());
    }

    @Test
    public void evasionDefenceMinimumHurtShieldAndCritical() {
        arena();
        AttackData slime = monster(1, 3, 7);
        player.lab.target = slime;
        slime.lab.target = player;
        player.tech.setData("0");// 伤害浮动为 0.2
        slime.tech.setData("0");
        // Evasion this high makes the slime's hit miss: health stays the same and EvaTime counts
        // 1.
        player.eva.setData("1000000000");
        String health = player.health.getNow();
        assertTrue(SkillUnit.Use(1L, 0, slime));
        assertNum(health, player.health.getNow());
        assertEquals(1, PlayerUnit.GetPlayerStatistics("EvaTime").getAsInt());

        player.p_atk.setData("100");
        slime.p_def.setData("50");
        slime.health.setData("1000");
        SkillUnit.Use(1L, 0, player);
        assertNum("990", slime.health.getNow());// 100×0.2 − 50×0.2
        player.m_atk.setData("100");
        player.magic.setData("100");
        slime.m_def.setData("100");
        assertTrue(SkillUnit.Use(5L, 0, player));// 雷击: 2×100×0.2 − 100×0.2, 物防不计
        assertNum("970", slime.health.getNow());
        // 雷击 costs 20 magic: 100 to 80.
        assertNum("80", player.magic.getNow());
        slime.p_def.setData("100000");
        SkillUnit.Use(1L, 0, player);
        // With defence far above attack a hit still does 1 damage: 970 to 969.
        assertNum("969", slime.health.getNow());
        // A magic hit wears down the target's shield.
        EffectUnit.AddEffect(slime, player, 3);// 护盾I 50
        SkillUnit.Use(5L, 0, player);
        assertNum("969", slime.health.getNow());
        // The shield of 50 takes all 20 of the magic hit (2 × 100 × 0.2 − 100 × 0.2), leaving 30
        // and health untouched.
        assertNum("30", EffectUnit.GetShield(slime));

        player.eva.setData("0");
        player.p_def.setData("0");
        slime.p_atk.setData("100");
        EffectUnit.AddEffect(player, slime, 3);// 护盾I 50
        SkillUnit.Use(1L, 0, slime);
        // The slime's hit of 100 × 0.2 − 0 = 20 goes into the player's shield: 50 to 30.
        assertNum(health, player.health.getNow());
        assertNum("30", player.effect.get(0).getValue());
        // A spent shield leaves its holder.
        SkillUnit.Use(1L, 0, slime);
        SkillUnit.Use(1L, 0, slime);
        // Two more hits of 20 take the shield from 30 to 10 and then past zero, and the effect is
        // removed.
        assertTrue(player.effect.isEmpty());

        player.tech.setData(player.tech_limit);
        player.crit.setData("0");
        for (int i = 0; i < 30; i++) SkillUnit.Use(1L, 0, player);
        // At the tech limit with crit 0, none of 30 hits is critical.
        assertEquals(0, PlayerUnit.GetPlayerStatistics("CriticalHit").getAsInt());
        player.crit.setData("1");// 约一半暴击
        for (int i = 0; i < 50; i++) SkillUnit.Use(1L, 0, player);
        assertTrue(PlayerUnit.GetPlayerStatistics("CriticalHit").getAsInt() > 0);
        // Half the tech limit gives a quarter of the hits.
        player.tech.setData(BigDecimalUnit.div10(player.tech_limit, "2"));
        int crits = 0;
        for (int i = 0; i < 2000; i++) if (AttackUnit.IsCritical(player)) crits++;
        // A quarter of 2000 is 500; the count must fall between 380 and 620.
        assertTrue(crits + "", crits > 380 && crits < 620);
    }

    @Test
    public void onlyTheBodySkillIsNoAttack() {
        arena();
        assertTrue(AttackSkill.NotAttackSkill(2L));// 炼体术
        // Skill 1, the plain attack, counts as an attack; only 2 does not.
        assertFalse(AttackSkill.NotAttackSkill(1L));
    }

    @Test
    public void skillWaitsForItsCooling() {
        arena();
        player.skill.addId(4L);// 咆哮, 冷却 5 秒, 魔力 10
        player.skill.addLv(0);
        player.magic.setData("100");
        // With no magic regeneration each cast shows as an exact drop of 10.
        player.r_magic.setData("0");
        AttackData slime = monster(1, 3, 8);
        slime.health.setData("100000");
        player.lab.findTask();
        idle(3000);
        // Within three seconds the skill was cast once, 100 to 90, and is now cooling.
        assertNum("90", player.magic.getNow());
        assertTrue(player.skill.isCooling(4L));
        // A use time 5 s back ends the cooling, so the next second casts again: 90 to 80.
        player.skill.setTime(4L, System.currentTimeMillis() - 5000);
        idle(1000);
        assertNum("80", player.magic.getNow());
    }
}
