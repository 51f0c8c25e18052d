/*
 * Turns successive pointer positions into a movement pose. update compares each new point with the
 * last accepted anchor (x, y) and accepts an axis only when it moved more than 4 units. On any
 * accepted move it sets pose from the dominant direction and counts the action. Small moves are
 * not lost, because the anchor stays put until the gap exceeds 4. reset returns the tracker to the
 * start of a fresh gesture.
 */
package app.game;

public final class InputTracker {
    public boolean moved;
    public int pointerId = 444444;
    public int dx;
    public int dy;
    public int x;
    public int y;
    public boolean movedLeft;
    public boolean movedRight;
    public boolean movedUp;

    public boolean movedDown;

    public int pose = 6;
    public int actionCount;

    /**
     * Example: with anchor x 100, px 103 gives dx 3, which is rejected and cleared to 0. A later
     * px 106 gives dx 6 against the same anchor, so x becomes 106 and movedRight is set.
     */
    public final void update(int px, int py) {
        if (px < this.x) {
            this.dx = this.x - px;
            if (this.dx > 4) {
                this.x = px;
                this.moved = true;
                this.movedLeft = true;
            } else {
                this.dx = 0;
            }
        } else {
            if (px <= this.x) {
                this.dx = 0;
            } else {
                this.dx = px - this.x;
                if (this.dx > 4) {
                    this.x = px;
                    this.moved = true;
                    this.movedRight = true;
                } else {
                    this.dx = 0;
                }
            }
        }
        if (py < this.y) {
            this.dy = this.y - py;
            if (this.dy > 4) {
                this.y = py;
                this.moved = true;
                this.movedUp = true;
            } else {
                this.dy = 0;
            }
        } else {
            if (py <= this.y) {
                this.dy = 0;
            } else {
                this.dy = py - this.y;
                if (this.dy > 4) {
                    this.y = py;
                    this.moved = true;
                    this.movedDown = true;
                } else {
                    this.dy = 0;
                }
            }
        }
        if (this.moved) {

            // A rejected axis has its delta set to 0, so an accepted axis always wins its strict
            // comparison against it. On a tie, where dx equals dy, pose keeps its old value.
            int direction;
            if (this.movedLeft) {
                if (this.dx > this.dy) {
                    direction = 4;
                    this.pose = direction;
                }
            } else if (this.movedRight && this.dx > this.dy) {
                direction = 5;
                this.pose = direction;
            }
            if (this.movedUp) {
                if (this.dy > this.dx) {
                    direction = 2;
                    this.pose = direction;
                }
            } else if (this.movedDown && this.dy > this.dx) {
                direction = 3;
                this.pose = direction;
            }

            // The direction flags are cleared so the next update judges only its own movement.
            // actionCount rises once per accepted move.
            this.movedRight = false;
            this.movedLeft = false;
            this.movedDown = false;
            this.movedUp = false;
            this.moved = false;
            ++this.actionCount;
        }
    }

    public final void reset() {
        this.pointerId = 444444;
        this.pose = 1;
        this.movedRight = false;
        this.movedLeft = false;
        this.movedDown = false;
        this.moved = false;
        this.movedUp = false;
        this.dx = 0;
        this.dy = 0;
        this.actionCount = 0;
    }
}
