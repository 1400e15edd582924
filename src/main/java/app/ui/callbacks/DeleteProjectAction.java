package app.ui.callbacks;

import androidx.annotation.NonNull;

import com.pellania.blackandwhiteimage.db.ProjectItem;
import androidx.lifecycle.LifecycleOwnerKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import com.pellania.blackandwhiteimage.MainActivity;
import com.pellania.blackandwhiteimage.ui.fragments.MyProjectsFragment;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Marks the item at selectedPosition as selected, then deletes the selected projects behind the
 * please-wait overlay.
 */
public final class DeleteProjectAction extends Lambda<Unit> implements Function0<Unit> {
  @NonNull public final MyProjectsFragment fragment;

  @Override
  public final Unit invoke() {
    final List<ProjectItem> list = fragment.getAdapter().getCurrentList();
    // selectedPosition must be a valid index into the adapter items, or get throws
    // IndexOutOfBoundsException.
    list.get(fragment.viewModel.selectedPosition).selected = true;
    MainActivity.showPleaseWait(fragment.getMainActivity());
    BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(fragment), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
        (scope, continuation) -> MyProjectsDeleteSelectedItemsKt.MyProjectsDeleteSelectedItems(fragment, continuation));
    return Unit.INSTANCE;
  }

  public DeleteProjectAction(@NonNull MyProjectsFragment fragment) {
    super(0);
    this.fragment = fragment;
  }
}
