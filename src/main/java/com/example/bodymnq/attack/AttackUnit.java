/*
 * Static combat helpers for a grid battle: they find combatants in MyApp.targets by cell or key,
 * build target cells, check hostility, and compute evasion, crits, attack, defense and damage as
 * decimal strings through BigDecimalUnit. A damage value comes from GetPhysicsAttack or
 * GetMagicAttack with the matching Effect rate, has the defender's defense taken off in GetHurt,
 * and then passes shield effects in the hurt-effect methods. Every effect loop stops at the first
 * index that EffectUnit.EffectCan rejects, so effects after that index are not applied.
 */
package com.example.bodymnq.attack;

import android.graphics.Point;
import android.view.View;

import com.example.bodymnq.BigDecimalUnit;
import com.example.bodymnq.MyApp;
import com.example.bodymnq.Unit;
import com.example.bodymnq.attrs.AttrsUnit;
import com.example.bodymnq.effect.Effect1;
import com.example.bodymnq.effect.EffectInfo;
import com.example.bodymnq.effect.EffectUnit;
import com.example.bodymnq.player.PlayerUnit;
import com.example.bodymnq.skill.SkillUnit;
import com.google.gson.JsonArray;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class AttackUnit {
    /**
     * Map width and height in cells; IsInMap accepts x from 0 to X-1 and y from 0 to Y-1.
     */
    public static final int X = 6;
    public static final int Y = 12;
    public static final int MONSTER_MAX = 8;//迷宫中的怪物池
    public static final long UseDrugTime = 5000;//使用药品的过渡时间
    public static final int Revive = 10;
    public static final long AutoRecoverTime = 1000;//每秒回复

    /**
     * AttackTarget lets PLAYER and PET fight MONSTER, and never two members of the same side.
     */
    public enum Role{
        PLAYER,
        MONSTER,
        PET,
    }

    public enum AttackModel{
        ATTACK,
        MOVE,
        FIND,
        DEATH,
        WAIT;

    }

    /**
     * Linear scan that returns the first non-null combatant on the cell, or null if there is none.
     */
    public static AttackData GetAttackData(int x, int y)
    {
        for (int i = 0; i < MyApp.targets.size(); i++)
        {
            AttackData data = MyApp.targets.get(i);
            // Null slots in targets are skipped.
            if(data != null);
            else
                continue;
            if(data.p.x == x && data.p.y == y)
                return data;
        }
        return null;
    }

    public static AttackData GetAttackData(Point p)
    {
        return GetAttackData(p.x,p.y);
    }

    /**
     * The same scan, matched by key instead of position.
     */
    public static AttackData GetAttackData(long key)
    {
        for (int i = 0; i < MyApp.targets.size(); i++)
        {
            AttackData data = MyApp.targets.get(i);
            if(data != null);
            else
                continue;
            if(data.key == key)
                return data;
        }
        return null;
    }

    public static boolean IsInMap(int x, int y)
    {
        return x >= 0 && x < X && y >= 0 && y < Y;
    }

    public static boolean IsInMap(Point p)
    {
        return IsInMap(p.x,p.y);
    }

    /**
     * In the same column, y decides: a larger enemy y gives Top and a smaller one gives Bottom.
     * Any other column is decided by x alone, so (0,0) to (1,5) is Right, and the same cell also
     * falls through to Right.
     */
    public static AttrsUnit.AttackDirection GetDirection(Point me, Point enemy)
    {
        if (enemy.x == me.x && enemy.y > me.y)
            return AttrsUnit.AttackDirection.Top;
        else if (enemy.x == me.x && enemy.y < me.y)
            return AttrsUnit.AttackDirection.Bottom;
        else if (enemy.x < me.x)
            return AttrsUnit.AttackDirection.Left;
        else
            return AttrsUnit.AttackDirection.Right;
    }

    /**
     * Offsets are built around the origin and then shifted by center; cells are not clipped to the
     * map. The single-target type gives the four orthogonal neighbours, the three-cell square
     * gives 48 cells and the two-cell square 24, both without the center, and any unknown type
     * gives an empty list.
     */
    public static List<Point> GetTargetPoint(String type, Point center)
    {
        List<Point> result = new ArrayList<>();
        switch (type)
        {
            case "获取一个目标":
                result.add(new Point(0, 1));
                result.add(new Point(-1, 0));
                result.add(new Point(1, 0));
                result.add(new Point(0, -1));
                break;
            case "获取三格内目标":
                for (int x = -3; x <= 3; x++)
                {
                    for (int y = -3; y <= 3; y++)
                    {
                        if (x != 0 || y != 0)
                            result.add(new Point(x, y));
                    }
                }
                break;
            case "获取两格内目标":
                for (int x = -2; x <= 2; x++)
                {
                    for (int y = -2; y <= 2; y++)
                    {
                        if (x != 0 || y != 0)
                            result.add(new Point(x, y));
                    }
                }
                break;
            default:
                break;
        }
        // 相对坐标转换为地图坐标
        for (int i = 0; i < result.size(); i++)
        {
            Point offset = result.get(i);
            result.set(i, new Point(offset.x + center.x, offset.y + center.y));
        }
        return result;
    }

    /**
     * Matches the enemy's coordinates against each cell of the skill's range at the given level.
     */
    public static boolean TargetIsInRange(String skill, AttackData me, AttackData enemy, int lv)
    {
        for (Point p : SkillUnit.GetSKillRange(me, skill, lv))
        {
            if (p.x == enemy.p.x && p.y == enemy.p.y)
                return true;
        }
        return false;
    }

    /**
     * Hostility needs both labels to be present, neither side dead and both labels visible.
     */
    public static boolean AttackTarget(AttackData me, AttackData enemy)
    {
        if(me.lab == null || enemy.lab == null)
            return false;
        if (me.model == AttackModel.DEATH || enemy.model == AttackModel.DEATH)
            return false;
        if ((me.lab.getVisibility() != View.VISIBLE) || (enemy.lab.getVisibility() != View.VISIBLE))
            return false;
        //玩家或宠物攻击怪物，怪物攻击玩家、宠物
        return ((me.role == Role.PLAYER || me.role == Role.PET)
                && (enemy.role == Role.MONSTER)) ||

               ((me.role == Role.MONSTER)
                && (enemy.role == Role.PLAYER || enemy.role == Role.PET));
    }

    private static void PrintIfPlayer(AttackData data, String text){
        if(data.role == Role.PLAYER)
            Unit.Print(data.name + ":" + text);
    }

    /**
     * Crit below 1 never crits. Otherwise ratio = tech / tech_limit, capped at 0.99, and the check
     * passes when r1*crit <= r2*crit*ratio, so crit cancels out. With ratio 0.5 it passes when r1
     * <= 0.5*r2, about one time in four.
     */
    public static boolean IsCritical(AttackData data)
    {
        if (BigDecimalUnit.compare(data.crit.getNow(), "1") < 0)
            return false;

        String ratio = BigDecimalUnit.div10(data.tech.getNow(), data.tech_limit);
        if(BigDecimalUnit.compare("0.99", ratio) < 0)
            ratio = "0.99";
        String scaledCrit = BigDecimalUnit.mul10(data.crit.getNow(),ratio);
        String threshold = BigDecimalUnit.mul10("" + new Random().nextDouble(), scaledCrit);
        if(BigDecimalUnit.compare(BigDecimalUnit.mul10("" + new Random().nextDouble(), data.crit.getNow()), threshold) <= 0)
            return true;
        return false;
    }

    /**
     * Evades when r*(hit+eva) <= eva, a chance of about eva/(hit+eva); hit 30 with eva 10 gives
     * roughly 25%. Player evasions are counted in the statistics.
     */
    public static boolean IsEva(AttackData me, AttackData enemy)
    {
        String hit = me.hit.getNow();
        String eva = enemy.eva.getNow();
        if(BigDecimalUnit.compare(BigDecimalUnit.mul10("" + new Random().nextDouble(), BigDecimalUnit.add10(hit, eva)), eva) <= 0)
        {
            if(enemy.role == Role.PLAYER)
                PlayerUnit.SetPlayerStatistics("EvaTime");
            return true;
        }
        return false;
    }

    public static String GetHurtRange(AttackData data)
    {
        // 0.2 plus a random step from 0 to 0.80 in hundredths, scaled by tech/tech_limit: full
        // tech spans 0.2 to 1.0, and zero tech fixes it at 0.2.
        return BigDecimalUnit.add10("0.2", BigDecimalUnit.mul10("" + ((float)new Random().nextInt(81)) / 100f, BigDecimalUnit.div10(data.tech.getNow(), data.tech_limit)));
    }

    /**
     * val * atk * atk_add * range; val 1.5, atk 100, add 1.2 and range 0.6 give 108.
     */
    public static String GetPhysicsAttack(AttackData data, String val)
    {
        return BigDecimalUnit.mul10(val, BigDecimalUnit.mul10(BigDecimalUnit.mul10(data.p_atk.getNow(), data.p_atk_add.getNow()), GetHurtRange(data)));
    }

    public static String GetMagicAttack(AttackData data, String val)
    {
        return BigDecimalUnit.mul10(val, BigDecimalUnit.mul10(BigDecimalUnit.mul10(data.m_atk.getNow(), data.m_atk_add.getNow()), GetHurtRange(data)));
    }

    /**
     * Rates add rather than multiply: 狂化I together with 暴走I gives 1 + 0.3 + 2 = 3.3.
     */
    public static String GetPhysicsAttackEffect(AttackData data, String val)
    {
        String rate = "1";
        for (int i = 0; data.effect.size() > i && EffectUnit.EffectCan(data, i);i++)
        {
            switch (data.effect.get(i).name())
            {
                case "狂化I":
                    rate = BigDecimalUnit.add10(rate, "0.3");
                    break;
                case "暴走I":
                    rate = BigDecimalUnit.add10(rate, "2");
                    break;
            }
        }
        return BigDecimalUnit.mul10(val, rate);
    }

    /**
     * Here 暴走I adds 1.5, so 狂化I with 暴走I gives 2.8.
     */
    public static String GetMagicAttackEffect(AttackData data, String val)
    {
        String rate = "1";
        for (int i = 0; data.effect.size() > i && EffectUnit.EffectCan(data, i);i++)
        {
            switch (data.effect.get(i).name())
            {
                case "狂化I":
                    rate = BigDecimalUnit.add10(rate, "0.3");
                    break;
                case "暴走I":
                    rate = BigDecimalUnit.add10(rate, "1.5");
                    break;
            }
        }
        return BigDecimalUnit.mul10(val, rate);
    }

    /**
     * Defense also rolls GetHurtRange with the defender's own tech, so it varies per hit.
     */
    public static String GetPhysicsDefense(AttackData data)
    {
        return BigDecimalUnit.mul10(BigDecimalUnit.mul10(data.p_def.getNow(), data.p_def_add.getNow()), GetHurtRange(data));
    }

    public static String GetMagicDefense(AttackData data)
    {
        return BigDecimalUnit.mul10(BigDecimalUnit.mul10(data.m_def.getNow(), data.m_def_add.getNow()), GetHurtRange(data));
    }

    /**
     * Buffs and debuffs add to one rate; 防御II with 毒II gives 1 + 0.4 - 0.2 = 1.2.
     */
    public static String GetPhysicsDefenseEffect(AttackData data, String val)
    {
        String rate = "1";
        for (int i = 0; data.effect.size() > i && EffectUnit.EffectCan(data, i);i++)
        {
            switch (data.effect.get(i).name())
            {
                case "防御I":
                case "物防I":
                    rate = BigDecimalUnit.add10("0.2", rate);
                    break;
                case "物防II":
                    rate = BigDecimalUnit.add10("0.3", rate);
                    break;
                case "防御II":
                    rate = BigDecimalUnit.add10("0.4", rate);
                    break;
                case "防御III":
                case "物防III":
                    rate = BigDecimalUnit.add10("0.5", rate);
                    break;
                case "腐蚀I":
                case "毒II":
                    rate = BigDecimalUnit.sub10(rate, "0.2");
                    break;
            }
        }
        return BigDecimalUnit.mul10(val, rate);
    }

    /**
     * Only the 防御 tiers raise magic defense; the 物防 and debuff names have no effect here.
     */
    public static String GetMagicDefenseEffect(AttackData data, String val)
    {
        String rate = "1";
        for (int i = 0; data.effect.size() > i && EffectUnit.EffectCan(data, i);i++)
        {
            switch (data.effect.get(i).name())
            {
                case "防御I":
                    rate = BigDecimalUnit.add10("0.2", rate);
                    break;
                case "防御II":
                    rate = BigDecimalUnit.add10("0.4", rate);
                    break;
                case "防御III":
                    rate = BigDecimalUnit.add10("0.5", rate);
                    break;
            }
        }
        return BigDecimalUnit.mul10(val, rate);
    }

    /**
     * Players get 1 plus their monster book bonus for the skill, and a crit multiplies by
     * critHurt. Any result below 1, negative ones included, returns "1". Attack 50 against def 60
     * gives "1".
     */
    public static String GetHurt(String attack, String def, boolean cri, String critHurt, Role role, Long skillId)
    {
        // Defense is subtracted before any multiplier, so the book bonus and the crit scale only
        // the difference; with a bonus of 0.1, 40 becomes 44, and a crit of 1.5 then makes 66.
        String hurt = BigDecimalUnit.sub10(attack, def);
        if(role == Role.PLAYER)
            hurt = BigDecimalUnit.mul10(hurt, BigDecimalUnit.add10("1",MyApp.playerData.getMonsterBook().getHurtAdd(skillId)));
        if (cri) {
            if(role == Role.PLAYER)
                PlayerUnit.SetPlayerStatistics("CriticalHit");
            hurt = BigDecimalUnit.mul10(critHurt, hurt);
        }
        if(BigDecimalUnit.compare(hurt,"1") < 0) {
            return "1";
        }
        else
            return hurt;
    }

    public static String GetPhysicHurtEffect(String hurt, AttackData me, AttackData enemy)
    {
        List<EffectInfo> toRemove = new ArrayList<>();
        for (int i = 0; me.effect.size() > i && EffectUnit.EffectCan(me, i);i++)
        {
            switch (me.effect.get(i).name())
            {
            }
        }

        for (EffectInfo e:
             toRemove) {
            me.effect.remove(e);
        }
        toRemove.clear();

        // A hurt below 1 is raised to 1 before any shield sees it.
        String result = "1";
        String scaled = BigDecimalUnit.mul10("1", hurt);
        if (BigDecimalUnit.compare(scaled, "1") >= 0)
            result = scaled;
        // Each usable 护盾I on the enemy is given the result, and Effect1.ShieldI may report that
        // shield for removal through toRemove.
        for (int i = 0; enemy.effect.size() > i && EffectUnit.EffectCan(enemy, i);i++)
        {
            EffectInfo effectInfo = enemy.effect.get(i);
            switch (effectInfo.name())
            {
                case "护盾I":
                    Effect1.ShieldI(result, effectInfo, toRemove::add);
                    break;
            }
        }

        // Removing only after the scan keeps the indices of enemy.effect stable while the loop
        // runs.
        for (EffectInfo e:
                toRemove) {
            enemy.effect.remove(e);
        }
        toRemove.clear();
        return result;
    }

    public static String GetMagicHurtEffect(String hurt, AttackData me, AttackData enemy)
    {
        List<EffectInfo> toRemove = new ArrayList<>();
        for (int i = 0; me.effect.size() > i && EffectUnit.EffectCan(me, i);i++)
        {
            switch (me.effect.get(i).name())
            {
                case "":
                    break;
            }
        }

        // Same floor as the physical path: values below 1 become 1.
        String result = "1";
        String scaled = BigDecimalUnit.mul10("1", hurt);
        if (BigDecimalUnit.compare(scaled, "1") >= 0)
            result = scaled;

        for (EffectInfo e:
                toRemove) {
            me.effect.remove(e);
        }
        toRemove.clear();
        for (int i = 0; enemy.effect.size() > i && EffectUnit.EffectCan(enemy, i);i++)
        {
            EffectInfo effectInfo = enemy.effect.get(i);
            switch (effectInfo.name())
            {
                case "护盾I":
                    Effect1.ShieldI(result, effectInfo, toRemove::add);
                    break;
            }
        }

        // Effects reported by ShieldI are removed only after the scan, so the indexed loop over
        // enemy.effect does not skip entries.
        for (EffectInfo e:
                toRemove) {
            enemy.effect.remove(e);
        }
        toRemove.clear();

        return result;
    }

    /**
     * The base of 100 is multiplied at levels 10, 20, 40, 70, 110 (the gaps grow by 10 each time)
     * by 1.2, 1.3, 1.41 and so on; now_lv 35 gives about 100 * 1.2 * 1.3 = 156.
     */
    public static String GetTeachLimit(JsonArray lv, int now_lv)
    {
        String val = "100";
        double levelRateStep = 0.1;
        double levelRate = 1.2;
        int milestone = 1;
        int nextLevel = 10;
        for (int now = 1;now <= now_lv;now++)
        {
            if (now % nextLevel == 0)
            {
                nextLevel += milestone * 10;
                val = BigDecimalUnit.mul10(val, levelRate + "");
                levelRate += levelRateStep;
                levelRateStep += 0.01;
                milestone++;
            }
        }
        // lv holds [upgrade count, progress in the last round]; the rounds before the last take
        // their step count from the PlaneAt record keyed by lv's first element.
        int upgrade = lv.get(0).getAsInt();
        int acc = lv.get(1).getAsInt();

        double exponent = 1.1;
        double exponentStep = 0.3;
        double factor = 0.5;
        double factorStep = 1.5;
        int now = 0;
        // Each step doubles exponentStep and, after step 0, grows factorStep by factor/2. The inner
        // loop runs stepCount + 1 times. upgrade 0 with acc 0 ends at exponent = 1.7 and
        // factor = 2.0, giving val * 3.0 * 1.2^1.7.
        while (now <= upgrade)
        {
            exponentStep += exponentStep;
            if(now != 0)
            factorStep += factor / 2;

            int stepCount = 0;
            if(now == upgrade)
                stepCount = acc;
            else
                stepCount = MyApp.daoSession.getPlaneAtDao().load(lv.get(0).getAsLong()).getData().size();

            int j = 0;
            while (j  <= stepCount){
                exponent += exponentStep;
                factor += factorStep;
                j ++;
            }
            now ++;
        }
        // The result is val * (factor + 1) * 1.2^exponent, with the power computed by
        // BigDecimalUnit.pow.
        return BigDecimalUnit.mul10(BigDecimalUnit.mul10(val, (factor + 1.0) + ""), BigDecimalUnit.pow(1.2 + "", exponent + "", 10));
    }
}
