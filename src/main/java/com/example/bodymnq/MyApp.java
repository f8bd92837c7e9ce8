/*
 * Sets up process-wide state when the app starts and keeps it in public static fields that the
 * rest of the code reads directly. onCreate builds Gson, opens the greenDAO session on data.db and
 * creates the main-thread Handler, the Body object and the counters. It then initializes the ad
 * SDK only when Unit.IsDebug is set. playerData and playerAttack are not assigned here and stay
 * null until other code fills them, which is why MainMenu.update checks both.
 */
package com.example.bodymnq;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.example.bodymnq.attack.AttackData;
import com.example.bodymnq.body.Body;
import com.example.bodymnq.customcontrol.Progress;
import com.example.bodymnq.database.DaoMaster;
import com.example.bodymnq.database.DaoSession;
import com.example.bodymnq.database.MyDaoMaster;
import com.example.bodymnq.database.PlayerData;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.greenrobot.greendao.database.Database;

public class MyApp extends Application {

    public static int bossHas;
    public static int toastNum;
    public static Thread gather;
    /**
     * sport and bodyUpdate get unstarted Thread objects in onCreate, while gather and breach stay
     * null.
     */
    public static Thread sport;
    public static Thread breach;
    public static Thread bodyUpdate;
    public static ArrayList<AttackData> targets;
    public static AttackData playerAttack;
    public static PlayerData playerData;
    /**
     * Bound to the main looper, so work posted through it runs on the UI thread.
     */
    public static Handler handler;

    /**
     * 主界面顶部菜单
     */
    public static MainMenu topMenu;
    /**
     * 数据库会话
     */
    public static DaoSession daoSession;
    public static Gson gson;
    public static Activity activity;
    /**
     * -1 is the starting value set in onCreate.
     */
    public static long lastTime;

    public static int tick;
    public static Body body;
    public static boolean running;
    public static Progress exp;

    private void initDataSession() {
        // Opens or creates data.db in writable mode through MyDaoMaster; the session created from
        // it is shared by all DAO access.
        Database db =new MyDaoMaster(this,"data.db")
                .getWritableDb();
        DaoMaster master=new DaoMaster(db);
        daoSession = master.newSession();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Gson comes first: the converters use it when the database is created. The database
        // session is opened next, because views such as MainMenu read it through daoSession.
        gson=new Gson();
        initDataSession();
        targets=new ArrayList<>();
        handler=new Handler(Looper.getMainLooper());
        // An unstarted Thread is a non-null placeholder whose isAlive() is false.
        sport=new Thread();
        bodyUpdate=new Thread();
        body=new Body();
        //boss数量
        bossHas=0;
        toastNum=0;
        tick=0;
        lastTime=-1;

        // The ad SDK is only initialized when Unit.IsDebug is true; both callbacks are empty, so a
        // failed init is silently ignored.
        if(Unit.IsDebug) {
            TTAdSdk.init(this,
                    new TTAdConfig.Builder()
                            .appId("YOUR_APP_ID")
                            .appName("超能纪元")
                            .useTextureView(true) //使用TextureView控件播放视频,默认为SurfaceView,当有SurfaceView冲突的场景，可以使用TextureView
                            .titleBarTheme(1) //落地页主题
                            .allowShowNotify(true) //是否允许sdk展示通知栏提示,若设置为false,则csj广告的下载进度通知栏/短信预览广告的短信通知栏不会出现
                            .debug(true) //测试阶段打开，可以通过日志排查问题，上线时去除该调用
                            .directDownloadNetworkType(4) //允许直接下载的网络状态
                            .supportMultiProcess(false) //是否支持多进程，true支持
                            .build(), new TTAdSdk.InitCallback() {
                        @Override
                        public void success() {
                        }
                        @Override
                        public void fail(int code, String msg) {

                        }
                    });
        }
    }

}
