/*
 * Tests the shop's rules and page: buying goods by count, stacking and pack room, one-time
 * equipment purchases, and manual, timed and ad refreshes of the offers. offer writes a goods slot
 * straight into the player's ShopData, and buy passes that slot to ShopUnit.BuyGoods, so tests fix
 * prices and stock without depending on generated offers. Dialogs open on the Activity from
 * newPlayer, while the page test uses the real main screen. tearDown stops GameStart after each
 * test.
 */
package com.example.bodymnq.shop;

import static com.example.bodymnq.GameStart.assertNum;
import static com.example.bodymnq.view.PackViewTest.Click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.bodymnq.BigDecimalUnit;
import com.example.bodymnq.GameStart;
import com.example.bodymnq.Main;
import com.example.bodymnq.MyApp;
import com.example.bodymnq.R;
import com.example.bodymnq.Unit;
import com.example.bodymnq.attrs.AttrsUnit;
import com.example.bodymnq.player.PackItem;
import com.example.bodymnq.player.PlayerUnit;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ShopTest {
    private Activity activity;

    @After
    public void tearDown() {
        GameStart.stop();
    }

    /**
     * A new player for the rule tests, without the game's screen; the activity holds the dialogs.
     */
    private void newPlayer() {
        PlayerUnit.initPlayerData("商人");
        // LevelBalance brings the new player's goods and equipment offers up to date before the
        // tests read them.
        MyApp.playerData.getShopData().LevelBalance();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Sets goods offer i: Shop row id selling goods gid, num in stock.
     */
    private void offer(int i, long id, long gid, int num) {
        JsonObject offer = new JsonObject();
        offer.addProperty("id", id);
        offer.addProperty("gid", gid);
        offer.addProperty("num", num);
        // has counts units already sold. manualRefresh marks a slot sold out by setting has equal
        // to num.
        offer.addProperty("has", 0);
        // set replaces a slot, so index i must already exist in the goods array.
        MyApp.playerData.getShopData().getGoods().set(i, offer);
    }

    private boolean buy(int i) {
        JsonObject offer = MyApp.playerData.getShopData().getGoods().get(i).getAsJsonObject();
        // Buys one unit; the last argument is the slot's index.
        return ShopUnit.BuyGoods(activity, offer, 1, i);
    }

    @Test
    public void shopFromTheMenuSellsACountAndAnAdRefreshes() throws Exception {
        Main main = GameStart.toMainScreen();
        MyApp.running = false;// the battle adds no gold
        offer(0, 1, 2, 5);// 经验丹 at 500 金币
        MyApp.playerData.setGold("2000");
        GameStart.tap(main.findViewById(R.id.main_menu_bottom), "商店");
        View lab = ((ViewGroup) main.findViewById(R.id.shop_g_l1)).getChildAt(0);
        // Two taps on add raise the quantity from 1 to 3, and buying 3 at 500 takes 1500 of the
        // 2000 gold.
        lab.findViewById(R.id.shop_lab_add).performClick();
        lab.findViewById(R.id.shop_lab_add).performClick();
        lab.findViewById(R.id.shop_lab_buy).performClick();
        assertNum("500", MyApp.playerData.getGold());
        // Index 1 is used because the pack's slot 0 already holds the new player's item.
        PackItem stack = MyApp.playerData.getPack().get(1);
        assertEquals(2, stack.getGoodsId());
        assertNum("3", stack.getNum());
        TextView num = lab.findViewById(R.id.shop_lab_num);
        // The label reads chosen quantity over stock left: 5 − 3 = 2, with the quantity back at 1.
        assertEquals("1/2", num.getText().toString());
        // An emptied quantity changes nothing.
        num.performClick();
        // find with null locates the dialog's text field, and an empty string is entered before
        // confirming.
        GameStart.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), null).setText("");
        Click("确定");
        assertEquals("1/2", num.getText().toString());

        // The row shares its width evenly among its cells.
        ViewGroup row = main.findViewById(R.id.shop_g_l1);
        // Idling the main looper runs layout so the widths are known.
        shadowOf(Looper.getMainLooper()).idle();
        // The left margin is doubled, taking the cell's margins as equal on both sides.
        int margins = ((ViewGroup.MarginLayoutParams) lab.getLayoutParams()).leftMargin * 2;
        // A delta of 1 allows for integer division of the row width.
        assertEquals(row.getWidth() / row.getChildCount(), lab.getWidth() + margins, 1);

        // A timed refresh shows at the page's next update.
        MyApp.playerData.getShopData().setGoodsLastUpdateTime(0);
        // LevelBalance with a zero last-update time makes the refresh due. until then polls until
        // the page has replaced the first cell.
        MyApp.playerData.getShopData().LevelBalance();
        GameStart.until(() -> row.getChildAt(0) != lab);

        // No free refresh left: the ad brings new offers.
        JsonArray goods = MyApp.playerData.getShopData().getGoods();
        // Ten used free refreshes leave none, so the refresh button offers the ad.
        MyApp.playerData.getAdInfo().setShopGoodsFreeUpdateHas(10);
        main.findViewById(R.id.shop_goods_update).performClick();
        Click("观看广告");
        // A refresh installs a new goods array, so identity shows it happened. The ad refresh
        // counter goes to 1.
        assertNotSame(goods, MyApp.playerData.getShopData().getGoods());
        assertEquals(1, MyApp.playerData.getAdInfo().getShopGoodsADUpdateHas());
    }

    @Test
    public void goodsNeedMoneyAndRoomUnlessStacked() {
        newPlayer();
        offer(1, 4, 5, 5);// 能量石 at 1000 金币
        offer(0, 1, 2, 5);
        MyApp.playerData.setGold("100000");
        MyApp.playerData.setPackMax(2);
        // Two buys of the same goods stack into one slot holding 2. 2 × 500 leaves 99000.
        buy(0);
        buy(0);
        assertNum("2", MyApp.playerData.getPack().get(1).getNum());
        // The pack is now full (2 of 2: slot 0 plus the stack), so the 能量石 is refused and costs
        // nothing.
        buy(1);
        assertEquals(2, MyApp.playerData.getPack().size());
        assertNum("99000", MyApp.playerData.getGold());

        // Not enough money: nothing is paid or given.
        MyApp.playerData.setGold("499");
        // 499 is one short of 500, so neither gold nor the stack changes.
        buy(0);
        assertNum("499", MyApp.playerData.getGold());
        assertNum("2", MyApp.playerData.getPack().get(1).getNum());
    }

    @Test
    public void equipmentBoughtOnce() {
        newPlayer();
        JsonObject offer = MyApp.playerData.getShopData().getEquip().get(0).getAsJsonObject();
        // The price comes from the Shop table row named by the offer. Its first entry pairs an
        // attribute index with an amount.
        JsonArray price = MyApp.daoSession.getShopDao().load(offer.get("id").getAsLong()).getPrice().get(0).getAsJsonArray();
        String attr = AttrsUnit.Attrs[price.get(0).getAsInt()];
        // Adds 100000000 of that attribute so the price is affordable.
        AttrsUnit.SetPlayerDataValue(attr, "100000000", Unit.ComFlag.Add);
        String before = AttrsUnit.GetPlayerDataValue(attr);
        ShopUnit.BuyEquip(activity, offer, 0);
        // The second purchase must be refused. The asserts expect one charge of amount × the
        // offer's add and one new pack item.
        ShopUnit.BuyEquip(activity, offer, 0);
        assertNum(BigDecimalUnit.sub(before, BigDecimalUnit.mul(price.get(1).getAsString(), offer.get("add").getAsString())), AttrsUnit.GetPlayerDataValue(attr));
        assertEquals(2, MyApp.playerData.getPack().size());
        // The bought item's quality is at least the 传说 strength.
        assertTrue(MyApp.playerData.getPack().get(1).getEquipmentData().getQuality() >= AttrsUnit.GetEquipmentStrength("传说"));
        assertTrue(MyApp.playerData.getShopData().getEquip().get(0).getAsJsonObject().get("has").getAsBoolean());
    }

    @Test
    public void manualRefresh() {
        newPlayer();
        JsonArray goods = MyApp.playerData.getShopData().getGoods();
        // Unsold offers: the refresh waits for the confirm.
        ShopUnit.ManualUpdateGoods(activity, () -> {
        });
        // With unsold offers the refresh waits for the dialog, so the goods array is still the
        // same object.
        assertSame(goods, MyApp.playerData.getShopData().getGoods());
        Click("刷新");
        assertNotSame(goods, MyApp.playerData.getShopData().getGoods());
        // The confirmed refresh used one free refresh.
        assertEquals(1, MyApp.playerData.getAdInfo().getShopGoodsFreeUpdateHas());
        // All sold: refreshed at once.
        for (JsonElement offer : MyApp.playerData.getShopData().getGoods()) {
            // Setting has to num marks every offer sold out.
            offer.getAsJsonObject().add("has", offer.getAsJsonObject().get("num"));
        }
        ShopUnit.ManualUpdateGoods(activity, () -> {
        });
        // With everything sold, the second refresh runs at once without a dialog, and the free
        // count reaches 2.
        assertEquals(2, MyApp.playerData.getAdInfo().getShopGoodsFreeUpdateHas());
    }

    @Test
    public void timedRefresh() {
        newPlayer();
        ShopData shop = MyApp.playerData.getShopData();
        JsonArray goods = shop.getGoods();
        JsonArray equip = shop.getEquip();
        long now = System.currentTimeMillis();
        // Goods last refreshed one second more than GoodsUpdateTime ago are due; equipment
        // refreshed one second ago is not.
        shop.setGoodsLastUpdateTime(now - ShopUnit.GoodsUpdateTime - 1000);
        shop.setEquipLastUpdateTime(now - 1000);
        shop.LevelBalance();
        assertNotSame(goods, shop.getGoods());
        // The refresh stamps the current time.
        assertTrue(shop.getGoodsLastUpdateTime() >= now);
        assertSame(equip, shop.getEquip());
    }
}
