/*
 * Routes taps on the drawing screen by view id: the continue button starts the save step, while
 * the share button and the image preview act on the saved file, and only once savedFile is set.
 */
package app.ui.callbacks;

import android.view.View;

import androidx.annotation.NonNull;

import com.pellania.blackandwhiteimage.MainActivity;
import com.pellania.blackandwhiteimage.R;
import com.pellania.blackandwhiteimage.ui.fragments.DrawingFragment;

public final class DrawingClickListener implements View.OnClickListener {
  @NonNull public final DrawingFragment fragment;

  @Override
  public final void onClick(final View v) {
    final int id = v.getId();
    // Ids other than continue, share and image_preview fall through every branch and do nothing.
    if (id != R.id.but_continue) {
      if (id != R.id.but_share) {
        if (id == R.id.image_preview && fragment.savedFile != null) {
          fragment.getMainActivity().viewImage(fragment.savedFile);
        }
      } else if (fragment.savedFile != null) {
        fragment.getMainActivity().shareImage(fragment.savedFile);
      }
    } else {
      // The please-wait overlay shows at once, even when the save step is deferred;
      // DrawingSaveAction hides it when it finally runs.
      MainActivity.showPleaseWait(fragment.getMainActivity());
      final MainActivity activity = fragment.getMainActivity();
      final DrawingSaveAction action = new DrawingSaveAction(fragment);
      // While the activity is paused the action is kept for later
      if (activity.paused) {
        activity.pendingAction = action;
      } else {
        action.invoke();
      }
    }
  }

  public DrawingClickListener(@NonNull final DrawingFragment fragment) {
    this.fragment = fragment;
  }
}
