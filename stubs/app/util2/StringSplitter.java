package app.util2;

/**
 * Stand-in for one of the library interfaces R8 merged into PackageHelper (a splitter type with no
 * method of its own left; PackageHelper's split comes from app.crypto.Splitter).
 */
public interface StringSplitter {
}
