/*
 * Clears the BlurCanvas erase mask to fully transparent, which makes composeMask show working
 * wherever it is applied. BlurCanvas runs this synchronously through invokeSuspend.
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
    c = "com.pellania.blackandwhiteimage.syvibex.MyGraphics$transparentDynMask$2",
    f = "MyGraphics.kt",
    l = {},
    m = "invokeSuspend"
)
public final class TransparentDynMaskContinuation extends SuspendLambda implements Function2<Object, Object, Object> {

    public final BlurCanvas blurCanvas;

    public TransparentDynMaskContinuation(BlurCanvas blurCanvas, Continuation continuation) {
        super(2, continuation);
        this.blurCanvas = blurCanvas;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Rethrows if the result carries a failure.
        ResultKt.throwOnFailure(result);
        Canvas canvas = this.blurCanvas.eraseMaskCanvas;
        // Throws NullPointerException if the canvas field is null.
        Intrinsics.checkNotNull(canvas);
        // CLEAR zeroes alpha outright, whereas a transparent color in the default source-over mode
        // would leave the mask unchanged.
        canvas.drawColor(
                Color.TRANSPARENT,
                PorterDuff.Mode.CLEAR);
        return Unit.INSTANCE;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // Copies only the captured BlurCanvas; the first argument is ignored.
        var transparentDynMaskContinuation = new TransparentDynMaskContinuation(blurCanvas, continuation);
        return transparentDynMaskContinuation;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        // Runs a fresh instance at once; the scope is cast but unused.
        return ((TransparentDynMaskContinuation) create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }
}
