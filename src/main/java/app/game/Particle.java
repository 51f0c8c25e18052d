package app.game;

/**
 * One slot of EffectManager's ring: a four-frame effect drawn baseY below y, moving left at speed
 * pixels per second.
 */
public final class Particle {
    public int kind;
    public boolean active;
    public float frameTimer;
    public int frame;
    public int x;
    public int y;
    public float moveTimer;
    public float ageTimer;
    public int baseY;
    public float moveInterval;
    public float speed;

    /** Ends the effect: inactive, back at frame 0, its frame timer cleared. */
    public void finish() {
        // moveTimer, ageTimer and the position keep their values.
        active = false;
        frame = 0;
        frameTimer = 0f;
    }
}
