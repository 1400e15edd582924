/*
 * Shows an image and its edit layer scaled into the rectangle viewBounds, kept in the activity's
 * view-model state, and turns gestures from GestureHelper into pan, pinch zoom, fling, an animated
 * double-tap zoom, or brush strokes. When the fragment's brush mode is on, press, scroll and
 * release go to BrushController; otherwise scroll and fling move viewBounds. Each step that
 * changes the width of viewBounds recomputes scale as viewBounds width over imageBounds width and
 * then calls onScaleFactorUpdated. A double tap only records start and target rectangles; onDraw
 * advances that animation frame by frame, and computeScroll advances a fling.
 */
package com.pellania.blackandwhiteimage.vac;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.widget.OverScroller;

import androidx.core.view.ViewCompat;

import com.pellania.blackandwhiteimage.MainActivity;
import com.pellania.blackandwhiteimage.ui.fragments.MainFragment;

import androidx.fragment.app.FragmentManager;

import gesture.GestureHelper;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import util.MathUtils;

import app.gallery.tasks.EditorViewModel;
import app.gallery.tasks.ViewUtils;

import app.syvibex.BrushController;

public final class RenderView extends SurfaceView implements GestureHelper.Listener {
    /**
     * Static, so it is shared by every instance; onDraw holds it while stepping the animation and
     * drawing the bitmaps.
     */
    public static final Object DRAW_LOCK = new Object();
    public MainActivity activity;
    public Paint paint = new Paint();
    /**
     * Called after centerView, onScale and each animation step change the scale, so listeners can
     * follow the zoom level.
     */
    public Function0<Unit> onScaleFactorUpdated;
    public BrushController brushController;
    /**
     * Scale captured at pinch start; onScale multiplies the gesture's factor by it, treating that
     * factor as relative to the start of the pinch.
     */
    public float scaleFactor = 1.0f;
    /**
     * Pinch pivot in image pixels, so onScale can keep the same image point under the moving
     * focus.
     */
    public float touchOffsetX;
    public float touchOffsetY;
    public OverScroller scroller;
    /**
     * Set to 20 dp in pixels; pan, pinch and fling keep at least this many pixels of the image
     * inside the view on each axis.
     */
    public int edgeMargin;
    public boolean animating = false;
    /**
     * Double-tap animation endpoints; height is not stored but derived from the image aspect ratio
     * on each step.
     */
    public float startLeft, startTop, startWidth;
    public float targetLeft, targetTop, targetWidth;
    /**
     * Reset to the current time on every animated frame, so it marks the previous frame rather
     * than the start of the animation.
     */
    public long animStartNanos;
    public float animDuration = 0.25f; // duration in seconds
    public float elapsedTime;
    public MainFragment mainFragment;

