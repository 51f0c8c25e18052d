/*
 * Holds the position, animation and movement of one pooled robot unit. spawn activates it with its
 * geometry, and update then adds elapsed time to a frame clock and to per-axis accumulators. It
 * steps the four-frame animation every 250 time units, and moves the unit whenever an accumulator
 * reaches its interval. At limits, or after enough travel, it turns through the ShuffleBag-driven
 * turn methods. setSpeed turns factors into speeds and intervals, and the shared Config.animating
 * flag changes horizontal direction and speed. Once the unit is far enough off the left edge,
 * checkFallen calls reset and the unit is free for reuse.
 */
package app.game;

import app.util.Config;

public final class RobotUnit {
    public int kind;
    public int frameCounter;
    /**
     * Frame count of each sheet; frameCounter wraps back to 0 when it reaches this.
     */
    public final int maxFrame;
    public int phase;

    public int offsetX;
    public int offsetY;
    public int height;
    public int areaHeight;
    public int grabCount;
    public int maxY;
    public float elapsed;

    public boolean active;
    public boolean visible;

    public int areaWidth;
    public int attackTimer;
    public int direction;
    public int previousState;
    public int minY;
    public int width;
    public int cellWidth;
    public int travelled;
    public int attackDelay;
    public int health;

    public ShuffleBag random;
    public ShuffleBag random2;
    public float speedY;
    public float speedX;
    public float intervalY;
    public float intervalX;
    public float accumY;
    public float accumX;

    public RobotUnit() {
        // random feeds turnFromRight; random2 feeds turnFromUp and turnFromDown.
        random = new ShuffleBag(2);
        random2 = new ShuffleBag(3);

        maxFrame = 4;
        kind = 28;
        direction = 4;
        previousState = 4;
        phase = 4;
        attackDelay = 4;
        health = 6;
    }

    /** Advances the animation frame and moves the part according to its movement state. */
    public void update(float dt) {
        elapsed += dt;

        if (direction == 4 || direction == 5) {
            accumX += dt;
        }

        if (direction == 2 || direction == 3) {
            accumY += dt;
        }

        // Directions 2 and 3 also add to accumX when not animating, and that feeds the drift in
        // applyDrift.
        if ((direction == 2 || direction == 3) && !Config.animating) {
            accumX += dt;
        }

        if (phase == 2 && !Config.animating) {
            accumX += dt;
        }

        // Each call steps at most one frame, because 250 is subtracted only once. A large dt
        // leaves a remainder that later calls work off one frame at a time.
        if (elapsed > 250.0f) {
            // In phase 1 the flag is raised as frame 0 ends, which is once per cycle, for every
            // kind except 24.
            if (phase == 1 && kind != 24 && frameCounter == 0) {
                Config.pendingSecondSound = true;
            }

            frameCounter++;
            if (frameCounter >= maxFrame) {
                frameCounter = 0;
                // A full cycle in phase 1 counts one attack tick. Kind 24 plays once and then
                // becomes kind 22, and that cycle is not counted.
                if (phase == 1 && kind != 24) attackTimer++;
                if (kind == 24) kind = 22;
            }

            elapsed -= 250.0f;
        }

        switch (SlotTypeResolver.resolve(direction)) {
            case 0, 3 -> {
                if (accumX >= intervalX) {
                    // Distance is speedX per 1000 units of accumulated time, scaled; accumX resets
                    // once it is applied.
                    offsetX -= Config.roundToInt((speedX / 1000.0f) * accumX);
                    accumX = 0.0f;
                    // checkFallen runs right after each horizontal step, so a unit that has left
                    // the screen is recycled in the same call.
                    checkFallen();
                }
            }
            case 1 -> {
                applyDrift();
                checkFallen();
                if (accumY >= intervalY) {
                    int dist = Config.roundToInt((speedY / 1000.0f) * accumY);
                    int nextHead = offsetY - dist;
                    // Upward movement lowers offsetY. Reaching minY clamps the unit there, picks a
                    // new direction from turnFromUp and clears travel.
                    if (nextHead < minY) {
                        offsetY = minY;
                        previousState = direction;
                        direction = turnFromUp();
                        travelled = 0;
                    } else {
                        offsetY = nextHead;
                        travelled += dist;
                        // After moving more than its height, the part returns to direction 4 and its
                        // speed is reapplied.
                        if (travelled > height) {
                            previousState = direction;
                            direction = 4;
                            travelled = 0;
                            applyMoveSpeed();
                        }
                    }
                    accumY = 0.0f;
                }
            }
            case 2 -> {
                applyDrift();
                checkFallen();
                if (accumY >= intervalY) {
                    int dist = Config.roundToInt((speedY / 1000.0f) * accumY);
                    int nextTail = offsetY + dist;
                    // The bottom, offsetY plus height, may not pass maxY, which is areaHeight minus
                    // 1.
                    if (nextTail + height > maxY) {
                        offsetY = maxY - height;
                        previousState = direction;
                        direction = turnFromDown();
                        travelled = 0;
                    } else {
                        offsetY = nextTail;
                        travelled += dist;
                        if (travelled > height) {
                            previousState = direction;
                            direction = 4;
                            travelled = 0;
                            applyMoveSpeed();
                        }
                    }
                    accumY = 0.0f;
                }
            }
            case 4 -> {
                if (accumX >= intervalX) {
                    int dx = Config.roundToInt((speedX / 1000.0f) * accumX);
                    // The speed is reset only after dx was computed from the old speed, so a 0.225
                    // factor set by applyMoveSpeed applies to just one step.
                    setSpeed(0.075f, 0.125f, areaWidth, areaHeight);
                    // The unit moves left when not animating and right otherwise; travelled grows
                    // by dx in both cases.
                    if (!Config.animating) offsetX -= dx;
                    else offsetX += dx;

                    accumX = 0.0f;
                    travelled += dx;
                    // Leaves direction 5 once the horizontal travel is more than cellWidth, the
                    // cell width given at spawn.
                    if (travelled > cellWidth) {
                        previousState = direction;
                        // turnFromRight returns 2 or 3, and applyMoveSpeed sets the speed for the
                        // new segment.
                        direction = turnFromRight();
                        travelled = 0;
                        applyMoveSpeed();
                    }
                }
            }
        }
    }

