package appset;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

/**
 * Client that binds to the app set service through the START action and the IAppSetService
 * descriptor.
 */
public final class AppSetClient extends m4.f_2 {
    public AppSetClient(Context context, Looper looper, m4.c_2 connectionCallbacks, l4.c_2 onConnectionFailedListener, l4.i_2 settings) {
        super(context, looper, 300, connectionCallbacks, onConnectionFailedListener, settings);
    }


    @Override
    public final int f() {
        return 212800000;
    }

    @Override
    public final j4.d_2[] r() {
        return g4.f_2.b;
    }

    @Override
    public final String v() {
        return "com.google.android.gms.appset.internal.IAppSetService";
    }

    @Override
    public final String w() {
        return "com.google.android.gms.appset.service.START";
    }

    @Override
    public final boolean x() {
        return true;
    }

    /**
     * A null binder gives null. When the binder already holds a local AppSetServiceProxy, that
     * proxy is reused. Otherwise the remote binder is wrapped in a new proxy.
     */
    @Override
    public final IInterface o(IBinder binder) {
        IInterface localIInterface;
        if (binder == null) {
            localIInterface = null;
        } else {
            IInterface localIInterface2 = binder.queryLocalInterface("com.google.android.gms.appset.internal.IAppSetService");
            if ((localIInterface2 instanceof AppSetServiceProxy))
                localIInterface = localIInterface2;
            else
                localIInterface = new AppSetServiceProxy(binder);
        }
        return localIInterface;
    }
}
