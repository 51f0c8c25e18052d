/*
 * Animates and draws the player. Each frame, a caller passes a Canvas and the elapsed time to
 * render or updateAndRender, and both methods share one HeroState. Each advances the frame timer
 * and the axis accumulators, acts on state.action through SlotTypeResolver, then picks a bitmap
 * from the resolved state.state and draws it at state.x with its bottom edge aligned to the cell.
 * render only updates timing and state. updateAndRender also moves the fighter within its limits,
 * steers facing-driven vertical moves, ends the cycles of states 22, 23 and 24, and can start a
 * hit that spawns an effect. The constructor loads sixteen four-frame sets, eight normal and eight
 * gold.
 */
package app.game;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import app.util.Config;

import com.lannorel.samuraivsrobots.R;

/**
 * Draws the player from HeroState, using the gold frame set while goldMode is set.
 */
public final class PlayerSprite {
    public int screenWidth;
    public int screenHeight;
    public AnimationFrames moveRight;
    public AnimationFrames moveLeft;
    public AnimationFrames fight;
    public AnimationFrames defeated;
    public AnimationFrames victory;
    public AnimationFrames waitLeft;
    public AnimationFrames waitRight;
    public AnimationFrames consume;
    /**
     * goldMode is false until it is set, so the normal sets are drawn by default.
     */
    public boolean goldMode;
    public AnimationFrames goldMoveRight;
    public AnimationFrames goldMoveLeft;
    public AnimationFrames goldFight;
    public AnimationFrames goldDefeated;
    public AnimationFrames goldVictory;
    public AnimationFrames goldWaitLeft;
    public AnimationFrames goldWaitRight;
    public AnimationFrames goldConsume;
    /**
     * Created by the constructor and read and written by both draw methods, so its fields carry
     * frame, timer and position from one call to the next.
     */
    public HeroState state;
    public int cellWidth;
    /**
     * cellHeight is not assigned in this class and defaults to 0; the draw offset compares it with
     * frameHeight.
     */
    public int cellHeight;
    /**
     * frameWidth and frameHeight come from the first moveRight bitmap, and the draw offset uses
     * that one height for every set, normal or gold.
     */
    public int frameWidth;
    public int frameHeight;

