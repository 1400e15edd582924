/*
 * Applies a new project list to the projects screen. It leaves selection mode if the list is
 * empty, submits the list to the adapter's differ, hides the please-wait indicator, shows or hides
 * the empty message, and then resets the selection count and the menu. The empty message says
 * there are no projects, unless the search action view is expanded, in which case it says no
 * results were found.
 */
package app.ui.callbacks;

import android.view.Menu;
import android.widget.TextView;

import com.pellania.blackandwhiteimage.R;
import com.pellania.blackandwhiteimage.ui.fragments.MyProjectsFragment;

import java.util.List;

import databinding.FragmentMyProjectsBinding;
import app.gallery.tasks.ViewUtils;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ProjectsListObserver extends Lambda implements Function1 {
    public final MyProjectsFragment projectsFragment;

    public ProjectsListObserver(MyProjectsFragment projectsFragment) {
        super(1);
        this.projectsFragment = projectsFragment;
    }

    @Override
    public final Object invoke(Object obj) {
        List list = (List) obj;
        // Selection mode is left only when the list is empty and the mode is on. A non-empty list
        // keeps selection mode, though selectedCount is still zeroed at the end.
        if (list.isEmpty() && this.projectsFragment.getAdapter().selectionMode) {
            MyProjectsAdapter adapter = this.projectsFragment.getAdapter();
            adapter.selectedCount = 0;
            adapter.selectionMode = false;
        }

        this.projectsFragment.getAdapter().differ.submitList(list);
        this.projectsFragment.getMainActivity().hidePleaseWait();
        int messageRes = R.string.no_project_yet;
        if (list.size() == 0) {
            FragmentMyProjectsBinding binding = projectsFragment.binding;
            Intrinsics.checkNotNull(binding);
            TextView noItemsMessage = binding.noItemsMessage;
            ViewUtils.show(noItemsMessage);
            Menu menu = projectsFragment.menu;
            // When the fragment has no menu, the search is treated as collapsed and the default
            // message stays.
            if (menu != null ? menu.findItem(R.id.action_search).isActionViewExpanded() : false) {
                messageRes = R.string.no_results_found;
            }
            FragmentMyProjectsBinding binding2 = projectsFragment.binding;
            Intrinsics.checkNotNull(binding2);
            binding2.noItemsMessage.setText(messageRes);
        } else {
            FragmentMyProjectsBinding binding = projectsFragment.binding;
            Intrinsics.checkNotNull(binding);
            TextView noItemsMessage = binding.noItemsMessage;
            ViewUtils.hide(noItemsMessage);
        }
        // The count is zeroed after every update, so 3 selected items before a refresh become 0,
        // and updateMenuState(0) brings the menu in line.
        this.projectsFragment.getAdapter().selectedCount = 0;
        this.projectsFragment.updateMenuState(0);
        return Unit.INSTANCE;
    }
}
