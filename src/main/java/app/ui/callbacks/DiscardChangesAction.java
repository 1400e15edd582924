/*
 * Runs when the user chooses not to keep unsaved edits before switching projects: it clears the
 * shared editor flags, then opens the project at the position stored at construction.
 */
package app.ui.callbacks;

import androidx.annotation.NonNull;

import app.gallery.tasks.EditorViewModel;

import com.pellania.blackandwhiteimage.ui.fragments.MyProjectsFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class DiscardChangesAction extends Lambda implements Function0 {
  @NonNull public final MyProjectsFragment fragment;
  public final int position;

  @Override
  public final Object invoke() {
    // Both static flags are cleared before openProject runs, so the project being opened sees no
    // pending edits.
    EditorViewModel.isBusy = false;
    EditorViewModel.hasUnsavedChanges = false;
    fragment.openProject(position);
    return Unit.INSTANCE;
  }

  public DiscardChangesAction(@NonNull final MyProjectsFragment fragment, final int position) {
    super(0);
    this.fragment = fragment;
    this.position = position;
  }
}
