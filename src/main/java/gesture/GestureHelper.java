/*
 * Registers itself as the view's touch listener and passes each event to a ScaleGestureDetector,
 * then a GestureDetector, then its own action switch, all reporting to one Listener. The scaling
 * flag, raised in onScaleBegin and cleared on press, release and cancel, holds back scroll, fling
 * and touch-up while a pinch runs. lastX and lastY carry the previous pointer position so moves
 * report steps.
 */
package gesture;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * Turns a view's touches into the editor's gestures: press, move (with the finger's step as a
 * scroll), release, double tap, fling and pinch. onScale's factor is cumulative since onScaleStart.
 */
public final class GestureHelper implements View.OnTouchListener {

    public interface Listener {
        void onShowPress();

        void onSingleTapConfirmed();

        void onDoubleTap(float x, float y);

        void onPressStart(float x, float y);

        void onPointerMoved(float x, float y);

        void onTouchUp(float x, float y);

        void onScaleStart(float pivotX, float pivotY);

        void onScale(float focusX, float focusY, float scaleFactor);

        void onScaleEnd();

        void onScroll(float distanceX, float distanceY);

        void onFling(float velocityX, float velocityY);

        void onGestureReset();
    }

    public final Listener listener;
    public final GestureDetector gestureDetector;
    public final ScaleGestureDetector scaleDetector;
    /**
     * Pointer position from the previous down, move or pointer-up, so onScroll gets a step: moving
     * from x 100 to 112 reports +12, the opposite sign to GestureDetector's own scroll distance.
     */
    public float lastX, lastY;
    /**
     * Product of each onScale event's factor since onScaleBegin, e.g. 1.1 then 1.2 gives 1.32.
     */
    public float scaleFactor = 1f;
    public boolean scaling;

    @SuppressLint("ClickableViewAccessibility")
    public GestureHelper(Context context, View view, Listener listener) {
        this.listener = listener;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onShowPress(MotionEvent e) {
                GestureHelper.this.listener.onShowPress();
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                GestureHelper.this.listener.onSingleTapConfirmed();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                GestureHelper.this.listener.onDoubleTap(e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Fling comes from the UP event, which reaches this detector before onTouch clears
                // scaling, so a pinch ended by a quick lift does not fling.
                if (!scaling) GestureHelper.this.listener.onFling(velocityX, velocityY);
                return true;
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                scaling = true;
                // Resetting here keeps each pinch's cumulative factor independent of the previous
                // pinch.
                scaleFactor = 1f;
                GestureHelper.this.listener.onScaleStart(detector.getFocusX(), detector.getFocusY());
                return true;
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                scaleFactor *= detector.getScaleFactor();
                GestureHelper.this.listener.onScale(detector.getFocusX(), detector.getFocusY(), scaleFactor);
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                GestureHelper.this.listener.onScaleEnd();
            }
        });
        view.setOnTouchListener(this);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // The scale detector runs first so a pinch beginning on this event has set scaling before
        // the switch checks it.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        final float x = event.getX();
        final float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scaling = false;
                lastX = x;
                lastY = y;
                listener.onPressStart(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                // Reported on every move, pinch or not, unlike onScroll.
                listener.onPointerMoved(x, y);
                // A pinch moves the image through onScale; only one finger scrolls.
                if (!scaling && event.getPointerCount() == 1) listener.onScroll(x - lastX, y - lastY);
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The remaining finger continues from where it is.
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(remaining);
                lastY = event.getY(remaining);
                break;
            case MotionEvent.ACTION_UP:
                // A release that ended a pinch reports no touch-up, but every release resets the
                // gesture.
                if (!scaling) listener.onTouchUp(x, y);
                listener.onGestureReset();
                scaling = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                listener.onGestureReset();
                scaling = false;
                break;
        }
        // Consuming every event keeps the whole stream, including UP, coming to this listener.
        return true;
    }
}
