/*
 * Runnable wrapper that asks the images view model to load images, so the call can be posted to a
 * handler or view.
 */
package app.ui.callbacks;

import androidx.annotation.NonNull;

import com.pellania.blackandwhiteimage.ui.fragments.MyImagesFragment;

public final class MyImagesLoadRunnable implements Runnable {
  @NonNull public final MyImagesFragment fragment;

  @Override
  public final void run() {
    fragment.vm.loadImages();
  }

  public MyImagesLoadRunnable(@NonNull final MyImagesFragment fragment) {
    this.fragment = fragment;
  }
}
