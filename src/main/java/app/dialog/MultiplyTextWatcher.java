/*
 * Recomputes the width as height times aspectRatio, cut toward zero, on every height text change;
 * 1080 with a ratio of 1.5 gives 1620. Nothing happens while updatingFields is set or keepRatio is
 * off. Text that won't parse as an int, such as an empty field, clears the width.
 */
package app.dialog;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps the width field in step with the height field's text while the ratio is locked, multiplying by
 * dialog.aspectRatio.
 */
public final class MultiplyTextWatcher implements TextWatcher 
{
   public final ExportDialog dialog;

   @Override
   public final void afterTextChanged(Editable s)
   {
   }

   @Override
   public final void beforeTextChanged(
           CharSequence s,
           int start,
           int count,
           int after
   )
   {
   }

   @Override
   public final void onTextChanged(
           CharSequence s,
           int start,
           int before,
           int count
   )
   {
      if (dialog.updatingFields) return;

      if (!dialog.keepRatio) return;

      try {
         float newHeight = Integer.parseInt(String.valueOf(s));

         int newWidth = (int) (newHeight * dialog.aspectRatio);
         // The width is left alone while it has focus, so the user's own typing there is not
         // overwritten.
         if (!dialog.binding.widthField.hasFocus())
            dialog.binding.widthField.setText(String.valueOf(newWidth));
      } catch (Exception ignored) {
         if (!dialog.binding.widthField.hasFocus())
            dialog.binding.widthField.setText("");
      }
   }

   public MultiplyTextWatcher(ExportDialog dialog)
   {
      this.dialog = dialog;
   }
}
