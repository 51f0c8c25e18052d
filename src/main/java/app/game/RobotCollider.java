package app.game;

/**
 * The grid geometry of the robots' tile tests, and the tile that blocks the robot being tested.
 */
public final class RobotCollider {
    public int cellWidth;
    public int cellHeight;
    public int screenWidth;
    public int gridRemainderX;
    public int edgeTolerance;
    public int verticalMargin;
    public int horizontalMargin;
    /**
     * Starts at 1, a value checkTile never stores, so 1 means no blocking tile has been seen.
     */
    public int hitTile = 1;

    /**
     * Keeps a tile that blocks a robot, cells 2 to 15, and leaves hitTile as it is for any other
     * tile, so of two tiles tested the blocking one counts.
     */
    public void checkTile(int tile) {
        if (tile >= 2 && tile <= 15) {
            hitTile = tile;
        }
    }
}
