package com.example.bodymnq.data;

/**
 * 已学技能: id 与等级(0 为第一级, 即 Skill.data 的下标)。
 */
public class SkillSaveData {
    private Long id;
    private int lv;

    public SkillSaveData(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public int getLv() {
        return lv;
    }

    public void setLv(int lv) {
        this.lv = lv;
    }
}
