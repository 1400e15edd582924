/*
 * Handles long presses in the images list: the first one turns on selection mode with a zero
 * count, notifies the adapter with the list size, then toggles the pressed item; later ones only
 * toggle.
 */
package app.ui.callbacks;

import android.view.View;

import androidx.annotation.NonNull;

public final class SelectionLongClickListener implements View.OnLongClickListener {
  @NonNull public final MyImagesAdapter adapter;

  @Override
  public final boolean onLongClick(final View v) {
    final Integer position = adapter.getPositionOf(v);
    if (position != null) {
      // The first long click starts the selection mode
      if (!adapter.selectionMode) {
        adapter.selectedCount = 0;
        adapter.selectionMode = true;
        adapter.notifySelectionChanged(adapter.getCurrentList().size());
        adapter.toggleSelection(v);
      } else {
        adapter.toggleSelection(v);
      }
    }
    // The press is consumed even when no position is found for the view.
    return true;
  }

  public SelectionLongClickListener(@NonNull final MyImagesAdapter adapter) {
    this.adapter = adapter;
  }
}
