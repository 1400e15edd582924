/*
 * Keeps the fragment's isScrolling flag current: any state other than idle, meaning dragging or
 * settling, sets it true, and returning to idle clears it.
 */
package app.ui.callbacks;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pellania.blackandwhiteimage.ui.fragments.MyProjectsFragment;

public final class ProjectsScrollListener extends RecyclerView.OnScrollListener {
  @NonNull public final MyProjectsFragment fragment;

  @Override
  public final void onScrollStateChanged(final RecyclerView recyclerView, final int newState) {
    fragment.isScrolling = newState != RecyclerView.SCROLL_STATE_IDLE;
  }

  public ProjectsScrollListener(@NonNull final MyProjectsFragment fragment) {
    super();
    this.fragment = fragment;
  }
}
