/*
 * Holds one skill level. Every field has a default, so a level that omits magic, hurt, type,
 * range, effect or condition still reads as zero cost, coefficient 1, physical, the one-target
 * range and empty effect and condition arrays. Cooling falls back to 0.
 */
package com.example.bodymnq.data;

import com.google.gson.JsonArray;

/**
 * 技能一级的数据(Skill.data 按等级排列, 0 为第一级)。
 */
public class SkillData {
    private float cooling;//冷却(秒)
    private String magic = "0";//魔力消耗
    private String hurt = "1";//伤害系数(被动技能为其加成)
    private String type = "物理";//物理 或 魔法
    private String range = "获取一个目标";//范围, AttackUnit.GetTargetPoint 的类型
    private JsonArray effect = new JsonArray();//施放时附加的效果(Effect 行 id)
    private JsonArray condition = new JsonArray();//学习或升到此级的条件

    public float getCooling() {
        return cooling;
    }

    public String getMagic() {
        return magic;
    }

    public String getHurt() {
        return hurt;
    }

    public String getType() {
        return type;
    }

    public String getRange() {
        return range;
    }

    public JsonArray getEffect() {
        return effect;
    }

    public JsonArray getCondition() {
        return condition;
    }
}
