/*
 * Plays the game's audio. The constructor prepares a looping background MediaPlayer, which it does
 * not start, and a SoundPool with at most four concurrent streams into which seven effects are
 * loaded. play then routes sound types 36 to 42 to those effects, and any other nonzero type does
 * nothing.
 */
package app.game;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.SoundPool;

import app.util.Config;

import com.lannorel.samuraivsrobots.R;

public final class SoundManager {
    public MediaPlayer player;
    public SoundPool soundPool;
    public int[] soundIds = new int[7];

    /**
     * Each effect plays at full left and right volume, priority 1, with no repeat and at normal
     * rate. A type of 0 throws NullPointerException.
     */
    public final void play(int type) {
        if (type == 0) {
            throw null;
        }

        // Sound types 36 to 42 map to the loaded sounds in order.
        switch(type - 1) {
            case 35:
                this.soundPool.play(this.soundIds[0], 1.0F, 1.0F, 1, 0, 1.0F);
                return;
            case 36:
                this.soundPool.play(this.soundIds[1], 1.0F, 1.0F, 1, 0, 1.0F);
                return;
            case 37:
                this.soundPool.play(this.soundIds[2], 1.0F, 1.0F, 1, 0, 1.0F);
                return;
            case 38:
                this.soundPool.play(this.soundIds[3], 1.0F, 1.0F, 1, 0, 1.0F);
                return;
            case 39:
                this.soundPool.play(this.soundIds[4], 1.0F, 1.0F, 1, 0, 1.0F);
                return;
            case 40:
                this.soundPool.play(this.soundIds[5], 1.0F, 1.0F, 1, 0, 1.0F);
                return;
            case 41:
                this.soundPool.play(this.soundIds[6], 1.0F, 1.0F, 1, 0, 1.0F);
            // Case 41 runs into the empty default, which has no effect.
            default:
        }
    }

    public SoundManager(Context ctx) {
        super();
        // MediaPlayer.create returns a prepared player, so no separate prepare call is needed
        // before starting it.
        MediaPlayer mediaPlayer = MediaPlayer.create(ctx, R.raw.music);
        Config.checkNotNullExpressionValue(mediaPlayer, "create(context, R.raw.music)");
        this.player = mediaPlayer;
        SoundPool.Builder pl = new SoundPool.Builder();
        this.player.setLooping(true);
        pl.setMaxStreams(4);
        // These attributes mark the pool's output as game sound effects.
        AudioAttributes attrs = (new AudioAttributes.Builder()).setUsage(AudioAttributes.USAGE_GAME)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build();
        pl.setAudioAttributes(attrs);
        SoundPool pool = pl.build();
        Config.checkNotNullExpressionValue(pool, "builder.build()");
        this.soundPool = pool;
        // The sound ids are stored in the same order that play maps types 36..42 onto them.
        // Loading is asynchronous, so a play call made too early may be silent.
        this.soundIds[0] = this.soundPool.load(ctx, R.raw.samurai_strike, 1);
        this.soundIds[1] = this.soundPool.load(ctx, R.raw.robot_strike, 1);
        this.soundIds[2] = this.soundPool.load(ctx, R.raw.samurai_defeated, 1);
        this.soundIds[3] = this.soundPool.load(ctx, R.raw.robot_defeated, 1);
        this.soundIds[4] = this.soundPool.load(ctx, R.raw.green_sword, 1);
        this.soundIds[5] = this.soundPool.load(ctx, R.raw.item, 1);
        this.soundIds[6] = this.soundPool.load(ctx, R.raw.fx, 1);
    }
}
