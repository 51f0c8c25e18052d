/*
 * Slot record for kind-1 effect pools; picker supplies the starting frame when a slot is spawned.
 */
package app.game;

public final class Puff {
    public boolean active;
    public int type, frame;
    public int startX, startY;
    public ShuffleBag picker;

    public Puff() {
        type = 1;
        picker = new ShuffleBag(8);
    }
}
