/*
 * Tests how a photo reaches the editor: from the gallery, the camera with and without its
 * TakePicture launcher, the document picker, a separately installed photos package, and images
 * handed in by VIEW or SEND intents. It also covers cancelled and unreadable picks, denied
 * permission, activity recreation mid-load, EXIF rotation, downsampling, and the save prompt for
 * unsaved edits. Tests answer each launched picker with receiveResult and check the decoded bitmap
 * in the static EditorViewModel.currentImage along with the visible views and destination. Because
 * that image and FileProvider's roots are static, the @Before step resets both so no test sees
 * another's state.
 */
package com.pellania.blackandwhiteimage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import androidx.core.content.FileProvider;
import androidx.exifinterface.media.ExifInterface;

import com.pellania.blackandwhiteimage.ui.fragments.ImagePickerFragment;
import com.pellania.blackandwhiteimage.ui.fragments.MainFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;

import app.dialog.ConfirmDialog;
import app.gallery.tasks.EditorViewModel;
import app.gallery.tasks.ProjectFiles;
import host.MediaStoreProvider;

/**
 * Native graphics mode makes PNG and JPEG decoding real, so the decoded sizes and EXIF rotation
 * the tests assert come from actual images.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PickPhotoTest {
    @Before
    public void freshStatics() throws Exception {
        // FileProvider's roots are static too and would keep an earlier test's data folder.
        TestApp.newProcess();
        // Reaches FileProvider's private static cache by reflection. Clearing it makes the next
        // lookup read the roots again for this test's folders.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @Test
    public void galleryPickOpensThePhotoInTheEditor() throws Exception {
        TestApp app = TestApp.start();
        app.pickFromGallery(Uri.fromFile(app.writePng("red.png", 300, 200, Color.RED)));
        // The decoded bitmap keeps the source's 300x200 size.
        assertEquals(300, EditorViewModel.currentImage.getWidth());
        assertEquals(200, EditorViewModel.currentImage.getHeight());
        assertEquals(View.VISIBLE, app.activity.findViewById(R.id.render_view).getVisibility());
        assertEquals(View.VISIBLE, app.activity.findViewById(R.id.bottom_buttons).getVisibility());
    }

    @Test
    public void cameraPhotoOpensInTheEditor() throws Exception {
        TestApp app = TestApp.start();
        File cameraDir = new File(app.activity.getFilesDir(), "camera");
        // Puts an old file in files/camera to prove the camera path empties that folder before it
        // launches.
        cameraDir.mkdirs();
        File stale = new File(cameraDir, "old.jpg");
        Files.write(stale.toPath(), new byte[]{1});
        app.click(R.id.but_pick_a_photo);
        app.click(R.id.but_from_camera);
        assertTrue(!stale.exists()); // files/camera is emptied first
        Intent request = shadowOf(app.activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.getAction());
        // The capture target is a content URI, not a file URI, so the camera app writes through a
        // provider.
        Uri output = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());
        // Plays the camera app: it writes a 240x160 JPEG to the output URI before RESULT_OK
        // arrives with no data.
        writeJpeg(app.activity.getContentResolver().openOutputStream(output), 240, 160);
        shadowOf(app.activity).receiveResult(request, Activity.RESULT_OK, null);
        // Decoding finishes asynchronously, so the test polls for the image and an idle activity.
        app.waitFor(() -> EditorViewModel.currentImage != null && !app.activity.isWorking());
        assertEquals(240, EditorViewModel.currentImage.getWidth());
        assertEquals(View.VISIBLE, app.activity.findViewById(R.id.render_view).getVisibility());
    }

    @Test
    public void cameraFallbackResultWithoutDataOpensThePhoto() throws Exception {
        TestApp app = TestApp.start();
        app.click(R.id.but_pick_a_photo);
        ImagePickerFragment picker = (ImagePickerFragment) app.activity.findImageFragment(true);
        picker.takePhotoLauncher = null; // the TakePicture launcher fails: the plain capture intent is used
        app.click(R.id.but_from_camera);
        Intent request = shadowOf(app.activity).getNextStartedActivityForResult().intent;
        Uri output = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        writeJpeg(app.activity.getContentResolver().openOutputStream(output), 120, 90);
        // The result carries no data, so the photo must be read from the EXTRA_OUTPUT location
        // given in the request.
        shadowOf(app.activity).receiveResult(request, Activity.RESULT_OK, null);
        app.waitFor(() -> EditorViewModel.currentImage != null && !app.activity.isWorking());
        assertEquals(120, EditorViewModel.currentImage.getWidth());
    }

    @Test
    public void photoStillLoadingWhenTheActivityIsRecreatedOpensInTheNewOne() throws Exception {
        TestApp app = TestApp.start();
        app.click(R.id.but_pick_a_photo);
        app.click(R.id.but_from_gallery);
        Intent request = shadowOf(app.activity).getNextStartedActivityForResult().intent;
        Uri photo = Uri.fromFile(app.writePng("red.png", 300, 200, Color.RED));
        shadowOf(app.activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(photo));
        // One main-thread task at a time, until the home screen has started decoding the photo.
        while (!(app.activity.findImageFragment(true) instanceof MainFragment
                && ((MainFragment) app.activity.findImageFragment(true)).isLoadingImage())) {
            // If the looper is idle, background work may still be about to post, so the test
            // sleeps briefly. Otherwise it runs exactly one task, so the loop stops as soon as
            // decoding has started and before it can finish.
            if (shadowOf(Looper.getMainLooper()).isIdle()) Thread.sleep(1);
            else shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // Recreates the activity while the photo is still decoding.
        app.controller.recreate();
        MainActivity activity = app.controller.get();
        // The new activity instance must receive the photo, shown by its renderer being set.
        app.waitFor(() -> activity.viewModelState.renderer != null && !activity.isWorking());
        app.idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.render_view).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.but_pick_a_photo).getVisibility());
    }

    @Test
    public void cancelledCameraFallbackLeavesThePickerQuietly() {
        TestApp app = TestApp.start();
        app.click(R.id.but_pick_a_photo);
        ImagePickerFragment picker = (ImagePickerFragment) app.activity.findImageFragment(true);
        picker.takePhotoLauncher = null;
        app.click(R.id.but_from_camera);
        Intent request = shadowOf(app.activity).getNextStartedActivityForResult().intent;
        // A cancelled capture has no data to read.
        shadowOf(app.activity).receiveResult(request, Activity.RESULT_CANCELED, null);
        app.idle();
        // No toast and the picker still showing: a cancel is treated as a quiet return.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(R.id.destination_image_picker, app.activity.getNavController().getCurrentDestination().getId());
    }

    @Test
    public void unreadableDocumentShowsSomethingWrongAndStaysOnThePicker() {
        TestApp app = TestApp.start();
        app.click(R.id.but_pick_a_photo);
        app.click(R.id.but_from_others);
        Intent request = shadowOf(app.activity).getNextStartedActivityForResult().intent;
        // The file URI points at a file that is never written.
        Uri gone = Uri.fromFile(new File(app.activity.getCacheDir(), "gone.png"));
        shadowOf(app.activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(gone));
        app.waitFor(() -> ShadowToast.getTextOfLatestToast() != null && !app.activity.isWorking());
        assertEquals(app.activity.getString(R.string.something_went_wrong), ShadowToast.getTextOfLatestToast());
        assertEquals(R.id.destination_image_picker, app.activity.getNavController().getCurrentDestination().getId());
        // The buttons container's alpha is back to exactly 1, so any dimming applied while loading
        // is undone after the failure.
        assertEquals(1f, app.activity.findViewById(R.id.buttons_container).getAlpha(), 0f);
    }

    @Test
    public void googlePhotosShownWhenInstalledAndItsPickOpens() throws Exception {
        PackageInfo photos = new PackageInfo();
        photos.packageName = "com.google.android.apps.photos";
        // Registers the photos package with the package manager so the picker can find it
        // installed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(photos);
        TestApp app = TestApp.start();
        app.click(R.id.but_pick_a_photo);
        Button photosButton = app.activity.findViewById(R.id.but_from_google_photos);
        assertEquals(View.VISIBLE, photosButton.getVisibility());
        // Index 0 of the compound drawables is the left one, which holds the package's icon on the
        // button.
        assertNotNull(photosButton.getCompoundDrawables()[0]);
        app.click(R.id.but_from_google_photos);
        Intent request = shadowOf(app.activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, request.getAction());
        // The pick intent is ACTION_PICK addressed to that package only.
        assertEquals("com.google.android.apps.photos", request.getPackage());
        Uri uri = Uri.fromFile(app.writePng("blue.png", 64, 48, Color.BLUE));
        shadowOf(app.activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(uri));
        app.waitFor(() -> EditorViewModel.currentImage != null && !app.activity.isWorking());
        assertEquals(64, EditorViewModel.currentImage.getWidth());
    }

    @Test
    public void googlePhotosHiddenWhenNotInstalled() {
        TestApp app = TestApp.start();
        app.click(R.id.but_pick_a_photo);
        assertEquals(View.GONE, app.activity.findViewById(R.id.but_from_google_photos).getVisibility());
    }

    @Test
    public void documentThatIsNotAnImageEndsWithTheErrorToastOnHome() throws Exception {
        TestApp app = TestApp.start();
        app.click(R.id.but_pick_a_photo);
        app.click(R.id.but_from_others);
        Intent request = shadowOf(app.activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, request.getAction());
        File notes = new File(app.activity.getCacheDir(), "notes.txt");
        Files.write(notes.toPath(), "not a picture".getBytes());
        // Unlike the missing file above, a readable file that is not an image ends on home with
        // couldnt_load_image and no current image.
        shadowOf(app.activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(notes)));
        app.waitFor(() -> ShadowToast.getTextOfLatestToast() != null && !app.activity.isWorking());
        assertEquals(app.activity.getString(R.string.couldnt_load_image), ShadowToast.getTextOfLatestToast());
        assertEquals(R.id.destination_home, app.activity.getNavController().getCurrentDestination().getId());
        assertEquals(View.VISIBLE, app.activity.findViewById(R.id.but_pick_a_photo).getVisibility());
        assertNull(EditorViewModel.currentImage);
    }

    @Test
    public void deniedThenGrantedPermissionLaunchesTheSourceOnce() {
        TestApp app = TestApp.start();
        String permission = Manifest.permission.READ_MEDIA_IMAGES;
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(permission);
        // With the rationale flag set, a denial is answered with the retry dialog instead of being
        // dropped.
        shadowOf(app.activity.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
        app.click(R.id.but_pick_a_photo);
        app.click(R.id.but_from_gallery);
        app.answerPermission(permission, false);
        ConfirmDialog rationale = (ConfirmDialog) app.activity.getSupportFragmentManager().findFragmentByTag("ConfirmDialog");
        // The rationale dialog's confirm button reads retry, and pressing it asks for the
        // permission again.
        assertEquals(app.activity.getString(R.string.retry), rationale.binding.ok.getText().toString());
        rationale.binding.ok.performClick();
        app.idle();
        app.answerPermission(permission, true);
        int galleryLaunches = 0;
        // Drains every started-for-result intent and counts the GET_CONTENT ones. A launch on the
        // denial as well as on the grant would make the count 2.
        for (ShadowActivity.IntentForResult started; (started = shadowOf(app.activity).getNextStartedActivityForResult()) != null; ) {
            if (Intent.ACTION_GET_CONTENT.equals(started.intent.getAction())) galleryLaunches++;
        }
        assertEquals(1, galleryLaunches);
    }

    @Test
    public void imageHandedToTheAppOpensInTheEditorInsteadOfTheLastSession() throws Exception {
        // Registers MediaStoreProvider under the media store authority before the activity starts.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        Application application = RuntimeEnvironment.getApplication();
        // Leftover 50x50 files in currProj make a previous session exist, which the handed image
        // must replace.
        File work = new File(application.getFilesDir(), "currProj");
        work.mkdirs();
        writePng(new File(work, "photo0.png"), 50, 50);
        writePng(new File(work, "framebuffer.png"), 50, 50);
        File shared = writePng(new File(application.getCacheDir(), "shared.png"), 90, 70);
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(shared), "image/png");
        // The system finds the editor through the manifest's image filter.
        ResolveInfo handler = application.getPackageManager().resolveActivity(view, 0);
        assertEquals(MainActivity.class.getName(), handler.activityInfo.name);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, view).setup().get();
        // A 30-second deadline bounds the loop; the assert fails the test if it runs out while
        // idling the main looper.
        long end = System.currentTimeMillis() + 30000;
        while (EditorViewModel.currentImage == null || activity.isWorking() || activity.findViewById(R.id.render_view).getVisibility() != View.VISIBLE) {
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(System.currentTimeMillis() < end);
        }
        // Width 90 is the handed image's width, not the 50 of the old session.
        assertEquals(90, EditorViewModel.currentImage.getWidth());
        assertEquals(View.GONE, activity.findViewById(R.id.but_pick_a_photo).getVisibility());
    }

    @Test
    public void imageSentWhileAPhotoHasUnsavedChangesAsksFirstThenOpens() throws Exception {
        TestApp app = TestApp.start();
        app.pickFromGallery(Uri.fromFile(app.writePng("red.png", 300, 200, Color.RED)));
        ConfirmDialog prompt = brushThenHandBlue(app);
        assertEquals(app.activity.getString(R.string.you_have_an_open_project), prompt.binding.title.getText().toString());
        // Pressing cancel on the prompt still opens the handed 80x60 blue photo.
        prompt.binding.cancel.performClick();
        app.waitFor(() -> EditorViewModel.currentImage != null && !app.activity.isWorking());
        assertEquals(80, EditorViewModel.currentImage.getWidth());
        assertEquals(View.VISIBLE, app.activity.findViewById(R.id.render_view).getVisibility());
    }

    @Test
    public void savingAHandedPhotoWhenAnotherIsHandedKeepsItsOwnPhotoInTheProject() throws Exception {
        TestApp app = TestApp.start();
        Uri red = Uri.fromFile(app.writePng("red.png", 300, 200, Color.RED));
        // The red photo arrives by ACTION_SEND with EXTRA_STREAM, the same way the blue one
        // follows.
        app.controller.newIntent(new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, red));
        app.waitFor(() -> EditorViewModel.currentImage != null && !app.activity.isWorking());
        // Confirming the prompt saves the edited red project before the blue photo opens.
        brushThenHandBlue(app).binding.ok.performClick();
        app.waitFor(() -> EditorViewModel.currentImage != null && EditorViewModel.currentImage.getWidth() == 80
                && !app.activity.isWorking());
        // Project 1's first photo file must be the 300-wide red photo, not the 80-wide blue one
        // handed in later. The helper expects at least one such file.
        File[] photos = new File(ProjectFiles.getProjectsDir(app.activity), "Project 1").listFiles((dir, name) -> name.startsWith("photo"));
        assertEquals(300, BitmapFactory.decodeFile(photos[0].getPath()).getWidth());
    }

    /** Grays and brushes the open photo, then hands the app a blue one: returns the save prompt. */
    private static ConfirmDialog brushThenHandBlue(TestApp app) throws Exception {
        // Grays the photo and waits, so the brush stroke below lands on an idle editor.
        app.click(R.id.but_gray);
        app.waitFor(() -> !app.activity.isWorking());
        View render = app.activity.findViewById(R.id.render_view);
        long t = SystemClock.uptimeMillis();
        // Down at (100,100), a move to (120,110) 50 ms later, and up at 100 ms make one short
        // stroke, leaving unsaved changes.
        render.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        render.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 120, 110, 0));
        render.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 120, 110, 0));
        app.waitFor(() -> !app.activity.isWorking());
        Uri blue = Uri.fromFile(app.writePng("blue.png", 80, 60, Color.BLUE));
        app.controller.newIntent(new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, blue));
        // Waits for the prompt that an incoming image raises while changes are unsaved.
        app.waitFor(() -> app.activity.getSupportFragmentManager().findFragmentByTag("ConfirmDialog") != null);
        return (ConfirmDialog) app.activity.getSupportFragmentManager().findFragmentByTag("ConfirmDialog");
    }

    @Test
    public void exifOrientationTurnsThePhoto() throws Exception {
        TestApp app = TestApp.start();
        File jpg = new File(app.activity.getCacheDir(), "turned.jpg");
        writeJpeg(new FileOutputStream(jpg), 300, 200);
        ExifInterface exif = new ExifInterface(jpg.getPath());
        // Marks the 300x200 JPEG as rotated 90 degrees, so the editor must swap it to 200x300.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        app.pickFromGallery(Uri.fromFile(jpg));
        assertEquals(200, EditorViewModel.currentImage.getWidth());
        assertEquals(300, EditorViewModel.currentImage.getHeight());
    }

    @Test
    public void largePhotoIsSampledToTheScreen() throws Exception {
        TestApp app = TestApp.start();
        app.pickFromGallery(Uri.fromFile(app.writePng("big.png", 2000, 1000, Color.GREEN)));
        // The 2000x1000 photo is decoded at 1000x500, half size, while the width field keeps the
        // source's 2000.
        assertEquals(1000, EditorViewModel.currentImage.getWidth());
        assertEquals(500, EditorViewModel.currentImage.getHeight());
        assertEquals(2000, EditorViewModel.currentImage.width);
    }

    private static File writePng(File file, int w, int h) throws Exception {
        // The bitmap is left fully transparent, since only its size matters to the callers.
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static void writeJpeg(OutputStream out, int w, int h) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // Fills the bitmap with yellow and writes it as a JPEG at quality 90. The given stream is
        // closed afterwards, including streams opened through the content resolver.
        bitmap.eraseColor(Color.YELLOW);
        try (OutputStream o = out) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, o);
        }
    }
}
