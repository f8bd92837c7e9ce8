/*
 * Builds an older database by hand and checks that opening it with MyDaoMaster upgrades it without
 * losing the player. A player is saved with the current schema, two columns are dropped, the
 * statistics are rewritten without the later keys, and user_version is set one below
 * SCHEMA_VERSION. Opening data.db through MyDaoMaster then takes the upgrade path, and the player
 * is read back through a fresh session.
 */
package com.example.bodymnq.database;

import static org.junit.Assert.assertEquals;

import com.example.bodymnq.MyApp;

import org.greenrobot.greendao.database.Database;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MigrationTest {

    @Test
    public void upgradeKeepsThePlayerAndGivesNewColumnsTheirDefaults() {
        PlayerData player = new PlayerData();
        player.setId(0L);
        player.setName("旧玩家");
        player.setGold("12345");
        MyApp.daoSession.getPlayerDataDao().insert(player);
        // The goods count is kept to show the upgrade leaves the goods table's size as it was.
        long goods = MyApp.daoSession.getGoodsDao().count();
        // The database as an older version left it: PLAYER_DATA had no YUAN_JING nor SHOP_DATA.
        Database old = MyApp.daoSession.getDatabase();
        old.execSQL("ALTER TABLE PLAYER_DATA DROP COLUMN YUAN_JING");
        old.execSQL("ALTER TABLE PLAYER_DATA DROP COLUMN SHOP_DATA");
        // Its statistics were saved before EvaTime and CriticalHit were counted.
        old.execSQL("UPDATE PLAYER_DATA SET PLAYER_STATISTICS = '{\"AdTime\":3,\"Death\":2}'");
        // user_version is the number SQLite's open helper compares with the schema version to
        // decide on an upgrade.
        old.execSQL("PRAGMA user_version = " + (DaoMaster.SCHEMA_VERSION - 1));
        // Closed so the helper opens the file afresh.
        old.close();

        Database db = new MyDaoMaster(RuntimeEnvironment.getApplication(), "data.db").getWritableDb();
        DaoSession session = new DaoMaster(db).newSession();
        PlayerData back = session.getPlayerDataDao().load(0L);
        assertEquals("旧玩家", back.getName());
        assertEquals("12345", back.getGold());
        assertEquals(2, back.getPlayerStatistics().getDeath());
        // New columns get defaults: YUAN_JING "0" and a shop with no goods.
        assertEquals("0", back.getYuanJing());
        assertEquals(0, back.getShopData().getGoods().size());
        assertEquals(goods, session.getGoodsDao().count());
    }
}
