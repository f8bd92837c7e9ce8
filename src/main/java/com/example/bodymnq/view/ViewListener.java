package com.example.bodymnq.view;

/**
 * Callbacks of the views.
 */
public interface ViewListener {
    interface SignListener {
        /**
         * Today has just been signed.
         */
        void onSigned();
    }

    interface ViewUpdateListener {
        /**
         * Called at once by ViewUnit.Update.
         */
        void onBegin();

        /**
         * Called on the main thread about every second while the page is visible.
         */
        void onUpdate();
    }
}
