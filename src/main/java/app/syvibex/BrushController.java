/*
 * Turns touches into brush strokes. beginPath starts a StrokePath, and moveTouch maps each move
 * into image pixels, launching the mask update on the first step past a distance threshold.
 * commitPath freezes the recorded values into a point array, records a StrokeCommand in history
 * and launches the follow-up coroutine. While path is null, moveTouch only tracks the finger, and
 * commitPath always nulls it.
 */
package app.syvibex;

import android.graphics.Point;
import android.graphics.PointF;

import com.pellania.blackandwhiteimage.MainActivity;
import com.pellania.blackandwhiteimage.ui.fragments.MainFragment;
import com.pellania.blackandwhiteimage.vac.RenderView;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleOwnerKt;

import app.commands.StrokeCommand;
import app.gallery.tasks.EditorViewModel;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

public final class BrushController {

    public final MainActivity activity;
    public final RenderView renderView;
    public MainFragment fragment;

    public StrokePath path;
    public boolean isMovement;
    public boolean isDirty;
    public boolean isDrawing;
    /** The finger lifted while a mask update ran; that update commits the stroke when it ends. */
    public boolean isPending;

    public float brushSize;
    public PointF lastTouch = new PointF();
    public Point lastTouchT = new Point();
    public Point ptCache = new Point();
    public boolean forceRedraw;

    public BrushController(MainActivity activity, RenderView renderView) {
        this.activity = activity;
        this.renderView = renderView;
    }

    /**
     * Looked up once from the view and then cached for good.
     */
    public final MainFragment getFragment() {
        if (fragment != null) {
            return fragment;
        }
        fragment = (MainFragment) FragmentManager.findFragment(renderView);
        return fragment;
    }

    public final void moveTouch(float dx, float dy) {
        // Offset before the null-path check, so the finger position stays current between strokes.
        lastTouch.offset(dx, dy);
        if (path == null) return;

        var vs = activity.getViewModelState();
        // View x 250 with left 50 at scale 2 gives image x 100; the int cast truncates toward
        // zero.
        int x = (int) ((lastTouch.x - vs.viewBounds.left) / vs.scale);
        int y = (int) ((lastTouch.y - vs.viewBounds.top) / vs.scale);
        ptCache.set(x, y);

        // ignore touches outside canvas (still allow edges)
        boolean inBounds = false;
        var image = EditorViewModel.currentImage;
        if (image != null) {
            // With brushSize 20 and width 500, x from -20 to 519 counts; with no current image the
            // move is dropped.
            int margin = (int) brushSize;
            inBounds = x >= -margin && x < image.getWidth() + margin &&
                       y >= -margin && y < image.getHeight() + margin;
        }

        if (!inBounds) return;

        // densityScale 3 at scale 1.5 gives 2 image pixels; a scale above densityScale gives 0, so
        // any step counts.
        int threshold = (int) (MainActivity.densityScale / vs.scale);
        if ((float) Math.hypot(ptCache.x - lastTouchT.x, ptCache.y - lastTouchT.y) > threshold) {
            if (!isMovement) {
                // first step past the threshold starts the mask update
                isMovement = true;
                // default context and start mode
                BuildersKt.launch(
                    LifecycleOwnerKt.getLifecycleScope(getFragment()),
                    EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                    (scope, continuation) -> UpdateMaskCoroutineKt.updateMask(this, x, y, continuation)
                );
            } else {
                // Later steps only mark isDirty rather than launch another update.
                isDirty = true;
            }
            if (activity.shouldDisableRubber) {
                getFragment().getMainActivity().shouldDisableRubber = false;
                getFragment().updateUiForState();
            }
            // Advances only on qualifying moves, so small steps add up against the last accepted
            // point.
            lastTouchT.set(ptCache.x, ptCache.y);
        } else if (forceRedraw) {
            renderView.invalidate();
        }
    }

    public final void beginPath(float x, float y) {
        brushSize = activity.getStrokeThickness();
        lastTouch.set(x, y);
        // A far-off sentinel, so the first in-bounds move passes the threshold.
        lastTouchT.set(-1024, -1024);
        path = new StrokePath(brushSize, EditorViewModel.strokeBlurFactor, getFragment().isStrokeWidthMode());
    }

    public final void commitPath() {
        // An empty path records nothing but is still dropped.
        if (path != null && path.values.size() > 0) {
            path.points = new float[path.values.size()];
            var index = 0;
            for (var value : path.values) {
                path.points[index++] = value;
            }
            path.values.clear();
            var command = activity.addToHistory(new StrokeCommand(activity, path));
            getFragment().updateUndoRedoIcons();
            // If addToHistory returns no StrokeCommand, neither the wait indicator nor the
            // follow-up runs.
            if (command instanceof StrokeCommand sc) {
                MainActivity.showPleaseWait(activity);
                BuildersKt.launch(
                    LifecycleOwnerKt.getLifecycleScope(getFragment()),
                    EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                    (scope, continuation) -> OnAddMyPathTaskRemovedCoroutineKt.onAddMyPathTaskRemoved(this, sc, continuation)
                );
            }
        }
        path = null;
    }

}
