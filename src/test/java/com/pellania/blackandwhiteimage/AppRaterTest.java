/*
 * Drives the in-app rating dialog through real user actions: each action opens the export dialog
 * from the drawer and cancels it. A photo is picked first, and the test then reads the rating
 * AlertDialog among the dialogs shown during those actions. The choices are checked by what
 * follows them: "No, Thanks" survives a full restart through the saved session, "Remind later"
 * holds the dialog back until its timestamp in the "AppRater" preferences is removed, and "Rate
 * now" starts no activity and does not finish the app.
 */
package com.pellania.blackandwhiteimage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Color;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.navigation.NavigationView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import app.gallery.tasks.EditorViewModel;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRaterTest {
    @Test
    public void noThanksKeepsTheRatingDialogAwayOnTheNextStart() throws Exception {
        TestApp app = startWithPhoto();
        // The dialog is expected by the fifth action.
        AlertDialog rater = actUntil(app, 5);
        assertEquals("No, Thanks", rater.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
        rater.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        app.idle();

        // After the restart the same five actions bring no dialog.
        assertNull(actUntil(restart(app), 5));
    }

    @Test
    public void remindLaterKeepsItAwayForNowAndRateNowEndsQuietlyWithoutPlay() throws Exception {
        TestApp app = startWithPhoto();
        actUntil(app, 5).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        app.idle();
        // Up to ten actions no dialog comes back.
        assertNull(actUntil(app, 10));

        // Removing the stored reminder time lifts the wait, so the dialog is shown again before
        // action fifteen.
        app.activity.getSharedPreferences("AppRater", 0).edit().remove("lastRemindMeLater").commit();
        AlertDialog rater = actUntil(app, 15);
        rater.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        app.waitFor(() -> !rater.isShowing());
        assertFalse(app.activity.isFinishing());
        // Rating starts no activity, which is why startWithPhoto clears the gallery intent first.
        assertNull(shadowOf(app.activity).getNextStartedActivity());
    }

    /** The user leaves (the session is written on pause) and starts the app again with the photo restored. */
    private static TestApp restart(TestApp app) {
        File session = new File(app.activity.getFilesDir(), "currProj/session.txt");
        // Pausing writes the session file; the loop waits until it has content before the activity
        // is destroyed.
        app.controller.pause();
        app.waitFor(() -> session.length() > 0);
        app.controller.stop().destroy();
        TestApp next = TestApp.start();
        // The new start counts as restored only once the current image is loaded and no work is
        // running.
        next.waitFor(() -> EditorViewModel.currentImage != null && !next.activity.isWorking());
        return next;
    }

    private static TestApp startWithPhoto() throws Exception {
        TestApp app = TestApp.start();
        app.pickFromGallery(Uri.fromFile(app.writePng("red.png", 300, 200, Color.RED)));
        // Clears the gallery pick intent, so later checks see only activities started by the
        // dialog.
        shadowOf(app.activity).clearNextStartedActivities();
        return app;
    }

    /** Opens and cancels the export dialog up to the given user action; returns a rating dialog shown meanwhile. */
    private static AlertDialog actUntil(TestApp app, int actions) {
        // Dialogs shown before this call are skipped, so an earlier rating dialog is not returned
        // again.
        int shown = ShadowDialog.getShownDialogs().size();
        NavigationView nav = app.activity.findViewById(R.id.nav_view);
        while (app.activity.userActions < actions) {
            // Each pass opens the export dialog and cancels it; the loop ends once userActions
            // reaches the count.
            app.activity.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_export));
            app.idle();
            DialogFragment export = (DialogFragment) app.activity.getSupportFragmentManager().findFragmentByTag("ExportDialog");
            export.requireView().findViewById(R.id.cancel).performClick();
            app.idle();
        }
        for (Dialog dialog : ShadowDialog.getShownDialogs().subList(shown, ShadowDialog.getShownDialogs().size())) {
            // The first new AlertDialog still showing is returned; null means none was shown.
            if (dialog instanceof AlertDialog && dialog.isShowing()) return (AlertDialog) dialog;
        }
        return null;
    }
}
