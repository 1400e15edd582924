/*
 * Tests the saved-images screen end to end under Robolectric. Each test starts the app, exports
 * one picked red image under the given names, opens the list, and then acts through real rows,
 * popup menus, dialogs and the options menu. Results are checked on screen (row titles, the empty
 * message, the activity title) and in the media store, which rows() and uriOf() read back through
 * the content resolver. Any media change that needs the user's approval goes through consent(),
 * called right after the action that asks for it. Waits poll until the activity stops working,
 * because the list and file changes settle only after that.
 */
package com.pellania.blackandwhiteimage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.pellania.blackandwhiteimage.ui.fragments.MyImagesFragment;

import app.dialog.ConfirmDialog;
import app.dialog.ExportDialog;
import app.dialog.RenameDialog;
import host.MediaConsentActivity;

/**
 * Native graphics mode makes bitmap encoding and decoding real, so exported PNGs have a real byte
 * size and row thumbnails can decode.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyImagesTest {

    @Test
    public void listShowsTheExportsNewestFirstAndOpensATappedOne() throws Exception {
        TestApp app = TestApp.start();
        openMyImages(app);
        assertEquals(app.activity.getString(R.string.no_images_yet), text(app.activity.findViewById(R.id.no_items_message)));
        // Leaving the empty list before exporting means that reopening it later loads the new
        // exports instead of reusing the empty state.
        app.activity.getOnBackPressedDispatcher().onBackPressed();
        app.idle();

        exportAll(app, "alpha", "beta");
        openMyImages(app);
        // beta was exported after alpha, so it heads the list: the order is newest first.
        assertEquals(Arrays.asList("beta", "alpha"), titles(app));
        assertEquals(View.GONE, app.activity.findViewById(R.id.no_items_message).getVisibility());
        assertEquals("png", text(row(app, 0).findViewById(R.id.extension)));
        // Only the unit suffix is checked, because the exact byte count depends on how the PNG
        // encoder compresses the image.
        assertTrue(text(row(app, 0).findViewById(R.id.size)).endsWith("B"));
        // The thumbnail is set asynchronously, so the test polls until the ImageView has a
        // drawable.
        app.waitFor(() -> ((ImageView) row(app, 0).findViewById(R.id.thumbnail)).getDrawable() != null);

        row(app, 0).findViewById(R.id.root).performClick();
        // A tap on the row must start ACTION_VIEW on the row's media-store content URI, which
        // uriOf() builds from the _ID of the row named beta.png.
        Intent view = shadowOf(app.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(uriOf(app, "beta.png"), view.getData());
    }

    @Test
    public void rowMenuSharesTheImageAndShowsItsPath() throws Exception {
        TestApp app = withExports("alpha", "beta");
        // Row 1 is alpha, the second newest of the two.
        rowMenu(app, 1, R.id.action_share_image);
        // The started intent is a chooser wrapper, so the ACTION_SEND intent is read from its
        // EXTRA_INTENT extra.
        Intent share = shadowOf(app.activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(uriOf(app, "alpha.png"), share.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class));

        rowMenu(app, 1, R.id.action_see_route);
        ConfirmDialog info = (ConfirmDialog) app.activity.getSupportFragmentManager().findFragmentByTag("InfoDialog");
        // The info dialog's message must equal the DATA column of alpha.png, which is the file
        // path the media store records.
        assertEquals(rows(app).get("alpha.png"), text(info.requireView().findViewById(R.id.message)));
    }

    @Test
    public void searchNarrowsTheListAndClearingItListsAllAgain() throws Exception {
        TestApp app = withExports("alpha", "beta");
        MyImagesFragment fragment = fragment(app);
        // Triggers the search item first and then takes its action view, so the test types into
        // the same SearchView the fragment listens to.
        fragment.optionsMenu.performIdentifierAction(R.id.action_search, 0);
        SearchView search = (SearchView) fragment.optionsMenu.findItem(R.id.action_search).getActionView();

        // The query "ALP" must still match "alpha", so the filter is expected to ignore case.
        search.setQuery("ALP", false);
        app.waitFor(() -> titles(app).equals(List.of("alpha")) && !app.activity.isWorking());
        search.setQuery("zzz", false);
        app.waitFor(() -> titles(app).isEmpty() && !app.activity.isWorking());
        // A search with no match shows no_results_found rather than the no_images_yet text used
        // for an empty folder.
        assertEquals(app.activity.getString(R.string.no_results_found), text(app.activity.findViewById(R.id.no_items_message)));
        search.setQuery("", false);
        // Clearing the query must bring back both rows, not leave the last filter in place.
        app.waitFor(() -> titles(app).size() == 2 && !app.activity.isWorking());
    }

    @Test
    public void renameAsksConsentThenChangesTheListedNameAndTheRow() throws Exception {
        TestApp app = withExports("alpha", "beta");
        rowMenu(app, 0, R.id.action_rename_image);
        RenameDialog dialog = (RenameDialog) app.activity.getSupportFragmentManager().findFragmentByTag("RenameImage");
        EditText name = dialog.requireView().findViewById(R.id.title);
        // The dialog is prefilled with the row's title without its ".png" extension.
        assertEquals("beta", name.getText().toString());
        name.setText("");
        dialog.requireView().findViewById(R.id.rename).performClick();
        // An empty name is rejected with an error on the field, and the dialog stays open for the
        // next attempt.
        assertEquals(app.activity.getString(R.string.empty_field), String.valueOf(name.getError()));

        name.setText("gamma");
        dialog.requireView().findViewById(R.id.rename).performClick();
        app.idle();
        // Until consent is answered, the list still shows beta, so the rename only takes effect
        // after approval.
        assertEquals(Arrays.asList("beta", "alpha"), titles(app));
        consent(app, true);
        app.waitFor(() -> titles(app).equals(List.of("gamma", "alpha")) && !app.activity.isWorking());
        String file = rows(app).get("gamma.png");
        // The file on disk now ends in gamma.png and is non-empty, so the image itself was renamed
        // and not replaced by an empty file.
        assertTrue(file.endsWith("/gamma.png") && new File(file).length() > 0);
        // The old display name is gone, so no copy was left behind.
        assertFalse(rows(app).containsKey("beta.png"));
    }

    @Test
    public void deleteOneRemovesExactlyThatRowAndFileOnceConsented() throws Exception {
        TestApp app = withExports("alpha", "beta", "gamma");
        // Keeps beta's path before the delete so the file can be checked once its media row is
        // gone.
        String beta = rows(app).get("beta.png");
        // With alpha, beta and gamma exported, newest first puts beta at row 1.
        rowMenu(app, 1, R.id.action_delete_image);
        consent(app, false);
        app.idle();
        // A denied consent must leave all three rows in place.
        assertEquals(3, rows(app).size());

        rowMenu(app, 1, R.id.action_delete_image);
        consent(app, true);
        app.waitFor(() -> titles(app).equals(List.of("gamma", "alpha")) && !app.activity.isWorking());
        // rows() sorts by display name, which is why alpha.png comes before gamma.png here while
        // the screen lists gamma first.
        assertEquals(Arrays.asList("alpha.png", "gamma.png"), new ArrayList<>(rows(app).keySet()));
        assertFalse(new File(beta).exists());
    }

    @Test
    public void deleteAfterARenameDoesNotRenameAgain() throws Exception {
        TestApp app = withExports("alpha", "beta");
        rowMenu(app, 0, R.id.action_rename_image);
        RenameDialog dialog = (RenameDialog) app.activity.getSupportFragmentManager().findFragmentByTag("RenameImage");
        ((EditText) dialog.requireView().findViewById(R.id.title)).setText("gamma");
        dialog.requireView().findViewById(R.id.rename).performClick();
        consent(app, true);
        app.waitFor(() -> titles(app).equals(List.of("gamma", "alpha")) && !app.activity.isWorking());
        // Clears toasts from the rename so that only toasts from the delete can fail the check
        // below.
        ShadowToast.reset();

        rowMenu(app, 0, R.id.action_delete_image);
        consent(app, true);
        app.waitFor(() -> titles(app).equals(List.of("alpha")) && !app.activity.isWorking());
        // No toast and a single alpha.png row show that the delete removed the renamed gamma
        // without running the finished rename again.
        assertNull(ShadowToast.getLatestToast());
        assertEquals(List.of("alpha.png"), new ArrayList<>(rows(app).keySet()));
    }

    @Test
    public void deleteSelectedRemovesExactlyTheChosenAndBackLeavesSelectionThenTheScreen() throws Exception {
        TestApp app = withExports("alpha", "beta", "gamma");
        String gamma = rows(app).get("gamma.png"), alpha = rows(app).get("alpha.png");
        fragment(app).optionsMenu.performIdentifierAction(R.id.action_enable_multi_select, 0);
        fragment(app).optionsMenu.performIdentifierAction(R.id.action_select_all, 0);
        // Select all puts the count 3 into the selected_wildcard title format, and deselect all
        // sets it back to 0.
        assertEquals(app.activity.getString(R.string.selected_wildcard, 3), String.valueOf(app.activity.getTitle()));
        fragment(app).optionsMenu.performIdentifierAction(R.id.action_deselect_all, 0);
        assertEquals(app.activity.getString(R.string.selected_wildcard, 0), String.valueOf(app.activity.getTitle()));
        // This back press leaves selection mode, so the long click below starts a fresh selection.
        app.activity.getOnBackPressedDispatcher().onBackPressed();
        app.idle();

        // A long click on row 0 (gamma) starts selection with that row, and a tap on row 2 (alpha)
        // adds it, which gives a count of 2.
        row(app, 0).findViewById(R.id.root).performLongClick();
        row(app, 2).findViewById(R.id.root).performClick();
        app.idle();
        assertEquals(app.activity.getString(R.string.selected_wildcard, 2), String.valueOf(app.activity.getTitle()));

        fragment(app).optionsMenu.performIdentifierAction(R.id.action_trash, 0);
        // A single consent covers both selected files.
        consent(app, true);
        app.waitFor(() -> titles(app).equals(List.of("beta")) && !app.activity.isWorking());
        assertEquals(List.of("beta.png"), new ArrayList<>(rows(app).keySet()));
        assertFalse(new File(gamma).exists());
        assertFalse(new File(alpha).exists());

        // The first back press only leaves selection mode and restores the my_images title; the
        // second leaves the screen for home.
        app.activity.getOnBackPressedDispatcher().onBackPressed();
        app.idle();
        assertFalse(fragment(app).adapter.selectionMode);
        assertEquals(app.activity.getString(R.string.my_images), String.valueOf(app.activity.getTitle()));
        app.activity.getOnBackPressedDispatcher().onBackPressed();
        app.idle();
        assertEquals(R.id.destination_home, app.activity.getNavController().getCurrentDestination().getId());
    }

    /** Started app: a photo picked, exported under each name in turn, then My images open. */
    private static TestApp withExports(String... names) throws Exception {
        TestApp app = TestApp.start();
        exportAll(app, names);
        openMyImages(app);
        return app;
    }

    /**
     * Picks one red 30x20 PNG once and reuses it for every name. For each name the helper opens
     * the export dialog, types the title, confirms, waits for the drawing destination and idle,
     * and then presses continue before the next name.
     */
    private static void exportAll(TestApp app, String... names) throws Exception {
        app.pickFromGallery(Uri.fromFile(app.writePng("red.png", 30, 20, Color.RED)));
        for (String name : names) {
            app.click(R.id.but_export);
            ExportDialog dialog = (ExportDialog) app.activity.getSupportFragmentManager().findFragmentByTag("ExportDialog");
            ((EditText) dialog.requireView().findViewById(R.id.title)).setText(name);
            dialog.requireView().findViewById(R.id.ok).performClick();
            app.waitFor(() -> app.activity.getNavController().getCurrentDestination().getId() == R.id.destination_drawing
                    && !app.activity.isWorking());
            app.click(R.id.but_continue);
        }
    }

    /** Drawer -> My images; waits until the list is loaded. */
    private static void openMyImages(TestApp app) {
        app.activity.showPage(R.id.destination_my_images);
        app.idle();
        // The fragment can be null until navigation settles, so the helper waits for both a
        // fragment and an idle activity.
        app.waitFor(() -> fragment(app) != null && !app.activity.isWorking());
    }

    private static MyImagesFragment fragment(TestApp app) {
        // The cast fails with ClassCastException if the current screen's fragment is not the
        // images list.
        return (MyImagesFragment) app.activity.findImageFragment(true);
    }

    private static View row(TestApp app, int position) {
        // getChildAt counts laid-out child views, not adapter positions. The tests rely on a few
        // short rows that all fit on screen from the top.
        return ((RecyclerView) app.activity.findViewById(R.id.recycler_view)).getChildAt(position);
    }

    /** The titles the rows show, top to bottom. */
    private static List<String> titles(TestApp app) {
        RecyclerView list = app.activity.findViewById(R.id.recycler_view);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(text(list.getChildAt(i).findViewById(R.id.title)));
        }
        return titles;
    }

    /** The row's "more" button, then the item of the popup menu it opens. */
    private static void rowMenu(TestApp app, int position, int itemId) {
        row(app, position).findViewById(R.id.show_more).performClick();
        app.idle();
        // Robolectric records the latest popup window shown, and the menu's ListView is searched
        // for anywhere inside its content view.
        ListView items = listIn(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            // The popup adapter's items are MenuItems, so the item to click is found by id and
            // then clicked by its position.
            if (((MenuItem) items.getAdapter().getItem(i)).getItemId() == itemId) {
                items.performItemClick(null, i, i);
                app.idle();
                return;
            }
        }
        // Fails the test when the popup has no item with the requested id.
        throw new AssertionError("no menu item " + itemId);
    }

    /**
     * Depth-first search that returns the first ListView found, or null when the tree has none.
     */
    private static ListView listIn(View view) {
        if (view instanceof ListView) return (ListView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = listIn(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The user answers the system's consent screen that the app's last request opened. */
    private static void consent(TestApp app, boolean granted) throws Exception {
        app.idle();
        // The shadow keeps the app's last IntentSenderRequest. Sending it puts the consent
        // activity's intent on the application's started-activity queue.
        ShadowActivity.IntentSenderRequest request = shadowOf(app.activity).getLastIntentSenderRequest();
        request.send();
        Intent intent = shadowOf(app.activity.getApplication()).getNextStartedActivity();
        // Builds the consent screen from that intent through its full lifecycle, so its answer
        // sets a real result code.
        MediaConsentActivity screen = Robolectric.buildActivity(MediaConsentActivity.class, intent).setup().get();
        screen.consent(granted);
        // Feeds the screen's result code back under the original request code, as the system
        // would, with no result data.
        shadowOf(app.activity).callOnActivityResult(request.requestCode, shadowOf(screen).getResultCode(), null);
        app.idle();
    }

    /** The stand-in's rows of the app's folder: display name -> file, by display name. */
    private static java.util.TreeMap<String, String> rows(TestApp app) {
        // A TreeMap orders the display names regardless of query order. If two rows share a name,
        // the later one's path wins.
        java.util.TreeMap<String, String> rows = new java.util.TreeMap<>();
        try (Cursor c = app.activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] {MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.DATA}, null, null, null)) {
            while (c.moveToNext()) rows.put(c.getString(0), c.getString(1));
        }
        return rows;
    }

    /**
     * Builds the content URI by appending the row's _ID to the images collection URI.
     */
    private static Uri uriOf(TestApp app, String displayName) {
        try (Cursor c = app.activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] {MediaStore.MediaColumns._ID}, MediaStore.MediaColumns.DISPLAY_NAME + " = ?",
                new String[] {displayName}, null)) {
            // The first row with that display name is used. If there is none, getString on the
            // empty cursor throws CursorIndexOutOfBoundsException.
            c.moveToFirst();
            return MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon().appendPath(c.getString(0)).build();
        }
    }

    private static String text(View view) {
        // The cast fails for any view that is not a TextView.
        return ((TextView) view).getText().toString();
    }
}
