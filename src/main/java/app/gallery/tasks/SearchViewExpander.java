/*
 * Menu click handler that expands the item's action view, tells the SearchView it has expanded and
 * gives it focus; returning true marks the click as handled.
 */
package app.gallery.tasks;

import android.view.MenuItem;
import android.widget.SearchView;

public final class SearchViewExpander implements MenuItem.OnMenuItemClickListener {
    public final SearchView searchView;

    public SearchViewExpander(SearchView searchView) {
        this.searchView = searchView;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        menuItem.expandActionView();
        searchView.onActionViewExpanded();
        searchView.requestFocus();
        return true;
    }
}
