/*
 * One fighter on the battle grid, as a View that draws a health bar with a name or revive
 * countdown. It drives the fighter through repeated steps posted on MyApp.handler. Each step waits
 * 1000000 / speed ms and recovers on accumulated time. It then picks the nearest attackable
 * fighter from MyApp.targets and either casts a skill or moves one cell. The shared data.model
 * decides whether stepping goes on: findTask starts it, Wait and death stop it, and hurt and the
 * revive countdown move a fighter between these states.
 */
package com.example.bodymnq.attack;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.example.bodymnq.BigDecimalUnit;
import com.example.bodymnq.MyApp;
import com.example.bodymnq.Unit;
import com.example.bodymnq.attrs.AttrsUnit;
import com.example.bodymnq.database.Monster;
import com.example.bodymnq.effect.EffectUnit;
import com.example.bodymnq.player.PlayerUnit;

import java.util.Random;

/**
 * 战斗区中的一个单位: 画名字和血条, 在主线程上按速度一步步运行(找目标、移动、施放技能、恢复)。
 */
public class AttackLab extends View {
    public AttackData target;//当前目标
    public Monster monster;//怪物的数据行, 玩家为 null
    private final ConstraintLayout layout;
    private final AttackData data;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Kept in one field because a new method reference would be a different Runnable that
     * removeCallbacks could not match.
     */
    private final Runnable task = this::task;
    private long recoverTime;//距上次恢复的时间(ms)
    /**
     * Above 0 the label shows the countdown in place of the name.
     */
    private int revive;//复活倒计时(秒)

    public AttackLab(Activity activity, ConstraintLayout layout, AttackData data) {
        super(activity);
        this.layout = layout;
        this.data = data;
    }

    /**
     * 大小为一格, 放在 p 处(y 向上增大, 与 AttackUnit.GetDirection 的 Top 一致)。
     */
    public void setLayout() {
        // Cell size uses integer division, so the cells may leave a few pixels unused at the right
        // and bottom edges.
        setLayoutParams(new ConstraintLayout.LayoutParams(layout.getWidth() / AttackUnit.X, layout.getHeight() / AttackUnit.Y));
        place();
    }

    private void place() {
        setX(data.p.x * (layout.getWidth() / AttackUnit.X));
        // Rows are flipped: p.y 0 is drawn in the bottom row, Y - 1 rows down from the top.
        setY((AttackUnit.Y - 1 - data.p.y) * (layout.getHeight() / AttackUnit.Y));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Share of health left, to four places, e.g. 250 of 1000 gives 0.25; the Math.min below
        // keeps the bar inside the cell when health is above the maximum.
        float part = Float.parseFloat(BigDecimalUnit.div(BigDecimalUnit.getPositiveNum(data.health.getNow()), GetMax(data, true), 4));
        paint.setColor(Color.DKGRAY);
        canvas.drawRect(0, 0, getWidth(), getHeight() / 6f, paint);
        paint.setColor(data.role == AttackUnit.Role.MONSTER ? Color.RED : Color.GREEN);
        canvas.drawRect(0, 0, getWidth() * Math.min(part, 1), getHeight() / 6f, paint);
        paint.setColor(Color.WHITE);
        paint.setTextSize(getHeight() / 4f);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(revive > 0 ? "复活" + revive : data.name, getWidth() / 2f, getHeight() * 0.6f, paint);
    }

    /**
     * 开始(或重新开始)运行这个单位, 直到 MyApp.running 为 false、单位死亡或等待。
     */
    public void findTask() {
        data.model = AttackUnit.AttackModel.FIND;
        // Removing first keeps repeated calls from running two chains of steps at once.
        MyApp.handler.removeCallbacks(task);
        MyApp.handler.post(task);
    }

    public void Wait() {
        data.model = AttackUnit.AttackModel.WAIT;
        MyApp.handler.removeCallbacks(task);
    }

    /**
     * 一步: 每 AutoRecoverTime 恢复一次; 目标不能再攻击时找最近的; 能打就施放技能, 否则向目标走一格。
     * 速度 1000 每秒一步。
     */
    private void task() {
        if (!MyApp.running || data.model == AttackUnit.AttackModel.DEATH || data.model == AttackUnit.AttackModel.WAIT)
            return;
        // Step delay in ms: speed 1000 gives 1000, speed 2000 gives 500.
        long pace = Long.parseLong(BigDecimalUnit.div("1000000", data.speed.getNow()));
        recoverTime += pace;
        // A loop rather than an if, so a step longer than AutoRecoverTime catches up: a pace of
        // 2.5 times it gives two recoveries and carries the rest.
        while (recoverTime >= AttackUnit.AutoRecoverTime) {
            recoverTime -= AttackUnit.AutoRecoverTime;
            recover();
        }
        data.skill.Update();
        // The current target is kept while it can still be attacked; otherwise the nearest is
        // looked up, which may be null.
        if (target == null || !AttackUnit.AttackTarget(data, target))
            target = find();
        data.model = AttackUnit.AttackModel.FIND;
        // With no target the unit stays in FIND and keeps stepping in place; attack sets ATTACK,
        // and a false result switches to MOVE.
        if (target != null && !attack()) {
            data.model = AttackUnit.AttackModel.MOVE;
            move();
        }
        // 施放时玩家死亡会让怪物等待(PlayerUnit.Death), 等待的单位不再继续
        if (data.model != AttackUnit.AttackModel.WAIT)
            MyApp.handler.postDelayed(task, pace);
    }

