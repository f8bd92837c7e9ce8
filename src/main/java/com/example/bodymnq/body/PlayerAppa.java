package com.example.bodymnq.body;

import com.example.bodymnq.MyApp;
import com.example.bodymnq.data.AppaData;
import com.google.gson.JsonArray;

import java.util.List;

/**
 * 器材（存档在 PlayerData）：每级增加每次动作的力量收益（Appa 行 1 的 data，下标 = 等级）
 */
public class PlayerAppa {
    public static String[] name = {"Level"};
    private int level = 0;

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    private List<AppaData> levels() {
        return MyApp.daoSession.getAppaDao().load(1L).getData();
    }

    /**
     * 下一级的花费，已满级为 null
     */
    public JsonArray getNextCondition() {
        List<AppaData> levels = levels();
        return level + 1 < levels.size() ? levels.get(level + 1).getCondition() : null;
    }

    public boolean levelUp() {
        if (!BodyUnit.Pay(getNextCondition())) return false;
        level++;
        LeaveBalance();
        return true;
    }

    /**
     * 载入存档与升级后调用：应用当前等级的效果
     */
    public void LeaveBalance() {
        MyApp.body.setPowerAdd(levels().get(level).getPower());
    }
}
