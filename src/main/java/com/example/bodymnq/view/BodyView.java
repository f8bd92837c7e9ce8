/*
 * Builds the gym page and drives the training loop. Button taps change PlayerBody or MyApp.body,
 * then done() shows a toast and update() redraws everything from current state, with nothing
 * cached between draws. A static reference to the latest instance lets the background training
 * thread post update() to the main handler after each sportGo step. start() launches that thread
 * after sportStart, and speed() applies the ad reward.
 */
package com.example.bodymnq.view;

import android.app.Activity;
import android.graphics.Color;
import android.text.Html;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.example.bodymnq.BigDecimalUnit;
import com.example.bodymnq.MyApp;
import com.example.bodymnq.R;
import com.example.bodymnq.Unit;
import com.example.bodymnq.ad.ADUnit;
import com.example.bodymnq.attrs.AttrsUnit;
import com.example.bodymnq.body.BodyUnit;
import com.example.bodymnq.body.PlayerBody;
import com.example.bodymnq.database.BodyData;
import com.google.gson.JsonArray;

/**
 * 健身房页面：等级、状态与剩余时间、负伤度与稳定度、超神状态、训练记录；开始训练、广告加速、
 * 健身房升级、招聘员工、器材/环境/自动售货机升级。
 */
public class BodyView {
    /**
     * Indexed by SportStatus.ordinal() in update, so its order and length must follow the enum's
     * declaration order.
     */
    private static final String[] SPORT = {"空闲", "训练中", "休息中", "受伤", "濒死"};
    /**
     * 训练线程每次动作后刷新的页面
     */
    private static BodyView view;
    private final Activity activity;
    private final View page;
    private final TextView state, start, ad, up, hire, appa, env, vm, info;

    public BodyView(Activity activity, ConstraintLayout content) {
        this.activity = activity;
        page = ViewUnit.AddPage(activity, content, R.layout.body, R.id.body_main);

        state = page.findViewById(R.id.body_state);
        start = page.findViewById(R.id.body_start);
        ad = page.findViewById(R.id.body_ad);
        up = page.findViewById(R.id.body_up);
        hire = page.findViewById(R.id.body_hire);
        appa = page.findViewById(R.id.body_appa);
        env = page.findViewById(R.id.body_env);
        vm = page.findViewById(R.id.body_vm);
        info = page.findViewById(R.id.body_info);

        start.setText("开始训练");
        ad.setText("广告加速");
        start.setOnClickListener(v -> start());
        // Rest and Injured request ad code 2 and Dying requests code 3; in Wait or Sport the tap
        // does nothing.
        ad.setOnClickListener(v -> {
            switch (MyApp.playerData.getPlayerBody().getSportStatus()) {
                case Rest:
                case Injured:
                    ADUnit.ShowAd(activity, 2);
                    break;
                case Dying:
                    ADUnit.ShowAd(activity, 3);
                    break;
            }
        });
        up.setOnClickListener(v -> done(MyApp.body.bodyLevelUp(), "升级成功"));
        hire.setOnClickListener(v -> done(hire(), "招聘成功"));
        appa.setOnClickListener(v -> done(MyApp.playerData.getAppa().levelUp(), "升级成功"));
        env.setOnClickListener(v -> done(MyApp.playerData.getEnvironment().levelUp(), "升级成功"));
        vm.setOnClickListener(v -> done(MyApp.playerData.getVm().levelUp(), "升级成功"));
        // The last page built is the one the training thread refreshes.
        view = this;
    }

    private void start() {
        PlayerBody body = MyApp.playerData.getPlayerBody();
        // Training can begin only from Wait; any other state shows the not-ready toast and leaves
        // the body unchanged.
        if (body.getSportStatus() != BodyUnit.SportStatus.Wait) {
            Unit.Toast(Unit.SetInfo("恢复之后才能开始训练", "未达条件"));
            return;
        }
        body.sportStart();
        // Called after sportStart so that the status is already Sport, which SportThread requires
        // before it starts.
        SportThread();
        update();
    }

    /**
     * 招聘一名员工：第 n 名的价格是 BodyData 行 0 的 condition × n
     */
    private boolean hire() {
        PlayerBody body = MyApp.playerData.getPlayerBody();
        // Row 0 holds the hiring price, while update reads gym level rows as level + 1.
        JsonArray price = MyApp.daoSession.getBodyDataDao().load(0L).getCondition();
        // num is the number of the new hire: with 3 staff, num is 4.
        String num = BigDecimalUnit.add(body.getPersonnel(), "1");
        // Checked before paying, so a failed hire costs nothing.
        if (!AttrsUnit.CompareConditionNum(price, num)) return false;
        AttrsUnit.ConditionUse(price, Unit.ComFlag.Sub, false, activity, num);
        body.addPersonnel("1");
        return true;
    }

    private void done(boolean ok, String text) {
        // Success shows the given text in white, failure always shows the same not-met message,
        // and the page redraws either way.
        Unit.Toast(ok ? Unit.SetInfo(text, "#ffffff") : Unit.SetInfo("未满足条件", "未达条件"));
        update();
    }

