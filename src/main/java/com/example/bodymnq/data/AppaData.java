package com.example.bodymnq.data;

import com.google.gson.JsonArray;

/**
 * 器材每级的数据(Appa 行 data 的下标 = 等级): 升到此级的花费与此级的力量加成
 */
public class AppaData {
    private JsonArray condition;
    private String power;

    public JsonArray getCondition() {
        return condition;
    }

    public String getPower() {
        return power;
    }
}
