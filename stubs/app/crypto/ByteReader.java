package app.crypto;

/**
 * Stand-in for the big-endian byte reader that PackageHelper.readDataRanges walks (inferred:
 * media3's ParsableByteArray): position is the offset of the next byte to read.
 */
public final class ByteReader {
    public final byte[] data;
    public int position;

    public ByteReader(byte[] data) {
        this.data = data;
    }

    public void skip(int count) {
        position += count;
    }

    /**
     * Reads a 24-bit unsigned length.
     */
    public int readLength() {
        int value = (data[position] & 0xFF) << 16 | (data[position + 1] & 0xFF) << 8 | (data[position + 2] & 0xFF);
        position += 3;
        return value;
    }

    public long readLong() {
        long value = 0;
        for (int i = 0; i < 8; i++) {
            value = value << 8 | (data[position + i] & 0xFF);
        }
        position += 8;
        return value;
    }
}
