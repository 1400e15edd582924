/*
 * Play services connection client for the app set service. It names the service's interface
 * descriptor and start action, the minimum Play services APK version and the required features,
 * and it wraps the service binder in AppSetServiceProxy.
 */
package appset;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import com.google.android.gms.appset.zze;
import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.internal.ConnectionCallbacks;
import com.google.android.gms.common.api.internal.OnConnectionFailedListener;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.GmsClient;

public final class AppSetClient extends GmsClient<IInterface> {
    public AppSetClient(Context context, Looper looper, ConnectionCallbacks connectionCallbacks, OnConnectionFailedListener onConnectionFailedListener, ClientSettings settings) {
        super(context, looper, 300, settings, connectionCallbacks, onConnectionFailedListener);
    }


    @Override
    public final int getMinApkVersion() {
        // Minimum Play services APK version that the connection requires.
        return 212800000;
    }

    @Override
    public final Feature[] getApiFeatures() {
        return zze.zzb;
    }

    @Override
    public final String getServiceDescriptor() {
        // Must match the remote interface; createServiceInterface queries the binder with this
        // same string.
        return "com.google.android.gms.appset.internal.IAppSetService";
    }

    @Override
    public final String getStartServiceAction() {
        // Intent action used to bind to the service.
        return "com.google.android.gms.appset.service.START";
    }

    @Override
    public final boolean getUseDynamicLookup() {
        return true;
    }

    @Override
    public final IInterface createServiceInterface(IBinder binder) {
        IInterface service;
        // A null binder yields no service interface.
        if (binder == null) {
            service = null;
        } else {
            // An in-process object that is already of the proxy type is reused; otherwise the
            // binder is wrapped in a new AppSetServiceProxy.
            IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.appset.internal.IAppSetService");
            if (localInterface instanceof AppSetServiceProxy)
                service = localInterface;
            else
                service = new AppSetServiceProxy(binder);
        }
        return service;
    }
}
