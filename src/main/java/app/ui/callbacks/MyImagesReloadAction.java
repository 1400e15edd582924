package app.ui.callbacks;

import androidx.annotation.NonNull;

import com.pellania.blackandwhiteimage.ui.fragments.MyImagesFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Checks the item at selectedPosition, then reloads the list. selectedPosition must point at an
 * existing item.
 */
public final class MyImagesReloadAction extends Lambda implements Function0 {
  @NonNull public final MyImagesFragment fragment;

  @Override
  public final Object invoke() {
    final MyImagesAdapter adapter = fragment.adapter;
    adapter.getItem(fragment.selectedPosition).isSelected = true;
    fragment.vm.loadImages();
    return Unit.INSTANCE;
  }

  public MyImagesReloadAction(@NonNull final MyImagesFragment fragment) {
    super(0);
    this.fragment = fragment;
  }
}
