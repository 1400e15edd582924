/*
 * Renders the real MainActivity off-device and dumps what it shows, for a quick look without an
 * emulator. After setup it drains the main looper, then measures, lays out and draws the decor
 * view at a fixed 1080x1920. The bitmap is saved as a PNG, and the title, every visible non-empty
 * text and each drawer item title are printed to standard output.
 */
package com.pellania.blackandwhiteimage;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import host.MediaStoreProvider;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as its host (Robolectric) does: the MediaStore stand-in is registered, MainActivity
 * is built on a 1080x1920 phone screen, the window is drawn into target/screen.png and the texts on
 * screen and in the drawer are printed. Run it with the README's start command; the test suite
 * leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class AppLauncher {
    @Test
    public void start() throws Exception {
        // The provider must be registered before the activity is built, because setup runs the
        // activity's start code.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the work posted during setup, so the layout drawn below is the finished one.
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        // 1080x1920 is the pixel size of the configured 360x640 dp screen at xxhdpi, which is
        // three pixels per dp.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap screen = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to " + png.getAbsolutePath());
        System.out.println("Title: " + activity.getTitle());
        printTexts(root);
        // Titles come from the menu, not from views, so they print even while the drawer is
        // closed.
        Menu drawer = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
        for (int i = 0; i < drawer.size(); i++) System.out.println("Drawer item: " + drawer.getItem(i).getTitle());
    }

    private static void printTexts(View view) {
        // A hidden or gone view skips its whole subtree, so only texts a user could see are
        // printed.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("Text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Depth first, so texts print in the order the views sit in the tree.
            for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
        }
    }
}
