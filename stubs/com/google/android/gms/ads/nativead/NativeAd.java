package com.google.android.gms.ads.nativead;

import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.MediaContent;

/**
 * Stand-in for the Google Mobile Ads SDK's NativeAd (play-services-ads is not served): the assets
 * of a native ad, which the app lays out itself in a NativeAdView. Getters of missing assets give
 * null.
 */
public abstract class NativeAd {
    public abstract String getHeadline();

    public abstract String getBody();

    public abstract String getCallToAction();

    public abstract Image getIcon();

    public abstract String getPrice();

    public abstract String getStore();

    public abstract Double getStarRating();

    public abstract String getAdvertiser();

    public abstract MediaContent getMediaContent();

    /**
     * Releases the ad; it is not to be shown afterwards.
     */
    public abstract void destroy();

    /**
     * An image asset of a native ad.
     */
    public abstract static class Image {
        public abstract Drawable getDrawable();
    }

    /**
     * Receives each native ad that an AdLoader loads.
     */
    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd ad);
    }
}
