/*
 * Tracks a combatant's learned skills, their levels, and which skills are ready, cooling or marked
 * failed, and picks skills to cast from them. list and lv run in parallel, so addId and addLv must
 * be called in matching order for lv.get(list.indexOf(id)) to find a skill's level. use holds the
 * ready ids. addCooling moves an id out of use into cooling, and Update, called repeatedly,
 * returns expired entries to use through removeCooling. getSkillID draws a random ready skill that
 * is not in failed, and clearFailed resets that exclusion.
 */
package com.example.bodymnq.attack;

import com.example.bodymnq.BigDecimalUnit;
import com.example.bodymnq.MyApp;
import com.example.bodymnq.Unit;
import com.example.bodymnq.data.SkillData;
import com.example.bodymnq.skill.Skill1;
import com.example.bodymnq.skill.SkillUnit;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class AttackSkill {
    private final List<Long> list = new ArrayList<>();//已学习技能列表
    /**
     * Each element is a three-item array [skill id, start time in ms, cooling length in ms];
     * Update and getCoolingSurplusTime read positions 1 and 2.
     */
    private final JsonArray cooling = new JsonArray();
    /**
     * Ids ready to cast; isCooling treats any id absent from this list as cooling.
     */
    private final List<Long> use = new ArrayList<>();
    private final List<Integer> lv = new ArrayList<>();//技能等级
    /**
     * getSkillID skips these ids until clearFailed empties the list.
     */
    private final List<Long> failed = new ArrayList<>();//使用失败

    public AttackSkill()
    {
    }

    /**
     * Levels are stored by position, so the n-th call pairs with the n-th addId.
     */
    public void addLv(int lv_) {
        lv.add(lv_);
    }

    public void addId(Long id) {
        list.add(id);
        use.add(id);
    }

    public List<Long> getList() {
        return list;
    }

    public JsonArray getCooling() {
        return cooling;
    }

    public List<Long> getUse() {
        return use;
    }

    public void setLv(Long id, int now) {
        lv.set(list.indexOf(id), now);
    }

    public void removeCooling(int i) {
        // 冷却项为 [技能id, 开始时间, 冷却时长]
        Long id = cooling.get(i).getAsJsonArray().get(0).getAsLong();
        // The id is back in use before its entry is dropped, so isCooling reports false from here
        // on.
        use.add(id);
        cooling.remove(i);
    }

    /**
     * The cooling length is taken now from the skill's current level data, so a later setLv does
     * not change an entry that is already running.
     */
    public void addCooling(Long id) {
        use.remove(id);
        JsonArray entry = new JsonArray();
        entry.add(id);
        entry.add(System.currentTimeMillis());
        entry.add(getCoolingTime(id));
        cooling.add(entry);
    }

    public void addFailed(Long id) {
        failed.add(id);
    }

    public void clearFailed() {
        failed.clear();
    }

    public void setTime(Long id, long start) {
        for (int i = 0;i < cooling.size();i++) {
            JsonArray entry = cooling.get(i).getAsJsonArray();
            if (entry.get(0).getAsLong() == id) {
                // Only the first entry with this id is updated; start is stored as a JSON element
                // parsed from its decimal text.
                entry.set(1, MyApp.gson.fromJson(start + "", JsonElement.class));
                break;
            }
        }
    }

    /**
     * Example: use [3,5,7] with failed [5] gives candidates [3,7], each picked with chance one
     * half; with no candidate the id 1 is returned.
     */
    public Long getSkillID() {
        List<Long> candidates = new ArrayList<>();
        for (Long u:use
             ) {
            if(!failed.contains(u))candidates.add(u);
        }
        if (candidates.size() > 0)
            return candidates.get(new Random().nextInt(candidates.size()));
        return Long.parseLong("1");
    }

    /**
     * Loads the skill record and indexes its per-level data list with the stored level, so level n
     * reads element n.
     */
    public SkillData getSkillData(Long id) {
        return MyApp.daoSession.getSkillDao().load(id).getData().get(lv.get(list.indexOf(id)));
    }

    public int getLevel(Long id) {
        return lv.get(list.indexOf(id));
    }

    /**
     * Only a successful cast with a nonzero cooling moves the skill into cooling; a zero-cooling
     * skill stays in use.
     */
    public boolean setUse(Long id,AttackData data) {
        if(!SkillUnit.Use(id, getLevel(id),data))return false;
        if (getCoolingTime(id) != 0) {
            use.remove(id);
            addCooling(id);
        }
        return true;
    }

    public long getCoolingTime(Long id) {
        // The data value is scaled by 1000 to match currentTimeMillis, so 1.5 becomes 1500 ms.
        return (long) (getSkillData(id).getCooling() * 1000f);
    }

    /**
     * Remaining ms is the full cooling minus the time since start; 3000 ms started 1200 ms ago
     * gives 1800. An id with no entry gives 0, and the value goes negative if the time has passed
     * before Update runs.
     */
    public long getCoolingSurplusTime(Long id) {
        long remaining = 0;
        for (int i = 0;i < cooling.size();i++) {
            JsonArray entry = cooling.get(i).getAsJsonArray();
            if (entry.get(0).getAsLong() == id) {
                remaining = getCoolingTime(id) - (System.currentTimeMillis() - entry.get(1).getAsLong());
                break;
            }
        }
        return remaining;
    }

    public void removeCooling(Long id) {
        use.add(id);
        for (int i = 0;i < cooling.size();i++) {
            JsonArray entry = cooling.get(i).getAsJsonArray();
            if (entry.get(0).getAsLong() == id) {
                cooling.remove(i);
            }
        }
    }

    public boolean isCooling(Long id) {
        return !use.contains(id);
    }

    public void Update() {
        // Expired ids are collected first and removed afterwards so that removing entries does not
        // disturb the index scan; an entry expires once elapsed ms reach its stored length.
        List<Long> remove = new ArrayList();
        for (int i = 0;i < cooling.size();i++) {
            JsonArray entry = cooling.get(i).getAsJsonArray();
            if (System.currentTimeMillis() - entry.get(1).getAsLong() >= entry.get(2).getAsLong()) {
                remove.add(entry.get(0).getAsLong());
            }
        }

        for (Long r: remove
             ) {
            removeCooling(r);
        }
    }

    public String name(Long skill) {
        return MyApp.daoSession.getSkillDao().load(skill).getName();
    }

    public boolean has(Long skill) {
        return list.contains(skill);
    }

    /**
     * Each learned skill named 炼体术 is applied with interval and rand as JSON; n adds interval once
     * per such skill, starting from interval.
     */
    public void AttrsAdd(AttackData data, String interval, String rand) {
        String n = interval;
        for (Long skillId:this.list
             ) {
            String add = "0";
            switch (name(skillId))
            {
            case "炼体术":
                SkillUnit.Use(skillId,getLevel(skillId),data,Unit.ToJsonElement(interval),Unit.ToJsonElement(rand));
                add = interval;
                break;
                default:
                    break;
            }
            n = BigDecimalUnit.add10(add,n);
        }
    }

    /**
     * 炼体术 is the only name reported as a non-attack skill, and it is the one AttrsAdd applies.
     */
    public static boolean NotAttackSkill(Long id) {
        switch (SkillUnit.GetSkillName(id)) {
            case "炼体术":
                return true;
            default:
                return false;
        }
    }

    /**
     * Each learned 魔源秘术 passes its level and amount to Skill1 with the 魔力 tag.
     */
    public void MagicAdd(String amount,AttackData data) {
        for (Long skillId: list
             ) {
            switch (name(skillId)) {
                case "魔源秘术":
                    Skill1.MagicSourceSecretSkill(getLevel(skillId),amount,"魔力");
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Each learned 魔源秘术 passes its level and hurt to Skill1 with the 技暴 tag.
     */
    public void SkillCritical(String hurt,AttackData data) {
        for (Long skillId: list
        ) {
            switch (name(skillId)) {
                case "魔源秘术":
                    Skill1.MagicSourceSecretSkill(getLevel(skillId),hurt,"技暴");
                    break;
                default:
                    break;
            }
        }
        BigDecimalUnit.compare("99",hurt);
    }

    /**
     * Scans ready skills in use order and returns the first 咆哮 or 雷击 whose range at its level
     * covers the target's cell, or null when none does.
     */
    public Long GetRemoteAttackSkill(AttackData data, AttackData target) {
        for (Long skillId : use
        ) {
            switch (name(skillId)) {
                case "咆哮":
                case "雷击":
                    if (AttackUnit.TargetIsInRange(name(skillId), data, target, getLevel(skillId)))
                        return skillId;
                    break;
            }
        }
        return null;
    }
}
