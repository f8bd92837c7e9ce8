/*
 * Tests the dialogs before play: the privacy dialog shown after a passed version check, consent
 * remembered on the next start, and a start that stops when the server is unreachable or reports a
 * newer version.
 */
package com.example.bodymnq;

import static com.example.bodymnq.GameStart.next;
import static com.example.bodymnq.GameStart.start;
import static com.example.bodymnq.GameStart.texts;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.text.Html;

import com.example.bodymnq.database.DataHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FirstScreenTest {

    @After
    public void tearDown() {
        GameStart.stop();
    }

    @Test
    public void privacyAfterVersionCheckAndConsentIsRemembered() throws Exception {
        Dialog privacy = next(() -> start(BuildConfig.VERSION_CODE));
        String shown = texts(privacy);
        // texts joins every TextView with "|", so "隐私政策|" matches the whole title and "|不同意|同意|"
        // matches the two buttons in order.
        assertTrue(shown.contains("隐私政策|"));
        // The body is the DataHelper text rendered from HTML.
        assertTrue(shown.contains(Html.fromHtml(DataHelper.getText("隐私政策")).toString()));
        assertTrue(shown.contains("|不同意|同意|"));

        // 同意 goes on to sign-in and, for a new player, the name dialog.
        Dialog name = next(() -> GameStart.click(privacy, "同意"));
        assertTrue(texts(name).contains("请输入你的名字"));

        // The next start skips the privacy dialog.
        Dialog again = next(() -> start(null));
        assertFalse(texts(again).contains("隐私政策"));
        assertTrue(texts(again).contains("请输入你的名字"));
    }

    @Test
    public void versionCheckStopsWhenOutdatedOrServerUnreachable() throws Exception {
        // No server is listening, so the version check fails.
        Dialog unreachable = next(() -> start(null));
        assertTrue(texts(unreachable).contains("无法连接服务器"));

        // The server reports a version one above the build's.
        Dialog outdated = next(() -> start(BuildConfig.VERSION_CODE + 1));
        assertTrue(texts(outdated).contains("发现新版本"));
        // Nothing follows the update message.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After a second of real time and a second of looper time, no later dialog has replaced
        // the update message.
        assertSame(outdated, ShadowDialog.getLatestDialog());
    }
}
