package com.example.bodymnq;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import stub.GameServer;

/**
 * Starts Main as a player does, with the game server stand-in answering, and works its dialogs.
 */
public class GameStart {
    private static boolean serving;//the game server stand-in is up

    /**
     * Runs the main looper (its clock 100 ms a step) while the app's threads run in real time,
     * until done holds; at most 20 s.
     */
    public static void until(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /**
     * Runs the action and waits for the dialog it opens.
     */
    public static Dialog next(Runnable action) throws InterruptedException {
        Dialog old = ShadowDialog.getLatestDialog();
        action.run();
        until(() -> ShadowDialog.getLatestDialog() != old);
        return ShadowDialog.getLatestDialog();
    }

    /**
     * The game server answering versionCode (none when null), then Main.
     */
    public static Main start(Integer versionCode) {
        if (versionCode != null) {
            try {
                GameServer.start(18080, versionCode);
                serving = true;
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return Robolectric.buildActivity(Main.class).setup().get();
    }

    /**
     * Ends the server (when started), the game's threads and the pages' updates.
     */
    public static void stop() {
        MyApp.running = false;
        MyApp.gather = null;
        MyApp.bodyUpdate = null;
        if (serving)
            GameServer.stop();
        serving = false;
        // Hidden pages end their update threads, which would otherwise outlive the test.
        ViewGroup pages = MyApp.activity == null ? null : MyApp.activity.findViewById(R.id.main_layout);
        for (int i = 0; pages != null && i < pages.getChildCount(); i++)
            pages.getChildAt(i).setVisibility(View.GONE);
    }

    /**
     * A new player, from the privacy dialog through the name and the opening text to the main
     * screen.
     */
    public static Main toMainScreen() throws Exception {
        Main[] main = new Main[1];
        Dialog privacy = next(() -> main[0] = start(BuildConfig.VERSION_CODE));
        Dialog name = next(() -> click(privacy, "同意"));
        ((EditText) find(name.getWindow().getDecorView(), null)).setText("测试者");
        click(name, "确定");
        View text = main[0].findViewById(R.id.main_text);
        text.performClick();
        text.performClick();
        until(() -> MyApp.running && main[0].findViewById(R.id.main_progress_layout) == null);
        return main[0];
    }

    /**
     * Every text the dialog shows, joined by "|".
     */
    public static String texts(Dialog dialog) {
        StringBuilder all = new StringBuilder();
        texts(dialog.getWindow().getDecorView(), all);
        return all.toString();
    }

    private static void texts(View view, StringBuilder all) {
        if (view instanceof TextView)
            all.append(((TextView) view).getText()).append("|");
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                texts(((ViewGroup) view).getChildAt(i), all);
    }

    /**
     * A player's tap on the menu's item: the menu is drawn (which places its items), then the
     * finger lifts on the item.
     */
    public static void tap(MainMenu menu, String item) throws ReflectiveOperationException {
        tap(menu, menu.getIndex(item));
    }

    public static void tap(MainMenu menu, int index) throws ReflectiveOperationException {
        shadowOf(Looper.getMainLooper()).idle();
        menu.draw(new Canvas(Bitmap.createBitmap(menu.getWidth(), menu.getHeight(), Bitmap.Config.ARGB_8888)));
        Field points = MainMenu.class.getDeclaredField("points");
        points.setAccessible(true);
        RectF rect = ((List<RectF>) points.get(menu)).get(index);
        menu.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, rect.centerX(), rect.centerY(), 0));
    }

    public static void assertNum(String expected, String actual) {
        assertEquals(expected + " != " + actual, 0, BigDecimalUnit.compare(expected, actual));
    }

    public static void click(Dialog dialog, String text) {
        find(dialog.getWindow().getDecorView(), text).performClick();
    }

    /**
     * The TextView showing text, or the EditText when text is null.
     */
    public static TextView find(View view, String text) {
        if (view instanceof TextView && (text == null ? view instanceof EditText : ((TextView) view).getText().toString().equals(text)))
            return (TextView) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }
}
