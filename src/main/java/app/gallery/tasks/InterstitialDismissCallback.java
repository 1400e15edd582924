package app.gallery.tasks;

import android.os.RemoteException;

import com.pellania.blackandwhiteimage.MainActivity;

import app.crypto.i40;

import y3.i1;

public final class InterstitialDismissCallback extends r3.c_2 {
    public final MainActivity activity;

    public InterstitialDismissCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void d(r3.j_2 adError) {
        // M() is called on any native ad still loading. A RemoteException is logged, and the flags
        // are cleared in every case so a new request can start.
        if (activity.nativeAdLoading != null) {
            d4.b_2 nativeAd = activity.nativeAdLoading;
            // This cast requires the loading ad to be an i40.
            i40 nativeAdImpl = (i40) nativeAd;
            try {
                // keeps the RemoteException catch valid
                if (false) {
                    throw (RemoteException) null;
                }
                nativeAdImpl.a.M();
            } catch (RemoteException remoteException) {
                i1.h("", remoteException);
            }
        }
        activity.nativeAdLoading = null;
        activity.nativeAdRequested = false;
    }
}
