package app.game;

/**
 * Frame number, timer, active flag and position of a single effect.
 */
public final class EffectState {
    public int frame;
    public float timer;
    public boolean active;
    public int y;
    public int x;

}
