/*
 * Gives the gym facilities a shared level. The saved level indexes the subclass's table, levelUp
 * pays the next entry's condition through BodyUnit.Pay, and LeaveBalance is the hook a subclass
 * overrides to apply its level.
 */
package com.example.bodymnq.body;

import com.example.bodymnq.data.FacilityData;
import com.google.gson.JsonArray;

import java.util.List;

/**
 * 健身房设施（器材、环境、自动售货机）的共同部分：存档的等级，按其表升级
 */
public abstract class PlayerFacility {
    private int level = 0;

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * 表中各级的数据，下标 = 等级
     */
    protected abstract List<? extends FacilityData> levels();

    /**
     * 下一级的花费，已满级为 null
     */
    public JsonArray getNextCondition() {
        List<? extends FacilityData> levels = levels();
        // Example: with 4 entries, level 2 returns entry 3's condition and level 3 returns null,
        // which Pay refuses.
        return level + 1 < levels.size() ? levels.get(level + 1).getCondition() : null;
    }

    public boolean levelUp() {
        if (!BodyUnit.Pay(getNextCondition())) return false;
        level++;
        // The level is raised before LeaveBalance, so the hook applies the new level.
        LeaveBalance();
        return true;
    }

    /**
     * 载入存档与升级后调用：应用当前等级的效果（器材、环境的加成由 Body 按等级读取）
     */
    public void LeaveBalance() {
    }
}
