/*
 * Runs the game screen: it binds the pause button and the game view, loads settings from this
 * activity's private preferences, and turns raw touch events into a two-slot pointer record that
 * the view reads. The back key and the pause button both open the options screen with the current
 * music and sound flags and set the view's do-nothing flag. Results from the options and replay
 * screens reset the board, apply flags or save and leave. Settings and game state are saved in
 * onPause when the activity is finishing, otherwise in onStop.
 */
package com.lannorel.samuraivsrobots;

import app.game.PointerPair;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

public final class PlayActivity extends Activity implements View.OnTouchListener, View.OnClickListener
{
    /**
     * Set only by onPause when the activity is finishing and has already saved, so onStop does not
     * save a second time.
     */
    public boolean leaving;

    public GameView mGameView;

    public Button mPauseButton;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play);

        mPauseButton = findViewById(R.id.b_pause);
        mPauseButton.setOnClickListener(this);

        mGameView = findViewById(R.id.gameview);
        mGameView.setOnTouchListener(this);
        mGameView.setMPlayActivity(this);

        final SharedPreferences settings = getPreferences(MODE_PRIVATE);

        final GameView gameView = getGameView();
        // The load runs while holding the view's lock, so it cannot interleave with other code
        // that synchronizes on the same lock.
        synchronized (gameView.lock)
        {
            gameView.loadSettings(settings);
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent result)
    {
        if (resultCode == RESULT_OK)
        {
            // returned from OptionsActivity
            if (requestCode == 4950345)
            {
                if (result != null)
                {
                    if (result.getBooleanExtra("mResetData", false))
                    {
                        // Set before the reset so that the music checks in the branch below keep
                        // music playing after a new game.
                        getGameView().keepMusic = true;

                        getGameView().resetRequested = true;

                        getGameView().board.initNewGame();
                    }

                    // A main-menu request still applies the returned flags before saving, so the
                    // saved settings include them.
                    if (result.getBooleanExtra("mMainMenu", false))
                    {
                        // get the data
                        getGameView().setMMusic(result.getBooleanExtra("mMusic", true));
                        getGameView().setMSound(result.getBooleanExtra("mSound", true));

                        // save settings to disk
                        final SharedPreferences.Editor editor = getPreferences(MODE_PRIVATE).edit();
                        getGameView().saveSettings(editor);
                        getGameView().flushState();

                        // go to main menu
                        finish();
                    }
                    else
                    {
                        getGameView().setMMusic(result.getBooleanExtra("mMusic", true));
                        getGameView().setMSound(result.getBooleanExtra("mSound", true));

                        // Music state follows keepMusic rather than the music flag just set:
                        // playing music is paused unless keepMusic is set, and stopped music
                        // starts only when it is set.
                        if (getGameView().musicSound.player.isPlaying())
                        {
                            if (!getGameView().keepMusic)
                            {
                                getGameView().musicSound.player.pause();
                            }
                        }
                        else
                        {
                            if (getGameView().keepMusic)
                            {
                                getGameView().musicSound.player.start();
                            }
                        }
                    }
                }
            }
            // returned from ReplayActivity
            else if (requestCode == 3399492)
            {
                // The two extras are checked separately, so one result can reset and leave in
                // that order.
                if (result != null && result.getBooleanExtra("mReplay", false))
                {
                    // This runs before the main-menu check, so a result carrying both extras
                    // starts a new game and then saves that state before finishing.
                    getGameView().getBoard().initNewGame();
                }

                if (result != null && result.getBooleanExtra("mMainMenu", false))
                {
                    final SharedPreferences.Editor editor = getPreferences(MODE_PRIVATE).edit();
                    getGameView().saveSettings(editor);
                    getGameView().flushState();
                    finish();
                }
            }
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();

        // When finishing, state is saved here and leaving stops onStop from saving again;
        // otherwise the activity is only going to the background, so music is paused and the view
        // is told to do nothing until onResume.
        if (isFinishing())
        {
            leaving = true;
            final SharedPreferences.Editor editor = getPreferences(MODE_PRIVATE).edit();

            getGameView().saveSettings(editor);

            getGameView().flushState();
        }
        else
        {
            if (getGameView().getMMusic())
            {
                getGameView().getMusicSound().player.pause();
            }

            getGameView().setMDoNothing(true);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Music restarts only when the music setting is on, which mirrors the pause in onPause.
        if (getGameView().getMMusic())
        {
            getGameView().getMusicSound().player.start();
        }

        getGameView().setMDoNothing(false);
    }

    @Override
    public boolean onTouch(final View v, final MotionEvent event)
    {
        final PointerPair gesture = getGameView().getMGesture();

        int pointerIndex;

        // Tracks at most two pointers; the primary slot always holds the first pointer of a
        // gesture.
        switch (event.getActionMasked())
        {
            case MotionEvent.ACTION_DOWN:
                // A new gesture clears both slots so that stale ids from the last gesture cannot
                // match pointers in this event.
                gesture.primary.reset();
                gesture.secondary.reset();

                pointerIndex = event.getActionIndex();
                final int downX = (int) event.getX(pointerIndex);
                final int downY = (int) event.getY(pointerIndex);

                gesture.primary.pointerId = event.getPointerId(pointerIndex);

                gesture.primary.x = downX;
                gesture.primary.y = downY;
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                gesture.primary.reset();
                gesture.secondary.reset();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                pointerIndex = event.getActionIndex();
                final int newX = (int) event.getX(pointerIndex);
                final int newY = (int) event.getY(pointerIndex);

                // An extra finger takes the primary slot if that slot's id is absent from the
                // event, otherwise the secondary slot if its id is absent; a third finger while
                // both are tracked is ignored.
                if (event.findPointerIndex(gesture.primary.pointerId) == -1)
                {
                    gesture.primary.pointerId = event.getPointerId(pointerIndex);

                    gesture.primary.x = newX;
                    gesture.primary.y = newY;
                }
                else if (event.findPointerIndex(gesture.secondary.pointerId) == -1)
                {
                    gesture.secondary.pointerId = event.getPointerId(pointerIndex);

                    gesture.secondary.x = newX;
                    gesture.secondary.y = newY;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Each slot is looked up by pointer id, not index, because indices shift as
                // fingers go down and up; a slot whose pointer has vanished is reset.
                pointerIndex = event.findPointerIndex(gesture.primary.pointerId);

                if (pointerIndex != -1)
                {
                    final int x1 = (int) event.getX(pointerIndex);
                    final int y1 = (int) event.getY(pointerIndex);

                    gesture.primary.update(x1, y1);
                }
                else
                {
                    gesture.primary.reset();
                }

                pointerIndex = event.findPointerIndex(gesture.secondary.pointerId);

                if (pointerIndex != -1)
                {
                    final int x2 = (int) event.getX(pointerIndex);
                    final int y2 = (int) event.getY(pointerIndex);

                    gesture.secondary.update(x2, y2);
                }
                else
                {
                    gesture.secondary.reset();
                }
        }
        // Returning true consumes every event, including ACTION_DOWN, so the view keeps receiving
        // the rest of the gesture.
        return true;
    }

    @Override
    public void onBackPressed()
    {
        final Intent optionsIntent = new Intent(this, OptionsActivity.class);
        optionsIntent.putExtra("mMusic", getGameView().getMMusic());
        optionsIntent.putExtra("mSound", getGameView().getMSound());

        // The view is set to do nothing while the options screen is in front; its result comes
        // back to onActivityResult under this request code.
        getGameView().setMDoNothing(true);

        startActivityForResult(optionsIntent, 4950345);
    }

    public final GameView getGameView()
    {
        return mGameView;
    }

    @Override
    public void onClick(final View v)
    {
        final Intent optionsIntent = new Intent(this, OptionsActivity.class);
        optionsIntent.putExtra("mMusic", getGameView().getMMusic());
        optionsIntent.putExtra("mSound", getGameView().getMSound());

        // Same action as the back key, so the pause button and back behave the same way.
        getGameView().setMDoNothing(true);

        startActivityForResult(optionsIntent, 4950345);
    }

    @Override
    public void onStop()
    {
        super.onStop();

        // Covers stops that are not finishing, for example going to the background, where onPause
        // did not save.
        if (!leaving)
        {
            // save here unless onPause already did
            final SharedPreferences.Editor editor = getPreferences(MODE_PRIVATE).edit();
            getGameView().saveSettings(editor);

            /* save the gamestate */

            getGameView().flushState();
        }
    }
}