    /**
     * Called whenever a move segment ends, so the next segment starts at this horizontal speed.
     */
    public void applyMoveSpeed() {
        // The first factor depends on direction: 0.225 when not animating and 0.075 when animating.
        setSpeed(!Config.animating ? 0.22500001f : 0.075f, 0.125f, areaWidth, areaHeight);
    }

    // Horizontal drift applied while moving vertically
    public void applyDrift() {
        // Drift happens only while Config.animating is false, and the 0.15 factor is reapplied on
        // every call.
        if (!Config.animating) {
            setSpeed(0.15f, 0.125f, areaWidth, areaHeight);
            if (accumX >= intervalX) {
                offsetX -= Config.roundToInt((speedX / 1000.0f) * accumX);
                accumX = 0.0f;
            }
        }
    }

    public void spawn(int x, int y, int type, int robotWidth, int robotHeight, int cellW, int cellH,
                      int screenWidth, int screenHeight) {
        // The unit stays invisible in phase 4. Health, attackDelay, previousState and the speeds
        // keep their earlier values.
        kind = type;
        active = true;
        visible = false;

        elapsed = 0.0f;
        frameCounter = 0;
        offsetX = x;
        offsetY = y;

        accumX = 0.0f;
        accumY = 0.0f;

        width = robotWidth;
        cellWidth = cellW;
        // height takes the cell height, not robotHeight; robotHeight only feeds minY.
        height = cellH;
        areaWidth = screenWidth;
        areaHeight = screenHeight;

        direction = 4;
        travelled = 0;
        phase = 4;
        attackTimer = 0;

        // minY is the robot's height minus its cell height, so movement upward stops that far
        // below the top.
        minY = robotHeight - height;
        maxY = areaHeight - 1;
    }

    public void reset() {
        // Restores the constructor's kind, direction and phase, so draw skips the unit until its
        // next spawn. previousState, health, attackDelay and the speeds are kept.
        kind = 28;
        active = false;
        visible = false;

        elapsed = 0.0f;
        frameCounter = 0;
        offsetX = 0;
        offsetY = 0;

        accumX = 0.0f;
        accumY = 0.0f;

        direction = 4;
        travelled = 0;
        attackTimer = 0;
        phase = 4;
    }

    // Resets the part once it is more than width past the left edge
    public void checkFallen() {
        // The part is recycled only once it is off the left edge by more than width.
        if (offsetX < 0 && -offsetX > width) {
            reset();
        }
    }

    public int turnFromDown() {
        int roll = random2.next();
        return switch (roll) {
            case 2 -> 4;
            case 3 -> 5;
            default -> 2;
        };
    }

    public int turnFromRight() {
        int roll = random.next();
        return (roll == 2) ? 3 : 2;
    }

    public int turnFromUp() {
        // Rolls are mapped as in turnFromDown except the fallback, which is 3 here instead of 2.
        int roll = random2.next();
        return switch (roll) {
            case 2 -> 4;
            case 3 -> 5;
            default -> 3;
        };
    }

    public void setDirection(int value) {
        this.direction = value;
    }

    public void setMode(int value) {
        this.phase = value;
    }

    public void setPreviousState(int value) {
        this.previousState = value;
    }

    public void setAnimation(int value) {
        this.kind = value;
    }

    public void setSpeed(float xFactor, float yFactor, int startX, int startY) {
        // Example: factor 0.15 and width 800 give speedX 120 per 1000 time units and intervalX of
        // about 8.33, so a step fires once roughly one pixel has built up. A dimension of 0 gives
        // speed 0 and an infinite interval, which stops that axis.
        speedX = xFactor * startX;
        speedY = yFactor * startY;
        intervalX = 1000.0f / speedX;
        intervalY = 1000.0f / speedY;
    }
}
