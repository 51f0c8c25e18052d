package app.game;

/**
 * Per-fighter values plus the rule that picks the next {@link #state}.
 */
public final class HeroState {

    public int grabY;
    public int score;
    public int inputMode = 1;
    public int phaseMode = 1;
    public int action = 4;
    public int reachHeight;
    public int direction = 1;
    public int leftLimit;
    /**
     * The state starts at 26, the value the input-mode-1 fallback also assigns.
     */
    public int state = 26;
    public int rightLimit;
    public int frame;
    public boolean killed;
    public EffectManager effects;
    public float speedX;
    public int reachWidth;
    public int x;
    public int y;
    public int width;
    public int height;
    public float frameTime;
    public boolean hit;

    public float speedY ;
    public float accumX ;
    public float accumY ;
    public float intervalX ;
    public float intervalY ;
    public int topLimit ;
    public int bottomLimit ;

    public int previousAction = 1;
    public int hitCount;
    public int facing = 1;

    public void setInputMode(int mode) {
        this.inputMode = mode;
    }

    public void setAction(int mode) {
        this.action = mode;
    }

    public void setState(int newState) {
        this.state = newState;
    }

    /** Picks the next state from the phase and input modes and the action. */
    public void updateState() {
        // Phases 2, 3 and 4 skip this block and go to the key checks below.
        if (phaseMode != 4 && phaseMode != 2 && phaseMode != 3) {
            if (inputMode == 1 && action == 1) {
                // With input mode and action both 1, any state except 22, 23 and 24 falls back to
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
                // Input mode 1 changes the state only when previousAction resolves to 3 or 4, and
                // returns either way.
                if (inputMode == 1 && state != 22) {
                    // Because the key is previousAction minus 1, previousAction 4 gives state 25
                    // and previousAction 5 gives state 26.
                    switch (SlotTypeResolver.resolve(previousAction)) {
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
                // State 25 starts walking as 21 and state 26 as 20.
                if (key == 24) {
                    state = 21;
                    return;
                }
                if (key != 25) {
                    return;
                }
            }
            // This is reached from state 27 under input mode 2 or 3, and from state 26.
            state = 20;
            return;
        }

        // The key is the state minus 1. State 20 becomes 26, state 21 becomes 25, state 27 becomes
        // 25 or 26, and any other state stays as it is.
        int key = SlotTypeResolver.resolve(state);
        if (key != 19) {
            if (key == 20) {
                state = 25;
                return;
            }
            if (key != 26) {
                return;
            }
            // Key 26 gives 25 only at previousAction 4 and gives 26 at every other level.
            state = (previousAction == 4) ? 25 : 26;
            return;
        }
        state = 26;
    }
}
