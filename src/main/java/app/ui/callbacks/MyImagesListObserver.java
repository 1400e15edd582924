/*
 * Applies each new image list to the images screen: it leaves selection mode when the list is
 * empty, submits the list to the adapter's differ, hides the please-wait overlay, and shows or
 * hides the empty-list message. Selection count and menu state are reset to 0 on every update.
 */
package app.ui.callbacks;

import android.view.Menu;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.gallery.tasks.ViewUtils;

import com.pellania.blackandwhiteimage.R;
import com.pellania.blackandwhiteimage.ui.fragments.MyImagesFragment;

import java.util.ArrayList;

public final class MyImagesListObserver implements androidx.lifecycle.Observer {
  @NonNull public final MyImagesFragment fragment;

  @Override
  public final void onChanged(final Object p0) {
    final ArrayList list = (ArrayList) p0;
    if (list.isEmpty()) {
      final MyImagesAdapter adapter = fragment.adapter;
      // Nothing is left to select
      if (adapter.selectionMode) {
        adapter.selectedCount = 0;
        adapter.selectionMode = false;
      }
    }
    fragment.adapter.differ.submitList(list);
    fragment.getMainActivity().hidePleaseWait();
    if (list.size() == 0) {
      final TextView message = fragment.binding.noItemsMessage;
      ViewUtils.show(message);
      final Menu menu = fragment.optionsMenu;
      // An expanded search view means the empty list came from a filter, so it says no results;
      // with no menu yet or search collapsed it says there are no images yet.
      final int text =
          (menu != null ? menu.findItem(R.id.action_search).isActionViewExpanded() : false)
              ? R.string.no_results_found
              : R.string.no_images_yet;
      fragment.binding.noItemsMessage.setText(text);
    } else {
      final TextView message = fragment.binding.noItemsMessage;
      ViewUtils.hide(message);
    }
    fragment.adapter.selectedCount = 0;
    fragment.updateMenuState(0);
  }

  public MyImagesListObserver(@NonNull final MyImagesFragment fragment) {
    this.fragment = fragment;
  }
}
