package com.example.bodymnq.book;

import com.example.bodymnq.BigDecimalUnit;
import com.google.gson.JsonObject;

/**
 * The monster book: kills per monster id. Each monster gives 1% hurt for every kill step it has reached.
 */
public class MonsterBook {
    public static String[] name = {"Kill"};
    private static final String[] killStep = {"10", "100", "1000"};//每个怪物的击杀台阶

    private JsonObject kill = new JsonObject();//怪物id -> 击杀数

    public MonsterBook() {
    }

    public JsonObject getKill() {
        return kill;
    }

    public void setKill(JsonObject kill) {
        this.kill = kill;
    }

    public void addKill(long monsterId) {
        kill.addProperty(monsterId + "", BigDecimalUnit.add(getKillNum(monsterId), "1"));
    }

    public String getKillNum(long monsterId) {
        return kill.has(monsterId + "") ? kill.get(monsterId + "").getAsString() : "0";
    }

    /**
     * Step count: how many of killStep the monster's kills have reached.
     */
    public int getStep(long monsterId) {
        int step = 0;
        for (String s : killStep) {
            if (BigDecimalUnit.compare(getKillNum(monsterId), s) >= 0) step++;
        }
        return step;
    }

    /**
     * Hurt bonus: the same for every skill, 0.01 per step of every monster.
     */
    public String getHurtAdd(Long skillId) {
        int step = 0;
        for (String id : kill.keySet()) {
            step += getStep(Long.parseLong(id));
        }
        return BigDecimalUnit.mul10(step + "", "0.01");
    }
}
