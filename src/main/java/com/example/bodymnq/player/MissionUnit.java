package com.example.bodymnq.player;

import com.example.bodymnq.MyApp;
import com.example.bodymnq.Unit;
import com.example.bodymnq.attrs.AttrsUnit;
import com.example.bodymnq.database.Mission;

public class MissionUnit {

    /**
     * Finishes every Mission row whose condition the player meets and that is not finished yet:
     * its reward is granted (shown) and a MissionData recorded. Runs on the tick thread.
     */
    public static void AutoFinishMission() {
        for (Mission mission : MyApp.daoSession.getMissionDao().loadAll()) {
            if (PlayerUnit.GetMissionData(mission.getId()) == null && AttrsUnit.CompareCondition(mission.getCondition())) {
                MyApp.playerData.getMission().add(new MissionData(mission.getId()));
                AttrsUnit.ConditionUse(mission.getReward(), Unit.ComFlag.Add, true, MyApp.activity);
            }
        }
    }
}
