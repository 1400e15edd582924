/*
 * Refills the BlurCanvas erase mask with opaque black, returning it to its starting state so that
 * composeMask shows backup everywhere. BlurCanvas runs this synchronously through invokeSuspend.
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
    c = "com.pellania.blackandwhiteimage.syvibex.MyGraphics$clearDynMask$2",
    f = "MyGraphics.kt",
    l = {},
    m = "invokeSuspend"
)
public final class ClearDynMaskContinuation extends SuspendLambda implements Function2<Object, Object, Object> {

    public final BlurCanvas blurCanvas;

    public ClearDynMaskContinuation(BlurCanvas blurCanvas, Continuation continuation) {
        super(2, continuation);
        this.blurCanvas = blurCanvas;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Rethrows a failed result; callers pass Unit.
        ResultKt.throwOnFailure(result);
        Canvas canvas = this.blurCanvas.eraseMaskCanvas;
        // Throws NullPointerException if the canvas field is null.
        Intrinsics.checkNotNull(canvas);
        // Default source-over blending of opaque black makes every alpha 255, whatever was there
        // before.
        canvas.drawColor(Color.BLACK);
        return Unit.INSTANCE;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // Copies only the captured BlurCanvas; the first argument is ignored.
        var clearDynMaskContinuation = new ClearDynMaskContinuation(blurCanvas, continuation);
        return clearDynMaskContinuation;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        // Casts the scope without using it.
        return ((ClearDynMaskContinuation) create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }
}
