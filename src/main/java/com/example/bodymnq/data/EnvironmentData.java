package com.example.bodymnq.data;

import com.google.gson.JsonArray;

/**
 * 环境每级的数据(Environment 行 data 的下标 = 等级): 升到此级的花费与此级的精神力加成
 */
public class EnvironmentData {
    private JsonArray condition;
    private String spirit;

    public JsonArray getCondition() {
        return condition;
    }

    public String getSpirit() {
        return spirit;
    }
}
