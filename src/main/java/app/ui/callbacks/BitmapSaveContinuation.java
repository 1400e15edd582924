/*
 * Holds the suspended state of a MainFragment.getBmpToSaveHelper call so the call can be resumed
 * later. The fields keep a fragment copy, a bitmap, the incoming result and the step label between
 * suspensions. On resume, invokeSuspend stores the result, flags labelIndex and re-enters the
 * helper with this same object.
 */
package app.ui.callbacks;

import android.graphics.Bitmap;

import com.pellania.blackandwhiteimage.ui.fragments.MainFragment;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(c = "com.pellania.blackandwhiteimage.ui.fragments.MainFragment", f = "MainFragment.kt", l = {928, 932, 937}, m = "getBmpToSave")
public final class BitmapSaveContinuation extends ContinuationImpl {
    public MainFragment fragmentCopy;
    public Bitmap bitmap;
    public Object result;
    // Step counter read back by the helper; invokeSuspend ORs in Integer.MIN_VALUE on each resume,
    // so for example 1 becomes 0x80000001.
    public int labelIndex;
    public final MainFragment mainFragment;

    public BitmapSaveContinuation(MainFragment fragment, Continuation<? super BitmapSaveContinuation> continuation) {
        super((Continuation) continuation);
        this.mainFragment = fragment;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // high bit marks the continuation as resumed
        this.labelIndex |= Integer.MIN_VALUE;
        return this.mainFragment.getBmpToSaveHelper(0, 0, this);
    }
}
