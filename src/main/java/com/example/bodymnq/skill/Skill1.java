package com.example.bodymnq.skill;

import com.example.bodymnq.BigDecimalUnit;
import com.example.bodymnq.MyApp;
import com.example.bodymnq.attack.AttackLab;
import com.example.bodymnq.database.SkillDao;

public class Skill1 {
    /**
     * 魔源秘术(被动): "魔力" 时按恢复的魔力 amount 额外恢复 amount × 系数, "技暴" 时按技能暴击的伤害 amount
     * 恢复 amount × 系数 / 10; 系数为该级数据的 hurt。作用于玩家。
     */
    public static void MagicSourceSecretSkill(int lv, String amount, String type) {
        String rate = MyApp.daoSession.getSkillDao().queryBuilder().where(SkillDao.Properties.Name.eq("魔源秘术"))
                .unique().getData().get(lv).getHurt();
        if (type.equals("技暴"))
            rate = BigDecimalUnit.div10(rate, "10");
        AttackLab.Recover(MyApp.playerAttack, "魔力", BigDecimalUnit.mul10(amount, rate));
    }
}
