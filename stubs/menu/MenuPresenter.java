package menu;

import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for material's NavigationMenuPresenter, which NavigationView keeps private: the state
 * NavigationInsetListener reads to pad the menu below the status bar. menuView is the menu list,
 * headerLayout holds the header views, and defaultTopPadding is the top inset the menu gets while
 * it has no header.
 */
public final class MenuPresenter {
    public final View menuView;
    public final ViewGroup headerLayout;
    public final int defaultTopPadding;
    public boolean behindStatusBar;

    public MenuPresenter(View menuView, ViewGroup headerLayout, int defaultTopPadding) {
        this.menuView = menuView;
        this.headerLayout = headerLayout;
        this.defaultTopPadding = defaultTopPadding;
    }
}
