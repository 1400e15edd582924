/*
 * Adapts a Kotlin one-argument function to Android's ContentObserver. Each content change is
 * passed to the callback with the selfChange flag boxed as a Boolean, on the given handler's
 * thread.
 */
package app.ui.callbacks;

import android.database.ContentObserver;
import android.os.Handler;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ContentChangeObserver extends ContentObserver {
    public final Function1<Boolean, Unit> callback;

    public ContentChangeObserver(Function1<Boolean, Unit> callback, Handler handler) {
        super(handler);
        this.callback = callback;
    }

    @Override
    public final void onChange(boolean selfChange) {
        this.callback.invoke(Boolean.valueOf(selfChange));
    }
}
