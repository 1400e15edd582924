/*
 * The fragment is fixed at construction and stays reachable until the runnable runs, and
 * onBackPressed executes on whichever thread calls run.
 */
package app.ui.callbacks;

import androidx.annotation.NonNull;

import com.pellania.blackandwhiteimage.ui.fragments.MyImagesFragment;

/**
 * Wraps fragment.onBackPressed() so it can be posted or scheduled.
 */
public final class MyImagesRefreshRunnable implements Runnable {
  @NonNull public final MyImagesFragment fragment;

  @Override
  public final void run() {
    fragment.onBackPressed();
  }

  public MyImagesRefreshRunnable(@NonNull final MyImagesFragment fragment) {
    this.fragment = fragment;
  }
}
