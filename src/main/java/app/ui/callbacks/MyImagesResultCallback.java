/*
 * Handles the result of an activity launched from the images screen: on RESULT_OK, when the view
 * model recorded request code 1, it retries renaming the current image to the stored pending name.
 */
package app.ui.callbacks;

import android.app.Activity;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.annotation.NonNull;

import app.gallery.tasks.MediaFile;

import com.pellania.blackandwhiteimage.ui.fragments.MyImagesFragment;

public final class MyImagesResultCallback implements ActivityResultCallback<ActivityResult> {
  @NonNull public final MyImagesFragment fragment;

  @Override
  public final void onActivityResult(final ActivityResult result) {
    // A cancelled or failed result, or any request code other than 1, does nothing.
    if (result.getResultCode() == Activity.RESULT_OK) {
      final ImagesViewModel viewModel = fragment.vm;
      if (viewModel.pendingRequestCode == 1) {
        final String path = viewModel.pendingName;
        final MediaFile file = fragment.vm.currentImage;
        fragment.renameIfPermissionGranted(path, file);
      }
    }
  }

  public MyImagesResultCallback(@NonNull final MyImagesFragment fragment) {
    this.fragment = fragment;
  }
}
