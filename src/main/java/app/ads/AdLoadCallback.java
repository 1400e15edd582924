/*
 * Callback that hands a loaded mediation ad of a generic type to the caller.
 */
package app.ads;

import androidx.annotation.NonNull;

import javax.annotation.ParametersAreNonnullByDefault;

@ParametersAreNonnullByDefault
public interface AdLoadCallback<MediationAdT, MediationAdCallbackT>{
    void onAdLoaded(@NonNull MediationAdT mediationAd);
}
