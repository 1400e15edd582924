/*
 * Checks the back press on an empty home screen and the help page. Back opens the
 * "ExitWithAdDialog" with the exit message and its ad card gone: cancel removes the dialog and
 * keeps the app running, while OK finishes the activity. Help is reached from the drawer; its
 * policy link starts a view intent whose "hl" parameter carries the app's locale, and back returns
 * to the home destination.
 */
package com.pellania.blackandwhiteimage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExitAndHelpTest {
    @Test
    public void backOnAnEmptyHomeAsksToExitAndYesFinishes() {
        TestApp app = TestApp.start();
        View dialog = back(app);
        assertEquals(app.activity.getString(R.string.exit_confirmation), ((TextView) dialog.findViewById(R.id.message)).getText());
        // No ad is loaded in the test, so the ad card is gone.
        assertEquals(View.GONE, dialog.findViewById(R.id.native_ad_card).getVisibility());
        dialog.findViewById(R.id.cancel).performClick();
        app.idle();
        // Cancel removes the dialog fragment and does not finish the activity.
        assertNull(app.activity.getSupportFragmentManager().findFragmentByTag("ExitWithAdDialog"));
        assertFalse(app.activity.isFinishing());

        // A second back press shows a new dialog, and its OK finishes.
        back(app).findViewById(R.id.ok).performClick();
        app.idle();
        assertTrue(app.activity.isFinishing());
    }

    @Test
    public void helpOpensThePolicyInTheAppLanguageAndBackReturnsHome() {
        TestApp app = TestApp.start();
        NavigationView nav = app.activity.findViewById(R.id.nav_view);
        app.activity.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_help));
        app.idle();
        assertEquals(R.id.destination_help, app.activity.getNavController().getCurrentDestination().getId());
        app.click(R.id.policy_link);
        Intent intent = shadowOf(app.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The test locale is en_US, which the link passes on as its "hl" parameter.
        assertEquals("en_US", intent.getData().getQueryParameter("hl"));

        app.activity.getOnBackPressedDispatcher().onBackPressed();
        app.idle();
        // Back from help lands on the home destination, not the exit dialog.
        assertEquals(R.id.destination_home, app.activity.getNavController().getCurrentDestination().getId());
    }

    private static View back(TestApp app) {
        app.activity.getOnBackPressedDispatcher().onBackPressed();
        app.idle();
        // The dialog is looked up by tag once the back press has been handled.
        return ((DialogFragment) app.activity.getSupportFragmentManager().findFragmentByTag("ExitWithAdDialog")).requireView();
    }
}
