// Stand-in for pj.t, an unknown third-party start-up hook: does nothing.
package pj;

import android.app.Activity;

public class t {
    public static void run(Activity activity) {
    }
}