    /**
     * Advances timers and state without changing x or y. The axis accumulators are only zeroed
     * once they reach their interval, and resolved action cases 3 and 4 set state to 21 and 20
     * without calling updateState. The bitmap is then picked and drawn the same way as in
     * updateAndRender.
     */
    public final void render(Canvas c, float elapsedTime) {
        Bitmap bmp = null;
        this.state.frameTime += elapsedTime;
        // phaseMode goes back to 1 on every call, and in this method only case 3 below sets
        // another value (6), so a marker never outlives one frame.
        this.state.phaseMode = 1;
        int action = this.state.action;
        // Actions 4 and 5 feed accumX and actions 2 and 3 feed accumY; any other action leaves
        // both untouched.
        if (action == 4 || action == 5) {
            this.state.accumX += elapsedTime;
        }

        if (action == 2 || action == 3) {
            this.state.accumY += elapsedTime;
        }

        // A frame lasts 250 time units. Any leftover time carries over, except at the wrap back to
        // frame 0, where it resets. For example, frameTime 260 moves to the next frame and keeps
        // 10.
        if (this.state.frameTime > 250) {
            // At most one frame is advanced per call. For example, frameTime 600 advances one
            // frame and leaves 350, and the next call advances again. frame therefore stays within
            // 0 to 3, the range of the bitmap arrays.
            ++this.state.frame;
            if (this.state.frame >= 4) {
                this.state.frame = 0;
                this.state.frameTime = 0.0F;
            } else {
                this.state.frameTime -= 250;
            }
        }

        // The switch uses SlotTypeResolver.resolve values, not the raw mode numbers.
        switch(SlotTypeResolver.resolve(action)) {
            case 0:
                this.state.updateState();
                break;
            case 1:
            case 2:
                // Only the accumulator is zeroed here; the position itself changes only in
                // updateAndRender.
                if (this.state.accumY >= this.state.intervalY) {
                    this.state.accumY = 0.0F;
                }

                this.state.updateState();
                break;
            case 3:
                if (this.state.accumX >= this.state.intervalX) {
                    this.state.accumX = 0.0F;
                }

                // phaseMode 6 and state 21 are set without calling updateState. updateAndRender's
                // case 3 instead sets phaseMode 2 only on clamping and then calls updateState.
                this.state.phaseMode = 6;
                this.state.state = 21;
                break;
            case 4:
                if (this.state.accumX >= this.state.intervalX) {
                    this.state.accumX = 0.0F;
                }

                this.state.state = 20;
        }

        // Align the sprite's bottom edge with the fighter's position, never above the top.
        int h = this.state.y;
        // Offsets y by the difference between cellHeight and the frame height. For example,
        // y 100, cellHeight 80 and frameHeight 60 give y=120.
        if (this.frameHeight <= this.cellHeight) {
            h += this.cellHeight - this.frameHeight;
        } else {
            // Both branches produce y plus cellHeight minus frameHeight. For example, y 100,
            // cellHeight 40 and frameHeight 60 give 80.
            h -= this.frameHeight - this.cellHeight;
        }

        int y;
        if (h >= 0) {
            y = h;
        } else {
            y = 0;
        }

        // Resolved states 19 to 26 select one of eight sets, normal or gold according to goldMode,
        // and frame indexes into that set. Any other value returns without drawing, although the
        // timers and state have already changed by then.
        switch(SlotTypeResolver.resolve(this.state.state)) {
            case 19:
                if (this.goldMode) {
                    bmp = this.goldMoveRight.bitmaps[this.state.frame];
                } else {
                    bmp = this.moveRight.bitmaps[this.state.frame];
                }
                break;
            case 20:
                if (this.goldMode) {
                    bmp = this.goldMoveLeft.bitmaps[this.state.frame];
                } else {
                    bmp = this.moveLeft.bitmaps[this.state.frame];
                }
                break;
            case 21:
                if (this.goldMode) {
                    bmp = this.goldFight.bitmaps[this.state.frame];
                } else {
                    bmp = this.fight.bitmaps[this.state.frame];
                }
                break;
            case 22:
                if (this.goldMode) {
                    bmp = this.goldDefeated.bitmaps[this.state.frame];
                } else {
                    bmp = this.defeated.bitmaps[this.state.frame];
                }
                break;
            case 23:
                if (this.goldMode) {
                    bmp = this.goldVictory.bitmaps[this.state.frame];
                } else {
                    bmp = this.victory.bitmaps[this.state.frame];
                }
                break;
            case 24:
                if (this.goldMode) {
                    bmp = this.goldWaitLeft.bitmaps[this.state.frame];
                } else {
                    bmp = this.waitLeft.bitmaps[this.state.frame];
                }
                break;
            case 25:
                if (this.goldMode) {
                    bmp = this.goldWaitRight.bitmaps[this.state.frame];
                } else {
                    bmp = this.waitRight.bitmaps[this.state.frame];
                }
                break;
            case 26:
                if (this.goldMode) {
                    bmp = this.goldConsume.bitmaps[this.state.frame];
                } else {
                    bmp = this.consume.bitmaps[this.state.frame];
                }
                break;
            default:
                return;
        }

        // The bitmap is drawn at state.x unchanged and at the aligned y, with no Paint.
        c.drawBitmap(bmp, this.state.x, y, null);
    }

