package app.syvibex;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;

import kotlin.Unit;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/**
 * Replaces the base bitmap with the source's backup. UpdateAcuBitmap does the reverse.
 */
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
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        BlurCanvas blurCanvas = this.blurCanvas;
        // Clears first, so transparent backup pixels leave no old base content behind.
        blurCanvas.baseCanvas.drawColor(
                Color.TRANSPARENT,
                PorterDuff.Mode.CLEAR);
        BlurCanvas blurCanvas2 = this.blurCanvas;
        Canvas canvas = blurCanvas2.baseCanvas;
        Bitmap bitmap = blurCanvas2.source.backup;
        Bitmap bitmap2 = bitmap;
        Paint paint = blurCanvas2.paint;
        // Uses the shared paint, so its xfermode must already be null. composeMask and the draw
        // steps reset it.
        canvas.drawBitmap(bitmap2, 0.0F, 0.0F, paint);
        return Unit.INSTANCE;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        var updateFramebufferWithAcuBitmapContinuation = new UpdateFramebufferContinuation(blurCanvas, continuation);
        return updateFramebufferWithAcuBitmapContinuation;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((UpdateFramebufferContinuation) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }
}
