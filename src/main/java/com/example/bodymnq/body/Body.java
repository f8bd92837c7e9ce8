/*
 * Runs the gym once the game is set up. init calls update at once, then once a second on a
 * background thread stored in MyApp.bodyUpdate. update hands off to BodyView.SportThread while the
 * player trains, and otherwise to PlayerBody.LeaveBalance. The gain getters read the BodyData row
 * whose id is the gym level and add the apparatus or environment bonus. bodyLevelUp pays for the
 * next row and raises that level.
 */
package com.example.bodymnq.body;

import com.example.bodymnq.BigDecimalUnit;
import com.example.bodymnq.MyApp;
import com.example.bodymnq.database.BodyData;
import com.example.bodymnq.view.BodyView;

/**
 * 健身房的运行状态（MyApp.body）：每次动作的基础收益（BodyData 行，id = 健身房等级）加上
 * 器材与环境当前等级的加成；每秒结算恢复与每小时收入。
 * BodyData 行 n 的 condition 是升到 n 级的花费（行 1 即解锁条件）；行 0 是未解锁的 0 级，
 * 收益为 0，它的 condition 是招聘一名员工的价格。
 */
public class Body {

    /**
     * 游戏建好后调用：马上结算一次，之后由 MyApp.bodyUpdate 每秒结算，直到它被换掉
     */
    public void init() {
        update();
        MyApp.bodyUpdate = new Thread(() -> {
            while (true) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    return;
                }
                // Putting a new thread into MyApp.bodyUpdate retires this one at its next tick,
                // and an interrupt during the sleep ends it at once.
                if (MyApp.bodyUpdate != Thread.currentThread()) return;
                update();
            }
        });
        MyApp.bodyUpdate.start();
    }

    /**
     * 训练中：确保训练线程在跑；否则 LeaveBalance：恢复时间到了回到空闲并复原负伤度，整小时发收入
     */
    private void update() {
        PlayerBody body = MyApp.playerData.getPlayerBody();
        if (body.getSportStatus() == BodyUnit.SportStatus.Sport)
            BodyView.SportThread();
        else
            body.LeaveBalance();
    }

    /**
     * 支付下一级的条件并升级健身房；满级或条件不足返回 false
     */
    public boolean bodyLevelUp() {
        PlayerBody body = MyApp.playerData.getPlayerBody();
        BodyData next = MyApp.daoSession.getBodyDataDao().load(body.getLevel() + 1L);
        // A missing next row means the gym is at its top level, and Pay spends nothing unless the
        // whole condition is met.
        if (next == null || !BodyUnit.Pay(next.getCondition())) return false;
        body.levelUp();
        return true;
    }

    private BodyData data() {
        return MyApp.daoSession.getBodyDataDao().load((long) MyApp.playerData.getPlayerBody().getLevel());
    }

    public String getPower() {
        return BigDecimalUnit.add10(data().getPower(), MyApp.playerData.getAppa().getPower());
    }

    public String getSpirit() {
        return BigDecimalUnit.add10(data().getSpirit(), MyApp.playerData.getEnvironment().getSpirit());
    }

    public String getTech() {
        // Tech comes from the level row alone, with no facility bonus.
        return data().getTech();
    }
}
