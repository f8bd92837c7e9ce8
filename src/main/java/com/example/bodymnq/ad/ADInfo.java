package com.example.bodymnq.ad;

import com.example.bodymnq.BigDecimalUnit;
import com.example.bodymnq.MyApp;
import com.example.bodymnq.Unit;
import com.example.bodymnq.attack.MonsterUnit;
import com.example.bodymnq.attrs.AttrsUnit;

/**
 * Today's ad watches per request code (0 pack, 1 gold, 2 and 3 gym, 4 gather, 5 divination, 6 and
 * 7 shop refresh) and the shop's free refreshes. Saved in PlayerData; initCount clears it each day.
 */
public class ADInfo {
    public static String[] name = {"AdNum", "ShopGoodsFreeUpdateHas", "ShopEquipFreeUpdateHas"};
    public static final int GoldMax = 10;
    public static final int ShopGoodsADMax = 40;
    public static final int ShopEquipADMax = 10;

    private int[] adNum = new int[8];
    private int shopGoodsFreeUpdateHas;
    private int shopEquipFreeUpdateHas;

    public ADInfo() {
    }

    public int[] getAdNum() {
        return adNum;
    }

    public void setAdNum(int[] adNum) {
        this.adNum = adNum;
    }

    public int getShopGoodsFreeUpdateHas() {
        return shopGoodsFreeUpdateHas;
    }

    public void setShopGoodsFreeUpdateHas(int shopGoodsFreeUpdateHas) {
        this.shopGoodsFreeUpdateHas = shopGoodsFreeUpdateHas;
    }

    public int getShopEquipFreeUpdateHas() {
        return shopEquipFreeUpdateHas;
    }

    public void setShopEquipFreeUpdateHas(int shopEquipFreeUpdateHas) {
        this.shopEquipFreeUpdateHas = shopEquipFreeUpdateHas;
    }

    /**
     * The shop's ad refreshes are the watches of codes 6 and 7.
     */
    public int getShopGoodsADUpdateHas() {
        return adNum[6];
    }

    public int getShopEquipADUpdateHas() {
        return adNum[7];
    }

    public void addShopGoodsFreeHas() {
        shopGoodsFreeUpdateHas++;
    }

    public void addShopEquipFreeHas() {
        shopEquipFreeUpdateHas++;
    }

    public void addAdNum(int requestCode) {
        adNum[requestCode]++;
    }

    public void initCount() {
        adNum = new int[8];
        shopGoodsFreeUpdateHas = 0;
        shopEquipFreeUpdateHas = 0;
    }

    public boolean GoldCanWatch() {
        return adNum[1] < GoldMax;
    }

    public boolean ShopGoodsCanWatch() {
        return adNum[6] < ShopGoodsADMax;
    }

    public boolean ShopEquipCanWatch() {
        return adNum[7] < ShopEquipADMax;
    }

    /**
     * The gold a watch gives (as PlayerUnit.GetADGoldReward: between 50000 and 10^10) and the
     * watches left today.
     */
    public String GetGoldADStr() {
        if (!GoldCanWatch())
            return Unit.SetInfo("今日金币广告次数已用完", "#ff0000");
        String gold = MonsterUnit.GetGold(Integer.parseInt(MyApp.playerData.getLevel()), MyApp.playerData.getPla(), 100.0);
        gold = BigDecimalUnit.min(BigDecimalUnit.max(gold, "50000"), "10000000000");
        return Unit.SetInfo("观看广告可获得" + AttrsUnit.GetNumberShow(gold) + "金币", "金币")
                + Unit.SetInfo("今日剩余次数:" + (GoldMax - adNum[1]) + "/" + GoldMax, "#ffffff");
    }

    public String GetShopGoodsStr() {
        return GetShopStr("道具", adNum[6], ShopGoodsADMax);
    }

    public String GetShopEquipStr() {
        return GetShopStr("装备", adNum[7], ShopEquipADMax);
    }

    // Shown only below the day's limit: ShopUnit stops at the limit before this dialog.
    private String GetShopStr(String type, int has, int max) {
        return Unit.SetInfo("免费刷新次数已用完，观看广告可刷新" + type, "#ffffff")
                + Unit.SetInfo("今日剩余次数:" + (max - has) + "/" + max, "#ffffff");
    }

    /**
     * The OK text of an ad dialog.
     */
    public String GetWatchStr(boolean canWatch) {
        return canWatch ? "观看广告" : "确定";
    }
}
