package appset;

import android.os.IBinder;
import android.os.IInterface;

/**
 * Stand-in for play-services-appset's internal IAppSetService proxy: wraps the remote binder that
 * AppSetClient gets once it is bound to the service.
 */
public final class AppSetServiceProxy implements IInterface {
    private final IBinder remote;

    public AppSetServiceProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }
}
