/*
 * Looks up one map's gather bonus straight from its MapInfo row on each call.
 */
package com.example.bodymnq.player;

import com.example.bodymnq.MyApp;

public class MapUnit {
    /**
     * 地图的采集加成(每分钟元能)。
     */
    public static String GetMapGather(Long mapId) {
        return MyApp.daoSession.getMapInfoDao().load(mapId).getGather();
    }
}
