package com.example.bodymnq.data;

import com.google.gson.JsonArray;

/**
 * 自动售货机每级的数据(VendingMachine 行 data 的下标 = 等级): 升到此级的花费与此级每小时的金币
 */
public class VendingMachineData {
    private JsonArray condition;
    private String gold;

    public JsonArray getCondition() {
        return condition;
    }

    public String getGold() {
        return gold;
    }
}