    /**
     * The context must be a MainActivity, or the cast throws ClassCastException.
     */
    public RenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        activity = (MainActivity) context;
        edgeMargin = ViewUtils.dpToPx(activity, 20);
        scroller = new OverScroller(activity);
        brushController = new BrushController(activity, this);
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        new GestureHelper(activity, this, this);
        // SurfaceView turns off onDraw by default, so without this call nothing below would be
        // painted.
        setWillNotDraw(false);
    }

    /**
     * Fits the image at half the view width and falls back to the full view height if that is too
     * tall. For a 1080x1920 view and a 4000x3000 image it gives width 540, height 405 at (270,
     * 757.5); for a 1000x4000 image it gives height 2160, which exceeds 1920, so the result is
     * 480x1920 at (300, 0).
     */
    private final RectF getCenteredDstRectF() {
        float aspect = activity.getViewModelState().imageBounds.width() / activity.getViewModelState().imageBounds.height();
        float w = getWidth() / 2f;
        float h = w / aspect;
        if (h > getHeight()) {
            h = getHeight();
            w = h * aspect;
        }
        var left = (getWidth() - w) / 2f;
        var top = (getHeight() - h) / 2f;
        return new RectF(left, top, left + w, top + h);
    }

    @Override
    public final void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Centering only while viewBounds is empty keeps the user's zoom and pan across later
        // layouts, and the first layout supplies the size that getCenteredDstRectF needs.
        if (activity.getViewModelState().viewBounds.isEmpty()) {
            centerView();
            invalidate();
        }
    }

    @Override
    public final void onShowPress() {
    }

    @Override
    public final void onSingleTapConfirmed() {

    }

    @Override
    public final void onDoubleTap(float x, float y) {
        // Stops any running animation or fling so the new animation starts from the bounds as they
        // are now.
        animating = false;
        scroller.forceFinished(true);
        var aspect = activity.getViewModelState().imageBounds.width() / activity.getViewModelState().imageBounds.height();
        var contains = activity.getViewModelState().viewBounds.contains(x, y);
        var targetRect = getCenteredDstRectF();
        var viewBounds = activity.getViewModelState().viewBounds;
        // The view is at its centered position when all edges match after flooring
        var isCentered = Math.floor(viewBounds.left) == Math.floor(targetRect.left)
                && Math.floor(viewBounds.top) == Math.floor(targetRect.top)
                && Math.floor(viewBounds.right) == Math.floor(targetRect.right)
                && Math.floor(viewBounds.bottom) == Math.floor(targetRect.bottom);
        // Zooms in only from the centered state on a tap inside the image; any other double tap
        // animates back to center. The zoomed image is twice the view width, with the tapped image
        // point moved to the view center. With a 1080 px view and a centered 4000 px image at
        // width 540 (scale 0.135), zoomScale is 0.54, so a tap 100 px into the image maps to 400
        // px, and left = 540 - 400 = 140.
        if (isCentered && contains) {
            var zoomWidth = getWidth() * 2;
            var zoomHeight = zoomWidth / aspect;
            var zoomScale = zoomWidth / activity.getViewModelState().imageBounds.width();
            var pointX = (x - activity.getViewModelState().viewBounds.left) / activity.getViewModelState().scale * zoomScale;
            var pointY = (y - activity.getViewModelState().viewBounds.top) / activity.getViewModelState().scale * zoomScale;
            if (pointX < 0) pointX = 0f;
            if (pointY < 0) pointY = 0f;
            var left = getWidth() / 2 - pointX;
            var top = getHeight() / 2 - pointY;
            targetRect = new RectF(left, top, left + zoomWidth, top + zoomHeight);
        }
        startLeft = activity.getViewModelState().viewBounds.left;
        startTop = activity.getViewModelState().viewBounds.top;
        startWidth = activity.getViewModelState().viewBounds.width();
        targetLeft = targetRect.left;
        targetTop = targetRect.top;
        targetWidth = targetRect.width();
        elapsedTime = 0f;
        animDuration = 0.25f;
        animating = true;
        // onDraw measures frame time from here and steps the animation.
        animStartNanos = System.nanoTime();
        invalidate();
    }

    @Override
    public final void computeScroll() {
        super.computeScroll();
        // Advances the fling and stops it once fewer than 64 px of the image would remain in view
        // on any side. Both invalidate calls keep computeScroll running on the following frames.
        if (scroller.computeScrollOffset()) {
            final float newX = scroller.getCurrX();
            final float newY = scroller.getCurrY();
            if (newX > getWidth() - 64
                    || newY > getHeight() - 64
                    || newX + activity.getViewModelState().viewBounds.width() < 64
                    || newY + activity.getViewModelState().viewBounds.height() < 64) {
                scroller.forceFinished(true);
            } else {
                activity.getViewModelState().viewBounds.offsetTo(newX, newY);
            }
            invalidate();
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    /**
     * Caches the fragment after the first lookup; FragmentManager.findFragment throws
     * IllegalStateException if this view is not inside a fragment.
     */
    private final MainFragment getMainFragment() {
        if(mainFragment != null) {
            return mainFragment;
        }
        mainFragment = (MainFragment) FragmentManager.findFragment(this);
        return mainFragment;
    }

    @Override
    public final void onPressStart(float x, float y) {
        // Touches drive the brush only while isBrushActive is true. A press begins a stroke.
        if(getMainFragment().isBrushActive()) {
            brushController.beginPath(x, y);
            EditorViewModel.isBusy = true;
            EditorViewModel.hasUnsavedChanges = true;
        }
    }

    @Override
    public final void onPointerMoved(float x, float y) {
    }

    @Override
    public final void onTouchUp(float x, float y) {
        // The release commits the stroke. If a mask update is still applying, the commit is
        // left pending for that update.
        if(getMainFragment().isBrushActive()) {
            brushController.moveTouch(0f, 0f);
            if (!brushController.isMovement && !brushController.isDrawing) {
                brushController.commitPath();
            } else {
                brushController.isPending = true;
                MainActivity.showPleaseWait(brushController.activity);
            }
            EditorViewModel.isBusy = true;
            EditorViewModel.hasUnsavedChanges = true;
        }
    }

    @Override
    public final void onScaleStart(float pivotX, float pivotY) {
        // Stores the pivot in image pixels, dividing the screen offset by the current scale, so
        // onScale can rebuild the bounds around it.
        scaleFactor = activity.getViewModelState().scale;
        touchOffsetX = (pivotX - activity.getViewModelState().viewBounds.left) / activity.getViewModelState().scale;
        touchOffsetY = (pivotY - activity.getViewModelState().viewBounds.top) / activity.getViewModelState().scale;
        // Hides the brush outline during the pinch; onScaleEnd decides whether to show it again.
        brushController.forceRedraw = false;
        // isPinching marks a pinch in progress. While it is set, onScroll pans instead of feeding
        // the brush.
        EditorViewModel.isPinching = true;
    }

    @Override
    public final void onScale(float focusX, float focusY, float scaleFactor) {
        // Example: a start scale of 0.5 and a pivot 300 px from the left give touchOffsetX 600; a
        // factor of 2 gives newScale 1 and left = focusX - 600.
        var newScale = scaleFactor * this.scaleFactor;
        var currentWidth = activity.getViewModelState().imageBounds.width() * newScale;
        var currentHeight = activity.getViewModelState().imageBounds.height() * newScale;
        var newTouchOffsetX = touchOffsetX * newScale;
        var newTouchOffsetY = touchOffsetY * newScale;
        var left = focusX - newTouchOffsetX;
        var top = focusY - newTouchOffsetY;

        // Clamps left between -(width - edgeMargin) and viewWidth - edgeMargin, so at least
        // edgeMargin pixels of the image stay visible; the same applies to top.
        var maxLeft = getWidth() - edgeMargin;
        var minLeft = -((int) currentWidth - edgeMargin);
        var maxTop = getHeight() - edgeMargin;
        var minTop = -((int) currentHeight - edgeMargin);

        if (left < minLeft) {
            left = minLeft;
        } else if (left > maxLeft) {
            left = maxLeft;
        }

        if (top < minTop) {
            top = minTop;
        } else if (top > maxTop) {
            top = maxTop;
        }

        activity.getViewModelState().viewBounds.set(left, top, left + currentWidth, top + currentHeight);
        // Recomputed from the stored bounds rather than taken from newScale, so scale matches the
        // rectangle actually drawn.
        activity.getViewModelState().scale = activity.getViewModelState().viewBounds.width() / activity.getViewModelState().imageBounds.width();
        if (onScaleFactorUpdated != null) {
           onScaleFactorUpdated.invoke();
        }
        invalidate();
    }

    @Override
    public final void onScaleEnd() {
        EditorViewModel.isPinching = false;
        // Shows the outline again only if outlines are enabled and the brush is still active.
        if(getMainFragment().isBrushActive()) {
            brushController.forceRedraw = brushController.activity.getViewModelState().showBrushOutline
                    && brushController.getFragment().isBrushActive();
        }
    }

    @Override
    public final void onScroll(float distanceX, float distanceY) {
        // While a pinch is in progress, scroll events pan even in brush mode, so two-finger
        // movement never paints.
        if(getMainFragment().isBrushActive() && !EditorViewModel.isPinching) {
            brushController.moveTouch(distanceX, distanceY);
        } else {
            // Distances are added to the current position and clamped with the same edgeMargin
            // limits as onScale; the width is unchanged, so scale is not recomputed.
            var left = activity.getViewModelState().viewBounds.left + distanceX;
            var top = activity.getViewModelState().viewBounds.top + distanceY;
            activity.getViewModelState().viewBounds.offset(distanceX, distanceY);
            if (left > getWidth() - edgeMargin) {
                left = getWidth() - edgeMargin;
            } else if (left < -(activity.getViewModelState().viewBounds.width() - edgeMargin)) {
                left = -(activity.getViewModelState().viewBounds.width() - edgeMargin);
            }
            if (top > getHeight() - edgeMargin) {
                top = getHeight() - edgeMargin;
            } else if (top < -(activity.getViewModelState().viewBounds.height() - edgeMargin)) {
                top = -(activity.getViewModelState().viewBounds.height() - edgeMargin);
            }
            activity.getViewModelState().viewBounds.offsetTo(left, top);
            invalidate();
        }
    }

    @Override
    public final void onFling(float velocityX, float velocityY) {
        // Flings pan only outside brush mode. Its bounds use edgeMargin, while computeScroll also
        // cuts the fling short at 64 px.
        if(!getMainFragment().isBrushActive()) {
            scroller.forceFinished(true);
            scroller.fling(
                    (int) activity.getViewModelState().viewBounds.left, (int) activity.getViewModelState().viewBounds.top, // start
                    (int) velocityX, (int) velocityY, // velocities
                    -(int) (activity.getViewModelState().viewBounds.width() - edgeMargin), // minX
                    getWidth() - edgeMargin, // maxX
                    -(int) (activity.getViewModelState().viewBounds.height() - edgeMargin), // minY
                    getHeight() - edgeMargin // maxY
            );
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    public final void onGestureReset() {
        // Clears the brush outline at the end of a gesture in brush mode.
        if(getMainFragment().isBrushActive()) {
            brushController.forceRedraw = false;
        }
        invalidate();
    }

    /**
     * Places the image with getCenteredDstRectF and resets scale to match.
     */
    public final void centerView() {
        activity.getViewModelState().viewBounds.set(getCenteredDstRectF());
        activity.getViewModelState().scale = activity.getViewModelState().viewBounds.width() / activity.getViewModelState().imageBounds.width();
        if(onScaleFactorUpdated != null) onScaleFactorUpdated.invoke();
    }

    /**
     * Uses smoothstep easing: t = 0.25 becomes 0.15625 and t = 0.5 stays 0.5. Because t is clamped
     * to 1, the last step lands exactly on the target and clears animating.
     */
    public final void stepAnimation(float deltaTime) {
        elapsedTime += deltaTime;
        var t = elapsedTime / animDuration;
        if (t >= 1f) {
            t = 1f;
            animating = false;
        }
        // Apply ease-in-out (smoothstep)
        t = t * t * (3 - 2 * t);
        var newLeft = MathUtils.lerp(startLeft, targetLeft, t);
        var newTop = MathUtils.lerp(startTop, targetTop, t);
        var newWidth = MathUtils.lerp(startWidth, targetWidth, t);
        // Maintain aspect ratio
        var aspect = activity.getViewModelState().imageBounds.height() / activity.getViewModelState().imageBounds.width();
        var newHeight = aspect * newWidth;
        activity.getViewModelState().viewBounds.set(newLeft, newTop, newLeft + newWidth, newTop + newHeight);
        activity.getViewModelState().scale = activity.getViewModelState().viewBounds.width() / activity.getViewModelState().imageBounds.width();
        if(onScaleFactorUpdated != null) onScaleFactorUpdated.invoke();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        synchronized (DRAW_LOCK) {
            if (animating) {
                // Converts nanoseconds since the previous frame to seconds, so the animation
                // follows real time whatever the frame rate; invalidate requests frames until
                // animating turns false.
                var frameTime = (System.nanoTime() - animStartNanos) / 1_000_000_000f;
                animStartNanos = System.nanoTime();
                stepAnimation(frameTime);
                invalidate();
            }
            canvas.drawColor(activity.selectionColor);
            if(activity.getViewModelState().renderer != null) {
                // Draws the original image, then the renderer's base bitmap over it, both
                // stretched to viewBounds.
                canvas.drawBitmap(EditorViewModel.currentImage.original, null, activity.getViewModelState().viewBounds, paint);
                canvas.drawBitmap(activity.getViewModelState().renderer.baseBitmap, null, activity.getViewModelState().viewBounds, paint);
                if (brushController.forceRedraw) {
                    var touchPosition = brushController.lastTouch;
                    var touchX = touchPosition.x;
                    var touchY = touchPosition.y;
                    var brushSize = brushController.brushSize;
                    // Extra radius is half the brush size kept within 1..64
                    var extraRadius = brushSize / 2f;
                    if (extraRadius > 64f) {
                        extraRadius = 64f;
                    }
                    // Radius in image pixels is brushSize/2 plus half the brush size, kept within
                    // 1..64, times strokeBlurFactor. For brushSize 40 and a factor of 0.5 this
                    // gives 20 + 20 * 0.5 = 30, or 15 screen pixels at scale 0.5.
                    var brushRadius = (brushSize / 2f
                            + (extraRadius < 1f ? 1f : extraRadius) * EditorViewModel.strokeBlurFactor);
                    var brushRadiusOnScreen = brushRadius * activity.getViewModelState().scale;
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(2.0f);
                    paint.setColor(0xFF000000);
                    // A black circle with a cyan one offset by 1 px keeps the outline visible on
                    // both light and dark pixels; lastTouch is used directly as screen
                    // coordinates.
                    canvas.drawCircle(touchX, touchY, brushRadiusOnScreen, paint);
                    paint.setColor(0xFF00FFFF);
                    canvas.drawCircle(touchX + 1, touchY + 1, brushRadiusOnScreen, paint);
                }
            }
        }
    }

    public final Function0<Unit> getOnScaleFactorUpdated() {
        return onScaleFactorUpdated;
    }

    public final void setOnScaleFactorUpdated(Function0<Unit> onScaleFactorUpdated) {
        this.onScaleFactorUpdated = onScaleFactorUpdated;
    }
}
