/*
 * Resolves skills from the skill table and applies them in combat. A skill row is found by id or
 * by name, and its per-level SkillData is picked by the index lv. GetSKillRange turns that level's
 * range into grid points around the caster. Use either handles the two named skills on their own
 * or runs the full hit sequence against data.lab.target, calling AttackUnit, EffectUnit and
 * AttrsUnit in a fixed order, so magic is spent and effects land before the dodge roll.
 */
package com.example.bodymnq.skill;

import android.graphics.Point;

import com.example.bodymnq.BigDecimalUnit;
import com.example.bodymnq.MyApp;
import com.example.bodymnq.Unit;
import com.example.bodymnq.attack.AttackData;
import com.example.bodymnq.attack.AttackUnit;
import com.example.bodymnq.attrs.AttrsUnit;
import com.example.bodymnq.data.SkillData;
import com.example.bodymnq.database.SkillDao;
import com.example.bodymnq.effect.EffectUnit;
import com.google.gson.JsonElement;

import java.util.List;

public class SkillUnit {
    /**
     * Loads the skill row by id and returns its name; Use switches on this name to pick its
     * special cases.
     */
    public static String GetSkillName(Long skillId) {
        return MyApp.daoSession.getSkillDao().load(skillId).getName();
    }

    /**
     * 技能在该级能打到的格子: 以施放者为中心, 按该级数据的范围类型。
     */
    public static List<Point> GetSKillRange(AttackData data, String skillName, int lv) {
        // lv indexes the per-level data list of the one skill with this name, so lv 0 is the first
        // entry; unique() expects exactly one row with the name.
        SkillData skillData = MyApp.daoSession.getSkillDao().queryBuilder().where(SkillDao.Properties.Name.eq(skillName))
                .unique().getData().get(lv);
        return AttackUnit.GetTargetPoint(skillData.getRange(), data.p);
    }

    /**
     * 施放技能。炼体术(args: 间隔秒数, 随机系数)增加力量 hurt × 间隔 × 随机系数; 魔源秘术是被动技能。
     * 其余技能打施放者的目标(data.lab.target): 目标须可攻击且在范围内, 魔力须够; 扣魔力, 附加效果,
     * 然后闪避、暴击、攻防与效果、护盾, 伤害从目标的生命中扣除。不能施放时返回 false。
     */
    public static boolean Use(Long skillId, int lv, AttackData data, JsonElement... args) {
        SkillData skill = MyApp.daoSession.getSkillDao().load(skillId).getData().get(lv);
        switch (GetSkillName(skillId)) {
            case "炼体术":
                if (args.length < 2)
                    return false;
                // The strength gain is hurt × (args[0] × args[1]); for example hurt 2, interval 10
                // and factor 1.5 give 2 × 15 = 30.
                String add = BigDecimalUnit.mul10(skill.getHurt(), BigDecimalUnit.mul10(args[0].getAsString(), args[1].getAsString()));
                // The gain is added twice: once to the player's stored 力量 and once to the caster's
                // in-combat 力量.
                AttrsUnit.SetPlayerDataValue("力量", add, Unit.ComFlag.Add);
                AttrsUnit.SetCanComData("力量", data, add, Unit.ComFlag.Add);
                return true;
            case "魔源秘术":
                // The passive skill is never cast here, so callers get false, the same as for a
                // refused cast.
                return false;
        }
        AttackData enemy = data.lab.target;
        // All checks run before any cost is paid, so a refused cast changes nothing.
        if (enemy == null || !AttackUnit.AttackTarget(data, enemy)
                || !AttackUnit.TargetIsInRange(GetSkillName(skillId), data, enemy, lv)
                || BigDecimalUnit.compare(data.magic.getNow(), skill.getMagic()) < 0)
            return false;
        AttrsUnit.SetCanComData("魔力", data, skill.getMagic(), Unit.ComFlag.Sub);
        // Effects are attached before the dodge roll, so they stay on the target even when the hit
        // is dodged.
        for (JsonElement effect : skill.getEffect())
            EffectUnit.AddEffect(data, enemy, effect.getAsLong());
        // A dodge still counts as a cast: the magic and the effects stay spent and true is
        // returned.
        if (AttackUnit.IsEva(data, enemy))
            return true;
        boolean cri = AttackUnit.IsCritical(data);
        String hurt;
        String shield = EffectUnit.GetShield(enemy);
        // Only type 魔法 uses magic attack and defense; every other type takes the physical branch.
        if (skill.getType().equals("魔法")) {
            hurt = AttackUnit.GetHurt(AttackUnit.GetMagicAttackEffect(data, AttackUnit.GetMagicAttack(data, skill.getHurt())),
                    AttackUnit.GetMagicDefenseEffect(enemy, AttackUnit.GetMagicDefense(enemy)),
                    cri, data.crit_hurt.getNow(), data.role, skillId);
            hurt = AttackUnit.GetMagicHurtEffect(hurt, data, enemy);
        } else {
            hurt = AttackUnit.GetHurt(AttackUnit.GetPhysicsAttackEffect(data, AttackUnit.GetPhysicsAttack(data, skill.getHurt())),
                    AttackUnit.GetPhysicsDefenseEffect(enemy, AttackUnit.GetPhysicsDefense(enemy)),
                    cri, data.crit_hurt.getNow(), data.role, skillId);
            hurt = AttackUnit.GetPhysicHurtEffect(hurt, data, enemy);
        }
        // 护盾吸收的部分不伤生命
        hurt = BigDecimalUnit.getPositiveNum(BigDecimalUnit.sub10(hurt, shield));
        AttrsUnit.SetCanComData("生命", enemy, hurt, Unit.ComFlag.Sub);
        // On a critical hit the final, post-shield damage is handed to the caster's skill handler.
        if (cri)
            data.skill.SkillCritical(hurt, data);
        // Runs last, after the target's life has already been reduced.
        enemy.lab.hurt();
        return true;
    }
}
