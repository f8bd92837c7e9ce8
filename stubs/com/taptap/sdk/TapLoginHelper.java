// Stand-in for the TapTap login SDK (com.taptap.sdk): keeps the signed-in account in memory; startTapLogin signs in a local account.
package com.taptap.sdk;

import android.app.Activity;
import android.content.Context;

import com.taptap.sdk.net.Api;

/**
 * Keeps the signed-in account in static fields; startTapLogin signs in openid "local" at once and
 * reports success, unlike the real SDK, which opens TapTap's login screen.
 */
public class TapLoginHelper {
    public interface TapLoginResultCallback {
        void onLoginSuccess(AccessToken accessToken);

        void onLoginCancel();

        void onLoginError(AccountGlobalError error);
    }

    private static AccessToken accessToken;
    private static Profile profile;
    private static TapLoginResultCallback callback;

    public static void init(Context context, String clientId) {
    }

    public static AccessToken getCurrentAccessToken() {
        return accessToken;
    }

    public static Profile getCurrentProfile() {
        return profile;
    }

    /**
     * Fails when nobody is signed in.
     */
    public static void fetchProfileForCurrentAccessToken(Api.ApiCallback<Profile> apiCallback) {
        if (profile == null)
            apiCallback.onError(new IllegalStateException("未登录"));
        else
            apiCallback.onSuccess(profile);
    }

    public static void registerLoginCallback(TapLoginResultCallback loginCallback) {
        callback = loginCallback;
    }

    public static void startTapLogin(Activity activity, String... permissions) {
        accessToken = new AccessToken();
        profile = new Profile("local");
        callback.onLoginSuccess(accessToken);
    }
}
