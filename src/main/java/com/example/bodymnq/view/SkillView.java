/*
 * Lists each Skill row with the player's progress and a learn or raise button, refreshed once on
 * show and then about every second through ViewUnit.SetVisibility. update builds each skill's HTML
 * text and button state and joins them into one signature string. It rebuilds the list only when
 * that signature differs from the last one. The button calls raise, which checks and pays the next
 * level's condition and records the level both in PlayerData's saved skills and in
 * MyApp.playerAttack.skill, then calls update.
 */
package com.example.bodymnq.view;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.example.bodymnq.MyApp;
import com.example.bodymnq.R;
import com.example.bodymnq.Unit;
import com.example.bodymnq.attrs.AttrsUnit;
import com.example.bodymnq.data.SkillData;
import com.example.bodymnq.data.SkillSaveData;
import com.example.bodymnq.database.Skill;

import java.util.ArrayList;
import java.util.List;

/**
 * The skill page: a line per Skill row with the player's level in it, that level's data and the
 * condition of the next level; its button learns or raises the skill.
 */
public class SkillView {
    private final Activity activity;
    private final View page;
    private final LinearLayout list;
    private String shown;//列出的技能；未变时不重建，重建会打断正在进行的点按

    public SkillView(Activity activity, ConstraintLayout content) {
        this.activity = activity;
        page = ViewUnit.AddPage(activity, content, R.layout.skill, R.id.skill_main);
        list = page.findViewById(R.id.skill_list);
    }

    private void update() {
        StringBuilder all = new StringBuilder();
        List<Runnable> lines = new ArrayList<>();//each adds its line, run only when the list changed
        for (Skill skill : MyApp.daoSession.getSkillDao().loadAll()) {
            List<SkillData> datas = skill.getData();
            SkillSaveData save = GetSave(skill.getId());
            // 下一级的下标, 未学习时为 0
            int next = save == null ? 0 : save.getLv() + 1;
            StringBuilder builder = new StringBuilder();
            // Saved levels are zero-based: lv 2 of 5 levels shows 等级:3/5, with next = 3.
            Unit.SetInfo(builder, skill.getName() + "  " + (save == null ? "未学习" : "等级:" + (save.getLv() + 1) + "/" + datas.size()), "#ffd700");
            Unit.SetInfo(builder, skill.getInfo(), "#ffffff");
            if (save != null) Unit.SetInfo(builder, GetDataStr(datas.get(save.getLv())), "#ffffff");
            // With lv 4 of 5, next is 5: no next-level line is shown and the button reads 已满级.
            boolean max = next >= datas.size();
            if (!max) {
                Unit.SetInfo(builder, "下一级:" + GetDataStr(datas.get(next)), "#aaaaaa");
                builder.append(ViewUnit.ConditionStr(datas.get(next).getCondition(), "1"));
            }
            // Because of the !max guard, datas.get(next) is never read past the end.
            boolean can = !max && AttrsUnit.CompareCondition(datas.get(next).getCondition());
            // The signature holds the text and all three flags, so a change such as a condition
            // becoming met rebuilds the list.
            all.append(builder).append(max).append(save == null).append(can);
            lines.add(() -> list.addView(ViewUnit.CreateLine(activity, builder.toString(), max ? "已满级" : save == null ? "学习" : "升级", can, v -> {
                // The full-level button stays clickable but does nothing.
                if (max) return;
                raise(skill, save, next);
                update();
            })));
        }
        if (all.toString().equals(shown)) return;
        shown = all.toString();
        list.removeAllViews();
        for (Runnable line : lines) line.run();
    }

    /**
     * Learn or raise: pays the next level's condition and sets that level in PlayerData.skill and in
     * the battle's MyApp.playerAttack.skill, as PlayerUnit copies them.
     */
    private void raise(Skill skill, SkillSaveData save, int next) {
        // The button is drawn even when can is false, so the condition is checked again at tap
        // time.
        if (!AttrsUnit.CompareCondition(skill.getData().get(next).getCondition())) {
            Unit.Toast(Unit.SetInfo("未达到条件", "#ff0000"));
            return;
        }
        // Unit.ComFlag.Sub takes the condition's amounts from the player.
        AttrsUnit.ConditionUse(skill.getData().get(next).getCondition(), Unit.ComFlag.Sub, false, activity);
        if (save == null) {
            // For a skill not yet learned, next is 0.
            MyApp.playerData.getSkill().add(new SkillSaveData(skill.getId()));
            MyApp.playerAttack.skill.addId(skill.getId());
            MyApp.playerAttack.skill.addLv(next);
        } else {
            save.setLv(next);
            // The battle copy changes only if it already holds the skill.
            if (MyApp.playerAttack.skill.has(skill.getId())) MyApp.playerAttack.skill.setLv(skill.getId(), next);
        }
        Unit.Toast(Unit.SetInfo((save == null ? "学会" : "升级") + skill.getName(), "#ffffff"));
    }

    private static SkillSaveData GetSave(Long id) {
        for (SkillSaveData save : MyApp.playerData.getSkill()) {
            // The id is a boxed Long, so it is compared with equals rather than ==.
            if (save.getId().equals(id)) return save;
        }
        return null;
    }

    private static String GetDataStr(SkillData data) {
        StringBuilder str = new StringBuilder("系数:" + data.getHurt());
        // Cooling is shown only when it is positive.
        if (data.getCooling() > 0) str.append(" 冷却:").append(Unit.RemoveLastZero(data.getCooling() + "", 2)).append("秒");
        // The cost is skipped only when the text is exactly "0".
        if (!data.getMagic().equals("0")) str.append(" 消耗魔力:").append(data.getMagic());
        for (int i = 0; i < data.getEffect().size(); i++) {
            // Each effect entry is an Effect row id, and its name is read from that table.
            str.append(" ").append(MyApp.daoSession.getEffectDao().load(data.getEffect().get(i).getAsLong()).getName());
        }
        return str.toString();
    }

    /**
     * 设置是否可见
     *
     * @param visibility {@link View#setVisibility(int)}
     */
    public void setVisibility(int visibility) {
        ViewUnit.SetVisibility(page, visibility, this::update);
    }
}
