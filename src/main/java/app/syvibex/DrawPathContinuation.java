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

/**
 * Draws a finished stroke's points into the given canvas, either opaque or clearing, with a blur
 * matched to the stroke.
 */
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
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        StrokePath strokePath = path;
        float f = strokePath.size;
        blurCanvas.updateBlurFilter(f, strokePath.minScale);
        Paint paint = blurCanvas.paint;
        paint.setMaskFilter(blurCanvas.blurFilter);
        Paint paint2 = blurCanvas.paint;
        paint2.setStrokeWidth(f);
        blurCanvas.paint.setStrokeCap(Paint.Cap.ROUND);
        blurCanvas.paint.setAntiAlias(true);
        // The clip grows by half the stroke width plus the blur. Size 20 with blur radius 10 grows
        // bounds 50..80 to 30..100.
        float blurRadius = (f / 2.0F) + blurCanvas.blurRadius;
        RectF clipBounds = blurCanvas.bounds;
        RectF rectF = strokePath.bounds;
        clipBounds.set(
                rectF.left - blurRadius, rectF.top - blurRadius,
                rectF.right + blurRadius, rectF.bottom + blurRadius);
        Canvas canvas2 = canvas;
        // save/restore keeps the clip from reaching later draws on this canvas.
        canvas2.save();
        canvas2.clipRect(blurCanvas.bounds);
        // Painting draws alpha 255. Otherwise CLEAR turns the covered area transparent.
        if (strokePath.isPainting) {
            Paint paint3 = blurCanvas.paint;
            paint3.setARGB(255, 0, 0, 0);
            // points is read as x,y pairs. Each pair becomes a round disc as wide as the stroke.
            // commitPath fills it, and the draw throws if it is unset.
            float[] fArr = strokePath.points;
            if (fArr == null) {
                Intrinsics.throwUninitializedPropertyAccessException("points");
                throw null;
            }
            Paint paint4 = blurCanvas.paint;
            canvas2.drawPoints(fArr, paint4);
        } else {
            PorterDuffXfermode porterDuffXfermode = blurCanvas.clearMode;
            if (porterDuffXfermode == null) {
                Intrinsics.throwUninitializedPropertyAccessException("clearMode");
                throw null;
            }
            blurCanvas.paint.setXfermode(porterDuffXfermode);
            float[] fArr2 = strokePath.points;
            if (fArr2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("points");
                throw null;
            }
            Paint paint5 = blurCanvas.paint;
            canvas2.drawPoints(fArr2, paint5);
            // The paint is shared, so the xfermode and mask filter are reset for later draws.
            blurCanvas.paint.setXfermode(null);
        }
        blurCanvas.paint.setMaskFilter(null);
        canvas2.restore();
        return Unit.INSTANCE;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        var drawMyPathInCanvasContinuation = new DrawPathContinuation(
                path,
                blurCanvas,
                canvas,
                continuation);
        return drawMyPathInCanvasContinuation;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((DrawPathContinuation) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }
}
