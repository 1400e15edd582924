package app.crypto;

/**
 * Stand-in for what PackageHelper.readDataRanges builds from its pairs (inferred: a FLAC seek
 * table, sample numbers and byte offsets); R8 merged it with other classes, so the int is the
 * merged class id.
 */
public final class DataRange {
    public final int id;
    public final long[] firstValues;
    public final long[] secondValues;

    public DataRange(int id, long[] firstValues, long[] secondValues) {
        this.id = id;
        this.firstValues = firstValues;
        this.secondValues = secondValues;
    }
}
