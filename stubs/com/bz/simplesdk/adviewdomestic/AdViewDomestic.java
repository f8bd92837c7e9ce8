// Stand-in for AdViewDomestic, an unknown third-party start-up hook: does nothing.
package com.bz.simplesdk.adviewdomestic;

import android.app.Activity;

public class AdViewDomestic {
    public static void run(Activity activity) {
    }
}
