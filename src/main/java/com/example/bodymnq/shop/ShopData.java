/*
 * Keeps the player's two shop stocks, a list of "道具" goods and a list of "装备" equipment, as Gson
 * arrays, each with the millisecond time it was last rolled. updateGoods and updateEquip throw the
 * current list away, build a new one from Shop rows in the database, and stamp the matching time.
 * ShopUnit reads those times to decide when to roll. Its buy methods change entries through
 * getGoods and getEquip and write them back by index, so these arrays are the live stock.
 */
package com.example.bodymnq.shop;

import com.example.bodymnq.MyApp;
import com.example.bodymnq.Unit;
import com.example.bodymnq.attack.AttackData;
import com.example.bodymnq.attrs.AttrsUnit;
import com.example.bodymnq.database.Shop;
import com.example.bodymnq.player.GoodsUnit;
import com.example.bodymnq.player.PackItem;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ShopData {

    /**
     * Four key strings, in the same order as the four fields below.
     */
    public static final String[] name = {"GoodsLastUpdateTime","EquipLastUpdateTime","Goods","Equip",};
    /**
     * Zero until the first roll, so ShopUnit's automatic refresh sees a huge elapsed time and
     * rolls at once.
     */
    private long goodsLastUpdateTime = 0;
    private long equipLastUpdateTime=0;
    private JsonArray goods = new JsonArray();
    private JsonArray equip = new JsonArray();

    public JsonArray getEquip() {
        return equip;
    }

    public JsonArray getGoods() {
        return goods;
    }

    public long getEquipLastUpdateTime() {
        return equipLastUpdateTime;
    }

    public long getGoodsLastUpdateTime() {
        return goodsLastUpdateTime;
    }

    public void setEquip(JsonArray equip) {
        this.equip = equip;
    }

    public void setEquipLastUpdateTime(long equipLastUpdateTime) {
        this.equipLastUpdateTime = equipLastUpdateTime;
    }

    public void setGoods(JsonArray goods) {
        this.goods = goods;
    }

    public void setGoodsLastUpdateTime(long goodsLastUpdateTime) {
        this.goodsLastUpdateTime = goodsLastUpdateTime;
    }

    /**
     * Fills ShopUnit.GoodsMax (6) entries from the "道具" rows. Each entry holds id (the Shop row),
     * gid (the goods granted), num (stock size) and has (units already bought, raised by
     * ShopUnit.BuyGoods).
     */
    public void updateGoods(){
        goods = new JsonArray();
        // Read once, so every entry in this roll uses the same multiplier for the player's current
        // pla.
        double multiplier = ShopUnit.ShopAdd();
        Random random = new Random();
        List<Shop> data = MyApp.daoSession.getShopDao().queryRaw(" where type="+ AttrsUnit.GetAttrsIndexInt("道具"), (String[]) null);
        for(int i=0;i< ShopUnit.GoodsMax;i++){
            Shop temp;
            // A random row is kept only if it passes its own pro chance; otherwise another is
            // drawn, so rows with higher pro appear more often.
            while (true){
                temp = data.get(random.nextInt(data.size()));
                if(Unit.IsProGet100(temp.getPro())){//通过概率事件
                    break;
                }
            }
            JsonObject object = new JsonObject();
            object.addProperty("id",temp.getId());
            int min = temp.getNum().get(0).getAsInt();
            int max = temp.getNum().get(1).getAsInt();
            // The count is inclusive of both ends, then scaled by ShopAdd and truncated. For
            // example, num [2,5] gives 2..5, and with multiplier = 2.5 a roll of 5 becomes 12.
            int num = min+random.nextInt(max-min+1);
            num = (int) (num*multiplier);
            object.addProperty("gid",temp.getGid());
            object.addProperty("num",num);
            object.addProperty("has",0);
            // Removing the chosen row keeps one roll from listing the same row twice.
            data.remove(temp);
            goods.add(object);
        }
        goodsLastUpdateTime = System.currentTimeMillis();
    }

    /**
     * Fills ShopUnit.EquipMax (3) entries from the "装备" rows that fit the player's level. Each
     * entry holds a ready PackItem under eq, the boolean has, and add, which BuyEquip passes to
     * the price check where BuyGoods passes a quantity, so a stronger roll costs more.
     */
    public void updateEquip(){
        equip = new JsonArray();
        Random random = new Random();
        List<Shop> data = MyApp.daoSession.getShopDao().queryRaw(" where type="+ AttrsUnit.GetAttrsIndexInt("装备"), (String[]) null);
        List<Shop> inLevel = new ArrayList<>();
        for(int i=0;i<data.size();i++){
            Shop temp = data.get(i);
            // attrs[1] is the row's inclusive [min,max] level range; at level 10 a row with [5,10]
            // is kept and one with [11,20] is dropped.
            JsonArray array = temp.getAttrs().get(1).getAsJsonArray();
            int playerLevel = Integer.parseInt(Unit.RemoveLastZero(MyApp.playerData.getLevel(),0));
            if(playerLevel>=array.get(0).getAsInt() && playerLevel<=array.get(1).getAsInt()){
                inLevel.add(temp);
            }
        }
        data = inLevel;
        // With no row in range the list stays empty but the time is still stamped, so the
        // automatic refresh waits a full period before trying again.
        if(data.size()==0){//没有符合当前等级的装备
            equipLastUpdateTime = System.currentTimeMillis();
            return;
        }
        // Unlike updateGoods, picked rows stay in the list, so one row can fill several slots.
        for(int i=0;i<ShopUnit.EquipMax;i++){
            Shop temp;
            while (true){
                temp = data.get(random.nextInt(data.size()));
                if(Unit.IsProGet100(temp.getPro())){//通过概率事件
                    break;
                }
            }
            JsonObject object = new JsonObject();
            object.addProperty("id",temp.getId());

            JsonArray thresholds = temp.getAttrs().get(0).getAsJsonArray();
            // The roll is 1..10000 against thresholds that rise with each step. The first
            // threshold reached adds j to the base strength, and priceCount ends at 2^j. For
            // example, with [5000,9000,10000] a roll of 7000 gives +1 and priceCount = 2. If no
            // threshold is reached, strength stays at the base and priceCount is 2^(size-1).
            int roll = random.nextInt(10000)+1;
            // Base strength; the loop below only adds the index of the threshold reached.
            int strength = AttrsUnit.GetEquipmentStrength("传说");
            int priceCount=1;
            for(int j=0;j<thresholds.size();j++){
                if(j!=0){
                    priceCount*=2;
                }
                if(roll<=thresholds.get(j).getAsInt()){
                    strength+=j;
                    break;
                }
            }
            JsonArray convertData = MyApp.daoSession.getAttrsConvertDao()
                    .load(AttrsUnit.GetAttrsIndexLong("商店装备强化"))
                    .getData();
            int intensify=0;
            // Entry 0 holds the per-mille chance to enhance. Each later tier is [threshold out of
            // 1000000, price add]. Every tier visited, including the one matched, adds to
            // priceCount. If nothing matches, intensify stays 0.
            if(random.nextInt(1000)+1<=convertData.get(0).getAsJsonArray().get(0).getAsInt()){
                //强化了
                roll = random.nextInt(1000000)+1;
                for(int j=1;j<convertData.size();j++){
                    JsonArray tier = convertData.get(j).getAsJsonArray();
                    priceCount+=tier.get(1).getAsInt();
                    if(roll<=tier.get(0).getAsInt()){
                        intensify=j;
                        break;
                    }
                }
            }

            // The player's current pla and level go to CreateEquipment with the row's gid and the
            // rolled strength.
            AttackData attackPa = new AttackData();
            attackPa.pla = MyApp.playerData.getPla();
            attackPa.level = MyApp.playerData.getLevel();
            PackItem packItem = new PackItem();
            packItem.setData(Long.parseLong(""+temp.getGid()),
                    AttrsUnit.GetGoodsType("装备"),
                    "1",GoodsUnit.CreateEquipment(Long.parseLong(""+temp.getGid()),strength,attackPa));
            packItem.getEquipmentData().setIntensify(intensify);
            object.add("eq", Unit.ToJsonElement(packItem));
            // Starts false; BuyEquip sets it true, so each slot sells once.
            object.addProperty("has",false);
            object.addProperty("add",priceCount);
            equip.add(object);
        }
        equipLastUpdateTime = System.currentTimeMillis();
    }

    /**
     * Calls both automatic refreshes; each rolls only if its period has run out or the clock reads
     * earlier than the stored time.
     */
    public void LevelBalance() {//等级平衡
        ShopUnit.AutoUpdateGoods();
        ShopUnit.AutoUpdateEquip();
    }
}
