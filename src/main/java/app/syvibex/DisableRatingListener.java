/*
 * Writes showRater=false into the rater's preferences when the decline button is clicked. apply()
 * saves in the background and reports no failure.
 */
package app.syvibex;

import android.content.DialogInterface;
import android.content.SharedPreferences;

public final class DisableRatingListener implements DialogInterface.OnClickListener {
    public final AppRater rater;

    public DisableRatingListener(AppRater appRater) {
        this.rater = appRater;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        SharedPreferences.Editor edit = rater.prefs.edit();
        edit.putBoolean("showRater", false);
        edit.apply();
    }
}
