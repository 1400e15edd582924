/*
 * Redraws source.original into source.working through the colour matrix held in matrix. Callers
 * such as DistortPhotoCoroutine set the matrix values first and then call render.
 */
package app.syvibex;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;

import app.gallery.tasks.ImageBitmaps;

public final class ColorFilterRenderer {
    public Canvas canvas;
    public final ColorMatrix matrix;
    public Paint paint;
    public float appliedIntensity;
    public final ImageBitmaps source;

    public ColorFilterRenderer(ImageBitmaps source) {
        this.source = source;
        this.matrix = new ColorMatrix();
        this.canvas = new Canvas(source.working);
        this.paint = new Paint();
    }

    public final void render() {
        // The working bitmap is cleared first because drawBitmap blends with what is already
        // there. Without this, transparent areas of the original would still show the previous
        // result.
        this.canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        this.paint.setColorFilter(new ColorMatrixColorFilter(this.matrix));
        this.canvas.drawBitmap(this.source.original, 0.0f, 0.0f, this.paint);
        this.paint.setColorFilter(null);
    }
}
