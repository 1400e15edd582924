/*
 * Runs the activity's project save and gives it a SavedToastAction built with the same fragment
 * and position as the callback it is handed.
 */
package app.ui.callbacks;

import androidx.annotation.NonNull;

import com.pellania.blackandwhiteimage.ui.fragments.MyProjectsFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class SaveProjectAction extends Lambda implements Function0 {
  @NonNull public final MyProjectsFragment fragment;
  public final int position;

  @Override
  public final Object invoke() {
    fragment.getMainActivity().saveProject(new SavedToastAction(fragment, position));
    return Unit.INSTANCE;
  }

  public SaveProjectAction(@NonNull final MyProjectsFragment fragment, final int position) {
    super(0);
    this.fragment = fragment;
    this.position = position;
  }
}
