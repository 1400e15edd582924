/*
 * Turns the gestures a GestureDetector reports on the ruler into changes of the Ruler's own public
 * fields, so the ruler's drawing and scroller code sees them on its next frame. A press stops any
 * running fling and clears animating and snapPending. A drag moves scrollX directly and reports a
 * value only when the tick under the centre changes. A fling instead starts the ruler's scroller
 * and sets snapPending again.
 */
package ruler;

import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.core.view.ViewCompat;

import com.pellania.blackandwhiteimage.views.Ruler;

/**
 * Drags and flings the ruler. A drag moves scrollX within minScroll..maxScroll and reports each new
 * tick under the center; a fling hands over to the scroller and snaps when it ends.
 */
public final class GestureListener extends GestureDetector.SimpleOnGestureListener {
    public final Ruler ruler;

    public GestureListener(Ruler ruler) {
        this.ruler = ruler;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        ruler.scroller.forceFinished(true);
        ruler.animating = false;
        ruler.snapPending = false;
        if (ruler.onSlideStart != null) ruler.onSlideStart.invoke();
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // distanceX is the previous x minus the new x, so moving the finger left gives a positive
        // value and raises scrollX; the int cast drops the fraction, e.g. 3.7 moves by 3.
        ruler.scrollX = Math.max(ruler.minScroll, Math.min(ruler.maxScroll, ruler.scrollX + (int) distanceX));
        // Integer division floors, e.g. scrollX 100, width 400, centerGap 10, tickSpacing 20,
        // valueStep 1 gives (100 + 200 + 5) / 20 * 1 = 15.
        final int tick = (ruler.scrollX + ruler.getMeasuredWidth() / 2 + ruler.centerGap / 2) / ruler.tickSpacing * ruler.valueStep;
        if (tick != ruler.lastTick) {
            ruler.lastTick = tick;
            if (ruler.onVisibleValueChanged != null) {
                // E.g. tick 15, minValue 5 and valueScale 10 report 2.0.
                ruler.onVisibleValueChanged.invoke((float) (tick + ruler.minValue) / ruler.valueScale);
            }
        }
        ruler.invalidate();
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Velocity is negated because a finger moving right must lower scrollX; the same min and
        // max bound the fling.
        ruler.scroller.fling(ruler.scrollX, 0, (int) -velocityX, 0, ruler.minScroll, ruler.maxScroll, 0, 0);
        ruler.snapPending = true;
        ViewCompat.postInvalidateOnAnimation(ruler);
        return true;
    }
}
