/*
 * Builds and refreshes the character page. The constructor inflates the page hidden inside the
 * content layout. setVisibility shows or hides it and, through ViewUnit.SetVisibility, runs update
 * at once and then about every second while the page is visible. Each update rewrites the stats
 * text from MyApp.playerData and MyApp.playerAttack, but rebuilds the equipment rows only when the
 * worn equipment's JSON has changed. Tapping a worn item calls EquipmentUnit.TakeOff for its slot
 * and updates again when that call succeeds.
 */
package com.example.bodymnq.view;

import android.app.Activity;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.example.bodymnq.MyApp;
import com.example.bodymnq.R;
import com.example.bodymnq.Unit;
import com.example.bodymnq.attack.AttackData;
import com.example.bodymnq.attrs.AttrsUnit;
import com.example.bodymnq.database.Slot;
import com.example.bodymnq.player.EquipmentUnit;
import com.example.bodymnq.player.PackItem;

/**
 * The character page: name, realm, level, experience, combat power, every stat of
 * MyApp.playerAttack and the worn equipment (a tap takes an item off into the pack).
 */
public class RoleView {
    private final Activity activity;
    private final View page;
    private final TextView info;
    private final LinearLayout equip;
    /**
     * Null until the first update, and a JSON string never equals null, so the first update always
     * builds the rows.
     */
    private String shown;//列出的穿戴；未变时不重建，重建会打断正在进行的点按

    public RoleView(Activity activity, ConstraintLayout content) {
        this.activity = activity;
        page = ViewUnit.AddPage(activity, content, R.layout.role, R.id.role_main);

        info = page.findViewById(R.id.role_info);
        equip = page.findViewById(R.id.role_equip);
    }

    public void setVisibility(int visibility) {
        ViewUnit.SetVisibility(page, visibility, this::update);
    }

    private void update() {
        AttackData a = MyApp.playerAttack;
        StringBuilder builder = new StringBuilder();
        Unit.SetInfo(builder, "名字:" + MyApp.playerData.getName(), "#ffffff");
        Unit.SetInfo(builder, "境界:" + AttrsUnit.GetPlaneAtStr(MyApp.playerData.getPla()), "#ffffff");
        Unit.SetInfo(builder, "等级:" + AttrsUnit.removePoint(MyApp.playerData.getLevel()), "#ffffff");
        // Integer.parseInt throws NumberFormatException unless Unit.RemoveLastZero with 0 leaves a
        // plain integer; that integer is the key for AttrsUnit.GetLvExp.
        Unit.SetInfo(builder, "经验:" + MyApp.playerData.getExp() + "/" + AttrsUnit.GetLvExp(Integer.parseInt(Unit.RemoveLastZero(MyApp.playerData.getLevel(), 0))), "#ffffff");
        Unit.SetInfo(builder, "战力:" + AttrsUnit.GetNumberShow(AttrsUnit.ZDLCom(a)), "#ffc600");
        // In the order of AttrsUnit.Attrs from 力量 (4) to 速度加成 (27). 力量 and 精神力 act through the
        // stats they give, so the AttackData keeps them as loaded: they are read from the player.
        String[] stats = {MyApp.playerData.getPower(), MyApp.playerData.getSpirit(), a.tech.getNow(), a.health.getNow(), a.magic.getNow(),
                a.p_atk.getNow(), a.m_atk.getNow(), a.eva.getNow(), a.crit.getNow(), a.crit_hurt.getNow(),
                a.p_def.getNow(), a.m_def.getNow(), a.speed.getNow(), a.luck.getNow(), a.hit.getNow(),
                a.r_health.getNow(), a.r_magic.getNow(), a.p_atk_add.getNow(), a.m_atk_add.getNow(),
                a.health_add.getNow(), a.magic_add.getNow(), a.p_def_add.getNow(), a.m_def_add.getNow(), a.speed_add.getNow()};
        for (int i = 0; i < stats.length; i++) {
            // Entry i is labelled by Attrs[4 + i]. The array has 24 entries, so i = 2 (tech) takes
            // Attrs[6] and the last entry takes Attrs[27]; adding or reordering entries shifts
            // every label after them.
            Unit.SetInfo(builder, AttrsUnit.Attrs[4 + i] + ":" + Unit.RemoveLastZero(stats[i], 2), "#ffffff");
        }
        // The text is HTML because Unit.SetInfo adds colour markup.
        info.setText(Html.fromHtml(builder.toString(), Html.FROM_HTML_MODE_LEGACY));

        String worn = MyApp.gson.toJson(MyApp.playerData.getEquip());
        // The stats above are refreshed every tick, while the rows below are left alone unless the
        // worn list changed.
        if (worn.equals(shown)) return;
        shown = worn;
        equip.removeAllViews();
        // There is one row per Slot row, and the slot id is the index into the equip list, so that
        // list needs an entry at every slot id.
        for (Slot slot : MyApp.daoSession.getSlotDao().loadAll()) {
            int index = slot.getId().intValue();
            PackItem item = MyApp.playerData.getEquip().get(index);
            LinearLayout row = new LinearLayout(activity);
            TextView name = new TextView(activity);
            name.setTextColor(0xffffffff);
            name.setText(slot.getName() + ":");
            row.addView(name);
            PackLab lab = new PackLab(activity);
            // An empty slot shows 空 and gets no click listener.
            if (item == null) lab.setText("空");
            else {
                lab.setItem(item);
                lab.setOnClickListener(v -> {
                    // A successful take-off changes the worn JSON, so this update rebuilds the
                    // rows.
                    if (EquipmentUnit.TakeOff(index, activity)) update();
                });
            }
            row.addView(lab);
            equip.addView(row);
        }
    }
}
