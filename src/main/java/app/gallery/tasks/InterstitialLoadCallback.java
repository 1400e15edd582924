package app.gallery.tasks;

import com.pellania.blackandwhiteimage.MainActivity;

public final class InterstitialLoadCallback extends androidx.fragment.app.z_2 {
    public final MainActivity activity;

    public InterstitialLoadCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void f(r3.j_2 error) {
        // On failure the pending onSaveDone still runs, so saving goes on without an ad. It is
        // cleared afterwards so it runs once.
        activity.interstitialAd = null;
        activity.interstitialRequested = false;
        n7.a_2<f7.g_2> onSaveDone = activity.onSaveDone;
        if (onSaveDone != null)
            onSaveDone.i();
        activity.onSaveDone = null;
        // Set on both load paths, so a failed load also counts as the last ad time.
        activity.lastAdTime = System.currentTimeMillis();
    }

    // Called when an ad is successfully received.
    @Override
    public final void h(Object loadedAd) {
        // The loaded object must be a z3.a_2.
        z3.a_2 interstitialAd = (z3.a_2) loadedAd;
        activity.interstitialAd = interstitialAd;
        activity.interstitialRequested = false;
        n7.a_2<f7.g_2> onSaveDone = activity.onSaveDone;
        if (onSaveDone != null)
            onSaveDone.i();
        activity.onSaveDone = null;
        activity.lastAdTime = System.currentTimeMillis();
    }
}
