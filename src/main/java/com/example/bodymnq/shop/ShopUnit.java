/*
 * Holds the static rules for the shop, acting on the ShopData and ad counters in MyApp.playerData.
 * ShopAdd gives the quantity multiplier used when goods are rolled. BuyGoods and BuyEquip check
 * stock, bag space and price, deduct the cost, grant the item and write the entry back. The timer
 * strings and AutoUpdate methods share the two update periods. The ManualUpdate methods spend free
 * refreshes first, then offer ads, and the ad count caps both.
 */
package com.example.bodymnq.shop;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;

import com.example.bodymnq.MyApp;
import com.example.bodymnq.Unit;
import com.example.bodymnq.ad.ADInfo;
import com.example.bodymnq.ad.ADUnit;
import com.example.bodymnq.alter.AlterBuild;
import com.example.bodymnq.alter.AlterUnit;
import com.example.bodymnq.attrs.AttrsUnit;
import com.example.bodymnq.database.Shop;
import com.example.bodymnq.player.GoodsUnit;
import com.example.bodymnq.player.PackItem;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class ShopUnit {

    public static final int GoodsMax = 6;//道具封顶数量
    public static final int EquipMax = 3;//装备封顶数量
    /**
     * In milliseconds: 7,200,000 for goods (two hours) and 14,400,000 for equipment (four hours).
     */
    public static final int GoodsUpdateTime = 2 * 60 * 60 * 1000;//道具更新时间
    public static final int EquipUpdateTime = 4 * 60 * 60 * 1000;//装备更新时间

    /**
     * Returns 1 plus 0.5 times each step from 1 to pla[0]. For pla[0] = 2 it is 1 + 0.5 + 1.0 =
     * 2.5, and for 3 it is 4.0. A value of 0 or below gives 1.
     */
    public static double ShopAdd() {//获取全部的倍率
        JsonArray pla = MyApp.playerData.getPla();
        int p = pla.get(0).getAsInt();
        if(p==0)return 1;
        double step = 0.5;
        double multiplier =1;
        for(int i=0;i<=p;i++){
            if(i==0)continue;
            multiplier+=step;
            step+=0.5;
        }
        return multiplier;
    }

    /**
     * num is both the count bought and the count handed to the price check and deduction; index is
     * the entry's slot in the goods list.
     */
    public static boolean BuyGoods(Context context, JsonObject obj, int num, int index) {

        // Rejects only an entry that is already sold out, with has at or above num.
        if(obj.get("has").getAsInt()>=obj.get("num").getAsInt()){
            return false;
        }

        // Bag space for this gid is checked before the price, so a full bag ends the purchase
        // without spending anything.
        GoodsUnit.PackStatus packStatus = GoodsUnit.PackFullGoods(obj.get("gid").getAsLong());
        if(packStatus!= GoodsUnit.PackStatus.Empty){
            GoodsUnit.GoodSPackStatusShow(packStatus,context);
            return false;
        }
        Unit.Print("ggggggggg");
        Shop item = MyApp.daoSession.getShopDao().load(obj.get("id").getAsLong());
        JsonArray consume = item.getPrice();
        if(!AttrsUnit.CompareConditionNum(consume,num+"")){
            Unit.Toast(Unit.SetInfo("您没有足够的金币或者元晶，无法进行购买","#ff0000"));
            return false;
        }

        AttrsUnit.ConditionUse(consume, Unit.ComFlag.Sub,false, context, num+"");

        GoodsUnit.Add(obj.get("gid").getAsLong(),num);
        // Writing the entry back at index puts the raised has into the stored list.
        obj.addProperty("has",obj.get("has").getAsInt()+num);
        MyApp.playerData.getShopData().getGoods().set(index,obj);
        Unit.Toast(Unit.SetInfo("购买成功","#ffffff"));
        return true;
    }

    /**
     * Buys the whole slot at index. Its add value is passed to the price check and deduction where
     * BuyGoods passes its quantity.
     */
    public static boolean BuyEquip(Context context, JsonObject obj, int index) {
        GoodsUnit.PackStatus packStatus = GoodsUnit.PackFull(1);
        if(packStatus!= GoodsUnit.PackStatus.Empty){
            GoodsUnit.GoodSPackStatusShow(packStatus,context);
            return false;
        }

        Shop item = MyApp.daoSession.getShopDao().load(obj.get("id").getAsLong());
        JsonArray consume = item.getPrice();
        if(obj.get("has").getAsBoolean())return false;
        if(!AttrsUnit.CompareConditionNum(consume,obj.get("add").getAsString())){
            Unit.Toast(Unit.SetInfo("您没有足够的金币或者元晶，无法进行购买","#ff0000"));
            return false;
        }

        AttrsUnit.ConditionUse(consume, Unit.ComFlag.Sub,false, context, obj.get("add").getAsString());

        // The stored eq JSON is turned back into the PackItem rolled in updateEquip, so the player
        // gets the item the shop showed.
        MyApp.playerData.getPack().add(MyApp.gson.<PackItem>fromJson(obj.get("eq"),PackItem.class));
        MyApp.playerData.getEquipmentBook().addEquipment(item.getGid());
        // Marks the slot sold, which blocks a second purchase and keeps ManualUpdateEquip from
        // asking for confirmation.
        obj.addProperty("has",true);
        MyApp.playerData.getShopData().getEquip().set(index,obj);

        Unit.Print(obj.toString());
        Unit.Toast(Unit.SetInfo("购买成功","#ffffff"));
        return true;
    }

    public static String GetGoodsUpdateTimeStr() {
        // Remaining time is the period minus the time since the last roll, floored at 0; 30
        // minutes after a goods roll, 5,400,000 ms goes to TimeToStr.
        return "剩余时间:"+ Unit.TimeToStr(""+Math.max(0,GoodsUpdateTime - (System.currentTimeMillis() - MyApp.playerData.getShopData().getGoodsLastUpdateTime())),0);
    }

    public static String GetEquipUpdateTimeStr() {
        return "剩余时间:"+Unit.TimeToStr(""+Math.max(0,EquipUpdateTime - (System.currentTimeMillis() - MyApp.playerData.getShopData().getEquipLastUpdateTime())),0);
    }

    /**
     * Shows free refreshes used out of 10 until they run out, then ad refreshes used out of
     * ShopGoodsADMax, then an empty string.
     */
    public static String GetGoodsCountStr() {
        if(MyApp.playerData.getAdInfo().getShopGoodsFreeUpdateHas()<10){
            return "免费次数:"+MyApp.playerData.getAdInfo().getShopGoodsFreeUpdateHas()+"/10";
        }else if(MyApp.playerData.getAdInfo().getShopGoodsADUpdateHas()<ADInfo.ShopGoodsADMax){
            return "广告次数:"+MyApp.playerData.getAdInfo().getShopGoodsADUpdateHas()+"/"+ADInfo.ShopGoodsADMax;
        }else{
            return "";
        }
    }

    /**
     * Same as the goods version, with a free limit of 5.
     */
    public static String GetEquipCountStr() {
        if(MyApp.playerData.getAdInfo().getShopEquipFreeUpdateHas()<5){
            return "免费次数:"+MyApp.playerData.getAdInfo().getShopEquipFreeUpdateHas()+"/5";
        }else if(MyApp.playerData.getAdInfo().getShopEquipADUpdateHas()<ADInfo.ShopEquipADMax){
            return "广告次数:"+MyApp.playerData.getAdInfo().getShopEquipADUpdateHas()+"/"+ADInfo.ShopEquipADMax;
        }else{
            return "";
        }
    }

    /**
     * manualUpdateListener is called only when the list is rebuilt inside this method.
     */
    public static void ManualUpdateGoods(Activity activity, ShopListener.ManualUpdateListener manualUpdateListener) {
        // Reaching the ad cap blocks every refresh, free ones included.
        if(MyApp.playerData.getAdInfo().getShopGoodsADUpdateHas()>=ADInfo.ShopGoodsADMax){
            Unit.Toast(Unit.SetInfo("今日道具已达最大刷新次数","#ff0000"));
            return;
        }

        if(MyApp.playerData.getAdInfo().getShopGoodsFreeUpdateHas()<10){//免费刷新格式
            for(int i=0;i<MyApp.playerData.getShopData().getGoods().size();i++){
                JsonObject obj = MyApp.playerData.getShopData().getGoods().get(i).getAsJsonObject();
                // Any entry not fully bought opens one confirm dialog and ends the method; the
                // refresh, the free count and the callback then run only on OK.
                if (obj.get("has").getAsInt() != obj.get("num").getAsInt()) {
                    //设置免费刷新提醒
                    AlterBuild.init(activity)
                            .setTittleText("道具刷新提醒")
                            .setTitleColor(Color.RED)
                            .setContentText(Unit.SetInfo("还有道具未购买，是否刷新","#ff0000"))
                            .setOkText("刷新")
                            .setOkListener(view -> {
                                MyApp.playerData.getShopData().updateGoods();
                                MyApp.playerData.getAdInfo().addShopGoodsFreeHas();
                                manualUpdateListener.onUpdate();
                            }).setCancelListener(() -> {

                            }).setCancelText("取消").build();
                    return;
                }
            }
            MyApp.playerData.getShopData().updateGoods();
            MyApp.playerData.getAdInfo().addShopGoodsFreeHas();
            manualUpdateListener.onUpdate();
        }else{
            AlterBuild.init(activity)
                    .setTittleText("道具刷新")
                    .setContentText(MyApp.playerData.getAdInfo().GetShopGoodsStr())
                    .setOkText(MyApp.playerData.getAdInfo().GetWatchStr(MyApp.playerData.getAdInfo().ShopGoodsCanWatch()))
                    .setOkListener(view -> {
                        // Availability is checked again when OK is pressed. This path neither
                        // refreshes nor calls manualUpdateListener here; the dialog carries
                        // AlterUnit.Model.AdShopGoods.
                        if(!MyApp.playerData.getAdInfo().ShopGoodsCanWatch())return;

                        ADUnit.ShowAd(activity, 6);
                    }).setCancelListener(() -> {
            }).setModel(AlterUnit.Model.AdShopGoods).build();
        }

    }

    public static void AutoUpdateGoods() {
        long pass = System.currentTimeMillis() - MyApp.playerData.getShopData().getGoodsLastUpdateTime();
        // A pass of zero or less, as when the stored time lies ahead of the clock, forces a roll,
        // as does a full period; the initial time of 0 makes the first call roll.
        if(pass<=0 ||pass>=ShopUnit.GoodsUpdateTime) MyApp.playerData.getShopData().updateGoods();
    }

    /**
     * Same flow as ManualUpdateGoods, with a free limit of 5, the boolean has for unsold slots,
     * and ad 7 with AlterUnit.Model.AdShopEquip.
     */
    public static void ManualUpdateEquip(Activity activity, ShopListener.ManualUpdateListener manualUpdateListener) {
        if(MyApp.playerData.getAdInfo().getShopEquipADUpdateHas()>=ADInfo.ShopEquipADMax){
            Unit.Toast(Unit.SetInfo("今日装备已达最大刷新次数","#ff0000"));
            return;
        }

        if(MyApp.playerData.getAdInfo().getShopEquipFreeUpdateHas()<5){//免费刷新格式
            for(int i=0;i<MyApp.playerData.getShopData().getEquip().size();i++){
                JsonObject obj = MyApp.playerData.getShopData().getEquip().get(i).getAsJsonObject();
                if (!obj.get("has").getAsBoolean()) {
                    //设置免费刷新提醒
                    AlterBuild.init(activity)
                            .setTittleText("装备刷新提醒")
                            .setTitleColor(Color.RED)
                            .setContentText(Unit.SetInfo("还有装备未购买，是否刷新","#ff0000"))
                            .setOkText("刷新")
                            .setOkListener(view -> {
                                MyApp.playerData.getShopData().updateEquip();
                                MyApp.playerData.getAdInfo().addShopEquipFreeHas();
                                manualUpdateListener.onUpdate();
                            }).setCancelListener(() -> {

                            }).setCancelText("取消").build();
                    return;
                }
            }
            MyApp.playerData.getShopData().updateEquip();
            MyApp.playerData.getAdInfo().addShopEquipFreeHas();
            manualUpdateListener.onUpdate();
        }else{
            AlterBuild.init(activity)
                    .setTittleText("装备刷新")
                    .setContentText(MyApp.playerData.getAdInfo().GetShopEquipStr())
                    .setOkText(MyApp.playerData.getAdInfo().GetWatchStr(MyApp.playerData.getAdInfo().ShopEquipCanWatch()))
                    .setOkListener(view -> {
                        if(!MyApp.playerData.getAdInfo().ShopEquipCanWatch())return;
                        ADUnit.ShowAd(activity,7);
                    }).setCancelListener(() -> {
            }).setModel(AlterUnit.Model.AdShopEquip).build();
        }

    }

    public static void AutoUpdateEquip() {
        long pass = System.currentTimeMillis() - MyApp.playerData.getShopData().getEquipLastUpdateTime();
        // Same rule as AutoUpdateGoods with the four-hour period; after an empty roll the stamped
        // time makes the next attempt wait that full period.
        if(pass<=0||pass>=ShopUnit.EquipUpdateTime) MyApp.playerData.getShopData().updateEquip();
    }

}
