package com.lannorel.samuraivsrobots;

import app.game.GameRenderer;
import app.game.InputTracker;
import app.game.SoundManager;
import app.game.PointerPair;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * Runs the game: sizes the board, draws one frame per draw with the time since the last one and
 * the newest swipe, opens ReplayActivity at game over and keeps the settings and records.
 */
public final class GameView extends View
{
    /**
     * Guards board, frame and frameCanvas across onSizeChanged, onDraw and flushState.
     */
    public final Object lock;

    public final GameRenderer board;

    public final SoundManager musicSound;

    public final PointerPair mGesture;

    /** Set by the options' Reset: the records are cleared when they are next saved. */
    public boolean resetRequested;

    public boolean keepMusic;

    public boolean mMusic = true;

    public boolean mSound = true;

    public boolean mDoNothing;

    /**
     * Stays false until the first onSizeChanged, and until then onDraw returns before touching
     * frame.
     */
    public boolean sized;

    /** The game's frame: drawFrame paints only the panels where the scene changes mode. */
    public Bitmap frame;

    public Canvas frameCanvas;

    /**
     * The uptime in milliseconds of the last drawn frame; onDraw passes now minus this as the
     * frame time.
     */
    public long lastFrame;

    public PlayActivity mPlayActivity;

    public GameView(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);

        lock = new Object();
        musicSound = new SoundManager(context);
        board = new GameRenderer(getResources(), musicSound);
        mGesture = new PointerPair();
        lastFrame = SystemClock.uptimeMillis();
    }

    @Override
    protected void onSizeChanged(final int width, final int height, final int oldWidth, final int oldHeight)
    {
        synchronized (lock)
        {
            board.layoutForSize(width, height);
            // Each size change makes a new bitmap and canvas at the new size.
            frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            frameCanvas = new Canvas(frame);
            sized = true;
        }
    }

    @Override
    protected void onDraw(final Canvas canvas)
    {
        if (mDoNothing || !sized)
        {
            return;
        }

        final long now = SystemClock.uptimeMillis();

        synchronized (lock)
        {
            // The frame time is in milliseconds, and takeDirection hands over any pending swipe
            // only once.
            board.drawFrame(frameCanvas, now - lastFrame, mSound, takeDirection());
        }
        canvas.drawBitmap(frame, 0, 0, null);
        lastFrame = now;

        // One game over opens the replay screen once: the frozen view draws no further frame.
        if (board.gameOver)
        {
            setMDoNothing(true);
            mPlayActivity.startActivityForResult(new Intent(mPlayActivity, ReplayActivity.class), 3399492);
            return;
        }

        // Each draw schedules the next, which keeps the loop running until the game freezes.
        invalidate();
    }

    /**
     * The newest pose of the first finger, else of the second, handed over once; 1 when neither
     * moved past the jitter threshold since.
     */
    public int takeDirection()
    {
        // The second finger is read only when the first has no pending action.
        final InputTracker tracker = mGesture.primary.actionCount > 0 ? mGesture.primary : mGesture.secondary;

        if (tracker.actionCount == 0)
        {
            return 1;
        }

        tracker.actionCount = 0;
        return tracker.pose;
    }

    public void loadSettings(final SharedPreferences settings)
    {
        // Missing keys default to music and sound on and both records at 0.
        mMusic = settings.getBoolean("mMusic", true);
        mSound = settings.getBoolean("mSound", true);
        board.highScore = settings.getInt("highScore", 0);
        board.bestWave = settings.getInt("bestWave", 0);
    }

    public void saveSettings(final SharedPreferences.Editor editor)
    {
        editor.putBoolean("mMusic", mMusic);
        editor.putBoolean("mSound", mSound);
        // Only the two switches are stored here; flushState writes the records.
        editor.commit();
    }

    /** Saves the best score and the best wave to the activity's preferences. */
    public void flushState()
    {
        synchronized (lock)
        {
            // A pending reset also zeroes the records in memory, so the shown and saved values
            // match.
            if (resetRequested)
            {
                resetRequested = false;
                board.highScore = 0;
                board.bestWave = 0;
            }

            // commit writes synchronously, so the records are stored before this returns.
            mPlayActivity.getPreferences(Context.MODE_PRIVATE).edit()
                .putInt("highScore", board.highScore)
                .putInt("bestWave", board.bestWave)
                .commit();
        }
    }

    /** Freezing stops the frames; the time spent frozen is left out of the next frame. */
    public void setMDoNothing(final boolean doNothing)
    {
        mDoNothing = doNothing;

        if (!doNothing)
        {
            lastFrame = SystemClock.uptimeMillis();
            invalidate();
        }
    }

    public void setMPlayActivity(final PlayActivity playActivity)
    {
        mPlayActivity = playActivity;
    }

    public GameRenderer getBoard()
    {
        return board;
    }

    public SoundManager getMusicSound()
    {
        return musicSound;
    }

    public PointerPair getMGesture()
    {
        return mGesture;
    }

    public boolean getMMusic()
    {
        return mMusic;
    }

    public void setMMusic(final boolean music)
    {
        mMusic = music;
    }

    public boolean getMSound()
    {
        return mSound;
    }

    public void setMSound(final boolean sound)
    {
        mSound = sound;
    }
}
