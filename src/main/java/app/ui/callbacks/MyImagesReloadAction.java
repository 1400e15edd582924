package app.ui.callbacks;

import androidx.annotation.NonNull;

import com.pellania.blackandwhiteimage.ui.fragments.MyImagesFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Flags the item at pendingIndex as changed, then refreshes the list. pendingIndex must point at
 * an existing item.
 */
public final class MyImagesReloadAction extends Lambda implements Function0 {
  @NonNull public final MyImagesFragment fragment;

  @Override
  public final Object invoke() {
    final MyImagesAdapter adapter = fragment.adapter;
    adapter.itemAt(fragment.pendingIndex).changed = true;
    fragment.refreshList();
    return Unit.INSTANCE;
  }

  public MyImagesReloadAction(@NonNull final MyImagesFragment fragment) {
    super(0);
    this.fragment = fragment;
  }
}
