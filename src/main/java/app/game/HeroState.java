package app.game;

/**
 * Per-fighter values plus the rule that picks the next {@link #state}.
 */
public final class HeroState {

    public int stanceState;
    public int score;
    public int inputMode = 1;
    public int phaseMode = 1;
    public int action = 4;
    public int effectOffsetY;
    public int facing = 1;
    public int minX;
    public int state = 26;
    public int maxY;
    public int frameCount;
    public boolean killed;
    public EffectManager effects;
    public float durationSeconds;
    public int moveState;
    public int hitCount;
    public int comboCount;
    public int roundCount;
    public int lives;
    public float speedFactor;
    public boolean hit;

    public float speedX ;
    public float accumX ;
    public float accumY ;
    public float intervalX ;
    public float intervalY ;
    public int spriteWidth ;
    public int spriteHeight ;

    public int speedLevel = 1;
    public int hitStop;
    public int tempo = 1;

    public void setInputMode(int mode) {
        this.inputMode = mode;
    }

    public void setAction(int mode) {
        this.action = mode;
    }

    public void setState(int newState) {
        this.state = newState;
    }

    /** Picks the next state from the phase, input and attack modes. */
    public void updateState() {
        // Phases 2, 3 and 4 skip this block and go to the key checks below.
        if (phaseMode != 4 && phaseMode != 2 && phaseMode != 3) {
            if (inputMode == 1 && action == 1) {
                // With input and attack modes both 1, any state except 22, 23 and 24 falls back to
                // 26.
                if (state != 22 && state != 23 && state != 24) {
                    state = 26;
                    return;
                }
            }

            // State 27 holds unless input mode is 2 or 3, and then becomes 20.
            if (state == 27) {
                if (inputMode != 2 && inputMode != 3) {
                    return;
                }
            } else {
                // Input mode 1 changes the state only when speedLevel resolves to 3 or 4, and
                // returns either way.
                if (inputMode == 1 && state != 22) {
                    switch (SlotTypeResolver.resolve(speedLevel)) {
                        case 3 -> state = 25;
                        case 4 -> state = 26;
                        default -> {
                        }
                    }
                    return;
                }
                if ((state != 25 && state != 26) || (inputMode != 2 && inputMode != 3)) {
                    return;
                }
                // From 25 or 26 under input mode 2 or 3, key 24 leads to 21, key 25 to 20, and any
                // other key leaves the state as it is.
                int key = SlotTypeResolver.resolve(state);
                if (key == 24) {
                    state = 21;
                    return;
                }
                if (key != 25) {
                    return;
                }
            }
            state = 20;
            return;
        }

        int s = state;
        int key = SlotTypeResolver.resolve(s);
        if (key != 19) {
            if (key == 20) {
                state = 25;
                return;
            }
            if (key != 26) {
                return;
            }
            // Key 26 gives 25 only at speedLevel 4 and gives 26 at every other level.
            state = (speedLevel == 4) ? 25 : 26;
            return;
        }
        state = 26;
    }
}
