/*
 * Builds and refreshes a shop page with two card grids, one for stackable goods and one for
 * equipment, each spread over three rows. Cards are built from the player's shop data arrays. Each
 * card's buy button carries a JSON tag holding its index into that array and, for goods, the
 * chosen quantity. Click handlers read that tag, change it or hand the purchase to ShopUnit, then
 * call update(). update() rebuilds a grid when its array object has been replaced and then
 * re-renders counters, captions, colours and price lines. Manual refreshes go through
 * updateGoodsAll and updateEquipAll.
 */
package com.example.bodymnq.view;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.example.bodymnq.MyApp;
import com.example.bodymnq.R;
import com.example.bodymnq.Unit;
import com.example.bodymnq.alter.AlterBuild;
import com.example.bodymnq.alter.AlterUnit;
import com.example.bodymnq.attrs.AttrsUnit;
import com.example.bodymnq.player.PackItem;
import com.example.bodymnq.shop.ShopUnit;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class ShopView {
    private final Activity activity;
    private final ConstraintLayout page;
    private final TextView goodsUpdate;
    private final TextView goodsTime;
    private final TextView goodsCount;
    private final TextView eqTime;
    private final TextView eqCount;
    private final TextView eqUpdate;
    /**
     * Three rows per grid, and offer i goes to row i % 3. With seven offers, row 0 holds indices
     * 0, 3 and 6, row 1 holds 1 and 4, and row 2 holds 2 and 5.
     */
    private final LinearLayout[] goodsRows;
    private final LinearLayout[] equipRows;

    private Thread updateThread;
    // The offer lists the labels were built from; a timed refresh replaces them.
    private JsonArray shownGoods;
    private JsonArray shownEquip;

    public ShopView(Activity activity, ConstraintLayout content) {
        this.activity = activity;

        // The layout is inflated without a parent and only its shop_mian view is added to content,
        // after which ViewUnit.SetLayoutParams applies params relative to content.
        page = activity.getLayoutInflater().inflate(R.layout.shop, null).findViewById(R.id.shop_mian);
        content.addView(page);
        ViewUnit.SetLayoutParams(content, page);

        // The page starts hidden; setVisibility shows it and hooks update() into ViewUnit.Update.
        page.setVisibility(View.GONE);

        goodsUpdate = page.findViewById(R.id.shop_goods_update);
        goodsTime = page.findViewById(R.id.shop_goods_time);
        goodsCount = page.findViewById(R.id.shop_goods_count);

        eqTime = page.findViewById(R.id.shop_eq_time);
        eqCount = page.findViewById(R.id.shop_eq_count);
        eqUpdate = page.findViewById(R.id.shop_eq_update);

        goodsRows = new LinearLayout[]{
                page.findViewById(R.id.shop_g_l1),
                page.findViewById(R.id.shop_g_l2),
                page.findViewById(R.id.shop_g_l3),
        };

        equipRows = new LinearLayout[]{
                page.findViewById(R.id.shop_e_l1),
                page.findViewById(R.id.shop_e_l2),
                page.findViewById(R.id.shop_e_l3),
        };

        // init uses every view field assigned above, so it must run last.
        init();
    }

    private void init() {
        // ShopUnit receives the matching rebuild method as its callback, so a manual refresh
        // reaches the right grid.
        goodsUpdate.setOnClickListener(v -> ShopUnit.ManualUpdateGoods(activity, this::updateGoodsAll));
        eqUpdate.setOnClickListener(v -> ShopUnit.ManualUpdateEquip(activity, this::updateEquipAll));

        // Cards are built here, but price lines and the buy/remaining counter are only filled by
        // update().
        setGoodsItem();
        setEquipItem();
    }

    private void setGoodsItem() {
        // Clearing every row first lets this method run again as a rebuild without duplicating
        // cards.
        for (LinearLayout row : goodsRows) row.removeAllViews();

        JsonArray goods = MyApp.playerData.getShopData().getGoods();
        // Keeping this exact array reference lets update() detect, by identity, when the shop data
        // has swapped in a new list.
        shownGoods = goods;
        for (int i = 0; i < goods.size(); i++) {
            JsonObject item = goods.get(i).getAsJsonObject();

            // Inflated against its row, so shop_lab's weight and margin take effect.
            ConstraintLayout lab = activity.getLayoutInflater().inflate(R.layout.shop_lab, goodsRows[i % goodsRows.length], false).findViewById(R.id.shop_lab_main);
            goodsRows[i % goodsRows.length].addView(lab);

            PackLab packLab = lab.findViewById(R.id.shop_lab_item);
            TextView buyBtn = lab.findViewById(R.id.shop_lab_buy);
            TextView num = lab.findViewById(R.id.shop_lab_num);
            TextView sub = lab.findViewById(R.id.shop_lab_sub);
            TextView add = lab.findViewById(R.id.shop_lab_add);

            JsonObject tag = new JsonObject();
            // The tag is the card's only state: dataIndex points into the goods array and buy is
            // the chosen quantity, starting at 1.
            tag.addProperty("dataIndex", i);
            tag.addProperty("buy", 1);
            buyBtn.setTag(tag);

            // Goods cards show the quantity controls; equipment cards leave that layout as
            // inflated.
            lab.findViewById(R.id.shop_lab_numlayout).setVisibility(View.VISIBLE);
            packLab.setPreview(true);

            {
                PackItem pack = new PackItem();
                // The preview item is built from the offer's gid, with its type looked up in the
                // goods table.
                pack.setData(item.get("gid").getAsLong(), MyApp.daoSession.getGoodsDao().load(item.get("gid").getAsLong()).getType(), "1", null);
                packLab.setItem(pack);
            }

            // Before the first update() the counter reads has/num, e.g. 2/5; update() switches it
            // to buy/remaining.
            num.setText(item.get("has").getAsString() + "/" + item.get("num").getAsString());

            // An offer counts as sold out exactly when has equals num.
            boolean soldOut = item.get("has").getAsInt() == item.get("num").getAsInt();
            buyBtn.setText(soldOut ? "已售完" : "购买");

            JsonArray condition = MyApp.daoSession.getShopDao().load(item.get("id").getAsLong()).getPrice();
            // The button is white only when stock remains and AttrsUnit.CompareCondition accepts
            // the price conditions; otherwise it takes the unmet-condition colour.
            buyBtn.setTextColor(soldOut ? AttrsUnit.GetAttrsColorInt("未达条件") : AttrsUnit.CompareCondition(condition) ? Color.WHITE : AttrsUnit.GetAttrsColorInt("未达条件"));

            sub.setOnClickListener(v -> {
                // Each handler re-reads the tag from the button and the offer from current player
                // data, so earlier clicks and purchases are seen; the changed tag is written back
                // with setTag.
                JsonObject _tag = MyApp.gson.fromJson(Unit.ToJsonElement(buyBtn.getTag()), JsonObject.class);
                JsonObject _item = MyApp.playerData.getShopData().getGoods().get(_tag.get("dataIndex").getAsInt()).getAsJsonObject();

                // The test reduces to buy < 1, so it only stops when buy is 0, the value set after
                // selling out. Otherwise buy drops by one but never below 1: 3 becomes 2, and 1
                // stays 1.
                if (_item.get("has").getAsInt() + _tag.get("buy").getAsInt() - 1 < _item.get("has").getAsInt()) return;

                _tag.addProperty("buy", Math.max(_tag.get("buy").getAsInt() - 1, 1));
                buyBtn.setTag(_tag);
                update();
            });

            add.setOnClickListener(v -> {
                JsonObject _tag = MyApp.gson.fromJson(Unit.ToJsonElement(buyBtn.getTag()), JsonObject.class);
                JsonObject _item = MyApp.playerData.getShopData().getGoods().get(_tag.get("dataIndex").getAsInt()).getAsJsonObject();

                // Caps buy at the remaining stock num - has. With num 5 and has 2, buy 2 becomes
                // 3, while buy 3 stays because 3 + 2 + 1 > 5.
                if (_tag.get("buy").getAsInt() + _item.get("has").getAsInt() + 1 > _item.get("num").getAsInt()) return;

                _tag.addProperty("buy", _tag.get("buy").getAsInt() + 1);
                buyBtn.setTag(_tag);
                update();
            });

            buyBtn.setOnClickListener(v -> {
                JsonObject _tag = MyApp.gson.fromJson(Unit.ToJsonElement(buyBtn.getTag()), JsonObject.class);
                JsonObject _item = MyApp.playerData.getShopData().getGoods().get(_tag.get("dataIndex").getAsInt()).getAsJsonObject();

                // BuyGoods gets the quantity and index. Only on success is the offer re-read,
                // since the purchase changes its has count.
                if (ShopUnit.BuyGoods(activity, _item, _tag.get("buy").getAsInt(), _tag.get("dataIndex").getAsInt())) {
                    _item = MyApp.playerData.getShopData().getGoods().get(_tag.get("dataIndex").getAsInt()).getAsJsonObject();
                    // After a purchase the quantity resets to 1, or to 0 when nothing is left,
                    // which also makes the minus button do nothing.
                    _tag.addProperty("buy", _item.get("has").getAsInt() == _item.get("num").getAsInt() ? 0 : 1);
                    buyBtn.setTag(_tag);
                    update();
                }
            });

            num.setOnClickListener(v -> {
                JsonObject _tag = MyApp.gson.fromJson(Unit.ToJsonElement(buyBtn.getTag()), JsonObject.class);
                JsonObject _item = MyApp.playerData.getShopData().getGoods().get(_tag.get("dataIndex").getAsInt()).getAsJsonObject();

                // Typed entry is skipped when sold out or when num is 1, since the quantity can
                // then only be 1.
                if (_item.get("has").getAsInt() == _item.get("num").getAsInt()) return;
                if (_item.get("num").getAsInt() == 1) return;

                // Remaining stock goes into the title and the dialog's argument (num 5 and has 2
                // give 3), and the dialog opens with the current quantity.
                int maxBuyNum = _item.get("num").getAsInt() - _item.get("has").getAsInt();
                AlterBuild.init(activity)
                        .setContentColor(Color.BLACK)
                        .setModel(AlterUnit.Model.Number)
                        .setTittleText("最大数量:" + maxBuyNum)
                        .setContentText(_tag.get("buy").getAsString())
                        .setArgs(Unit.ToJsonElement(maxBuyNum))
                        .setOkListener(view -> {
                            // Entries below 1 are raised to 1; the listener writes the tag copy
                            // read when the dialog opened.
                            _tag.addProperty("buy", Math.max(1, Integer.parseInt(((EditText) view).getText().toString())));
                            buyBtn.setTag(_tag);
                            update();
                        })
                        .setCancelListener(() -> {
                        })
                        .build();
            });
        }
    }

    private void setEquipItem() {
        // Same rebuild pattern as the goods grid.
        for (LinearLayout row : equipRows) row.removeAllViews();

        JsonArray equips = MyApp.playerData.getShopData().getEquip();
        shownEquip = equips;
        for (int i = 0; i < equips.size(); i++) {
            JsonObject equip = equips.get(i).getAsJsonObject();

            ConstraintLayout lab = activity.getLayoutInflater().inflate(R.layout.shop_lab, equipRows[i % equipRows.length], false).findViewById(R.id.shop_lab_main);
            equipRows[i % equipRows.length].addView(lab);

            PackLab packLab = lab.findViewById(R.id.shop_lab_item);
            TextView buyBtn = lab.findViewById(R.id.shop_lab_buy);

            JsonObject tag = new JsonObject();
            tag.addProperty("dataIndex", i);
            // The tag holds only dataIndex, because equipment has no quantity and its has flag
            // marks it as bought.
            buyBtn.setTag(tag);

            packLab.setPreview(true);

            // The offer's eq element is deserialized directly into the PackItem to preview.
            packLab.setItem(MyApp.gson.fromJson(equip.get("eq"), PackItem.class));

            boolean has = equip.get("has").getAsBoolean();
            buyBtn.setText(has ? "已购买" : "购买");

            JsonArray condition = MyApp.daoSession.getShopDao().load(equip.get("id").getAsLong()).getPrice();
            buyBtn.setTextColor(has ? AttrsUnit.GetAttrsColorInt("未达条件") : AttrsUnit.CompareCondition(condition) ? Color.WHITE : AttrsUnit.GetAttrsColorInt("未达条件"));

            buyBtn.setOnClickListener(v -> {
                JsonObject _tag = MyApp.gson.fromJson(Unit.ToJsonElement(buyBtn.getTag()), JsonObject.class);
                JsonObject _item = MyApp.playerData.getShopData().getEquip().get(_tag.get("dataIndex").getAsInt()).getAsJsonObject();

                // The card grid only re-renders when BuyEquip reports success.
                if (ShopUnit.BuyEquip(activity, _item, _tag.get("dataIndex").getAsInt())) update();
            });
        }
    }

    private void update() {
        // Identity checks: a refreshed list is a new array object, so its grid is rebuilt before
        // rendering, while a list edited in place keeps its cards.
        if (MyApp.playerData.getShopData().getGoods() != shownGoods) setGoodsItem();
        if (MyApp.playerData.getShopData().getEquip() != shownEquip) setEquipItem();
        // goods
        for (LinearLayout layout : goodsRows) {
            // Cards are visited row by row. Each finds its offer through its tag, so the
            // round-robin placement does not affect which data it shows.
            for (int i = 0; i < layout.getChildCount(); i++) {
                ConstraintLayout lab = (ConstraintLayout) layout.getChildAt(i);
                TextView buyBtn = lab.findViewById(R.id.shop_lab_buy);
                TextView num = lab.findViewById(R.id.shop_lab_num);
                LinearLayout alertLayout = lab.findViewById(R.id.shop_lab_layout);

                JsonObject tag = MyApp.gson.fromJson(Unit.ToJsonElement(buyBtn.getTag()), JsonObject.class);
                JsonObject item = MyApp.playerData.getShopData().getGoods().get(tag.get("dataIndex").getAsInt()).getAsJsonObject();

                // The counter is buy over remaining stock: buy 2, num 5 and has 1 give 2/4.
                num.setText(tag.get("buy").getAsInt() + "/" + (item.get("num").getAsInt() - item.get("has").getAsInt()));

                JsonArray condition = MyApp.daoSession.getShopDao().load(item.get("id").getAsLong()).getPrice();

                boolean soldOut = item.get("has").getAsInt() == item.get("num").getAsInt();
                buyBtn.setText(soldOut ? "已售完" : "购买");
                buyBtn.setTextColor(soldOut ? AttrsUnit.GetAttrsColorInt("未达条件") : AttrsUnit.CompareCondition(condition) ? Color.WHITE : AttrsUnit.GetAttrsColorInt("未达条件"));

                // Price lines are built with the chosen quantity. Each reads name, now/co, and is
                // coloured as met only if its has flag is set and the offer is not sold out.
                JsonArray conditionLines = AttrsUnit.GetConditionStrAll(condition, tag.get("buy").getAsString());
                // Cleared on every pass so repeated updates do not stack lines.
                alertLayout.removeAllViews();
                for (int j = 0; j < conditionLines.size(); j++) {
                    JsonObject _condition = conditionLines.get(j).getAsJsonObject();
                    alertLayout.addView(createText(_condition.get("name").getAsString() + _condition.get("now").getAsString() + "/" + _condition.get("co").getAsString(), _condition.get("has").getAsBoolean() && !soldOut));
                }

            }
        }
        // equip
        for (LinearLayout linearLayout : equipRows) {
            for (int i = 0; i < linearLayout.getChildCount(); i++) {
                ConstraintLayout lab = (ConstraintLayout) linearLayout.getChildAt(i);
                TextView buyBtn = lab.findViewById(R.id.shop_lab_buy);
                LinearLayout alertLayout = lab.findViewById(R.id.shop_lab_layout);

                JsonObject tag = MyApp.gson.fromJson(Unit.ToJsonElement(buyBtn.getTag()), JsonObject.class);
                JsonObject item = MyApp.playerData.getShopData().getEquip().get(tag.get("dataIndex").getAsInt()).getAsJsonObject();

                JsonArray condition = MyApp.daoSession.getShopDao().load(item.get("id").getAsLong()).getPrice();

                boolean has = item.get("has").getAsBoolean();
                buyBtn.setText(has ? "已购买" : "购买");
                buyBtn.setTextColor(has ? AttrsUnit.GetAttrsColorInt("未达条件") : AttrsUnit.CompareCondition(condition) ? Color.WHITE : AttrsUnit.GetAttrsColorInt("未达条件"));

                // Equipment passes the offer's add field where goods pass the chosen quantity.
                JsonArray conditionLines = AttrsUnit.GetConditionStrAll(condition, item.get("add").getAsString());
                alertLayout.removeAllViews();
                for (int j = 0; j < conditionLines.size(); j++) {
                    JsonObject _condition = conditionLines.get(j).getAsJsonObject();
                    alertLayout.addView(createText(_condition.get("name").getAsString() + _condition.get("now").getAsString() + "/" + _condition.get("co").getAsString(), _condition.get("has").getAsBoolean() && !has));
                }
            }
        }

        goodsCount.setText(ShopUnit.GetGoodsCountStr());
        goodsTime.setText(ShopUnit.GetGoodsUpdateTimeStr());
        // Each refresh button takes the unmet colour whenever ShopUnit gives an empty count string
        // for its grid, and is white otherwise.
        goodsUpdate.setTextColor(goodsCount.getText().toString().equals("") ? AttrsUnit.GetAttrsColorInt("未达条件") : Color.WHITE);

        eqCount.setText(ShopUnit.GetEquipCountStr());
        eqTime.setText(ShopUnit.GetEquipUpdateTimeStr());
        eqUpdate.setTextColor(eqCount.getText().toString().equals("") ? AttrsUnit.GetAttrsColorInt("未达条件") : Color.WHITE);
    }

    private TextView createText(String text, boolean has) {
        // has picks white or the unmet-condition colour for the text. The line is size 8, centred
        // and spans the full row width.
        TextView textView = Unit.CreateText(Unit.SetInfoNoBr(text, has ? "#ffffff" : AttrsUnit.GetAttrsColor("未达条件")), activity, Color.WHITE);
        textView.setTextSize(8);
        textView.setGravity(Gravity.CENTER);
        textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return textView;
    }


    /**
     * 设置是否可见
     *
     * @param visibility {@link View#setVisibility(int)}
     */
    public void setVisibility(int visibility) {
        // Shows or hides the page first, then gives update() to ViewUnit.Update as both its begin
        // and its update callback, so either one re-renders the whole page.
        page.setVisibility(visibility);
        ViewUnit.Update(updateThread, page, new ViewListener.ViewUpdateListener() {
            @Override
            public void onBegin() {
                ShopView.this.update();
            }

            @Override
            public void onUpdate() {
                ShopView.this.update();
            }
        });
    }

    /**
     * 更新装备数据
     */
    public void updateEquipAll() {
        // Rebuilding resets every quantity to 1. Details are filled at once only while the page is
        // visible; otherwise they wait for the next update().
        setEquipItem();
        if (page.getVisibility() == View.VISIBLE) update();
    }

    /**
     * 更新物品数据
     */
    public void updateGoodsAll() {
        // Same as updateEquipAll, for the goods grid.
        setGoodsItem();
        if (page.getVisibility() == View.VISIBLE) update();
    }
}
