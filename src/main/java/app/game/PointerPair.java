/*
 * Bundles two InputTracker instances, primary and secondary, created together at construction.
 */
package app.game;

public final class PointerPair {
    public PointerPair() {
        primary = new InputTracker();
        secondary = new InputTracker();
    }
    public InputTracker primary, secondary;
}
