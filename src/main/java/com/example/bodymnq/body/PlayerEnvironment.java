/*
 * Keeps the environment level in the save. Body.getSpirit reads the spirit bonus from row 1 of
 * Environment, at the index equal to the current level.
 */
package com.example.bodymnq.body;

import com.example.bodymnq.MyApp;
import com.example.bodymnq.data.EnvironmentData;

import java.util.List;

/**
 * 环境（存档在 PlayerData）：每级增加每次动作的精神力收益（Environment 行 1 的 data，下标 = 等级）
 */
public class PlayerEnvironment extends PlayerFacility {
    public static String[] name = {"Level"};

    @Override
    protected List<EnvironmentData> levels() {
        return MyApp.daoSession.getEnvironmentDao().load(1L).getData();
    }

    /**
     * 当前等级的精神力加成
     */
    public String getSpirit() {
        return levels().get(getLevel()).getSpirit();
    }
}
