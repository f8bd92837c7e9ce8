/*
 * Keeps the vending machine level in the save, and its LeaveBalance sets the gym's hourly gold
 * income.
 */
package com.example.bodymnq.body;

import com.example.bodymnq.MyApp;
import com.example.bodymnq.data.VendingMachineData;

import java.util.List;

/**
 * 自动售货机（存档在 PlayerData）：每级设定健身房每小时的金币收入（VendingMachine 行 1 的 data，下标 = 等级）
 */
public class PlayerVendingMachine extends PlayerFacility {
    public static String[] name = {"Level"};

    @Override
    protected List<VendingMachineData> levels() {
        return MyApp.daoSession.getVendingMachineDao().load(1L).getData();
    }

    @Override
    public void LeaveBalance() {
        // Copies the gold for the current level into PlayerBody, and PlayerFacility.levelUp calls
        // this after each level gained.
        MyApp.playerData.getPlayerBody().setGold(levels().get(getLevel()).getGold());
    }
}
