package app.crypto;

import java.util.concurrent.Callable;

/**
 * Stand-in for the ads SDK task that DataSupplier submits: makes a SuppliedData on the executor's
 * thread.
 */
public final class SuppliedDataTask implements Callable<SuppliedData> {
    @Override
    public SuppliedData call() {
        return new SuppliedData(System.currentTimeMillis());
    }
}
