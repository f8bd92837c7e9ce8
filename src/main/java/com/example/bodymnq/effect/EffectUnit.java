/*
 * Helpers over an AttackData's effect list. AddEffect puts a fresh EffectInfo on caster or target,
 * GetShield sums shield values and RemoveEnd prunes expired entries. Because the scan stops at the
 * first expired entry, RemoveEnd should run before GetShield so every live shield is counted.
 */
package com.example.bodymnq.effect;

import com.example.bodymnq.BigDecimalUnit;
import com.example.bodymnq.MyApp;
import com.example.bodymnq.attack.AttackData;
import com.example.bodymnq.database.Effect;
import com.google.gson.JsonArray;

public class EffectUnit {
    /**
     * 第 i 个效果是否仍在持续。
     */
    public static boolean EffectCan(AttackData data, int i) {
        return data.effect.get(i).getContinued() > 0;
    }

    /**
     * 施放技能时附加 Effect 行的效果。行的 data 为 [持续秒数, "数值", 0 自身 / 1 目标];
     * 同名效果被新的替换。
     */
    public static void AddEffect(AttackData me, AttackData enemy, long effectId) {
        Effect effect = MyApp.daoSession.getEffectDao().load(effectId);
        JsonArray data = effect.getData();
        AttackData to = data.get(2).getAsInt() == 1 ? enemy : me;
        // Removing same-named entries first keeps each name at most once and gives the new one its
        // full duration.
        to.effect.removeIf(e -> e.name().equals(effect.getName()));
        to.effect.add(new EffectInfo(effect.getName(), data.get(0).getAsInt(), data.get(1).getAsString()));
    }

    /**
     * 护盾I 还能吸收的伤害之和, 与 AttackUnit 一样扫描到第一个失效的效果为止。
     */
    public static String GetShield(AttackData data) {
        String shield = "0";
        // For example, live shield 30, then an expired effect, then live shield 20 yields "30".
        for (int i = 0; data.effect.size() > i && EffectCan(data, i); i++) {
            if (data.effect.get(i).name().equals("护盾I"))
                shield = BigDecimalUnit.add10(shield, BigDecimalUnit.getPositiveNum(data.effect.get(i).getValue()));
        }
        return shield;
    }

    /**
     * 移除到期的效果(到期的效果会挡住 AttackUnit 中其后效果的计算)。
     */
    public static void RemoveEnd(AttackData data) {
        data.effect.removeIf(e -> e.getContinued() <= 0);
    }
}
