package com.example.bodymnq.player;

import android.content.Context;

import com.example.bodymnq.BigDecimalUnit;
import com.example.bodymnq.MyApp;
import com.example.bodymnq.Unit;
import com.example.bodymnq.attack.AttackData;
import com.example.bodymnq.attrs.AttrsUnit;
import com.example.bodymnq.data.EquipmentData;
import com.example.bodymnq.database.GoodsDao;
import com.google.gson.JsonArray;

import java.util.List;

/**
 * The pack: a goods takes one slot per goods id (a stack), each equipment a slot of its own, up to
 * PlayerData.packMax slots.
 */
public class GoodsUnit {

    public enum PackStatus {
        Empty,//有空位
        Full,//背包已满
    }

    /**
     * Room for n more slots.
     */
    public static PackStatus PackFull(int n) {
        return MyApp.playerData.getPack().size() + n <= MyApp.playerData.getPackMax() ? PackStatus.Empty : PackStatus.Full;
    }

    /**
     * Room for one more of goodsId: its stack, or a free slot.
     */
    public static PackStatus PackFullGoods(long goodsId) {
        return GetStack(goodsId) != null ? PackStatus.Empty : PackFull(1);
    }

    public static void GoodSPackStatusShow(PackStatus status, Context context) {
        if (status == PackStatus.Full) Unit.Toast(Unit.SetInfo("背包已满，请先清理背包", "#ff0000"));
    }

    public static Long GetGoodsId(String name) {
        return MyApp.daoSession.getGoodsDao().queryBuilder().where(GoodsDao.Properties.Name.eq(name)).unique().getId();
    }

    public static void Add(long goodsId, int num) {
        Add(goodsId, num + "");
    }

    /**
     * Adds num of goodsId without a room check (callers check first). Equipment is made at
     * quality 0 for the player's realm and level, one slot each.
     */
    public static void Add(long goodsId, String num) {
        List<PackItem> pack = MyApp.playerData.getPack();
        int type = MyApp.daoSession.getGoodsDao().load(goodsId).getType();
        if (type == AttrsUnit.GetGoodsType("装备")) {
            for (int i = 0; i < Integer.parseInt(num); i++) {
                PackItem item = new PackItem();
                item.setData(goodsId, type, "1", CreateEquipment(goodsId, 0, MyApp.playerAttack));
                pack.add(item);
            }
            MyApp.playerData.getEquipmentBook().addEquipment(goodsId);
            return;
        }
        PackItem stack = GetStack(goodsId);
        if (stack == null) {
            stack = new PackItem();
            stack.setData(goodsId, type, "0", null);
            pack.add(stack);
        }
        stack.setNum(BigDecimalUnit.add(stack.getNum(), num));
    }

    /**
     * Takes num from the goodsId stack; an emptied stack leaves the pack.
     */
    public static void Sub(long goodsId, String num) {
        PackItem stack = GetStack(goodsId);
        stack.setNum(BigDecimalUnit.sub(stack.getNum(), num));
        if (BigDecimalUnit.compare(stack.getNum(), "0") <= 0) MyApp.playerData.getPack().remove(stack);
    }

    /**
     * Uses one goods of the pack: its Goods row's data is the reward (ConditionUse Add, shown).
     * Returns false when the goods has no reward.
     */
    public static boolean Use(PackItem item, Context context) {
        JsonArray reward = MyApp.daoSession.getGoodsDao().load(item.getGoodsId()).getData();
        if (reward.size() == 0) return false;
        AttrsUnit.ConditionUse(reward, Unit.ComFlag.Add, true, context);
        Sub(item.getGoodsId(), "1");
        return true;
    }

    /**
     * Equipment data of goodsId: each attribute of its Equipment row × (1 + strength / 2) ×
     * (1 + (level - 1) / 10) × (1 + realm).
     */
    public static EquipmentData CreateEquipment(long goodsId, int strength, AttackData attackData) {
        String rate = BigDecimalUnit.mul10(BigDecimalUnit.mul10(
                BigDecimalUnit.add10("1", BigDecimalUnit.div10(strength + "", "2")),
                BigDecimalUnit.add10("1", BigDecimalUnit.div10(BigDecimalUnit.sub10(attackData.level, "1"), "10"))),
                (attackData.pla.get(0).getAsInt() + 1) + "");
        return new EquipmentData(strength, EquipmentUnit.MulAttrs(MyApp.daoSession.getEquipmentDao().load(goodsId).getAttrs(), rate));
    }

    private static PackItem GetStack(long goodsId) {
        for (PackItem item : MyApp.playerData.getPack()) {
            if (item.getGoodsId() == goodsId && item.getEquipmentData() == null) return item;
        }
        return null;
    }
}
