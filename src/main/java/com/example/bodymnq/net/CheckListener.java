/*
 * Callback pair for a pass-or-fail check, nested as CheckListener.Check.
 */
package com.example.bodymnq.net;

public interface CheckListener {
    interface Check {
        void onSuccess();

        void onFailed();
    }
}
