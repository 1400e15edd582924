/*
 * Six final view references, set once by the constructor and never reassigned.
 */
package databinding;

import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

/**
 * Views of diag_my_alert, bound by ConfirmDialog.onCreateView.
 */
public final class ConfirmDialogBinding {
    public final AppCompatButton cancel;
    public final CheckBox checkbox;
    public final TextView message;
    public final AppCompatButton ok;
    public final LinearLayout root;
    public final TextView title;

    /**
     * cancel and ok share a type, as do message and title, so swapping either pair at the call
     * site compiles but wires the wrong views.
     */
    public ConfirmDialogBinding(AppCompatButton cancel, CheckBox checkbox, TextView message, AppCompatButton ok,
            LinearLayout root, TextView title) {
        this.cancel = cancel;
        this.checkbox = checkbox;
        this.message = message;
        this.ok = ok;
        this.root = root;
        this.title = title;
    }
}
