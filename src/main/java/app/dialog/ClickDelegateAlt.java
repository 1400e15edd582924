package app.dialog;

import android.view.View;

import callbacks.ClickAction;

/**
 * Another listener that forwards clicks to the given action.
 */
public final class ClickDelegateAlt implements View.OnClickListener {

    /**
     * The action to run with the clicked view
     */
    public final ClickAction callback;

    public ClickDelegateAlt(ClickAction callback) {
        this.callback = callback;
    }

    @Override
    public final void onClick(View view) {
        // The same forwarding as ClickDelegate; a null callback throws when the view is clicked.
        final ClickAction tmp0 = callback;
        tmp0.perform(view);
    }

}
