package app.crypto;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * Stand-in for the ads SDK's future type: the result of a task that TaskExecutor runs.
 */
public final class PendingResult<T> extends FutureTask<T> {
    public PendingResult(Callable<T> task) {
        super(task);
    }
}
