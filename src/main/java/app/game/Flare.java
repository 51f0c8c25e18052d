package app.game;

/**
 * Pooled item, scenery or light slot of an EffectPool: a four-frame animation at x/y, drawn
 * offsetY pixels lower, that moves left at speed pixels per second.
 */
public final class Flare {
    public int type = 1;
    public boolean active;
    public float frameTime;
    public int frame;
    public int x;
    public int y;
    public float elapsed;
    public int offsetY;
    public float speed;
    /**
     * reset leaves moveInterval untouched as well as speed, so both carry over into the next use
     * of the slot.
     */
    public float moveInterval;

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
        offsetY = 0;
    }
}
