/*
 * Five final view references, set once by the constructor and never reassigned.
 */
package databinding;

import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * Views of diag_project_name, bound by ProjectNameDialog.onCreateView.
 */
public final class ProjectNameBinding {
    public final ImageButton cancel;
    public final EditText fileName;
    public final LinearLayout fileNameCont;
    public final ImageButton ok;
    public final ConstraintLayout root;

    /**
     * cancel and ok are both ImageButton, so swapping those arguments compiles but binds each to
     * the other's field.
     */
    public ProjectNameBinding(ImageButton cancel, EditText fileName, LinearLayout fileNameCont, ImageButton ok,
            ConstraintLayout root) {
        this.cancel = cancel;
        this.fileName = fileName;
        this.fileNameCont = fileNameCont;
        this.ok = ok;
        this.root = root;
    }
}
