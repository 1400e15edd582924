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
 * Draws a single blurred dot into the erase mask. It uses the view model's minScale, not a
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
    public final float radius;
    public final int x;
    public final int y;
    public final boolean isDrawing;

    public DrawPointContinuation(BlurCanvas blurCanvas, float f, int i, int i2, boolean z, Continuation continuation) {
        super(2, continuation);
        this.blurCanvas = blurCanvas;
        radius = f;
        x = i;
        y = i2;
        isDrawing = z;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        blurCanvas.updateBlurFilter(radius, EditorViewModel.minScale);
        Paint paint = blurCanvas.paint;
        paint.setMaskFilter(blurCanvas.blurFilter);
        blurCanvas.paint.setStrokeWidth(radius);
        blurCanvas.paint.setStrokeCap(Paint.Cap.ROUND);
        blurCanvas.paint.setAntiAlias(true);
        // The clip box centers on the dot. Radius 30 with blur 15 gives half-width 30, so x 100
        // spans 70..130.
        float blurRadius = (radius / 2.0F) + blurCanvas.blurRadius;
        var canvasBounds = blurCanvas.bounds;
        float f = x;
        float f2 = y;
        canvasBounds.set(f - blurRadius, f2 - blurRadius, f + blurRadius, f2 + blurRadius);
        var canvas = blurCanvas.eraseMaskCanvas;
        Intrinsics.checkNotNull(canvas);
        canvas.save();
        var canvas3 = blurCanvas.eraseMaskCanvas;
        Intrinsics.checkNotNull(canvas3);
        canvas3.clipRect(blurCanvas.bounds);
        // Drawing leaves alpha 255. Otherwise CLEAR makes the dot transparent.
        if (isDrawing) {
            var paint2 = blurCanvas.paint;
            paint2.setARGB(255, 0, 0, 0);
            var canvas5 = blurCanvas.eraseMaskCanvas;
            Intrinsics.checkNotNull(canvas5);
            var paint3 = blurCanvas.paint;
            canvas5.drawPoint(x, y, paint3);
        } else {
            var porterDuffXfermode = blurCanvas.clearMode;
            if (porterDuffXfermode == null) {
                Intrinsics.throwUninitializedPropertyAccessException("clearMode");
                throw null;
            }
            blurCanvas.paint.setXfermode(porterDuffXfermode);
            var canvas7 = blurCanvas.eraseMaskCanvas;
            Intrinsics.checkNotNull(canvas7);
            var paint4 = blurCanvas.paint;
            canvas7.drawPoint(x, y, paint4);
            // The paint is shared, so the xfermode and mask filter are reset before returning.
            blurCanvas.paint.setXfermode(null);
        }
        blurCanvas.paint.setMaskFilter(null);
        var canvas9 = blurCanvas.eraseMaskCanvas;
        Intrinsics.checkNotNull(canvas9);
        canvas9.restore();
        return Unit.INSTANCE;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        var drawPointInDynPathContinuation = new DrawPointContinuation(blurCanvas, radius, x, y,
                isDrawing, continuation);
        return drawPointInDynPathContinuation;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((DrawPointContinuation) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

}
