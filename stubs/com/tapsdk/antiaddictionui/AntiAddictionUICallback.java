// Stand-in for the TapTap anti-addiction SDK's result callback (com.tapsdk.antiaddictionui).
package com.tapsdk.antiaddictionui;

import java.util.Map;

public interface AntiAddictionUICallback {
    void onCallback(int code, Map<String, Object> extras);
}
