package runtime;

import android.os.Looper;
import android.util.Log;

import java.util.function.Supplier;

/**
 * Stand-in for the ads SDK's process-wide services that PackageHelper reads: where errors are
 * reported and which looper its service clients run on.
 */
public final class Globals {
    public static final Globals instance = new Globals();

    public final ErrorReporter errorReporter = new ErrorReporter();
    public final Supplier<Looper> looperProvider = Looper::getMainLooper;

    private Globals() {
    }

    /**
     * Logs each error with the place that reported it.
     */
    public static final class ErrorReporter {
        public void report(String where, Throwable error) {
            Log.w("Ads", where, error);
        }
    }
}
