/*
 * Draws a round brush preview: a black disc whose radius takes in the blur fringe, with a disc in
 * the chosen color on top, softened by a blur mask. Stroke thickness and scale factor go through
 * updateBlur, which derives baseRadius and rebuilds blurFilter; onDraw reads only those fields, so
 * each thickness or scale change passes through updateBlur before the next draw. setColor redraws
 * at once. The thickness and scale setters redraw only when the view is next invalidated. onLayout
 * fits bounds and text size to the view width.
 */
package com.pellania.blackandwhiteimage.views;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import app.gallery.tasks.EditorViewModel;
import app.gallery.tasks.ViewUtils;

public final class PreviewBall extends View
{
    public int color;
    public BlurMaskFilter blurFilter;
    public final RectF bounds = new RectF();
    public final Paint paint = new Paint();
    public float pathThickness = 1;
    public float baseRadius = 1;
    public float scaleFactor = 1;
    public int edgePadding;

    public PreviewBall(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        // 2 dp in pixels, taken off both disc radii in onDraw.
        edgePadding = ViewUtils.dpToPx(getContext(), 2);

        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);

        color = 0xFFFFFFFF;
    }

    @Override
    public final void onLayout(boolean changed, int l, int t, int r, int b)
    {
        super.onLayout(changed, l, t, r, b);

        final int centerX = getWidth() / 2;
        final int centerY = getHeight() / 2;
        // The bounds are inset by pathThickness from the horizontal center: a 100 px wide view
        // with thickness 10 gives bounds from 10 to 90 across.
        final float dist = centerX - pathThickness;

        paint.setTextSize(centerX * 0.5f);

        bounds.set(centerX - dist, centerY - dist, centerX + dist, centerY + dist);
    }

    public final void updateBlur()
    {
        // Half the stroke, kept between 1 and 64 before scaling
        float halfThickness = pathThickness / 2f;
        if (halfThickness > 64f)
        {
            halfThickness = 64f;
        }
        // Half the thickness is clamped to 1..64, then multiplied by EditorViewModel.strokeBlurFactor. A
        // thickness of 200 gives 64 and a thickness of 1 gives 1.
        baseRadius = (halfThickness < 1f ? 1f : halfThickness) * EditorViewModel.strokeBlurFactor;
        // The scale is applied after the clamp, so thickness 20 at scale 2 gives a radius of 10 *
        // strokeBlurFactor * 2.
        final float blurRadius = baseRadius * scaleFactor;

        // BlurMaskFilter needs a radius above zero; with a zero or negative product the earlier
        // filter is kept.
        if (blurRadius > 0)
        {
            blurFilter = new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL);
        }
    }

    @Override
    public final void onDraw(Canvas canvas)
    {
        // The outer disc covers the stroke plus its blur: baseRadius 5, thickness 20, scale 2 and
        // padding 4 give (5 + 10) * 2 - 4 = 26 px.
        final float radius = (baseRadius + pathThickness / 2f) * scaleFactor - edgePadding;
        final float centerX = getWidth() / 2f;
        final float centerY = getHeight() / 2f;

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.BLACK);

        canvas.drawCircle(centerX, centerY, radius, paint);

        // With the same numbers the colored disc is 10 * 2 - 4 = 16 px, leaving 10 px where the
        // blur fades onto the black.
        final float previewRadius = pathThickness / 2f * scaleFactor - edgePadding;

        paint.setMaskFilter(blurFilter);
        paint.setColor(color);

        canvas.drawCircle(centerX, centerY, previewRadius, paint);

        // The paint is shared, so the mask is cleared here to keep the black disc on the next draw
        // sharp.
        paint.setMaskFilter(null);
    }

    public final void setColor(int color) {
        this.color = color;
        invalidate();
    }

    public final void setPathThickness(float thickness) {
        this.pathThickness = thickness;
        updateBlur();
    }

    public final void setScaleFactor(float factor) {
        this.scaleFactor = factor;
        updateBlur();
    }

    public final int getColor() {
        return color;
    }

    public final float getPathThickness() {
        return pathThickness;
    }

    public final float getScaleFactor() {
        return scaleFactor;
    }
}
