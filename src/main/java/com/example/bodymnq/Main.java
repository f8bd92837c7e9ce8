/*
 * Runs the game's startup and its main screen. A loading label animates while a version check
 * runs, then privacy consent, ad SDK setup, TapTap login and the anti-addiction kit are passed in
 * turn before player data is loaded or a new name is asked for. Once data is ready, init builds
 * the page views, wires the bottom, right and top menus, and starts a one-second tick thread that
 * counts down a minor's play time and saves player data. The checkOver flag and the tag on
 * loadText are shared between the UI thread and the animation thread. Menu names pick the visible
 * page, and ad results arrive through onActivityResult keyed by request code.
 */
package com.example.bodymnq;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bz.simplesdk.adviewdomestic.AdViewDomestic;
import com.example.bodymnq.ad.ADUnit;
import com.example.bodymnq.alter.AlterBuild;
import com.example.bodymnq.alter.AlterUnit;
import com.example.bodymnq.attack.AttackLab;
import com.example.bodymnq.attack.MonsterUnit;
import com.example.bodymnq.attrs.AttrsUnit;
import com.example.bodymnq.customcontrol.Loading;
import com.example.bodymnq.customcontrol.SessionText;
import com.example.bodymnq.database.DataHelper;
import com.example.bodymnq.net.CheckListener;
import com.example.bodymnq.net.CheckVersion;
import com.example.bodymnq.net.Send;
import com.example.bodymnq.net.SendListener;
import com.example.bodymnq.planeat.PlaneAtUnit;
import com.example.bodymnq.player.MissionUnit;
import com.example.bodymnq.player.PlayerListener;
import com.example.bodymnq.player.PlayerUnit;
import com.example.bodymnq.view.AttackView;
import com.example.bodymnq.view.BodyView;
import com.example.bodymnq.view.BooksView;
import com.example.bodymnq.view.ForgeView;
import com.example.bodymnq.view.PackView;
import com.example.bodymnq.view.PlaneAtView;
import com.example.bodymnq.view.RoleView;
import com.example.bodymnq.view.ShopView;
import com.example.bodymnq.view.SignView;
import com.example.bodymnq.view.SkillView;
import com.example.bodymnq.view.ViewListener;
import com.google.gson.JsonArray;
import com.tapsdk.antiaddiction.Config;
import com.tapsdk.antiaddictionui.AntiAddictionUIKit;
import com.taptap.sdk.AccessToken;
import com.taptap.sdk.AccountGlobalError;
import com.taptap.sdk.Profile;
import com.taptap.sdk.TapLoginHelper;
import com.taptap.sdk.net.Api;

import java.util.Calendar;

import pj.t;

/**
 * Receives bottom-menu clicks as MenuListener.MainMenu and the sign-in result from SignView as
 * ViewListener.SignListener.
 */
public class Main extends Activity implements MenuListener.MainMenu, ViewListener.SignListener
{
    /**
     * Profile fetched by TapTap login. Its openid starts the anti-addiction kit, and while it is
     * null AntiAddiction falls back to logging in again.
     */
    private Profile profiler;
    private Activity activity;
    /**
     * Name of the page now shown. hideView and showView switch on it, and an empty value means
     * there is no page to hide.
     */
    private String nowMenu;
    /**
     * Set once loading ends. The dot-animation thread in checkVersion stops on its next 300 ms
     * wake-up after seeing it.
     */
    private boolean checkOver;
    /**
     * Remaining play time for a minor, in milliseconds, counted down by the tick thread.
     */
    private int sTime;

