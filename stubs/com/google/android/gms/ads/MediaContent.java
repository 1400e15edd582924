package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK's MediaContent (play-services-ads is not served): the
 * image or video of a native ad, shown by a MediaView.
 */
public interface MediaContent {
}
