package app.ads;

/**
 * Stand-in for the ads SDK's base of option parcels that app.ads.VideoOptions extends.
 */
public abstract class AdOptions {
}
