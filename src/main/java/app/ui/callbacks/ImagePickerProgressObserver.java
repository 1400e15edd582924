/*
 * Adapts a Kotlin one-argument function to a LiveData Observer, so the progress callback can be
 * registered with observe; onChanged passes each value through and drops the value invoke returns.
 */
package app.ui.callbacks;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;

import kotlin.jvm.functions.Function1;

/**
 * Forwards each LiveData value unchanged to ImagePickerProgressCallback, which reports progress.
 */
public final class ImagePickerProgressObserver implements Observer {
  @NonNull public final Function1 function;

  @Override
  public final void onChanged(final Object p0) {
    function.invoke(p0);
  }

  public ImagePickerProgressObserver(@NonNull final ImagePickerProgressCallback function) {
    this.function = function;
  }
}
