/*
 * Realm helpers. Two lookups read the current stage's energy values through the player's pla.
 * BeginDivination draws a weighted fortune at most once per four-hour period and stores both the
 * result and the time on the player's PlayerPlaneAt.
 */
package com.example.bodymnq.planeat;

import com.example.bodymnq.MyApp;
import com.example.bodymnq.attrs.AttrsUnit;

import java.util.Random;

public class PlaneAtUnit {

    /**
     * 占卜结果，weight 为抽中的权重（合计100）
     */
    public enum Divination {
        /**
         * The draw walks these in declaration order, and the weights total 100, so every r from 0
         * to 99 lands on exactly one entry.
         */
        MaxLuck("大吉", 3), GoodLuck("中吉", 8), Luck("小吉", 14), Normal("平", 40),
        UnLuck("小凶", 18), BigUnLuck("凶", 11), MaxUnLuck("大凶", 6);

        private final String text;
        private final int weight;

        Divination(String text, int weight) {
            this.text = text;
            this.weight = weight;
        }

        public String getText() {
            return text;
        }
    }

    public enum PlaneAtStatus {
        Wait, Breach, Success, Injury, Drop
    }

    // 占卜周期：4小时
    private static final long DivinationPeriod = 4 * 60 * 60 * 1000;

    /**
     * 当前境界阶段的能量上限与采集速度
     */
    public static String GetBaseEnergyLimit() {
        return AttrsUnit.GetPlaneAtData(MyApp.playerData.getPla()).getEnergyLimit();
    }

    public static String GetBaseEnergySpeed() {
        return AttrsUnit.GetPlaneAtData(MyApp.playerData.getPla()).getEnergySpeed();
    }

    /**
     * 上次占卜超过一个周期时按权重重新占卜并记下时间
     */
    public static void BeginDivination() {
        PlayerPlaneAt planeAt = MyApp.playerData.getPlaneAt();
        if (System.currentTimeMillis() - planeAt.getDivinationTime() < DivinationPeriod) {
            return;
        }
        int r = new Random().nextInt(100);
        for (Divination divination : Divination.values()) {
            // For example, r = 20 becomes 17 after MaxLuck and 9 after GoodLuck, then -5 after
            // Luck, which is chosen.
            r -= divination.weight;
            if (r < 0) {
                planeAt.setDivination(divination);
                break;
            }
        }
        // The time is written only after a draw, so the period counts from the last actual draw.
        planeAt.setDivinationTime(System.currentTimeMillis());
    }
}
