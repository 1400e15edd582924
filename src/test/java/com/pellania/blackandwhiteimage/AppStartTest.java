/*
 * Builds MainActivity with a plain setup and checks the home state: MainFragment is the image
 * fragment, the title is the app name, the pick-a-photo button is visible and the drawer menu
 * holds the save item.
 */
package com.pellania.blackandwhiteimage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.google.android.material.navigation.NavigationView;
import com.pellania.blackandwhiteimage.ui.fragments.MainFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void startsOnTheHomeScreen() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // findImageFragment is called with true, the same argument the other tests use to reach
        // MainFragment.
        assertTrue(activity.findImageFragment(true) instanceof MainFragment);
        assertEquals(activity.getString(R.string.app_name), activity.getTitle().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.but_pick_a_photo).getVisibility());
        NavigationView drawer = activity.findViewById(R.id.nav_view);
        assertTrue(drawer.getMenu().findItem(R.id.nav_save) != null);
    }
}
