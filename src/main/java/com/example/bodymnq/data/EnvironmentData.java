package com.example.bodymnq.data;

/**
 * 环境每级的数据(Environment 行 data 的下标 = 等级): 此级的精神力加成
 */
public class EnvironmentData extends FacilityData {
    private String spirit;

    public String getSpirit() {
        return spirit;
    }
}
