/*
 * Slot record for kind-3 effect pools; offsetY holds the offset passed to add.
 */
package app.game;

public final class Spark {
    public boolean active;
    public int type, frame;
    public int startX, startY;
    public int offsetY;
    public ShuffleBag picker;

    public Spark() {
        type = 1;
        picker = new ShuffleBag(8);
    }
}
