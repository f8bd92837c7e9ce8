/*
 * Plain data for one fighter, player or monster, read and changed in place by the battle code.
 * Each numeric stat is its own CanComData, and the instance block then sets the added part of the
 * multiplier stats to "0".
 */
package com.example.bodymnq.attack;

import android.graphics.Point;

import com.example.bodymnq.effect.EffectInfo;
import com.google.gson.JsonArray;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个战斗单位(玩家、怪物)的战斗数据; 数值字段与 PlayerData 同名。
 */
public class AttackData {
    public CanComData health = new CanComData(), magic = new CanComData(), p_atk = new CanComData(),
            m_atk = new CanComData(), eva = new CanComData(), crit = new CanComData(),
            crit_hurt = new CanComData(), tech = new CanComData(), p_def = new CanComData(),
            m_def = new CanComData(), speed = new CanComData(), luck = new CanComData(),
            at_g = new CanComData(), at_t = new CanComData(), at_w = new CanComData(),
            at_f = new CanComData(), at_s = new CanComData(), at_d = new CanComData(),
            at_h = new CanComData(), at_b = new CanComData(), at_c = new CanComData(),
            at_ti = new CanComData(), at_sp = new CanComData(), at_wi = new CanComData(),
            at_th = new CanComData(), p_atk_add = new CanComData(), m_atk_add = new CanComData(),
            health_add = new CanComData(), magic_add = new CanComData(), p_def_add = new CanComData(),
            m_def_add = new CanComData(), speed_add = new CanComData(), power = new CanComData(),
            spirit = new CanComData(), hit = new CanComData(), r_health = new CanComData(),
            r_magic = new CanComData();

    // 倍率项默认 ×1
    {
        // Instance blocks run after the field initializers above them, so every listed object
        // already exists here.
        for (CanComData add : new CanComData[]{crit_hurt, p_atk_add, m_atk_add, health_add, magic_add, p_def_add, m_def_add, speed_add})
            add.setDataAdd("0");
    }

    public AttackSkill skill = new AttackSkill();
    public List<EffectInfo> effect = new ArrayList<>();
    /**
     * Grid cell of the fighter; y grows upward, as AttackLab places it.
     */
    public Point p = new Point();
    /**
     * WAIT keeps AttackLab's step from running until findTask starts it.
     */
    public AttackUnit.AttackModel model = AttackUnit.AttackModel.WAIT;
    public AttackUnit.Role role;
    /**
     * The view that runs this fighter; reviveDown restarts waiting monsters through it.
     */
    public AttackLab lab;
    public long key;
    public String name = "";
    public JsonArray pla = new JsonArray();
    public String level = "1";
    public String tech_limit = "1";
}
