/*
 * Callback that ShopUnit's manual refresh methods call after the stock is rebuilt.
 */
package com.example.bodymnq.shop;

public interface ShopListener {
    interface ManualUpdateListener{
        void onUpdate();
    }
}
