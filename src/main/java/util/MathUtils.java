package util;

public final class MathUtils {
    private MathUtils() {
    }

    /** from + (to - from) * t, e.g. lerp(0, 10, 0.5) gives 5. */
    public static float lerp(float from, float to, float t) {
        return from + (to - from) * t;
    }
}
