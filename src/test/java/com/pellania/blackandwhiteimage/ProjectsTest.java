/*
 * Drives the whole app under Robolectric with native graphics and checks saving, save as,
 * renaming, deleting, searching and opening projects. Each test starts a fresh TestApp, and most
 * pick a generated one-colour PNG as the photo. The tests then act through the drawer, through
 * dialogs found by fragment tag, and through the rows and popup menus of the My projects list.
 * Results are checked in four places: the title and toasts, the rows the RecyclerView binds, the
 * names read from AppDb's DAO, and the folders under the projects directory. Nearly every wait
 * includes !isWorking, so assertions run only after background work has ended.
 */
package com.pellania.blackandwhiteimage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.pellania.blackandwhiteimage.db.AppDb;
import com.pellania.blackandwhiteimage.db.ProjectItem;
import com.pellania.blackandwhiteimage.ui.fragments.MainFragment;
import com.pellania.blackandwhiteimage.ui.fragments.MyProjectsFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.gallery.tasks.EditorViewModel;
import app.gallery.tasks.ProjectFiles;
import app.gallery.tasks.ViewUtils;

/** Save, save as, new project and My projects, run from the app's start as a user runs them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProjectsTest {
    /**
     * Set by start or TestApp.start at the top of every test, and every helper below reaches the
     * activity through it.
     */
    private TestApp app;

    /**
     * Runs after every test, even a failing one, and clears the field whether or not it was open,
     * so the next test gets a new database.
     */
    @After
    public void closeDatabase() {
        // The shared instance is static while each test has its own files.
        if (AppDb.instance != null) AppDb.instance.close();
        AppDb.instance = null;
    }

    @Test
    public void saveThenOpenRestoresTheSameImageAndItsEdits() throws Exception {
        // A red 300x200 photo is turned gray and saved. It is then replaced by a blue 120x80
        // photo, so reopening must restore the size and pixels from the saved files, not from the
        // screen.
        start(300, 200, Color.RED);
        app.click(R.id.but_gray);
        app.waitFor(() -> !app.activity.isWorking());
        back(); // accepts the gray step
        app.waitFor(() -> !app.activity.isWorking());
        // Pixel (10,10) after the gray step must differ from pure red, and the reopened project
        // must give back exactly this value.
        int edited = app.activity.viewModelState.renderer.baseBitmap.getPixel(10, 10);
        assertNotEquals(Color.RED, edited);
        save();
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        // A first save with no name takes the default name, and its folder holds framebuffer.png.
        assertEquals("Project 1", app.activity.getTitle().toString());
        assertTrue(new File(ProjectFiles.getProjectsDir(app.activity), "Project 1/framebuffer.png").exists());
        // After the first default-named project this int setting reads 2, matching the "Project 2"
        // that save as offers next in the following test.
        assertEquals(2, ViewUtils.getIntSetting(app.activity, "knp", 1));

        app.pickFromGallery(Uri.fromFile(app.writePng("blue.png", 120, 80, Color.BLUE)));
        openMyProjects();
        // Row 0 is the only project here, and a click on its root view opens it.
        row(0).findViewById(R.id.root).performClick();
        waitForEditor();
        assertEquals(300, EditorViewModel.currentImage.getWidth());
        assertEquals(200, EditorViewModel.currentImage.getHeight());
        assertEquals(edited, app.activity.viewModelState.renderer.baseBitmap.getPixel(10, 10));
        assertEquals("Project 1", app.activity.getTitle().toString());
    }

    @Test
    public void saveAsListsTheNameAndSearchFindsItByPartOfIt() throws Exception {
        start(100, 100, Color.GREEN);
        save();
        drawer(R.id.nav_save_as);
        // Save as fills the field with the next default name, "Project 2", because "Project 1" was
        // just saved.
        EditText field = dialog("ProjectName").requireView().findViewById(R.id.file_name);
        assertEquals("Project 2", field.getText().toString());
        field.setText("");
        press("ProjectName", R.id.ok);
        // An empty name sets an error on the field, and the dialog stays open, which is why saveAs
        // can find and reuse it.
        assertEquals("This field can't be empty", String.valueOf(field.getError()));
        saveAs("Black cat");
        assertEquals("Saved as \"Black cat\"", ShadowToast.getTextOfLatestToast());
        assertEquals("Black cat", app.activity.getTitle().toString());

        openMyProjects();
        // The later save comes first, as in the rename test where "Second" precedes "Project 1",
        // so the order is not alphabetical.
        assertEquals(Arrays.asList("Black cat", "Project 1"), titles());
        app.waitFor(() -> ((ImageView) row(0).findViewById(R.id.thumbnail)).getDrawable() != null);
        // Search matches text inside the name, not only a prefix: "ack c" finds "Black cat".
        search("ack c");
        assertEquals(Arrays.asList("Black cat"), titles());
        search("dog");
        // When nothing matches, the empty-list message appears with the search wording.
        assertEquals(View.VISIBLE, message().getVisibility());
        assertEquals("No results found", message().getText().toString());
    }

    @Test
    public void savingTheSameNameTwiceGivesNameOne() throws Exception {
        start(100, 100, Color.GREEN);
        drawer(R.id.nav_save_as);
        saveAs("Cat");
        drawer(R.id.nav_save_as);
        saveAs("Cat");
        List<String> folders = Arrays.asList(ProjectFiles.getProjectsDir(app.activity).list());
        // The two projects named "Cat" get the folders "Cat" and "Cat (1)", while both rows still
        // show the display name "Cat".
        assertEquals(2, folders.size());
        assertTrue(folders.containsAll(Arrays.asList("Cat", "Cat (1)")));
        openMyProjects();
        assertEquals(Arrays.asList("Cat", "Cat"), titles());
    }

    @Test
    public void renameAndDeleteChangeTheDatabaseAndTheFiles() throws Exception {
        start(100, 100, Color.GREEN);
        save();
        drawer(R.id.nav_save_as);
        saveAs("Second");
        openMyProjects();
        assertEquals(Arrays.asList("Second", "Project 1"), titles());

        // Row 0 is "Second", the open project. Rename is chosen from the row's popup, and the
        // dialog starts with the current name.
        rowMenu(0, R.id.action_rename_video);
        EditText field = dialog("ProjectName").requireView().findViewById(R.id.file_name);
        assertEquals("Second", field.getText().toString());
        field.setText("Sunset");
        press("ProjectName", R.id.ok);
        app.waitFor(() -> !app.activity.isWorking());
        assertEquals(Arrays.asList("Sunset", "Project 1"), titles());
        // The new name reaches the list, the database and the project the editor holds.
        assertEquals(Arrays.asList("Sunset", "Project 1"), dbNames());
        assertEquals("Sunset", app.activity.viewModelState.project.name);

        rowMenu(0, R.id.action_delete_video);
        // The confirm dialog quotes the project's current name.
        assertEquals("Delete \"Sunset\"?", text("ConfirmDialog", R.id.message));
        press("ConfirmDialog", R.id.ok);
        // Deletion ends asynchronously, so the test waits until the list has shrunk to one row.
        app.waitFor(() -> titles().size() == 1 && !app.activity.isWorking());
        assertEquals(Arrays.asList("Project 1"), titles());
        assertEquals(Arrays.asList("Project 1"), dbNames());
        assertEquals(Arrays.asList("Project 1"), Arrays.asList(ProjectFiles.getProjectsDir(app.activity).list()));
        // The open project is gone: the editor has no project and counts as changed.
        assertNull(app.activity.viewModelState.project);
        assertTrue(EditorViewModel.hasUnsavedChanges);
    }

    @Test
    public void selectSeveralAndDeleteWhileBackLeavesSelectionFirst() throws Exception {
        start(100, 100, Color.GREEN);
        save();
        drawer(R.id.nav_save_as);
        saveAs("Second");
        openMyProjects();
        // A long press on row 1 starts selection with that row, and the title shows the count.
        row(1).findViewById(R.id.root).performLongClick();
        app.idle();
        assertEquals("1 selected", app.activity.getTitle().toString());
        // Back first ends selection mode and stays on My projects instead of leaving the screen.
        back();
        assertTrue(app.activity.findImageFragment(true) instanceof MyProjectsFragment);
        assertEquals("My projects", app.activity.getTitle().toString());

        // Selection can also be entered from the toolbar, and select all counts both projects.
        toolbar(R.id.action_enable_multi_select);
        toolbar(R.id.action_select_all);
        assertEquals("2 selected", app.activity.getTitle().toString());
        toolbar(R.id.action_trash);
        press("ConfirmDialog", R.id.ok);
        // Deleting both leaves no rows, no database entries and no folders.
        app.waitFor(() -> titles().isEmpty() && !app.activity.isWorking());
        assertEquals(0, dbNames().size());
        assertEquals(0, ProjectFiles.getProjectsDir(app.activity).list().length);
        assertEquals(View.VISIBLE, message().getVisibility());
        // With no projects at all, the message differs from the "No results found" shown for a
        // search.
        assertEquals("No projects yet", message().getText().toString());
        // With selection over, Back now returns to the editor screen.
        back();
        assertTrue(app.activity.findImageFragment(true) instanceof MainFragment);
    }

    @Test
    public void newProjectWithUnsavedChangesAsksThenEndsOnTheHomeScreen() throws Exception {
        start(100, 100, Color.GREEN);
        save();
        // Deleting the open project leaves the photo open with unsaved changes.
        openMyProjects();
        rowMenu(0, R.id.action_delete_video);
        press("ConfirmDialog", R.id.ok);
        app.waitFor(() -> titles().isEmpty() && !app.activity.isWorking());
        back();
        drawer(R.id.nav_new_project);
        // New project asks first because deleting the open project left unsaved changes, and OK
        // here means save.
        assertEquals("Save the changes?", text("ConfirmDialog", R.id.message));
        press("ConfirmDialog", R.id.ok);
        app.waitFor(() -> EditorViewModel.currentImage == null && !app.activity.isWorking());
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        // The save takes "Project 2", not the freed "Project 1", so the default-name counter does
        // not go back after a delete.
        assertEquals(Arrays.asList("Project 2"), dbNames());
        // After saving, the app shows the home screen with the pick-a-photo button and no render
        // view.
        assertEquals(View.VISIBLE, app.activity.findViewById(R.id.but_pick_a_photo).getVisibility());
        assertEquals(View.GONE, app.activity.findViewById(R.id.render_view).getVisibility());
        assertEquals("Black and White Image", app.activity.getTitle().toString());
    }

    @Test
    public void openingWithUnsavedChangesAsksAndDiscardOpensTheTappedProject() throws Exception {
        start(100, 100, Color.GREEN);
        save();
        drawer(R.id.nav_save_as);
        saveAs("Second");
        openMyProjects();
        // Row 0 is "Second", the project currently open, so deleting it leaves the editor with
        // unsaved changes.
        rowMenu(0, R.id.action_delete_video);
        press("ConfirmDialog", R.id.ok);
        app.waitFor(() -> titles().size() == 1 && !app.activity.isWorking());
        // Tapping the remaining "Project 1" while changes are unsaved asks first.
        row(0).findViewById(R.id.root).performClick();
        app.idle();
        assertEquals("You have an open project", text("ConfirmDialog", R.id.title));
        // Cancel is the discard choice: the tapped project opens, and afterwards nothing is busy
        // or unsaved.
        press("ConfirmDialog", R.id.cancel);
        waitForEditor();
        assertFalse(EditorViewModel.isBusy);
        assertFalse(EditorViewModel.hasUnsavedChanges);
        assertEquals("Project 1", app.activity.getTitle().toString());
    }

    @Test
    public void openingAProjectSavedAsWhileAnotherWasOpenMakesItTheCurrentOne() throws Exception {
        start(100, 100, Color.GREEN);
        save();
        drawer(R.id.nav_save_as);
        saveAs("Cat");
        // The id given by save as is compared after reopening, to show that the row opens that
        // same project.
        int catId = app.activity.viewModelState.project.id;
        // Picking another photo first means the reopened project replaces a different image.
        app.pickFromGallery(Uri.fromFile(app.writePng("blue.png", 120, 80, Color.BLUE)));
        openMyProjects();
        row(0).findViewById(R.id.root).performClick();
        waitForEditor();
        assertEquals("Cat", app.activity.getTitle().toString());
        assertEquals(catId, app.activity.viewModelState.project.id);
        back(); // with no unsaved changes, Back starts a new project at once
        assertNull(EditorViewModel.currentImage);
        assertEquals(View.VISIBLE, app.activity.findViewById(R.id.but_pick_a_photo).getVisibility());
    }

    @Test
    public void aProjectWhoseFolderIsGoneOpensNothingAndSaysSo() throws Exception {
        start(100, 100, Color.GREEN);
        save();
        // Removes the folder but leaves the database row, so opening the row must fail.
        ProjectFiles.deleteTree(new File(ProjectFiles.getProjectsDir(app.activity), "Project 1"));
        openMyProjects();
        row(0).findViewById(R.id.root).performClick();
        app.waitFor(() -> !app.activity.isWorking());
        assertEquals("The operation failed", ShadowToast.getTextOfLatestToast());
        // After the failure toast the list stays on screen instead of switching to the editor.
        assertTrue(app.activity.findImageFragment(true) instanceof MyProjectsFragment);
    }

    @Test
    public void aProjectSavedWithNoPhotoOpensAsTheEmptyHomeScreen() throws Exception {
        // No photo is picked, so the project is saved with no image at all.
        app = TestApp.start();
        save();
        // A photo is picked afterwards so that opening the empty project has something to replace.
        app.pickFromGallery(Uri.fromFile(app.writePng("photo.png", 100, 100, Color.GREEN)));
        openMyProjects();
        row(0).findViewById(R.id.root).performClick();
        app.waitFor(() -> app.activity.findImageFragment(true) instanceof MainFragment && !app.activity.isWorking());
        assertEquals(View.VISIBLE, app.activity.findViewById(R.id.but_pick_a_photo).getVisibility());
        // Opening it brings back the home screen, with the editing buttons hidden.
        assertEquals(View.GONE, app.activity.findViewById(R.id.bottom_buttons).getVisibility());
    }

    @Test
    public void backWhileTheListLoadsWaitsForIt() throws Exception {
        start(100, 100, Color.GREEN);
        save();
        NavigationView nav = app.activity.findViewById(R.id.nav_view);
        // Selects My projects directly, without the helper's wait, so the list is still loading
        // when Back comes.
        app.activity.onNavigationItemSelected(nav.getMenu().findItem(R.id.destination_my_projects));
        // Steps the main looper one task at a time until the list fragment is shown while its load
        // runs. Sleeping when idle gives background threads time to post work.
        while (!(app.activity.findImageFragment(true) instanceof MyProjectsFragment && app.activity.isWorking())) {
            if (shadowOf(Looper.getMainLooper()).isIdle()) Thread.sleep(1);
            else shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // Back during the load does not leave the list: once the work ends, My projects is still
        // shown.
        back();
        app.waitFor(() -> !app.activity.isWorking());
        assertTrue(app.activity.findImageFragment(true) instanceof MyProjectsFragment);
    }

    @Test
    public void aNameThatCannotBeAFolderIsSavedUnderACleanedFolderName() throws Exception {
        start(100, 100, Color.GREEN);
        drawer(R.id.nav_save_as);
        // "Trip 12/05" gets the folder "Trip_1205": the space becomes an underscore and the slash
        // is dropped. The project path uses this folder name, while the list still shows the name
        // as typed.
        saveAs("Trip 12/05");
        assertEquals(Arrays.asList("Trip_1205"), Arrays.asList(ProjectFiles.getProjectsDir(app.activity).list()));
        assertEquals("Trip_1205", app.activity.viewModelState.project.path);
        openMyProjects();
        assertEquals(Arrays.asList("Trip 12/05"), titles());
    }

    // ---------------------------------------------------------------- driving the app

    private void start(int w, int h, int color) throws Exception {
        // Writes a w-by-h PNG of one colour and loads it as if picked from the gallery, so the
        // editor opens with a known image.
        app = TestApp.start();
        app.pickFromGallery(Uri.fromFile(app.writePng("photo.png", w, h, color)));
    }

    private void drawer(int itemId) {
        // Calls the activity's navigation handler as a tap on the drawer item would, then lets the
        // main looper run until idle.
        NavigationView nav = app.activity.findViewById(R.id.nav_view);
        app.activity.onNavigationItemSelected(nav.getMenu().findItem(itemId));
        app.idle();
    }

    private void back() {
        // Going through the dispatcher lets registered callbacks, such as the one for selection
        // mode, handle Back first.
        app.activity.getOnBackPressedDispatcher().onBackPressed();
        app.idle();
    }

    private DialogFragment dialog(String tag) {
        // Returns null when no dialog with that tag is shown, and press and text then throw.
        return (DialogFragment) app.activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private void press(String dialogTag, int buttonId) {
        dialog(dialogTag).requireView().findViewById(buttonId).performClick();
    }

    private String text(String dialogTag, int viewId) {
        return ((TextView) dialog(dialogTag).requireView().findViewById(viewId)).getText().toString();
    }

    /** Drawer -> Save, waiting for the save to end. */
    private void save() {
        drawer(R.id.nav_save);
        // Also waits for project to become non-null, because the first save starts with no
        // project.
        app.waitFor(() -> app.activity.viewModelState.project != null && !app.activity.isWorking());
    }

    /** Types the name into the open project-name dialog, presses OK and waits for the save. */
    private void saveAs(String name) {
        ((EditText) dialog("ProjectName").requireView().findViewById(R.id.file_name)).setText(name);
        press("ProjectName", R.id.ok);
        // Checks the name as well, since a project from an earlier save is already non-null before
        // this one ends.
        app.waitFor(() -> app.activity.viewModelState.project != null
                && name.equals(app.activity.viewModelState.project.name) && !app.activity.isWorking());
    }

    private void openMyProjects() {
        drawer(R.id.destination_my_projects);
        // The list fragment may be shown before its load ends, so the test waits for both.
        app.waitFor(() -> app.activity.findImageFragment(true) instanceof MyProjectsFragment && !app.activity.isWorking());
    }

    private void waitForEditor() {
        // A non-null renderer shows that the image has been loaded into the editor.
        app.waitFor(() -> app.activity.findImageFragment(true) instanceof MainFragment
                && app.activity.viewModelState.renderer != null && !app.activity.isWorking());
    }

    private MyProjectsFragment projects() {
        return (MyProjectsFragment) app.activity.findImageFragment(true);
    }

    private RecyclerView list() {
        return app.activity.findViewById(R.id.rv_projects);
    }

    private View row(int position) {
        // Only rows the RecyclerView has laid out have a view holder; titles lays the list out
        // first.
        return list().findViewHolderForAdapterPosition(position).itemView;
    }

    private TextView message() {
        return app.activity.findViewById(R.id.no_items_message);
    }

    private List<String> titles() {
        RecyclerView list = list();
        // Measures and lays out the list at 480x2000 so that each row of these short lists gets a
        // view holder before its title is read.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            titles.add(((TextView) row(i).findViewById(R.id.title)).getText().toString());
        }
        return titles;
    }

    private List<String> dbNames() throws Exception {
        List<String> names = new ArrayList<>();
        // The DAO query runs on its own thread, and join waits for it before the names are
        // returned.
        Thread query = new Thread(() -> {
            for (ProjectItem item : AppDb.instance.projectDao().getAllProjects()) names.add(item.name);
        });
        query.start();
        query.join();
        return names;
    }

    /** The row's menu button, then the item in its popup. */
    private void rowMenu(int position, int itemId) {
        row(position).findViewById(R.id.show_more).performClick();
        app.idle();
        // The popup is the latest popup window Robolectric recorded, and its content is a ListView
        // whose items are MenuItems.
        ListView menu = (ListView) shadowOf(app.activity.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (((MenuItem) menu.getAdapter().getItem(i)).getItemId() == itemId) {
                // Clicks the entry whose item id matches, building its view as the list would.
                menu.performItemClick(menu.getAdapter().getView(i, null, menu), i, i);
            }
        }
        app.idle();
    }

    private void toolbar(int itemId) {
        // Passes an item from the fragment's own menu to the activity, as the options panel would.
        app.activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, projects().menu.findItem(itemId));
        app.idle();
    }

    private void search(String text) {
        MenuItem item = projects().menu.findItem(R.id.action_search);
        // The SearchView exists only once the action is expanded. setQuery without submit depends
        // on the text-change path.
        item.expandActionView();
        ((SearchView) item.getActionView()).setQuery(text, false);
        // The adapter's differ takes the new list after a diff on a background thread.
        app.waitFor(() -> text.equals(projects().viewModel.searchQuery) && !app.activity.isWorking()
                && projects().adapter.getCurrentList().equals(projects().viewModel.projectsLive.getValue()));
    }
}
