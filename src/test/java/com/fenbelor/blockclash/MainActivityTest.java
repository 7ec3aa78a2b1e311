/*
 * Drives MainActivity through Robolectric. Small helpers read and click views, send Back straight
 * to onKeyDown and pop the next started activity. save writes the SAVE flag that decides whether
 * Start offers a resume. The tests cover the menu, the resume prompt, the info screen, Back and
 * what happens after a game returns.
 */
package com.fenbelor.blockclash;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Writes to the same pref file that PlayActivity uses; mode 0 is MODE_PRIVATE.
     */
    static void save(int value) {
        RuntimeEnvironment.getApplication().getSharedPreferences("pref", 0).edit().putInt("SAVE", value).commit();
    }
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
    static void back(Activity a) {
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }
    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }
    static Intent next(Activity a) {
        // Each call takes one started intent off the shadow's queue, so null means nothing was
        // started since the last call.
        return shadowOf(a).getNextStartedActivity();
    }
    MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    // The start command: the manifest's launcher entry opens the main menu with its banner
    @Test
    public void launchShowsTheMainMenu() {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        MainActivity a = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        assertEquals("Start", text(a, R.id.btn1));
        assertEquals("Info", text(a, R.id.btn2));
        assertEquals("Ad", text(a, R.id.adView));
    }

    @Test
    public void startWithoutSavedDataStartsOneNewGame() {
        MainActivity a = main();
        click(a, R.id.btn1);
        Intent play = next(a);
        assertEquals(PlayActivity.class.getName(), play.getComponent().getClassName());
        // CONTINUE 0 makes PlayActivity start at stage 1.
        assertEquals(0, play.getIntExtra("CONTINUE", -1));
        click(a, R.id.btn1);
        // A second Start press launches no second game.
        assertNull(next(a));
    }

    @Test
    public void savedDataOffersThePromptWhoseYesResumes() {
        save(1);
        MainActivity a = main();
        click(a, R.id.btn1);
        // With SAVE 1, Start shows the prompt instead of a game.
        assertNull(next(a));
        assertEquals("Last interrupted data was found.", text(a, R.id.mes10));
        click(a, R.id.yes2);
        // CONTINUE 2 makes PlayActivity resume the saved STAGE.
        assertEquals(2, next(a).getIntExtra("CONTINUE", -1));
    }

    @Test
    public void backOnThePromptOffersItAgainAndNoDiscardsTheSavedData() {
        save(1);
        MainActivity a = main();
        click(a, R.id.btn1);
        back(a);
        assertFalse(a.isFinishing());
        click(a, R.id.btn1);
        click(a, R.id.no2);
        // No clears the saved flag before it starts a fresh game.
        assertEquals(0, a.getSharedPreferences("pref", 0).getInt("SAVE", -1));
        assertEquals(0, next(a).getIntExtra("CONTINUE", -1));
    }

    @Test
    @Config(qualifiers = "ja-rJP")
    public void japaneseKeepsTheLayoutText() {
        save(1);
        MainActivity a = main();
        click(a, R.id.btn1);
        assertEquals("前回の中断データが見つかりました。", text(a, R.id.mes10));
    }

    @Test
    public void infoShowsEachItemBesideItsDescription() {
        MainActivity a = main();
        click(a, R.id.btn2);
        ImageView[] views = {a.itemImage1, a.itemImage2, a.itemImage3, a.itemImage4, a.itemImage5};
        // These follow PlayActivity's item kinds 4, 2, 3, 0 and 1, so the info screen lists
        // longer, shorter, penetrate, laser and three balls in that order.
        int[] pictures = {R.drawable.item5, R.drawable.item3, R.drawable.item4, R.drawable.item, R.drawable.item2};
        for (int k = 0; k < 5; k++) assertEquals(pictures[k], shadowOf(views[k].getDrawable()).getCreatedFromResId());
        click(a, R.id.btn3);
        assertNotNull(a.findViewById(R.id.btn1));
        click(a, R.id.btn2);
        // Back on the info screen goes back to the menu and does not close the app.
        back(a);
        assertNotNull(a.findViewById(R.id.btn1));
        assertFalse(a.isFinishing());
    }

    // One Back key closes the app, also after the info screen's Back button or a game
    @Test
    public void backOnTheMainMenuClosesTheApp() {
        MainActivity a = main();
        click(a, R.id.btn2);
        click(a, R.id.btn3);
        back(a);
        assertTrue(a.isFinishing());
        save(1);
        a = main();
        click(a, R.id.btn1);
        click(a, R.id.yes2);
        // Delivers the game's RESULT_OK to the menu, as PlayActivity sends on Back and on game
        // over.
        shadowOf(a).receiveResult(next(a), Activity.RESULT_OK, null);
        back(a);
        assertTrue(a.isFinishing());
    }

    @Test
    public void gameResultRereadsTheSavedData() {
        MainActivity a = main();
        click(a, R.id.btn1);
        Intent play = next(a);
        // The flag is written while the game is away, as PlayActivity's Back would do. Start then
        // shows the prompt, so the menu reads SAVE again after the result.
        save(1);
        shadowOf(a).receiveResult(play, Activity.RESULT_OK, null);
        click(a, R.id.btn1);
        assertNotNull(a.findViewById(R.id.yes2));
    }
}
