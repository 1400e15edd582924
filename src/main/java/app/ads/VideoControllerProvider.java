/*
 * Single-method interface for objects that supply a VideoControllerHandle.
 */
package app.ads;

import app.crypto.VideoControllerHandle;

public interface VideoControllerProvider{
    VideoControllerHandle getVideoController();
}
