package app.game;

/**
 * Holds 28 robot parts, all created up front so none is allocated during play.
 */
public final class SpritePool {
    public int count;
    public RobotPart[] pool;

    public SpritePool() {
        RobotPart[] parts = new RobotPart[28];
        for (int i = 0; i < 28; i++) {
            parts[i] = new RobotPart();
        }
        pool = parts;
    }
}
