/*
 * Effect handlers that receive incoming damage and report when an effect is used up.
 */
package com.example.bodymnq.effect;

import com.example.bodymnq.BigDecimalUnit;

public class Effect1 {
    public interface RemoveListener {
        void onRemove(EffectInfo info);
    }

    /**
     * 护盾I: 吸收伤害, 数值耗尽时报告移除。
     */
    public static void ShieldI(String hurt, EffectInfo info, RemoveListener remover) {
        info.setValue(BigDecimalUnit.sub10(info.getValue(), hurt));
        // For example, value "50" and hurt "80" leave "-30", which is not above zero, so remover
        // is called.
        if (BigDecimalUnit.compare(info.getValue(), "0") <= 0)
            remover.onRemove(info);
    }
}
