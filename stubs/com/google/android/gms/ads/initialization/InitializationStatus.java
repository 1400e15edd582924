package com.google.android.gms.ads.initialization;

import java.util.Map;

/**
 * Stand-in for the Google Mobile Ads SDK's InitializationStatus (play-services-ads is not served):
 * the state of the SDK's mediation adapters once MobileAds.initialize has finished.
 */
public interface InitializationStatus {
    /**
     * Adapter states by adapter class name.
     */
    Map<String, Object> getAdapterStatusMap();
}
