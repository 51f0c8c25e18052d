package com.lannorel.samuraivsrobots;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

/**
 * The device's part in the tests: Robolectric stands in for it. Registers the music that
 * MediaPlayer.create needs, starts PlayActivity, plays frames as game time passes and swipes.
 */
final class Game
{
    static ActivityController<PlayActivity> launch()
    {
        // Robolectric's MediaPlayer knows only the sources registered here, so the music URI is
        // given a 1000 ms duration and no preparation delay before setup runs MediaPlayer.create.
        ShadowMediaPlayer.addMediaInfo(
            DataSource.toDataSource("android.resource://com.lannorel.samuraivsrobots/" + R.raw.music),
            new ShadowMediaPlayer.MediaInfo(1000, 0));
        final ActivityController<PlayActivity> controller = Robolectric.buildActivity(PlayActivity.class).setup();
        // Runs the messages posted during setup, so the view has its size before frame reads it.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /** Lets ms of game time pass and draws the view as the screen would. */
    static Bitmap frame(final PlayActivity activity, final long ms)
    {
        final GameView view = activity.getGameView();
        // Bitmap.createBitmap throws for a zero width or height, so this needs a laid-out view.
        final Bitmap screen = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // The clock moves before the draw, so this draw sees the whole ms elapsed.
        ShadowSystemClock.advanceBy(Duration.ofMillis(ms));
        view.draw(new Canvas(screen));
        return screen;
    }

    /** A finger goes down, moves by dx, dy, stays for a frame and lifts. */
    static void swipe(final PlayActivity activity, final int dx, final int dy)
    {
        final GameView view = activity.getGameView();
        final long t = SystemClock.uptimeMillis();
        final float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        // The 16 ms frame between the move and the lift lets the game see the finger held at its
        // new place.
        frame(activity, 16);
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }
}
