/*
 * Shows the pack as a grid of PackLab cells with a used/max counter and a button that asks for an
 * ad to add slots. update always refreshes the counter but rebuilds the grid only when the Gson
 * form of the pack differs from the one last drawn. Tapping a cell opens a dialog whose content
 * and OK action depend on the item: equipment lists its attributes and is worn, goods with data
 * list their rewards and are used, and other goods just show their count. After a wear or a
 * successful use the page redraws.
 */
package com.example.bodymnq.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.example.bodymnq.MyApp;
import com.example.bodymnq.R;
import com.example.bodymnq.Unit;
import com.example.bodymnq.ad.ADUnit;
import com.example.bodymnq.alter.AlterBuild;
import com.example.bodymnq.attrs.AttrsUnit;
import com.example.bodymnq.database.Goods;
import com.example.bodymnq.player.EquipmentUnit;
import com.example.bodymnq.player.GoodsUnit;
import com.example.bodymnq.player.PackItem;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;

/**
 * The pack page: a PackLab per item of PlayerData.pack and the slots used of packMax. A tap on an
 * item opens it: goods with a reward are used, equipment is worn.
 */
public class PackView {
    public static final int AdPackNum = 10;//看一次广告增加的格子数

    private final Activity activity;
    private final View page;
    private final TextView num;
    private final GridLayout list;
    private String shown;//列出的背包；未变时不重建格子，重建会打断正在进行的点按

    public PackView(Activity activity, ConstraintLayout content) {
        this.activity = activity;
        page = ViewUnit.AddPage(activity, content, R.layout.pack, R.id.pack_main);

        num = page.findViewById(R.id.pack_num);
        list = page.findViewById(R.id.pack_list);
        TextView add = page.findViewById(R.id.pack_add);
        add.setText("看广告扩充背包");
        // The reward comes back through Main.onActivityResult (code 0) as addPackNum().
        add.setOnClickListener(v -> ADUnit.ShowAd(activity, 0));
    }

    public void setVisibility(int visibility) {
        ViewUnit.SetVisibility(page, visibility, this::update);
    }

    /**
     * Reward of the pack ad: AdPackNum more slots.
     */
    public void addPackNum() {
        // Adds exactly AdPackNum to the stored maximum; no cap is applied here.
        MyApp.playerData.setPackMax(MyApp.playerData.getPackMax() + AdPackNum);
        Unit.Toast(Unit.SetInfo("背包格子+" + AdPackNum, "#ffffff"));
        update();
    }

    private void update() {
        // The counter is set before the early return, so it stays current even when the grid is
        // kept.
        num.setText("背包:" + MyApp.playerData.getPack().size() + "/" + MyApp.playerData.getPackMax());
        // The whole pack in JSON is the change signature, so any change in count, order or item
        // data leads to a rebuild.
        String pack = MyApp.gson.toJson(MyApp.playerData.getPack());
        if (pack.equals(shown)) return;
        shown = pack;
        list.removeAllViews();
        // Cells are square, with the screen width split by column count: 1080 px over 5 columns
        // gives 216 px.
        int width = activity.getResources().getDisplayMetrics().widthPixels / list.getColumnCount();
        // Iterates over a copy, so changes to the pack list during the loop do not affect it.
        for (PackItem item : new ArrayList<>(MyApp.playerData.getPack())) {
            PackLab lab = new PackLab(activity);
            lab.setItem(item);
            lab.setLayoutParams(new ViewGroup.LayoutParams(width, width));
            // Each cell captures its own item for the dialog.
            lab.setOnClickListener(v -> open(item));
            list.addView(lab);
        }
    }

    /**
     * The item's dialog: a goods with a reward can be used, equipment worn.
     */
    private void open(PackItem item) {
        Goods goods = MyApp.daoSession.getGoodsDao().load(item.getGoodsId());
        StringBuilder builder = new StringBuilder();
        String ok;
        if (item.getEquipmentData() != null) {
            for (JsonElement attr : EquipmentUnit.GetAttrs(item)) {
                Unit.SetInfo(builder, AttrsUnit.Attrs[attr.getAsJsonArray().get(0).getAsInt()] + ":" + attr.getAsJsonArray().get(1).getAsString(), PackLab.QualityColor[item.getEquipmentData().getQuality()]);
            }
            ok = "穿戴";
        } else if (goods.getData().size() > 0) {
            Unit.SetInfo(builder, "数量:" + item.getNum() + "，使用获得:", "#ffffff");
            JsonArray reward = AttrsUnit.GetConditionStrAll(goods.getData());
            for (JsonElement line : reward) {
                JsonObject obj = line.getAsJsonObject();
                Unit.SetInfo(builder, obj.get("name").getAsString() + ":" + obj.get("co").getAsString(), "#ffffff");
            }
            ok = "使用";
        } else {
            Unit.SetInfo(builder, "数量:" + item.getNum(), "#ffffff");
            ok = "确定";
        }
        AlterBuild.init(activity).setTittleText(goods.getName()).setContentText(builder.toString())
                .setOkText(ok).setOkListener(v -> {
                    // A failed use returns before update, leaving the grid as it was; wearing
                    // always redraws.
                    if (item.getEquipmentData() != null) EquipmentUnit.Wear(item);
                    else if (!GoodsUnit.Use(item, activity)) return;
                    update();
                }).setCancelText("取消").setCancelListener(() -> {
                }).build();
    }
}
