/*
 * Loads or creates the single saved player (record id 0) and builds from it the combat copy that
 * lives in MyApp.playerAttack and MyApp.targets. It then keeps the saved and combat values in step
 * through level-ups, plane moves, death, revive and offline settlement. GetPlayerData must run
 * first, because every other method reads MyApp.playerData and most also read MyApp.playerAttack.
 * Statistics are read and written by reflection on PlayerStatistics method names. Plane changes
 * subtract the old stage's attributes before moving pla and then add the new stage's attributes,
 * so each Add needs a matching Sub.
 */
package com.example.bodymnq.player;

import android.content.Context;
import android.graphics.Point;

import com.example.bodymnq.BigDecimalUnit;
import com.example.bodymnq.MyApp;
import com.example.bodymnq.Unit;
import com.example.bodymnq.attack.AttackData;
import com.example.bodymnq.attack.AttackUnit;
import com.example.bodymnq.attack.MonsterUnit;
import com.example.bodymnq.attrs.AttrsUnit;
import com.example.bodymnq.data.SkillSaveData;
import com.example.bodymnq.database.PlayerData;
import com.example.bodymnq.effect.EffectInfo;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PlayerUnit {
    /**
     * 获取角色信息
     */
    public static void GetPlayerData(PlayerListener.InitFinishListener listener, final String name, final Context context) {
        // Id 0 is the only player slot, and a null load means a first run with no save.
        MyApp.playerData = MyApp.daoSession.getPlayerDataDao().load(Long.parseLong("0"));
        if (MyApp.playerData == null) {
            // A new player skips offline settlement and only stamps the login date and balances
            // the shop before finishing.
            initPlayerData(name);
            initCount();
            MyApp.playerData.getShopData().LevelBalance();
            MyApp.handler.post(listener::onFinish);
        } else {
            // A saved player gets its combat data built at once, while settlement runs on a worker
            // thread after onLeaveBalance. onFinish is posted through MyApp.handler only once that
            // work is done.
            initPlayerAttackData();
            listener.onLeaveBalance();
            new Thread(() -> {
                LeaveBalance(context);
                MyApp.handler.post(listener::onFinish);
            }).start();
        }
    }

    /**
     * 初始化角色信息
     *
     * @param name 角色名称
     */
    public static void initPlayerData(String name) {
        PlayerData data = new PlayerData();
        data.setId(Long.parseLong("0"));
        data.setName(name);
        // pla is [plane key, stage index]: element 0 is the PlaneAt DAO key and element 1 indexes
        // that plane's data list, so [0,0] is the first stage of plane 0.
        JsonArray pla = MyApp.gson.fromJson("[0,0]", JsonArray.class);
        data.setPla(pla);
        data.setLastMap(Long.parseLong("1"));
        SkillSaveData skillSaveData = new SkillSaveData(Long.parseLong("1"));
        List<SkillSaveData> skills = new ArrayList<>();
        skills.add(skillSaveData);
        data.setSkill(skills);
        // Starting tech is "0.5" put through BigDecimalUnit.mul10 with the level-1 tech limit of
        // the starting plane.
        data.setTech(BigDecimalUnit.mul10("0.5", AttackUnit.GetTeachLimit(pla, 1)));
        data.setHealth("50");
        data.setPower("10");
        data.setSpirit("10");
        data.setLevel("1");
        // playerData must be assigned before initPlayerAttackData, which reads it.
        // SetPlaneAtUpAttrs needs the MyApp.playerAttack that this call creates.
        MyApp.playerData = data;
        initPlayerAttackData();
        AttrsUnit.SetPlaneAtUpAttrs(pla, true, false, MyApp.playerAttack);
        GoodsUnit.Add(GoodsUnit.GetGoodsId("新手礼包"), "1");
    }

    /**
     * 初始化角色战斗信息
     */
    public static void initPlayerAttackData() {
        AttackData data = new AttackData();
        PlayerData player = MyApp.playerData;
        data.key = System.currentTimeMillis();
        data.name = player.getName();
        data.pla = player.getPla();
        data.level = player.getLevel();

        data.health.setData(player.getHealth());
        data.magic.setData(player.getMagic());

        data.p_atk.setData(player.getP_atk());
        data.m_atk.setData(player.getM_atk());

        data.eva.setData(player.getEva());
        data.crit.setData(player.getCrit());
        // crit_hurt is filled with setDataAdd like the *_add multipliers below, not with setData
        // like the other base stats.
        data.crit_hurt.setDataAdd(player.getCrit_hurt());
        data.tech.setData(player.getTech());

        data.p_def.setData(player.getP_def());
        data.m_def.setData(player.getM_def());

        data.speed.setData(player.getSpeed());
        data.luck.setData(player.getLuck());

        data.at_g.setData(player.getAt_g());
        data.at_t.setData(player.getAt_t());
        data.at_w.setData(player.getAt_w());
        data.at_f.setData(player.getAt_f());
        data.at_s.setData(player.getAt_s());
        data.at_d.setData(player.getAt_d());
        data.at_h.setData(player.getAt_h());
        data.at_b.setData(player.getAt_b());
        data.at_c.setData(player.getAt_c());
        data.at_ti.setData(player.getAt_ti());
        data.at_sp.setData(player.getAt_sp());
        data.at_wi.setData(player.getAt_wi());
        data.at_th.setData(player.getAt_th());

        data.p_atk_add.setDataAdd(player.getP_atk_add());
        data.m_atk_add.setDataAdd(player.getM_atk_add());
        data.health_add.setDataAdd(player.getHealth_add());
        data.magic_add.setDataAdd(player.getMagic_add());
        data.p_def_add.setDataAdd(player.getP_def_add());
        data.m_def_add.setDataAdd(player.getM_def_add());
        data.speed_add.setDataAdd(player.getSpeed_add());

        data.power.setData(player.getPower());
        data.spirit.setData(player.getSpirit());

        // The tech limit depends on plane and level; the level string goes through
        // Unit.RemoveLastZero before parseInt.
        data.tech_limit = AttackUnit.GetTeachLimit(data.pla, Integer.parseInt(Unit.RemoveLastZero(data.level, 0)));
        data.role = AttackUnit.Role.PLAYER;
        data.p = new Point(3, 6);

        for (SkillSaveData skillSaveData : player.getSkill()) {
            // Every learned skill is copied, 炼体术 too: AttackSkill.AttrsAdd looks for it there.
            data.skill.addId(skillSaveData.getId());
            data.skill.addLv(skillSaveData.getLv());
        }

        data.hit.setData(player.getHit());
        data.r_health.setData(player.getR_health());
        data.r_magic.setData(player.getR_magic());

        // Derived bonuses from power and spirit are added only after both base values are set,
        // using their current values.
        AttrsUnit.SetCanComData("力量", data, data.power.getNow(), Unit.ComFlag.Add);
        AttrsUnit.SetCanComData("精神力", data, data.spirit.getNow(), Unit.ComFlag.Add);

        JsonArray pla = player.getPla();
        // Adds the level attributes of the current plane stage, looked up the same way as in
        // LevelUp and PlaneAtUp.
        AttrsUnit.SetPlaneAtLvAttrs(
                MyApp.daoSession.getPlaneAtDao().load(pla.get(0).getAsLong()).getData().get(pla.get(1).getAsInt()).getLvAttrs()
                , data, false, Unit.ComFlag.Add);
        // Each call appends a new entry to MyApp.targets, so calling this twice leaves two player
        // entries there. Equipment and book bonuses are applied after the assignment.
        MyApp.playerAttack = data;
        MyApp.targets.add(MyApp.playerAttack);
        // One rune list is shared by all equipment calls, so EquipmentAttrsCom sees runes already
        // counted from earlier items.
        ArrayList<Long> runes = new ArrayList<>();
        for (PackItem item : MyApp.playerData.getEquip().getEquipments()) {
            // Empty equipment slots are null and are skipped.
            if (item != null) {
                EquipmentUnit.EquipmentAttrsCom(item, Unit.ComFlag.Add, runes);
            }
        }
        // The equipment book is applied twice, once with the flag false and once with it true.
        MyApp.playerData.getEquipmentBook().updateAttr(Unit.ComFlag.Add, false);
        MyApp.playerData.getEquipmentBook().updateAttr(Unit.ComFlag.Add, true);
        if (Unit.IsDebug) {
            test();
        }
    }

    /**
     * 设置角色统计数据
     *
     * @param objects 参数
     */
    public static void SetPlayerStatistics(Object... objects) {
        // Stays empty for methods without parameters, so those are invoked with no arguments.
        Object[] args = new Object[]{};
        try {
            for (Method method : PlayerStatistics.class.getMethods()) {
                // objects[0] names the statistic: SetPlayerStatistics("Death") calls AddDeath.
                // Only the first matching method is invoked, and if none matches nothing happens.
                if (method.getName().equals("Add" + objects[0])) {
                    //获取参数类型
                    Class<?>[] paramTypes = method.getParameterTypes();
                    if (paramTypes.length > 0) {//如果该方法有参数
                        args = new Object[paramTypes.length];
                        // Each later argument is round-tripped through Gson JSON into the
                        // parameter's type, so the number 5 becomes "5" for a String parameter.
                        for (int d = 0, dataLen = paramTypes.length; d < dataLen; d++) {
                            //转换参数
                            args[d] = MyApp.gson.fromJson(MyApp.gson.toJson(objects[d + 1]), paramTypes[d]);
                        }
                    }
                    method.invoke(MyApp.playerData.getPlayerStatistics(), args);
                    return;
                }
            }
        } catch (IllegalAccessException | InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取角色统计数据
     *
     * @param key 键名
     * @return 数据
     */
    public static JsonElement GetPlayerStatistics(String key) {
        try {//反射获取方法
            // key is the property suffix, so "Death" calls getDeath. Reflection failures print a
            // stack trace and return null.
            Method getter = PlayerStatistics.class.getMethod("get" + key);
            Object value = getter.invoke(MyApp.playerData.getPlayerStatistics());
            return MyApp.gson.toJsonTree(value);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 死亡
     */
    public static void Death() {
        // Every monster target is put into waiting while the player is down.
        for (AttackData data : MyApp.targets) {
            if (data.role == AttackUnit.Role.MONSTER) {
                data.lab.Wait();
            }
        }
        // Effects with continued > 0 are collected first and removed afterwards, so the list is
        // not changed while it is being indexed.
        List<EffectInfo> effectInfos = new ArrayList<>();
        for (int i = 0; i < MyApp.playerAttack.effect.size(); i++) {
            EffectInfo info = MyApp.playerAttack.effect.get(i);
            if (info.getContinued() > 0) {
                effectInfos.add(info);
            }
        }
        for (EffectInfo info : effectInfos) {
            MyApp.playerAttack.effect.remove(info);
        }
        PlayerUnit.SetPlayerStatistics("Death");
        MyApp.playerAttack.lab.startRevive();
    }

    /**
     * 复活
     */
    public static void Revive() {
        // Health and magic come back at source scaled by the matching *_add value via mul10.
        MyApp.playerAttack.health.revive(BigDecimalUnit.mul10(MyApp.playerAttack.health.getSource(), MyApp.playerAttack.health_add.getNow()));
        MyApp.playerAttack.magic.revive(BigDecimalUnit.mul10(MyApp.playerAttack.magic.getSource(), MyApp.playerAttack.magic_add.getNow()));
        MyApp.playerAttack.lab.postInvalidate();
        // Scans MyApp.targets and restarts the scan from index 0 whenever it meets a null entry (i
        // = -1 then i++). Non-monster targets in WAIT look for a task. The loop ends only when i
        // reaches the list size.
        for (int i = 0; ; i++) {
            boolean end = false;
            if (i < MyApp.targets.size()) {
                if (i < MyApp.targets.size()) {
                    AttackData data = MyApp.targets.get(i);
                    if (data != null) {
                        if (data.role != AttackUnit.Role.MONSTER && data.model == AttackUnit.AttackModel.WAIT) {
                            data.lab.findTask();
                        }
                        continue;
                    }
                }
                //遇到空目标时从头重新遍历
                i = -1;
            } else {
                end = true;
            }
            if (end) {
                return;
            }
        }
    }

    /**
     * 获取任务数据
     *
     * @param id 任务id
     * @return 任务数据
     */
    public static MissionData GetMissionData(Long id) {
        // Linear search comparing Long ids with equals; returns null when no mission has the id.
        for (MissionData missionData : MyApp.playerData.getMission()) {
            if (missionData.getId().equals(id)) {
                return missionData;
            }
        }
        return null;
    }

    /**
     * 升级
     *
     * @param hasUseExp 是否含有经验升级
     */
    public static void LevelUp(boolean hasUseExp) {
        if (hasUseExp) {
            // With exp, nothing happens below the current level's requirement; otherwise that
            // requirement is deducted before the level rises.
            if (BigDecimalUnit.compare(AttrsUnit.GetPlayerDataValue("经验"), AttrsUnit.GetLvExp(Integer.parseInt(MyApp.playerData.getLevel()))) < 0) {
                return;
            } else {
                AttrsUnit.SetPlayerDataValue("经验", AttrsUnit.GetLvExp(Integer.parseInt(MyApp.playerData.getLevel())), Unit.ComFlag.Sub);
            }
        }
        // The exp bar max must be read after the level increment so that it shows the next level's
        // requirement.
        AttrsUnit.SetPlayerDataValue("等级", "1", Unit.ComFlag.Add);
        MyApp.exp.setMax(AttrsUnit.GetLvExp(Integer.parseInt(MyApp.playerData.getLevel())));
        MyApp.exp.setValue(MyApp.playerData.getExp());
        JsonArray pla = MyApp.playerData.getPla();
        // Adds the current stage's level attributes with the third flag true, unlike the false
        // used elsewhere.
        AttrsUnit.SetPlaneAtLvAttrs(
                MyApp.daoSession.getPlaneAtDao().load(pla.get(0).getAsLong()).getData().get(pla.get(1).getAsInt()).getLvAttrs(),
                MyApp.playerAttack, true, Unit.ComFlag.Add);
        // Recurses while leftover exp still meets the new requirement, so a large gain can grant
        // several levels. A call with false gives exactly one level.
        if (BigDecimalUnit.compare(MyApp.playerData.getExp(), MyApp.exp.getMax()) >= 0 && hasUseExp) {
            LevelUp(true);
        }
    }

    /**
     * 位面升级
     */
    public static void PlaneAtUp() {
        JsonArray pla = MyApp.playerData.getPla();
        //减少旧属性
        AttrsUnit.SetPlaneAtLvAttrs(
                MyApp.daoSession.getPlaneAtDao().load(pla.get(0).getAsLong()).getData().get(pla.get(1).getAsInt()).getLvAttrs()
                , MyApp.playerAttack, false, Unit.ComFlag.Sub);

        // At the last stage of a plane, moves to the next plane key at stage "0"; otherwise the
        // stage goes up by one. With 3 stages, [1,2] becomes [2,"0"] and [1,0] becomes [1,1].
        if (pla.get(1).getAsInt() >= MyApp.daoSession.getPlaneAtDao().load(pla.get(0).getAsLong()).getData().size() - 1) {
            pla.set(0, MyApp.gson.toJsonTree(pla.get(0).getAsInt() + 1));
            pla.set(1, MyApp.gson.toJsonTree("0"));
        } else {
            pla.set(1, MyApp.gson.toJsonTree(pla.get(1).getAsInt() + 1));
        }
        MyApp.playerData.setPla(pla);
        // The new stage's upgrade attributes are added before its level attributes, the reverse of
        // the drop order.
        AttrsUnit.SetPlaneAtUpAttrs(pla, true, true, MyApp.playerAttack);
        AttrsUnit.SetPlaneAtLvAttrs(
                MyApp.daoSession.getPlaneAtDao().load(pla.get(0).getAsLong()).getData().get(pla.get(1).getAsInt()).getLvAttrs(),
                MyApp.playerAttack, false, Unit.ComFlag.Add);
    }

    /**
     * 位面丢弃
     */
    public static void PlaneAtDrop() {
        JsonArray pla = MyApp.playerData.getPla();
        // [0,0] is the lowest stage, so dropping from it changes nothing.
        if (pla.get(0).getAsInt() == 0 && pla.get(1).getAsInt() == 0) {
            return;
        } else {
            // Each upAttrs entry is [attribute index, value]. It is subtracted from both the saved
            // data and the combat copy to take away this stage's upgrade bonuses.
            JsonArray upAttrs = MyApp.daoSession.getPlaneAtDao().load(pla.get(0).getAsLong()).getData().get(pla.get(1).getAsInt()).getUpAttrs();
            for (int b = 0; b < upAttrs.size(); b++) {
                JsonArray attr = upAttrs.get(b).getAsJsonArray();
                AttrsUnit.SetPlayerDataValue(
                        attr.get(0).getAsInt(),
                        attr.get(1).getAsString(),
                        Unit.ComFlag.Sub
                );
                AttrsUnit.SetCanComData(
                        AttrsUnit.Attrs[attr.get(0).getAsInt()],
                        attr.get(0).getAsLong(),
                        MyApp.playerAttack,
                        attr.get(1).getAsString(),
                        Unit.ComFlag.Sub
                );
            }
        }
        //减少旧属性
        AttrsUnit.SetPlaneAtLvAttrs(
                MyApp.daoSession.getPlaneAtDao().load(pla.get(0).getAsLong()).getData().get(pla.get(1).getAsInt()).getLvAttrs()
                , MyApp.playerAttack, false, Unit.ComFlag.Sub);
        // From stage 0, moves to the last stage of the previous plane key, so [2,0] becomes [1,
        // size-1]. Otherwise the stage goes down by one.
        if (pla.get(1).getAsInt() == 0) {
            pla.set(0, MyApp.gson.toJsonTree(pla.get(0).getAsInt() - 1));
            pla.set(1, MyApp.gson.toJsonTree(MyApp.daoSession.getPlaneAtDao().load(pla.get(0).getAsLong()).getData().size() - 1));
        } else {
            pla.set(1, MyApp.gson.toJsonTree(pla.get(1).getAsInt() - 1));
        }
        MyApp.playerData.setPla(pla);
        AttrsUnit.SetPlaneAtLvAttrs(
                MyApp.daoSession.getPlaneAtDao().load(pla.get(0).getAsLong()).getData().get(pla.get(1).getAsInt()).getLvAttrs(),
                MyApp.playerAttack, false, Unit.ComFlag.Add);
    }

    /**
     * 离开结算
     */
    public static void LeaveBalance(final Context context) {
        // A set spam flag is cleared and skips the whole settlement, initCount included.
        if (Unit.GetSpam()) {
            Unit.SetSpam(false);
            return;
        }
        //打怪
        MonsterUnit.LeaveBalance(context);
        //身体
        MyApp.playerData.getPlayerBody().LeaveBalance();
        MyApp.playerData.getAppa().LeaveBalance();
        //环境
        MyApp.playerData.getEnvironment().LeaveBalance();
        MyApp.playerData.getVm().LeaveBalance();
        //商店
        MyApp.playerData.getShopData().LevelBalance();
        initCount();
    }

    public static void GetADGoldReward() {
        // The base amount comes from the player's level and plane with a factor of 100.0. It is
        // then clamped to at least 50000 and at most 10000000000 before being added.
        String gold = MonsterUnit.GetGold(
                Integer.parseInt(MyApp.playerData.getLevel())
                , MyApp.playerData.getPla()
                , 100.0);
        gold = BigDecimalUnit.max(gold, "50000");
        gold = BigDecimalUnit.min(gold, "10000000000");
        AttrsUnit.SetPlayerDataValue(
                "金币",
                gold,
                Unit.ComFlag.Add
        );
        Unit.Toast(Unit.SetInfoNoBr("获得：" + AttrsUnit.GetNumberShow(gold) + "金币", "金币"));
    }

    private static void test() {
        JsonArray jsonArray = new JsonArray();
        jsonArray.add(1);
        jsonArray.add(8);
    }

    public static void initCount() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // An empty last-login date counts as a new day and goes straight to the reset.
        if (MyApp.playerData.getLastLoginDate().equals("")) {
        } else {
            try {
                // Dates are compared by the day only, so another login on the same calendar day
                // keeps the ad counters.
                if (simpleDateFormat.parse(MyApp.playerData.getLastLoginDate()).equals(simpleDateFormat.parse(simpleDateFormat.format(new Date())))) {
                    return;
                }
            } catch (ParseException e) {
                // A stored date that cannot be parsed is replaced by today's date without
                // resetting the ad counters.
                e.printStackTrace();
                MyApp.playerData.setLastLoginDate(simpleDateFormat.format(new Date()));
                return;
            }
        }
        // Today's date is stored before the ad counters are reset, so later calls on the same day
        // return early.
        MyApp.playerData.setLastLoginDate(simpleDateFormat.format(new Date()));
        MyApp.playerData.getAdInfo().initCount();
    }
}
