/*
 * Lets the user edit a name in a dialog. currentName prefills the field, and RenameClickListener
 * reports the edited text through onRename. The binding exists only between onCreateView and
 * onDestroyView, and the listener reads and writes this dialog's fields directly.
 */
package app.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.pellania.blackandwhiteimage.R;

import databinding.RenameBinding;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import androidx.viewbinding.ViewBindings;

public final class RenameDialog extends AppCompatDialogFragment {
	public Function1<? super String, Unit> onRename;
	/**
	 * Starts empty so the field gets text even when no name was given; the listener overwrites it
	 * with the field's text on rename.
	 */
	public String currentName = "";
	public RenameBinding binding;

	public RenameDialog() {
		super();
	}

	@NonNull
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.diag_rename_item, container, false);
		// Here missingId is set in the failure branches, so the thrown message still names the
		// first missing view, in the order cancel, rename, title.
		int missingId = R.id.cancel;
		Button cancel = ViewBindings.findChildViewById(view, R.id.cancel);
		if (cancel != null) {
			// The root is cast before the remaining lookups, so a root that is not a
			// ConstraintLayout fails here even when every child exists.
			ConstraintLayout root = (ConstraintLayout) view;
			Button rename = ViewBindings.findChildViewById(view, R.id.rename);
			if (rename != null) {
				EditText title = ViewBindings.findChildViewById(view, R.id.title);
				if (title != null) {
					this.binding = new RenameBinding(root, cancel, rename, title);
					return root;
				}
				missingId = R.id.title;
			} else {
				missingId = R.id.rename;
			}
		}

		String resourceName = view.getResources().getResourceName(missingId);
		throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		this.binding = null;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// The field is filled before the listeners are attached, so it already shows currentName
		// when the dialog appears.
		this.binding.title.setText(this.currentName);
		RenameClickListener clickListener = new RenameClickListener(this);
		this.binding.cancel.setOnClickListener(clickListener);
		this.binding.rename.setOnClickListener(clickListener);
		// The dialog and its window are both null-checked before the background is set; if either
		// is missing, the default background stays.
		Dialog dialog = getDialog();
		if (dialog != null) {
			Window window = dialog.getWindow();
			if (window != null) {
				window.setBackgroundDrawableResource(R.drawable.selector_diag_bg);
			}
		}
	}

}
