package com.pellania.blackandwhiteimage;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.net.Uri;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import app.gallery.tasks.EditorViewModel;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PickPhotoTest {
    @Test
    public void galleryPickOpensThePhotoInTheEditor() throws Exception {
        TestApp app = TestApp.start();
        app.pickFromGallery(Uri.fromFile(app.writePng("red.png", 300, 200, Color.RED)));
        assertEquals(300, EditorViewModel.currentImage.getWidth());
        assertEquals(200, EditorViewModel.currentImage.getHeight());
        assertEquals(View.VISIBLE, app.activity.findViewById(R.id.render_view).getVisibility());
        assertEquals(View.VISIBLE, app.activity.findViewById(R.id.bottom_buttons).getVisibility());
    }
}
