package app.crypto;

/**
 * Stand-in for the library interface AppConstants implements with createSessionState, getDelay and
 * setValue (inferred: media3's OggSeeker, whose unseekable form AppConstants is).
 */
public interface SessionSource {
    SessionState createSessionState();

    long getDelay(AdRequest input);

    void setValue(long value);
}
