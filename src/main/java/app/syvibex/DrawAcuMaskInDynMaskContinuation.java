/*
 * Overwrites the BlurCanvas erase mask with the over mask's alpha by clearing the erase mask to
 * transparent, then drawing the over mask at the origin. The draw uses the shared paint as it
 * stands, so any transfer mode or mask filter still set on it applies to the copy.
 */
package app.syvibex;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;

import kotlin.Unit;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(
    c = "com.pellania.blackandwhiteimage.syvibex.MyGraphics$drawAcuMaskInDynMask$2",
    f = "MyGraphics.kt",
    l = {},
    m = "invokeSuspend"
)
public final class DrawAcuMaskInDynMaskContinuation extends SuspendLambda implements Function2<Object, Object, Object> {

    public final BlurCanvas blurCanvas;

    public DrawAcuMaskInDynMaskContinuation(BlurCanvas blurCanvas, Continuation continuation) {
        super(2, continuation);
        this.blurCanvas = blurCanvas;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        Canvas canvas = this.blurCanvas.eraseMaskCanvas;
        Intrinsics.checkNotNull(canvas);
        // Clearing first means pixels that are transparent in the over mask end up transparent
        // here, instead of keeping marks from earlier strokes.
        canvas.drawColor(
                Color.TRANSPARENT,
                PorterDuff.Mode.CLEAR);
        Bitmap bitmap = this.blurCanvas.overMask;
        Intrinsics.checkNotNull(bitmap);
        // Both masks share the source size, so drawing at 0,0 lines them up pixel for pixel.
        canvas.drawBitmap(bitmap, 0.0F, 0.0F, this.blurCanvas.paint);
        return Unit.INSTANCE;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        var drawAcuMaskInDynMaskContinuation = new DrawAcuMaskInDynMaskContinuation(blurCanvas, continuation);
        return drawAcuMaskInDynMaskContinuation;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        // Runs the body at once on a new instance; the scope is unused.
        return ((DrawAcuMaskInDynMaskContinuation) create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }
}
