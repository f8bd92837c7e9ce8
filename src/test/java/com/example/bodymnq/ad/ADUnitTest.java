/*
 * Exercises the advertising rewards on a full main screen, which GameStart.toMainScreen builds
 * before each test and GameStart.stop ends after it. The gold test goes through the top menu's
 * dialog, counting watches in ADInfo up to GoldMax, then brings them back with the new-day reset
 * in PlayerUnit.initCount. The other test calls ADUnit.ShowAd directly with each code and checks
 * the player data each one changes.
 */
package com.example.bodymnq.ad;

import static com.example.bodymnq.GameStart.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.example.bodymnq.BigDecimalUnit;
import com.example.bodymnq.GameStart;
import com.example.bodymnq.Main;
import com.example.bodymnq.MyApp;
import com.example.bodymnq.body.BodyUnit;
import com.example.bodymnq.body.PlayerBody;
import com.example.bodymnq.database.PlayerData;
import com.example.bodymnq.player.PlayerUnit;
import com.google.gson.JsonArray;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ADUnitTest {
    private Main main;

    @Before
    public void setUp() throws Exception {
        main = GameStart.toMainScreen();
    }

    @After
    public void tearDown() {
        GameStart.stop();
    }

    /**
     * A tap on the top menu's 金币 + item (index 3), as the menu was measured for its strings.
     */
    private static Dialog goldDialog() throws Exception {
        // A finite text size shows the menu has measured its strings, which the tap at index 3
        // relies on.
        assertTrue(Float.isFinite(MyApp.topMenu.getTextSize()));
        // The previous latest dialog is kept so the wait can tell by reference when a new one
        // appears.
        Dialog old = ShadowDialog.getLatestDialog();
        GameStart.tap(MyApp.topMenu, 3);
        GameStart.until(() -> ShadowDialog.getLatestDialog() != old);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void goldAdUntilTheDayLimitThenTheDailyReset() throws Exception {
        ADInfo info = MyApp.playerData.getAdInfo();
        String gold = MyApp.playerData.getGold();
        Dialog dialog = goldDialog();
        assertTrue(texts(dialog).contains("金币获得|观看广告可获得"));
        GameStart.click(dialog, "观看广告");
        // At least, not exactly, 50000 more, since battle keeps running on the main screen and may
        // add gold too.
        assertTrue(BigDecimalUnit.compare(MyApp.playerData.getGold(), BigDecimalUnit.add(gold, "50000")) >= 0);
        // Index 1 of getAdNum is the gold counter; one watch has been counted.
        assertEquals(1, info.getAdNum()[1]);
        assertEquals(1, MyApp.playerData.getPlayerStatistics().getAdTime());

        // With the day's watches used the dialog says so, and 确定 gives nothing.
        for (int i = 1; i < ADInfo.GoldMax; i++) info.addAdNum(1);
        gold = MyApp.playerData.getGold();
        dialog = goldDialog();
        assertTrue(texts(dialog).contains("已用完"));
        GameStart.click(dialog, "确定");
        assertEquals(gold, MyApp.playerData.getGold());
        assertEquals(ADInfo.GoldMax, info.getAdNum()[1]);

        // A new day gives the watches back.
        MyApp.playerData.setLastLoginDate("2000-01-01");
        PlayerUnit.initCount();
        assertTrue(info.GoldCanWatch());
        assertEquals(0, info.getAdNum()[1]);
    }

    @Test
    public void eachCodeReachesItsReward() {
        PlayerData data = MyApp.playerData;
        int packMax = data.getPackMax();
        // Code 0 raises the pack limit.
        ADUnit.ShowAd(main, 0);
        assertTrue(data.getPackMax() > packMax);

        // 1, the gold, is the test above.
        // 2 speeds up a rest and 3 a recovery from dying, the same way: 3 stands for both.
        PlayerBody body = data.getPlayerBody();
        body.setSportStatus(BodyUnit.SportStatus.Dying);
        body.setStartTime(System.currentTimeMillis());
        // A one-hour recovery; the ad must cut more than a second off what is left, so the clock
        // passing during the call cannot account for it.
        body.setRecoverTime(3600 * 1000);
        long left = body.getRemainingTime();
        ADUnit.ShowAd(main, 3);
        assertTrue(body.getRemainingTime() < left - 1000);

        long gatherTime = data.getPlaneAt().getGatherTime();
        ADUnit.ShowAd(main, 4);
        // Gather time must grow by close to 30 minutes, allowing up to a minute short.
        assertTrue(data.getPlaneAt().getGatherTime() > gatherTime + 1800 * 1000 - 60 * 1000);

        // A divination time of 1 ms after the epoch means any time set by the ad is larger.
        data.getPlaneAt().setDivinationTime(1);
        ADUnit.ShowAd(main, 5);
        assertTrue(data.getPlaneAt().getDivinationTime() > 1);

        JsonArray goods = data.getShopData().getGoods();
        JsonArray equip = data.getShopData().getEquip();
        ADUnit.ShowAd(main, 6);
        ADUnit.ShowAd(main, 7);
        // assertNotSame shows the shop lists are replaced by new arrays, not edited in place.
        assertNotSame(goods, data.getShopData().getGoods());
        assertNotSame(equip, data.getShopData().getEquip());
        assertEquals(1, data.getAdInfo().getShopGoodsADUpdateHas());
        assertEquals(1, data.getAdInfo().getShopEquipADUpdateHas());
        // Six watches: one for each ShowAd call in this test, codes 0, 3, 4, 5, 6 and 7.
        assertEquals(6, data.getPlayerStatistics().getAdTime());
    }
}
