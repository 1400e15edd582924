/*
 * Clears the BlurCanvas over mask to fully transparent; BlurCanvas runs the body synchronously by
 * calling invokeSuspend directly. Once this transparent over mask is copied into the erase mask,
 * composeMask shows working everywhere.
 */
package app.syvibex;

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
    c = "com.pellania.blackandwhiteimage.syvibex.MyGraphics$transparentAcuMask$2",
    f = "MyGraphics.kt",
    l = {},
    m = "invokeSuspend"
)
public final class TransparentAcuMaskContinuation extends SuspendLambda implements Function2<Object, Object, Object> {

    public final BlurCanvas blurCanvas;

    public TransparentAcuMaskContinuation(BlurCanvas blurCanvas, Continuation continuation) {
        super(2, continuation);
        this.blurCanvas = blurCanvas;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Rethrows a failed result; callers pass Unit, which passes.
        ResultKt.throwOnFailure(result);
        Canvas canvas = this.blurCanvas.overMaskCanvas;
        // Throws NullPointerException if the canvas field is null.
        Intrinsics.checkNotNull(canvas);
        // CLEAR mode sets every alpha to 0 regardless of the prior content, which a plain
        // transparent drawColor would not do.
        canvas.drawColor(
                Color.TRANSPARENT,
                PorterDuff.Mode.CLEAR);
        return Unit.INSTANCE;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        var transparentAcuMaskContinuation = new TransparentAcuMaskContinuation(blurCanvas, continuation);
        return transparentAcuMaskContinuation;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        // A new instance per call, run at once; the scope is cast but unused.
        return ((TransparentAcuMaskContinuation) create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }
}
