/*
 * Turns the chosen images into their media URIs and hands them to the view model's requestDelete
 * in one call. An empty list does nothing and never touches vm.
 */
package app.ui.callbacks;

import android.net.Uri;

import com.pellania.blackandwhiteimage.ui.fragments.MyImagesFragment;

import app.gallery.tasks.MediaFile;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.util.ArrayList;
import java.util.List;

public final class DeleteImagesRequestAction extends Lambda implements Function0 {
    public final List<MediaFile> images;
    public final MyImagesFragment imagesFragment;

    public DeleteImagesRequestAction(ArrayList<MediaFile> images, MyImagesFragment fragment) {
        super(0);
        this.images = images;
        this.imagesFragment = fragment;
    }

    @Override
    public final Object invoke() {
        // The empty check comes first, so an empty selection returns Unit even when vm was never
        // initialised.
        if (!images.isEmpty()) {
            ImagesViewModel viewModel = imagesFragment.vm;
            if (viewModel == null) {
                Intrinsics.throwUninitializedPropertyAccessException("vm");
                throw null;
            }
            // The capacity equals the image count, and the URIs are added in the same order as the
            // images.
            ArrayList<Uri> uris = new ArrayList<>(images.size());
            for (MediaFile img : images) {
                uris.add(img.getMediaUri());
            }
            viewModel.requestDelete(uris);
        }
        return Unit.INSTANCE;
    }
}
