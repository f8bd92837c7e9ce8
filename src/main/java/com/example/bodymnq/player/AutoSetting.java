/*
 * Player switches saved with PlayerData. name holds "EnergyAutoConvert", the same word as its
 * getter and setter suffix. The one switch defaults to off.
 */
package com.example.bodymnq.player;

/**
 * 自动设置（随 PlayerData 保存）
 */
public class AutoSetting {
    public static String[] name = {"EnergyAutoConvert"};

    // 元能溢出时自动转化为元晶
    private boolean energyAutoConvert = false;

    public boolean getEnergyAutoConvert() {
        return energyAutoConvert;
    }

    public void setEnergyAutoConvert(boolean energyAutoConvert) {
        this.energyAutoConvert = energyAutoConvert;
    }
}
