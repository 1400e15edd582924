/*
 * Final view references for the export dialog, set once by the constructor; nothing here reads or
 * checks the values the fields hold.
 */
package databinding;

import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * Views of diag_export, bound by ExportDialog.onCreateView; root and container are the same
 * layout root.
 */
public final class ExportBinding {
    public final ConstraintLayout root;
    public final ImageButton cancelButton;
    public final Spinner formatSpinner;
    public final EditText heightField;
    public final ImageButton keepRatioButton;
    public final ConstraintLayout container;
    public final ImageButton okButton;
    public final CheckBox originalSizeBox;
    public final ImageButton originalSizeHelpButton;
    public final EditText titleField;
    public final EditText widthField;

    /**
     * Order matters here: with three EditText parameters (height, title, width), four ImageButton
     * and two ConstraintLayout, a misplaced argument compiles and silently binds the wrong view,
     * e.g. widthField passed where heightField goes.
     */
    public ExportBinding(ConstraintLayout root, ImageButton cancelButton, Spinner formatSpinner,
            EditText heightField, ImageButton keepRatioButton, ConstraintLayout container, ImageButton okButton,
            CheckBox originalSizeBox, ImageButton originalSizeHelpButton, EditText titleField,
            EditText widthField) {
        this.root = root;
        this.cancelButton = cancelButton;
        this.formatSpinner = formatSpinner;
        this.heightField = heightField;
        this.keepRatioButton = keepRatioButton;
        this.container = container;
        this.okButton = okButton;
        this.originalSizeBox = originalSizeBox;
        this.originalSizeHelpButton = originalSizeHelpButton;
        this.titleField = titleField;
        this.widthField = widthField;
    }
}
