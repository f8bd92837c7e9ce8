package com.example.bodymnq.player;

import java.util.ArrayList;
import java.util.List;

/**
 * Worn equipment: index = Slot id (Equipment.slot), null where the slot is empty.
 */
public class PlayerEquipment {
    private List<PackItem> equipments = new ArrayList<>();

    public List<PackItem> getEquipments() {
        return equipments;
    }

    public PackItem get(int slot) {
        return slot < equipments.size() ? equipments.get(slot) : null;
    }

    /**
     * Puts item (null empties) into slot and returns what the slot held.
     */
    public PackItem set(int slot, PackItem item) {
        while (equipments.size() <= slot) equipments.add(null);
        return equipments.set(slot, item);
    }
}
