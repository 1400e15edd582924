package app.crypto;

/**
 * Stand-in for an R8-merged library class of which AppConstants keeps one shared, empty instance.
 */
public final class Holder {
}
