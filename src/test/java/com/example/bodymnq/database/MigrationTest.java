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
    public void upgradeKeepsThePlayerAndTheGameData() {
        PlayerData player = new PlayerData();
        player.setId(0L);
        player.setName("旧玩家");
        player.setGold("12345");
        player.getPla().add(1);
        player.getPla().add(2);
        MyApp.daoSession.getPlayerDataDao().insert(player);
        String saved = MyApp.gson.toJson(player);
        long goods = MyApp.daoSession.getGoodsDao().count();
        // The database as the previous schema version left it.
        Database old = MyApp.daoSession.getDatabase();
        old.execSQL("PRAGMA user_version = " + (DaoMaster.SCHEMA_VERSION - 1));
        old.close();

        Database db = new MyDaoMaster(RuntimeEnvironment.getApplication(), "data.db").getWritableDb();
        DaoSession session = new DaoMaster(db).newSession();
        assertEquals(saved, MyApp.gson.toJson(session.getPlayerDataDao().load(0L)));
        assertEquals(goods, session.getGoodsDao().count());
    }
}
