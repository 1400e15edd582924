/*
 * The percent is captured at construction, so each progress value needs its own instance; run only
 * looks up the fragment's activity when it executes.
 */
package app.ui.callbacks;

import androidx.annotation.NonNull;

import com.pellania.blackandwhiteimage.ui.fragments.MyProjectsFragment;

/**
 * When run, sends the copy progress percent to the activity's updateProgress.
 */
public final class OpenProjectRunnable implements Runnable {
  @NonNull public final MyProjectsFragment fragment;
  public final int percent;

  @Override
  public final void run() {
    fragment.getMainActivity().updateProgress(percent);
  }

  public OpenProjectRunnable(@NonNull final MyProjectsFragment fragment, final int percent) {
    this.fragment = fragment;
    this.percent = percent;
  }
}
