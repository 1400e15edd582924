package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK's AdRequest (play-services-ads is not served): a request
 * for an ad, made with AdRequest.Builder.
 */
public class AdRequest {
    /**
     * The error code of a load that found no ad to serve.
     */
    public static final int ERROR_CODE_NO_FILL = 3;

    protected AdRequest(Builder builder) {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
