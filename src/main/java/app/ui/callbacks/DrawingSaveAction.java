package app.ui.callbacks;

import androidx.annotation.NonNull;

import app.gallery.tasks.ViewUtils;

import com.google.android.gms.ads.interstitial.InterstitialAd;

import com.pellania.blackandwhiteimage.MainActivity;
import com.pellania.blackandwhiteimage.ui.fragments.DrawingFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Finishes a drawing save. It hides please-wait and clears the current image, then shows an
 * interstitial or goes straight to the result.
 */
public final class DrawingSaveAction extends Lambda implements Function0 {
  @NonNull public final DrawingFragment fragment;

  @Override
  public final Object invoke() {
    fragment.getMainActivity().hidePleaseWait();
    final MainActivity activity = fragment.getMainActivity();
    activity.homeEnabled = true;
    ViewUtils.setCurrentImage(fragment.getMainActivity(), null);
    final MainActivity current = fragment.getMainActivity();
    // Minutes since the last interstitial ad was shown
    final float minutes = (System.currentTimeMillis() - current.lastAdTime) / 1000.0F / 60.0F;
    final InterstitialAd ad = current.interstitialAd;
    boolean adShown = true;
    // An ad shows only when one is loaded and more than 2 minutes have passed. For example,
    // 150000 ms gives 2.5 minutes.
    if (ad != null && minutes > 2.0F) {
      current.showInterstitial(ad);
      // A shown ad is dropped and the timer restarts. showResult runs when the ad closes.
      current.interstitialAd = null;
      current.lastAdTime = System.currentTimeMillis();
      current.adElapsed = 0L;
    } else {
      // adElapsed resets when no ad is loaded, but not when a loaded ad is still waiting out the 2
      // minutes.
      if (ad == null) {
        current.adElapsed = 0L;
      }
      adShown = false;
    }
    if (!adShown) {
      fragment.getMainActivity().showResult();
    }
    return Unit.INSTANCE;
  }

  public DrawingSaveAction(@NonNull final DrawingFragment fragment) {
    super(0);
    this.fragment = fragment;
  }
}
