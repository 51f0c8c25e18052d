package app.util;

/**
 * Null checks, rounding and density helpers shared by the game classes, plus the values that
 * GameRenderer.layoutForSize scales for the display and the flags that queue the game's sounds.
 */
public final class Config {
    public static int edgeInset;
    public static int snapMarginA;
    public static int snapMarginB;
    public static int snapMarginC;
    public static int grabStart;
    public static int grabEnd;
    public static int reachWidth;
    public static int grabTolerance;
    public static int reachHeight;

    // Set while the world stands still and the hero walks; the robots move on screen then.
    public static boolean animating;
    public static boolean pendingFirstSound;
    public static boolean pendingSecondSound;
    public static boolean pendingPlayerHitSound;
    public static boolean pendingRobotKillSound;
    public static boolean pendingPowerUpSound;
    public static boolean pendingPotionSound;
    public static boolean pendingLastSound;

    /**
     * Throws NullPointerException naming the parameter; a non-null value passes through.
     */
    public static void checkNotNullParameter(Object value, String name) {
        if (value == null) {
            throw new NullPointerException("Parameter specified as non-null is null: " + name);
        }
    }

    public static void checkNotNullExpressionValue(Object value, String expression) {
        if (value == null) {
            throw new NullPointerException(expression + " must not be null");
        }
    }

    /**
     * Always throws IllegalStateException.
     */
    public static void throwUninitializedPropertyAccess(String name) {
        throw new IllegalStateException("lateinit property " + name + " has not been initialized");
    }

    /** Rounds to the nearest int, halves up. */
    public static int roundToInt(float value) {
        // Math.round gives 3 for 2.5, -2 for -2.5 and -3 for -2.6.
        return Math.round(value);
    }

    /** Drops the fraction. */
    public static int toInt(float value) {
        // Truncates toward zero, so -1.7 gives -1.
        return (int) value;
    }

    /** Density-independent pixels to screen pixels, rounded. */
    public static int toPixels(float density, float dp) {
        // For example, 16 dp at density 2.625 is 42 pixels.
        return roundToInt(dp * density);
    }
}
