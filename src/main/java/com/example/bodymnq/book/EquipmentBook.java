package com.example.bodymnq.book;

import com.example.bodymnq.BigDecimalUnit;
import com.example.bodymnq.MyApp;
import com.example.bodymnq.Unit;
import com.example.bodymnq.attrs.AttrsUnit;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

/**
 * The equipment book: the goods id of every equipment the player has got, once each. Two bonus groups go on
 * MyApp.playerAttack: the collect group for each equipment, the stage group for every
 * StageSize of them.
 */
public class EquipmentBook {
    public static String[] name = {"Equipment"};
    //[属性序号, 数值]
    public static final JsonArray Collect = JsonParser.parseString("[[7,\"20\"],[9,\"2\"],[10,\"2\"]]").getAsJsonArray();
    public static final JsonArray Stage = JsonParser.parseString("[[21,\"0.01\"],[22,\"0.01\"],[23,\"0.01\"]]").getAsJsonArray();
    public static final int StageSize = 3;

    private JsonArray equipment = new JsonArray();//已收集装备id

    public EquipmentBook() {
    }

    public JsonArray getEquipment() {
        return equipment;
    }

    public void setEquipment(JsonArray equipment) {
        this.equipment = equipment;
    }

    public boolean has(long goodsId) {
        for (int i = 0; i < equipment.size(); i++) {
            if (equipment.get(i).getAsLong() == goodsId) return true;
        }
        return false;
    }

    /**
     * Records a new equipment; the bonus on the player is taken off and put back with the new count.
     */
    public void addEquipment(long goodsId) {
        if (has(goodsId)) return;
        updateAttr(Unit.ComFlag.Sub, false);
        updateAttr(Unit.ComFlag.Sub, true);
        equipment.add(goodsId);
        updateAttr(Unit.ComFlag.Add, false);
        updateAttr(Unit.ComFlag.Add, true);
    }

    /**
     * Group count: the collect group counts each equipment, the stage group each full StageSize.
     */
    public int getCount(boolean stage) {
        return stage ? equipment.size() / StageSize : equipment.size();
    }

    /**
     * @param stage false the collect group, true the stage group
     */
    public void updateAttr(Unit.ComFlag flag, boolean stage) {
        JsonArray attrs = stage ? Stage : Collect;
        for (int i = 0; i < attrs.size(); i++) {
            JsonArray attr = attrs.get(i).getAsJsonArray();
            AttrsUnit.SetCanComData(AttrsUnit.Attrs[attr.get(0).getAsInt()], attr.get(0).getAsLong(), MyApp.playerAttack,
                    BigDecimalUnit.mul10(attr.get(1).getAsString(), getCount(stage) + ""), flag);
        }
    }
}
