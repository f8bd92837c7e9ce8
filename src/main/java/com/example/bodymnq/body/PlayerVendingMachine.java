package com.example.bodymnq.body;

import com.example.bodymnq.MyApp;
import com.example.bodymnq.data.VendingMachineData;
import com.google.gson.JsonArray;

import java.util.List;

/**
 * 自动售货机（存档在 PlayerData）：每级设定健身房每小时的金币收入（VendingMachine 行 1 的 data，下标 = 等级）
 */
public class PlayerVendingMachine {
    public static String[] name = {"Level"};
    private int level = 0;

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    private List<VendingMachineData> levels() {
        return MyApp.daoSession.getVendingMachineDao().load(1L).getData();
    }

    /**
     * 下一级的花费，已满级为 null
     */
    public JsonArray getNextCondition() {
        List<VendingMachineData> levels = levels();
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
        MyApp.playerData.getPlayerBody().setGold(levels().get(level).getGold());
    }
}
