package app.dialog;

import android.view.View;

import callbacks.ClickAction;

/**
 * Forwards clicks to the given action.
 */
public final class ClickDelegate implements View.OnClickListener {

    /**
     * The action to run with the clicked view
     */
    public final ClickAction callback;

    public ClickDelegate(ClickAction callback) {
        this.callback = callback;
    }

    @Override
    public final void onClick(View view) {
        // The callback is not checked for null; a null action throws on the first click.
        ClickAction tmp0 = callback;
        tmp0.perform(view);
    }

}
