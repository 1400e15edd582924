package app.crypto;

/**
 * Stand-in for an R8-merged library class that AppConstants and PackageHelper create once each;
 * the int is R8's id of the merged class it stands for.
 */
public final class ThreadPool {
    public final int id;

    public ThreadPool(int id) {
        this.id = id;
    }
}