    private ConstraintLayout layout, progressLayout, main, textLayout;
    private MainMenu menuBottom, menuRight;
    private SessionText text;
    private Loading loading;
    private AttackView attackView;
    private RoleView roleView;
    private PackView packView;
    private BodyView bodyView;
    private PlaneAtView planeAtView;
    private SkillView skillView;
    private BooksView booksView;
    private ForgeView forgeView;
    private ShopView shopView;
    private TextView loadText, sign, time;
    private RelativeLayout menuLayout;
    private AntiSpam antiSpam;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        AdViewDomestic.run(this);
        t.run(this);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);

        // MyApp.activity is set here so shared helpers can reach the running Activity.
        MyApp.activity = this;
        activity = this;

        layout = findViewById(R.id.main_layout);
        menuBottom = findViewById(R.id.main_menu_bottom);

        progressLayout = findViewById(R.id.main_progress_layout);
        MyApp.exp = findViewById(R.id.main_exp);
        MyApp.topMenu = findViewById(R.id.main_menu_top);
        // Taps on the top menu go to getGoldAd, which reacts only to the item at index 3.
        MyApp.topMenu.setListener((m, s) -> getGoldAd(m));
        main = findViewById(R.id.main_main);
        loading = findViewById(R.id.main_loading);
        loadText = findViewById(R.id.main_loadtext);
        text = findViewById(R.id.main_text);
        textLayout = findViewById(R.id.main_text_layout);
        sign = findViewById(R.id.main_sign);
        time = findViewById(R.id.main_time);
        menuRight = findViewById(R.id.main_menu_right);
        menuLayout = findViewById(R.id.main_menu_layout);

        loading.start();
        Unit.HideBottom(getWindow());
        // The empty listener makes the progress layout clickable, so it takes touches during
        // loading instead of passing them to the views below.
        progressLayout.setOnClickListener(v -> {
        });
        menuBottom.setListener(this);
        antiSpam = new AntiSpam(this);
        // The startup chain begins here. Nothing past the loading screen is built until
        // checkVersion's callbacks lead to init.
        checkVersion();
    }

    @Override
    protected void onDestroy()
    {
        // Releases the clock guard created in onCreate.
        antiSpam.unregister();
        super.onDestroy();
    }

    /**
     * Fetches the profile for the stored token. Success hands over to AntiAddiction on the main
     * thread, while any error starts a fresh login through speedLogin.
     */
    private void loginTapTap()
    {
        TapLoginHelper.init(this, "YOUR_TAPTAP_CLIENT_ID");

        TapLoginHelper.getCurrentAccessToken();
        TapLoginHelper.getCurrentProfile();
        TapLoginHelper.fetchProfileForCurrentAccessToken(new Api.ApiCallback<Profile>()
        {
            @Override
            public void onSuccess(Profile profile)
            {
                profiler = profile;
                MyApp.handler.post(() -> AntiAddiction());
            }

            @Override
            public void onError(Throwable throwable)
            {
                speedLogin();
            }
        });
    }

    /**
     * Starts an interactive login. On success, loginTapTap runs again to fetch the profile for the
     * new token; a cancel leaves startup waiting; an error shows its message in a dialog.
     */
    private void speedLogin()
    {
        TapLoginHelper.registerLoginCallback(new TapLoginHelper.TapLoginResultCallback()
        {
            @Override
            public void onLoginSuccess(AccessToken accessToken)
            {
                loginTapTap();
            }

            @Override
            public void onLoginCancel()
            {

            }

            @Override
            public void onLoginError(AccountGlobalError accountGlobalError)
            {
                // Dialogs are built on the main thread, so the error dialog is posted to
                // MyApp.handler.
                MyApp.handler.post(() -> AlterBuild.init(activity).setTittleText("").setContentText(accountGlobalError.getMessage()).build());
            }
        });

        TapLoginHelper.startTapLogin(activity, "public_profile");
    }

    public static void setCustomDatabaseFiles(Context context)
    {

    }

    /**
     * Sets up the anti-addiction kit with a callback, then starts it with the profile's openid, or
     * logs in first when no profile is held.
     */
    private void AntiAddiction()
    {
        Config config = new Config.Builder()
                .withClientId("YOUR_TAPTAP_CLIENT_ID")   // 替换为您的 TapTap 开发者中心的游戏 ClientID
                .enableTapLogin(true) // 启用 TapTap 登录
                .showSwitchAccount(false) // 显示切换账号按钮，true 为显示，false 为不显示
                .build();

        AntiAddictionUIKit.init(activity, config, (i, map) -> {
            // Only callback code 500 continues startup; other codes are ignored here.
            if (i == 500)
            {
                // Player row 0 is the saved game. Without it, a new player must pick a name, and
                // the loading screen ends now so the name dialog can be used.
                if (MyApp.daoSession.getPlayerDataDao().load(Long.parseLong("0")) == null)
                {
                    MyApp.handler.post(() -> {
                        SetName(Color.BLACK);
                        loading.end();
                        loadText.setVisibility(View.GONE);
                        checkOver = true;
                    });
                }
                else
                {
                    // Existing save: load it without a new name.
                    initPlayer("");
                }
            }
        });
        if (profiler != null)
        {
            AntiAddictionUIKit.startup(this, profiler.getOpenid());
        }
        else
        {
            loginTapTap();
        }
    }

    /**
     * Marks game entry in the kit, then loads player data. The name is empty for an existing save
     * and is the chosen name for a new one.
     */
    private void initPlayer(String name)
    {
        AntiAddictionUIKit.enterGame();
        PlayerUnit.GetPlayerData(new PlayerListener.InitFinishListener()
        {
            @Override
            public void onLeaveBalance()
            {
                // The tag is an Object, so it is round-tripped through Gson to get a JsonArray.
                // Setting index 1 to 1 switches the loading label from resource check to offline
                // settlement.
                JsonArray json = MyApp.gson.fromJson(MyApp.gson.toJsonTree(loadText.getTag()), JsonArray.class);
                json.set(1, MyApp.gson.toJsonTree(1));
                loadText.setTag(json);
            }

            @Override
            public void onFinish()
            {
                // init runs on the main thread about one second after loading finishes. The sleep
                // happens on a new thread so the UI is not blocked.
                new Thread(() -> {
                    try
                    {
                        Thread.sleep(1 * 1000);
                    }
                    catch (InterruptedException e)
                    {
                        e.printStackTrace();
                    }
                    MyApp.handler.post(() -> init());
                }).start();
            }
        }, name, this);
    }

    /**
     * Builds the main screen after player data is loaded, on the main thread.
     */
    private void init()
    {
        // For a new player, the loading screen was already ended before the name dialog, so this
        // ends it only on the existing-save path.
        if (loadText.getVisibility() == View.VISIBLE)
        {
            loading.end();
            loadText.setVisibility(View.GONE);
            checkOver = true;
        }
        nowMenu = menuBottom.getIndexStr();

        progressLayout.setVisibility(View.GONE);
        // The progress overlay is hidden and then detached from main.
        main.removeView(progressLayout);
        menuLayout.setOnClickListener(v -> menuLayout.setVisibility(View.GONE));

        sign.setOnClickListener(v -> new SignView(this, this).show());
        SignView.MonthReset();
        // Sign rows are keyed by day of month minus one, so on the 5th, row 4 is read. Its has
        // flag picks the label text and color.
        boolean has = MyApp.daoSession.getSignDao().load(Long.parseLong((Calendar.getInstance().get(Calendar.DATE) - 1) + "")).getHas();
        sign.setTextColor(has ? Color.WHITE : Color.RED);
        sign.setText(has ? "已签到" : "未签到");

        attackView = new AttackView(layout, this);

        roleView = new RoleView(activity, layout);
        packView = new PackView(activity, layout);
        // The bar maximum is the experience needed for the current level. The stored level string
        // goes through Unit.RemoveLastZero before parseInt.
        MyApp.exp.setMax(AttrsUnit.GetLvExp(Integer.parseInt(Unit.RemoveLastZero(MyApp.playerData.getLevel(), 0))));
        MyApp.exp.setValue(MyApp.playerData.getExp());

        bodyView = new BodyView(activity, layout);
        planeAtView = new PlaneAtView(activity, layout);
        skillView = new SkillView(activity, layout);
        booksView = new BooksView(activity, layout);

        forgeView = new ForgeView(activity, layout);
        shopView = new ShopView(activity, layout);

        // The view post runs once the attack layout is attached, and the nested handler post
        // queues the work behind it. AttackLab, monsters and the body are therefore set up against
        // an existing layout.
        attackView.getAttackLayout().post(() -> MyApp.handler.post(() -> {
            MyApp.playerAttack.lab = new AttackLab(activity, attackView.getAttackLayout(), MyApp.playerAttack);
            attackView.getAttackLayout().addView(MyApp.playerAttack.lab);
            MyApp.playerAttack.lab.setLayout();
            MyApp.playerAttack.lab.findTask();

            MonsterUnit.Create(this, attackView.getAttackLayout());
            MyApp.body.init();
            MyApp.topMenu.update();
        }));

        // Picking a page from the right menu swaps pages the same way as the bottom menu, passes
        // -1 to the bottom menu's index and closes the overlay.
        menuRight.setListener((m, s) -> {
            hideView();
            nowMenu = m;
            showView();

            menuBottom.setIndex(-1);
            menuLayout.setVisibility(View.GONE);
        });

        // MyApp.running is the run flag of the tick thread; clearing it ends the loop on the next
        // tick.
        MyApp.running = true;
        // The clock guard (AntiSpam) counts its ticks from this server time.
        Send.GetServiceTime(new SendListener()
        {
            @Override
            public void onSuccess(String result)
            {
                // tick restarts at zero when the server time arrives. A failure leaves both values
                // as they were.
                MyApp.tick = 0;
                MyApp.lastTime = Long.parseLong(result);
            }

            @Override
            public void onFailed()
            {
            }
        });
        // Tick thread: wakes every second to advance MyApp.tick, refresh counters, count down a
        // minor's time and save player data.
        Thread thread = new Thread(() -> {
            // Under 18 the time label is shown for the countdown below; 18 skips it.
            boolean is18 = AntiAddictionUIKit.getAgeRange() == 18;
            if (!is18)
            {
                MyApp.handler.post(() -> time.setVisibility(View.VISIBLE));
            }
            // The kit's remaining time is multiplied by 1000 to get milliseconds.
            sTime = AntiAddictionUIKit.getRemainingTime() * 1000;

            while (true)
            {
                try
                {
                    Thread.sleep(1000);
                } catch (InterruptedException e)
                {
                    e.printStackTrace();
                }

                if (!MyApp.running)
                    return;

                MyApp.tick++;

                // Runs on every tick, before the countdown and the save.
                PlayerUnit.initCount();

                if (!is18 && !Unit.IsDebug)
                {
                    // Example: a remaining time of 120 gives sTime 120000. After 120 ticks it is
                    // 0, and the 121st tick makes it -1000, which shows the exit dialog and ends
                    // the thread. Debug builds skip the countdown.
                    sTime -= 1000;
                    MyApp.handler.post(() -> time.setText("防沉迷剩余游戏时间:" + Unit.TimeToStr(sTime + "", 0)));
                    if (sTime < 0)
                    {
                        MyApp.handler.post(() -> AlterBuild.init(activity)
                                .setTittleText("防沉迷提示")
                                .setContentText("由于您是未成年人，您的游戏时间已到，即将退出")
                                .setOkText("退出").setOkListener(v -> {
                                    // This dialog's only button closes the process.
                                    System.exit(0);
                                }).build());
                        return;
                    }
                }

                // When player data is present, missions are auto-finished and the leave time is
                // written to the database on every tick.
                if (MyApp.playerData != null)
                {
                    MissionUnit.AutoFinishMission();
                    MyApp.playerData.setLeaveTime(System.currentTimeMillis() + "");
                    MyApp.daoSession.getPlayerDataDao().insertOrReplace(MyApp.playerData);
                }

                // Shop level balancing also runs on each tick.
                MyApp.playerData.getShopData().LevelBalance();
            }
        });
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * Starts a loading-label animation thread and the version check. Tag index 0 holds the dot
     * count, and index 1 selects the label text.
     */
    private void checkVersion()
    {
        JsonArray json = new JsonArray();
        json.add(0);
        json.add(0);
        loadText.setTag(json);
        checkOver = false;
        Thread thread = new Thread(() -> {
            while (true)
            {
                try
                {
                    Thread.sleep(300);
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
                if (checkOver)
                    break;
                MyApp.handler.post(() -> {
                    JsonArray tag = MyApp.gson.fromJson(MyApp.gson.toJsonTree(loadText.getTag()), JsonArray.class);
                    // The dot count cycles 0, 1, 2, 3 and back to 0. Each run shows the current
                    // number of dots, then stores the next value.
                    int dotCount = tag.get(0).getAsInt();
                    StringBuilder dots = new StringBuilder();
                    for (int i = 0; i < dotCount; i++)
                    {
                        dots.append(".");
                    }
                    dotCount++;
                    if (dotCount >= 4)
                    {
                        dotCount = 0;
                    }
                    tag.set(0, MyApp.gson.toJsonTree(dotCount));
                    loadText.setTag(tag);
                    // Index 1 at 0 shows the resource-check text; at 1 it shows the
                    // offline-settlement text set by onLeaveBalance.
                    loadText.setText((tag.get(1).getAsInt() == 0 ? "资源检查ing" : "离线结算ing") + dots.toString());
                });
            }
        });
        thread.setDaemon(true);
        thread.start();

        // On success, release builds ask for privacy consent once and then log in, while debug
        // builds skip login and load the player directly. A failed check does nothing, so the
        // loading label keeps running.
        CheckVersion.getVersion(new CheckListener.Check()
        {
            public void onSuccess()
            {
                if (!Unit.IsDebug)
                {
                    if (!Unit.GetShare().getBoolean("privacy", false))
                    {
                        MyApp.handler.post(() -> privacy());
                    }
                    else
                    {
                        login();
                    }
                }
                else
                {
                    initPlayer("");
                }
            }

            public void onFailed()
            {

            }
        }, this);
    }

    /**
     * Consent dialog: agreeing stores the privacy flag in shared preferences and logs in; refusing
     * ends the process.
     */
    private void privacy()
    {
        AlterBuild.init(activity)
                .setTittleText("隐私政策")
                .setContentText(DataHelper.getText("隐私政策"))
                .setOkListener(v -> {
                    MyApp.handler.post(() -> {
                        SharedPreferences.Editor editor = Unit.GetShare().edit();
                        editor.putBoolean("privacy", true);
                        editor.apply();
                        editor.commit();
                        login();
                    });
                })
                .setOkText("同意").setCancelListener(() -> {
                    System.exit(0);
                }).setCancelText("不同意")
                .setModel(AlterUnit.Model.Privacy).build();
    }

    /**
     * Starts the Pangle ad SDK, then TapTap login. Login does not wait for the SDK callback, whose
     * methods are empty.
     */
    private void login()
    {
        TTAdSdk.init(this,
                new TTAdConfig.Builder()
                        .appId("YOUR_PANGLE_APP_ID")
                        .appName("超能纪元")
                        .useTextureView(true) //使用TextureView控件播放视频,默认为SurfaceView,当有SurfaceView冲突的场景，可以使用TextureView
                        .titleBarTheme(1)
                        .allowShowNotify(true) //是否允许sdk展示通知栏提示
                        .debug(true) //可以通过日志排查问题
                        .directDownloadNetworkType(4) //允许直接下载的网络状态集合
                        .supportMultiProcess(false) //是否支持多进程，true支持
                        .build(), new TTAdSdk.InitCallback()
        {
            @Override
            public void success()
            {

            }

            @Override
            public void fail(int code, String msg)
            {

            }
        });
        loginTapTap();
    }

    /**
     * Plays the opening text. When it ends, the text layer hides and the player is created with
     * the given name.
     */
    private void showText(String name)
    {
        text.setListener(() -> MyApp.handler.post(() -> {
            textLayout.setVisibility(View.GONE);
            initPlayer(name);
        }));
        text.setText(DataHelper.getText("开幕"));
        textLayout.setVisibility(View.VISIBLE);
        text.start();
    }

    /**
     * Asks for a name in an input dialog. color is the title color: black at first, red after an
     * invalid entry.
     */
    private void SetName(int color)
    {
        AlterBuild.init(this).setModel(AlterUnit.Model.Input)
                .setTitleColor(color)
                .setTittleText("请输入你的名字,2-10个字符,不能有空格").setOkListener((view) -> {
                    String name = ((EditText) view).getText().toString();
                    // \S already covers letters, digits and Chinese characters, so the rule is 2
                    // to 10 characters with no whitespace. "ab" passes; "a b" and "a" fail and
                    // reopen the dialog in red.
                    if (name.matches("^([\\da-zA-Z\\S\\u4e00-\\u9fa5]{2,10})$"))
                    {
                        showText(name);
                    }
                    else
                    {
                        SetName(Color.RED);
                    }
                }).setContentColor(Color.BLACK)
                .setCancelListener(() -> AlterBuild.init(this)
                        .setTittleText("退出").setContentText("是否退出?")
                        .setOkText("退出").setOkListener(v -> System.exit(0))
                        .setCancelListener(() -> SetName(color)).build())
                .build();
    }

    @Override
    public void onItemClick(String menu, String lastMenu)
    {
        // "更多" opens the overlay menu instead of switching pages, and nowMenu stays unchanged.
        if (menu.equals("更多"))
        {
            menuLayout.setVisibility(View.VISIBLE);

            // The right menu stays invisible until it is laid out. Its bottom margin is then set
            // to the bottom menu's height so it sits above that menu.
            menuRight.setVisibility(View.INVISIBLE);
            menuRight.setTextSize(menuBottom.getTextSize());
            menuLayout.post(() -> {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) menuRight.getLayoutParams();
                layoutParams.bottomMargin = menuBottom.getHeight();
                menuRight.setLayoutParams(layoutParams);
                menuRight.setVisibility(View.VISIBLE);
            });
            return;
        }

        hideView();
        nowMenu = menu;
        showView();

    }

    /**
     * Hides the page named by nowMenu. Unknown names and the empty string change nothing.
     */
    private void hideView()
    {
        if (nowMenu.equals(""))
            return;
        switch (nowMenu)
        {
            case "角色":
                roleView.setVisibility(View.GONE);
                break;
            case "背包":
                packView.setVisibility(View.GONE);
                break;
            case "健身房":
                bodyView.setVisibility(View.GONE);
                break;
            case "境界":
                planeAtView.setVisibility(View.GONE);
                break;
            case "战斗":
                attackView.setVisibility(View.GONE);
                break;
            case "技能":
                skillView.setVisibility(View.GONE);
                break;
            case "图鉴":
                booksView.setVisibility(View.GONE);
                break;
            case "锻造":
                forgeView.setVisibility(View.GONE);
                break;
            case "商店":
                shopView.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Shows the page named by nowMenu. Names with no case leave every page as it is.
     */
    private void showView()
    {
        switch (nowMenu)
        {
            case "角色":
                roleView.setVisibility(View.VISIBLE);
                break;
            case "背包":
                packView.setVisibility(View.VISIBLE);
                break;
            case "健身房":
                bodyView.setVisibility(View.VISIBLE);
                break;
            case "境界":
                planeAtView.setVisibility(View.VISIBLE);
                break;
            case "战斗":
                attackView.setVisibility(View.VISIBLE);
                break;
            case "技能":
                skillView.setVisibility(View.VISIBLE);
                break;
            case "图鉴":
                booksView.setVisibility(View.VISIBLE);
                break;
            case "锻造":
                forgeView.setVisibility(View.VISIBLE);
                break;
            case "商店":
                shopView.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Only result code 0 grants a reward. The request code is the ad slot passed to
        // ADUnit.ShowAd, and each slot is counted in AdInfo before its reward.
        if (resultCode == 0)
        {
            PlayerUnit.SetPlayerStatistics("AdTime");
            MyApp.playerData.getAdInfo().addAdNum(requestCode);
            switch (requestCode)
            {
                case 0:
                    packView.addPackNum();
                    break;
                case 1:
                    PlayerUnit.GetADGoldReward();
                    break;
                case 2:
                case 3:
                    bodyView.speed();
                    break;
                case 4:
                    // 3600 * 1000 / 2 is 1,800,000 ms, half an hour of gather time.
                    MyApp.playerData.getPlaneAt().addGatherTime(3600 * 1000 / 2);
                    break;
                case 5:
                    // Divination time is reset to 0 before BeginDivination.
                    MyApp.playerData.getPlaneAt().setDivinationTime(0);
                    PlaneAtUnit.BeginDivination();
                    break;
                case 6:
                    MyApp.playerData.getShopData().updateGoods();
                    shopView.updateGoodsAll();
                    break;
                case 7:
                    MyApp.playerData.getShopData().updateEquip();
                    shopView.updateEquipAll();
                    break;
            }
        }
    }

    private void getGoldAd(String menu)
    {
        // Only the top-menu item at index 3 opens the gold dialog.
        if (MyApp.topMenu.getIndex(menu) == 3)
        {
            AlterBuild.init(this).setTittleText("金币获得")
                    .setContentText(MyApp.playerData.getAdInfo().GetGoldADStr())
                    .setOkText(MyApp.playerData.getAdInfo().GetWatchStr(MyApp.playerData.getAdInfo().GoldCanWatch()))
                    .setOkListener(v -> {
                        // The watch limit is checked again on OK. Slot 1 leads back to
                        // onActivityResult, where case 1 pays the gold reward.
                        if (!MyApp.playerData.getAdInfo().GoldCanWatch())
                            return;
                        ADUnit.ShowAd(this, 1);
                    }).setCancelListener(() -> {
                    }).setModel(AlterUnit.Model.AdGold).build();
        }
    }

    @Override
    public void onSigned()
    {
        // Called by SignView after signing, and matches the label that init sets for a signed day.
        sign.setText("已签到");
        sign.setTextColor(Color.WHITE);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        // Unit.HideBottom is applied again on every focus change, as in onCreate.
        Unit.HideBottom(getWindow());
    }
}
