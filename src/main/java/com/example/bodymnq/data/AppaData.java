package com.example.bodymnq.data;

/**
 * 器材每级的数据(Appa 行 data 的下标 = 等级): 此级的力量加成
 */
public class AppaData extends FacilityData {
    private String power;

    public String getPower() {
        return power;
    }
}
