/*
 * Holds 28 RobotUnit objects, all created in the constructor, plus an int field next.
 */
package app.game;

public final class SpritePool {
    public int next;
    public RobotUnit[] units;

    public SpritePool() {
        RobotUnit[] parts = new RobotUnit[28];
        for (int i = 0; i < 28; i++) {
            parts[i] = new RobotUnit();
        }
        units = parts;
    }
}
