/*
 * Composes an editable base bitmap with the source's working and backup bitmaps through two alpha
 * masks the size of the source, so that the erase mask decides, pixel by pixel, which of them
 * shows. The paint, the bounds rectangle and the cached blur filter are shared with the stroke
 * continuations. Those continuations set the paint's mask filter and transfer mode, then clear
 * them after drawing. Each stroke and mask method runs its continuation body synchronously within
 * the call.
 */
package app.syvibex;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import app.gallery.tasks.ImageBitmaps;
import kotlin.Unit;

public final class BlurCanvas {
    public final ImageBitmaps source;
    /**
     * Together with lastScale this is the blur cache key; starting at -1 makes the first ordinary
     * call build the filter.
     */
    public float lastWidth;
    public float lastScale;
    public Paint paint;
    public RectF bounds;

    public Canvas baseCanvas;
    /**
     * Either a fresh copy of the original or the caller's bitmap, drawn into in place.
     */
    public Bitmap baseBitmap;
    /**
     * Alpha-only masks; in composeMask an opaque erase-mask pixel shows backup and a transparent
     * one shows working.
     */
    public Bitmap eraseMask, overMask;
    public Canvas eraseMaskCanvas, overMaskCanvas;
    public PorterDuffXfermode clearMode, dstOverMode, dstOutMode;
    public BlurMaskFilter blurFilter;
    public float blurRadius;

    public BlurCanvas(ImageBitmaps source, Bitmap base) {
        this.source = source;
        paint = new Paint();
        lastWidth = -1.0f;
        lastScale = -1.0f;
        bounds = new RectF();
        paint.setFilterBitmap(true);
        paint.setAntiAlias(true);
        // A supplied base is neither copied nor checked against the source size.
        if (base == null) {
            baseBitmap = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            baseCanvas = new Canvas(baseBitmap);
            baseCanvas.drawBitmap(source.original, 0.0f, 0.0f, paint);
        } else {
            baseBitmap = base;
            baseCanvas = new Canvas(baseBitmap);
        }
        int width = source.getWidth();
        int height = source.getHeight();
        eraseMask = Bitmap.createBitmap(width, height, Bitmap.Config.ALPHA_8);
        eraseMaskCanvas = new Canvas(eraseMask);
        // Both masks start fully opaque, so composeMask first shows backup everywhere.
        eraseMaskCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        eraseMaskCanvas.drawARGB(255, 0, 0, 0);
        overMask = Bitmap.createBitmap(width, height, Bitmap.Config.ALPHA_8);
        overMaskCanvas = new Canvas(overMask);
        overMaskCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        overMaskCanvas.drawARGB(255, 0, 0, 0);
        clearMode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
        dstOverMode = new PorterDuffXfermode(PorterDuff.Mode.DST_OVER);
        dstOutMode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
    }

    /**
     * The null source rectangle stretches each bitmap onto bmp; without fromOriginal, the old
     * pixels of bmp stay beneath the top layer.
     */
    public final void drawInto(Bitmap bmp, boolean fromOriginal, boolean fromBackup) {
        var canvas = new Canvas(bmp);
        Rect target = new Rect(0, 0, bmp.getWidth(), bmp.getHeight());
        if (fromOriginal) {
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            canvas.drawBitmap(source.original, null, target, paint);
        }
        if (fromBackup) {
            canvas.drawBitmap(source.backup, null, target, paint);
        } else {
            canvas.drawBitmap(baseBitmap, null, target, paint);
        }
    }

