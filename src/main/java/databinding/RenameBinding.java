/*
 * Four final view references, set once by the constructor.
 */
package databinding;

import android.widget.Button;
import android.widget.EditText;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * Views of diag_rename_item, bound by RenameDialog.onCreateView; title is the name field.
 */
public final class RenameBinding {
    public final ConstraintLayout root;
    public final Button cancel;
    public final Button rename;
    public final EditText title;

    /**
     * cancel and rename are both Button, so their argument order must be kept.
     */
    public RenameBinding(ConstraintLayout root, Button cancel, Button rename, EditText title) {
        this.root = root;
        this.cancel = cancel;
        this.rename = rename;
        this.title = title;
    }
}
