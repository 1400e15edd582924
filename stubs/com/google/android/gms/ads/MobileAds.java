package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Collections;
import java.util.Map;

/**
 * Stand-in for the Google Mobile Ads SDK's MobileAds (play-services-ads is not served). There is
 * no ad server and no mediation adapter here: initializing finishes at once with no adapters, and
 * every ad load reports that no ad was available.
 */
public final class MobileAds {
    /**
     * The domain of the errors that this stand-in reports.
     */
    public static final String ERROR_DOMAIN = "com.google.android.gms.ads";

    private MobileAds() {
    }

    /**
     * Calls the listener back on the main looper, like a finished SDK start-up with no adapters.
     */
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        Map<String, Object> adapters = Collections.emptyMap();
        InitializationStatus status = () -> adapters;
        new Handler(Looper.getMainLooper()).post(() -> listener.onInitializationComplete(status));
    }
}
