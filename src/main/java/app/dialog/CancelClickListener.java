/*
 * Wraps a Kotlin one-argument function as a click listener that passes the clicked view to it.
 * ConfirmDialog puts it on its cancel button.
 */
package app.dialog;

import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class CancelClickListener implements View.OnClickListener {
	public final Function1<? super View, Unit> callback;

	@Override
	public final void onClick(View view) {
		callback.invoke(view);
	}

	public CancelClickListener(Function1<? super View, Unit> callback) {
		this.callback = callback;
	}
}
