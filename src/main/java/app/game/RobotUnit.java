package app.game;

import app.util.Config;

public final class RobotUnit {
    public int kind;
    public int frameCounter;
    public final int maxFrame;
    public int phase;

    public int offsetX;
    public int offsetY;
    public int attackWindow;
    public int recoverWindow;
    public int grabCount;
    public int targetDrop;
    public float elapsed;

    public boolean active;
    public boolean visible;

    public int maxOffsetY;
    public int maxSpeed;
    public int isUnmovable1;
    public int previousState;
    public int minY;
    public int maxLen;
    public int optional;
    public int mState;
    public int hitMode;
    public int attackFrames;

    public ShuffleBag random;
    public ShuffleBag random2;
    public float unitX;
    public float unitY;
    public float intervalX;
    public float intervalY;
    public float accumX;
    public float accumY;

    public RobotUnit() {
        random = new ShuffleBag(2);
        random2 = new ShuffleBag(3);

        maxFrame = 4;
        kind = 28;
        isUnmovable1 = 4;
        previousState = 4;
        phase = 4;
        hitMode = 4;
        attackFrames = 6;
    }

    /** Advances the animation frame and moves the part according to its movement state. */
    public void update(float dt) {
        // elapsed counts time in the same units as the 250 frame step; accumX and accumY collect
        // time for the movement intervals.
        elapsed += dt;

        if (isUnmovable1 == 4 || isUnmovable1 == 5) {
            accumY += dt;
        }

        if (isUnmovable1 == 2 || isUnmovable1 == 3) {
            accumX += dt;
        }

        // States 2 and 3 also add to accumY when not animating, and that feeds the drift in
        // applyDrift.
        if ((isUnmovable1 == 2 || isUnmovable1 == 3) && !Config.animating) {
            accumY += dt;
        }

        if (phase == 2 && !Config.animating) {
            accumY += dt;
        }

        // One frame step per 250 units, and the leftover is kept so timing does not drift.
        if (elapsed > 250.0f) {
            // The flag is set when a phase-1 part starts a new cycle at frame 0.
            if (phase == 1 && kind != 24 && frameCounter == 0) {
                Config.pendingSecondSound = true;
            }

            frameCounter++;
            if (frameCounter >= maxFrame) {
                frameCounter = 0;
                if (phase == 1 && kind != 24) maxSpeed++;
                // Kind 24 plays one cycle and then switches to kind 22.
                if (kind == 24) kind = 22;
            }

            elapsed -= 250.0f;
        }

        switch (SlotTypeResolver.resolve(isUnmovable1)) {
            case 0, 3 -> {
                if (accumY >= intervalY) {
                    // Distance is unitY per 1000 units of accumulated time, scaled; accumY resets
                    // once it is applied.
                    offsetX -= Config.roundToInt((unitY / 1000.0f) * accumY);
                    accumY = 0.0f;
                    checkFallen();
                }
            }
            case 1 -> {
                applyDrift();
                checkFallen();
                if (accumX >= intervalX) {
                    int dist = Config.roundToInt((unitX / 1000.0f) * accumX);
                    int nextHead = offsetY - dist;
                    // Going past minY clamps the position and picks a new state at random.
                    if (nextHead < minY) {
                        offsetY = minY;
                        previousState = isUnmovable1;
                        isUnmovable1 = pickCounterState();
                        mState = 0;
                    } else {
                        offsetY = nextHead;
                        mState += dist;
                        // After moving more than attackWindow, the part returns to state 4 and its
                        // speed is reapplied.
                        if (mState > attackWindow) {
                            previousState = isUnmovable1;
                            isUnmovable1 = 4;
                            mState = 0;
                            applyMoveSpeed();
                        }
                    }
                    accumX = 0.0f;
                }
            }
            case 2 -> {
                applyDrift();
                checkFallen();
                if (accumX >= intervalX) {
                    int dist = Config.roundToInt((unitX / 1000.0f) * accumX);
                    int nextTail = offsetY + dist;
                    // The tail plus attackWindow may not pass targetDrop, which is recoverWindow
                    // minus 1.
                    if (nextTail + attackWindow > targetDrop) {
                        offsetY = targetDrop - attackWindow;
                        previousState = isUnmovable1;
                        isUnmovable1 = pickAttackState();
                        mState = 0;
                    } else {
                        offsetY = nextTail;
                        mState += dist;
                        if (mState > attackWindow) {
                            previousState = isUnmovable1;
                            isUnmovable1 = 4;
                            mState = 0;
                            applyMoveSpeed();
                        }
                    }
                    accumX = 0.0f;
                }
            }
            case 4 -> {
                if (accumY >= intervalY) {
                    int dx = Config.roundToInt((unitY / 1000.0f) * accumY);
                    // State 4 sets its slower speed factor before dx is applied, so the new
                    // interval takes effect on the next step.
                    setSpeed(0.075f, 0.125f, maxOffsetY, recoverWindow);
                    if (!Config.animating) offsetX -= dx;
                    else offsetX += dx;

                    accumY = 0.0f;
                    mState += dx;
                    // Leaves state 4 once the horizontal travel is more than optional, which is
                    // the defense value from spawn.
                    if (mState > optional) {
                        previousState = isUnmovable1;
                        isUnmovable1 = pickMoveState();
                        mState = 0;
                        applyMoveSpeed();
                    }
                }
            }
        }
    }

