package com.example.bodymnq.player;

import android.content.Context;

import com.example.bodymnq.BigDecimalUnit;
import com.example.bodymnq.MyApp;
import com.example.bodymnq.Unit;
import com.example.bodymnq.attrs.AttrsUnit;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;

/**
 * Worn equipment and its attributes on MyApp.playerAttack.
 */
public class EquipmentUnit {

    /**
     * Adds (Add) or takes (Sub) the attributes of item, with its intensify, on MyApp.playerAttack.
     * runes collects the runes of the items applied (the equipment has none yet).
     */
    public static void EquipmentAttrsCom(PackItem item, Unit.ComFlag flag, ArrayList<Long> runes) {
        for (JsonElement element : GetAttrs(item)) {
            JsonArray attr = element.getAsJsonArray();
            AttrsUnit.SetCanComData(AttrsUnit.Attrs[attr.get(0).getAsInt()], attr.get(0).getAsLong(), MyApp.playerAttack, attr.get(1).getAsString(), flag);
        }
    }

    /**
     * The attributes of item with its intensify: each value × (1 + intensify / 10).
     */
    public static JsonArray GetAttrs(PackItem item) {
        String rate = BigDecimalUnit.add10("1", BigDecimalUnit.div10(item.getEquipmentData().getIntensify() + "", "10"));
        return MulAttrs(item.getEquipmentData().getAttrs(), rate);
    }

    /**
     * A copy of attrs [[attrIndex, "value"], …] with each value × rate.
     */
    public static JsonArray MulAttrs(JsonArray attrs, String rate) {
        JsonArray mul = attrs.deepCopy();
        for (JsonElement attr : mul) {
            attr.getAsJsonArray().set(1, new JsonPrimitive(Unit.RemoveLastZero(BigDecimalUnit.mul10(attr.getAsJsonArray().get(1).getAsString(), rate), 10)));
        }
        return mul;
    }

    /**
     * Wears item from the pack into its Equipment row's slot; what the slot held goes back to the
     * pack.
     */
    public static void Wear(PackItem item) {
        int slot = MyApp.daoSession.getEquipmentDao().load(item.getGoodsId()).getSlot();
        MyApp.playerData.getPack().remove(item);
        PackItem old = MyApp.playerData.getEquip().set(slot, item);
        if (old != null) {
            EquipmentAttrsCom(old, Unit.ComFlag.Sub, new ArrayList<>());
            MyApp.playerData.getPack().add(old);
        }
        EquipmentAttrsCom(item, Unit.ComFlag.Add, new ArrayList<>());
    }

    /**
     * Takes the slot's item off into the pack; false (with the reason shown) when the pack is full.
     */
    public static boolean TakeOff(int slot, Context context) {
        GoodsUnit.PackStatus status = GoodsUnit.PackFull(1);
        if (status != GoodsUnit.PackStatus.Empty) {
            GoodsUnit.GoodSPackStatusShow(status, context);
            return false;
        }
        PackItem item = MyApp.playerData.getEquip().set(slot, null);
        EquipmentAttrsCom(item, Unit.ComFlag.Sub, new ArrayList<>());
        MyApp.playerData.getPack().add(item);
        return true;
    }
}
