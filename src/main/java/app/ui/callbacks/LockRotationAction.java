/*
 * Applies the rotation-lock menu choice: the chosen item id sets the shared rotationLocked flag,
 * persists it under the key stk_los, fixes or frees the screen orientation, and shows a toast
 * saying which. Any id other than lock_rotation counts as unlocked.
 */
package app.ui.callbacks;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.view.Gravity;
import android.widget.Toast;

import androidx.annotation.NonNull;

import app.gallery.tasks.EditorViewModel;
import app.gallery.tasks.ViewUtils;

import com.pellania.blackandwhiteimage.R;
import com.pellania.blackandwhiteimage.ui.fragments.MainFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class LockRotationAction extends Lambda implements Function1 {

  @NonNull public final MainFragment fragment;

  @Override
  public final Object invoke(final Object o) {
    final int id = ((Number) o).intValue();
    final boolean isLocked = id == R.id.lock_rotation;
    EditorViewModel.rotationLocked = isLocked;
    ViewUtils.saveBoolean(fragment.getMainActivity(), "stk_los", EditorViewModel.rotationLocked);
    if (isLocked) {
      final var context = fragment.getMainActivity();
      // SCREEN_ORIENTATION_LOCKED exists only from API 18 (JELLY_BEAN_MR2); older devices fall
      // back to NOSENSOR, which ignores the sensor rather than holding the current orientation.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
        context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
      } else {
        context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
      }
      final String string = context.getString(R.string.screen_rotation_locked);
      final Toast toast = Toast.makeText(context, string, Toast.LENGTH_SHORT);
      // The toast sits at the top edge, 56 dp down, with dpToPx turning the dp value into pixels
      // for this screen.
      toast.setGravity(Gravity.TOP, 0, ViewUtils.dpToPx(context, 56));
      toast.show();
    } else {
      final var context = fragment.getMainActivity();
      // SENSOR hands orientation back to the device sensor, undoing either lock mode set above.
      context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
      final String string = context.getString(R.string.screen_rotation_unlocked);
      final Toast toast = Toast.makeText(context, string, Toast.LENGTH_SHORT);
      toast.setGravity(Gravity.TOP, 0, ViewUtils.dpToPx(context, 56));
      toast.show();
    }
    return Unit.INSTANCE;
  }

  public LockRotationAction(@NonNull final MainFragment fragment) {
    super(1);
    this.fragment = fragment;
  }
}
