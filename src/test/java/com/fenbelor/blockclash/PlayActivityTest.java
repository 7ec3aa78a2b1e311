/*
 * Checks PlayActivity's rules mostly by setting its fields and calling step by hand; one test runs
 * the game on the main looper's clock instead. Another follows a lost game into ContinueActivity.
 * It uses MainActivityTest's helpers, PlayActivity's constants and the rewarded video stub's
 * closedEarly flag to steer the ad.
 */
package com.fenbelor.blockclash;

import static com.fenbelor.blockclash.PlayActivity.*;
import static com.fenbelor.blockclash.MainActivityTest.*;
import static com.google.android.gms.ads.reward.RewardedVideoAd.closedEarly;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;

import java.time.Duration;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PlayActivityTest {
    PlayActivity play(int cont) {
        // ReturnSTAGE 5 matters only for CONTINUE 3; setup resumes the activity, so its stepper is
        // posted.
        Intent i = new Intent().putExtra("CONTINUE", cont).putExtra("ReturnSTAGE", 5);
        return Robolectric.buildActivity(PlayActivity.class, i).setup().get();
    }
    static int left(PlayActivity a, int kind) {
        int n = 0;
        for (int[] row : a.blocks) for (int k : row) if (k == kind) n++;
        return n;
    }

    // Started by MainActivity's Start, the game runs on the main looper's clock
    @Test
    public void theBallBreaksBlocksAndTheBarFollowsTheFinger() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.btn1);
        PlayActivity a = Robolectric.buildActivity(PlayActivity.class, next(main)).setup().get();
        assertEquals(1, a.stage);
        int blocks = left(a, NORMAL);
        // Two seconds run the 16 ms stepper about 125 times, more than the roughly 77 steps the
        // first ball needs to climb to the lowest row.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(left(a, NORMAL) < blocks);
        a.field.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, a.field.getWidth() / 4f, 0, 0));
        // A quarter of the view width maps to a quarter of W, 80 units.
        assertEquals(W / 4f, a.barX, 0.01);
    }

    @Test
    public void ballsBounceOffTheWallsTheTopAndTheBar() {
        PlayActivity a = play(0);
        a.balls.clear();
        a.balls.add(new float[]{3, 3, -2, -4});
        a.balls.add(new float[]{a.barX, BAR_Y - 6, 0, 4});
        // The first ball moves to (1,-1), past the left wall and the top, so both signs turn
        // positive. The second moves to y 438, its bottom past BAR_Y with the centred bar under
        // it, so it turns up.
        a.step();
        assertTrue(a.balls.get(0)[2] > 0 && a.balls.get(0)[3] > 0);
        assertTrue(a.balls.get(1)[3] < 0);
    }

    // One ball under each of the first columns of row 0 moves up into it
    static void belowRow0(PlayActivity a, int columns) {
        a.balls.clear();
        // y 66 is in row 1; one step of -4 takes each ball to 62, inside row 0.
        for (int c = 0; c < columns; c++) a.balls.add(new float[]{c * BW + 20, TOP + BH + 2, 0, -4});
        a.step();
    }

    // Row 0 holds normal, silver, gold and a last normal block that keeps the stage going
    @Test
    public void normalBlocksBreakAndSilverAndGoldBounceEvenPenetratingBalls() {
        PlayActivity a = play(0);
        a.blocks = new int[][]{{NORMAL, SILVER, GOLD, 0, 0, 0, 0, NORMAL}};
        // Every draw is 0, so each break drops an item, and of kind 0.
        a.random = new Random() {
            public int nextInt(int bound) { return 0; }
        };
        belowRow0(a, 3);
        assertArrayEquals(new int[]{0, SILVER, GOLD, 0, 0, 0, 0, NORMAL}, a.blocks[0]);
        // All three balls turned down: the one on the broken normal block and those on silver and
        // gold.
        for (float[] b : a.balls) assertEquals(4, b[3], 0);
        assertEquals(0, a.items.get(0)[2], 0);
        a.blocks[0][0] = NORMAL;
        a.timers[3] = WHILE;
        // With penetrate on, the ball that breaks column 0 keeps going up, while the silver block
        // still turns its ball.
        belowRow0(a, 2);
        assertEquals(0, a.blocks[0][0]);
        assertEquals(-4, a.balls.get(0)[3], 0);
        assertEquals(4, a.balls.get(1)[3], 0);
    }

    @Test
    public void breakingTheLastNormalBlockStartsTheNextStage() {
        PlayActivity a = play(0);
        a.blocks = new int[][]{{NORMAL, SILVER, GOLD}};
        // Breaking the only normal block clears the grid, and the same step moves to stage 2 with
        // 6 fresh rows.
        belowRow0(a, 1);
        assertEquals(2, a.stage);
        assertTrue(left(a, NORMAL) > 0 && left(a, SILVER) > 0 && left(a, GOLD) > 0);
    }

    static void catchItem(PlayActivity a, int kind) {
        // Placed on the bar line, the item falls to BAR_Y+2 in one step, which is within catch
        // range.
        a.items.add(new float[]{a.barX, BAR_Y, kind});
        a.step();
    }

    // Each effect that lasts a while ends when its timer runs out
    @Test
    public void caughtItemsTakeEffect() {
        PlayActivity a = play(0);
        catchItem(a, 4);
        assertEquals(100, a.barWidth(), 0);
        catchItem(a, 2);
        assertEquals(30, a.barWidth(), 0);
        // This timer runs out in the next step's countdown, before the width is read, so the bar
        // is back to 60.
        a.timers[2] = 1;
        catchItem(a, 0);
        assertEquals(60, a.barWidth(), 0);
        a.balls.set(0, new float[]{10, LASER_Y - 6, 0, 4});
        a.step();
        // The ball reaches y 458, too low for the bar, and its bottom passes LASER_Y, so the laser
        // turns it.
        assertEquals(-4, a.balls.get(0)[3], 0);
        a.timers[0] = 1;
        a.balls.get(0)[3] = 4;
        a.step();
        assertEquals(4, a.balls.get(0)[3], 0);
        catchItem(a, 1);
        // One ball plus three makes 4; the next catch adds only one because of the cap of 5.
        assertEquals(4, a.balls.size());
        catchItem(a, 1);
        assertEquals(5, a.balls.size());
    }

    @Test
    public void backKeepsTheStageForTheResume() {
        PlayActivity a = play(3);
        assertEquals(5, a.stage);
        back(a);
        assertEquals(1, a.getSharedPreferences("pref", 0).getInt("SAVE", 0));
        assertEquals(RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
        assertEquals(5, play(2).stage);
    }

    @Test
    public void losingTheLastBallOpensTheOfferWhoseVideoResumesTheStage() {
        // SAVE starts at 1 so the test can show that game over clears it.
        save(1);
        PlayActivity a = play(3);
        // One step takes the only ball to y 488, past H+RADIUS.
        a.balls.set(0, new float[]{100, H, 0, 8});
        a.step();
        assertEquals(0, a.getSharedPreferences("pref", 0).getInt("SAVE", -1));
        assertEquals(RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
        Intent next = next(a);
        assertEquals(ContinueActivity.class.getName(), next.getComponent().getClassName());
        ContinueActivity offer = Robolectric.buildActivity(ContinueActivity.class, next).create().get();
        assertEquals("Would you like to continue?", text(offer, R.id.mes2));
        click(offer, R.id.yes);
        assertEquals("Wait a minute.", ShadowToast.getTextOfLatestToast());
        // Pressing yes before the stub's posted load has run only shows the toast.
        assertNull(next(offer));
        shadowOf(Looper.getMainLooper()).idle();
        // With closedEarly the stub gives no reward. The static flag is reset so it cannot leak
        // into other tests. Each show spends the loaded ad, so the idle before the last press lets
        // a new load arrive.
        closedEarly = true;
        click(offer, R.id.yes);
        closedEarly = false;
        shadowOf(Looper.getMainLooper()).idle();
        click(offer, R.id.yes);
        // The resumed game gets the lost stage, 5.
        assertEquals(5, Robolectric.buildActivity(PlayActivity.class, next(offer)).setup().get().stage);
        assertTrue(offer.isFinishing());
    }

    @Test
    @Config(qualifiers = "ja-rJP")
    public void theOfferKeepsItsJapaneseTextAndNoClosesIt() {
        Intent i = new Intent().putExtra("ToContinueSTAGE", 4);
        ContinueActivity a = Robolectric.buildActivity(ContinueActivity.class, i).create().get();
        assertEquals("コンティニューしますか？", text(a, R.id.mes2));
        click(a, R.id.no);
        assertTrue(a.isFinishing());
    }
}
