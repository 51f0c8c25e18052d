package app.game;

/**
 * Pooled item, scenery or light slot of an EffectPool: a four-frame animation at x/y, drawn extra
 * pixels lower, that moves left at frameRate pixels per second.
 */
public final class Flare {
    public int type = 1;
    public boolean active;
    public float frameTime;
    public int frame;
    public int x;
    public int y;
    public float elapsed;
    public int extra;
    public float frameRate;
    public float frameDuration;

    /**
     * The speed set by EffectPool.setScale stays, so a slot filled after a screen swap moves with
     * the world.
     */
    public void reset() {
        type = 1;
        active = false;
        frameTime = 0f;
        frame = 0;
        x = 0;
        y = 0;
        elapsed = 0f;
        extra = 0;
    }
}
