/*
 * Checks the Unit and BigDecimalUnit helpers without the game screen: colouring of info HTML,
 * toasts raised from another thread, time and decimal text, and BigDecimal arithmetic with its
 * rounding. color parses the generated HTML and reads back the first ForegroundColorSpan, so
 * colour names and hex codes can be compared as plain numbers.
 */
package com.example.bodymnq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.text.Html;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UnitTest {
    private static int color(String html) {
        Spanned spanned = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        // The mask drops the alpha byte; an opaque red 0xffff0000 becomes 0xff0000.
        return spanned.getSpans(0, spanned.length(), ForegroundColorSpan.class)[0].getForegroundColor() & 0xffffff;
    }

    @Test
    public void colourByNameOrHex() throws InterruptedException {
        // A name such as 签到 maps to a fixed colour, and hex is accepted with or without '#'.
        assertEquals(0xffd700, color(Unit.SetInfoNoBr("签到成功", "签到")));
        assertEquals(0xff0000, color(Unit.SetInfoNoBr("a", "ff0000")));
        assertEquals(0x42f4ff, color(Unit.SetInfoNoBr("a", "#42f4ff")));
        assertEquals("<font color='#ffffff'>a</font><br>", Unit.SetInfo("a", "ffffff"));
        // 任何线程调用 Toast, 都在主线程显示
        MyApp.activity = Robolectric.buildActivity(Activity.class).create().get();
        Thread thread = new Thread(() -> Unit.Toast(Unit.SetInfo("签到成功", "签到")));
        thread.start();
        thread.join();
        // The worker only posts the toast to the main looper; idling that looper shows it before
        // the assertion.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.getTextOfLatestToast().toString().startsWith("签到成功"));
    }

    @Test
    public void timeAndDecimalText() {
        // 5400000 ms is 90 minutes, printed as 01:30:00.
        assertEquals("01:30:00", Unit.TimeToStr("5400000", 0));
        // 防沉迷倒计时最后一秒减到 -1000
        assertEquals("00:00:00", Unit.TimeToStr("-1000", 0));
        // The fraction is cut, not rounded: 12.9 gives 12, not 13.
        assertEquals("12", Unit.RemoveLastZero("12.9000000000", 0));
        assertEquals("100", Unit.RemoveLastZero("100.0000000000", 10));
    }

    @Test
    public void bigDecimalHalfUpAndDivisionByZero() {
        assertEquals("3", BigDecimalUnit.add("1.5", "1"));
        assertEquals("1", BigDecimalUnit.sub("1.2", "0"));
        // With no scale given the result is rounded half-up to a whole number: 10 / 4 = 2.5 gives
        // 3, and -2.5 gives -3.
        assertEquals("3", BigDecimalUnit.div("10", "4"));
        assertEquals("0.33", BigDecimalUnit.div("1", "3", 2));
        assertEquals("-3", BigDecimalUnit.mul("-2.5", "1"));
        // quotient keeps only the integer part: 7.5 / 2 = 3.75 gives 3.
        assertEquals("3", BigDecimalUnit.quotient("7.5", "2"));
        assertThrows(ArithmeticException.class, () -> BigDecimalUnit.div("1", "0"));
    }
}
