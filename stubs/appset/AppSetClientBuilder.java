/*
 * Builds a new AppSetClient per call from looper, callbacks and settings; options are dropped.
 */
package appset;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.internal.ConnectionCallbacks;
import com.google.android.gms.common.api.internal.OnConnectionFailedListener;
import com.google.android.gms.common.internal.ClientSettings;

/**
 * Stand-in for play-services-appset's internal client builder behind AppSetApi.API: it makes the
 * AppSetClient that GoogleApi connects.
 */
public final class AppSetClientBuilder extends Api.AbstractClientBuilder<AppSetClient, Api.ApiOptions.NoOptions> {
    @Override
    public AppSetClient buildClient(Context context, Looper looper, ClientSettings settings, Api.ApiOptions.NoOptions options,
            ConnectionCallbacks connectionCallbacks, OnConnectionFailedListener onConnectionFailedListener) {
        return new AppSetClient(context, looper, connectionCallbacks, onConnectionFailedListener, settings);
    }
}
