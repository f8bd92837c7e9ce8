/*
 * Maps attribute ids, which are the indices of Attrs, onto the saved player values in PlayerData
 * and onto the combat stats of AttackData. It also applies, checks and describes condition lists.
 * Player values are read and written by reflection on "get"/"set" + Property[index], except energy
 * (id 32), which lives on the plane data. Combat stats are reached through the lowercased Property
 * name as a public CanComData field, so only ids 4..27 touch combat data, and strength and spirit
 * fan out into the stats they raise.
 */
package com.example.bodymnq.attrs;

import android.content.Context;
import android.graphics.Color;

import com.example.bodymnq.BigDecimalUnit;
import com.example.bodymnq.MyApp;
import com.example.bodymnq.Unit;
import com.example.bodymnq.attack.AttackData;
import com.example.bodymnq.attack.CanComData;
import com.example.bodymnq.data.PlaneAtData;
import com.example.bodymnq.database.AttrsColorDao;
import com.example.bodymnq.database.PlaneAt;
import com.example.bodymnq.database.PlayerData;
import com.example.bodymnq.player.GoodsUnit;
import com.example.bodymnq.player.PackItem;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Arrays;

/**
 * 属性、条件与颜色。
 * <p>
 * 条件/价格/奖励的唯一格式(所有数据行通用)是一个 JsonArray, 每项为:
 * [属性下标, "数量"]          Attrs 中的一项, 如 [2,"1000"] 为 1000 金币, [32,"500"] 为 500 能量;
 * [28, 物品id, "数量"]        背包中的一堆物品(28 = 道具)。
 * CompareCondition: 玩家每项都够; ConditionUse: Sub 支付, Add 给予; GetConditionStrAll: 每项一行
 * {name, now, co, has}。带 num 的形式把每项数量乘以 num。
 */
public class AttrsUnit {
    /**
     * 下标即数据中的 id。
     */
    public static String[] Attrs = {"等级", "经验", "金币", "元晶", "力量", "精神力", "技巧", "生命", "魔力",
            "物攻", "魔攻", "闪避", "暴击", "暴伤", "物防", "魔防", "速度", "幸运", "命中", "生命恢复", "魔力恢复",
            "物攻加成", "魔攻加成", "生命加成", "魔力加成", "物防加成", "魔防加成", "速度加成", "道具", "装备",
            "员工", "商店装备强化", "能量"};

    // Attrs 0..27 对应的 PlayerData 属性; 4..27 的小写即 AttackData 的字段名
    private static final String[] Property = {"Level", "Exp", "Gold", "YuanJing", "Power", "Spirit", "Tech",
            "Health", "Magic", "P_atk", "M_atk", "Eva", "Crit", "Crit_hurt", "P_def", "M_def", "Speed", "Luck",
            "Hit", "R_health", "R_magic", "P_atk_add", "M_atk_add", "Health_add", "Magic_add", "P_def_add",
            "M_def_add", "Speed_add"};

    // 力量、精神力每点带来的战斗数值: {属性下标, 每点数量}
    private static final String[][] Power = {{"7", "5"}, {"9", "1"}, {"14", "0.5"}};
    /**
     * Spirit mirrors Power: each point gives magic 5 (id 8), magic attack 1 (id 10) and magic
     * defence 0.5 (id 15). For Power, 10 strength gives health 50, physical attack 10 and physical
     * defence 5.
     */
    private static final String[][] Spirit = {{"8", "5"}, {"10", "1"}, {"15", "0.5"}};

    /**
     * Quality tiers and goods types are looked up by position, and an unknown name gives -1, as
     * List.indexOf does.
     */
    private static final String[] Strength = {"普通", "优秀", "精良", "史诗", "传说", "神话"};
    private static final String[] GoodsType = {"道具", "装备"};

    public enum AttackDirection {Top, Bottom, Left, Right}

    /**
     * A name not in Attrs gives -1.
     */
    public static int GetAttrsIndexInt(String name) {
        return Arrays.asList(Attrs).indexOf(name);
    }

    /**
     * Widens the id to long for the overloads that take attrIndex as long.
     */
    public static Long GetAttrsIndexLong(String name) {
        return (long) GetAttrsIndexInt(name);
    }

    public static int GetEquipmentStrength(String name) {
        return Arrays.asList(Strength).indexOf(name);
    }

    public static int GetGoodsType(String name) {
        return Arrays.asList(GoodsType).indexOf(name);
    }

    public static String GetPlayerDataValue(String name) {
        return GetPlayerDataValue(GetAttrsIndexInt(name));
    }

