package app.crypto;

/**
 * Stand-in for the library type that app.util.ShapeBuilder implementations give from getPolicy
 * (the library is not identified).
 */
public interface ShapePolicy {
}
