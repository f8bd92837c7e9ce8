/*
 * Drives a first launch from start to the main screen through GameStart's helpers and prints the
 * text each screen shows. next runs an action and returns the dialog that action raises, so the
 * privacy dialog and then the name dialog are captured in turn. The name is typed and confirmed,
 * the opening text is tapped through, and the run waits until battle is running and the progress
 * layout is gone. visible then walks the main window's view tree depth-first to print it, and
 * GameStart.stop ends the run.
 */
package com.example.bodymnq;

import static com.example.bodymnq.GameStart.next;
import static com.example.bodymnq.GameStart.start;
import static com.example.bodymnq.GameStart.texts;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (README): runs MyApp and Main under Robolectric with the game-server stand-in
 * and prints what the screen shows at each step, as a new player goes through it.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void run() throws Exception {
        // A one-element array lets the lambda given to next store the Main that start returns,
        // since a lambda may only capture effectively final locals.
        Main[] main = new Main[1];
        Dialog privacy = next(() -> main[0] = start(BuildConfig.VERSION_CODE));
        show("版本检查后", privacy);
        Dialog name = next(() -> GameStart.click(privacy, "同意"));
        show("同意后", name);
        GameStart.find(name.getWindow().getDecorView(), null).setText("玩家");
        GameStart.click(name, "确定");
        GameStart.until(() -> main[0].findViewById(R.id.main_text_layout).getVisibility() == View.VISIBLE);
        View text = main[0].findViewById(R.id.main_text);
        // The first click's resulting text is printed as the opening; the second click is what the
        // wait below expects to lead to the running main screen.
        text.performClick();
        System.out.println("== 开幕 ==\n" + ((TextView) text).getText());
        text.performClick();
        // The progress layout is checked for null, so it must have been removed from the tree, not
        // merely hidden.
        GameStart.until(() -> MyApp.running && main[0].findViewById(R.id.main_progress_layout) == null);
        StringBuilder screen = new StringBuilder();
        visible(main[0].getWindow().getDecorView(), screen);
        System.out.println("== 主界面 ==\n" + screen);
        GameStart.stop();
    }

    private static void show(String step, Dialog dialog) {
        // texts separates a dialog's strings with "|", which is turned into line breaks for
        // printing.
        System.out.println("== " + step + " ==\n" + texts(dialog).replace("|", "\n"));
    }

    private static void visible(View view, StringBuilder screen) throws Exception {
        // A hidden view returns before the recursion, so its whole subtree is left out.
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof MainMenu) {
            // MainMenu draws its items; they are read from its list.
            Field items = MainMenu.class.getDeclaredField("menuList");
            items.setAccessible(true);
            // menuList is read by reflection as a String[] and its items are printed on one line,
            // joined by " | ".
            screen.append(String.join(" | ", (String[]) items.get(view))).append('\n');
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            screen.append(((TextView) view).getText()).append('\n');
        // Children are visited in index order, so screen lists texts in tree order.
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                visible(((ViewGroup) view).getChildAt(i), screen);
    }
}
