/*
 * Checks the drawer-swipe lock and screen-rotation choices made in dialogs opened from drawer
 * items. Each test clicks a choice view inside the tagged DialogFragment. It then reads the
 * DrawerLayout lock mode, the requested orientation, the toast or the stored preference. restart
 * destroys the activity and starts a new TestApp, so any value that survives it must come from
 * saved settings.
 */
package com.pellania.blackandwhiteimage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.pm.ActivityInfo;
import android.view.Gravity;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import app.gallery.tasks.ViewUtils;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenLocksTest {
    @Test
    public void swipeLockLocksTheDrawerAndSurvivesARestart() {
        TestApp app = TestApp.start();
        // Unlocking first gives a known starting state before the lock is tested and restarted.
        choose(app, R.id.nav_swipe_right, "SwipeDialog", R.id.unlock_swipe);
        app = restart(app);
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawerLockMode(app));

        choose(app, R.id.nav_swipe_right, "SwipeDialog", R.id.lock_swipe);
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawerLockMode(app));
        assertEquals(app.activity.getString(R.string.side_swipe_locked), ShadowToast.getTextOfLatestToast());
        app = restart(app);
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawerLockMode(app));
    }

    @Test
    public void rotationUnlockIsAppliedAgainOnTheNextStart() {
        TestApp app = TestApp.start();
        // On a first start rotation is locked, and unlocking switches to the sensor.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LOCKED, app.activity.getRequestedOrientation());
        choose(app, R.id.nav_screen_rotation, "ScreenRotationDialog", R.id.unlock_rotation);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, app.activity.getRequestedOrientation());
        assertEquals(app.activity.getString(R.string.screen_rotation_unlocked), ShadowToast.getTextOfLatestToast());
        app = restart(app);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, app.activity.getRequestedOrientation());
    }

    @Test
    public void pickingTheMarkedChoiceClosesTheDialog() {
        TestApp app = TestApp.start();
        choose(app, R.id.nav_swipe_right, "SwipeDialog", R.id.lock_swipe);
        // Picking a choice closes the dialog at once and stores it as the boolean preference
        // checked next.
        assertNull(app.activity.getSupportFragmentManager().findFragmentByTag("SwipeDialog"));
        assertTrue(ViewUtils.getPrefs(app.activity).getBoolean("stk_lsw", false));
    }

    @Test
    public void anOpenChoiceDialogClosesWhenTheActivityIsRecreated() {
        TestApp app = TestApp.start();
        drawerItem(app, R.id.nav_screen_rotation);
        // Recreating the activity while the dialog is open must not leave the dialog in the new
        // activity's fragment manager.
        app.controller.recreate();
        app.idle();
        assertNull(app.controller.get().getSupportFragmentManager().findFragmentByTag("ScreenRotationDialog"));
    }

    private static void drawerItem(TestApp app, int itemId) {
        NavigationView nav = app.activity.findViewById(R.id.nav_view);
        app.activity.onNavigationItemSelected(nav.getMenu().findItem(itemId));
        app.idle();
    }

    private static void choose(TestApp app, int itemId, String tag, int choiceId) {
        drawerItem(app, itemId);
        DialogFragment dialog = (DialogFragment) app.activity.getSupportFragmentManager().findFragmentByTag(tag);
        dialog.requireView().findViewById(choiceId).performClick();
        app.idle();
    }

    private static int drawerLockMode(TestApp app) {
        DrawerLayout drawer = app.activity.findViewById(R.id.drawer_layout);
        // Only the left edge's lock mode is read.
        return drawer.getDrawerLockMode(Gravity.LEFT);
    }

    /** The first activity is destroyed and the app started again as a new process; the settings stay. */
    private static TestApp restart(TestApp app) {
        // Pause, stop and destroy run in lifecycle order before the fresh start.
        app.controller.pause().stop().destroy();
        return TestApp.start();
    }
}
