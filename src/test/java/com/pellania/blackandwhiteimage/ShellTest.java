/*
 * Robolectric tests that drive MainActivity through TestApp as a user would, covering four flows.
 * One opens drawer screens and returns with back or the toolbar's home button. One taps a toolbar
 * action while the app shows please-wait. One answers a media permission request with a denial and
 * then a grant. One restores a saved session after a pause and a fresh start. Each test starts
 * from TestApp.start, and each step runs the main looper so fragment transactions and posted work
 * finish before the checks read fragments, titles or toasts.
 */
package com.pellania.blackandwhiteimage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import androidx.fragment.app.DialogFragment;

import com.pellania.blackandwhiteimage.ui.fragments.MainFragment;
import com.pellania.blackandwhiteimage.ui.fragments.MyImagesFragment;
import com.pellania.blackandwhiteimage.ui.fragments.MyProjectsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import app.gallery.tasks.EditorViewModel;
import app.gallery.tasks.ProjectFiles;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShellTest {
    /**
     * Calls the activity's navigation handler with the menu item, as a drawer tap would, then
     * idles so the resulting fragment change has run before the caller checks it.
     */
    private static void drawer(TestApp app, int itemId) {
        com.google.android.material.navigation.NavigationView nav = app.activity.findViewById(R.id.nav_view);
        app.activity.onNavigationItemSelected(nav.getMenu().findItem(itemId));
        app.idle();
    }

    /**
     * Going through the dispatcher reaches every back callback the activity or its fragments
     * registered; idling lets the pop settle.
     */
    private static void back(TestApp app) {
        app.activity.getOnBackPressedDispatcher().onBackPressed();
        app.idle();
    }

    @Test
    public void drawerItemOpensItsScreenAndBackComesHome() {
        TestApp app = TestApp.start();
        drawer(app, R.id.destination_my_projects);
        // Waiting until isWorking is false lets any work the new screen starts finish before its
        // fragment is checked.
        app.waitFor(() -> !app.activity.isWorking());
        assertTrue(app.activity.findImageFragment(true) instanceof MyProjectsFragment);
        assertEquals(app.activity.getString(R.string.my_projects), app.activity.getTitle().toString());
        back(app);
        assertTrue(app.activity.findImageFragment(true) instanceof MainFragment);
        assertEquals(app.activity.getString(R.string.app_name), app.activity.getTitle().toString());
        drawer(app, R.id.nav_help);
        // On the help screen the home button acts as up and returns to the main fragment, unlike
        // on home, as checked below.
        shadowOf(app.activity).clickMenuItem(android.R.id.home);
        app.idle();
        assertTrue(app.activity.findImageFragment(true) instanceof MainFragment);
        androidx.drawerlayout.widget.DrawerLayout drawerLayout = app.activity.findViewById(R.id.drawer_layout);
        // A one-element array lets the anonymous listener record the latest drawer state; -1 means
        // no change was seen.
        int[] state = {-1};
        drawerLayout.addDrawerListener(new androidx.drawerlayout.widget.DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerStateChanged(int newState) {
                state[0] = newState;
            }
        });
        shadowOf(app.activity).clickMenuItem(android.R.id.home);
        // On home the toolbar's button slides the drawer in.
        assertEquals(androidx.drawerlayout.widget.DrawerLayout.STATE_SETTLING, state[0]);
    }

    @Test
    public void toolbarAnswersPleaseWaitWhileTheAppIsBusy() {
        TestApp app = TestApp.start();
        MainActivity.showPleaseWait(app.activity);
        // With please-wait shown, the undo item is answered by the please_wait toast.
        shadowOf(app.activity).clickMenuItem(R.id.action_undo);
        assertEquals(app.activity.getString(R.string.please_wait), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deniedPermissionShowsTheRationaleAndAGrantReplaysTheAction() {
        TestApp app = TestApp.start();
        String permission = Manifest.permission.READ_MEDIA_IMAGES;
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(permission);
        // A denied permission with a rationale keeps the main fragment and shows the
        // ConfirmDialog.
        shadowOf(app.activity.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
        drawer(app, R.id.destination_my_images);
        app.answerPermission(permission, false);
        assertTrue(app.activity.findImageFragment(true) instanceof MainFragment);
        DialogFragment rationale = (DialogFragment) app.activity.getSupportFragmentManager().findFragmentByTag("ConfirmDialog");
        // OK asks for the permission again; the grant answering it must replay the drawer action,
        // so My images opens with no second tap.
        rationale.requireDialog().findViewById(R.id.ok).performClick();
        app.idle();
        app.answerPermission(permission, true);
        app.waitFor(() -> !app.activity.isWorking());
        assertTrue(app.activity.findImageFragment(true) instanceof MyImagesFragment);
    }

    @Test
    public void sessionWrittenOnPauseIsRestoredOnTheNextStart() throws Exception {
        TestApp app = TestApp.start();
        app.pickFromGallery(Uri.fromFile(app.writePng("photo.png", 120, 80, Color.rgb(200, 100, 50))));
        Bitmap base = app.activity.viewModelState.renderer.baseBitmap;
        // Blue pixels and a radius of 7 differ from the loaded PNG and the defaults, so the next
        // start can only show them if the session restored them.
        base.eraseColor(Color.BLUE);
        app.activity.blurRadius = 7;
        File session = new File(ProjectFiles.getWorkDir(app.activity), "session.txt");
        // Removing any earlier file makes the wait below prove that this pause wrote it.
        session.delete();
        app.controller.pause();
        app.waitFor(session::exists);
        app.controller.stop().destroy();

        // start resets the static fields first, so the checks below see only what was read back
        // from disk.
        TestApp next = TestApp.start();
        next.waitFor(() -> next.activity.viewModelState.renderer != null && !next.activity.isWorking());
        assertEquals(120, EditorViewModel.currentImage.getWidth());
        assertEquals(Color.BLUE, next.activity.viewModelState.renderer.baseBitmap.getPixel(5, 5));
        assertEquals(7, next.activity.blurRadius);
        assertEquals(1, (int) ((MainFragment) next.activity.findImageFragment(true)).vm.mutableState.getValue());
    }
}
