package app.crypto;

/**
 * Stand-in for the value DataSupplier supplies (the ads SDK class is not identified); it records
 * when it was made.
 */
public final class SuppliedData {
    public final long createdAtMillis;

    public SuppliedData(long createdAtMillis) {
        this.createdAtMillis = createdAtMillis;
    }
}
