/*
 * Overwrites the BlurCanvas base bitmap with the source's backup by clearing the base canvas, then
 * drawing backup at the origin with the shared paint. This reverses UpdateAcuBitmapContinuation,
 * and BlurCanvas runs it synchronously through invokeSuspend.
 */
package app.syvibex;

import android.graphics.Color;
import android.graphics.PorterDuff;

import kotlin.Unit;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(
    c = "com.pellania.blackandwhiteimage.syvibex.MyGraphics$updateFramebufferWithAcuBitmap$2",
    f = "MyGraphics.kt",
    l = {},
    m = "invokeSuspend"
)
public final class UpdateFramebufferContinuation extends SuspendLambda implements Function2<Object, Object, Object> {

    public final BlurCanvas blurCanvas;

    public UpdateFramebufferContinuation(BlurCanvas blurCanvas, Continuation continuation) {
        super(2, continuation);
        this.blurCanvas = blurCanvas;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Rethrows if the result carries a failure.
        ResultKt.throwOnFailure(result);
        // Clearing first stops old base pixels from showing through transparent backup pixels.
        blurCanvas.baseCanvas.drawColor(
                Color.TRANSPARENT,
                PorterDuff.Mode.CLEAR);
        // The shared paint's current transfer mode and mask filter apply to this copy.
        blurCanvas.baseCanvas.drawBitmap(blurCanvas.source.backup, 0.0F, 0.0F, blurCanvas.paint);
        return Unit.INSTANCE;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        var updateFramebufferContinuation = new UpdateFramebufferContinuation(blurCanvas, continuation);
        return updateFramebufferContinuation;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        // Runs a fresh instance at once.
        return ((UpdateFramebufferContinuation) create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }
}
