/*
 * Takes a list position as a boxed number, looks up the image at that position in the images
 * fragment's adapter and asks the main activity to show it.
 */
package app.ui.callbacks;

import com.pellania.blackandwhiteimage.MainActivity;
import com.pellania.blackandwhiteimage.ui.fragments.MyImagesFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ImageOpenCallback extends Lambda<Unit> implements Function1<Object, Unit> {
    public final MyImagesFragment imagesFragment;

    public ImageOpenCallback(MyImagesFragment fragment) {
        super(1);
        this.imagesFragment = fragment;
    }

    @Override
    public final Unit invoke(Object obj) {
        // Any Number subtype is accepted; for example, a Long 3 becomes the int 3. The position is
        // not range-checked here, so it must be valid for the adapter's current items.
        int position = ((Number) obj).intValue();
        MainActivity activity = imagesFragment.getMainActivity();
        MyImagesAdapter adapter = imagesFragment.adapter;
        if (adapter == null) {
            // Thrown when the fragment's adapter was never assigned, before any image is opened.
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
            throw null;
        }
        activity.viewImage(adapter.getItem(position));
        return Unit.INSTANCE;
    }
}
