/*
 * Stores the click time in epoch milliseconds under lastRemindMeLater in the rater's preferences,
 * replacing any earlier value. apply() writes in the background.
 */
package app.syvibex;

import android.content.DialogInterface;
import android.content.SharedPreferences;

public final class RemindLaterListener implements DialogInterface.OnClickListener {
    public final AppRater rater;

    public RemindLaterListener(AppRater appRater) {
        this.rater = appRater;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        SharedPreferences.Editor edit = rater.prefs.edit();
        edit.putLong("lastRemindMeLater", System.currentTimeMillis());
        edit.apply();
    }
}