    private AttackData find() {
        AttackData near = null;
        int min = Integer.MAX_VALUE;
        for (AttackData t : MyApp.targets) {
            if (!AttackUnit.AttackTarget(data, t))
                continue;
            // Manhattan distance; the strict < keeps the first of equally near targets in
            // MyApp.targets order.
            int d = Math.abs(t.p.x - data.p.x) + Math.abs(t.p.y - data.p.y);
            if (d < min) {
                near = t;
                min = d;
            }
        }
        return near;
    }

    /**
     * 远程技能能打到就用; 目标相邻时随机取一个就绪技能, 施放失败的换一个。目标不相邻且远程
     * 技能打不到时返回 false。
     */
    private boolean attack() {
        Long id = data.skill.GetRemoteAttackSkill(data, target);
        data.model = AttackUnit.AttackModel.ATTACK;
        if (id != null && data.skill.setUse(id, data))
            return true;
        // If the target is not among the cells this lookup returns around the unit, the caller
        // moves instead.
        if (!AttackUnit.GetTargetPoint("获取一个目标", data.p).contains(target.p))
            return false;
        data.skill.clearFailed();
        // Up to size + 1 draws, with each failed id recorded; true is returned even if none was
        // cast, so an adjacent unit does not move.
        for (int i = 0; i <= data.skill.getList().size(); i++) {
            id = data.skill.getSkillID();
            if (!data.skill.isCooling(id) && data.skill.setUse(id, data))
                break;
            data.skill.addFailed(id);
        }
        return true;
    }

    /**
     * 按 GetDirection 走一格; 那格被占或在图外时改走纵向。
     */
    private void move() {
        Point step;
        // Top steps to y + 1, matching the upward y of place.
        switch (AttackUnit.GetDirection(data.p, target.p)) {
            case Top:
                step = new Point(0, 1);
                break;
            case Bottom:
                step = new Point(0, -1);
                break;
            case Left:
                step = new Point(-1, 0);
                break;
            default:
                step = new Point(1, 0);
        }
        if (!moveTo(data.p.x + step.x, data.p.y + step.y))
            moveTo(data.p.x, data.p.y + Integer.signum(target.p.y - data.p.y));
    }

    private boolean moveTo(int x, int y) {
        // Off-map and occupied cells are refused, and the caller then tries its fallback.
        if (!AttackUnit.IsInMap(x, y) || AttackUnit.GetAttackData(x, y) != null)
            return false;
        data.p.set(x, y);
        place();
        return true;
    }

    private void recover() {
        // Finished effects are removed before the regeneration amounts are read.
        EffectUnit.RemoveEnd(data);
        Recover(data, "生命", data.r_health.getNow());
        Recover(data, "魔力", data.r_magic.getNow());
        data.skill.MagicAdd(data.r_magic.getNow(), data);
        data.skill.AttrsAdd(data, "1", new Random().nextDouble() + "");
        postInvalidate();
    }

    /**
     * 生命或魔力的上限: 来源值 × 加成, 与 PlayerUnit.Revive 恢复到的值相同。
     */
    public static String GetMax(AttackData data, boolean health) {
        return health ? BigDecimalUnit.mul10(data.health.getSource(), data.health_add.getNow())
                : BigDecimalUnit.mul10(data.magic.getSource(), data.magic_add.getNow());
    }

    /**
     * 恢复 "生命" 或 "魔力", 不超过上限。
     */
    public static void Recover(AttackData data, String name, String add) {
        // Only the missing part is added: max 1000, now 950, add 80 gives 50.
        String lack = BigDecimalUnit.sub10(GetMax(data, name.equals("生命")),
                name.equals("生命") ? data.health.getNow() : data.magic.getNow());
        if (BigDecimalUnit.compare(lack, "0") > 0)
            AttrsUnit.SetCanComData(name, data, BigDecimalUnit.min(add, lack), Unit.ComFlag.Add);
    }

    /**
     * 受伤后重画; 生命耗尽时死亡: 玩家 PlayerUnit.Death, 怪物 MonsterUnit.Kill。
     */
    public void hurt() {
        postInvalidate();
        // Still alive: only the redraw.
        if (BigDecimalUnit.compare(data.health.getNow(), "0") > 0)
            return;
        // DEATH is set first so that a step already running returns at once; removeCallbacks drops
        // the one already queued.
        data.model = AttackUnit.AttackModel.DEATH;
        MyApp.handler.removeCallbacks(task);
        if (data.role == AttackUnit.Role.PLAYER)
            PlayerUnit.Death();
        else
            MonsterUnit.Kill(data);
    }

    /**
     * 显示 AttackUnit.Revive 秒的倒计时, 然后 PlayerUnit.Revive 并让等待的怪物继续。
     */
    public void startRevive() {
        revive = AttackUnit.Revive;
        postInvalidate();
        MyApp.handler.postDelayed(this::reviveDown, 1000);
    }

    private void reviveDown() {
        postInvalidate();
        // Predecrement: with Revive 3 the label shows 3, 2, 1 a second apart, and revival runs 3 s
        // after the start.
        if (--revive > 0) {
            MyApp.handler.postDelayed(this::reviveDown, 1000);
            return;
        }
        // WAIT is set before PlayerUnit.Revive; afterwards every monster left waiting, as a
        // player's death leaves them, is restarted.
        data.model = AttackUnit.AttackModel.WAIT;
        PlayerUnit.Revive();
        for (AttackData t : MyApp.targets) {
            if (t.role == AttackUnit.Role.MONSTER && t.model == AttackUnit.AttackModel.WAIT)
                t.lab.findTask();
        }
    }
}
