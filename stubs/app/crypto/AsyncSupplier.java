package app.crypto;

/**
 * Stand-in for the ads SDK's asynchronous supplier interface that DataSupplier implements.
 */
public interface AsyncSupplier<T> {
    PendingResult<T> get();
}
