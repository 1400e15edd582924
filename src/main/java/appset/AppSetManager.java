/*
 * Builds the app set API client from the context and shares one AppSetIdStore per process. The
 * store is created on first use under a lock on its class and is given the application context, so
 * contexts passed in later do not change it.
 */
package appset;

import android.content.Context;

import com.google.android.gms.common.GoogleApiAvailabilityLight;

public final class AppSetManager {
    public final AppSetApi client;
    public final AppSetIdStore store;

    public AppSetManager(Context context) {
        GoogleApiAvailabilityLight availability = GoogleApiAvailabilityLight.getInstance();
        client = new AppSetApi(context, availability);

        AppSetIdStore store;
        synchronized (AppSetIdStore.class) {
            if (AppSetIdStore.instance == null) {
                AppSetIdStore.instance = new AppSetIdStore(context.getApplicationContext());
            }
            store = AppSetIdStore.instance;
        }
        this.store = store;
    }
}
