/*
 * Renders the book page as two text blocks rebuilt from scratch on each update. The first has one
 * line per monster with its kill count and step; the second has the equipment collection count
 * against all Equipment rows, the two bonus lines and each equipment name, coloured by whether it
 * is owned. GetAttrsStr scales each configured bonus by a count, and ToPercent turns fractions
 * into percent text.
 */
package com.example.bodymnq.view;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.example.bodymnq.BigDecimalUnit;
import com.example.bodymnq.MyApp;
import com.example.bodymnq.R;
import com.example.bodymnq.Unit;
import com.example.bodymnq.attrs.AttrsUnit;
import com.example.bodymnq.book.EquipmentBook;
import com.example.bodymnq.book.MonsterBook;
import com.example.bodymnq.database.Equipment;
import com.example.bodymnq.database.Monster;
import com.google.gson.JsonArray;

/**
 * The book page: the monster book (kills and the hurt bonus) and the equipment book (collected
 * equipment and its two bonus groups).
 */
public class BooksView {
    private final Activity activity;
    private final View page;
    private final LinearLayout list;

    public BooksView(Activity activity, ConstraintLayout content) {
        this.activity = activity;
        page = ViewUnit.AddPage(activity, content, R.layout.books, R.id.books_main);
        list = page.findViewById(R.id.books_list);
    }

    private void update() {
        // Cleared first, so showing the page again does not stack duplicate blocks.
        list.removeAllViews();
        MonsterBook monsterBook = MyApp.playerData.getMonsterBook();
        StringBuilder builder = new StringBuilder();
        // The hurt bonus is read with a null argument and shown as a percent.
        Unit.SetInfo(builder, "怪物图鉴  伤害加成+" + ToPercent(monsterBook.getHurtAdd(null)), "#ffd700");
        for (Monster monster : MyApp.daoSession.getMonsterDao().loadAll()) {
            Unit.SetInfo(builder, monster.getName() + " Lv." + monster.getLevel()
                    + "  击杀:" + AttrsUnit.GetNumberShow(monsterBook.getKillNum(monster.getId()))
                    + "  图鉴等级:" + monsterBook.getStep(monster.getId()), "#ffffff");
        }
        list.addView(Unit.CreateText(builder.toString(), activity, Color.WHITE));

        EquipmentBook equipmentBook = MyApp.playerData.getEquipmentBook();
        builder = new StringBuilder();
        Unit.SetInfo(builder, "装备图鉴  已收集:" + equipmentBook.getCount(false) + "/" + MyApp.daoSession.getEquipmentDao().count(), "#ffd700");
        // Collect is scaled by the plain count and Stage by the count from getCount(true),
        // labelled per StageSize items.
        Unit.SetInfo(builder, "收集加成:" + GetAttrsStr(EquipmentBook.Collect, equipmentBook.getCount(false)), "#ffffff");
        Unit.SetInfo(builder, "每" + EquipmentBook.StageSize + "件加成:" + GetAttrsStr(EquipmentBook.Stage, equipmentBook.getCount(true)), "#ffffff");
        for (Equipment equipment : MyApp.daoSession.getEquipmentDao().loadAll()) {
            Unit.SetInfo(builder, equipment.getName(), equipmentBook.has(equipment.getId()) ? "#ffffff" : AttrsUnit.GetAttrsColor("未达条件"));
        }
        list.addView(Unit.CreateText(builder.toString(), activity, Color.WHITE));
    }

    private static String ToPercent(String value) {
        // Multiplies by 100 and appends %, so 0.05 becomes 5 percent, with the digit format left
        // to BigDecimalUnit.mul.
        return BigDecimalUnit.mul(value, "100") + "%";
    }

    /**
     * [attribute index, value] entries times count; the bonus ones as percents.
     */
    private static String GetAttrsStr(JsonArray attrs, int count) {
        StringBuilder str = new StringBuilder();
        for (int i = 0; i < attrs.size(); i++) {
            JsonArray attr = attrs.get(i).getAsJsonArray();
            // Entry [0] indexes AttrsUnit.Attrs for the name, and entry [1] is the value per unit
            // of count.
            String name = AttrsUnit.Attrs[attr.get(0).getAsInt()];
            String value = attr.get(1).getAsString();
            // Names ending in 加成 are fractions shown as percents, so 0.01 × count 12 = 0.12 shows
            // as 12%; the others are plain products, so 5 × 12 = 60.
            str.append(" ").append(name).append("+").append(name.endsWith("加成") ? ToPercent(BigDecimalUnit.mul10(value, count + "")) : BigDecimalUnit.mul(value, count + ""));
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
