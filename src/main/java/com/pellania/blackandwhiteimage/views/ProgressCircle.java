/*
 * Draws a ring progress indicator with two modes. In indeterminate mode, the default, onDraw draws
 * the track and an arc that moves with the wall clock, and calls invalidate from inside onDraw so
 * frames keep coming. In determinate mode it draws an arc in proportion to progress, read as a
 * percentage, with the number as text in the middle. Colors and stroke width come from the
 * ProgressCircle styled attributes. onLayout sizes the arc bounds and text to the view width, and
 * the two setters switch state and ask for a redraw.
 */
package com.pellania.blackandwhiteimage.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.pellania.blackandwhiteimage.R;

import java.util.Locale;

public final class ProgressCircle extends View
{
    public float strokeWidth = 16.0f;
    public int trackColor = 0xff444444;
    public int progressColor = 0xff00ccff;
    /**
     * Only the starting size: onLayout replaces it with half of the half-width.
     */
    public float textSize = 12.0f;
    public int progress;
    public final RectF arcBounds = new RectF();
    public final Paint paint = new Paint();
    public int textColor = 0xff00ccff;
    public boolean reversed;
    /**
     * A freshly inflated circle animates until setIndeterminate(false) is called.
     */
    public boolean indeterminate = true;
    /**
     * Latch that lets the direction flip once in the first half of each cycle, not on every frame
     * of it.
     */
    public boolean indetTransition;

    public ProgressCircle(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray attributes;
        attributes = context.getTheme().obtainStyledAttributes(attrs,
                R.styleable.ProgressCircle, 0, 0);

        try
        {
            // recycle runs in finally even if a read throws.
            progressColor = attributes.getInteger(R.styleable.ProgressCircle_circleProgressColor, 0xff00ccff);
            trackColor = attributes.getInteger(R.styleable.ProgressCircle_circleTrackColor, 0xff444444);
            textColor = attributes.getInteger(R.styleable.ProgressCircle_circleTextColor, 0xff00ccff);
            // getDimensionPixelSize converts the dimension to whole pixels; the fallback is 12 px.
            strokeWidth = attributes.getDimensionPixelSize(R.styleable.ProgressCircle_circleStrokeWidth, 12);
        } finally {
            attributes.recycle();
        }
        
        paint.setTextSize(textSize);
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public final void onLayout(boolean changed, int l, int t, int r, int b)
    {
        super.onLayout(changed, l, t, r, b);

        final int centerX = getWidth() / 2;
        final int centerY = getHeight() / 2;
        // The ring is inset by one stroke width: a 200 px wide view with stroke 12 gives offset 88
        // and bounds from 12 to 188 across.
        final float offset = centerX - strokeWidth;
        
        // Half of the half-width: 200 px wide gives 50 px text.
        paint.setTextSize(centerX * 0.5f);

        arcBounds.set(centerX - offset, centerY - offset,
                centerX + offset, centerY + offset);
    }

    @Override
    public final void onDraw(Canvas canvas)
    {
        if(indeterminate)
        {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            paint.setColor(trackColor);

            canvas.drawOval(arcBounds, paint);

            // Position in the current 1500 ms cycle.
            final int time = (int)(System.currentTimeMillis() % 1500);

            // Flip the direction once per 1.5 s cycle
            if(!indetTransition && time < 750)
            {
                indetTransition = true;
                reversed = !reversed;
            }

            // The latch is cleared in the second half, so the next cycle's first half flips again;
            // exactly 750 neither sets nor clears it.
            if(indetTransition && time > 750)
                indetTransition = false;

            final float pos = time / 1500f;

            // The sine eases out from 0 to 360 degrees over the cycle: at 750 ms pos is 0.5 and
            // the angle is about 255.
            final float angle = (float) Math.sin(pos * Math.PI / 2.0) * 360;

            final float startAngle;
            final float sweepAngle;

            // Reversed, the arc starts at the angle and sweeps that same angle. Otherwise it
            // starts at twice the angle and sweeps 360 minus it. At 255 degrees the second case
            // starts at 510, which is 150, and sweeps 105.
            if(reversed)
            {
                startAngle = angle;
                sweepAngle = 2 * angle - angle;
            }
            else
            {
                startAngle = 2 * angle;
                sweepAngle = 360 - (2 * angle - angle);
            }

            paint.setColor(progressColor);

            canvas.drawArc(arcBounds, startAngle, sweepAngle, false, paint);

            // Invalidating from onDraw keeps this branch redrawing every frame while it stays
            // indeterminate.
            invalidate();
        }
        else
        {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            paint.setColor(trackColor);

            canvas.drawOval(arcBounds, paint);

            // Progress 25 gives 90 degrees; the arc starts at 0, the three o'clock position in
            // Canvas angles.
            final float sweepAngle = progress / 100f * 360;

            paint.setColor(progressColor);

            canvas.drawArc(arcBounds, 0, sweepAngle, false, paint);

            paint.setColor(textColor);
            paint.setStyle(Paint.Style.FILL);

            // Locale.US keeps the digits ASCII: 42 gives "42%".
            final String text = String.format(Locale.US, "%d%%", progress);

            final float x = arcBounds.centerX();
            // Moving the baseline down by 0.4 of the text size puts the glyphs about on the
            // vertical center.
            final float y = arcBounds.centerY() + 0.4f * paint.getTextSize();

            canvas.drawText(text, x, y, paint);
        }
    }

    public final void setIndeterminate(boolean indet)
    {
        indeterminate = indet;
        invalidate();
    }
    public final void setProgress(int value)
    {
        progress = value;
        invalidate();
    }

    public final int getProgress() {
        return progress;
    }
}
