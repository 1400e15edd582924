package app.crypto;

/**
 * Stand-in for the ads SDK callback that PackageHelper.initialize hands to its Listener: what to
 * do with the service once connected.
 */
public interface Callback {
}
