// Stand-in for the TapTap anti-addiction SDK (com.tapsdk.antiaddictionui): startup answers 500; age range and play time left stand for the account's identity.
package com.tapsdk.antiaddictionui;

import android.app.Activity;

import com.tapsdk.antiaddiction.Config;

import java.util.HashMap;

public class AntiAddictionUIKit {
    /**
     * The identity's age range (18 = adult) and seconds of play left today; set by tests. By
     * default not an adult, 5400 s.
     */
    public static int ageRange = 8;
    public static int remainingTime = 5400;

    private static AntiAddictionUICallback callback;

    public static void init(Activity activity, Config config, AntiAddictionUICallback uiCallback) {
        callback = uiCallback;
    }

    /**
     * 500: signed in, the game may start.
     */
    public static void startup(Activity activity, String userIdentifier) {
        callback.onCallback(500, new HashMap<>());
    }

    public static void enterGame() {
    }

    public static int getAgeRange() {
        return ageRange;
    }

    public static int getRemainingTime() {
        return remainingTime;
    }
}
