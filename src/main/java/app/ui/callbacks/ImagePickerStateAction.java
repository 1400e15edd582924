/*
 * Reacts to the picker's step state: 1 dims the buttons and shows the please-wait overlay, 2 shows
 * an error toast and resets the step to 0, and 3 hands the finished project path to the activity
 * and leaves the screen. Any other value, including 0 and null, restores the buttons and hides the
 * overlay.
 */
package app.ui.callbacks;

import androidx.annotation.NonNull;

import com.pellania.blackandwhiteimage.MainActivity;
import com.pellania.blackandwhiteimage.ui.fragments.ImagePickerFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class ImagePickerStateAction extends Lambda implements Function1 {

  @NonNull public final ImagePickerFragment fragment;

  public final Object invoke(final Object p0) {
    final var state = (Integer) p0;
    if (state == null || state != 1) {
      if (state == null || state != 2) {
        if (state == null || state != 3) {
          // not started
          fragment.binding.buttonsContainer.setAlpha(1f);
          fragment.getMainActivity().hidePleaseWait();
        } else {
          // finished
          final var path = fragment.vm.projectPath;
          // The flag and projectPath are set before onBackPressed, so it sees the new project.
          fragment.getMainActivity().reloadRequested = false;
          fragment.getMainActivity().getViewModelState().pendingImagePath = path;
          fragment.onBackPressed();
        }
      } else {
        // error
        fragment.getMainActivity().showSomethingWrongToast();
        // Resetting to 0 makes the step count as not started, so ImagePickerProgressCallback stops
        // forwarding progress.
        fragment.vm.stepState.setValue(0);
      }
    } else {
      // started
      fragment.binding.buttonsContainer.setAlpha(.3f);
      MainActivity.showPleaseWait(fragment.getMainActivity());
    }
    return Unit.INSTANCE;
  }

  public ImagePickerStateAction(final ImagePickerFragment fragment) {
    super(1);
    this.fragment = fragment;
  }
}
