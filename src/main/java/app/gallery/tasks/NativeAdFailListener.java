package app.gallery.tasks;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import com.pellania.blackandwhiteimage.MainActivity;

public final class NativeAdFailListener extends AdListener {
    public final MainActivity activity;

    public NativeAdFailListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAdFailedToLoad(@NonNull LoadAdError adError) {
        // Any native ad still held is destroyed, and the flags are cleared in every case so a new
        // request can start.
        if (activity.nativeAdLoading != null) {
            activity.nativeAdLoading.destroy();
        }
        activity.nativeAdLoading = null;
        activity.nativeAdRequested = false;
    }
}
