package app.crypto;

import java.util.concurrent.Callable;

/**
 * Stand-in for the ads SDK's executor service: runs a task and gives its pending result.
 */
public interface TaskExecutor {
    <T> PendingResult<T> submit(Callable<T> task);
}
