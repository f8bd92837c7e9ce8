/*
 * Request callback: the result text on success, no argument on failure.
 */
package com.example.bodymnq.net;

public interface SendListener {
    void onSuccess(String result);

    void onFailed();
}
