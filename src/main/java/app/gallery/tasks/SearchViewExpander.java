package app.gallery.tasks;

import android.view.MenuItem;
import android.widget.SearchView;

import com.pellania.blackandwhiteimage.MainActivity;

public final class SearchViewExpander implements MenuItem.OnMenuItemClickListener {
    public final SearchView searchView;

    public SearchViewExpander(SearchView searchView) {
        this.searchView = searchView;
    }

    @Override
    public final boolean onMenuItemClick(android.view.MenuItem menuItem) {
        SearchView searchView = this.searchView;
        int screenWidth = MainActivity.screenWidth;
        // The item is expanded before the search view is marked expanded and focused. Returning
        // true consumes the click.
        menuItem.expandActionView();
        searchView.onActionViewExpanded();
        searchView.requestFocus();
        return true;
    }
}
