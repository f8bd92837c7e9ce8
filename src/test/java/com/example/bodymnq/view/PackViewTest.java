package com.example.bodymnq.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.example.bodymnq.BigDecimalUnit;
import com.example.bodymnq.GameStart;
import com.example.bodymnq.MyApp;
import com.example.bodymnq.R;
import com.example.bodymnq.attrs.AttrsUnit;
import com.example.bodymnq.player.GoodsUnit;
import com.example.bodymnq.player.PackItem;
import com.example.bodymnq.player.PlayerUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PackViewTest {
    /**
     * Records the request code an ad comes back with (Main rewards it in onActivityResult).
     */
    public static class AdActivity extends Activity {
        public int code = -1;

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            code = requestCode;
        }
    }

    private AdActivity activity;
    private ConstraintLayout layout;

    @Before
    public void setUp() {
        PlayerUnit.initPlayerData("背包");
        activity = Robolectric.buildActivity(AdActivity.class).setup().get();
        layout = new ConstraintLayout(activity);
        activity.setContentView(layout);
    }

    @After
    public void tearDown() {
        // Hidden pages end their update threads.
        for (int i = 0; i < layout.getChildCount(); i++) layout.getChildAt(i).setVisibility(View.GONE);
    }

    /**
     * Taps the button with text in the latest dialog.
     */
    public static void Click(String text) {
        GameStart.click(ShadowDialog.getLatestDialog(), text);
    }

    public static void assertNum(String expected, String actual) {
        assertEquals(expected + " != " + actual, 0, BigDecimalUnit.compare(expected, actual));
    }

    private View cell(int index) {
        return ((ViewGroup) layout.findViewById(R.id.pack_list)).getChildAt(index);
    }

    @Test
    public void giftUsedAndAdAddsSlots() {
        PackView packView = new PackView(activity, layout);
        packView.setVisibility(View.VISIBLE);
        String gold = MyApp.playerData.getGold();
        String yuanJing = AttrsUnit.GetPlayerDataValue("元晶");
        cell(0).performClick();
        Click("使用");
        assertNum(BigDecimalUnit.add(gold, "10000"), MyApp.playerData.getGold());
        assertNum(BigDecimalUnit.add(yuanJing, "100"), AttrsUnit.GetPlayerDataValue("元晶"));
        assertEquals(0, MyApp.playerData.getPack().size());

        layout.findViewById(R.id.pack_add).performClick();
        assertEquals(0, activity.code);
        packView.addPackNum();
        assertEquals("背包:0/60", ((TextView) layout.findViewById(R.id.pack_num)).getText().toString());
    }

    @Test
    public void equipmentWornAndTakenOff() {
        GoodsUnit.Add(11, 1);// 铁剑: 物攻 5 at quality 0, level 1, realm 0
        // Taken after the equipment book's bonus for the new 铁剑.
        String atk = MyApp.playerAttack.p_atk.getNow();
        PackView packView = new PackView(activity, layout);
        packView.setVisibility(View.VISIBLE);
        cell(1).performClick();
        Click("穿戴");
        assertNum(BigDecimalUnit.add(atk, "5"), MyApp.playerAttack.p_atk.getNow());
        assertEquals(1, MyApp.playerData.getPack().size());

        // A sword +2 (× 1.2) takes the slot; the first goes back to the pack.
        GoodsUnit.Add(11, 1);
        PackItem second = MyApp.playerData.getPack().get(1);
        second.getEquipmentData().setIntensify(2);
        packView.setVisibility(View.VISIBLE);
        cell(1).performClick();
        Click("穿戴");
        assertNum(BigDecimalUnit.add(atk, "6"), MyApp.playerAttack.p_atk.getNow());
        assertSame(second, MyApp.playerData.getEquip().get(0));
        assertEquals(2, MyApp.playerData.getPack().size());

        // On the role page a tap takes it off, unless the pack is full.
        RoleView roleView = new RoleView(activity, layout);
        roleView.setVisibility(View.VISIBLE);
        MyApp.playerData.setPackMax(2);
        ((ViewGroup) ((ViewGroup) layout.findViewById(R.id.role_equip)).getChildAt(0)).getChildAt(1).performClick();
        assertSame(second, MyApp.playerData.getEquip().get(0));
        MyApp.playerData.setPackMax(3);
        ((ViewGroup) ((ViewGroup) layout.findViewById(R.id.role_equip)).getChildAt(0)).getChildAt(1).performClick();
        assertNull(MyApp.playerData.getEquip().get(0));
        assertNum(atk, MyApp.playerAttack.p_atk.getNow());
        assertEquals(3, MyApp.playerData.getPack().size());
    }
}
