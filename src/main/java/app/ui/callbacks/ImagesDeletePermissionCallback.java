package app.ui.callbacks;

import android.content.IntentSender;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.IntentSenderRequest;

import com.pellania.blackandwhiteimage.ui.fragments.MyImagesFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ImagesDeletePermissionCallback extends Lambda implements Function1 {
    public final MyImagesFragment imagesFragment;

    public ImagesDeletePermissionCallback(MyImagesFragment fragment) {
        super(1);
        this.imagesFragment = fragment;
    }

    /**
     * Launches the system delete prompt through permissionLauncher. pendingRequestCode is set to 2 before
     * the launch, so it is in place when the result returns; the write-permission callback sets 1
     * instead.
     */
    @Override
    public final Object invoke(Object obj) {
        IntentSender sender = (IntentSender) obj;
        IntentSenderRequest request = new IntentSenderRequest.Builder(sender).build();

        MyImagesFragment fragment = this.imagesFragment;
        ImagesViewModel viewModel = fragment.vm;
        if (viewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("vm");
            throw null;
        }
        viewModel.pendingRequestCode = 2;

        ActivityResultLauncher<IntentSenderRequest> launcher = fragment.permissionLauncher;
        // If permissionLauncher was never set, this throws after pendingRequestCode has already been
        // changed.
        if (launcher == null) {
            Intrinsics.throwUninitializedPropertyAccessException("permissionLauncher");
            throw null;
        }
        launcher.launch(request);
        return Unit.INSTANCE;
    }
}
