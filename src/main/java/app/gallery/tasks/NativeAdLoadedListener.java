package app.gallery.tasks;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.nativead.NativeAd;
import com.pellania.blackandwhiteimage.MainActivity;

/**
 * Keeps the native ad that loaded in MainActivity, for the exit dialog.
 */
public final class NativeAdLoadedListener implements NativeAd.OnNativeAdLoadedListener {
    public final MainActivity activity;
    public NativeAdLoadedListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onNativeAdLoaded(@NonNull NativeAd nativeAd) {
        activity.nativeAdLoading = nativeAd;
        activity.nativeAdRequested = false;
    }
}
