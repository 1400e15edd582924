/*
 * Handles the result of an interstitial ad load on MainActivity. Both outcomes clear
 * interstitialRequested, run any waiting onSaveDone action and then drop it so it runs at most
 * once, and record the current time in lastAdTime. The two outcomes differ only in whether
 * interstitialAd is cleared or set to the loaded ad.
 */
package app.gallery.tasks;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.pellania.blackandwhiteimage.MainActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class InterstitialLoadCallback extends InterstitialAdLoadCallback {
    public final MainActivity activity;

    public InterstitialLoadCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAdFailedToLoad(@NonNull LoadAdError error) {
        // A failed load leaves no ad to show.
        activity.interstitialAd = null;
        activity.interstitialRequested = false;
        Function0<Unit> onSaveDone = activity.onSaveDone;
        if (onSaveDone != null)
            onSaveDone.invoke();
        activity.onSaveDone = null;
        activity.lastAdTime = System.currentTimeMillis();
    }

    // Called when an ad is successfully received.
    @Override
    public final void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
        activity.interstitialAd = interstitialAd;
        activity.interstitialRequested = false;
        Function0<Unit> onSaveDone = activity.onSaveDone;
        if (onSaveDone != null)
            onSaveDone.invoke();
        activity.onSaveDone = null;
        activity.lastAdTime = System.currentTimeMillis();
    }
}
