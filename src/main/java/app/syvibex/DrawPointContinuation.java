/*
 * Marks or unmarks the erase mask around one image point, clipped to a box around it grown by the
 * blur radius. With isDrawing set, the dot is opaque black and makes that area of the mask opaque;
 * otherwise CLEAR mode wipes it to transparent. BlurCanvas.drawPoint passes isDrawing as the
 * inverse of its one-shot useBlurBitmap flag and runs the body synchronously.
 */
package app.syvibex;

import android.graphics.Paint;

import app.gallery.tasks.EditorViewModel;
import kotlin.Unit;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;

/**
 * Draws a single blurred dot into the erase mask. It uses the view model's strokeBlurFactor, not a
 * stroke's own.
 */
@DebugMetadata(
    c = "com.pellania.blackandwhiteimage.syvibex.MyGraphics$drawPointInDynPath$2",
    f = "MyGraphics.kt",
    l = {},
    m = "invokeSuspend"
)
public final class DrawPointContinuation extends SuspendLambda implements Function2<Object, Object, Object> {

    public final BlurCanvas blurCanvas;
    public final float size;
    public final int x;
    public final int y;
    public final boolean isDrawing;

    public DrawPointContinuation(BlurCanvas blurCanvas, float size, int x, int y, boolean isDrawing, Continuation continuation) {
        super(2, continuation);
        this.blurCanvas = blurCanvas;
        this.size = size;
        this.x = x;
        this.y = y;
        this.isDrawing = isDrawing;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        // Must come first so that blurRadius and blurFilter match this size.
        blurCanvas.updateBlurFilter(size, EditorViewModel.strokeBlurFactor);
        // Blurs the dot's edge, so the mask fades out rather than stopping sharply.
        blurCanvas.paint.setMaskFilter(blurCanvas.blurFilter);
        blurCanvas.paint.setStrokeWidth(size);
        blurCanvas.paint.setStrokeCap(Paint.Cap.ROUND);
        blurCanvas.paint.setAntiAlias(true);
        // The clip box centers on the dot. Size 30 with blur 15 gives half-width 30, so x 100
        // spans 70..130.
        float halfWidth = (size / 2.0F) + blurCanvas.blurRadius;
        var canvasBounds = blurCanvas.bounds;
        canvasBounds.set(x - halfWidth, y - halfWidth, x + halfWidth, y + halfWidth);
        var canvas = blurCanvas.eraseMaskCanvas;
        Intrinsics.checkNotNull(canvas);
        // save and restore bracket the clip, so later mask draws see the whole bitmap.
        canvas.save();
        canvas.clipRect(blurCanvas.bounds);
        if (isDrawing) {
            // Full alpha with a round cap makes an opaque disc of diameter size in the mask.
            blurCanvas.paint.setARGB(255, 0, 0, 0);
            canvas.drawPoint(x, y, blurCanvas.paint);
        } else {
            var clearMode = blurCanvas.clearMode;
            if (clearMode == null) {
                Intrinsics.throwUninitializedPropertyAccessException("clearMode");
                throw null;
            }
            // CLEAR sets the covered mask pixels to transparent instead of blending them.
            blurCanvas.paint.setXfermode(clearMode);
            canvas.drawPoint(x, y, blurCanvas.paint);
            // Reset right after the draw, before the paint is shared again.
            blurCanvas.paint.setXfermode(null);
        }
        // Drops the blur from the shared paint so other draws don't pick it up.
        blurCanvas.paint.setMaskFilter(null);
        canvas.restore();
        return Unit.INSTANCE;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        var drawPointContinuation = new DrawPointContinuation(blurCanvas, size, x, y,
                isDrawing, continuation);
        return drawPointContinuation;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        // Runs at once on a fresh instance; the scope is unused.
        return ((DrawPointContinuation) create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

}
