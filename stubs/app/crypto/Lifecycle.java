package app.crypto;

/**
 * Stand-in for a library closer interface merged into PackageHelper: releases a resource it is
 * handed.
 */
public interface Lifecycle {
    void close(Object resource);
}
