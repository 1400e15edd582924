package app.crypto;

/**
 * Stand-in for the library type PackageHelper.close releases.
 */
public interface Releasable {
    void release();
}
