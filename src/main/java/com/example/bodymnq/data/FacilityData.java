/*
 * Base of the per-level facility data: one cost array, read through its getter.
 */
package com.example.bodymnq.data;

import com.google.gson.JsonArray;

/**
 * 健身房设施每级数据的共同部分: 升到此级的花费
 */
public class FacilityData {
    private JsonArray condition;

    public JsonArray getCondition() {
        return condition;
    }
}
