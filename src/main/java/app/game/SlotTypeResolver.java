package app.game;

/**
 * Turns the 1-based ids that the game passes around (cells, animations, directions, sounds) into
 * the 0-based ordinals that its switches read.
 */
public final class SlotTypeResolver {
    public static int resolve(int id) {
        // There is no range check, so id 0 comes back as -1.
        return id - 1;
    }
}
