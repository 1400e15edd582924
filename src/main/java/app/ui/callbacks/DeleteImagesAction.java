/*
 * Deletes each listed image's file straight from disk, then asks the images fragment's view model
 * to reload its list, and finally runs the completion callback.
 */
package app.ui.callbacks;

import com.pellania.blackandwhiteimage.ui.fragments.MyImagesFragment;

import app.gallery.tasks.MediaFile;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class DeleteImagesAction extends Lambda<Unit> implements Function0<Unit> {
    public final List<MediaFile> images;
    public final MyImagesFragment fragment;
    public final Function0<Unit> onComplete;

    public DeleteImagesAction(ArrayList<MediaFile> images, MyImagesFragment fragment, DeleteImagesRequestAction onComplete) {
        super(0);
        this.images = images;
        this.fragment = fragment;
        this.onComplete = onComplete;
    }

    @Override
    public final Unit invoke() {
        for (MediaFile mediaFile : this.images) {
            // File.delete returns false instead of throwing when a file can't be removed, so a
            // failed delete is silent and the loop goes on to the next file.
            new File(mediaFile.path).delete();
        }

        ImagesViewModel viewModel = this.fragment.vm;
        if (viewModel == null) {
            // vm must be set before invoke. If it is not, this throws after the files are already
            // deleted, so neither the reload nor onComplete runs.
            Intrinsics.throwUninitializedPropertyAccessException("vm");
            throw null;
        }
        viewModel.loadImages();
        this.onComplete.invoke();
        return Unit.INSTANCE;
    }
}
