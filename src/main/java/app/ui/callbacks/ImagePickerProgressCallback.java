/*
 * Forwards a progress percent to the activity's progress display, but only while the picker's step
 * state is 1, which ImagePickerStateAction treats as started.
 */
package app.ui.callbacks;

import androidx.annotation.NonNull;

import com.pellania.blackandwhiteimage.ui.fragments.ImagePickerFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class ImagePickerProgressCallback extends Lambda implements Function1 {
  @NonNull public final ImagePickerFragment fragment;

  @Override
  public final Object invoke(final Object p0) {
    final var percent = (Integer) p0;
    // started
    final var currentStep = fragment.vm.stepState.getValue();
    // A null step or any other step value drops the update, so progress that arrives after a
    // finish (3) or an error reset (0) is ignored.
    if (currentStep != null && currentStep == 1)
      fragment.getMainActivity().updateProgress(percent);
    return Unit.INSTANCE;
  }

  public ImagePickerProgressCallback(final ImagePickerFragment fragment) {
    super(1);
    this.fragment = fragment;
  }
}
