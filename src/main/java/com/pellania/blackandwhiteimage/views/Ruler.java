/*
 * Draws a horizontal scale that scrolls, with a tick every tickSpacing pixels standing for
 * valueStep units from minValue to maxValue, and a label under each tick. The window in the middle
 * shows the current value, and the sides are dimmed. scrollX is the ruler's own offset, changed by
 * flings (the OverScroller read in computeScroll), by the snap animation run in onDraw, and by
 * ScrollToValue. Work that needs the measured width waits in pendingActions and runs in onLayout
 * after clampScroll. computeScroll reports each new tick under the center to
 * onVisibleValueChanged. A release that the gesture detector does not consume starts a snap to a
 * tick.
 */
package com.pellania.blackandwhiteimage.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.OverScroller;

import androidx.core.view.ViewCompat;

import ruler.ClampScrollAction;

import ruler.GestureListener;

import kotlin.Unit;

import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.Locale;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class Ruler extends View
{
    public int type;
    public int minScroll;
    public boolean animating;
    public float[] tickLines;
    public long animStartTime;
    public boolean snapPending;
    public int lastTick;
    public int snapFrom;
    public int snapDistance;
    public int maxScroll;
    public int centerGap;
    public int valueStep;
    public int tickSpacing;
    public int textSize;
    public int minValue;
    public float valueScale;
    public int decimals;
    public int bgColor;
    public int tickColor;
    /**
     * Pixel offset of the left edge from the start of the scale, separate from View's own scroll.
     * It can be negative, down to minus half the width.
     */
    public int scrollX;
    public final float animDuration;
    public boolean pressed;
    public Function0<Unit> onSlideStart;
    public Function1<? super Float, Unit> onVisibleValueChanged;
    public final boolean showLabels;
    public final ArrayList<Function0<Unit>> pendingActions;
    public Paint paint;
    public OverScroller scroller;
    public GestureDetector gestureDetector;
    public int maxValue;

    public Ruler(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        pendingActions = new ArrayList<Function0<Unit>>();

        valueStep = 1;
        maxValue = 100;
        tickSpacing = 50;
        centerGap = 50;
        showLabels = true;
        // -1 matches no tick index, so the first one computed during a fling is always reported.
        lastTick = -1;
        textSize = 12;
        valueScale = 1f;
        decimals = 1;
        tickColor = 0xffffffff;
        bgColor = 0xff252525;
        animDuration = 0.25f;

        paint = new Paint();
        paint.setAntiAlias(true);
        scroller = new OverScroller(context);
        // 32 dp in pixels, replacing the value set above; centerGap and textSize are converted the
        // same way.
        tickSpacing = (int)(32f * context.getResources().getDisplayMetrics().density);
        centerGap = (int)(32f * context.getResources().getDisplayMetrics().density);
        textSize = (int)(12f * context.getResources().getDisplayMetrics().density);
        gestureDetector = new GestureDetector(context, new GestureListener(this));

        pendingActions.add(new ClampScrollAction(this));
    }

    private int getScaleLength() {
        // Range 0 to 100, step 1 and spacing 32 give 3200 px. Integer division drops a part step
        // at the end.
        return ((maxValue - minValue) / valueStep) * tickSpacing;
    }

    public final void clampScroll()
    {
        final int visibleWidth = getMeasuredWidth();
        final int scaleLength = getScaleLength();
        minScroll = - visibleWidth / 2;
        // Either end of the scale can reach the middle: width 400 and length 3200 give limits -200
        // and 3000.
        maxScroll = scaleLength - visibleWidth + visibleWidth / 2;
        if(scrollX > maxScroll)
        {
            scrollX = maxScroll;
        }
        else if(scrollX < minScroll)
        {
            scrollX = minScroll;
        }
        invalidate();
    }

    public final void startSnap()
    {
        final int indicatorPos = scrollX + getMeasuredWidth() / 2;
        final int indicatorPosImaginary = indicatorPos + centerGap / 2;
        // Tick under the indicator, moved by half the gap. With width 400, scroll 100, gap 32 and
        // spacing 32: 300 + 16 = 316, and 316 / 32 gives index 9.
        final int nearest = (indicatorPosImaginary / tickSpacing) * valueStep;
        // Scroll that puts that tick in the middle: 9 * 32 - 200 = 88, so snapDistance is 12 and
        // onDraw moves scrollX from 100 to 88.
        final int snappedScroll = (nearest / valueStep) * tickSpacing - getMeasuredWidth() / 2;

        snapFrom = scrollX;
        snapDistance = snapFrom - snappedScroll;
        animating = true;
        animStartTime = System.currentTimeMillis();

        invalidate();
    }

    public final void setCurrentValue(float value)
    {
        // Queued instead of applied, since the scroll position depends on the measured width.
        pendingActions.add(new ScrollToValue(value, this));
        // A ruler already laid out runs the queued action at the layout this asks for.
        requestLayout();
    }

    @Override
    public final void computeScroll()
    {
        super.computeScroll();
        if (scroller.computeScrollOffset())
        {
            scrollX = scroller.getCurrX();
            // Same indicator formula as startSnap, so the reported tick matches the one a snap
            // would pick.
            final int indicatorTickIndex = (scrollX + getMeasuredWidth() / 2 + centerGap / 2) / tickSpacing;
            final int indicatorTick = indicatorTickIndex * valueStep;
            if (indicatorTick != lastTick) {
                lastTick = indicatorTick;
                if (onVisibleValueChanged != null) {
                    // The value passed on is the scaled tick value: tick 15 with min 0 and
                    // valueScale 10 reports 1.5.
                    onVisibleValueChanged.invoke((float)(indicatorTick + minValue) / valueScale);
                }
            }
            // Keeps frames coming while the fling runs.
            ViewCompat.postInvalidateOnAnimation(this);
        }
        else if (snapPending)
        {
            snapPending = false;
            startSnap();
        }
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final int viewWidth = getMeasuredWidth();
        final int viewHeight = getMeasuredHeight();
        // Allocated on the first draw from the width at that time, and again when the view has
        // grown wider. 400 px at spacing 32 holds 13 lines of 4 floats each.
        int visibleTicks = viewWidth / tickSpacing + 1;
        if (tickLines == null || tickLines.length < 4 * visibleTicks) {
            tickLines = new float[4 * visibleTicks];
        }

        final int scaleLength = getScaleLength();
        canvas.drawColor(bgColor);
        paint.setColor(tickColor);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize((float)textSize);
        paint.setTextAlign(Paint.Align.CENTER);
        int tickIndex = 0;

        final int startX = scrollX;
        // Each pixel column is checked, and a tick goes wherever the absolute position is a
        // multiple of the spacing inside the scale. Negative positions fail the bounds check
        // before the modulo is used.
        for (int x = 0; x < viewWidth; x++)
        {
            final int absX = startX + x;
            final boolean inBounds = absX >= 0 && absX <= scaleLength;
            if (inBounds && absX % tickSpacing == 0)
            {
                final int i = tickIndex * 4;
                tickLines[i] = (float)x;
                tickLines[i + 1] = 0f;
                tickLines[i + 2] = (float)x;
                // Tick lines hang from the top edge, one eighth of the height long.
                tickLines[i + 3] = (float)viewHeight / 8f;
                // absX 96 with spacing 32, step 5 and min 0 gives 15.
                final int value = minValue + absX / tickSpacing * valueStep;

                if (showLabels)
                {
                    paint.setColor(Color.WHITE);
                } else
                {
                    paint.setColor(Color.DKGRAY);
                }

                // With no decimals the raw integer is shown without valueScale; otherwise 15 with
                // valueScale 10 and 1 decimal shows "1.5".
                final String label = decimals == 0
                    ? String.valueOf(value)
                    : String.format(Locale.US, "%." + decimals + "f", value / valueScale);

                final float textY = (float)viewHeight / 2f + (float)textSize / 4f;

                canvas.drawText(label, x, textY, paint);
                tickIndex++;
            }
        }

        // Slots not filled this frame become zero-length lines at the origin, so no tick from an
        // earlier frame is drawn again.
        int maxTicks = tickLines.length / 4;
        for (int i = tickIndex; i < maxTicks; i++)
        {
            int idx = i * 4;
            tickLines[idx] = 0f;
            tickLines[idx + 1] = 0f;
            tickLines[idx + 2] = 0f;
            tickLines[idx + 3] = 0f;
        }

        // Same RGB as the background at alpha 0xcc: it dims the labels outside the middle window,
        // and the tick lines drawn after it stay above the dimming.
        int bgColorWithAlpha = bgColor & 0xffffff | 0xcc000000;
        paint.setColor(bgColorWithAlpha);
        paint.setStyle(Paint.Style.FILL);
        final float centerX = (float) viewWidth / 2f;
        final float gapStart = centerX - (float)centerGap / 2f;
        canvas.drawRect(0f, 0f, gapStart, (float)viewHeight, paint);
        final float gapEnd = centerX + (float)centerGap / 2f;
        canvas.drawRect(gapEnd, 0f, (float)viewWidth, (float)viewHeight, paint);
        int tickColorWithAlpha = tickColor & 0xffffff | 0x44000000;
        paint.setColor(tickColorWithAlpha);
        canvas.drawLines(tickLines, paint);

        if (animating)
        {
            long currentTime = System.currentTimeMillis();
            // Progress is elapsed seconds over 0.25 s: after 125 ms it is 0.5, and the snap from
            // 100 by 12 is at 94.
            float progress = (float)(currentTime - animStartTime) / 1000f / animDuration;
            if (progress >= 1f)
            {
                animating = false;
                progress = 1f;
            }
            scrollX = (int)((float)snapFrom - (float)snapDistance * progress);
            // Redraws until progress reaches 1, which leaves scrollX on the snapped position.
            invalidate();
        }
    }

    @Override
    public final void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Scroll limits are worked out from the new measured width before any queued action runs.
        clampScroll();
        // Run the actions queued until the view was laid out
        while (true)
        {
		    if(pendingActions.isEmpty())
		        break;

		    // Takes the oldest action first, so the value set last is the one kept. Actions queued
		    // after this loop only run at the next layout.
		    final Function0<Unit> current = CollectionsKt.removeFirst(pendingActions);
		    current.invoke();
        }
    }

    @SuppressLint({"ClickableViewAccessibility"})
    @Override
    public final boolean onTouchEvent(MotionEvent event)
    {
        // Scroll and fling events the detector consumes return here, so only a release it leaves
        // is snapped.
        if(gestureDetector.onTouchEvent(event))
		{
		    return true;
		}

		if (event.getAction() == MotionEvent.ACTION_UP)
		{
		    startSnap();
		}

		// The event is always claimed, so the view goes on getting the rest of the gesture.
		return true;
    }

    /** Applies new bounds or a new step: the ticks are laid out again and the scroll kept in range. */
    public final void rebuild() {
        // The array is made again on the next draw, and lastTick is reset so the next tick is
        // reported again.
        tickLines = null;
        lastTick = -1;
        clampScroll();
    }

    // getters/setters

    public final Function0<Unit> getOnSlideStart() {
        return onSlideStart;
    }

    public final void setOnSlideStart(Function0<Unit> start) {
        onSlideStart = start;
    }

    @SuppressWarnings("unchecked")
    public final Function1<Float, Unit> getOnVisibleValueChanged() {
        return (Function1<Float, Unit>) onVisibleValueChanged;
    }

    public final void setOnVisibleValueChanged(Function1<? super Float, Unit> value) {
        onVisibleValueChanged = value;
    }

    public final int getBgColor() {
        return bgColor;
    }

    public final void setBgColor(int color) {
        bgColor = color;
        invalidate();
    }

    public final int getType() {
        return type;
    }

    public final void setType(int num) {
        type = num;
    }
}
