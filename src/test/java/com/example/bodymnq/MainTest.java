/*
 * End-to-end Robolectric tests of Main: a new player reaching the main screen and its menu, the
 * menu view on its own, name checking and its cancel path, a returning player's saved data and
 * sign reset, and the anti-addiction timeout. saved() reads the player row through a new session
 * without the identity cache, so assertions see what is stored rather than the in-memory object.
 * tearDown restores the play time that one test shortens and stops the game.
 */
package com.example.bodymnq;

import static com.example.bodymnq.GameStart.click;
import static com.example.bodymnq.GameStart.next;
import static com.example.bodymnq.GameStart.start;
import static com.example.bodymnq.GameStart.texts;
import static com.example.bodymnq.GameStart.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.example.bodymnq.database.DaoMaster;
import com.example.bodymnq.database.PlayerData;
import com.example.bodymnq.database.Sign;
import com.example.bodymnq.player.GoodsUnit;
import com.tapsdk.antiaddictionui.AntiAddictionUIKit;

import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

/**
 * From consent to the main screen, as a new and as a returning player.
 */
@RunWith(RobolectricTestRunner.class)
public class MainTest {

    @After
    public void tearDown() {
        // 5400 s is 1:30:00, the starting point the countdown assertion relies on.
        AntiAddictionUIKit.remainingTime = 5400;
        GameStart.stop();
    }

    /** Row 0 as the database holds it, past greenDAO's identity cache. */
    private static PlayerData saved() {
        // With IdentityScopeType.None, load builds a new object from the row instead of returning
        // the cached MyApp.playerData.
        return new DaoMaster(MyApp.daoSession.getDatabase()).newSession(IdentityScopeType.None).getPlayerDataDao().load(0L);
    }

    @Test
    public void newPlayerReachesTheMainScreenAndItsPages() throws Exception {
        Main main = GameStart.toMainScreen();
        // The row may be written after the main screen appears.
        until(() -> saved() != null);
        PlayerData player = saved();
        assertEquals("测试者", player.getName());
        // pla is compared by its text, [0,0].
        assertEquals("[0,0]", player.getPla().toString());
        assertEquals((long) GoodsUnit.GetGoodsId("新手礼包"), player.getPack().get(0).getGoodsId());

        // The bottom menu shows the chosen page and hides the last one; 更多 opens the overlay.
        main.onItemClick("商店", "战斗");
        assertEquals(View.VISIBLE, main.findViewById(R.id.shop_mian).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.attack_main).getVisibility());
        main.onItemClick("更多", "商店");
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_menu_layout).getVisibility());
        // Tapping the overlay closes it.
        main.findViewById(R.id.main_menu_layout).performClick();
        assertEquals(View.GONE, main.findViewById(R.id.main_menu_layout).getVisibility());

        // Not an adult: the play time left counts down each second.
        TextView time = main.findViewById(R.id.main_time);
        // The countdown starts from 5400 s, so 5399 to 5390 s left shows 01:29:5x; the prefix
        // matches after 1 to 10 s.
        until(() -> time.getText().toString().startsWith("防沉迷剩余游戏时间:01:29:5"));
        assertEquals(View.VISIBLE, time.getVisibility());
    }

    @Test
    public void menuMadeInCodeCallsItsListener() throws Exception {
        String[] chosen = new String[1];
        MainMenu menu = new MainMenu(RuntimeEnvironment.getApplication(), (m, s) -> chosen[0] = m);
        // Width is exactly 1080 and the height spec is 0 (unspecified), so the menu picks its own
        // height before layout.
        menu.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), 0);
        menu.layout(0, 0, 1080, menu.getMeasuredHeight());
        // tap draws the menu to place its items, then lifts the finger at the item's centre.
        GameStart.tap(menu, "角色");
        assertEquals("角色", chosen[0]);
    }

    @Test
    public void badNameAsksAgainInRedAndCancelReturnsToIt() throws Exception {
        Dialog privacy = next(() -> start(BuildConfig.VERSION_CODE));
        Dialog name = next(() -> click(privacy, "同意"));
        // One character is below the 2-10 rule, so the name dialog opens again with a red title.
        GameStart.find(name.getWindow().getDecorView(), null).setText("a");
        Dialog again = next(() -> click(name, "确定"));
        TextView title = GameStart.find(again.getWindow().getDecorView(), "请输入你的名字,2-10个字符,不能有空格");
        assertEquals(Color.RED, title.getCurrentTextColor());

        Dialog quit = next(() -> click(again, "取消"));
        assertTrue(texts(quit).contains("是否退出?"));
        // Cancelling the quit question returns to the name dialog.
        Dialog back = next(() -> click(quit, "取消"));
        assertTrue(texts(back).contains("请输入你的名字"));
    }

    @Test
    public void returningPlayerComesBackAsSaved() throws Exception {
        GameStart.toMainScreen();
        // Stop the ticks, the battle and the gathering, then change and save some sub-objects.
        MyApp.running = false;
        MyApp.gather = new Thread();
        // Gives the loops time to see that running is false.
        Thread.sleep(1500);
        MyApp.playerData.getAdInfo().addAdNum(1);
        MyApp.playerData.getMonsterBook().addKill(1);
        MyApp.playerData.getAutoSetting().setEnergyAutoConvert(true);
        MyApp.playerData.getPlayerStatistics().AddDeath();
        MyApp.playerData.getAppa().setLevel(1);
        MyApp.playerData.setAt_f("7");
        // Signed on this day of last month.
        Sign today = MyApp.daoSession.getSignDao().load(Calendar.getInstance().get(Calendar.DATE) - 1L);
        today.setHas(true);
        MyApp.daoSession.getSignDao().update(today);
        Calendar last = Calendar.getInstance();
        last.add(Calendar.MONTH, -1);
        // The last sign is a month back, so the next start sees a new month.
        MyApp.playerData.setSign(last.getTimeInMillis());
        MyApp.daoSession.getPlayerDataDao().insertOrReplace(MyApp.playerData);
        // The stored row must match the in-memory player field for field, sub-objects included.
        assertEquals(MyApp.gson.toJson(MyApp.playerData), MyApp.gson.toJson(saved()));

        // The next start loads the player instead of asking for a name.
        GameStart.stop();
        // GameStart.stop ended the server, so this start brings it up again.
        Main main = start(BuildConfig.VERSION_CODE);
        until(() -> MyApp.running && main.findViewById(R.id.main_progress_layout) == null);
        assertEquals("测试者", MyApp.playerData.getName());
        assertEquals(1, MyApp.playerData.getAppa().getLevel());
        // assertNum compares numbers, so "7" also matches a value such as "7.00".
        GameStart.assertNum("7", MyApp.playerAttack.at_f.getNow());
        // The new month clears the days before the label reads today.
        TextView sign = main.findViewById(R.id.main_sign);
        assertEquals("未签到", sign.getText().toString());
        assertEquals(Color.RED, sign.getCurrentTextColor());
    }

    @Test
    public void playTimeUpTellsTheMinorToQuit() throws Exception {
        // The player has one second of play left.
        AntiAddictionUIKit.remainingTime = 1;
        GameStart.toMainScreen();
        until(() -> texts(ShadowDialog.getLatestDialog()).contains("防沉迷提示"));
        Dialog up = ShadowDialog.getLatestDialog();
        // The exact text is checked: title, message and the single 退出 button.
        assertTrue(texts(up).contains("防沉迷提示|由于您是未成年人，您的游戏时间已到，即将退出|退出|"));
    }
}
