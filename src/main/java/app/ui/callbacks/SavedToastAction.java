/*
 * Shows a short saved toast near the top of the screen and then opens the project at the stored
 * position; SaveProjectAction hands it to the activity's saveProject.
 */
package app.ui.callbacks;

import android.view.Gravity;
import android.widget.Toast;

import androidx.annotation.NonNull;

import app.gallery.tasks.ViewUtils;

import com.pellania.blackandwhiteimage.R;
import com.pellania.blackandwhiteimage.ui.fragments.MyProjectsFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class SavedToastAction extends Lambda implements Function0 {
  @NonNull public final MyProjectsFragment fragment;
  public final int position;

  @Override
  public final Object invoke() {
    final var context = fragment.getMainActivity();
    final String string = context.getString(R.string.saved);
    final Toast toast = Toast.makeText(context, string, Toast.LENGTH_SHORT);
    // The toast is anchored to the top edge and offset 56 dp down, converted to pixels by dpToPx.
    toast.setGravity(Gravity.TOP, 0, ViewUtils.dpToPx(context, 56));
    toast.show();
    fragment.openProject(position);
    return Unit.INSTANCE;
  }

  public SavedToastAction(@NonNull final MyProjectsFragment fragment, final int position) {
    super(0);
    this.fragment = fragment;
    this.position = position;
  }
}
