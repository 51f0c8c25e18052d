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
    public boolean goldMode;
    public AnimationFrames goldMoveRight;
    public AnimationFrames goldMoveLeft;
    public AnimationFrames goldFight;
    public AnimationFrames goldDefeated;
    public AnimationFrames goldVictory;
    public AnimationFrames goldWaitLeft;
    public AnimationFrames goldWaitRight;
    public AnimationFrames goldConsume;
    public HeroState state;
    public int cellWidth;
    public int rightLimit;
    public int frameWidth;
    public int frameHeight;

    /**
     * Advances the animation and draws it, but unlike updateAndRender it does not move the
     * fighter.
     */
    public final void render(Canvas c, float elapsedTime) {
        Bitmap bmp = null;
        this.state.speedFactor += elapsedTime;
        this.state.phaseMode = 1;
        int st2 = this.state.action;
        if (st2 == 4 || st2 == 5) {
            HeroState current = this.state;
            current.accumX += elapsedTime;
        }

        if (st2 == 2 || st2 == 3) {
            HeroState current = this.state;
            current.accumY += elapsedTime;
        }

        // A frame lasts 250 time units. Any leftover time carries over, except at the wrap back to
        // frame 0, where it resets. For example, speedFactor 260 moves to the next frame and keeps
        // 10.
        if (this.state.speedFactor > (float)250) {
            ++this.state.frameCount;
            if (this.state.frameCount >= 4) {
                this.state.frameCount = 0;
                this.state.speedFactor = 0.0F;
            } else {
                HeroState current = this.state;
                current.speedFactor -= 250;
            }
        }

        // The switch uses SlotTypeResolver.resolve values, not the raw mode numbers.
        switch(SlotTypeResolver.resolve(st2)) {
            case 0:
                this.state.updateState();
                break;
            case 1:
            case 2:
                if (this.state.accumY >= this.state.intervalY) {
                    this.state.accumY = 0.0F;
                }

                this.state.updateState();
                break;
            case 3:
                if (this.state.accumX >= this.state.intervalX) {
                    this.state.accumX = 0.0F;
                }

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
        int h = this.state.comboCount;
        // Offsets y by the difference between rightLimit and the frame height. For example,
        // comboCount 100, rightLimit 80 and frameHeight 60 give y=120.
        if (this.frameHeight <= this.rightLimit) {
            h += this.rightLimit - this.frameHeight;
        } else {
            h -= this.frameHeight - this.rightLimit;
        }

        int y;
        if (h >= 0) {
            y = h;
        } else {
            y = 0;
        }

        switch(SlotTypeResolver.resolve(this.state.state)) {
            case 19:
                if (this.goldMode) {
                    bmp = this.goldMoveRight.bitmaps[this.state.frameCount];
                } else {
                    bmp = this.moveRight.bitmaps[this.state.frameCount];
                }
                break;
            case 20:
                if (this.goldMode) {
                    bmp = this.goldMoveLeft.bitmaps[this.state.frameCount];
                } else {
                    bmp = this.moveLeft.bitmaps[this.state.frameCount];
                }
                break;
            case 21:
                if (this.goldMode) {
                    bmp = this.goldFight.bitmaps[this.state.frameCount];
                } else {
                    bmp = this.fight.bitmaps[this.state.frameCount];
                }
                break;
            case 22:
                if (this.goldMode) {
                    bmp = this.goldDefeated.bitmaps[this.state.frameCount];
                } else {
                    bmp = this.defeated.bitmaps[this.state.frameCount];
                }
                break;
            case 23:
                if (this.goldMode) {
                    bmp = this.goldVictory.bitmaps[this.state.frameCount];
                } else {
                    bmp = this.victory.bitmaps[this.state.frameCount];
                }
                break;
            case 24:
                if (this.goldMode) {
                    bmp = this.goldWaitLeft.bitmaps[this.state.frameCount];
                } else {
                    bmp = this.waitLeft.bitmaps[this.state.frameCount];
                }
                break;
            case 25:
                if (this.goldMode) {
                    bmp = this.goldWaitRight.bitmaps[this.state.frameCount];
                } else {
                    bmp = this.waitRight.bitmaps[this.state.frameCount];
                }
                break;
            case 26:
                if (this.goldMode) {
                    bmp = this.goldConsume.bitmaps[this.state.frameCount];
                } else {
                    bmp = this.consume.bitmaps[this.state.frameCount];
                }
                break;
            // States outside these cases skip drawing for this frame.
            default:
                return;
        }

        HeroState st = this.state;
        c.drawBitmap(bmp, (float) st.hitCount, (float) y, null);
    }

    public final void updateAndRender(Canvas c, float elapsedTime) {
        Bitmap bmp = null;
        HeroState st;
        this.state.speedFactor += elapsedTime;
        this.state.phaseMode = 1;
        int mv = this.state.action;
        if (mv == 4 || mv == 5) {
            st = this.state;
            st.accumX += elapsedTime;
        }

        if (mv == 2 || mv == 3) {
            st = this.state;
            st.accumY += elapsedTime;
        }

        // When tempo is 2 or 3, accumY keeps advancing even outside vertical modes, which drives
        // the vertical movement handled below.
        int tempo = this.state.tempo;
        if (tempo == 2 || tempo == 3) {
            st = this.state;
            st.accumY += elapsedTime;
        }

        HeroState state;
        // The hit animation runs faster than the others.
        advanceFrame: {
            state = this.state;
            int threshold = 50;
            int defaultThreshold = 250;
            // For example, state 22 steps through a frame every 50 units, so the whole four-frame
            // cycle takes 200 units instead of 1000.
            if (state.state == 22) {
                if (!(this.state.speedFactor > (float) threshold)) {
                    break advanceFrame;
                }
            } else {
                if (!(this.state.speedFactor > (float) defaultThreshold)) {
                    break advanceFrame;
                }

                threshold = defaultThreshold;
            }

            HeroState current = this.state;
            ++current.frameCount;
            if (this.state.frameCount >= 4) {
                this.state.frameCount = 0;
                this.state.speedFactor = 0.0F;
                state = this.state;
                // When state 22 finishes its cycle, hitStop is incremented and the state moves on
                // to 26. States 23 and 24 also switch to 26 after one cycle.
                if (state.state == 22) {
                    current = this.state;
                    ++current.hitStop;
                    current.state = 26;
                } else if (state.state == 24 || this.state.state == 23) {
                    this.state.state = 26;
                }
            } else {
                current = this.state;
                current.speedFactor -= (float) threshold;
            }
        }

        int value;
        float time;
        switch(SlotTypeResolver.resolve(mv)) {
            case 0:
                this.state.updateState();
                if (this.state.tempo == 3) {
                    st = this.state;
                    if (st.accumY >= st.intervalY) {
                        value = st.comboCount;
                        // The movement step is speedX/1000 times the elapsed accumY, converted to
                        // an int. For example, speedX 200 and accumY 50 give 10.
                        int h = Config.toInt(st.speedX / 1000 * st.accumY);
                        st = this.state;
                        st.comboCount = value + h;
                        value = st.comboCount;
                        st.accumY = 0.0F;
                        // Once the stance target is reached, vertical motion stops and comboCount
                        // is clamped so that comboCount plus lives stays within spriteHeight.
                        if (value >= st.stanceState) {
                            st = this.state;
                            st.tempo = 1;
                            st.facing = 1;
                            st.inputMode = 1;
                            int bottom = st.lives + value;
                            int maxBottom = st.spriteHeight;
                            if (bottom > maxBottom) {
                                st.comboCount = maxBottom - st.lives;
                            }
                        }
                    }
                }

                if (this.state.tempo == 2) {
                    st = this.state;
                    if (st.accumY >= st.intervalY) {
                        value = st.comboCount;
                        st.comboCount = value - Config.toInt(st.speedX / 1000 * st.accumY);
                        st = this.state;
                        st.accumY = 0.0F;
                        value = st.comboCount;
                        if (value <= st.stanceState) {
                            st = this.state;
                            st.tempo = 1;
                            st.facing = 1;
                            st.inputMode = 1;
                        }
                    }
                }

                value = this.state.facing;
                if (value == 2 || value == 5) {
                    value = this.state.state;
                    // A hit only registers when the fighter is not already in state 22, 23 or 24
                    // and inputMode is 1. This prevents a hit from restarting itself.
                    if (value != 24 && value != 23 && value != 22 && this.state.inputMode == 1) {
                        this.state.facing = 1;
                        this.state.state = 22;
                        Config.pendingFirstSound = true;
                        EffectManager fx = this.state.effects;
                        if (fx == null) {
                            Config.throwUninitializedPropertyAccess("effects");
                            throw null;
                        }
                        value = this.state.hitCount;
                        int offset = this.state.moveState;
                        // The effect is spawned at hitCount plus moveState horizontally and at
                        // comboCount minus effectOffsetY vertically.
                        fx.spawn(value + offset, this.state.comboCount - this.state.effectOffsetY, 22);
                        this.state.frameCount = 0;
                        // The frame index and timer are reset so the hit animation starts from its
                        // first frame.
                        this.state.speedFactor = 0.0F;
                    }
                }
                break;
            case 1:
                time = this.state.accumY;
                state = this.state;
                if (time >= state.intervalY) {
                    value = state.comboCount;
                    int amount = Config.toInt(state.speedX / 1000 * time);
                    state = this.state;
                    state.comboCount = value - amount;
                    value = state.comboCount;
                    int top = state.spriteWidth;
                    // comboCount is clamped to spriteWidth; phaseMode 3 marks that the fighter
                    // reached that edge.
                    if (value < top) {
                        state.comboCount = top;
                        state.phaseMode = 3;
                    }

                    state.accumY = 0.0F;
                }

                this.state.updateState();
                break;
            case 2:
                time = this.state.accumY;
                state = this.state;
                if (time >= state.intervalY) {
                    value = state.comboCount;
                    int amount = Config.toInt(state.speedX / 1000 * time);
                    state = this.state;
                    state.comboCount = value + amount;
                    value = state.comboCount;
                    int height = state.lives;
                    int bottom = state.spriteHeight;
                    // The bottom edge, comboCount plus lives, is kept within spriteHeight;
                    // phaseMode 4 marks the stop.
                    if (value + height > bottom) {
                        state.comboCount = bottom - state.lives;
                        state.phaseMode = 4;
                    }

                    state.accumY = 0.0F;
                }

                this.state.updateState();
                break;
            case 3:
                time = this.state.accumX;
                state = this.state;
                if (time >= state.intervalX) {
                    value = state.hitCount;
                    int amount = Config.toInt(state.durationSeconds / 1000 * time);
                    state = this.state;
                    state.hitCount = value - amount;
                    value = state.hitCount;
                    // hitCount is clamped at minX, with phaseMode 2 marking the stop. hitCount is
                    // the x coordinate used for drawing.
                    if (value < state.minX) {
                        state.hitCount = state.minX;
                        state.phaseMode = 2;
                    }

                    state.accumX = 0.0F;
                }

                this.state.state = 21;
                this.state.updateState();
                break;
            case 4:
                time = this.state.accumX;
                state = this.state;
                if (time >= state.intervalX) {
                    value = state.hitCount;
                    int amount = Config.toInt(state.durationSeconds / 1000 * time);
                    state = this.state;
                    state.hitCount = value + amount;
                    int extra = state.roundCount;
                    value = state.hitCount;
                    // The step amount is counted a second time in this test, so phaseMode 5 is set
                    // one step early. hitCount itself is not clamped here.
                    if (extra + amount + value > state.maxY) {
                        state.phaseMode = 5;
                    }

                    state.accumX = 0.0F;
                }

                this.state.state = 20;
        }

        // Align the sprite's bottom edge with the fighter's position, never above the top.
        int drawY = this.state.comboCount;
        if (this.frameHeight <= this.rightLimit) {
            drawY += this.rightLimit - this.frameHeight;
        } else {
            drawY -= this.frameHeight - this.rightLimit;
        }

        int y;
        if (drawY >= 0) {
            y = drawY;
        } else {
            y = 0;
        }

        switch(SlotTypeResolver.resolve(this.state.state)) {
            case 19:
                if (this.goldMode) {
                    bmp = this.goldMoveRight.bitmaps[this.state.frameCount];
                } else {
                    bmp = this.moveRight.bitmaps[this.state.frameCount];
                }
                break;
            case 20:
                if (this.goldMode) {
                    bmp = this.goldMoveLeft.bitmaps[this.state.frameCount];
                } else {
                    bmp = this.moveLeft.bitmaps[this.state.frameCount];
                }
                break;
            case 21:
                if (this.goldMode) {
                    bmp = this.goldFight.bitmaps[this.state.frameCount];
                } else {
                    bmp = this.fight.bitmaps[this.state.frameCount];
                }
                break;
            case 22:
                if (this.goldMode) {
                    bmp = this.goldDefeated.bitmaps[this.state.frameCount];
                } else {
                    bmp = this.defeated.bitmaps[this.state.frameCount];
                }
                break;
            case 23:
                if (this.goldMode) {
                    bmp = this.goldVictory.bitmaps[this.state.frameCount];
                } else {
                    bmp = this.victory.bitmaps[this.state.frameCount];
                }
                break;
            case 24:
                if (this.goldMode) {
                    bmp = this.goldWaitLeft.bitmaps[this.state.frameCount];
                } else {
                    bmp = this.waitLeft.bitmaps[this.state.frameCount];
                }
                break;
            case 25:
                if (this.goldMode) {
                    bmp = this.goldWaitRight.bitmaps[this.state.frameCount];
                } else {
                    bmp = this.waitRight.bitmaps[this.state.frameCount];
                }
                break;
            case 26:
                if (this.goldMode) {
                    bmp = this.goldConsume.bitmaps[this.state.frameCount];
                } else {
                    bmp = this.consume.bitmaps[this.state.frameCount];
                }
                break;
            default:
                return;
        }

        HeroState current = this.state;
        c.drawBitmap(bmp, (float) current.hitCount, (float) y, null);
    }

    /**
     * All sixteen frame sets are decoded up front. The frame size is taken from the first
     * move-right frame, and every frame set is assumed to share it.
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
