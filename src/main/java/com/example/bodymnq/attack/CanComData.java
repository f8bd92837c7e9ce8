package com.example.bodymnq.attack;

import com.example.bodymnq.BigDecimalUnit;
import com.example.bodymnq.Unit;

/**
 * 一项战斗数值: source 为基础值(生命、魔力的上限基础), now 为当前值(基础加上所有加成; 生命、魔力受伤后更少)。
 * setDataAdd 的项(*_add 与暴伤, AttackData 新建时即是)是倍率: getNow 为 1 + 当前值, "0" 即 ×1。
 */
public class CanComData {
    private String source = "0";
    private String now = "0";
    private boolean multiple;

    public void setData(String value) {
        source = value;
        now = value;
    }

    public void setDataAdd(String value) {
        multiple = true;
        setData(value);
    }

    public String getNow() {
        return multiple ? Unit.RemoveLastZero(BigDecimalUnit.add10("1", now), 10) : now;
    }

    public String getSource() {
        return source;
    }

    /**
     * 复活: 当前值回到 value。
     */
    public void revive(String value) {
        now = value;
    }

    /**
     * 加成: 当前值加或减 value; base 时基础值一同变化(属性加成抬高生命、魔力的上限, 伤害与恢复只动当前值)。
     */
    public void Add(String value, Unit.ComFlag flag, boolean base) {
        now = Com(now, value, flag);
        if (base) source = Com(source, value, flag);
    }

    private static String Com(String a, String b, Unit.ComFlag flag) {
        return Unit.RemoveLastZero(flag == Unit.ComFlag.Add ? BigDecimalUnit.add10(a, b) : BigDecimalUnit.sub10(a, b), 10);
    }
}