    public void applyMoveSpeed() {
        // The first factor depends on direction: 0.225 when not animating and 0.075 when animating.
        setSpeed(!Config.animating ? 0.22500001f : 0.075f, 0.125f, maxOffsetY, recoverWindow);
    }

    // Horizontal drift applied while moving vertically
    public void applyDrift() {
        if (!Config.animating) {
            setSpeed(0.15f, 0.125f, maxOffsetY, recoverWindow);
            if (accumY >= intervalY) {
                offsetX -= Config.roundToInt((unitY / 1000.0f) * accumY);
                accumY = 0.0f;
            }
        }
    }

    public void spawn(int x, int y, int type, int tail, int formation, int defense, int attack,
                      int width, int height) {
        kind = type;
        active = true;
        visible = false;

        elapsed = 0.0f;
        frameCounter = 0;
        offsetX = x;
        offsetY = y;

        accumY = 0.0f;
        accumX = 0.0f;

        maxLen = tail;
        optional = defense;
        attackWindow = attack;
        maxOffsetY = width;
        recoverWindow = height;

        isUnmovable1 = 4;
        mState = 0;
        phase = 4;
        maxSpeed = 0;

        // minY is the formation minus the attack window, so movement upward stops that far above
        // the formation.
        minY = formation - attackWindow;
        targetDrop = recoverWindow - 1;
    }

    public void reset() {
        kind = 28;
        active = false;
        visible = false;

        elapsed = 0.0f;
        frameCounter = 0;
        offsetX = 0;
        offsetY = 0;

        accumY = 0.0f;
        accumX = 0.0f;

        isUnmovable1 = 4;
        mState = 0;
        maxSpeed = 0;
        phase = 4;
    }

    // Resets the part once it is more than maxLen past the left edge
    public void checkFallen() {
        // The part is recycled only once it is off the left edge by more than maxLen.
        if (offsetX < 0 && -offsetX > maxLen) {
            reset();
        }
    }

    public int pickAttackState() {
        int roll = random2.next();
        // Rolls 2 and 3 map to states 4 and 5, and every other roll maps to state 2.
        return switch (roll) {
            case 2 -> 4;
            case 3 -> 5;
            default -> 2;
        };
    }

    public int pickMoveState() {
        int roll = random.next();
        return (roll == 2) ? 3 : 2;
    }

    public int pickCounterState() {
        int roll = random2.next();
        return switch (roll) {
            case 2 -> 4;
            case 3 -> 5;
            default -> 3;
        };
    }

    public void setState(int value) {
        this.isUnmovable1 = value;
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
        // The names cross over: the x factor times startX gives unitY, and the y factor times
        // startY gives unitX.
        unitY = xFactor * startX;
        unitX = yFactor * startY;
        // An interval is the time per unit of speed; a factor of 0 or a start of 0 makes it
        // infinite, and the part never moves.
        intervalY = 1000.0f / unitY;
        intervalX = 1000.0f / unitX;
    }
}