    /**
     * Rebuilds only when the size or scale changed. Size 30 at scale 1.5 gives radius 15 and
     * blurRadius 22.5, while size 200 clamps to 64. A scale at or below zero leaves blurFilter
     * null.
     */
    public final void updateBlurFilter(float strokeSize, float totalScale) {
        if (strokeSize != lastWidth || totalScale != lastScale) {
            float radius = strokeSize / 2.0f;
            if (radius > 64.0f) {
                radius = 64.0f;
            }
            if (radius < 1.0f) {
                radius = 1.0f;
            }
            blurRadius = radius * totalScale;
            blurFilter = null;
            if (blurRadius > 0.0f) {
                blurFilter = new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL);
            }
            lastWidth = strokeSize;
            lastScale = totalScale;
        }
    }

    public final void drawPath(StrokePath path, boolean isRedo) {
        updateBlurFilter(path.size, path.blurFactor);
        float halfSize = path.size / 2.0f;
        // Size 20 with blurRadius 10 expands each side by 20.
        float expand = halfSize + blurRadius;
        bounds.set(
            path.bounds.left - expand,
            path.bounds.top - expand,
            path.bounds.right + expand,
            path.bounds.bottom + expand);

        // The clip confines composeMask to this stroke's area, and restore lifts it again.
        baseCanvas.save();
        baseCanvas.clipRect(bounds);
        composeMask(isRedo);
        baseCanvas.restore();
    }

    /**
     * Non-redo draws working over the base, punches out the pixels under the opaque erase mask,
     * then fills them from backup beneath. Redo rebuilds from backup and only punches out.
     */
    public final void composeMask(boolean isRedo) {
        if (isRedo) {
            baseCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            baseCanvas.drawBitmap(source.backup, 0.0f, 0.0f, paint);
            // DST_OUT scales base alpha by one minus mask alpha.
            paint.setXfermode(dstOutMode);
            baseCanvas.drawBitmap(eraseMask, 0.0f, 0.0f, paint);
            // Resets the shared paint so that later draws don't composite in DST_OUT.
            paint.setXfermode(null);
        } else {
            baseCanvas.drawBitmap(source.working, 0.0f, 0.0f, paint);
            paint.setXfermode(dstOutMode);
            baseCanvas.drawBitmap(eraseMask, 0.0f, 0.0f, paint);
            paint.setXfermode(dstOverMode);
            baseCanvas.drawBitmap(source.backup, 0.0f, 0.0f, paint);
            paint.setXfermode(null);
        }
    }

    /**
     * The next drawPoint clears the erase mask, which reveals the filtered image, instead of
     * painting it opaque.
     */
    public final void setUseBlurBitmap() {
        useBlurBitmap = true;
    }

    public boolean useBlurBitmap;

    // The bodies of these steps are the *Continuation classes; callers run them off the main thread.

    public final void drawPoint(float size, int x, int y) {
        // One-shot: every dot resets it.
        boolean painting = !useBlurBitmap;
        useBlurBitmap = false;
        // Called directly with Unit, the body runs to completion inside this call.
        new DrawPointContinuation(this, size, x, y, painting, null).invokeSuspend(Unit.INSTANCE);
    }

    public final void drawPath(StrokePath path, Canvas canvas) {
        new DrawPathContinuation(path, this, canvas, null).invokeSuspend(Unit.INSTANCE);
    }

    /**
     * Fills the erase mask with opaque black again.
     */
    public final void JatClearDynMask() {
        new ClearDynMaskContinuation(this, null).invokeSuspend(Unit.INSTANCE);
    }

    public final void JatClearAcuMask() {
        new ClearAcuMaskContinuation(this, null).invokeSuspend(Unit.INSTANCE);
    }

    public final void JatTransparentDynMask() {
        new TransparentDynMaskContinuation(this, null).invokeSuspend(Unit.INSTANCE);
    }

    /**
     * Clears the over mask to transparent.
     */
    public final void JatTransparentAcuMask() {
        new TransparentAcuMaskContinuation(this, null).invokeSuspend(Unit.INSTANCE);
    }

    /**
     * Replaces the erase mask with the over mask.
     */
    public final void JatDrawAcuMaskInDynMask() {
        new DrawAcuMaskInDynMaskContinuation(this, null).invokeSuspend(Unit.INSTANCE);
    }

    public final void JatUpdateAcuBitmap() {
        new UpdateAcuBitmapContinuation(this, null).invokeSuspend(Unit.INSTANCE);
    }

    public final void JatUpdateFramebuffer() {
        new UpdateFramebufferContinuation(this, null).invokeSuspend(Unit.INSTANCE);
    }
}
