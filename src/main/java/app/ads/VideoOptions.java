/*
 * AdOptions subtype for video that keeps no fields of its own.
 */
package app.ads;

import javax.annotation.ParametersAreNonnullByDefault;

@ParametersAreNonnullByDefault
public final class VideoOptions extends AdOptions {
    public VideoOptions(boolean enabled, int versionCode, int option) {
    }
}
