/*
 * One timed effect on a unit. Its end is fixed once from the wall clock, so expiry needs no
 * ticking, and value is the only field that changes.
 */
package com.example.bodymnq.effect;

/**
 * 单位身上的一个效果: 名称、结束时间与数值(护盾为剩余可吸收的伤害)。
 */
public class EffectInfo {
    private final String name;
    private final long end;//结束时间(ms)
    private String value;

    public EffectInfo(String name, int seconds, String value) {
        this.name = name;
        // The long literal makes the multiplication long, so large durations cannot overflow int.
        this.end = System.currentTimeMillis() + seconds * 1000L;
        this.value = value;
    }

    public String name() {
        return name;
    }

    /**
     * 剩余秒数(向上取整), 到期后为 0 或负数。
     */
    public int getContinued() {
        // For example, 1.2 s left gives 2 and 0.3 s gives 1.
        return (int) Math.ceil((end - System.currentTimeMillis()) / 1000.0);
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
