/*
 * Wraps a system IntentSender in an IntentSenderRequest and launches it through the images
 * fragment's permissionLauncher. Before the launch it records request code 1 in the view model's
 * pendingRequestCode, the field the delete flow sets to 2.
 */
package app.ui.callbacks;

import android.content.IntentSender;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.IntentSenderRequest;

import com.pellania.blackandwhiteimage.ui.fragments.MyImagesFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ImagesWritePermissionCallback extends Lambda implements Function1 {
    public final MyImagesFragment imagesFragment;

    public ImagesWritePermissionCallback(MyImagesFragment fragment) {
        super(1);
        this.imagesFragment = fragment;
    }

    /**
     * Launches the system write prompt through permissionLauncher. pendingRequestCode is set to 1 before
     * the launch, so it is in place when the result returns; the delete-permission callback sets 2
     * instead.
     */
    @Override
    public final Object invoke(Object obj) {
        IntentSender sender = (IntentSender) obj;
        // The builder gets only the sender, so no fill-in intent or flags are attached to the
        // request.
        IntentSenderRequest request = new IntentSenderRequest.Builder(sender).build();

        MyImagesFragment fragment = this.imagesFragment;
        ImagesViewModel viewModel = fragment.vm;
        if (viewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("vm");
            throw null;
        }
        // This is set before the launcher check. If permissionLauncher is unset, the method throws
        // with pendingRequestCode already changed to 1.
        viewModel.pendingRequestCode = 1;

        ActivityResultLauncher<IntentSenderRequest> launcher = fragment.permissionLauncher;
        // permissionLauncher must be registered on the fragment before this callback runs.
        if (launcher == null) {
            Intrinsics.throwUninitializedPropertyAccessException("permissionLauncher");
            throw null;
        }
        launcher.launch(request);
        return Unit.INSTANCE;
    }
}
