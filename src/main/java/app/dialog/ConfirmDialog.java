/*
 * Shows a confirm dialog whose title, message and button labels come from public fields set before
 * the fragment's view is created; a null field hides its view. onCreateView inflates the layout
 * and builds the binding, onViewCreated fills it and wires both buttons to one handler, and
 * onDestroyView drops it. The binding can therefore only be used between those calls. Clicking ok
 * or cancel dismisses the dialog and then runs onConfirm or onCancel. The onDismiss callback runs
 * from the fragment's dismiss hook, so it follows those clicks too.
 */
package app.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.appcompat.widget.AppCompatButton;

import com.pellania.blackandwhiteimage.R;

import databinding.ConfirmDialogBinding;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import app.gallery.tasks.ViewUtils;
import androidx.viewbinding.ViewBindings;

public final class ConfirmDialog extends AppCompatDialogFragment {
	public String title;
	public String message;
	public String okText;
	public String cancelText;
	public Function0<Unit> onConfirm;
	public Function0<Unit> onCancel;
	public Function0<Unit> onDismiss;
	public ConfirmDialogBinding binding;

	public ConfirmDialog() {
		super();
	}

	@NonNull
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.diag_my_alert, container, false);
		// missingId moves to the next id just before each lookup, so the exception below names the
		// first view the layout lacks. For title, the id is set only after its lookup fails.
		int missingId = R.id.cancel;
		AppCompatButton cancel = ViewBindings.findChildViewById(view, R.id.cancel);
		if (cancel != null) {
			missingId = R.id.checkbox;
			CheckBox checkbox = ViewBindings.findChildViewById(view, R.id.checkbox);
			if (checkbox != null) {
				missingId = R.id.message;
				TextView messageView = ViewBindings.findChildViewById(view, R.id.message);
				if (messageView != null) {
					missingId = R.id.ok;
					AppCompatButton ok = ViewBindings.findChildViewById(view, R.id.ok);
					if (ok != null) {
						// The root view is cast to LinearLayout, so the layout's top element has
						// to be one.
						LinearLayout root = (LinearLayout) view;
						TextView titleView = ViewBindings.findChildViewById(view, R.id.title);
						if (titleView != null) {
							this.binding = new ConfirmDialogBinding(cancel, checkbox, messageView, ok, root, titleView);
							return root;
						}
						missingId = R.id.title;
					}
				}
			}
		}

		// Reached only when a required child is absent; the message carries the resource name of
		// missingId.
		String resourceName = view.getResources().getResourceName(missingId);
		throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clearing the binding once the view is gone stops the fragment from holding destroyed
		// views; code that reads the binding after this point would fail.
		this.binding = null;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// One handler serves both buttons and chooses by view id; any other id does nothing.
		// super(1) gives the Kotlin lambda an arity of one.
		final class ConfirmClickHandler extends Lambda<Unit> implements Function1<View, Unit> {
			@Override
			public Unit invoke(View it) {
				int id = it.getId();
				if (id != R.id.cancel) {
					if (id == R.id.ok) {
						// The dialog is dismissed before the callback, so onConfirm runs while the
						// dialog is already closing; the cancel branch follows the same order.
						ConfirmDialog.this.dismiss();
						Function0<Unit> callback = ConfirmDialog.this.onConfirm;
						if (callback != null) {
							callback.invoke();
						}
					}
				} else {
					ConfirmDialog.this.dismiss();
					Function0<Unit> callback = ConfirmDialog.this.onCancel;
					if (callback != null) {
						callback.invoke();
					}
				}
				return Unit.INSTANCE;
			}

			public ConfirmClickHandler() {
				super(1);
			}
		}

		ConfirmClickHandler confirmClick = new ConfirmClickHandler();
		this.binding.ok.setOnClickListener(new OkClickListener(confirmClick));
		this.binding.cancel.setOnClickListener(new CancelClickListener(confirmClick));
		// The title is shown explicitly when set, whereas the message is only hidden when null and
		// otherwise keeps the layout's visibility.
		if (this.title == null) {
			ViewUtils.hide(this.binding.title);
		} else {
			ViewUtils.show(this.binding.title);
			this.binding.title.setText(this.title);
		}

		if (this.message == null) {
			ViewUtils.hide(this.binding.message);
		} else {
			this.binding.message.setText(this.message);
		}

		// A null label hides that button entirely instead of leaving it with the layout's default
		// text.
		if (this.okText != null) {
			this.binding.ok.setText(this.okText);
		} else {
			ViewUtils.hide(this.binding.ok);
		}

		if (this.cancelText != null) {
			this.binding.cancel.setText(this.cancelText);
		} else {
			ViewUtils.hide(this.binding.cancel);
		}

		// The layout's checkbox is always hidden in this dialog.
		ViewUtils.hide(this.binding.checkbox);
		Dialog dialog = getDialog();
		Window window;
		if (dialog != null) {
			window = dialog.getWindow();
		} else {
			window = null;
		}

		// The background drawable is applied to the dialog's window, not to the inflated root.
		window.setBackgroundDrawableResource(R.drawable.selector_diag_bg);
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		// Runs on any dismissal, including after the ok and cancel paths above, so a caller who
		// sets both onConfirm and onDismiss gets both.
		Function0<Unit> callback = this.onDismiss;
		if (callback != null) {
			callback.invoke();
		}
	}

}
