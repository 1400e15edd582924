package app.dialog;

import android.view.View;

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
        // Raised while the fields are rewritten in code, so code that checks updatingFields can
        // tell these edits apart from user typing. It must be lowered again at the end.
        dialog.updatingFields = true;
        if(dialog.binding.originalSizeBox.isChecked()) {
            // The typed values are saved before they are overwritten, so unchecking the box
            // restores them.
            dialog.widthText = dialog.binding.widthField.getText().toString();
            dialog.heightText = dialog.binding.heightField.getText().toString();
            dialog.binding.widthField.setError(null);
            dialog.binding.heightField.setError(null);
            dialog.binding.widthField.setText(String.valueOf(dialog.originalWidth));
            dialog.binding.heightField.setText(String.valueOf(dialog.originalHeight));
            ViewUtils.disable(dialog.binding.widthField);
            ViewUtils.disable(dialog.binding.heightField);
            ViewUtils.disable(dialog.binding.keepRatioButton);
        } else {
            ViewUtils.enable(dialog.binding.widthField);
            ViewUtils.enable(dialog.binding.heightField);
            ViewUtils.enable(dialog.binding.keepRatioButton);
            dialog.binding.widthField.setText(dialog.widthText);
            dialog.binding.heightField.setText(dialog.heightText);
        }
        dialog.updatingFields = false;
    }

}
