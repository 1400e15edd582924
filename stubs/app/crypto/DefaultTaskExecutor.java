package app.crypto;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

/**
 * Stand-in for the ads SDK's default executor service: runs each task on the executor it wraps.
 */
public final class DefaultTaskExecutor implements TaskExecutor {
    private final Executor executor;

    public DefaultTaskExecutor(Executor executor) {
        this.executor = executor;
    }

    @Override
    public <T> PendingResult<T> submit(Callable<T> task) {
        PendingResult<T> result = new PendingResult<>(task);
        executor.execute(result);
        return result;
    }
}
