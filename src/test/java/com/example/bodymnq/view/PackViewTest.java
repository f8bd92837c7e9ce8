/*
 * Tests the pack: using the new player's gift from the pack page, buying slots through the ad, and
 * wearing, replacing and taking off equipment with its effect on p_atk. Click is shared with other
 * test classes and presses a button by its text in the latest dialog.
 */
package com.example.bodymnq.view;

import static com.example.bodymnq.GameStart.assertNum;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;

import com.example.bodymnq.BigDecimalUnit;
import com.example.bodymnq.GameStart;
import com.example.bodymnq.Main;
import com.example.bodymnq.MyApp;
import com.example.bodymnq.R;
import com.example.bodymnq.attrs.AttrsUnit;
import com.example.bodymnq.player.EquipmentUnit;
import com.example.bodymnq.player.GoodsUnit;
import com.example.bodymnq.player.PackItem;
import com.example.bodymnq.player.PlayerUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PackViewTest {

    @After
    public void tearDown() {
        GameStart.stop();
    }

    /**
     * Taps the button with text in the latest dialog.
     */
    public static void Click(String text) {
        GameStart.click(ShadowDialog.getLatestDialog(), text);
    }

    @Test
    public void giftUsedAndAdAddsSlots() throws Exception {
        Main main = GameStart.toMainScreen();
        MyApp.running = false;// the battle adds no gold
        String gold = MyApp.playerData.getGold();
        String yuanJing = AttrsUnit.GetPlayerDataValue("元晶");
        GameStart.tap(main.findViewById(R.id.main_menu_bottom), "背包");
        ((ViewGroup) main.findViewById(R.id.pack_list)).getChildAt(0).performClick();
        // Using the gift adds 10000 gold and 100 元晶 and empties the pack, so the gift was its only
        // item.
        Click("使用");
        assertNum(BigDecimalUnit.add(gold, "10000"), MyApp.playerData.getGold());
        assertNum(BigDecimalUnit.add(yuanJing, "100"), AttrsUnit.GetPlayerDataValue("元晶"));
        assertEquals(0, MyApp.playerData.getPack().size());

        // The ad comes back to Main with the slots.
        main.findViewById(R.id.pack_add).performClick();
        // The label reads items held over slots: 0 of 60.
        assertEquals("背包:0/60", ((TextView) main.findViewById(R.id.pack_num)).getText().toString());
    }

    @Test
    public void equipmentWornAndTakenOff() {
        PlayerUnit.initPlayerData("背包");
        GoodsUnit.Add(11, 1);// 铁剑: 物攻 5 at quality 0, level 1, realm 0
        // Taken after the equipment book's bonus for the new 铁剑.
        String atk = MyApp.playerAttack.p_atk.getNow();
        EquipmentUnit.Wear(MyApp.playerData.getPack().get(1));
        // Wearing the sword adds its 物攻 5 and removes it from the pack, leaving only slot 0.
        assertNum(BigDecimalUnit.add(atk, "5"), MyApp.playerAttack.p_atk.getNow());
        assertEquals(1, MyApp.playerData.getPack().size());

        // A sword +2 (× 1.2) takes the slot; the first goes back to the pack.
        GoodsUnit.Add(11, 1);
        PackItem second = MyApp.playerData.getPack().get(1);
        second.getEquipmentData().setIntensify(2);
        EquipmentUnit.Wear(second);
        // 5 × 1.2 = 6, which replaces the first sword's 5 rather than adding to it.
        assertNum(BigDecimalUnit.add(atk, "6"), MyApp.playerAttack.p_atk.getNow());
        assertSame(second, MyApp.playerData.getEquip().get(0));
        // The pack holds two items again: slot 0 plus the returned first sword.
        assertEquals(2, MyApp.playerData.getPack().size());

        // Taking it off needs room in the pack.
        MyApp.playerData.setPackMax(2);
        // With 2 of 2 slots used, TakeOff fails and the sword stays worn.
        assertFalse(EquipmentUnit.TakeOff(0, RuntimeEnvironment.getApplication()));
        assertSame(second, MyApp.playerData.getEquip().get(0));
        MyApp.playerData.setPackMax(3);
        // With a third slot it succeeds: the equip slot empties, p_atk returns to its base and the
        // pack holds 3.
        assertTrue(EquipmentUnit.TakeOff(0, RuntimeEnvironment.getApplication()));
        assertNull(MyApp.playerData.getEquip().get(0));
        assertNum(atk, MyApp.playerAttack.p_atk.getNow());
        assertEquals(3, MyApp.playerData.getPack().size());
    }
}
