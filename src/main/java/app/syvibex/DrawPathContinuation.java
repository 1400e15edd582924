/*
 * Draws a committed stroke's points into the given canvas with the shared BlurCanvas paint,
 * blurred by a mask filter sized from the stroke's width and blur factor. A painting stroke lays
 * down opaque black, and any other stroke draws in CLEAR mode, wiping what it covers to
 * transparent. Drawing is clipped to the stroke's bounds grown by half the width plus the blur
 * radius. Before returning, the paint's mask filter and transfer mode and the canvas clip are all
 * reset.
 */
package app.syvibex;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import kotlin.Unit;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(
    c = "com.pellania.blackandwhiteimage.syvibex.MyGraphics$drawMyPathInCanvas$2",
    f = "MyGraphics.kt",
    l = {},
    m = "invokeSuspend"
)
public final class DrawPathContinuation extends SuspendLambda implements Function2<Object, Object, Object> {

    public final StrokePath path;
    public final BlurCanvas blurCanvas;
    public final Canvas canvas;

    public DrawPathContinuation(
        StrokePath strokePath,
        BlurCanvas blurCanvas,
        Canvas canvas,
        Continuation continuation
    ) {
        super(2, continuation);
        path = strokePath;
        this.blurCanvas = blurCanvas;
        this.canvas = canvas;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        StrokePath strokePath = path;
        float size = strokePath.size;
        // Must run first, because it sets the blurRadius and blurFilter read just below.
        blurCanvas.updateBlurFilter(size, strokePath.blurFactor);
        blurCanvas.paint.setMaskFilter(blurCanvas.blurFilter);
        blurCanvas.paint.setStrokeWidth(size);
        blurCanvas.paint.setStrokeCap(Paint.Cap.ROUND);
        blurCanvas.paint.setAntiAlias(true);
        // Size 20 with blurRadius 10 gives 20, so stroke bounds 50..150 clip to 30..170.
        float halfWidth = (size / 2.0F) + blurCanvas.blurRadius;
        RectF clipBounds = blurCanvas.bounds;
        RectF strokeBounds = strokePath.bounds;
        clipBounds.set(
                strokeBounds.left - halfWidth, strokeBounds.top - halfWidth,
                strokeBounds.right + halfWidth, strokeBounds.bottom + halfWidth);
        canvas.save();
        canvas.clipRect(blurCanvas.bounds);
        if (strokePath.isPainting) {
            blurCanvas.paint.setARGB(255, 0, 0, 0);
            // Filled by commitPath; a stroke that was never committed throws an
            // uninitialized-property error naming points.
            float[] points = strokePath.points;
            if (points == null) {
                Intrinsics.throwUninitializedPropertyAccessException("points");
                throw null;
            }
            // drawPoints reads the array as x,y pairs, and the round cap turns each pair into a
            // dot as wide as the stroke.
            canvas.drawPoints(points, blurCanvas.paint);
        } else {
            PorterDuffXfermode clearMode = blurCanvas.clearMode;
            if (clearMode == null) {
                Intrinsics.throwUninitializedPropertyAccessException("clearMode");
                throw null;
            }
            // CLEAR zeroes the destination wherever the dots cover it.
            blurCanvas.paint.setXfermode(clearMode);
            float[] points = strokePath.points;
            if (points == null) {
                Intrinsics.throwUninitializedPropertyAccessException("points");
                throw null;
            }
            canvas.drawPoints(points, blurCanvas.paint);
            blurCanvas.paint.setXfermode(null);
        }
        // Left on the shared paint, the filter would also blur later BlurCanvas draws.
        blurCanvas.paint.setMaskFilter(null);
        canvas.restore();
        return Unit.INSTANCE;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        var drawPathContinuation = new DrawPathContinuation(
                path,
                blurCanvas,
                canvas,
                continuation);
        return drawPathContinuation;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((DrawPathContinuation) create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }
}
