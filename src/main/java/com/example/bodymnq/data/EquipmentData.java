package com.example.bodymnq.data;

import com.google.gson.JsonArray;

/**
 * The equipment part of a PackItem: quality (index of AttrsUnit.GetEquipmentStrength), intensify
 * level and attributes [[attrIndex, "value"], …] before intensify.
 */
public class EquipmentData {
    private int quality;//品质
    private int intensify;//强化等级
    private JsonArray attrs;//属性

    public EquipmentData(int quality, JsonArray attrs) {
        this.quality = quality;
        this.attrs = attrs;
    }

    public int getQuality() {
        return quality;
    }

    public int getIntensify() {
        return intensify;
    }

    public void setIntensify(int intensify) {
        this.intensify = intensify;
    }

    public JsonArray getAttrs() {
        return attrs;
    }
}
