/*
 * A no-argument Kotlin function object. When invoked, it shows the please-wait overlay, launches
 * the shared delete routine and returns Unit without waiting for the deletion.
 */
package app.ui.callbacks;

import androidx.lifecycle.LifecycleOwnerKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import androidx.annotation.NonNull;

import com.pellania.blackandwhiteimage.MainActivity;
import com.pellania.blackandwhiteimage.ui.fragments.MyProjectsFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Shows please-wait and deletes the selected projects. Unlike DeleteProjectAction, it marks no
 * item as selected itself.
 */
public final class DeleteSelectedProjectsAction extends Lambda<Unit> implements Function0<Unit> {
  @NonNull public final MyProjectsFragment fragment;

  @Override
  public final Unit invoke() {
    MainActivity.showPleaseWait(fragment.getMainActivity());
    // The coroutine runs in the fragment's lifecycle scope, so it is cancelled if that lifecycle
    // is destroyed.
    BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(fragment), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
        (scope, continuation) -> MyProjectsDeleteSelectedItemsKt.MyProjectsDeleteSelectedItems(fragment, continuation));
    return Unit.INSTANCE;
  }

  public DeleteSelectedProjectsAction(@NonNull final MyProjectsFragment fragment) {
    // super(0) sets the function's arity: invoke takes no arguments.
    super(0);
    this.fragment = fragment;
  }
}
