package com.example.bodymnq.player;

/**
 * Player statistics, saved by PropertyConvert through name and the getters and setters. The Add
 * methods are called by PlayerUnit.SetPlayerStatistics("Add" + key) and take no arguments.
 */
public class PlayerStatistics {
    public static String[] name = {"AdTime", "EvaTime", "CriticalHit", "Death"};
    private int adTime = 0;//看广告次数
    private int evaTime = 0;//闪避次数
    private int criticalHit = 0;//暴击次数
    private int death = 0;//死亡次数

    public PlayerStatistics() {
    }

    public void AddAdTime() {
        adTime++;
    }

    public void AddEvaTime() {
        evaTime++;
    }

    public void AddCriticalHit() {
        criticalHit++;
    }

    public void AddDeath() {
        death++;
    }

    public int getAdTime() {
        return adTime;
    }

    public void setAdTime(int adTime) {
        this.adTime = adTime;
    }

    public int getEvaTime() {
        return evaTime;
    }

    public void setEvaTime(int evaTime) {
        this.evaTime = evaTime;
    }

    public int getCriticalHit() {
        return criticalHit;
    }

    public void setCriticalHit(int criticalHit) {
        this.criticalHit = criticalHit;
    }

    public int getDeath() {
        return death;
    }

    public void setDeath(int death) {
        this.death = death;
    }
}
