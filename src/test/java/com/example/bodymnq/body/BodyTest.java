package com.example.bodymnq.body;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.example.bodymnq.BigDecimalUnit;
import com.example.bodymnq.MainMenu;
import com.example.bodymnq.MyApp;
import com.example.bodymnq.R;
import com.example.bodymnq.Unit;
import com.example.bodymnq.attrs.AttrsUnit;
import com.example.bodymnq.player.PlayerUnit;
import com.example.bodymnq.view.BodyView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BodyTest {
    private Activity activity;
    private PlayerBody body;
    private ConstraintLayout content;
    private BodyView view;

    @Before
    public void setUp() {
        PlayerUnit.initPlayerData("教练");
        MyApp.playerData.setGold("0");
        body = MyApp.playerData.getPlayerBody();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        MyApp.activity = activity;
        content = new ConstraintLayout(activity);
        view = new BodyView(activity, content);
        view.setVisibility(View.VISIBLE);
    }

    @After
    public void tearDown() {
        // 训练线程与每秒结算线程随之结束
        MyApp.sport = new Thread();
        MyApp.bodyUpdate = new Thread();
    }

    private static void assertNum(String expected, String actual) {
        assertEquals(expected + " != " + actual, 0, BigDecimalUnit.compare(expected, actual));
    }

    private static void gold(String value) {
        AttrsUnit.SetPlayerDataValue("金币", value, Unit.ComFlag.Add);
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    /** 点底部菜单的“健身房”，返回弹出的对话框 */
    private static View tapGym(MainMenu menu) throws Exception {
        Field points = MainMenu.class.getDeclaredField("points");
        points.setAccessible(true);
        RectF rect = ((List<RectF>) points.get(menu)).get(1);
        menu.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, rect.centerX(), rect.centerY(), 0));
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog.getWindow().getDecorView();
    }

    @Test
    public void unlockRefusedThenGranted() throws Exception {
        MainMenu menu = new MainMenu(activity, (AttributeSet) null);
        menu.layout(0, 0, 1080, 115);
        menu.draw(new Canvas(Bitmap.createBitmap(1080, 115, Bitmap.Config.ARGB_8888)));

        View dialog = tapGym(menu);
        assertTrue(find(dialog, "健身房暂时无法解锁") != null);
        find(dialog, "确定").performClick();
        assertEquals(0, body.getLevel());

        gold("5000");
        String before = AttrsUnit.GetPlayerDataValue("金币");
        dialog = tapGym(menu);
        assertTrue(find(dialog, "是否解锁健身房") != null);
        find(dialog, "解锁").performClick();
        assertEquals(1, body.getLevel());
        assertNum(BigDecimalUnit.sub(before, "5000"), AttrsUnit.GetPlayerDataValue("金币"));
        assertEquals("健身房", menu.getIndexStr());
    }

    @Test
    public void sessionRunToItsEndAddsPowerSpiritAndTech() {
        body.setLevel(1);
        String power = AttrsUnit.GetPlayerDataValue("力量");
        String spirit = AttrsUnit.GetPlayerDataValue("精神力");
        String tech = AttrsUnit.GetPlayerDataValue("技巧");
        String attackTech = MyApp.playerAttack.tech.getNow();
        // 开始训练：训练中，训练线程在跑
        content.findViewById(R.id.body_start).performClick();
        assertEquals(BodyUnit.SportStatus.Sport, body.getSportStatus());
        assertTrue(MyApp.sport.isAlive());
        MyApp.sport = new Thread();

        // 超神状态没有随机：每次动作收益 ×20，30 分钟共 180 次
        body.setGodStatus(BodyUnit.GodStatus.God);
        body.setGodAdd("20");
        int ticks = 0;
        while (!body.sportGo(body.getStartTime() + 10000L * ++ticks)) ;
        assertEquals(180, ticks);
        assertNum(BigDecimalUnit.add(power, "3600"), AttrsUnit.GetPlayerDataValue("力量"));
        assertNum(BigDecimalUnit.add(spirit, "3600"), AttrsUnit.GetPlayerDataValue("精神力"));
        assertNum(BigDecimalUnit.add10(tech, "360"), AttrsUnit.GetPlayerDataValue("技巧"));
        assertNum(BigDecimalUnit.add10(attackTech, "360"), MyApp.playerAttack.tech.getNow());
        assertEquals(BodyUnit.SportStatus.Rest, body.getSportStatus());
        assertEquals(BodyUnit.GodStatus.Cooling, body.getGodStatus());
    }

    @Test
    public void deathLeavesDyingAndRecoveryReturnsToWait() {
        body.setLevel(1);
        body.sportStart();
        // 负伤度过 10000：每次都受伤，受伤必死
        body.setDamage(10001);
        assertTrue(body.sportGo(body.getStartTime() + 10000));
        assertEquals(BodyUnit.SportStatus.Dying, body.getSportStatus());
        assertTrue(body.getLastTime() > 59 * 60 * 1000);

        // 广告奖励缩短 30 分钟，还在濒死
        view.speed();
        assertEquals(BodyUnit.SportStatus.Dying, body.getSportStatus());
        assertTrue(body.getLastTime() < 30 * 60 * 1000);

        // 时间到了，结算回到空闲并复原负伤度
        body.setStartTime(System.currentTimeMillis() - 60 * 60 * 1000);
        MyApp.body.init();
        assertEquals(BodyUnit.SportStatus.Wait, body.getSportStatus());
        assertEquals(100, body.getDamage());
    }

    @Test
    public void offlineCatchUpEndsARunningSession() {
        body.setLevel(1);
        MyApp.playerData.getAppa().setLevel(1);
        body.setGold("200");// 售货机 1 级的每小时收入
        String power = AttrsUnit.GetPlayerDataValue("力量");
        body.sportStart();
        // 超神：每次动作 (1 + 器材 1) × 20 力量
        body.setGodStatus(BodyUnit.GodStatus.God);
        body.setGodAdd("20");
        // 离线期间训练已经结束：最后 4 分钟（24 次动作）待结算；离开一小时多，发一次收入
        long now = System.currentTimeMillis();
        body.setStartTime(now - 31 * 60 * 1000);
        body.setLastSportBalanceTime(now - 5 * 60 * 1000);
        body.setIncomeLastBalanceTime(now - 61 * 60 * 1000);
        String gold = AttrsUnit.GetPlayerDataValue("金币");
        PlayerUnit.LeaveBalance(activity);
        assertEquals(BodyUnit.SportStatus.Rest, body.getSportStatus());
        assertNum(BigDecimalUnit.add(power, "960"), AttrsUnit.GetPlayerDataValue("力量"));
        assertNum(BigDecimalUnit.add(gold, "200"), AttrsUnit.GetPlayerDataValue("金币"));
    }

    @Test
    public void facilitiesRaisedAndHourlyIncome() {
        body.setLevel(1);
        // 没钱：升级被拒
        content.findViewById(R.id.body_appa).performClick();
        assertEquals(0, MyApp.playerData.getAppa().getLevel());

        gold("5000");
        content.findViewById(R.id.body_appa).performClick();
        content.findViewById(R.id.body_vm).performClick();
        assertEquals(1, MyApp.playerData.getAppa().getLevel());
        assertEquals(1, MyApp.playerData.getVm().getLevel());
        assertNum("2", MyApp.body.getPower());
        assertNum("200", body.getGold());

        // 招聘员工：第 1 名 1000 金币，员工行给玩家力量 +2
        String power = AttrsUnit.GetPlayerDataValue("力量");
        gold("1000");
        content.findViewById(R.id.body_hire).performClick();
        assertNum("1", body.getPersonnel());
        assertNum(BigDecimalUnit.add(power, "2"), AttrsUnit.GetPlayerDataValue("力量"));

        // 存档再载入：设施效果重新应用，离开 2.5 小时发两小时收入，余下半小时留着
        MyApp.daoSession.getPlayerDataDao().insertOrReplace(MyApp.playerData);
        MyApp.daoSession.clear();
        MyApp.playerData = MyApp.daoSession.getPlayerDataDao().load(0L);
        MyApp.body = new Body();
        body = MyApp.playerData.getPlayerBody();
        long stamp = System.currentTimeMillis() - 150 * 60 * 1000;
        body.setIncomeLastBalanceTime(stamp);
        String before = AttrsUnit.GetPlayerDataValue("金币");
        PlayerUnit.LeaveBalance(activity);
        assertNum("2", MyApp.body.getPower());
        assertNum(BigDecimalUnit.add(before, "400"), AttrsUnit.GetPlayerDataValue("金币"));
        assertEquals(stamp + 2 * 60 * 60 * 1000, body.getIncomeLastBalanceTime());
    }
}
