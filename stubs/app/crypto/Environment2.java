package app.crypto;

import android.content.Context;

/**
 * Stand-in for the ads SDK's connection state that PackageHelper.initialize shares between its
 * client and listeners: the client, guarded by lock.
 */
public final class Environment2 {
    public final Context context;
    public final Object lock = new Object();
    public Initializer client;

    public Environment2(Context context) {
        this.context = context;
    }
}
