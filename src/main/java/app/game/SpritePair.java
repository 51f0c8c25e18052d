package app.game;

/**
 * Bundles two InputTracker instances, created together.
 */
public final class SpritePair {
    public SpritePair() {
        primary = new InputTracker();
        secondary = new InputTracker();
    }
    public InputTracker primary, secondary;
}
