/*
 * Read-only holder of one realm stage. Its fields have no setter or constructor, so they keep the
 * values the object was built with. The energy values are kept as String, like the other numeric
 * fields here, rather than as numbers.
 */
package com.example.bodymnq.data;

import com.google.gson.JsonArray;

/**
 * 境界的一个阶段（PlaneAt.data 的元素）。condition 是突破到本阶段的条件，upAttrs 为突破时一次性获得的属性，
 * lvAttrs 为每级属性，energyLimit / energySpeed 为本阶段的元能上限与每分钟基础采集量。
 */
public class PlaneAtData {
    private String name;
    private JsonArray condition;
    private JsonArray lvAttrs;
    private JsonArray upAttrs;
    private String energyLimit;
    private String energySpeed;

    public String getName() {
        return name;
    }

    public JsonArray getCondition() {
        return condition;
    }

    public JsonArray getLvAttrs() {
        return lvAttrs;
    }

    public JsonArray getUpAttrs() {
        return upAttrs;
    }

    public String getEnergyLimit() {
        return energyLimit;
    }

    public String getEnergySpeed() {
        return energySpeed;
    }
}
