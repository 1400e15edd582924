/*
 * Exercises the photo editor end to end with a 400x300 photo of one colour, driving it only
 * through clicks, menu items and synthesized touch events. A filter button moves the view model's
 * state to 2; brush drags then reveal the filtered working image along their path, with each
 * stroke pushed on the undo stack. OK or cancel returns the state to 1, and the rubber button sets
 * 3. Helpers wait after each step until the activity, the brush controller and the radius change
 * are idle, because the tests read pixels and stacks straight from EditorViewModel and the
 * activity's view model state.
 */
package com.pellania.blackandwhiteimage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.pellania.blackandwhiteimage.ui.fragments.MainFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import app.gallery.tasks.EditorViewModel;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest {
    /**
     * A colour whose channels differ, so a grey pixel never equals it.
     */
    private static final int COLOR = Color.rgb(200, 100, 50);

    private TestApp openPhoto() throws Exception {
        TestApp app = TestApp.start();
        app.pickFromGallery(Uri.fromFile(app.writePng("photo.png", 400, 300, COLOR)));
        return app;
    }

    private static MainFragment home(TestApp app) {
        return (MainFragment) app.activity.findImageFragment(true);
    }

    private static int state(TestApp app) {
        // The tests use state 2 after a filter button, 1 after OK or cancel, and 3 after the
        // rubber button.
        return home(app).vm.mutableState.getValue();
    }

    /** What the editor shows: the original with the composed layer over it. */
    private static Bitmap composed(TestApp app) {
        // Same size as the photo, so image and bitmap coordinates match one to one.
        Bitmap out = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        app.activity.viewModelState.renderer.drawInto(out, true, false);
        return out;
    }

    @Test
    public void grayTurnsPixelsToTheirWeightedGrey() throws Exception {
        TestApp app = openPhoto();
        app.click(R.id.but_gray);
        app.waitFor(() -> state(app) == 2 && !app.activity.isWorking());
        // The expected grey is the weighted sum 0.213*200 + 0.715*100 + 0.072*50 = 117.7, times
        // blurRadius / 12.5, e.g. 1.0 at radius 12.5; each channel may differ by 2.
        float scale = app.activity.blurRadius / 12.5f;
        int grey = Math.round((0.213f * 200 + 0.715f * 100 + 0.072f * 50) * scale);
        int pixel = EditorViewModel.currentImage.working.getPixel(10, 10);
        assertEquals(grey, Color.red(pixel), 2);
        assertEquals(grey, Color.green(pixel), 2);
        assertEquals(grey, Color.blue(pixel), 2);
    }

    /** A finger drag on the editor from one image point to another, in steps the brush can follow. */
    private static void drag(TestApp app, float x0, float y0, float x1, float y1) {
        View view = app.activity.findViewById(R.id.render_view);
        android.graphics.RectF bounds = app.activity.viewModelState.viewBounds;
        float scale = app.activity.viewModelState.scale;
        long down = SystemClock.uptimeMillis();
        // Step 0 is the down, steps 1 to 20 move along the line, and step 21 lifts at the end
        // point, because t stops at 1.
        int steps = 20;
        for (int i = 0; i <= steps + 1; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i > steps ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            float t = Math.min(i, steps) / (float) steps;
            // Image coordinates become view coordinates through the view bounds' offset and the
            // current scale.
            float x = bounds.left + (x0 + (x1 - x0) * t) * scale;
            float y = bounds.top + (y0 + (y1 - y0) * t) * scale;
            MotionEvent event = MotionEvent.obtain(down, down + i * 20L, action, x, y, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
            // Waiting after each event keeps the brush from missing or merging points.
            app.waitFor(() -> !brushBusy(app));
        }
        app.waitFor(() -> !app.activity.isWorking() && !brushBusy(app));
    }

    private static boolean brushBusy(TestApp app) {
        com.pellania.blackandwhiteimage.vac.RenderView view = app.activity.findViewById(R.id.render_view);
        // Busy while the brush controller is still moving or has a pending step.
        return view.brushController.isMovement || view.brushController.isPending;
    }

    @Test
    public void brushStrokeRevealsTheFilterAlongItsPathOnly() throws Exception {
        TestApp app = openPhoto();
        app.click(R.id.but_gray);
        app.waitFor(() -> state(app) == 2 && !app.activity.isWorking());
        drag(app, 40, 150, 360, 150);
        Bitmap shown = composed(app);
        // Row 150 is the centre of the horizontal stroke, so there the composed image must equal
        // the filtered working image.
        int grey = EditorViewModel.currentImage.working.getPixel(200, 150);
        assertEquals(Color.red(grey), Color.red(shown.getPixel(200, 150)), 3);
        assertEquals(Color.blue(grey), Color.blue(shown.getPixel(200, 150)), 3);
        // The band is as wide as the chosen stroke width: 2.4 x 25 image pixels by default.
        assertNotEquals(COLOR, shown.getPixel(200, 170));
        // Rows 20 and 285 lie well outside the band and keep the photo's colour.
        assertEquals(COLOR, shown.getPixel(200, 20));
        assertEquals(COLOR, shown.getPixel(200, 285));
        // One whole drag is a single undo step.
        assertEquals(1, app.activity.viewModelState.undoStack.size());
    }

    private static void menu(TestApp app, int id) {
        shadowOf(app.activity).clickMenuItem(id);
        // Also waits for the radius change to end, so the intensity menu items can be checked
        // right after.
        app.waitFor(() -> !app.activity.isWorking() && !home(app).isRadiusChanging());
    }

    @Test
    public void undoAndRedoMoveAStrokeBetweenTheStacks() throws Exception {
        TestApp app = openPhoto();
        app.click(R.id.but_gray);
        app.waitFor(() -> state(app) == 2 && !app.activity.isWorking());
        drag(app, 40, 150, 360, 150);
        int stroked = composed(app).getPixel(200, 150);
        menu(app, R.id.action_undo);
        // Undo moves the stroke to the redo stack and the original colour shows again.
        assertEquals(COLOR, composed(app).getPixel(200, 150));
        assertEquals(1, app.activity.viewModelState.redoStack.size());
        menu(app, R.id.action_redo);
        // Redo brings back the exact stroked pixel, not just a similar one.
        assertEquals(stroked, composed(app).getPixel(200, 150));
        assertEquals(1, app.activity.viewModelState.undoStack.size());
    }

    /** Drags the intensity ruler by whole ticks (positive: higher values). */
    private static void dragRuler(TestApp app, int ticks) {
        com.pellania.blackandwhiteimage.views.Ruler ruler = app.activity.findViewById(R.id.ruler);
        float y = ruler.getHeight() / 2f;
        float x = ruler.getWidth() / 2f;
        // Moving the finger left by dx raises scrollX by dx, so positive ticks reach higher
        // values.
        float dx = ticks * ruler.tickSpacing;
        long down = SystemClock.uptimeMillis();
        ruler.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten moves of a tenth each, 100 ms apart, so the gesture detector sees a drag.
            ruler.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 100L, MotionEvent.ACTION_MOVE, x - dx * i / 10f, y, 0));
        }
        // The release is at the last move's point, so no further scrolling happens on up.
        ruler.dispatchTouchEvent(MotionEvent.obtain(down, down + 2000L, MotionEvent.ACTION_UP, x - dx, y, 0));
        app.waitFor(() -> !app.activity.isWorking() && !home(app).isRadiusChanging());
    }

    @Test
    public void rulerChangeReappliesTheFilterAndUndoRestoresIt() throws Exception {
        TestApp app = openPhoto();
        app.click(R.id.but_gray);
        app.waitFor(() -> state(app) == 2 && !app.activity.isWorking());
        int before = EditorViewModel.currentImage.working.getPixel(10, 10);
        int radius = app.activity.blurRadius;
        menu(app, R.id.action_intensity);
        app.idle();
        assertEquals(View.VISIBLE, app.activity.findViewById(R.id.ruler).getVisibility());
        dragRuler(app, 4);
        menu(app, R.id.action_ok);
        // Four ticks add exactly 4 to blurRadius, and OK writes it under "key_br" in the
        // "settings" preferences.
        assertEquals(radius + 4, app.activity.blurRadius);
        assertEquals(radius + 4, app.activity.getSharedPreferences("settings", 0).getInt("key_br", 0));
        int after = EditorViewModel.currentImage.working.getPixel(10, 10);
        // A larger radius gives a larger scale in the grey formula, so the red channel grows.
        assertTrue(Color.red(after) > Color.red(before));
        menu(app, R.id.action_undo);
        // Undo and redo swap the working image back exactly, pixel for pixel.
        assertEquals(before, EditorViewModel.currentImage.working.getPixel(10, 10));
        menu(app, R.id.action_redo);
        assertEquals(after, EditorViewModel.currentImage.working.getPixel(10, 10));
    }

    @Test
    public void rulerCentresTheLastValueSetWhileShownAndDrawsWhenWidened() throws Exception {
        TestApp app = openPhoto();
        app.click(R.id.but_gray);
        app.waitFor(() -> state(app) == 2 && !app.activity.isWorking());
        menu(app, R.id.action_intensity);
        app.idle();
        com.pellania.blackandwhiteimage.views.Ruler ruler = app.activity.findViewById(R.id.ruler);
        // Two calls in a row while shown: only the last value must be centred.
        ruler.setCurrentValue(3);
        ruler.setCurrentValue(7);
        app.idle();
        // Value 7 sits (7 - minValue) tick spacings from the start, e.g. minValue 1 and spacing 20
        // put it at 120, which must equal scrollX plus half the width.
        assertEquals((7 - ruler.minValue) * ruler.tickSpacing, ruler.scrollX + ruler.getWidth() / 2);
        // Drawn, then measured wider as on a resize, it draws again at the new width.
        int height = ruler.getHeight();
        // First the current width, then double, as on a resize; each is measured and drawn.
        for (int width : new int[]{ruler.getWidth(), ruler.getWidth() * 2}) {
            ruler.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            ruler.draw(new android.graphics.Canvas(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)));
        }
    }

    @Test
    public void binarizeGivesPureBlackOrWhite() throws Exception {
        TestApp app = openPhoto();
        app.click(R.id.but_binarize);
        app.waitFor(() -> state(app) == 2 && !app.activity.isWorking());
        // r+g+b = 350 stays under the threshold of pixel radius 15, so the pixel turns black.
        assertEquals(15, app.activity.pixelRadius);
        assertEquals(Color.BLACK, EditorViewModel.currentImage.working.getPixel(10, 10));
    }

    @Test
    public void cancelRestoresTheImageFromBeforeTheEdit() throws Exception {
        TestApp app = openPhoto();
        app.click(R.id.but_gray);
        app.waitFor(() -> state(app) == 2 && !app.activity.isWorking());
        drag(app, 40, 150, 360, 150);
        menu(app, R.id.action_cancel);
        androidx.fragment.app.DialogFragment confirm = (androidx.fragment.app.DialogFragment)
                app.activity.getSupportFragmentManager().findFragmentByTag("ConfirmDialog");
        // Confirming the cancel dialog discards the stroke and the filter.
        confirm.requireDialog().findViewById(R.id.ok).performClick();
        app.waitFor(() -> state(app) == 1 && !app.activity.isWorking());
        assertEquals(COLOR, composed(app).getPixel(200, 150));
        // Cancelling also empties the undo stack.
        assertEquals(0, app.activity.viewModelState.undoStack.size());
    }

    @Test
    public void strokePanelOkSavesAndCancelRestores() throws Exception {
        TestApp app = openPhoto();
        app.click(R.id.but_gray);
        app.waitFor(() -> state(app) == 2 && !app.activity.isWorking());
        menu(app, R.id.action_stroke_width);
        ((android.widget.SeekBar) app.activity.findViewById(R.id.stroke_width_slider)).setProgress(100);
        ((android.widget.SeekBar) app.activity.findViewById(R.id.stroke_blur_slider)).setProgress(50);
        app.click(R.id.stroke_width_ok);
        android.content.SharedPreferences prefs = app.activity.getSharedPreferences("settings", 0);
        assertEquals(1f, prefs.getFloat("stk_w", 0f), 0.001f);
        assertEquals(0.5f, prefs.getFloat("stk_blu", 0f), 0.001f);
        assertEquals(View.GONE, app.activity.findViewById(R.id.stroke_width_container).getVisibility());
        menu(app, R.id.action_stroke_width);
        ((android.widget.SeekBar) app.activity.findViewById(R.id.stroke_width_slider)).setProgress(150);
        app.click(R.id.stroke_width_cancel);
        assertEquals(1f, EditorViewModel.strokeWidthFactor, 0.001f);
        assertEquals(1f, prefs.getFloat("stk_w", 0f), 0.001f);
    }

    @Test
    public void okKeepsTheEditAndTheMaskModeBrushesTheColourBack() throws Exception {
        TestApp app = openPhoto();
        app.click(R.id.but_gray);
        app.waitFor(() -> state(app) == 2 && !app.activity.isWorking());
        drag(app, 40, 150, 360, 150);
        int grey = composed(app).getPixel(100, 150);
        menu(app, R.id.action_ok);
        app.waitFor(() -> state(app) == 1 && !app.activity.isWorking());
        // After OK the grey is kept in the image the editor shows.
        assertEquals(grey, composed(app).getPixel(100, 150));
        app.click(R.id.but_rubber);
        app.waitFor(() -> state(app) == 3 && !app.activity.isWorking());
        // A vertical drag at x 200 crosses the grey band at row 150.
        drag(app, 200, 40, 200, 260);
        // At the crossing the rubber brings the original colour back, while x 100, off the
        // vertical stroke, stays grey.
        assertEquals(COLOR, composed(app).getPixel(200, 150));
        assertEquals(grey, composed(app).getPixel(100, 150));
    }

    private static void touch(View view, long time, int action, float x, float y) {
        // Down time and event time are equal, which these single-pointer helpers need no more
        // than.
        MotionEvent event = MotionEvent.obtain(time, time, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Two taps, then a frame drawn once the zoom animation (0.25 s) has run out. */
    private static void doubleTap(View view, float x, float y) throws InterruptedException {
        long t = SystemClock.uptimeMillis();
        touch(view, t, MotionEvent.ACTION_DOWN, x, y);
        touch(view, t + 30, MotionEvent.ACTION_UP, x, y);
        touch(view, t + 100, MotionEvent.ACTION_DOWN, x, y);
        touch(view, t + 130, MotionEvent.ACTION_UP, x, y);
        // 300 ms outlasts the 0.25 s animation; the draw that follows shows the frame where the
        // zoom has finished.
        Thread.sleep(300);
        view.draw(new android.graphics.Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void oneFingerPansAndDoubleTapZoomsIn() throws Exception {
        TestApp app = openPhoto();
        View view = app.activity.findViewById(R.id.render_view);
        android.graphics.RectF bounds = app.activity.viewModelState.viewBounds;
        float left = bounds.left, width = bounds.width();
        float x = bounds.centerX(), y = bounds.centerY();
        long t = SystemClock.uptimeMillis();
        touch(view, t, MotionEvent.ACTION_DOWN, x, y);
        touch(view, t + 50, MotionEvent.ACTION_MOVE, x + 30, y);
        touch(view, t + 100, MotionEvent.ACTION_MOVE, x + 60, y);
        touch(view, t + 150, MotionEvent.ACTION_UP, x + 60, y);
        app.idle();
        // A 60 pixel drag moves the image bounds by the same 60 pixels.
        assertEquals(left + 60, bounds.left, 0.5f);
        x = bounds.centerX();
        // A double tap on the panned image first brings it back to the centre; the next one zooms.
        doubleTap(view, x, y);
        assertEquals(width, bounds.width(), 0.5f);
        x = bounds.centerX();
        doubleTap(view, x, y);
        // The second double tap zooms until the image is twice the view's width.
        assertEquals(view.getWidth() * 2, bounds.width(), 0.5f);
    }

    private static void pinch(View view, long t, int action, float cx, float cy, float half) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = cx + (i == 0 ? -half : half);
            coords[i].y = cy;
            coords[i].pressure = 1f;
            coords[i].size = 1f;
        }
        // One event carrying both pointers, so the view sees two fingers at once.
        MotionEvent event = MotionEvent.obtain(t, t, action, 2, props, coords, 0, 0, 1f, 1f, 0, 0, 0, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void pinchZoomsAroundTheFocus() throws Exception {
        TestApp app = openPhoto();
        View view = app.activity.findViewById(R.id.render_view);
        android.graphics.RectF bounds = app.activity.viewModelState.viewBounds;
        float width = bounds.width();
        float cx = bounds.centerX(), cy = bounds.centerY();
        float imageX = (cx - bounds.left) / app.activity.viewModelState.scale;
        long t = SystemClock.uptimeMillis();
        touch(view, t, MotionEvent.ACTION_DOWN, cx - 90, cy);
        // The pointer index 1 shifted into the action marks the second finger going down.
        pinch(view, t + 10, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx, cy, 90);
        // The half distance grows from 90 to 150 in steps of 6, so the finger span goes from 180
        // to 300, a factor of about 1.67.
        for (int i = 1; i <= 10; i++) pinch(view, t + 10 + i * 20L, MotionEvent.ACTION_MOVE, cx, cy, 90 + 6 * i);
        // The second finger lifts first, then the first finger ends the gesture with its own up.
        pinch(view, t + 300, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx, cy, 150);
        touch(view, t + 310, MotionEvent.ACTION_UP, cx - 150, cy);
        app.idle();
        // The fingers spread apart: the image grows, with the same image point under them.
        assertTrue(bounds.width() > width * 1.2f);
        // The image x under the focus, measured before the pinch, must be within 1 pixel after it.
        assertEquals(imageX, (cx - bounds.left) / app.activity.viewModelState.scale, 1f);
    }
}