    /**
     * Works like render but also moves the fighter. When an interval has passed, the resolved
     * action steps x or y by speed times the accumulated time, clamps to the limits and marks the
     * edge reached in phaseMode. It also ends the cycles of states 22, 23 and 24, drives vertical
     * moves from facing, and may start a hit. The frame step runs before the action switch, so a
     * state set at the end of a cycle can be overwritten below by cases 3 and 4.
     */
    public final void updateAndRender(Canvas c, float elapsedTime) {
        Bitmap bmp = null;
        // This local is the same object as this.state, so writes through either name land in one
        // HeroState.
        HeroState state = this.state;
        this.state.frameTime += elapsedTime;
        this.state.phaseMode = 1;
        int action = this.state.action;
        if (action == 4 || action == 5) {
            state.accumX += elapsedTime;
        }

        if (action == 2 || action == 3) {
            state.accumY += elapsedTime;
        }

        // When facing is 2 or 3, accumY keeps advancing even outside vertical modes, which drives
        // the vertical movement handled below.
        int facing = this.state.facing;
        if (facing == 2 || facing == 3) {
            state.accumY += elapsedTime;
        }

        // The hit animation runs faster than the others.
        advanceFrame: {
            // threshold doubles as the amount taken from frameTime at the step below, so it must
            // hold 50 for state 22 and 250 for any other state.
            int threshold = 50;
            int defaultThreshold = 250;
            if (state.state == 22) {
                if (!(this.state.frameTime > threshold)) {
                    break advanceFrame;
                }
            } else {
                if (!(this.state.frameTime > defaultThreshold)) {
                    break advanceFrame;
                }

                threshold = defaultThreshold;
            }

            ++state.frame;
            if (this.state.frame >= 4) {
                this.state.frame = 0;
                this.state.frameTime = 0.0F;
                // When state 22 finishes its cycle, hitCount is incremented and the state moves on
                // to 26. States 23 and 24 also switch to 26 after one cycle.
                if (state.state == 22) {
                    ++state.hitCount;
                    state.state = 26;
                } else if (state.state == 24 || this.state.state == 23) {
                    this.state.state = 26;
                }
            } else {
                // For example, state 22 with frameTime 70 steps one frame and keeps 20, while any
                // other state with frameTime 300 keeps 50.
                state.frameTime -= threshold;
            }
        }

        int value;
        float time;
        // Case 0 handles facing-driven vertical moves and the hit trigger. Cases 1 and 2 move y up
        // and down, and cases 3 and 4 move x left and right, each only once its accumulator
        // reaches the interval.
        switch(SlotTypeResolver.resolve(action)) {
            case 0:
                this.state.updateState();
                // With facing 3, the fighter moves down one step per interval until y reaches
                // grabY. The accumulator is zeroed after each step so that time is not counted
                // twice.
                if (this.state.facing == 3) {
                    if (state.accumY >= state.intervalY) {
                        value = state.y;
                        // The movement step is speedY/1000 times the elapsed accumY, converted to
                        // an int. For example, speedY 200 and accumY 50 give 10.
                        int h = Config.toInt(state.speedY / 1000 * state.accumY);
                        state.y = value + h;
                        value = state.y;
                        state.accumY = 0.0F;
                        // Once grabY is reached, vertical motion stops and y
                        // is clamped so that y plus height stays within bottomLimit.
                        if (value >= state.grabY) {
                            // facing, direction and inputMode all return to 1, which ends the
                            // vertical move. With direction now 1, the hit check below cannot fire
                            // in the same call.
                            state.facing = 1;
                            state.direction = 1;
                            state.inputMode = 1;
                            int bottom = state.height + value;
                            int maxBottom = state.bottomLimit;
                            if (bottom > maxBottom) {
                                state.y = maxBottom - state.height;
                            }
                        }
                    }
                }

                // This runs after the facing-3 block, which may already have set facing to 1, so
                // at most one vertical step is taken per call. The upward step has no topLimit
                // clamp and ends once y is at most grabY.
                if (this.state.facing == 2) {
                    if (state.accumY >= state.intervalY) {
                        value = state.y;
                        state.y = value - Config.toInt(state.speedY / 1000 * state.accumY);
                        state.accumY = 0.0F;
                        value = state.y;
                        if (value <= state.grabY) {
                            state.facing = 1;
                            state.direction = 1;
                            state.inputMode = 1;
                        }
                    }
                }

                value = this.state.direction;
                // A hit starts only when direction is 2 or 5, state is not already 22, 23 or 24,
                // and inputMode is 1. A running hit therefore cannot restart until its cycle has
                // moved state to 26.
                if (value == 2 || value == 5) {
                    value = this.state.state;
                    if (value != 24 && value != 23 && value != 22 && this.state.inputMode == 1) {
                        this.state.direction = 1;
                        this.state.state = 22;
                        // Sets a static flag on Config; nothing in this class reads it.
                        Config.pendingFirstSound = true;
                        EffectManager fx = this.state.effects;
                        // effects must be assigned before the first hit. If it is null,
                        // Config.throwUninitializedPropertyAccess is called and the method goes no
                        // further.
                        if (fx == null) {
                            Config.throwUninitializedPropertyAccess("effects");
                            throw null;
                        }
                        value = this.state.x;
                        int offset = this.state.reachWidth;
                        // The effect is spawned at x plus reachWidth horizontally and at
                        // y minus reachHeight vertically.
                        fx.spawn(value + offset, this.state.y - this.state.reachHeight, 22);
                        // The hit animation restarts at frame 0 with a cleared timer, so its four
                        // 50-unit frames play in full before state moves on to 26.
                        this.state.frame = 0;
                        this.state.frameTime = 0.0F;
                    }
                }
                break;
            case 1:
                time = this.state.accumY;
                if (time >= state.intervalY) {
                    value = state.y;
                    int amount = Config.toInt(state.speedY / 1000 * time);
                    // Example: y 30 minus a step of 15 gives 15, which is below topLimit 20, so y
                    // is clamped to 20 and phaseMode becomes 3.
                    state.y = value - amount;
                    value = state.y;
                    int top = state.topLimit;
                    // y is clamped to topLimit; phaseMode 3 marks that the fighter
                    // reached that edge.
                    if (value < top) {
                        state.y = top;
                        state.phaseMode = 3;
                    }

                    state.accumY = 0.0F;
                }

                this.state.updateState();
                break;
            case 2:
                time = this.state.accumY;
                if (time >= state.intervalY) {
                    value = state.y;
                    int amount = Config.toInt(state.speedY / 1000 * time);
                    // Example: y 500 plus a step of 10 gives 510. With height 100 and bottomLimit
                    // 580 the bottom is 610, so y becomes 480 and phaseMode becomes 4.
                    state.y = value + amount;
                    value = state.y;
                    int height = state.height;
                    int bottom = state.bottomLimit;
                    // The bottom edge, y plus height, is kept within bottomLimit;
                    // phaseMode 4 marks the stop.
                    if (value + height > bottom) {
                        state.y = bottom - state.height;
                        state.phaseMode = 4;
                    }

                    state.accumY = 0.0F;
                }

                this.state.updateState();
                break;
            case 3:
                time = this.state.accumX;
                if (time >= state.intervalX) {
                    value = state.x;
                    int amount = Config.toInt(state.speedX / 1000 * time);
                    // Example: x 12 minus a step of 10 gives 2, which is below leftLimit 5, so x
                    // is clamped to 5 and phaseMode becomes 2.
                    state.x = value - amount;
                    value = state.x;
                    // x is clamped at leftLimit, with phaseMode 2 marking the stop. x is
                    // the x coordinate used for drawing.
                    if (value < state.leftLimit) {
                        state.x = state.leftLimit;
                        state.phaseMode = 2;
                    }

                    state.accumX = 0.0F;
                }

                // state is set to 21 before updateState runs, so updateState sees the new state.
                // render sets the same state without calling updateState.
                this.state.state = 21;
                this.state.updateState();
                break;
            case 4:
                time = this.state.accumX;
                if (time >= state.intervalX) {
                    value = state.x;
                    int amount = Config.toInt(state.speedX / 1000 * time);
                    // Example: x 100 with step 10, width 50 and rightLimit 165 gives x 110 and a
                    // test value of 170, so phaseMode 5 is set while x plus width is 160.
                    state.x = value + amount;
                    int width = state.width;
                    value = state.x;
                    // The step amount is counted a second time in this test, so phaseMode 5 is set
                    // one step early. x itself is not clamped here.
                    if (width + amount + value > state.rightLimit) {
                        state.phaseMode = 5;
                    }

                    state.accumX = 0.0F;
                }

                // Unlike the other cases, case 4 does not call updateState.
                this.state.state = 20;
        }

        // Align the sprite's bottom edge with the fighter's position, never above the top.
        int drawY = this.state.y;
        if (this.frameHeight <= this.cellHeight) {
            drawY += this.cellHeight - this.frameHeight;
        } else {
            drawY -= this.frameHeight - this.cellHeight;
        }

        int y;
        if (drawY >= 0) {
            y = drawY;
        } else {
            y = 0;
        }

        // Uses the same bitmap choice as render, and now sees any state set by the hit trigger or
        // by cases 3 and 4.
        switch(SlotTypeResolver.resolve(this.state.state)) {
            case 19:
                if (this.goldMode) {
                    bmp = this.goldMoveRight.bitmaps[this.state.frame];
                } else {
                    bmp = this.moveRight.bitmaps[this.state.frame];
                }
                break;
            case 20:
                if (this.goldMode) {
                    bmp = this.goldMoveLeft.bitmaps[this.state.frame];
                } else {
                    bmp = this.moveLeft.bitmaps[this.state.frame];
                }
                break;
            case 21:
                if (this.goldMode) {
                    bmp = this.goldFight.bitmaps[this.state.frame];
                } else {
                    bmp = this.fight.bitmaps[this.state.frame];
                }
                break;
            case 22:
                if (this.goldMode) {
                    bmp = this.goldDefeated.bitmaps[this.state.frame];
                } else {
                    bmp = this.defeated.bitmaps[this.state.frame];
                }
                break;
            case 23:
                if (this.goldMode) {
                    bmp = this.goldVictory.bitmaps[this.state.frame];
                } else {
                    bmp = this.victory.bitmaps[this.state.frame];
                }
                break;
            case 24:
                if (this.goldMode) {
                    bmp = this.goldWaitLeft.bitmaps[this.state.frame];
                } else {
                    bmp = this.waitLeft.bitmaps[this.state.frame];
                }
                break;
            case 25:
                if (this.goldMode) {
                    bmp = this.goldWaitRight.bitmaps[this.state.frame];
                } else {
                    bmp = this.waitRight.bitmaps[this.state.frame];
                }
                break;
            case 26:
                if (this.goldMode) {
                    bmp = this.goldConsume.bitmaps[this.state.frame];
                } else {
                    bmp = this.consume.bitmaps[this.state.frame];
                }
                break;
            default:
                return;
        }

        // The bitmap is drawn at the x just updated by this call.
        c.drawBitmap(bmp, state.x, y, null);
    }

