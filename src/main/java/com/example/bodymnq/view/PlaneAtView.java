/*
 * Builds the realm page and starts its background gathering. The constructor wires buttons for
 * breakthrough, absorb, manual convert, the auto-convert toggle and two ads. It then settles
 * offline time with this page as the breakthrough listener, and starts a daemon thread that calls
 * GatherGo and BeginDivination about once a second. update redraws every field from PlayerPlaneAt
 * and the current breakthrough condition. The four breakthrough callbacks all go through showLog,
 * which posts to the main handler so they may be called from another thread.
 */
package com.example.bodymnq.view;

import android.app.Activity;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.example.bodymnq.MyApp;
import com.example.bodymnq.R;
import com.example.bodymnq.Unit;
import com.example.bodymnq.ad.ADUnit;
import com.example.bodymnq.attrs.AttrsUnit;
import com.example.bodymnq.planeat.PlaneAtListener;
import com.example.bodymnq.planeat.PlaneAtUnit;
import com.example.bodymnq.planeat.PlayerPlaneAt;
import com.example.bodymnq.player.AutoSetting;
import com.google.gson.JsonArray;

/**
 * 境界页：元能、储存、采集、占卜与突破。建立时结算离线时间并启动每秒采集的线程。
 */
public class PlaneAtView implements PlaneAtListener.BreachListener {
    private final View page;
    private final TextView name;
    private final TextView energy;
    private final TextView storage;
    private final TextView speed;
    private final TextView divination;
    private final TextView pro;
    private final TextView condition;
    private final TextView auto;
    private final TextView log;

    public PlaneAtView(Activity activity, ConstraintLayout content) {
        page = ViewUnit.AddPage(activity, content, R.layout.plane_at, R.id.plane_at_main);

        name = page.findViewById(R.id.plane_at_name);
        energy = page.findViewById(R.id.plane_at_energy);
        storage = page.findViewById(R.id.plane_at_storage);
        speed = page.findViewById(R.id.plane_at_speed);
        divination = page.findViewById(R.id.plane_at_divination);
        pro = page.findViewById(R.id.plane_at_pro);
        condition = page.findViewById(R.id.plane_at_condition);
        auto = page.findViewById(R.id.plane_at_auto);
        log = page.findViewById(R.id.plane_at_log);

        page.findViewById(R.id.plane_at_breach).setOnClickListener(v -> {
            // Breach reports its progress through this page's callbacks; the top menu is redrawn
            // as well as this page.
            MyApp.playerData.getPlaneAt().Breach(this);
            MyApp.topMenu.update();
            update();
        });
        page.findViewById(R.id.plane_at_absorb).setOnClickListener(v -> {
            MyApp.playerData.getPlaneAt().Absorb();
            update();
        });
        page.findViewById(R.id.plane_at_convert).setOnClickListener(v -> {
            // A false result shows the storage toast; the top menu and the page refresh whatever
            // the outcome.
            if (!MyApp.playerData.getPlaneAt().ManualToYuanJing()) {
                Unit.Toast(Unit.SetInfo("储存元能不足50000，无法转化", "#ff0000"));
            }
            MyApp.topMenu.update();
            update();
        });
        auto.setOnClickListener(v -> {
            AutoSetting setting = MyApp.playerData.getAutoSetting();
            // Flips the stored flag; update reads it back for the label.
            setting.setEnergyAutoConvert(!setting.getEnergyAutoConvert());
            update();
        });
        // The gather ad uses request code 4 and the divination ad uses code 5.
        page.findViewById(R.id.plane_at_gather_ad).setOnClickListener(v -> ADUnit.ShowAd(activity, 4));
        page.findViewById(R.id.plane_at_divination_ad).setOnClickListener(v -> ADUnit.ShowAd(activity, 5));

        // 离线结算（进行中的突破在此继续）
        MyApp.playerData.getPlaneAt().LeaveBalance(this);
        // 每秒采集；重建页面时旧线程随之结束，避免重复计时
        MyApp.gather = new Thread(() -> {
            // A replaced thread still finishes its current sleep and one more gather step before
            // this check lets it exit.
            while (MyApp.gather == Thread.currentThread()) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    // An interrupt is only logged; the loop goes on and gathers at once.
                    e.printStackTrace();
                }
                MyApp.playerData.getPlaneAt().GatherGo(System.currentTimeMillis());
                PlaneAtUnit.BeginDivination();
            }
        });
        // Marked daemon, so it does not keep the VM from exiting.
        MyApp.gather.setDaemon(true);
        MyApp.gather.start();
        // The first draw comes after the offline settlement, so offline gains are already shown.
        update();
    }

    private void update() {
        PlayerPlaneAt planeAt = MyApp.playerData.getPlaneAt();
        name.setText("境界:" + AttrsUnit.GetPlaneAtStr(MyApp.playerData.getPla()));
        energy.setText("元能:" + AttrsUnit.GetNumberShow(planeAt.getEnergy()) + "/" + AttrsUnit.GetNumberShow(PlaneAtUnit.GetBaseEnergyLimit()));
        storage.setText("储存:" + AttrsUnit.GetNumberShow(planeAt.getEnergyStorage()) + "/" + AttrsUnit.GetNumberShow(planeAt.GetEnergyStorageLimit()));
        speed.setText("采集:" + AttrsUnit.GetNumberShow(planeAt.getLastGatherSpeed()) + "/分钟"
                + (planeAt.getGatherTime() > 0 ? "  加速剩余:" + Unit.TimeToStr(planeAt.getGatherTime() + "", 0) : ""));
        divination.setText("占卜:" + planeAt.getDivination().getText());
        auto.setText(MyApp.playerData.getAutoSetting().getEnergyAutoConvert() ? "自动转化:开" : "自动转化:关");

        JsonArray breach = PlayerPlaneAt.GetPlaneAtBreachCondition();
        // A null condition counts as not met for the percent text and leaves the condition line
        // empty.
        pro.setText(planeAt.getBreachProStr(breach != null && AttrsUnit.CompareCondition(breach)));
        condition.setText(Html.fromHtml(breach == null ? "" : ViewUnit.ConditionStr(breach, "1"), Html.FROM_HTML_MODE_LEGACY));
    }

    /**
     * 突破日志，突破线程的回调也在主线程显示
     */
    private void showLog(String info) {
        // Posted to the main thread; each log replaces the previous text rather than appending to
        // it.
        MyApp.handler.post(() -> {
            log.setText(Html.fromHtml(info, Html.FROM_HTML_MODE_LEGACY));
            update();
        });
    }

    @Override
    public void onBreachReady(String info) {
        showLog(info);
    }

    @Override
    public void onBreachStart(String info) {
        showLog(info);
    }

    @Override
    public void onBreachGo(String info) {
        showLog(info);
    }

    @Override
    public void onBreachEnd(String info) {
        showLog(info);
    }

    /**
     * 设置是否可见
     *
     * @param visibility {@link View#setVisibility(int)}
     */
    public void setVisibility(int visibility) {
        ViewUnit.SetVisibility(page, visibility, this::update);
    }
}
