package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK's AdLoadCallback (play-services-ads is not served): the
 * outcome of loading a full-screen ad of type AdT. Each callback does nothing unless a subclass
 * overrides it.
 */
public abstract class AdLoadCallback<AdT> {
    public void onAdLoaded(AdT ad) {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
