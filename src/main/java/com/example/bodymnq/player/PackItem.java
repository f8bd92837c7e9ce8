package com.example.bodymnq.player;

import com.example.bodymnq.data.EquipmentData;

/**
 * One slot of the pack: a goods stack (num) or one piece of equipment (equipmentData).
 */
public class PackItem {
    private long goodsId;//物品id
    private int type;//物品类型 AttrsUnit.GetGoodsType
    private String num;//数量
    private EquipmentData equipmentData;//装备数据，道具为null

    public void setData(long goodsId, int type, String num, EquipmentData equipmentData) {
        this.goodsId = goodsId;
        this.type = type;
        this.num = num;
        this.equipmentData = equipmentData;
    }

    public long getGoodsId() {
        return goodsId;
    }

    public int getType() {
        return type;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public EquipmentData getEquipmentData() {
        return equipmentData;
    }
}
