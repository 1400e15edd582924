package app.crypto;

/**
 * Stand-in for the ads SDK's video controller, the handle app.ads.VideoControllerProvider gives
 * for a video ad's playback.
 */
public interface VideoControllerHandle {
}
