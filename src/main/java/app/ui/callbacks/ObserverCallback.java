/*
 * Adapts a Kotlin one-argument function to a LiveData Observer, passing each changed value
 * straight to the function, null included.
 */
package app.ui.callbacks;

import androidx.lifecycle.Observer;

import kotlin.jvm.functions.Function1;

public final class ObserverCallback implements Observer {
    public final Function1 callback;

    public ObserverCallback(Function1 callback) {
        this.callback = callback;
    }

    @Override
    public final void onChanged(Object t) {
        callback.invoke(t);
    }
}
