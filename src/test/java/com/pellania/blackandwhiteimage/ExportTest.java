/*
 * Covers export from an edited photo to the end of the export flow. Each test opens a red photo,
 * greys it and brushes a stroke across its middle, then drives the ExportDialog and reads the
 * result back from the MediaStore rows the content resolver returns. A confirmed export moves to
 * the drawing destination (the result screen) with the file written. Continue returns home, or
 * waits until a shown interstitial closes. The tests also cover validation messages on each field,
 * keep-ratio and original-size behaviour, a pending media permission, duplicate names and a back
 * press during export.
 */
package com.pellania.blackandwhiteimage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import com.pellania.blackandwhiteimage.vac.RenderView;

import app.dialog.ConfirmDialog;
import app.dialog.ExportDialog;
import app.gallery.tasks.EditorViewModel;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExportTest {

    @Test
    public void exportAtAChosenSizeWritesTheEditedImageAsJpg() throws Exception {
        TestApp app = openEditedPhoto(300, 200);
        ExportDialog dialog = openExportDialog(app);
        ((Spinner) dialog.requireView().findViewById(R.id.format_spinner)).setSelection(0);
        // Keep ratio starts on, so width 150 makes the height 100.
        type(field(dialog, R.id.width), "150");
        clickOk(app, dialog);

        List<String[]> rows = rows(app);
        assertEquals(1, rows.size());
        assertTrue(rows.get(0)[0].endsWith(".jpg"));
        // Files go under Pictures/ in a folder named after the app.
        assertEquals("Pictures/" + app.activity.getString(R.string.app_name) + "/", rows.get(0)[2]);
        Bitmap saved = BitmapFactory.decodeFile(rows.get(0)[1]);
        assertEquals(150, saved.getWidth());
        assertEquals(100, saved.getHeight());
        // The brushed middle is gray as in the editor, the untouched corner keeps its red.
        assertNear(edited(app, 150, 100), saved.getPixel(75, 50));
        // The corner lies outside the stroke and stays red.
        assertNear(Color.RED, saved.getPixel(3, 3));
    }

    @Test
    public void fullSizeExportRendersTheEditOntoTheFullResolutionPhoto() throws Exception {
        TestApp app = openEditedPhoto(1700, 1000);
        // The photo is wider than the editor's base bitmap, so a full-size export cannot just copy
        // that bitmap.
        assertTrue(app.activity.viewModelState.renderer.baseBitmap.getWidth() < 1700);
        ExportDialog dialog = openExportDialog(app);
        // Original size exports at the photo's own 1700x1000.
        dialog.requireView().findViewById(R.id.original_size).performClick();
        clickOk(app, dialog);

        Bitmap saved = BitmapFactory.decodeFile(rows(app).get(0)[1]);
        assertEquals(1700, saved.getWidth());
        assertEquals(1000, saved.getHeight());
        // The centre is compared with the base bitmap scaled to it, and the corner must still be
        // red.
        assertNear(edited(app, 850, 500), saved.getPixel(850, 500));
        assertNear(Color.RED, saved.getPixel(10, 10));
    }

    @Test
    public void resultScreenOpensSharesAndContinuesToTheEditor() throws Exception {
        TestApp app = openEditedPhoto(300, 200);
        // The interstitial request made at start got no ad: the failure path ran.
        assertNull(app.activity.interstitialAd);
        assertFalse(app.activity.interstitialRequested);
        assertNotEquals(0L, app.activity.lastAdTime);
        clickOk(app, openExportDialog(app));
        // Index 3 is the content uri built from the row id.
        Uri saved = Uri.parse(rows(app).get(0)[3]);

        app.click(R.id.image_preview);
        Intent view = shadowOf(app.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(saved, view.getData());
        app.click(R.id.but_share);
        // The share goes through a chooser, and the send intent is its EXTRA_INTENT.
        Intent share = shadowOf(app.activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(saved, share.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class));

        app.click(R.id.but_continue);
        // Continue returns home with the editor still showing the photo.
        app.waitFor(() -> app.activity.getNavController().getCurrentDestination().getId() == R.id.destination_home);
        assertEquals(View.VISIBLE, app.activity.findViewById(R.id.render_view).getVisibility());
        assertFalse(app.activity.isWorking());
    }

    @Test
    public void aShownInterstitialEndsTheResultScreenOnlyWhenItCloses() throws Exception {
        TestApp app = openEditedPhoto(300, 200);
        clickOk(app, openExportDialog(app));
        FullScreenContentCallback[] shown = {null};
        // A fake ad: show does nothing, and the callback is kept so the test can close the ad by
        // hand.
        app.activity.interstitialAd = new InterstitialAd() {
            @Override
            public void show(Activity activity) {
            }

            @Override
            public void setFullScreenContentCallback(FullScreenContentCallback callback) {
                shown[0] = callback;
            }
        };
        // The last ad was three minutes ago, which this test relies on being long enough for the
        // ad to be shown.
        app.activity.lastAdTime = System.currentTimeMillis() - 3 * 60 * 1000L;

        app.click(R.id.but_continue);
        // Showing the ad uses it up.
        assertNull(app.activity.interstitialAd);
        // While the ad is up, the result screen stays.
        assertEquals(R.id.destination_drawing, app.activity.getNavController().getCurrentDestination().getId());
        // Closing the ad is what finally moves on to home.
        shown[0].onAdDismissedFullScreenContent();
        app.idle();
        assertEquals(R.id.destination_home, app.activity.getNavController().getCurrentDestination().getId());
    }

    @Test
    public void exportWaitsForTheMediaPermissionAndRunsOnceItIsGranted() throws Exception {
        TestApp app = openEditedPhoto(300, 200);
        // With the permission denied, OK only asks for it.
        shadowOf(app.activity.getApplication()).denyPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        ExportDialog dialog = openExportDialog(app);
        dialog.requireView().findViewById(R.id.ok).performClick();
        app.idle();
        assertEquals(0, rows(app).size());

        assertEquals(Manifest.permission.READ_MEDIA_IMAGES, shadowOf(app.activity).getLastRequestedPermission().requestedPermissions[0]);
        // Granting it runs the same export that was waiting.
        app.answerPermission(Manifest.permission.READ_MEDIA_IMAGES, true);
        app.waitFor(() -> app.activity.getNavController().getCurrentDestination().getId() == R.id.destination_drawing
                && !app.activity.isWorking());
        assertEquals(1, rows(app).size());
    }

    @Test
    public void twoExportsWithTheSameNameGetDifferentDisplayNames() throws Exception {
        TestApp app = openEditedPhoto(300, 200);
        for (int i = 0; i < 2; i++) {
            ExportDialog dialog = openExportDialog(app);
            field(dialog, R.id.title).setText("same");
            clickOk(app, dialog);
            app.click(R.id.but_continue);
        }
        List<String[]> rows = rows(app);
        assertEquals(2, rows.size());
        assertEquals("same.png", rows.get(0)[0]);
        // The second export with the same title gets a 1 appended before the extension.
        assertEquals("same1.png", rows.get(1)[0]);
        assertTrue(new File(rows.get(0)[1]).length() > 0);
        assertTrue(new File(rows.get(1)[1]).length() > 0);
    }

    @Test
    public void eachBadInputShowsItsMessageOnItsFieldAndWritesNothing() throws Exception {
        TestApp app = openEditedPhoto(300, 200);
        ExportDialog dialog = openExportDialog(app);
        EditText title = field(dialog, R.id.title);
        EditText width = field(dialog, R.id.width);
        EditText height = field(dialog, R.id.height);

        title.setText("");
        // Each bad value is refused with its own message on its own field, and no row is written.
        assertRefused(app, dialog, title, R.string.empty_field);
        title.setText("name");
        type(width, "");
        assertRefused(app, dialog, width, R.string.empty_field);
        type(width, "0");
        assertRefused(app, dialog, width, R.string.must_be_greater_than_zero);
        type(width, "301");
        // 301 is one more than the photo's 300 pixel width.
        assertRefused(app, dialog, width, app.activity.getString(R.string.cannot_be_gt_wildcard, 300));
        // Too large for an int, so it is rejected as an invalid number, not as too big.
        type(width, "99999999999");
        assertRefused(app, dialog, width, R.string.invalid_number);
        type(width, "150");
        // Keep ratio is on by default, so this click turns it off and the height can be set alone.
        dialog.requireView().findViewById(R.id.keep_ratio).performClick();
        type(height, "201");
        // 201 is one more than the photo's 200 pixel height.
        assertRefused(app, dialog, height, app.activity.getString(R.string.cannot_be_gt_wildcard, 200));
    }

    @Test
    public void keepRatioMakesTheOtherSideFollowAndOriginalSizeLocksAndRestores() throws Exception {
        TestApp app = openEditedPhoto(300, 200);
        ExportDialog dialog = openExportDialog(app);
        EditText width = field(dialog, R.id.width);
        EditText height = field(dialog, R.id.height);
        assertEquals("300", width.getText().toString());
        assertEquals("200", height.getText().toString());
        // The default title is the "image" string, an underscore and digits.
        assertTrue(field(dialog, R.id.title).getText().toString().matches(app.activity.getString(R.string.image) + "_\\d+"));

        type(width, "150");
        // With the ratio kept at 3:2, width 150 gives height 100, and height 50 gives width 75.
        assertEquals("100", height.getText().toString());
        type(height, "50");
        assertEquals("75", width.getText().toString());

        dialog.requireView().findViewById(R.id.keep_ratio).performClick();
        type(width, "120");
        // Keep ratio now off: the height stays 50.
        assertEquals("50", height.getText().toString());

        View originalSize = dialog.requireView().findViewById(R.id.original_size);
        originalSize.performClick();
        // Original size fills in 300x200 and disables the width field.
        assertEquals("300", width.getText().toString());
        assertEquals("200", height.getText().toString());
        assertFalse(width.isEnabled());
        originalSize.performClick();
        // A second click brings back the typed 120x50 and enables the field again.
        assertEquals("120", width.getText().toString());
        assertEquals("50", height.getText().toString());
        assertTrue(width.isEnabled());

        dialog.requireView().findViewById(R.id.original_size_help).performClick();
        app.idle();
        // The help button shows a ConfirmDialog tagged "InfoDialog" with the original-size help
        // text.
        ConfirmDialog help = (ConfirmDialog) app.activity.getSupportFragmentManager().findFragmentByTag("InfoDialog");
        assertEquals(app.activity.getString(R.string.original_size_help),
                ((TextView) help.requireView().findViewById(R.id.message)).getText().toString());
    }

    @Test
    public void backWhileTheExportRunsWaitsForIt() throws Exception {
        TestApp app = TestApp.start();
        app.pickFromGallery(Uri.fromFile(app.writePng("red.png", 300, 200, Color.RED)));
        ExportDialog dialog = openExportDialog(app);
        dialog.requireView().findViewById(R.id.ok).performClick();
        // The export is still running when back is pressed.
        assertTrue(app.activity.isWorking());
        app.activity.getOnBackPressedDispatcher().onBackPressed();
        app.waitFor(() -> app.activity.getNavController().getCurrentDestination().getId() == R.id.destination_drawing
                && !app.activity.isWorking());
        // The back press does not drop the export: the row is still written.
        assertEquals(1, rows(app).size());
    }

    @Test
    public void exportWithoutAPhotoSaysThereIsNothingToExport() {
        TestApp app = TestApp.start();
        // Opening the export page directly, with no photo, only shows a toast.
        app.activity.showPage(R.id.nav_export);
        app.idle();
        assertEquals(app.activity.getString(R.string.nothing_to_export), ShadowToast.getTextOfLatestToast());
        assertNull(app.activity.getSupportFragmentManager().findFragmentByTag("ExportDialog"));
    }

    /** A red photo of w x h, grayed, with one brush stroke across its middle. */
    private static TestApp openEditedPhoto(int w, int h) throws Exception {
        TestApp app = TestApp.start();
        app.pickFromGallery(Uri.fromFile(app.writePng("red.png", w, h, Color.RED)));
        app.click(R.id.but_gray);
        app.waitFor(() -> !app.activity.isWorking());
        RenderView view = app.activity.findViewById(R.id.render_view);
        RectF bounds = app.activity.viewModelState.viewBounds;
        // Starts a quarter width left of centre; 8 steps of a sixteenth width end a quarter width
        // right of it.
        float x = bounds.centerX() - bounds.width() / 4, y = bounds.centerY(), step = bounds.width() / 16;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 8; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x + step * i, y, 0));
            // Each move waits until the brush has caught up.
            app.waitFor(() -> !view.brushController.isMovement);
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x + step * 8, y, 0));
        // The stroke counts as done once it is on the undo stack.
        app.waitFor(() -> !app.activity.viewModelState.undoStack.isEmpty() && !app.activity.isWorking());
        return app;
    }

    /** The editor's rendered layer at the photo's pixel x, y: gray where brushed. */
    private static int edited(TestApp app, int x, int y) {
        Bitmap base = app.activity.viewModelState.renderer.baseBitmap;
        // Photo coordinates are scaled to the base bitmap, e.g. pixel 850 of 1700 maps to 425 if
        // the base is 850 wide.
        int px = base.getPixel(x * base.getWidth() / EditorViewModel.currentImage.width,
                y * base.getHeight() / EditorViewModel.currentImage.height);
        // Grey means red equals green, and it must differ from pure red.
        assertEquals(Color.red(px), Color.green(px));
        assertNotEquals(Color.RED, px);
        return px;
    }

    private static ExportDialog openExportDialog(TestApp app) {
        app.click(R.id.but_export);
        return (ExportDialog) app.activity.getSupportFragmentManager().findFragmentByTag("ExportDialog");
    }

    private static EditText field(ExportDialog dialog, int id) {
        return dialog.requireView().findViewById(id);
    }

    /** Typing: the field has the focus while its text changes. */
    private static void type(EditText field, String text) {
        // The field has focus while its text changes, as when a user types.
        field.requestFocus();
        field.setText(text);
    }

    private static void clickOk(TestApp app, ExportDialog dialog) {
        dialog.requireView().findViewById(R.id.ok).performClick();
        app.waitFor(() -> app.activity.getNavController().getCurrentDestination().getId() == R.id.destination_drawing
                && !app.activity.isWorking());
    }

    private static void assertRefused(TestApp app, ExportDialog dialog, EditText field, int message) {
        assertRefused(app, dialog, field, app.activity.getString(message));
    }

    private static void assertRefused(TestApp app, ExportDialog dialog, EditText field, String message) {
        dialog.requireView().findViewById(R.id.ok).performClick();
        app.idle();
        // The field's error text must be the expected message.
        assertEquals(message, String.valueOf(field.getError()));
        // A refused OK leaves the dialog open.
        assertTrue(dialog.isAdded());
        assertEquals(0, rows(app).size());
    }

    /** The MediaStore rows, oldest first: display name, file, relative path, content uri. */
    private static List<String[]> rows(TestApp app) {
        List<String[]> rows = new ArrayList<>();
        Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        try (Cursor c = app.activity.getContentResolver().query(images, new String[] {MediaStore.MediaColumns._ID,
                MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.RELATIVE_PATH},
                null, null, MediaStore.MediaColumns._ID)) {
            while (c.moveToNext()) {
                rows.add(new String[] {c.getString(1), c.getString(2), c.getString(3),
                        images.buildUpon().appendPath(c.getString(0)).toString()});
            }
        }
        return rows;
    }

    private static void assertNear(int expected, int actual) {
        // Prints both colours in hex if a channel check fails.
        String message = Integer.toHexString(expected) + " vs " + Integer.toHexString(actual);
        // Each channel may differ by up to 11, to allow for JPEG loss and scaling.
        assertTrue(message, Math.abs(Color.red(expected) - Color.red(actual)) < 12);
        assertTrue(message, Math.abs(Color.green(expected) - Color.green(actual)) < 12);
        assertTrue(message, Math.abs(Color.blue(expected) - Color.blue(actual)) < 12);
    }
}
