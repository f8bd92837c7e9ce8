/*
 * Keeps the apparatus level in the save. Body.getPower reads the strength bonus from row 1 of
 * Appa, at the index equal to the current level.
 */
package com.example.bodymnq.body;

import com.example.bodymnq.MyApp;
import com.example.bodymnq.data.AppaData;

import java.util.List;

/**
 * 器材（存档在 PlayerData）：每级增加每次动作的力量收益（Appa 行 1 的 data，下标 = 等级）
 */
public class PlayerAppa extends PlayerFacility {
    public static String[] name = {"Level"};

    @Override
    protected List<AppaData> levels() {
        return MyApp.daoSession.getAppaDao().load(1L).getData();
    }

    /**
     * 当前等级的力量加成
     */
    public String getPower() {
        return levels().get(getLevel()).getPower();
    }
}
