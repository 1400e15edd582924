package app.crypto;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the ads SDK's Google Play services client that PackageHelper.initialize connects.
 * There is no Play services app to bind to here, so connect reports a failed connection to the
 * error listener on the client's looper.
 */
public final class Initializer {
    public final Context context;
    public final Listener listener;
    private final Handler handler;
    private final ErrorListener errorListener;

    public Initializer(Context context, Looper looper, Listener listener, ErrorListener errorListener) {
        this.context = context;
        this.listener = listener;
        this.handler = new Handler(looper);
        this.errorListener = errorListener;
    }

    public void connect() {
        handler.post(() -> errorListener.onConnectionFailed(new IllegalStateException("Google Play services is not available")));
    }
}
