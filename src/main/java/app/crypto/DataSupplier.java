package app.crypto;

public final class DataSupplier implements AsyncSupplier<SuppliedData> {
    public final TaskExecutor repository;

    /**
     * Held only as a TaskExecutor; get() needs nothing beyond submit.
     */
    public DataSupplier(DefaultTaskExecutor repository) {
        this.repository = repository;
    }

    // Submits a new task to the executor and returns its pending result.
    @Override
    public final PendingResult<SuppliedData> get() {
        return this.repository.submit(new SuppliedDataTask());
    }
}
