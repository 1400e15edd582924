/*
 * Forwards a selection count, received as a boxed number, to the images fragment's updateMenuState
 * so the menu follows the current selection.
 */
package app.ui.callbacks;

import com.pellania.blackandwhiteimage.ui.fragments.MyImagesFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class ImagesSelectionCountCallback extends Lambda<Unit> implements Function1<Object, Unit> {
    public final MyImagesFragment imagesFragment;

    public ImagesSelectionCountCallback(MyImagesFragment fragment) {
        super(1);
        this.imagesFragment = fragment;
    }

    @Override
    public final Unit invoke(Object obj) {
        // Any Number subtype is accepted. A non-number argument throws ClassCastException.
        int selectedCount = ((Number) obj).intValue();
        imagesFragment.updateMenuState(selectedCount);
        return Unit.INSTANCE;
    }
}
