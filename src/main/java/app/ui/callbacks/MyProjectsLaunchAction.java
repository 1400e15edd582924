package app.ui.callbacks;

import androidx.annotation.NonNull;

import app.model.ProjectItem;

import com.pellania.blackandwhiteimage.MainActivity;
import com.pellania.blackandwhiteimage.ui.fragments.MyProjectsFragment;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Marks the item at loadToken as opened, then reloads projects behind the please-wait overlay.
 */
public final class MyProjectsLaunchAction extends Lambda implements Function0 {
  @NonNull public final MyProjectsFragment fragment;

  @Override
  public final Object invoke() {
    final List<ProjectItem> list = fragment.getAdapter().getItems();
    // loadToken must be a valid index into the adapter items, or get throws
    // IndexOutOfBoundsException.
    list.get(fragment.viewModel.loadToken).opened = true;
    MainActivity.showPleaseWait(fragment.getMainActivity());
    h0.a_2.d(a4.i_2.c(fragment), null, new LoadProjectsTask(fragment, null), 3);
    return Unit.INSTANCE;
  }

  public MyProjectsLaunchAction(@NonNull MyProjectsFragment fragment) {
    super(0);
    this.fragment = fragment;
  }
}
