/*
 * Fills the BlurCanvas over mask with opaque black as a coroutine body; BlurCanvas runs it
 * synchronously by calling invokeSuspend directly.
 */
package app.syvibex;

import android.graphics.Canvas;
import android.graphics.Color;

import kotlin.Unit;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(
    c = "com.pellania.blackandwhiteimage.syvibex.MyGraphics$clearAcuMask$2",
    f = "MyGraphics.kt",
    l = {},
    m = "invokeSuspend"
)
public final class ClearAcuMaskContinuation extends SuspendLambda implements Function2<Object, Object, Object> {

    public final BlurCanvas blurCanvas;

    public ClearAcuMaskContinuation(BlurCanvas blurCanvas, Continuation continuation) {
        super(2, continuation);
        this.blurCanvas = blurCanvas;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Rethrows if the resumed result carries a failure; Unit passes.
        ResultKt.throwOnFailure(result);
        Canvas canvas = this.blurCanvas.overMaskCanvas;
        // Throws NullPointerException if the canvas field is null.
        Intrinsics.checkNotNull(canvas);
        // Opaque black drawn over an alpha-only bitmap sets every pixel's alpha to 255, as in the
        // constructor.
        canvas.drawColor(Color.BLACK);
        return Unit.INSTANCE;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        var clearAcuMaskContinuation = new ClearAcuMaskContinuation(blurCanvas, continuation);
        return clearAcuMaskContinuation;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        // Builds a fresh instance tied to the completion and runs it at once; the scope is only
        // cast, never used.
        return ((ClearAcuMaskContinuation) create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }
}
