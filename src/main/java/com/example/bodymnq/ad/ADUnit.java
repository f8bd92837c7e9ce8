package com.example.bodymnq.ad;

import android.app.Activity;
import android.content.Intent;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.example.bodymnq.Unit;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ADUnit {

    /**
     * Plays a rewarded video; when it closes the player is brought back with
     * onActivityResult(requestCode, 0, null), which Main reads as a finished ad and rewards.
     */
    public static void ShowAd(Activity activity, int requestCode) {
        AdSlot adSlot = new AdSlot.Builder().setCodeId("YOUR_REWARD_CODE_ID").build();
        TTAdSdk.getAdManager().createAdNative(activity).loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Unit.Toast(Unit.SetInfo("广告加载失败:" + message, "#ff0000"));
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                ad.setRewardAdInteractionListener(() -> Back(activity, requestCode));
                ad.showRewardVideoAd(activity);
            }
        });
    }

    /**
     * onActivityResult is protected in Activity, so it is reached by reflection; the call goes to
     * the activity's own override.
     */
    private static void Back(Activity activity, int requestCode) {
        try {
            Method method = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
            method.setAccessible(true);
            method.invoke(activity, requestCode, 0, null);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            throw new RuntimeException(e);
        }
    }
}
