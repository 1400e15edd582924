package app.crypto;

/**
 * Stand-in for a SessionState that cannot seek (inferred: media3's SeekMap.Unseekable): it keeps a
 * duration and the one position that reading starts from.
 */
public final class FixedSessionState implements SessionState {
    public final long durationUs;
    public final long startPosition;

    public FixedSessionState(long durationUs, long startPosition) {
        this.durationUs = durationUs;
        this.startPosition = startPosition;
    }
}
