/*
 * Callback binder that keeps the TaskCompletionSource which IdCallbackStub.onTransact completes
 * with an AppSetIdInfo or fails with an ApiException.
 */
package appset;

import com.google.android.gms.appset.AppSetIdInfo;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class AppSetCallbackImpl extends IdCallbackStub {
    public final TaskCompletionSource<AppSetIdInfo> callback;
    public AppSetCallbackImpl(TaskCompletionSource<AppSetIdInfo> callback) {
        super();
        this.callback = callback;
    }
}
