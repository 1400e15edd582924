/*
 * Long-press handler for the projects list. The first long press enters selection mode, and every
 * long press toggles the pressed item. Views with no adapter position are ignored, and the press
 * is always reported as handled.
 */
package app.ui.callbacks;

import android.view.View;

public final class SelectionLongClickListener2 implements View.OnLongClickListener {
    public final MyProjectsAdapter adapter;

    public SelectionLongClickListener2(MyProjectsAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final boolean onLongClick(View view) {
        Integer position = adapter.getPositionOf(view);
        if (position != null) {
            if (!adapter.selectionMode) {
                adapter.selectedCount = 0;
                adapter.selectionMode = true;
                // Entering the mode resets the count to 0 and notifies across the whole current
                // list before the pressed item is toggled.
                adapter.notifySelectionChanged(adapter.getCurrentList().size());
                adapter.toggleSelection(view);
            } else {
                adapter.toggleSelection(view);
            }
        }
        return true;
    }
}