    /**
     * Loads sixteen sets of four frames, eight normal and eight gold, then takes frameWidth and
     * frameHeight from moveRight's first bitmap. moveRight must therefore be built before those
     * two lines.
     */
    public PlayerSprite(Resources res) {
        super();
        Config.checkNotNullParameter(res, "res");
        this.state = new HeroState();
        this.moveRight = new AnimationFrames(res, R.drawable.protagonist_move_right_1, R.drawable.protagonist_move_right_2, R.drawable.protagonist_move_right_3, R.drawable.protagonist_move_right_4);
        this.moveLeft = new AnimationFrames(res, R.drawable.protagonist_move_left_1, R.drawable.protagonist_move_left_2, R.drawable.protagonist_move_left_3, R.drawable.protagonist_move_left_4);
        this.fight = new AnimationFrames(res, R.drawable.protagonist_fight_1, R.drawable.protagonist_fight_2, R.drawable.protagonist_fight_3, R.drawable.protagonist_fight_4);
        this.defeated = new AnimationFrames(res, R.drawable.protagonist_defeated_1, R.drawable.protagonist_defeated_2, R.drawable.protagonist_defeated_3, R.drawable.protagonist_defeated_4);
        this.victory = new AnimationFrames(res, R.drawable.protagonist_victory_1, R.drawable.protagonist_victory_2, R.drawable.protagonist_victory_3, R.drawable.protagonist_victory_4);
        this.waitLeft = new AnimationFrames(res, R.drawable.protagonist_wait_left_1, R.drawable.protagonist_wait_left_2, R.drawable.protagonist_wait_left_3, R.drawable.protagonist_wait_left_4);
        this.waitRight = new AnimationFrames(res, R.drawable.protagonist_wait_right_1, R.drawable.protagonist_wait_right_2, R.drawable.protagonist_wait_right_3, R.drawable.protagonist_wait_right_4);
        this.consume = new AnimationFrames(res, R.drawable.protagonist_consume_1, R.drawable.protagonist_consume_2, R.drawable.protagonist_consume_3, R.drawable.protagonist_consume_4);
        this.goldMoveRight = new AnimationFrames(res, R.drawable.protagonist_g_move_right_1, R.drawable.protagonist_g_move_right_2, R.drawable.protagonist_g_move_right_3, R.drawable.protagonist_g_move_right_4);
        this.goldMoveLeft = new AnimationFrames(res, R.drawable.protagonist_g_move_left_1, R.drawable.protagonist_g_move_left_2, R.drawable.protagonist_g_move_left_3, R.drawable.protagonist_g_move_left_4);
        this.goldFight = new AnimationFrames(res, R.drawable.protagonist_g_fight_1, R.drawable.protagonist_g_fight_2, R.drawable.protagonist_g_fight_3, R.drawable.protagonist_g_fight_4);
        this.goldDefeated = new AnimationFrames(res, R.drawable.protagonist_g_defeated_1, R.drawable.protagonist_g_defeated_2, R.drawable.protagonist_g_defeated_3, R.drawable.protagonist_g_defeated_4);
        this.goldVictory = new AnimationFrames(res, R.drawable.protagonist_g_victory_1, R.drawable.protagonist_g_victory_2, R.drawable.protagonist_g_victory_3, R.drawable.protagonist_g_victory_4);
        this.goldWaitLeft = new AnimationFrames(res, R.drawable.protagonist_g_wait_left_1, R.drawable.protagonist_g_wait_left_2, R.drawable.protagonist_g_wait_left_3, R.drawable.protagonist_g_wait_left_4);
        this.goldWaitRight = new AnimationFrames(res, R.drawable.protagonist_g_wait_right_1, R.drawable.protagonist_g_wait_right_2, R.drawable.protagonist_g_wait_right_3, R.drawable.protagonist_g_wait_right_4);
        this.goldConsume = new AnimationFrames(res, R.drawable.protagonist_g_consume_1, R.drawable.protagonist_g_consume_2, R.drawable.protagonist_g_consume_3, R.drawable.protagonist_g_consume_4);
        this.frameWidth = this.moveRight.bitmaps[0].getWidth();
        this.frameHeight = this.moveRight.bitmaps[0].getHeight();
    }
}
