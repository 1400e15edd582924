/*
 * Rebuilds the renderer's colour matrix from a strength value and redraws the image. invoke makes
 * a fresh copy through create and calls invokeSuspend directly; the body never suspends, so it
 * finishes before invoke returns. A strength at or above 1000 selects a thresholding matrix, and a
 * lower strength selects a luminance grey scaled by the strength.
 */
package app.syvibex;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

@DebugMetadata(c = "com.pellania.blackandwhiteimage.syvibex.Binarizator$distortPhoto$2", f = "Binarizator.kt", l = {}, m = "invokeSuspend")
public final class DistortPhotoCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    // Values from 1000 upward feed the threshold offset; values below 1000 feed the grey scale.
    public final float strength;
    public final ColorFilterRenderer filter;

    public DistortPhotoCoroutine(float strength, ColorFilterRenderer colorFilterRenderer, Continuation<? super DistortPhotoCoroutine> continuation) {
        super(2, (Continuation) continuation);
        this.strength = strength;
        this.filter = colorFilterRenderer;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new DistortPhotoCoroutine(this.strength, this.filter, (Continuation) continuation);
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        // Builds a fresh copy through create() and runs its body with the unit value.
        DistortPhotoCoroutine distortPhotoCoroutine = (DistortPhotoCoroutine) (Object) create(obj, (Continuation) continuation);
        distortPhotoCoroutine.invokeSuspend(Unit.INSTANCE);
        return Unit.INSTANCE;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        float strength = this.strength;
        // The cast truncates before the division. At 1015.7, (int) 15.7 is 15, so offset = -(15 /
        // 30 * 255) * 255 = -32512.5. Each channel becomes 85 * (r + g + b) - 32512.5, which is
        // clamped, so a pixel turns white once r + g + b is above 382.5. At exactly 1000 the
        // offset is 0, and any pixel that is not black turns white.
        if (strength >= 1000.0f) {
            // Each channel becomes 85 * (r + g + b) minus an offset growing with the strength
            this.filter.matrix.reset();
            float offset = -((int) (strength - 1000) / 30.0f * 255) * 255.0f;
            this.filter.matrix.set(new float[]{85.0f, 85.0f, 85.0f, 0.0f, offset, 85.0f, 85.0f, 85.0f, 0.0f, offset, 85.0f, 85.0f, 85.0f, 0.0f, offset, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f});
            this.filter.render();
        } else {
            // Luminance-weighted grey scaled by the strength
            this.filter.matrix.reset();
            float[] values = new float[20];
            // scale is strength / 12.5. At 12.5 the weights are the plain 0.213, 0.715 and 0.072,
            // which sum to 1. At 25 every grey is doubled before clamping. At 0 the colour
            // channels become black, and the alpha row still passes alpha through unchanged.
            float scale = (strength / 25.0f) / 0.5f;
            values[0] = 0.213f * scale;
            values[1] = 0.715f * scale;
            values[2] = scale * 0.072f;
            values[3] = 0.0f;
            values[4] = 0.0f;
            values[5] = 0.213f * scale;
            values[6] = 0.715f * scale;
            values[7] = scale * 0.072f;
            values[8] = 0.0f;
            values[9] = 0.0f;
            values[10] = 0.213f * scale;
            values[11] = 0.715f * scale;
            values[12] = scale * 0.072f;
            values[13] = 0.0f;
            values[14] = 0.0f;
            values[15] = 0.0f;
            values[16] = 0.0f;
            values[17] = 0.0f;
            values[18] = 1.0f;
            values[19] = 0.0f;
            this.filter.matrix.set(values);
            this.filter.render();
        }
        return Unit.INSTANCE;
    }
}
