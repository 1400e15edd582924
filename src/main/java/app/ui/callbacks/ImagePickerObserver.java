/*
 * Adapts a Kotlin one-argument function to a LiveData Observer, passing each new value through
 * unchanged; the constructor only accepts an ImagePickerStateAction.
 */
package app.ui.callbacks;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;

import kotlin.jvm.functions.Function1;

public final class ImagePickerObserver implements Observer {
  @NonNull public final Function1 function;

  public final void onChanged(final Object p0) {
    function.invoke(p0);
  }

  public ImagePickerObserver(@NonNull final ImagePickerStateAction function) {
    this.function = function;
  }
}
