/*
 * Robolectric tests that each play one game job through PlayActivity and its GameView, using the
 * Game helpers to launch, step 40 ms frames and swipe. Each test gets a fresh activity from start,
 * and then reads and writes the board and hero fields directly to set up a case or check its
 * outcome. Child screens (replay and options) are built separately from the intent the activity
 * started, and their result is handed back with answer, so the whole round trip runs inside one
 * test.
 */
package com.lannorel.samuraivsrobots;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.widget.CheckBox;

import app.game.GameRenderer;
import app.game.HeroState;
import app.game.RobotUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

/** One test a job, through PlayActivity and its GameView as the program joins them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class JobsTest
{
    /**
     * Kept so tests can pause, resume and stop the activity around child screens, as a real device
     * would.
     */
    ActivityController<PlayActivity> controller;
    PlayActivity activity;
    GameRenderer board;
    HeroState hero;

    @Before
    public void start()
    {
        // One 40 ms frame runs before every test, so each test begins with the game already
        // stepped once.
        controller = Game.launch();
        activity = controller.get();
        board = activity.getGameView().board;
        hero = board.hero.state;
        Game.frame(activity, 40);
    }

    /** No robots, and nothing on either screen, unless a test puts it there. */
    void emptyWorld()
    {
        for (final RobotUnit unit : board.robots.pool.units)
        {
            unit.reset();
        }
        // Rows 0 to 7 of both screens become 1, the value a cell holds once its item is taken, as
        // the item test checks.
        for (int row = 0; row < 8; row++)
        {
            Arrays.fill(board.screen1[row], 1);
            Arrays.fill(board.screen2[row], 1);
        }
    }

    /** The only robot, walking left with the hero's right edge inside its grab window. */
    RobotUnit robotAtTheHero()
    {
        emptyWorld();
        final RobotUnit robot = board.robots.pool.units[0];
        // Places the robot 35 px left of the hero's right edge, on the hero's row; the last two
        // arguments match the 1280x720 mdpi screen from the config qualifiers.
        robot.spawn(hero.x + board.hero.frameWidth - 35, hero.y, 21, 72, 90,
            board.cellWidth, board.cellHeight, 1280, 720);
        robot.visible = true;
        return robot;
    }

    void play(final long ms)
    {
        // Steps whole 40 ms frames and rounds up, so play(400) runs 10 frames and play(50) runs 2
        // (t = 0, 40).
        for (long t = 0; t < ms; t += 40)
        {
            Game.frame(activity, 40);
        }
    }

    /** The result of a child screen that this activity started, handed back to it. */
    void answer(final Activity child, final Intent request)
    {
        final ShadowActivity shadow = shadowOf(child);
        // The request must be the intent the activity started, so the result reaches
        // onActivityResult with its original request code.
        shadowOf(activity).receiveResult(request, shadow.getResultCode(), shadow.getResultIntent());
    }

    @Test
    public void swipesMoveTheHero()
    {
        emptyWorld();
        final int x = hero.x, y = hero.y;
        Game.swipe(activity, 200, 0);
        play(400);
        // After 10 frames the right swipe has set action 5 and moved the hero right.
        assertEquals(5, hero.action);
        assertTrue(hero.x > x);

        Game.swipe(activity, 0, 200);
        play(400);
        assertTrue(hero.y > y);
    }

    @Test
    public void theHeroTakesAnItemHeWalksInto()
    {
        emptyWorld();
        // Rounds y up to the next cell: with y = 100 and cellHeight 48, (100 + 47) / 48 gives row
        // 3.
        final int row = (hero.y + board.cellHeight - 1) / board.cellHeight;
        // The column just right of the hero's right edge, after taking off the grid's left offset,
        // so a right swipe walks straight into it.
        final int col = (hero.x + board.hero.frameWidth - board.gridRemainderX) / board.cellWidth + 1;
        board.screen1[row][col] = 11;
        Game.swipe(activity, 200, 0);
        play(1000);
        // Health rises by 20 from the starting 200.
        assertEquals(220, board.playerHealth);
        assertEquals(1, board.screen1[row][col]);
        assertEquals(1, hero.action);
        assertTrue(shadowOf(board.audio.soundPool).wasResourcePlayed(R.raw.item));
    }

    @Test
    public void aRobotGrabsFightsAndFalls()
    {
        final RobotUnit robot = robotAtTheHero();
        // A single frame is enough for the grab, since the hero's edge is already inside the
        // window.
        Game.frame(activity, 40);
        // Grabbed, the hero lines up with the robot and they fight.
        assertEquals(robot.offsetY, hero.grabY);
        assertEquals(3, robot.phase);
        play(200);
        // After 5 more frames the grab phase 3 has given way to the fight phase 1.
        assertEquals(1, robot.phase);
        // Each up swipe is one strike; the robot falls after as many as its health.
        for (int strike = 1; strike <= robot.health; strike++)
        {
            assertEquals(1, robot.phase);
            Game.swipe(activity, 0, -200);
            play(320);
            // On the final strike the robot falls, so hitCount is checked only for the strikes
            // before it.
            assertTrue(strike == robot.health || hero.hitCount == strike);
        }
        assertEquals(2, robot.phase);
        assertEquals(1, hero.score);
        assertEquals(4, hero.inputMode);
        // The fall ends with one point, input mode 4 and no loss of health.
        assertEquals(200, board.playerHealth);
    }

    @Test
    public void aRobotStrikesAndALeftSwipeFreesTheHero()
    {
        final RobotUnit robot = robotAtTheHero();
        // A robot strikes once it has fought for as many cycles as the difficulty.
        play(1000 * board.difficulty + 400);
        assertEquals(190, board.playerHealth);
        assertTrue(shadowOf(board.audio.soundPool).wasResourcePlayed(R.raw.robot_strike));

        Game.swipe(activity, -200, 0);
        // A single frame after the left swipe releases the hero and sets the robot's phase and
        // direction to 4.
        play(40);
        assertEquals(4, hero.inputMode);
        assertEquals(4, robot.phase);
        assertEquals(4, robot.direction);
    }

    @Test
    public void theWorldScrollsSwapsScreensAndBuildsTheNext() throws Exception
    {
        emptyWorld();
        final int row = (hero.y + board.cellHeight - 1) / board.cellHeight;
        board.screen2[row][1] = 11;
        board.screen2[0][0] = 14;
        // With the coins, screen two holds ten items, which wraps its item ring back to slot 0.
        Arrays.fill(board.screen2[0], 1, 9, 13);
        board.placeObjects(34, board.screen2);
        // Phase, difficulty and the pending spawn are set by hand so the scroll builds the next
        // screen at once.
        board.pendingSpawn = true;
        board.phase = 2;
        board.difficulty = 3;
        Game.swipe(activity, 200, 0);
        // The hero walks to the middle and the world scrolls: at half-way the next screen is built.
        // Every frame shows the world behind the panels, the one where the scrolling starts too.
        for (int t = 0; t < 20000 && board.bgThread == null; t += 40)
        {
            // Alpha 0xFF means the middle pixel is fully opaque on every frame.
            assertEquals(0xFF, Color.alpha(Game.frame(activity, 40).getPixel(640, 400)));
        }
        // Waits for the background build, so screenBackup is complete before it is read.
        board.bgThread.join();
        assertTrue(Arrays.deepToString(board.screenBackup).contains("16"));
        assertEquals(3, board.phase);

        // The hero walks over the seam to the potion on screen two and takes it where it is drawn.
        int drawnX = 0;
        for (int t = 0; t < 20000 && board.playerHealth == 200; t += 40)
        {
            // Read before each frame, so when the loop ends drawnX holds where the item was drawn
            // in the frame it was taken.
            drawnX = board.items.screenTwoItems.find(11).x;
            play(40);
        }
        assertEquals(220, board.playerHealth);
        // The hero's right edge is within one cell of that drawn position.
        assertTrue(Math.abs(hero.x + board.hero.frameWidth - drawnX) < board.cellWidth);

        // Screen two reaches the left edge and becomes screen one, where the door is drawn at its cell.
        Game.swipe(activity, 200, 0);
        // Plays until health first leaves 220; the next checks show it fell by 10.
        for (int t = 0; t < 20000 && board.playerHealth == 220; t += 40)
        {
            play(40);
        }
        assertFalse(board.worldStill);
        assertEquals(210, board.playerHealth);
        assertEquals(14, board.screen1[0][0]);
        final int doorX = board.items.screenOneItems.find(14).x;
        // The 14 is drawn within one cell of screen one's left edge plus the grid offset.
        assertTrue(Math.abs(board.backdrop.screenOneX + board.gridRemainderX - doorX) < board.cellWidth);
        assertEquals(2, board.wave);
    }

    @Test
    public void gameOverOpensReplayWhichStartsANewGame()
    {
        hero.score = 3;
        // The points and health change end the game, and the next frame starts the replay screen
        // for a result.
        board.addPoints(1, -200, 5);
        Game.frame(activity, 40);
        final ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        final Intent request = started.intent;
        assertEquals(ReplayActivity.class.getName(), request.getComponent().getClassName());
        assertEquals(3399492, started.requestCode);
        assertTrue(activity.getGameView().mDoNothing);
        // mDoNothing stops a second frame from starting another replay screen.
        Game.frame(activity, 40);
        assertEquals(null, shadowOf(activity).getNextStartedActivityForResult());

        final ReplayActivity replay = Robolectric.buildActivity(ReplayActivity.class, request).setup().get();
        replay.findViewById(R.id.b_replay).performClick();
        answer(replay, request);
        assertFalse(board.gameOver);
        assertEquals(200, board.playerHealth);
        // The score of 3 became the high score on replay.
        assertEquals(3, board.highScore);

        // Back counts as replay; main menu saves and leaves.
        final ReplayActivity back = Robolectric.buildActivity(ReplayActivity.class, request).setup().get();
        back.onBackPressed();
        // Back sets mReplay true, the same result as the replay button.
        assertTrue(shadowOf(back).getResultIntent().getBooleanExtra("mReplay", false));
        final ReplayActivity menu = Robolectric.buildActivity(ReplayActivity.class, request).setup().get();
        menu.findViewById(R.id.b_mainmenu).performClick();
        answer(menu, request);
        assertTrue(activity.isFinishing());
        // The saved high score is in the activity's private preferences, read with a default of 0.
        assertEquals(3, activity.getPreferences(Activity.MODE_PRIVATE).getInt("highScore", 0));
    }

    /** The options screen that the pause button opened, with its result handed back. */
    Intent pause()
    {
        activity.findViewById(R.id.b_pause).performClick();
        final ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(OptionsActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(4950345, started.requestCode);
        assertTrue(activity.getGameView().mDoNothing);
        // The game activity leaves the foreground while the options screen is up.
        controller.pause();
        return started.intent;
    }

    void choose(final Intent request, final boolean music, final boolean sound, final int button)
    {
        // The options screen gets the same request intent, so it starts with the settings it
        // carries.
        final OptionsActivity options = Robolectric.buildActivity(OptionsActivity.class, request).setup().get();
        ((CheckBox) options.findViewById(R.id.cb_music)).setChecked(music);
        ((CheckBox) options.findViewById(R.id.cb_sound)).setChecked(sound);
        options.findViewById(button).performClick();
        answer(options, request);
    }

    @Test
    public void optionsTurnSoundAndMusicOff()
    {
        final GameView view = activity.getGameView();
        final Intent request = pause();
        // Both music and sound start on.
        assertTrue(request.getBooleanExtra("mMusic", false) && request.getBooleanExtra("mSound", false));
        choose(request, false, false, R.id.b_resume);
        controller.resume();
        assertFalse(view.mDoNothing);
        assertFalse(view.musicSound.player.isPlaying());

        // A pending potion sound is requested by hand; with sound off the next frame must not play
        // it.
        app.util.Config.pendingPotionSound = true;
        Game.frame(activity, 40);
        assertFalse(shadowOf(board.audio.soundPool).wasResourcePlayed(R.raw.item));

        // Back opens the options too, set as they were left.
        activity.onBackPressed();
        // The new request shows sound still off, as the last choice left it.
        final Intent back = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertFalse(back.getBooleanExtra("mSound", true));
        controller.pause();
        choose(back, true, true, R.id.b_resume);
        controller.resume();
        assertTrue(view.musicSound.player.isPlaying());
        app.util.Config.pendingPotionSound = true;
        Game.frame(activity, 40);
        assertTrue(shadowOf(board.audio.soundPool).wasResourcePlayed(R.raw.item));
    }

    @Test
    public void resetStartsANewGameAndClearsTheRecords()
    {
        board.highScore = 5;
        board.bestWave = 2;
        board.addPoints(1, -50, 5);
        choose(pause(), true, true, R.id.b_reset);
        assertEquals(200, board.playerHealth);
        // Stopping the activity saves its records; reading with a default of -1 proves that zeros
        // were written.
        controller.resume().pause().stop();
        final SharedPreferences saved = activity.getPreferences(Activity.MODE_PRIVATE);
        assertEquals(0, saved.getInt("highScore", -1));
        assertEquals(0, saved.getInt("bestWave", -1));
    }

    @Test
    public void mainMenuSavesAndTheNextStartKeepsIt()
    {
        board.highScore = 7;
        board.bestWave = 3;
        choose(pause(), false, false, R.id.b_mainmenu);
        assertTrue(activity.isFinishing());

        // A second launch in the same test reads the preferences the first activity saved when it
        // finished.
        final GameView next = Game.launch().get().getGameView();
        assertFalse(next.getMMusic());
        assertFalse(next.getMSound());
        assertEquals(7, next.board.highScore);
        assertEquals(3, next.board.bestWave);
    }
}
