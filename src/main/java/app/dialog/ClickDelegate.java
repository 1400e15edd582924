package app.dialog;

import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Forwards clicks to the given action.
 */
public final class ClickDelegate implements View.OnClickListener {

    /**
     * The action to run with the clicked view
     */
    public final Function1<? super View, Unit> callback;

    public ClickDelegate(Function1<? super View, Unit> callback) {
        this.callback = callback;
    }

    @Override
    public final void onClick(View view) {
        // The callback is not checked for null; a null action throws on the first click.
        callback.invoke(view);
    }

}
