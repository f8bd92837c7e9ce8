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
     * The map is X columns by Y rows. Valid cells are 0..X-1 and 0..Y-1.
     */
    public static final int X = 6;
    public static final int Y = 12;
    public static final int MONSTER_MAX = 8;//迷宫中的怪物池
    public static final long UseDrugTime = 5000;//使用药品的过渡时间
    public static final int Revive = 10;
    public static final long AutoRecoverTime = 1000;//每秒回复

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
     * Empty slots in targets are skipped. The first unit standing on the cell is returned.
     */
    public static AttackData GetAttackData(int x, int y)
    {
        for (int i = 0; i < MyApp.targets.size(); i++)
        {
            AttackData data = MyApp.targets.get(i);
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
     * The y axis decides only when both share a column, with a larger enemy y giving Top.
     * Otherwise x alone decides, and the same point yields Right.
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
     * Offsets are relative to center. The four neighbours, 48 cells for the 7x7 square or 24 cells
     * for the 5x5 square, in each case without the center. An unknown type gives an empty list.
     * Points off the map are kept.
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
     * Both labels must exist and be visible, and neither side may be dead. Players and pets only
     * hit monsters, and monsters only hit players or pets.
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

    private static void ps(AttackData data, String text){
        if(data.role == Role.PLAYER)
            Unit.Print(data.name + ":" + text);
    }

    /**
     * Crit below 1 never crits. Above that, crit cancels out: the check is r2 <= r1 * ratio, where
     * ratio is tech/tech_limit capped at 0.99, so the chance is ratio/2. Ratio 0.5 gives 25%.
     */
    public static boolean IsCritical(AttackData data)
    {
        if (BigDecimalUnit.compare(data.crit.getNow(), "1") < 0)
            return false;

        String now = BigDecimalUnit.div10(data.tech.getNow(), data.tech_limit);
        if(BigDecimalUnit.compare("0.99", now) < 0)
            now = "0.99";
        String now1 = BigDecimalUnit.mul10(data.crit.getNow(),now);
        String now2 = BigDecimalUnit.mul10("" + new Random().nextDouble(), now1);
        if(BigDecimalUnit.compare(BigDecimalUnit.mul10("" + new Random().nextDouble(), data.crit.getNow()), now2) <= 0)
            return true;
        return false;
    }

    /**
     * Dodge chance is eva/(hit+eva). Hit 30 with eva 10 gives 25%.
     */
    public static boolean IsEva(AttackData me, AttackData enemy)
    {
        String hit = me.hit.getNow();
        String hit1 = enemy.eva.getNow();
        if(BigDecimalUnit.compare(BigDecimalUnit.mul10("" + new Random().nextDouble(), BigDecimalUnit.add10(hit, hit1)), hit1) <= 0)
        {
            if(enemy.role == Role.PLAYER)
                PlayerUnit.SetPlayerStatistics("EvaTime");
            return true;
        }
        return false;
    }

    /**
     * 0.2 plus k/100 times tech/tech_limit, with k from 0 to 80. At full tech the result spans
     * 0.2..1.0, and at 0 tech it is always 0.2.
     */
    public static String GetHurtRange(AttackData data)
    {
        return BigDecimalUnit.add10("0.2", BigDecimalUnit.mul10("" + ((float)new Random().nextInt(81)) / 100f, BigDecimalUnit.div10(data.tech.getNow(), data.tech_limit))) + "";
    }

    public static String GetPhysicsAttack(AttackData data, String val)
    {
        return BigDecimalUnit.mul10(val, BigDecimalUnit.mul10(BigDecimalUnit.mul10(data.p_atk.getNow(), data.p_atk_add.getNow()), GetHurtRange(data))) + "";
    }

    public static String GetMagicAttack(AttackData data, String val)
    {
        return BigDecimalUnit.mul10(val, BigDecimalUnit.mul10(BigDecimalUnit.mul10(data.m_atk.getNow(), data.m_atk_add.getNow()), GetHurtRange(data))) + "";
    }

    /**
     * Bonuses add up: 狂化I together with 暴走I gives 1 + 0.3 + 2 = 3.3. The scan stops at the first
     * effect EffectCan rejects, so later effects are not counted.
     */
    public static String GetPhysicsAttackEffect(AttackData data, String val)
    {
        String f = "1";
        for (int i = 0; data.effect.size() > i && EffectUnit.EffectCan(data, i);i++)
        {
            switch (data.effect.get(i).name())
            {
                case "狂化I":
                    f = BigDecimalUnit.add10(f, "0.3") + "";
                    break;
                case "暴走I":
                    f = BigDecimalUnit.add10(f, "2") + "";
                    break;
            }
        }
        return BigDecimalUnit.mul10(val, f) + "";
    }

    public static String GetMagicAttackEffect(AttackData data, String val)
    {
        String f = "1";
        for (int i = 0; data.effect.size() > i && EffectUnit.EffectCan(data, i);i++)
        {
            switch (data.effect.get(i).name())
            {
                case "狂化I":
                    f = BigDecimalUnit.add10(f, "0.3") + "";
                    break;
                case "暴走I":
                    f = BigDecimalUnit.add10(f, "1.5") + "";
                    break;
            }
        }
        return BigDecimalUnit.mul10(val, f) + "";
    }

    public static String GetPhysicsDefense(AttackData data)
    {
        return BigDecimalUnit.mul10(BigDecimalUnit.mul10(data.p_def.getNow(), data.p_def_add.getNow()), GetHurtRange(data)) + "";
    }

    public static String GetMagicDefense(AttackData data)
    {
        return BigDecimalUnit.mul10(BigDecimalUnit.mul10(data.m_def.getNow(), data.m_def_add.getNow()), GetHurtRange(data)) + "";
    }

    /**
     * 防御II with 毒II gives 1 + 0.4 - 0.2 = 1.2. The scan stops at the first effect EffectCan
     * rejects.
     */
    public static String GetPhysicsDefenseEffect(AttackData data, String val)
    {
        String f = "1";
        for (int i = 0; data.effect.size() > i && EffectUnit.EffectCan(data, i);i++)
        {
            switch (data.effect.get(i).name())
            {
                case "防御I":
                case "物防I":
                    f = BigDecimalUnit.add10("0.2", f) + "";
                    break;
                case "物防II":
                    f = BigDecimalUnit.add10("0.3", f) + "";
                    break;
                case "防御II":
                    f = BigDecimalUnit.add10("0.4", f) + "";
                    break;
                case "防御III":
                case "物防III":
                    f = BigDecimalUnit.add10("0.5", f) + "";
                    break;
                case "腐蚀I":
                case "毒II":
                    f = BigDecimalUnit.sub10(f, "0.2") + "";
                    break;
            }
        }
        return BigDecimalUnit.mul10(val, f) + "";
    }

    public static String GetMagicDefenseEffect(AttackData data, String val)
    {
        String f = "1";
        for (int i = 0; data.effect.size() > i && EffectUnit.EffectCan(data, i);i++)
        {
            switch (data.effect.get(i).name())
            {
                case "防御I":
                    f = BigDecimalUnit.add10("0.2", f) + "";
                    break;
                case "防御II":
                    f = BigDecimalUnit.add10("0.4", f) + "";
                    break;
                case "防御III":
                    f = BigDecimalUnit.add10("0.5", f) + "";
                    break;
            }
        }
        return BigDecimalUnit.mul10(val, f) + "";
    }

    /**
     * Players get 1 plus their monster book bonus for the skill, and a crit multiplies by t. Any
     * result below 1, negative ones included, returns "1". Attack 50 against def 60 gives "1".
     */
    public static String GetHurt(String attack, String def, boolean cri, String t, Role role, Long skills)
    {
        String hp = BigDecimalUnit.sub10(attack, def);
        if(role == Role.PLAYER)
            hp = BigDecimalUnit.mul10(hp, BigDecimalUnit.add10("1",MyApp.playerData.getMonsterBook().getHurtAdd(skills)));
        if (cri) {
            if(role == Role.PLAYER)
                PlayerUnit.SetPlayerStatistics("CriticalHit");
            hp = BigDecimalUnit.mul10(t, hp);
        }
        if(BigDecimalUnit.compare(hp,"1") < 0) {
            return "1";
        }
        else
            return hp;
    }

    public static String GetPhysicHurtEffect(String t, AttackData me, AttackData enemy)
    {
        List<EffectInfo> effect = new ArrayList<>();
        for (int i = 0; me.effect.size() > i && EffectUnit.EffectCan(me, i);i++)
        {
            switch (me.effect.get(i).name())
            {
            }
        }

        for (EffectInfo e:
             effect) {
            me.effect.remove(e);
        }
        effect.clear();

        String t1 = "1";
        String t2 = BigDecimalUnit.mul10("1", t);
        // Values below 1 are raised to 1 before any shield sees them.
        if (BigDecimalUnit.compare(t2, "1") >= 0)
            t1 = t2;
        for (int i = 0; enemy.effect.size() > i && EffectUnit.EffectCan(enemy, i);i++)
        {
            EffectInfo effectInfo = enemy.effect.get(i);
            switch (effectInfo.name())
            {
                case "护盾I":
                    Effect1.ShieldI(t1, effectInfo, effect::add);
                    break;
            }
        }

        for (EffectInfo e:
                effect) {
            enemy.effect.remove(e);
        }
        effect.clear();
        return t1 + "";
    }

    public static String GetMagicHurtEffect(String t, AttackData me, AttackData enemy)
    {
        List<EffectInfo> effect = new ArrayList<>();
        for (int i = 0; me.effect.size() > i && EffectUnit.EffectCan(me, i);i++)
        {
            switch (me.effect.get(i).name())
            {
                case "":
                    break;
            }
        }

        String t1 = "1";
        String t2 = BigDecimalUnit.mul10("1", t);
        if (BigDecimalUnit.compare(t2, "1") >= 0)
            t1 = t2;

        for (EffectInfo e:
                effect) {
            me.effect.remove(e);
        }
        effect.clear();
        for (int i = 0; enemy.effect.size() > i && EffectUnit.EffectCan(enemy, i);i++)
        {
            EffectInfo effectInfo = enemy.effect.get(i);
            switch (effectInfo.name())
            {
                case "护盾I":
                    Effect1.ShieldI(t1, effectInfo, effect::add);
                    break;
            }
        }

        // Effects reported by ShieldI are removed only after the scan, so the indexed loop over
        // enemy.effect does not skip entries.
        for (EffectInfo e:
                effect) {
            enemy.effect.remove(e);
        }
        effect.clear();

        return t1;
    }

    /**
     * The level part starts at 100 and is multiplied at levels 10, 20, 40, 70 and so on by 1.2,
     * 1.3, 1.41 and onward. Level 25 gives 100 * 1.2 * 1.3 = 156. lv holds [upgrade, acc].
     */
    public static String GetTeachLimit(JsonArray lv, int now_lv)
    {
        String val = "100";
        double f1 = 0.1;
        double f2 = 1.2;
        int i = 1;
        int i1 = 10;
        for (int now = 1;now <= now_lv;now++)
        {
            if (now % i1 == 0)
            {
                i1 += i * 10;
                val = BigDecimalUnit.mul10(val, f2 + "") + "";
                f2 += f1;
                f1 += 0.01;
                i++;
            }
        }
        int upgrade = lv.get(0).getAsInt();
        int acc = lv.get(1).getAsInt();

        double f3 = 1.1;
        double add = 0.3;
        double equip = 0.5;
        double count = 1.5;
        int now = 0;
        // Each step doubles add and, after step 0, grows count by equip/2. The inner loop runs
        // count1 + 1 times. upgrade 0 with acc 0 ends at f3 = 1.7 and equip = 2.0, giving val *
        // 3.0 * 1.2^1.7.
        while (now <= upgrade)
        {
            add += add;
            if(now != 0)
            count += equip / 2;

            int count1 = 0;
            if(now == upgrade)
                count1 = acc;
            else
                count1 = MyApp.daoSession.getPlaneAtDao().load(lv.get(0).getAsLong()).getData().size();

            int now1 = 0;
            while (now1  <= count1){
                f3 += add;
                equip += count;
                now1 ++;
            }
            now ++;
        }
        return BigDecimalUnit.mul10(BigDecimalUnit.mul10(val, (equip + 1.0) + "") + "", BigDecimalUnit.pow(1.2 + "", f3 + "", 10));
    }
}
