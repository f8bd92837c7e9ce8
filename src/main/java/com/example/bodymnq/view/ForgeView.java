/*
 * Lists every Synthesis row with its product, its material cost and a forge button, and forges
 * when a button is tapped. update builds a signature from all line texts plus whether each is
 * affordable, and rebuilds the views only when that signature differs from the one last shown.
 * forge checks the materials, then the pack room, then pays and adds the product. The button
 * handler calls update afterwards so the line states refresh.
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
import com.example.bodymnq.database.Synthesis;
import com.example.bodymnq.player.GoodsUnit;

import java.util.ArrayList;
import java.util.List;

/**
 * The forge page: a line per Synthesis row, its product and materials, and a forge button.
 */
public class ForgeView {
    private final Activity activity;
    private final View page;
    private final LinearLayout list;
    private String shown;//列出的锻造；未变时不重建，重建会打断正在进行的点按

    public ForgeView(Activity activity, ConstraintLayout content) {
        this.activity = activity;
        page = ViewUnit.AddPage(activity, content, R.layout.forge, R.id.forge_main);
        list = page.findViewById(R.id.forge_list);
    }

    private void update() {
        StringBuilder all = new StringBuilder();
        List<Runnable> lines = new ArrayList<>();//each adds its line, run only when the list changed
        for (Synthesis synthesis : MyApp.daoSession.getSynthesisDao().loadAll()) {
            StringBuilder builder = new StringBuilder();
            Unit.SetInfo(builder, getProduct(synthesis), "#ffffff");
            builder.append(ViewUnit.ConditionStr(synthesis.getCondition(), "1"));
            boolean can = AttrsUnit.CompareCondition(synthesis.getCondition());
            // Affordability is part of the signature, so a change in a button's state triggers a
            // rebuild even when the text is unchanged.
            all.append(builder).append(can);
            // builder and can are captured per row, so each deferred line keeps its own text and
            // state.
            lines.add(() -> list.addView(ViewUnit.CreateLine(activity, builder.toString(), "锻造", can, v -> {
                forge(synthesis);
                update();
            })));
        }
        if (all.toString().equals(shown)) return;
        shown = all.toString();
        list.removeAllViews();
        for (Runnable line : lines) line.run();
    }

    private String getProduct(Synthesis synthesis) {
        // gid is widened to long for the DAO key; the name is followed by the count, for example
        // "×3".
        return MyApp.daoSession.getGoodsDao().load((long) synthesis.getGid()).getName() + "×" + synthesis.getNum();
    }

    /**
     * Forge: pays the materials and puts the product in the pack, when both are there.
     */
    private void forge(Synthesis synthesis) {
        if (!AttrsUnit.CompareCondition(synthesis.getCondition())) {
            Unit.Toast(Unit.SetInfo("材料不足，无法锻造", "#ff0000"));
            return;
        }
        GoodsUnit.PackStatus packStatus = GoodsUnit.PackFullGoods(synthesis.getGid());
        // Any status other than Empty stops the forge before materials are spent, and that status
        // is shown to the player.
        if (packStatus != GoodsUnit.PackStatus.Empty) {
            GoodsUnit.GoodSPackStatusShow(packStatus, activity);
            return;
        }
        // Payment comes only after both checks pass, so a full pack never consumes materials.
        AttrsUnit.ConditionUse(synthesis.getCondition(), Unit.ComFlag.Sub, false, activity);
        GoodsUnit.Add(synthesis.getGid(), synthesis.getNum());
        Unit.Toast(Unit.SetInfo("锻造成功，获得" + getProduct(synthesis), "#ffffff"));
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
