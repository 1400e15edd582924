/*
 * Layout listener that keeps a NavigationView's inset scrims and menu padding in line with where
 * the view sits on screen. On each layout pass it treats a top edge at screen y 0 as lying behind
 * the status bar. It updates the presenter's flag and the menu's top padding only when that
 * changes, then toggles the top scrim. Finally it finds the hosting Activity and, on Lollipop and
 * up, draws the bottom scrim only when the view is as tall as the content area and the navigation
 * bar has a visible color.
 */
package app.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;

import com.google.android.material.navigation.NavigationView;

import menu.MenuPresenter;

public final class NavigationInsetListener implements ViewTreeObserver.OnGlobalLayoutListener{

  public final NavigationView navigationView;
  /**
   * The presenter of navigationView's menu, whose padding follows the status bar.
   */
  public final MenuPresenter presenter;
  /**
   * Buffer reused for getLocationOnScreen, so layout passes allocate nothing.
   */
  public final int[] tmpLocation = new int[2];

  public NavigationInsetListener(NavigationView navigationView, MenuPresenter presenter){
    this.navigationView = navigationView;
    this.presenter = presenter;
  }

  @Override
  public final void onGlobalLayout(){
    navigationView.getLocationOnScreen(tmpLocation);
    boolean inTopInsetLocation = tmpLocation[1] == 0;
    // Padding is reset only when the flag changes, not on every layout pass.
    if(presenter.behindStatusBar != inTopInsetLocation){
      presenter.behindStatusBar = inTopInsetLocation;
      // The menu only gets the top padding while the header is empty
      int topPadding = presenter.headerLayout.getChildCount() == 0 && presenter.behindStatusBar ? presenter.defaultTopPadding : 0;
      View menuView = presenter.menuView;
      menuView.setPadding(0, topPadding, 0, menuView.getPaddingBottom());
    }
    navigationView.setDrawTopInsetForeground(inTopInsetLocation && navigationView.isTopInsetScrimEnabled());

    Context context = navigationView.getContext();
    Activity activity = null;
    // Unwraps ContextWrapper layers until it finds an Activity; if none is found, activity stays
    // null and the bottom scrim is left unchanged.
    while(context instanceof ContextWrapper){
      if(context instanceof Activity){
        activity = (Activity) context;
        break;
      }
      context = ((ContextWrapper) context).getBaseContext();
    }

    if(activity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
      boolean backgroundIsBehindNavigationBar = activity.findViewById(android.R.id.content).getHeight() == navigationView.getHeight();
      // A navigation bar color with alpha 0 is fully transparent and needs no scrim.
      boolean navigationBarHasColor = Color.alpha(activity.getWindow().getNavigationBarColor()) != 0;
      navigationView.setDrawBottomInsetForeground(
          backgroundIsBehindNavigationBar && navigationBarHasColor && navigationView.isBottomInsetScrimEnabled());
    }
  }
}
