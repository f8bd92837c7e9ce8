/*
 * Drives the skill, forge and book pages from the main screen menus, then checks skill and book
 * rules on a bare player. button picks a line's second child on a page list. press sends a touch
 * through the window's decor view at the view's on-screen spot, then idles the main looper so the
 * app reacts before the next step. The other tests check the 力量 gain from 炼体术, and that kills and
 * new equipment raise the book bonuses for hurt, health and p_atk_add.
 */
package com.example.bodymnq.view;

import static com.example.bodymnq.GameStart.assertNum;
import static com.example.bodymnq.GameStart.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.bodymnq.BigDecimalUnit;
import com.example.bodymnq.GameStart;
import com.example.bodymnq.Main;
import com.example.bodymnq.MainMenu;
import com.example.bodymnq.MyApp;
import com.example.bodymnq.R;
import com.example.bodymnq.attack.AttackUnit;
import com.example.bodymnq.player.GoodsUnit;
import com.example.bodymnq.player.PackItem;
import com.example.bodymnq.player.PlayerUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SkillBooksForgeTest {

    @After
    public void tearDown() {
        GameStart.stop();
    }

    /**
     * The button of the line at index of the page list.
     */
    private static View button(Main main, int list, int index) {
        return ((ViewGroup) ((ViewGroup) main.findViewById(list)).getChildAt(index)).getChildAt(1);
    }

    /**
     * A finger going down or up on view, through the window as a player's touch goes.
     */
    private static void press(Main main, View view, int action) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The touch lands one pixel inside the view's top-left corner so it hits the view.
        main.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, at[0] + 1, at[1] + 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void skillForgeAndBooksFromTheMenus() throws Exception {
        Main main = GameStart.toMainScreen();
        MyApp.running = false;// the battle adds no gold or kills
        MainMenu menu = main.findViewById(R.id.main_menu_bottom);
        // 咆哮 (id 4): learn 2000 金币, cooling 5 s; raise 20000, cooling 4 s.
        MyApp.playerData.setGold("22000");
        tap(menu, "技能");
        // A press held across the page's once-a-second update still learns it.
        shadowOf(Looper.getMainLooper()).idle();
        View learn = button(main, R.id.skill_list, 3);
        // Scrolls the button into view so its window position can be hit.
        learn.requestRectangleOnScreen(new Rect(0, 0, learn.getWidth(), learn.getHeight()), true);
        press(main, learn, MotionEvent.ACTION_DOWN);
        // Holding for 1.5 s crosses at least one of the page's once-a-second updates.
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        press(main, learn, MotionEvent.ACTION_UP);
        // Learning the skill costs 2000 gold and sets cooling to 5000 ms.
        assertEquals(5000, MyApp.playerAttack.skill.getCoolingTime(4L));
        // The line is fetched again after the update. Clicking raises the skill to 4000 ms cooling
        // for 20000 gold, and 22000 − 2000 − 20000 = 0.
        button(main, R.id.skill_list, 3).performClick();
        assertEquals(4000, MyApp.playerAttack.skill.getCoolingTime(4L));
        assertNum("0", MyApp.playerData.getGold());

        // 5 经验丹 → 1 大经验丹, after the 新手礼包.
        GoodsUnit.Add(2, 5);
        tap(menu, "锻造");
        // The first forge line combines five 经验丹 into one 大经验丹 (goods 3).
        button(main, R.id.forge_list, 0).performClick();
        // The pack has two slots: slot 0 plus the new item, with all five 经验丹 used.
        assertEquals(2, MyApp.playerData.getPack().size());
        PackItem item = MyApp.playerData.getPack().get(1);
        assertEquals(3, item.getGoodsId());
        assertNum("1", item.getNum());

        // 更多 opens the right menu with 图鉴.
        for (int i = 0; i < 10; i++) MyApp.playerData.getMonsterBook().addKill(1);
        tap(menu, "更多");
        tap(main.findViewById(R.id.main_menu_right), "图鉴");
        String monsters = ((TextView) ((ViewGroup) main.findViewById(R.id.books_list)).getChildAt(0)).getText().toString();
        assertTrue(monsters, monsters.contains("伤害加成+1%"));
        assertTrue(monsters, monsters.contains("击杀:10"));
    }

    @Test
    public void bodySkillAddsPowerInBattle() {
        PlayerUnit.initPlayerData("技能");
        // 炼体术 (id 2) in the battle's skills: each second there adds 力量.
        MyApp.playerAttack.skill.addId(2L);
        MyApp.playerAttack.skill.addLv(0);
        String power = MyApp.playerData.getPower();
        // One call of AttrsAdd must raise 力量.
        MyApp.playerAttack.skill.AttrsAdd(MyApp.playerAttack, "1", "1");
        assertTrue(BigDecimalUnit.compare(MyApp.playerData.getPower(), power) > 0);
    }

    @Test
    public void killsAndEquipmentRaiseTheBookBonuses() {
        PlayerUnit.initPlayerData("技能");
        for (int i = 0; i < 10; i++) MyApp.playerData.getMonsterBook().addKill(1);
        // The player's hurt gains the 1%.
        assertNum("101", AttackUnit.GetHurt("110", "10", false, "1", AttackUnit.Role.PLAYER, 1L));

        String health = MyApp.playerAttack.health.getNow();
        String atkAdd = MyApp.playerAttack.p_atk_add.getNow();
        GoodsUnit.Add(11, 1);
        GoodsUnit.Add(11, 1);
        // Two 铁剑 add 20 health through the equipment book.
        assertNum(BigDecimalUnit.add10(health, "20"), MyApp.playerAttack.health.getNow());
        GoodsUnit.Add(12, 1);
        GoodsUnit.Add(13, 1);
        // Goods 12 and 13 bring the health bonus to 60 and add 0.01 to p_atk_add.
        assertNum(BigDecimalUnit.add10(health, "60"), MyApp.playerAttack.health.getNow());
        assertNum(BigDecimalUnit.add10(atkAdd, "0.01"), MyApp.playerAttack.p_atk_add.getNow());
    }
}
