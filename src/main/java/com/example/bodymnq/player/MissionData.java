package com.example.bodymnq.player;

/**
 * A finished mission (element of PlayerData.mission).
 */
public class MissionData {
    private Long id;//任务id

    public MissionData(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }
}
