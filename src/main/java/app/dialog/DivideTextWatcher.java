/*
 * Recomputes the height as width divided by aspectRatio, cut toward zero, each time the width text
 * changes; 1920 with a ratio of 1.5 writes 1280. Nothing happens while updatingFields is set or
 * keepRatio is off. Text that fails to parse as an int, such as an empty field or a number beyond
 * int range, clears the height instead.
 */
package app.dialog;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps the height field in step with the width field's text while the ratio is locked, dividing by
 * dialog.aspectRatio.
 */
public final class DivideTextWatcher implements TextWatcher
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
         float newWidth = Integer.parseInt(String.valueOf(s));

         int newHeight = (int) (newWidth / dialog.aspectRatio);
         // The height is written only when it lacks focus, so text the user is typing there is
         // never replaced.
         if (!dialog.binding.heightField.hasFocus())
            dialog.binding.heightField.setText(String.valueOf(newHeight));
      } catch (Exception ignored) {
         if (!dialog.binding.heightField.hasFocus())
            dialog.binding.heightField.setText("");
      }
   }

   public DivideTextWatcher(ExportDialog dialog)
   {
      this.dialog = dialog;
   }
}
