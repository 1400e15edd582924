/*
 * Handles the Mobile Ads initialization-complete callback by ignoring the reported status, so
 * finishing initialization triggers nothing here.
 */
package app.gallery.tasks;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public final class AdsInitListener implements OnInitializationCompleteListener {
    @Override
    public final void onInitializationComplete(@NonNull InitializationStatus status) {
    }
}
