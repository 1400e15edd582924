/*
 * Starts renaming the image at the fragment's selected position to a name the caller supplies. The
 * name and the image are first stored in the view model as pendingName and currentImage. From API
 * 30 on, it builds a MediaStore write request for that single image and posts the request's
 * IntentSender to pendingRequest for whatever observes it; the rename is not done here. On older
 * versions it calls renameIfPermissionGranted right away.
 */
package app.ui.callbacks;

import android.app.PendingIntent;
import android.content.ContentResolver;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import com.pellania.blackandwhiteimage.ui.fragments.MyImagesFragment;

import java.util.ArrayList;

import app.gallery.tasks.MediaFile;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ImageRenameCallback extends Lambda<Unit> implements Function1<Object, Unit> {
    public final MyImagesFragment imagesFragment;

    public ImageRenameCallback(MyImagesFragment fragment) {
        super(1);
        this.imagesFragment = fragment;
    }

    /**
     * The new name and the selected image are stored in the view model first, because both
     * branches below read them back from there.
     */
    @Override
    public final Unit invoke(Object obj) {
        // A non-String argument fails this cast with ClassCastException. A null passes the cast
        // but fails the not-null check on the next line.
        String newName = (String) obj;
        Intrinsics.checkNotNullParameter(newName, "it");
        MyImagesFragment fragment = this.imagesFragment;
        ImagesViewModel viewModel = fragment.vm;
        if (viewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("vm");
            throw null;
        }
        viewModel.pendingName = newName;

        MyImagesAdapter adapter = fragment.adapter;
        if (adapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
            throw null;
        }
        // selectedPosition must already point at the image being renamed, because the item is read
        // from the adapter at that index.
        viewModel.currentImage = adapter.getItem(fragment.selectedPosition);
        // VERSION_CODES.R is API 30, the first level where MediaStore.createWriteRequest exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            MediaFile image = viewModel.currentImage;
            Intrinsics.checkNotNull(image);
            Uri uri = image.getMediaUri();
            ContentResolver resolver = viewModel.getApplication().getContentResolver();
            ArrayList<Uri> uris = new ArrayList<>(1);
            uris.add(uri);
            // The list holds exactly one URI, so the consent prompt covers only this image.
            PendingIntent writeRequest = MediaStore.createWriteRequest(resolver, uris);
            // postValue delivers on the main thread at a later point, so observers see the sender
            // only after this method returns. A second post made before that delivery replaces
            // this one.
            viewModel.pendingRequest.postValue(writeRequest.getIntentSender());
        } else {
            // Below API 30 there is no consent prompt, so the rename is attempted directly with
            // the stored name and image.
            String pendingName = viewModel.pendingName;
            Intrinsics.checkNotNull(pendingName);
            MediaFile image = viewModel.currentImage;
            Intrinsics.checkNotNull(image);
            fragment.renameIfPermissionGranted(pendingName, image);
        }

        return Unit.INSTANCE;
    }
}
