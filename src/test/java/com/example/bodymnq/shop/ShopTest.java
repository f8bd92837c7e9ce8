package com.example.bodymnq.shop;

import static com.example.bodymnq.view.PackViewTest.Click;
import static com.example.bodymnq.view.PackViewTest.assertNum;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.example.bodymnq.BigDecimalUnit;
import com.example.bodymnq.MyApp;
import com.example.bodymnq.R;
import com.example.bodymnq.Unit;
import com.example.bodymnq.attrs.AttrsUnit;
import com.example.bodymnq.player.PackItem;
import com.example.bodymnq.player.PlayerUnit;
import com.example.bodymnq.view.PackViewTest;
import com.example.bodymnq.view.ShopView;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShopTest {
    private PackViewTest.AdActivity activity;
    private ConstraintLayout layout;

    @Before
    public void setUp() {
        PlayerUnit.initPlayerData("商人");
        MyApp.playerData.getShopData().LevelBalance();
        activity = Robolectric.buildActivity(PackViewTest.AdActivity.class).setup().get();
        layout = new ConstraintLayout(activity);
        activity.setContentView(layout);
    }

    /**
     * Sets goods offer i: Shop row id selling goods gid, num in stock.
     */
    private void offer(int i, long id, long gid, int num) {
        JsonObject offer = new JsonObject();
        offer.addProperty("id", id);
        offer.addProperty("gid", gid);
        offer.addProperty("num", num);
        offer.addProperty("has", 0);
        MyApp.playerData.getShopData().getGoods().set(i, offer);
    }

    private View lab(int row) {
        new ShopView(activity, layout);
        return ((ViewGroup) layout.findViewById(row)).getChildAt(0);
    }

    @Test
    public void buyGoodsWithCountAndMoney() {
        offer(0, 1, 2, 5);// 经验丹 at 500 金币
        MyApp.playerData.setGold("2000");
        View lab = lab(R.id.shop_g_l1);
        lab.findViewById(R.id.shop_lab_add).performClick();
        lab.findViewById(R.id.shop_lab_add).performClick();
        lab.findViewById(R.id.shop_lab_buy).performClick();
        assertNum("500", MyApp.playerData.getGold());
        assertEquals(3, MyApp.playerData.getShopData().getGoods().get(0).getAsJsonObject().get("has").getAsInt());
        PackItem stack = MyApp.playerData.getPack().get(1);
        assertEquals(2, stack.getGoodsId());
        assertNum("3", stack.getNum());
        assertEquals("1/2", ((TextView) lab.findViewById(R.id.shop_lab_num)).getText().toString());

        // Not enough money: nothing is paid or given.
        MyApp.playerData.setGold("499");
        lab.findViewById(R.id.shop_lab_buy).performClick();
        assertNum("499", MyApp.playerData.getGold());
        assertNum("3", stack.getNum());
    }

    @Test
    public void fullPackTakesOnlyAStackedGoods() {
        offer(1, 4, 5, 5);// 能量石 at 1000 金币, second goods row
        offer(0, 1, 2, 5);
        MyApp.playerData.setGold("100000");
        MyApp.playerData.setPackMax(2);
        View first = lab(R.id.shop_g_l1);
        first.findViewById(R.id.shop_lab_buy).performClick();
        first.findViewById(R.id.shop_lab_buy).performClick();
        assertNum("2", MyApp.playerData.getPack().get(1).getNum());
        ((ViewGroup) layout.findViewById(R.id.shop_g_l2)).getChildAt(0).findViewById(R.id.shop_lab_buy).performClick();
        assertEquals(2, MyApp.playerData.getPack().size());
        assertNum("99000", MyApp.playerData.getGold());
    }

    @Test
    public void equipmentBoughtOnce() {
        JsonObject offer = MyApp.playerData.getShopData().getEquip().get(0).getAsJsonObject();
        JsonArray price = MyApp.daoSession.getShopDao().load(offer.get("id").getAsLong()).getPrice().get(0).getAsJsonArray();
        String attr = AttrsUnit.Attrs[price.get(0).getAsInt()];
        AttrsUnit.SetPlayerDataValue(attr, "100000000", Unit.ComFlag.Add);
        String before = AttrsUnit.GetPlayerDataValue(attr);
        View lab = lab(R.id.shop_e_l1);
        lab.findViewById(R.id.shop_lab_buy).performClick();
        lab.findViewById(R.id.shop_lab_buy).performClick();
        assertNum(BigDecimalUnit.sub(before, BigDecimalUnit.mul(price.get(1).getAsString(), offer.get("add").getAsString())), AttrsUnit.GetPlayerDataValue(attr));
        assertEquals(2, MyApp.playerData.getPack().size());
        assertTrue(MyApp.playerData.getPack().get(1).getEquipmentData().getQuality() >= AttrsUnit.GetEquipmentStrength("传说"));
        assertTrue(MyApp.playerData.getShopData().getEquip().get(0).getAsJsonObject().get("has").getAsBoolean());
    }

    @Test
    public void manualRefresh() {
        JsonArray goods = MyApp.playerData.getShopData().getGoods();
        lab(R.id.shop_g_l1);
        // Unsold offers: the refresh waits for the confirm.
        layout.findViewById(R.id.shop_goods_update).performClick();
        assertSame(goods, MyApp.playerData.getShopData().getGoods());
        Click("刷新");
        assertNotSame(goods, MyApp.playerData.getShopData().getGoods());
        assertEquals(1, MyApp.playerData.getAdInfo().getShopGoodsFreeUpdateHas());
        // All sold: refreshed at once.
        for (JsonElement offer : MyApp.playerData.getShopData().getGoods()) {
            offer.getAsJsonObject().add("has", offer.getAsJsonObject().get("num"));
        }
        layout.findViewById(R.id.shop_goods_update).performClick();
        assertEquals(2, MyApp.playerData.getAdInfo().getShopGoodsFreeUpdateHas());
        // No free refresh left: the ad (code 6).
        MyApp.playerData.getAdInfo().setShopGoodsFreeUpdateHas(10);
        layout.findViewById(R.id.shop_goods_update).performClick();
        Click("观看广告");
        assertEquals(6, activity.code);
    }

    @Test
    public void timedRefresh() throws InterruptedException {
        ShopView shopView = new ShopView(activity, layout);
        shopView.setVisibility(View.VISIBLE);
        ViewGroup row = layout.findViewById(R.id.shop_g_l1);
        View label = row.getChildAt(0);
        ShopData shop = MyApp.playerData.getShopData();
        JsonArray goods = shop.getGoods();
        JsonArray equip = shop.getEquip();
        long now = System.currentTimeMillis();
        shop.setGoodsLastUpdateTime(now - ShopUnit.GoodsUpdateTime - 1000);
        shop.setEquipLastUpdateTime(now - 1000);
        shop.LevelBalance();
        assertNotSame(goods, shop.getGoods());
        assertTrue(shop.getGoodsLastUpdateTime() >= now);
        assertSame(equip, shop.getEquip());
        // The page shows the new offers at its next update.
        Thread.sleep(1200);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(label, row.getChildAt(0));
        shopView.setVisibility(View.GONE);
    }
}
