package app.syvibex;

import android.graphics.RectF;

import java.util.ArrayList;

/**
 * One brush stroke in image coordinates: its width, blur factor and whether it paints the mask
 * opaque (isPainting) or clears it. values collects x,y pairs while the finger moves; points holds
 * them once the stroke is committed. bounds starts inverted so the first point sets it.
 */
public final class StrokePath {
    public final float size;
    public final float blurFactor;
    public final boolean isPainting;
    public final RectF bounds = new RectF(Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE);
    public final ArrayList<Float> values = new ArrayList<>();
    public float[] points;

    public StrokePath(float size, float blurFactor, boolean isPainting) {
        this.size = size;
        this.blurFactor = blurFactor;
        this.isPainting = isPainting;
    }
}
