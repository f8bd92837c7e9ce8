/*
 * Holds the gym status enums and two helpers. SetAttrs raises one stat on both the save and
 * MyApp.playerAttack. Pay checks a condition list and spends it only if the player has everything.
 */
package com.example.bodymnq.body;

import com.example.bodymnq.MyApp;
import com.example.bodymnq.Unit;
import com.example.bodymnq.attrs.AttrsUnit;
import com.google.gson.JsonArray;

public class BodyUnit {
    /**
     * 训练状态：空闲、训练中、休息、受伤、濒死
     */
    public enum SportStatus {Wait, Sport, Rest, Injured, Dying}

    /**
     * 超神状态：蓄势（倒数完成的训练次数）、激发（每次开始训练有几率超神）、超神、冷却
     */
    public enum GodStatus {Wait, Add, God, Cooling}

    /**
     * 给玩家加上 Attrs 下标 attrIndex 的属性值，存档与战斗数据都加
     */
    public static void SetAttrs(int attrIndex, String value) {
        AttrsUnit.SetPlayerDataValue(attrIndex, value, Unit.ComFlag.Add);
        AttrsUnit.SetCanComData(AttrsUnit.Attrs[attrIndex], attrIndex, MyApp.playerAttack, value, Unit.ComFlag.Add);
    }

    /**
     * 条件满足时支付并返回 true；条件为 null（已满级）或不满足时返回 false
     */
    public static boolean Pay(JsonArray condition) {
        if (condition == null || !AttrsUnit.CompareCondition(condition)) return false;
        // Spending starts only after the whole check has passed, so a failed check costs nothing.
        AttrsUnit.ConditionUse(condition, Unit.ComFlag.Sub);
        return true;
    }
}
