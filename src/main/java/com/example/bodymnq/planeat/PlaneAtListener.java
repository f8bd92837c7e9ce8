/*
 * Container with no methods of its own. Callers implement the nested BreachListener, whose four
 * steps each take one String.
 */
package com.example.bodymnq.planeat;

/**
 * 境界回调
 */
public interface PlaneAtListener {
    /**
     * 突破过程，每次收到累计的突破日志（HTML）。onBreachGo 与 onBreachEnd 来自突破线程。
     */
    interface BreachListener {
        void onBreachReady(String info);

        void onBreachStart(String info);

        void onBreachGo(String info);

        void onBreachEnd(String info);
    }
}