    /**
     * 训练线程（MyApp.sport）：训练中且没有在跑时启动，每 10 秒调用一次 sportGo，直到它返回 true
     */
    public static synchronized void SportThread() {
        PlayerBody body = MyApp.playerData.getPlayerBody();
        // MyApp.sport must already hold a Thread, since isAlive is called on it; a call while that
        // thread lives, or outside Sport, starts nothing.
        if (MyApp.sport.isAlive() || body.getSportStatus() != BodyUnit.SportStatus.Sport) return;
        MyApp.sport = new Thread(() -> {
            boolean end = false;
            while (!end) {
                try {
                    // Sleeps first, so the first step runs 10 s after start; an interrupt ends the
                    // thread without another step.
                    Thread.sleep(10 * 1000);
                } catch (InterruptedException e) {
                    return;
                }
                // MyApp.sport 被换掉（游戏重新开始）时停止
                if (MyApp.sport != Thread.currentThread()) return;
                end = body.sportGo(System.currentTimeMillis());
                // The redraw is posted to the main handler because this loop runs off the main
                // thread; it is skipped when no page has been built.
                if (view != null) MyApp.handler.post(view::update);
            }
        });
        MyApp.sport.start();
    }

    /**
     * 广告奖励（请求码 2、3）：当前的休息或恢复缩短 30 分钟
     */
    public void speed() {
        PlayerBody body = MyApp.playerData.getPlayerBody();
        // 30 × 60 × 1000 = 1,800,000 ms is taken off the start time, so the elapsed time grows by
        // that much.
        body.setStartTime(body.getStartTime() - 30 * 60 * 1000);
        // 时间到了马上回到空闲并复原负伤度
        body.LeaveBalance();
        update();
    }

    private void update() {
        PlayerBody body = MyApp.playerData.getPlayerBody();
        BodyUnit.SportStatus status = body.getSportStatus();
        StringBuilder s = new StringBuilder();
        Unit.SetInfo(s, "健身房 Lv." + body.getLevel() + "  员工:" + AttrsUnit.removePoint(body.getPersonnel()), "#ffffff");
        Unit.SetInfo(s, "状态:" + SPORT[status.ordinal()] + "  剩余时间:" + body.getRemainingTimeStr(), "#ffffff");
        // Both values are stored in hundredths of a percent: 1234 shows as 12.34%.
        Unit.SetInfo(s, "负伤度:" + body.getDamage() / 100f + "%  稳定度:" + body.getStandard() / 100f + "%", "#ffffff");
        Unit.SetInfo(s, "超神:" + getGodStr(body), "#ffeb09");
        Unit.SetInfo(s, "每次动作: 力量+" + AttrsUnit.GetNumberShow(MyApp.body.getPower())
                + " 精神力+" + AttrsUnit.GetNumberShow(MyApp.body.getSpirit())
                + " 技巧+" + AttrsUnit.GetNumberShow(MyApp.body.getTech()), "#ffffff");
        Unit.SetInfo(s, "每小时收入:" + AttrsUnit.GetNumberShow(body.getGold()) + "金币", "金币");
        state.setText(Html.fromHtml(s.toString(), Html.FROM_HTML_MODE_LEGACY));
        info.setText(Html.fromHtml(body.getSportInfo(), Html.FROM_HTML_MODE_LEGACY));
        // 训练记录滚到最新的一行
        ScrollView log = (ScrollView) info.getParent();
        // Posted so that the scroll runs after the new text is laid out and info's height is
        // current.
        log.post(() -> log.scrollTo(0, info.getHeight()));

        int off = AttrsUnit.GetAttrsColorInt("未达条件");
        start.setTextColor(status == BodyUnit.SportStatus.Wait ? Color.WHITE : off);
        // The ad button is lit only in Rest, Injured or Dying, the states its click handler
        // serves.
        ad.setTextColor(status == BodyUnit.SportStatus.Sport || status == BodyUnit.SportStatus.Wait ? off : Color.WHITE);

        // A null row means there is no next level, which setRow shows as max level.
        BodyData next = MyApp.daoSession.getBodyDataDao().load(body.getLevel() + 1L);
        setRow(up, "健身房升级", next == null ? null : next.getCondition(), "1");
        setRow(hire, "招聘员工", MyApp.daoSession.getBodyDataDao().load(0L).getCondition(), BigDecimalUnit.add(body.getPersonnel(), "1"));
        setRow(appa, "器材 Lv." + MyApp.playerData.getAppa().getLevel(), MyApp.playerData.getAppa().getNextCondition(), "1");
        setRow(env, "环境 Lv." + MyApp.playerData.getEnvironment().getLevel(), MyApp.playerData.getEnvironment().getNextCondition(), "1");
        setRow(vm, "自动售货机 Lv." + MyApp.playerData.getVm().getLevel(), MyApp.playerData.getVm().getNextCondition(), "1");
    }

    private String getGodStr(PlayerBody body) {
        switch (body.getGodStatus()) {
            case Wait:
                return "蓄势，再完成" + body.getGodCooling() + "次训练后激发";
            case Add:
                return "激发，开始训练时有" + body.getGodPro() + "%几率超神";
            case God:
                // The bonus string is shown to one decimal, for example "1.5" shows as ×1.5.
                return "超神，收益×" + String.format("%.1f", Float.parseFloat(body.getGodAdd()));
            default:
                // Every god status other than Wait, Add and God is shown as cooling.
                return "冷却，再完成" + body.getGodCooling() + "次训练后恢复";
        }
    }

    /**
     * 一行：标题与下一级（num 份）的花费，满足的白色，不满足的“未达条件”色；condition 为 null 时已满级
     */
    private void setRow(TextView row, String title, JsonArray condition, String num) {
        row.setText(Html.fromHtml(Unit.SetInfoNoBr(title + "  ", "#ffffff")
                + (condition == null ? Unit.SetInfoNoBr("已满级", "#ffffff") : ViewUnit.ConditionStr(condition, num)), Html.FROM_HTML_MODE_LEGACY));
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
