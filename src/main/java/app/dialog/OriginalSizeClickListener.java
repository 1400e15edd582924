package app.dialog;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;

import app.gallery.tasks.ViewUtils;

/**
 * A listener that is attached to the checkbox
 * that toggles between the original and the custom
 * fields size
 */
public final class OriginalSizeClickListener implements View.OnClickListener {

    /**
     * The dialog to reset and reattach field
     * values when the checkbox status has changed
     */
    public final ExportDialog dialog;

    public OriginalSizeClickListener(ExportDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(final View view) {
        ExportDialog diag = dialog;
        // Raised while the fields are rewritten in code, so code that checks updatingFields can
        // tell these edits apart from user typing. It must be lowered again at the end.
        diag.updatingFields = true;
        if(((CheckBox)diag.binding.originalSizeBox).isChecked()) {
            // The typed values are saved before they are overwritten, so unchecking the box
            // restores them.
            diag.widthText = ((EditText)diag.binding.widthField).getText().toString();
            diag.heightText = ((EditText)diag.binding.heightField).getText().toString();
            ((EditText)diag.binding.widthField).setError(null);
            ((EditText)diag.binding.heightField).setError(null);
            ((EditText)diag.binding.widthField).setText(String.valueOf(diag.originalWidth));
            ((EditText)diag.binding.heightField).setText(String.valueOf(diag.originalHeight));
            final EditText editText = (EditText)diag.binding.widthField;
            ViewUtils.disable(editText);
            final EditText editText2 = (EditText)diag.binding.heightField;
            ViewUtils.disable(editText2);
            final ImageButton imageButton = (ImageButton)diag.binding.keepRatioButton;
            ViewUtils.disable(imageButton);
        } else {
            final EditText editText3 = (EditText)diag.binding.widthField;
            ViewUtils.enable(editText3);
            final EditText editText4 = (EditText)diag.binding.heightField;
            ViewUtils.enable(editText4);
            final ImageButton imageButton2 = (ImageButton)diag.binding.keepRatioButton;
            ViewUtils.enable(imageButton2);
            ((EditText)diag.binding.widthField).setText(diag.widthText);
            ((EditText)diag.binding.heightField).setText(diag.heightText);
        }
        diag.updatingFields = false;
    }

}
