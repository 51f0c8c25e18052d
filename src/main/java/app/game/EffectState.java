package app.game;

/**
 * Type, timer, active flag, horizontal position and frame number of a single effect.
 */
public final class EffectState {
    public int type;
    public float timer;
    public boolean active;
    public int posX;
    public int frame;

}
