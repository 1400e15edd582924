/*
 * Queued action that puts a given value in the middle of a Ruler; onLayout runs it once the width
 * is measured. It stops any fling, snap or snap animation, sets scrollX directly, passes the value
 * to the listener and redraws.
 */
package com.pellania.blackandwhiteimage.views;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class ScrollToValue implements Function0<Unit>
{
    public final float value;
    public final Ruler ruler;

    public ScrollToValue(float value, Ruler ruler)
    {
        this.value = value;
        this.ruler = ruler;
    }

    @Override
    public Unit invoke()
    {
        // Value 1.5 with valueScale 10 gives 15; the cast truncates, so 1.57 also gives 15.
        int scaledValue = (int)(value * ruler.valueScale);

        ruler.scroller.forceFinished(true);

        ruler.snapPending = false;
        ruler.animating = false;

        // Scaled 15, min 0, step 5, spacing 32 and width 400 give (15 / 5) * 32 - 200 = -104.
        ruler.scrollX = (((scaledValue - ruler.minValue) / ruler.valueStep) * ruler.tickSpacing) - ruler.getMeasuredWidth() / 2;

        final Function1<Float, Unit> callback = ruler.getOnVisibleValueChanged();
        if(callback != null)
        {
            // The listener gets the value as asked for, not the tick it lands on.
            callback.invoke(value);
        }

        ruler.invalidate();
        return Unit.INSTANCE;
    }
}
