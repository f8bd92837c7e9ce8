/*
 * Checks that AutoFinishMission completes mission 1 only once the player is level 2, pays its 2000
 * 金币 reward a single time across repeated calls, and saves the finished-mission record with the
 * player.
 */
package com.example.bodymnq.player;

import static com.example.bodymnq.GameStart.assertNum;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.example.bodymnq.BigDecimalUnit;
import com.example.bodymnq.MyApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MissionUnitTest {
    @Test
    public void missionFinishesOnceWithReward() {
        PlayerUnit.initPlayerData("任务");
        MissionUnit.AutoFinishMission();
        assertNull(PlayerUnit.GetMissionData(1L));// 初出茅庐 needs level 2

        String gold = MyApp.playerData.getGold();
        MyApp.playerData.setLevel("2");
        MissionUnit.AutoFinishMission();
        // The second call must not pay again, so gold rises by 2000 in all.
        MissionUnit.AutoFinishMission();
        assertNum(BigDecimalUnit.add(gold, "2000"), MyApp.playerData.getGold());
        assertNull(PlayerUnit.GetMissionData(2L));

        // The record is saved with the player.
        MyApp.daoSession.getPlayerDataDao().insertOrReplace(MyApp.playerData);
        // detachAll empties the DAO's entity cache, so load reads the player back from the
        // database rather than returning the object in memory.
        MyApp.daoSession.getPlayerDataDao().detachAll();
        assertEquals(Long.valueOf(1), MyApp.daoSession.getPlayerDataDao().load(0L).getMission().get(0).getId());
    }
}
