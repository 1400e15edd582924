package app.crypto;

/**
 * Stand-in for a library marker interface that R8 merged into PackageHelper; it declares nothing.
 */
public interface Marker {
}
