package com.example.bodymnq.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.example.bodymnq.MyApp;
import com.example.bodymnq.Unit;
import com.example.bodymnq.player.PackItem;

/**
 * An item cell: the name in its quality's colour with the intensify ("+2"), and below it the count
 * of a goods stack unless the cell is a preview (shop).
 */
public class PackLab extends TextView {
    /**
     * Colour of each equipment quality (普通, 优秀, 精良, 史诗, 传说, 神话); goods are white.
     */
    public static final String[] QualityColor = {"#ffffff", "#00ff12", "#42f4ff", "#be60ff", "#ffc600", "#ff3c00"};

    private boolean preview;

    public PackLab(Context context) {
        super(context);
        init();
    }

    public PackLab(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
    }

    public void setPreview(boolean preview) {
        this.preview = preview;
    }

    public void setItem(PackItem item) {
        String name = MyApp.daoSession.getGoodsDao().load(item.getGoodsId()).getName();
        String text;
        if (item.getEquipmentData() == null) {
            text = Unit.SetInfoNoBr(name, QualityColor[0]) + (preview ? "" : "<br>x" + item.getNum());
        } else {
            int intensify = item.getEquipmentData().getIntensify();
            text = Unit.SetInfoNoBr(name + (intensify > 0 ? " +" + intensify : ""), QualityColor[item.getEquipmentData().getQuality()]);
        }
        setText(Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY));
    }
}
