package app.ui.callbacks;

import androidx.lifecycle.Observer;

import com.pellania.blackandwhiteimage.ui.fragments.MainFragment;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/**
 * Adapts a Kotlin one-argument function to a LiveData Observer. Every emitted value, including
 * null, is passed straight to it.
 */
public final class ObserverCallback implements Observer {
    public final Function1 callback;

    public ObserverCallback(Function1 clickAction) {
        this.callback = clickAction;
    }

    @Override
    public final void onChanged(Object t) {
        Function1 callback = this.callback;
        int defaultIndex = MainFragment.DEFAULT_INDEX;
        Intrinsics.checkNotNullParameter(callback, "$tmp0");
        callback.invoke(t);
    }
}
