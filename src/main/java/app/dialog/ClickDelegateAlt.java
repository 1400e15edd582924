package app.dialog;

import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Another listener that forwards clicks to the given action.
 */
public final class ClickDelegateAlt implements View.OnClickListener {

    /**
     * The action to run with the clicked view
     */
    public final Function1<? super View, Unit> callback;

    public ClickDelegateAlt(Function1<? super View, Unit> callback) {
        this.callback = callback;
    }

    @Override
    public final void onClick(View view) {
        // The same forwarding as ClickDelegate; a null callback throws when the view is clicked.
        callback.invoke(view);
    }

}
