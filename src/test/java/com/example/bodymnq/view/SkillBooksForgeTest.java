package com.example.bodymnq.view;

import static com.example.bodymnq.view.PackViewTest.assertNum;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.example.bodymnq.BigDecimalUnit;
import com.example.bodymnq.MyApp;
import com.example.bodymnq.R;
import com.example.bodymnq.Unit;
import com.example.bodymnq.attack.AttackUnit;
import com.example.bodymnq.attrs.AttrsUnit;
import com.example.bodymnq.player.GoodsUnit;
import com.example.bodymnq.player.PackItem;
import com.example.bodymnq.player.PlayerUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SkillBooksForgeTest {
    private ConstraintLayout layout;
    private Activity activity;

    @Before
    public void setUp() {
        PlayerUnit.initPlayerData("技能");
        MyApp.playerData.getPack().clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        MyApp.activity = activity;
        layout = new ConstraintLayout(activity);
        activity.setContentView(layout);
    }

    /**
     * The line at index of the page list: its text and its button.
     */
    private TextView text(int list, int index) {
        return (TextView) ((ViewGroup) ((ViewGroup) layout.findViewById(list)).getChildAt(index)).getChildAt(0);
    }

    private TextView button(int list, int index) {
        return (TextView) ((ViewGroup) ((ViewGroup) layout.findViewById(list)).getChildAt(index)).getChildAt(1);
    }

    @Test
    public void skillLearnedAndRaisedChangesCooling() {
        new SkillView(activity, layout).setVisibility(View.VISIBLE);
        // 咆哮 (id 4): learn 2000 金币, cooling 5 s; raise 20000, cooling 4 s.
        button(R.id.skill_list, 3).performClick();
        assertFalse(MyApp.playerAttack.skill.has(4L));

        AttrsUnit.SetPlayerDataValue("金币", "22000", Unit.ComFlag.Add);
        button(R.id.skill_list, 3).performClick();
        assertEquals(5000, MyApp.playerAttack.skill.getCoolingTime(4L));
        assertEquals("升级", button(R.id.skill_list, 3).getText().toString());
        button(R.id.skill_list, 3).performClick();
        assertEquals(1, MyApp.playerAttack.skill.getLevel(4L));
        assertEquals(4000, MyApp.playerAttack.skill.getCoolingTime(4L));
        assertEquals(1, MyApp.playerData.getSkill().get(1).getLv());
        assertNum("0", MyApp.playerData.getGold());
        assertEquals("已满级", button(R.id.skill_list, 3).getText().toString());

        // 炼体术 joins the battle's skills, and each second there adds 力量.
        AttrsUnit.SetPlayerDataValue("金币", "500", Unit.ComFlag.Add);
        button(R.id.skill_list, 1).performClick();
        assertEquals(3, MyApp.playerData.getSkill().size());
        String power = MyApp.playerData.getPower();
        MyApp.playerAttack.skill.AttrsAdd(MyApp.playerAttack, "1", "1");
        assertTrue(BigDecimalUnit.compare(MyApp.playerData.getPower(), power) > 0);
    }

    @Test
    public void killsAndEquipmentShowInBooks() {
        BooksView booksView = new BooksView(activity, layout);
        for (int i = 0; i < 10; i++) MyApp.playerData.getMonsterBook().addKill(1);
        booksView.setVisibility(View.VISIBLE);
        String monsters = ((TextView) ((ViewGroup) layout.findViewById(R.id.books_list)).getChildAt(0)).getText().toString();
        assertTrue(monsters, monsters.contains("伤害加成+1%"));
        assertTrue(monsters, monsters.contains("击杀:10"));
        // The player's hurt gains the 1%.
        assertNum("101", AttackUnit.GetHurt("110", "10", false, "1", AttackUnit.Role.PLAYER, 1L));

        String health = MyApp.playerAttack.health.getNow();
        String atkAdd = MyApp.playerAttack.p_atk_add.getNow();
        GoodsUnit.Add(11, 1);
        GoodsUnit.Add(11, 1);
        assertNum(BigDecimalUnit.add10(health, "20"), MyApp.playerAttack.health.getNow());
        GoodsUnit.Add(12, 1);
        GoodsUnit.Add(13, 1);
        assertNum(BigDecimalUnit.add10(health, "60"), MyApp.playerAttack.health.getNow());
        assertNum(BigDecimalUnit.add10(atkAdd, "0.01"), MyApp.playerAttack.p_atk_add.getNow());
        booksView.setVisibility(View.VISIBLE);
        String equipment = ((TextView) ((ViewGroup) layout.findViewById(R.id.books_list)).getChildAt(1)).getText().toString();
        assertTrue(equipment, equipment.contains("已收集:3/5"));
    }

    @Test
    public void forgePaysAndGivesOrRefuses() {
        ForgeView forgeView = new ForgeView(activity, layout);
        GoodsUnit.Add(2, 5);// 5 经验丹 → 1 大经验丹
        forgeView.setVisibility(View.VISIBLE);
        button(R.id.forge_list, 0).performClick();
        assertEquals(1, MyApp.playerData.getPack().size());
        PackItem item = MyApp.playerData.getPack().get(0);
        assertEquals(3, item.getGoodsId());
        assertNum("1", item.getNum());

        button(R.id.forge_list, 0).performClick();
        assertEquals(1, MyApp.playerData.getPack().size());
        assertNum("1", item.getNum());
        assertTrue(text(R.id.forge_list, 0).getText().toString().contains("0/5"));
    }
}
