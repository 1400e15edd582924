package app.crypto;

/**
 * Stand-in for what SessionSource.createSessionState gives (inferred: a media3 SeekMap).
 */
public interface SessionState {
}
