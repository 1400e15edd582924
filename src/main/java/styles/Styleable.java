package styles;

import com.pellania.blackandwhiteimage.R;

/**
 * Attribute sets of the app's own views.
 */
public final class Styleable {
    /**
     * ProgressCircle's attributes by index: 0 track colour, 1 stroke width, 2 progress colour,
     * 3 text size, 4 text colour (res/values/attrs.xml keeps this order).
     */
    public static final int[] ProgressCircleAttrs = R.styleable.ProgressCircle;

    private Styleable() {
    }
}
