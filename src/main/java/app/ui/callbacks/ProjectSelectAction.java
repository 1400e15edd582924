/*
 * Takes the tapped row position as a Number, stores it in the view model, and either opens that
 * project at once or shows a yes/no dialog whose yes runs SaveProjectAction and whose no runs
 * DiscardChangesAction, both for the same position.
 */
package app.ui.callbacks;

import androidx.annotation.NonNull;

import app.gallery.tasks.EditorViewModel;
import app.gallery.tasks.ViewUtils;

import com.pellania.blackandwhiteimage.R;
import com.pellania.blackandwhiteimage.ui.fragments.MyProjectsFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Opens a tapped project, but first asks whether to save if the open project has unsaved changes.
 */
public final class ProjectSelectAction extends Lambda<Unit> implements Function1<Object, Unit> {
    @NonNull public final MyProjectsFragment fragment;

    @Override
    public final Unit invoke(final Object p0) {
        final var position = ((Number)p0).intValue();
        // selectedPosition records the tapped row before any dialog.
        fragment.viewModel.selectedPosition = position;
        if (EditorViewModel.hasUnsavedChanges) {
            // Yes saves and then, through SavedToastAction, opens the project; no clears the
            // unsaved flags and opens it without saving.
            ViewUtils.showConfirmDialog(fragment.getMainActivity(), R.string.you_have_an_open_project, R.string.save_changes_quest, R.string.yes, R.string.no, new SaveProjectAction(fragment, position), new DiscardChangesAction(fragment, position));
        } else {
            fragment.openProject(position);
        }
        return Unit.INSTANCE;
    }

    public ProjectSelectAction(@NonNull final MyProjectsFragment fragment) {
        super(1);
        this.fragment = fragment;
    }
}
