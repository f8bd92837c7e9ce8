package com.example.bodymnq.net;

import android.app.Activity;

import com.example.bodymnq.BuildConfig;
import com.example.bodymnq.MyApp;
import com.example.bodymnq.alter.AlterBuild;

import java.io.IOException;

public class CheckVersion {

    /**
     * Asks the game server for the newest version code, off the main thread. Up to date: onSuccess.
     * Outdated or server unreachable: a dialog saying so, then onFailed. The check's callbacks run
     * on the main thread.
     */
    public static void getVersion(CheckListener.Check check, Activity activity) {
        new Thread(() -> {
            String message;
            try {
                if (Integer.parseInt(Send.Get(activity, "/version")) <= BuildConfig.VERSION_CODE) {
                    MyApp.handler.post(check::onSuccess);
                    return;
                }
                message = "发现新版本，请更新到最新版本后再进入游戏";
            } catch (IOException e) {
                message = "无法连接服务器，请检查网络后重试";
            }
            String text = message;
            MyApp.handler.post(() -> {
                AlterBuild.init(activity).setTittleText("版本检查").setContentText(text)
                        .setOkText("退出").setOkListener(v -> System.exit(0)).build();
                check.onFailed();
            });
        }).start();
    }
}
