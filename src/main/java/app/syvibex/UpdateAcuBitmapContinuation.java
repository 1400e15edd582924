/*
 * Copies the BlurCanvas base bitmap into the source's backup bitmap by clearing backup to
 * transparent, then drawing the base at the origin without a paint. UpdateFramebufferContinuation
 * does the reverse copy.
 */
package app.syvibex;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;

import app.gallery.tasks.ImageBitmaps;
import kotlin.Unit;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(
    c = "com.pellania.blackandwhiteimage.syvibex.MyGraphics$updateAcuBitmap$2",
    f = "MyGraphics.kt",
    l = {},
    m = "invokeSuspend"
)
public final class UpdateAcuBitmapContinuation extends SuspendLambda implements Function2<Object, Object, Object> {

    public final BlurCanvas blurCanvas;

    public UpdateAcuBitmapContinuation(BlurCanvas blurCanvas, Continuation continuation) {
        super(2, continuation);
        this.blurCanvas = blurCanvas;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        ImageBitmaps source = blurCanvas.source;
        Bitmap bitmap = blurCanvas.baseBitmap;
        // Calling getClass on a null source throws NullPointerException before any drawing
        // happens.
        source.getClass();
        // Throws if the base bitmap is null, naming the parameter withBmp.
        Intrinsics.checkNotNullParameter(bitmap, "withBmp");
        Canvas canvas = new Canvas(source.backup);
        // Clearing first keeps backup's old pixels from showing through transparent base pixels.
        canvas.drawColor(
                Color.TRANSPARENT,
                PorterDuff.Mode.CLEAR);
        // With a null paint the copy is unscaled, unfiltered and in source-over mode; only the
        // area both bitmaps cover is written.
        canvas.drawBitmap(bitmap, 0.0F, 0.0F, null);
        return Unit.INSTANCE;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        var updateAcuBitmapContinuation = new UpdateAcuBitmapContinuation(blurCanvas, continuation);
        return updateAcuBitmapContinuation;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((UpdateAcuBitmapContinuation) create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }
}
