package app.crypto;

public final class DataSupplier implements AsyncSupplier<SuppliedData> {
    public final TaskExecutor executor;

    /**
     * Held only as a TaskExecutor; get() needs nothing beyond submit.
     */
    public DataSupplier(DefaultTaskExecutor executor) {
        this.executor = executor;
    }

    // Submits a new task to the executor and returns its pending result.
    @Override
    public final PendingResult<SuppliedData> get() {
        return this.executor.submit(new SuppliedDataTask());
    }
}
