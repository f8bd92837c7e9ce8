package com.example.bodymnq.data;

/**
 * 自动售货机每级的数据(VendingMachine 行 data 的下标 = 等级): 此级每小时的金币
 */
public class VendingMachineData extends FacilityData {
    private String gold;

    public String getGold() {
        return gold;
    }
}
