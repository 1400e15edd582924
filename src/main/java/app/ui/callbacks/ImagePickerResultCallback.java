/*
 * Receives the Uri from an image-picking activity result and hands it to the fragment to add; a
 * null Uri is ignored and nothing is added.
 */
package app.ui.callbacks;

import android.net.Uri;

import androidx.activity.result.ActivityResultCallback;
import androidx.annotation.NonNull;

import com.pellania.blackandwhiteimage.ui.fragments.ImagePickerFragment;

public final class ImagePickerResultCallback implements ActivityResultCallback {
  @NonNull public final ImagePickerFragment fragment;

  @Override
  public final void onActivityResult(final Object p0) {
    final Uri uri = (Uri) p0;
    if (uri != null) {
      fragment.addPickedImage(uri);
    }
  }

  public ImagePickerResultCallback(@NonNull final ImagePickerFragment fragment) {
    this.fragment = fragment;
  }
}
