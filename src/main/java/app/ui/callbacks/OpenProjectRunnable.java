package app.ui.callbacks;

import androidx.annotation.NonNull;

import com.pellania.blackandwhiteimage.ui.fragments.MyProjectsFragment;

/**
 * When run, sends position to the activity's updateProgress as the progress value.
 */
public final class OpenProjectRunnable implements Runnable {
  @NonNull public final MyProjectsFragment fragment;
  public final int position;

  @Override
  public final void run() {
    fragment.getMainActivity().updateProgress(position);
  }

  public OpenProjectRunnable(@NonNull final MyProjectsFragment fragment, final int position) {
    this.fragment = fragment;
    this.position = position;
  }
}
