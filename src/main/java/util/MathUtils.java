package util;

public final class MathUtils {
    private MathUtils() {
    }

    /** from + (to - from) * t, shifted to start at origin, e.g. lerp(10, 0, 0.5, 0) gives 5. */
    public static float lerp(float to, float from, float t, float origin) {
        return origin + (to - from) * t;
    }
}
