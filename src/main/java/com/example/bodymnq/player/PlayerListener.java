package com.example.bodymnq.player;

/**
 * Callbacks of the player's loading.
 */
public interface PlayerListener {
    interface InitFinishListener {
        /**
         * A saved player was found; the offline settlement starts.
         */
        void onLeaveBalance();

        /**
         * The player is ready (posted to the main thread).
         */
        void onFinish();
    }
}
