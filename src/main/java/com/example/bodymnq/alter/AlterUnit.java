package com.example.bodymnq.alter;

public class AlterUnit {
    /**
     * Privacy: scrolling text that only the buttons close. Input: a name field handed to the OK
     * listener. Number: a numeric field holding at most the setArgs maximum. AdGold, AdShopGoods
     * and AdShopEquip: the ad offers of ADInfo. Default: title, text and buttons.
     */
    public enum Model {
        Default, Privacy, Input, Number, AdGold, AdShopGoods, AdShopEquip
    }
}
