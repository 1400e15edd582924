/*
 * Handles both buttons of RenameDialog by view id. Cancel dismisses; rename copies the field into
 * currentName and, if it is non-empty, hands it to onRename.
 */
package app.dialog;

import android.view.View;

import com.pellania.blackandwhiteimage.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class RenameClickListener implements View.OnClickListener {
	public final RenameDialog dialog;

	@Override
	public final void onClick(View view) {
		int id = view.getId();
		if (id != R.id.cancel) {
			if (id == R.id.rename) {
				dialog.currentName = dialog.binding.title.getText().toString();
				if (dialog.currentName.length() == 0) {
					dialog.binding.title.setError(dialog.getString(R.string.empty_field));
				} else {
					// The dialog is dismissed only after a non-null onRename has run; with no
					// callback set, rename leaves the dialog open.
					Function1<? super String, Unit> callback = dialog.onRename;
					if (callback != null) {
						callback.invoke(dialog.currentName);
						dialog.dismiss();
					}
				}
			}
		} else {
			dialog.dismiss();
		}
	}

	public RenameClickListener(RenameDialog dialog) {
		this.dialog = dialog;
	}
}