    private static String GetPlayerDataValue(int index) {
        // 能量存于境界数据
        if (index == 32) return MyApp.playerData.getPlaneAt().getEnergy();
        try {
            // Works only for ids 0..27, which have a Property entry, and the getter must return a
            // String; for example, id 2 calls getGold.
            return (String) PlayerData.class.getMethod("get" + Property[index]).invoke(MyApp.playerData);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void SetPlayerDataValue(String name, String value, Unit.ComFlag flag) {
        SetPlayerDataValue(GetAttrsIndexInt(name), value, flag);
    }

    public static void SetPlayerDataValue(int attrIndex, String value, Unit.ComFlag flag) {
        // value is a change, not a new total: the current value is read, added to or reduced by
        // value, then passed through Unit.RemoveLastZero with 10 before it is written back.
        String now = Unit.RemoveLastZero(flag == Unit.ComFlag.Add ? BigDecimalUnit.add10(GetPlayerDataValue(attrIndex), value)
                : BigDecimalUnit.sub10(GetPlayerDataValue(attrIndex), value), 10);
        // Energy is written to the plane data, the same place it is read from, so both directions
        // bypass Property.
        if (attrIndex == 32) {
            MyApp.playerData.getPlaneAt().setEnergy(now);
            return;
        }
        try {
            PlayerData.class.getMethod("set" + Property[attrIndex], String.class).invoke(MyApp.playerData, now);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * 战斗中的变化(伤害、恢复、消耗): 只动当前值。力量、精神力加上它们带来的战斗数值(不改自身)。
     */
    public static void SetCanComData(String name, AttackData data, String value, Unit.ComFlag flag) {
        // Battle changes use base false, so for ids other than 4 and 5 only the current value
        // moves, and health and magic stay under their maxima.
        SetCanComData(GetAttrsIndexInt(name), data, value, flag, false);
    }

    /**
     * 属性加成(装备、境界、员工等): 生命、魔力的上限一同变化。
     */
    public static void SetCanComData(String name, long attrIndex, AttackData data, String value, Unit.ComFlag flag) {
        // name is not read here; attrIndex alone picks the stat, and base true also moves the base
        // value.
        SetCanComData((int) attrIndex, data, value, flag, true);
    }

    private static void SetCanComData(int index, AttackData data, String value, Unit.ComFlag flag, boolean base) {
        if (index == 4 || index == 5) {
            // Strength and spirit have no combat field here. Each point is converted through its
            // table and applied with base true, even on the battle path.
            for (String[] add : index == 4 ? Power : Spirit) {
                SetCanComData(Integer.parseInt(add[0]), data, BigDecimalUnit.mul10(value, add[1]), flag, true);
            }
            return;
        }
        // Ids 0..3 and 28..32 have no combat stat and are ignored, so paying gold, goods or energy
        // leaves AttackData alone.
        if (index < 4 || index > 27) return;
        // Property "P_atk_add" becomes the field p_atk_add. Add applies the change to the current
        // value, and to the base value too when base is set.
        try {
            ((CanComData) AttackData.class.getField(Property[index].toLowerCase()).get(data)).Add(value, flag, base);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * 升到 lv+1 级所需的经验: 50×lv² + 50×lv, 1 级 100。
     */
    public static String GetLvExp(int lv) {
        // Examples: lv 1 gives 50 + 50 = 100, lv 2 gives 200 + 100 = 300, and lv 10 gives 5000 +
        // 500 = 5500.
        return BigDecimalUnit.add(BigDecimalUnit.mul("50", BigDecimalUnit.mul(lv + "", lv + "")), BigDecimalUnit.mul("50", lv + ""));
    }

    /**
     * 境界名: PlaneAt 行的名字 + 该阶段的名字, 如 "炼气初期"。
     */
    public static String GetPlaneAtStr(JsonArray pla) {
        // pla is [plane row id, stage index], the same pair that GetPlaneAtData reads.
        PlaneAt planeAt = MyApp.daoSession.getPlaneAtDao().load(pla.get(0).getAsLong());
        return planeAt.getName() + planeAt.getData().get(pla.get(1).getAsInt()).getName();
    }

    public static String removePoint(String value) {
        return Unit.RemoveLastZero(value, 0);
    }

    /**
     * 简短显示: 1 万以上以万、1 亿以上以亿计, 保留两位小数(舍去), 如 123456 为 12.34万。
     */
    public static String GetNumberShow(String value) {
        // The larger threshold is checked first, so values from 1e8 upward get 亿 and not 万.
        if (BigDecimalUnit.compare(value, "100000000") >= 0)
            return Unit.RemoveLastZero(BigDecimalUnit.div10(value, "100000000"), 2) + "亿";
        if (BigDecimalUnit.compare(value, "10000") >= 0)
            return Unit.RemoveLastZero(BigDecimalUnit.div10(value, "10000"), 2) + "万";
        return Unit.RemoveLastZero(value, 2);
    }

    /**
     * 玩家的一项数值: all 为完整数字, 否则为简短显示。
     */
    public static String GetPlayerAttrsStr(boolean all, String name) {
        return all ? GetPlayerDataValue(name) : GetNumberShow(GetPlayerDataValue(name));
    }

    /**
     * 战力: 当前的生命/5 + 魔力/10 + (物攻、魔攻)×加成×2 + (物防、魔防)×加成 + 速度×加成/100
     * + 闪避 + 暴击 + 命中 + 技巧 + 幸运。
     */
    public static String ZDLCom(AttackData d) {
        // Multiplier stats go through getNow, which returns 1 plus the stored value. Example:
        // p_atk 100 with p_atk_add stored as 0.2 adds 2 × 100 × 1.2 = 240.
        String[] sum = {BigDecimalUnit.div10(d.health.getNow(), "5"), BigDecimalUnit.div10(d.magic.getNow(), "10"),
                BigDecimalUnit.mul10("2", BigDecimalUnit.mul10(d.p_atk.getNow(), d.p_atk_add.getNow())),
                BigDecimalUnit.mul10("2", BigDecimalUnit.mul10(d.m_atk.getNow(), d.m_atk_add.getNow())),
                BigDecimalUnit.mul10(d.p_def.getNow(), d.p_def_add.getNow()),
                BigDecimalUnit.mul10(d.m_def.getNow(), d.m_def_add.getNow()),
                BigDecimalUnit.div10(BigDecimalUnit.mul10(d.speed.getNow(), d.speed_add.getNow()), "100"),
                d.eva.getNow(), d.crit.getNow(), d.hit.getNow(), d.tech.getNow(), d.luck.getNow()};
        String zdl = "0";
        for (String s : sum) zdl = BigDecimalUnit.add10(zdl, s);
        return Unit.RemoveLastZero(zdl, 0);
    }

    public static boolean CompareCondition(JsonArray condition) {
        return CompareConditionNum(condition, "1");
    }

    public static boolean CompareConditionNum(JsonArray condition, String num) {
        // Stops at the first item the player lacks, and an empty condition passes.
        for (int i = 0; i < condition.size(); i++) {
            JsonArray c = condition.get(i).getAsJsonArray();
            if (BigDecimalUnit.compare(GetHas(c), GetAmount(c, num)) < 0) return false;
        }
        return true;
    }

    public static void ConditionUse(JsonArray condition, Unit.ComFlag flag) {
        ConditionUse(condition, flag, false, null, "1");
    }

    public static void ConditionUse(JsonArray condition, Unit.ComFlag flag, boolean show, Context context) {
        ConditionUse(condition, flag, show, context, "1");
    }

    /**
     * Sub 支付、Add 给予每项 × num; 属性项同时改玩家的战斗数据。show 时提示获得或消耗了什么。
     */
    public static void ConditionUse(JsonArray condition, Unit.ComFlag flag, boolean show, Context context, String num) {
        for (int i = 0; i < condition.size(); i++) {
            JsonArray c = condition.get(i).getAsJsonArray();
            String amount = GetAmount(c, num);
            int index = c.get(0).getAsInt();
            // Three-element items are goods and go to the bag, and their id at index 0 is not
            // used. Other items change the saved value first and then the combat stat with base
            // true.
            if (c.size() == 3) {
                if (flag == Unit.ComFlag.Add) GoodsUnit.Add(c.get(1).getAsLong(), amount);
                else GoodsUnit.Sub(c.get(1).getAsLong(), amount);
            } else {
                SetPlayerDataValue(index, amount, flag);
                SetCanComData(Attrs[index], index, MyApp.playerAttack, amount, flag);
            }
        }
        // The notice is built after every change and repeats the amounts taken from the condition.
        if (show) ConditionShow(condition, flag, num);
    }

    public static JsonArray GetConditionStrAll(JsonArray condition) {
        return GetConditionStrAll(condition, "1");
    }

    /**
     * 每项一行: name 名字, now 玩家现有, co 需要(× num), has 是否足够。
     */
    public static JsonArray GetConditionStrAll(JsonArray condition, String num) {
        JsonArray all = new JsonArray();
        for (int i = 0; i < condition.size(); i++) {
            JsonArray c = condition.get(i).getAsJsonArray();
            JsonObject line = new JsonObject();
            line.addProperty("name", GetName(c));
            line.addProperty("now", GetNumberShow(GetHas(c)));
            line.addProperty("co", GetNumberShow(GetAmount(c, num)));
            // has compares the full values, not the shortened now/co strings, which are cut to two
            // decimals.
            line.addProperty("has", BigDecimalUnit.compare(GetHas(c), GetAmount(c, num)) >= 0);
            all.add(line);
        }
        return all;
    }

    private static String GetAmount(JsonArray c, String num) {
        // The amount is always the last element, so both item shapes work here; for example, [28,
        // 5, "3"] with num "2" gives "6".
        return Unit.RemoveLastZero(BigDecimalUnit.mul10(c.get(c.size() - 1).getAsString(), num), 10);
    }

    private static String GetName(JsonArray c) {
        return c.size() == 3 ? MyApp.daoSession.getGoodsDao().load(c.get(1).getAsLong()).getName() : Attrs[c.get(0).getAsInt()];
    }

    // 玩家现有: 属性值, 或背包中该物品的总数
    private static String GetHas(JsonArray c) {
        // Attribute items read the player value, while goods add up every bag stack with that id,
        // since one id can sit in several stacks.
        if (c.size() != 3) return GetPlayerDataValue(c.get(0).getAsInt());
        String has = "0";
        for (PackItem item : MyApp.playerData.getPack()) {
            if (item.getGoodsId() == c.get(1).getAsLong()) has = BigDecimalUnit.add(has, item.getNum());
        }
        return has;
    }

    /**
     * AttrsColor 行中该名字的颜色 "#rrggbb"。
     */
    public static String GetAttrsColor(String name) {
        return MyApp.daoSession.getAttrsColorDao().queryBuilder()
                .where(AttrsColorDao.Properties.Name.eq(name)).unique().getColor();
    }

    public static int GetAttrsColorInt(String name) {
        // Color.parseColor turns "#rrggbb" into an ARGB int and throws IllegalArgumentException on
        // text it cannot parse.
        return Color.parseColor(GetAttrsColor(name));
    }

    /**
     * 境界阶段的一次性属性(upAttrs): 加到玩家数值(toPlayer 时)与 data 上; show 时提示所得(突破)。
     */
    public static void SetPlaneAtUpAttrs(JsonArray pla, boolean toPlayer, boolean show, AttackData data) {
        JsonArray upAttrs = GetPlaneAtData(pla).getUpAttrs();
        for (int i = 0; i < upAttrs.size(); i++) {
            JsonArray c = upAttrs.get(i).getAsJsonArray();
            // With toPlayer false, only data changes and the saved values stay as they are.
            if (toPlayer) SetPlayerDataValue(c.get(0).getAsInt(), c.get(1).getAsString(), Unit.ComFlag.Add);
            // Uses the base-true path, so up attributes also raise the health and magic maxima.
            SetCanComData(Attrs[c.get(0).getAsInt()], c.get(0).getAsLong(), data, c.get(1).getAsString(), Unit.ComFlag.Add);
        }
        if (show) ConditionShow(upAttrs, Unit.ComFlag.Add, "1");
    }

    // 提示获得或消耗了什么, 每项一行
    private static void ConditionShow(JsonArray condition, Unit.ComFlag flag, String num) {
        StringBuilder builder = new StringBuilder();
        // The header reads 获得 for Add and 消耗 for Sub, and each item then gets its own line through
        // SetInfo.
        Unit.SetInfo(builder, flag == Unit.ComFlag.Add ? "获得：" : "消耗：", "#ffffff");
        for (int i = 0; i < condition.size(); i++) {
            JsonArray c = condition.get(i).getAsJsonArray();
            Unit.SetInfo(builder, GetName(c) + " " + GetNumberShow(GetAmount(c, num)), "#ffffff");
        }
        Unit.Toast(builder.toString());
    }

    /**
     * 境界阶段的每级属性(lvAttrs), 只在战斗数据上(不存入玩家数值, 读档时按等级重算):
     * oneLevel 时加减一级的量(升级), 否则加减玩家等级 × 每级的量(建角色数据、突破、跌落)。
     */
    public static void SetPlaneAtLvAttrs(JsonArray lvAttrs, AttackData data, boolean oneLevel, Unit.ComFlag flag) {
        for (int i = 0; i < lvAttrs.size(); i++) {
            JsonArray c = lvAttrs.get(i).getAsJsonArray();
            // Example: [9,"2"] at player level 15 adds 30 physical attack when oneLevel is false,
            // and 2 when it is true.
            String amount = oneLevel ? c.get(1).getAsString() : BigDecimalUnit.mul10(c.get(1).getAsString(), MyApp.playerData.getLevel());
            SetCanComData(Attrs[c.get(0).getAsInt()], c.get(0).getAsLong(), data, amount, flag);
        }
    }

    public static PlaneAtData GetPlaneAtData(JsonArray pla) {
        // pla[0] picks the PlaneAt row and pla[1] an index in its data list, which must be in
        // range.
        return MyApp.daoSession.getPlaneAtDao().load(pla.get(0).getAsLong()).getData().get(pla.get(1).getAsInt());
    }
}
