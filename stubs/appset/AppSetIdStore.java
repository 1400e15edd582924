package appset;

import android.content.Context;

/**
 * Stand-in for play-services-appset's internal store of the app set id: one per process, created
 * by AppSetManager on the application context.
 */
public final class AppSetIdStore {
    public static AppSetIdStore instance;
    public final Context context;

    public AppSetIdStore(Context context) {
        this.context = context;
    }
}
