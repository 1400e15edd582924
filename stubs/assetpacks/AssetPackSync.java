package assetpacks;

import android.util.Log;

/**
 * Stand-in for the Play asset delivery sync class whose logger AppConstants.onFailure writes to.
 */
public final class AssetPackSync {
    public static final Logger LOG = new Logger("AssetPackSync");

    private AssetPackSync() {
    }

    /**
     * Writes to the Android log under its tag.
     */
    public static final class Logger {
        private final String tag;

        public Logger(String tag) {
            this.tag = tag;
        }

        public void e(String message) {
            Log.e(tag, message);
        }
    }
}
