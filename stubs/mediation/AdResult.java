package mediation;

/**
 * Stand-in for the mediated ad that the ads SDK hands to app.ads.AdLoadCallback.onAdLoaded.
 */
public interface AdResult {
}
