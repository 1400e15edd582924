/*
 * Applies the side-swipe lock menu choice: the chosen item id sets the shared swipeLocked flag,
 * persists it under the key stk_lsw, locks or unlocks the activity's drawer, and shows a matching
 * toast near the top. Any id other than lock_swipe counts as unlocked.
 */
package app.ui.callbacks;

import android.view.Gravity;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.drawerlayout.widget.DrawerLayout;

import app.gallery.tasks.EditorViewModel;
import app.gallery.tasks.ViewUtils;

import com.pellania.blackandwhiteimage.R;
import com.pellania.blackandwhiteimage.ui.fragments.MainFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class LockSwipeAction extends Lambda implements Function1 {

  public final MainFragment fragment;

  @Override
  public final Object invoke(final Object o) {
    final int id = ((Number) o).intValue();
    final boolean isLocked = id == R.id.lock_swipe;
    EditorViewModel.swipeLocked = isLocked;
    ViewUtils.saveBoolean(fragment.getMainActivity(), "stk_lsw", EditorViewModel.swipeLocked);
    // The drawer is looked up on the activity, not the fragment's view; the cast fails if
    // drawer_layout is not a DrawerLayout, and findViewById returns null if it is absent.
    final var drawer =
        (DrawerLayout) fragment.getMainActivity().findViewById(R.id.drawer_layout);
    if (isLocked) {
      // LOCKED_CLOSED closes the drawer and stops the user from swiping it open, though code can
      // still open it.
      drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    } else {
      drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }
    if (isLocked) {
      final var context = fragment.getMainActivity();
      final String string = context.getString(R.string.side_swipe_locked);
      final Toast toast = Toast.makeText(context, string, Toast.LENGTH_SHORT);
      toast.setGravity(Gravity.TOP, 0, ViewUtils.dpToPx(context, 56));
      toast.show();
    } else {
      final var context = fragment.getMainActivity();
      final String string = context.getString(R.string.side_swipe_unlocked);
      final Toast toast = Toast.makeText(context, string, Toast.LENGTH_SHORT);
      toast.setGravity(Gravity.TOP, 0, ViewUtils.dpToPx(context, 56));
      toast.show();
    }
    return Unit.INSTANCE;
  }

  public LockSwipeAction(@NonNull final MainFragment fragment) {
    super(1);
    this.fragment = fragment;
  }
}
