/*
 * Editor settings are read from preferences into static EditorViewModel fields and activity fields
 * at creation. The session is written back to the work folder on pause and before a project is
 * copied. A save waits on the interstitial request: startSave parks it in onSaveDone until a load
 * has been answered. Images handed in by intents are copied to the cache on a worker thread, then
 * opened at once by a resumed MainFragment or parked in imagePathToOpen. Drawer, Back, toolbar,
 * search and permission events all go to findImageFragment(true), so they are dropped when no
 * gallery fragment is primary.
 */
package com.pellania.blackandwhiteimage;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.SearchView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.graphics.drawable.DrawerArrowDrawable;
import androidx.core.content.ContextCompat;
import androidx.core.splashscreen.SplashScreen;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.material.navigation.NavigationView;
import com.pellania.blackandwhiteimage.db.ProjectItem;
import com.pellania.blackandwhiteimage.ui.fragments.MainFragment;
import com.pellania.blackandwhiteimage.vac.RenderView;
import com.pellania.blackandwhiteimage.views.ProgressCircle;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.Locale;

import app.commands.HistoryCommand;
import app.dialog.ProjectNameDialog;
import app.gallery.tasks.NativeAdLoadedListener;
import app.gallery.tasks.AdsInitListener;
import app.gallery.tasks.EditorViewModel;
import app.gallery.tasks.FileCopier;
import app.gallery.tasks.ImagePathLoadTask;
import app.gallery.tasks.NativeAdFailListener;
import app.gallery.tasks.InterstitialLoadCallback;
import app.gallery.tasks.MediaFile;
import app.gallery.tasks.NavigateHomeTask;
import app.gallery.tasks.PermissionRequester;
import app.gallery.tasks.ProjectFiles;
import app.gallery.tasks.ShowErrorToastTask;
import app.gallery.tasks.HidePleaseWaitTask;
import app.gallery.tasks.SplashKeepOnScreenCondition;
import app.gallery.tasks.SaveFramebufferCoroutineKt;
import app.gallery.tasks.SaveProjectCoroutineKt;
import app.gallery.tasks.SearchViewExpander;
import app.gallery.tasks.ShowPageTask;
import app.gallery.tasks.ViewUtils;
import app.syvibex.AppRater;
import app.ui.callbacks.BaseGalleryFragment;
import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

/**
 * The app's only activity. It hosts the navigation graph inside a drawer, owns the editor's state
 * (EditorViewModel, radii, history), the wait overlay, the permission requests, the saved session
 * and the ads, and hands drawer items, Back, search text and permission results to the fragment
 * on screen.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Set from the display metrics in onCreate; the 1080 by 1920 size and the 1.0 density only
     * hold until then.
     */
    public static int screenWidth = 1080;
    public static int screenHeight = 1920;
    public static float densityScale = 1f;
    public static final String displayNameColumn = MediaStore.MediaColumns.DISPLAY_NAME;
    /** Interstitials are shown at most this often. */
    public static final long AD_INTERVAL_MS = 2 * 60 * 1000L;

    public EditorViewModel viewModelState;
    /** The radius last applied, encoded as MainFragment.toEncRadius does (binarize adds 1000). */
    public float intensity;
    /**
     * Default blur radius, replaced by the "key_br" preference in applySettings and written to
     * session.txt by saveFramebuffer.
     */
    public int blurRadius = 12;
    /**
     * Default pixel radius, replaced by the "key_pr" preference and also written to session.txt.
     */
    public int pixelRadius = 15;
    public int selectionColor = -11249319;
    /**
     * Stored in session.txt under the same key when the session is saved.
     */
    public boolean shouldDisableRubber;
    /** False while an export's result screen is pending; the home screen then goes back to it. */
    public boolean homeEnabled = true;
    /**
     * Set together with imagePathToOpen when a handed image finishes copying but no resumed
     * MainFragment can load it yet.
     */
    public boolean openImageRequested;
    /**
     * Set only on a fresh start in onCreate and cleared by handleImageIntent, so a handed image
     * wins over restoring the last session.
     */
    public boolean reloadRequested;
    public String imagePathToOpen;
    /**
     * True between onPause and the next onResume.
     */
    public boolean paused;
    /**
     * A deferred action that handlePendingAction runs at most once.
     */
    public Function0<?> pendingAction;

    /**
     * The interstitial last loaded, or null; startSave runs the save at once only when this is set
     * and no request is in flight.
     */
    public InterstitialAd interstitialAd;
    /**
     * Set by loadInterstitial before the request goes out; while it is true, startSave leaves its
     * save parked in onSaveDone.
     */
    public boolean interstitialRequested;
    public long lastAdTime;
    public long adElapsed;
    /**
     * The save parked by startSave; startSave clears it before invoking it, so that branch runs it
     * once.
     */
    public Function0<Unit> onSaveDone;
    public NativeAd nativeAdLoading;
    /**
     * Set as soon as a native ad load starts.
     */
    public boolean nativeAdRequested;

    /**
     * Created in onCreate; its requestCode carries the code of the request in flight to the
     * success and failure callbacks.
     */
    public PermissionRequester permissionRequester;
    /**
     * Null when the activity has no action bar; its progress is 0 on home and 1 on any other
     * destination.
     */
    public DrawerArrowDrawable drawerIcon;
    /**
     * Counts calls to notifyUserAction for this activity instance only; it is not persisted.
     */
    public int userActions;

    /** The splash screen's keep-on-screen answer: the app draws at once. */
    public static final class FalseProvider implements Function0<Boolean> {
        /**
         * One shared instance; the provider holds no state.
         */
        public static final FalseProvider instance = new FalseProvider();

        @Override
        public Boolean invoke() {
            return false;
        }
    }

    public EditorViewModel getViewModelState() {
        return viewModelState;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The splash screen is installed before super.onCreate and setContentView, as the
        // splash-screen library requires.
        SplashScreen.installSplashScreen(this).setKeepOnScreenCondition(new SplashKeepOnScreenCondition());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The display size and density are copied into the static fields, so they follow the
        // current configuration each time the activity is created.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        densityScale = metrics.density;
        // The view model must exist before applySettings, which writes its showBrushOutline field.
        viewModelState = new ViewModelProvider(this).get(EditorViewModel.class);
        applySettings();

        permissionRequester = new PermissionRequester(this);
        // Permission answers go to the primary gallery fragment; when none is on screen the answer
        // is dropped.
        permissionRequester.onSuccess = code -> {
            BaseGalleryFragment fragment = findImageFragment(true);
            if (fragment != null) fragment.onPermissionGranted(code);
            return Unit.INSTANCE;
        };
        permissionRequester.onFailure = code -> {
            BaseGalleryFragment fragment = findImageFragment(true);
            if (fragment != null) fragment.onPermissionDenied(code);
            return Unit.INSTANCE;
        };

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            drawerIcon = new DrawerArrowDrawable(actionBar.getThemedContext());
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(drawerIcon);
        }
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // The title follows the destination's label, and the drawer icon shows the three-line form
        // on home (progress 0) and the arrow elsewhere (progress 1).
        getNavController().addOnDestinationChangedListener((controller, destination, arguments) -> {
            if (destination.getLabel() != null) setTitle(destination.getLabel());
            if (drawerIcon != null) drawerIcon.setProgress(destination.getId() == R.id.destination_home ? 0f : 1f);
        });
        // Back first closes an open drawer; otherwise the primary gallery fragment handles it, and
        // with no such fragment Back does nothing.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                DrawerLayout drawer = findViewById(R.id.drawer_layout);
                if (drawer.isDrawerOpen(Gravity.LEFT)) {
                    drawer.closeDrawer(Gravity.LEFT);
                    return;
                }
                BaseGalleryFragment fragment = findImageFragment(true);
                if (fragment != null) fragment.onBackPressed();
            }
        });

        // On recreation the intent was already handled, so neither the session reload nor the
        // intent is repeated.
        if (savedInstanceState == null) {
            // A fresh start restores the last session (or shows the pick button when there is none).
            reloadRequested = true;
            handleImageIntent(getIntent());
        }
        // Ads initialisation and the first native and interstitial loads start on every creation,
        // recreation included.
        MobileAds.initialize(this, new AdsInitListener());
        loadNativeAd();
        loadInterstitial();
    }

    @Override
    protected void onNewIntent(@NonNull Intent intent) {
        super.onNewIntent(intent);
        // An intent delivered to the running activity takes the same copy-and-open path as the
        // launch intent.
        handleImageIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
        // Only with a renderer is there a session to save; the save runs as a coroutine in the
        // lifecycle scope, so onPause returns without waiting.
        if (viewModelState.renderer != null) {
            BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                    (scope, continuation) -> SaveFramebufferCoroutineKt.saveCurrentFramebufferInBg(this, continuation));
        }
    }

    /** Reads the saved settings: radii, stroke factors, brush preview and the two locks. */
    public final void applySettings() {
        // Each read defaults to the field's current value, so a missing key leaves that field
        // unchanged.
        SharedPreferences prefs = ViewUtils.getPrefs(this);
        pixelRadius = prefs.getInt("key_pr", pixelRadius);
        blurRadius = prefs.getInt("key_br", blurRadius);
        EditorViewModel.strokeWidthFactor = prefs.getFloat("stk_w", EditorViewModel.strokeWidthFactor);
        EditorViewModel.strokeBlurFactor = prefs.getFloat("stk_blu", EditorViewModel.strokeBlurFactor);
        viewModelState.showBrushOutline = prefs.getBoolean("show_sc", viewModelState.showBrushOutline);
        EditorViewModel.rotationLocked = prefs.getBoolean("stk_los", EditorViewModel.rotationLocked);
        EditorViewModel.swipeLocked = prefs.getBoolean("stk_lsw", EditorViewModel.swipeLocked);
        // With rotation locked the current orientation is pinned; otherwise the sensor decides.
        setRequestedOrientation(EditorViewModel.rotationLocked
                ? ActivityInfo.SCREEN_ORIENTATION_LOCKED : ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // With swipe locked the drawer stays closed against swipes; otherwise it is unlocked.
        drawer.setDrawerLockMode(EditorViewModel.swipeLocked
                ? DrawerLayout.LOCK_MODE_LOCKED_CLOSED : DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    public final NavController getNavController() {
        // The layout must hold a NavHostFragment with this id, or this line or the next throws.
        NavHostFragment host = (NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        return host.getNavController();
    }

    /**
     * The fragment on screen in the nav host. With primaryOnly false, the last gallery fragment the
     * nav host holds is returned even when it is not the primary one.
     */
    public final BaseGalleryFragment findImageFragment(boolean primaryOnly) {
        Fragment host = getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        if (host == null) return null;
        // The primary navigation fragment is the destination now on screen.
        Fragment current = host.getChildFragmentManager().getPrimaryNavigationFragment();
        if (current instanceof BaseGalleryFragment) return (BaseGalleryFragment) current;
        if (primaryOnly) return null;
        BaseGalleryFragment found = null;
        // found is overwritten on each match, so with several gallery fragments the last in the
        // manager's list wins; with none the method returns null.
        for (Fragment fragment : host.getChildFragmentManager().getFragments()) {
            if (fragment instanceof BaseGalleryFragment) found = (BaseGalleryFragment) fragment;
        }
        return found;
    }

    public final void navigateUp() {
        getNavController().navigateUp();
    }

    /** Away from home the toolbar's arrow acts as Back; on home the fragment opens the drawer. */
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Both the toolbar's home id and a non-home destination are needed; with no current
        // destination the tap falls to the superclass.
        if (item.getItemId() == android.R.id.home && getNavController().getCurrentDestination() != null
                && getNavController().getCurrentDestination().getId() != R.id.destination_home) {
            BaseGalleryFragment fragment = findImageFragment(true);
            if (fragment != null) fragment.onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(Gravity.LEFT);
        // Posting defers showPage until this callback has returned, after the drawer has started
        // closing. Returning false leaves the item unmarked as selected in the NavigationView.
        new Handler(Looper.getMainLooper()).post(new ShowPageTask(this, item.getItemId()));
        return false;
    }

    /** Hands a drawer item to the fragment on screen. */
    public final void showPage(int itemId) {
        BaseGalleryFragment fragment = findImageFragment(true);
        NavigationView navigationView = findViewById(R.id.nav_view);
        // findItem gives null for an id not in the drawer menu, and then nothing happens.
        MenuItem item = navigationView.getMenu().findItem(itemId);
        if (fragment != null && item != null) fragment.handleMenuItem(item);
    }

    // ---------------------------------------------------------------- wait overlay

    public static void showPleaseWait(MainActivity activity) {
        ProgressCircle circle = activity.findViewById(R.id.progress_circle);
        // Indeterminate mode spins the circle until updateProgress sets a percent; invalidate
        // makes it redraw.
        circle.indeterminate = true;
        circle.invalidate();
        activity.findViewById(R.id.please_wait).setVisibility(View.VISIBLE);
    }

    public final void hidePleaseWait() {
        findViewById(R.id.please_wait).setVisibility(View.GONE);
    }

    public final boolean isWorking() {
        // The overlay's visibility is the only working flag: anything that shows it counts as work
        // in progress.
        return findViewById(R.id.please_wait).getVisibility() == View.VISIBLE;
    }

    /** Shows a percentage in the wait overlay's circle. */
    public final void updateProgress(int percent) {
        ProgressCircle circle = findViewById(R.id.progress_circle);
        // Leaving indeterminate mode makes the circle draw the stored percent; the value is stored
        // as given, with no clamping here.
        circle.indeterminate = false;
        circle.progress = percent;
        circle.invalidate();
    }

    /** Redraws the editor and lifts the wait overlay once a stroke has been composed. */
    public final void refreshView() {
        BaseGalleryFragment fragment = findImageFragment(true);
        // get_binding is null while the fragment has no view, and getBinding is called only after
        // that check.
        if (fragment instanceof MainFragment && ((MainFragment) fragment).get_binding() != null) {
            ((MainFragment) fragment).getBinding().renderView.invalidate();
        }
        // runOnUiThread runs the task at once on the main thread and posts it from any other
        // thread.
        runOnUiThread(new HidePleaseWaitTask(this));
    }

    public final void showSomethingWrongToast() {
        Toast.makeText(this, R.string.something_went_wrong, Toast.LENGTH_LONG).show();
    }

    public static void showOperationFailedToast(MainActivity activity) {
        Toast.makeText(activity, R.string.operation_failed, Toast.LENGTH_LONG).show();
    }

    // ---------------------------------------------------------------- editor state

    public final HistoryCommand addToHistory(HistoryCommand command) {
        viewModelState.undoStack.add(command);
        // A new command ends redo: after an undo followed by a fresh edit, the undone commands can
        // no longer be redone.
        viewModelState.redoStack.clear();
        return command;
    }

    public final void resetEditing() {
        // Both stacks are emptied, so neither undo nor redo has anything left to act on.
        viewModelState.undoStack.clear();
        viewModelState.redoStack.clear();
    }

    /** Brush size in image pixels, from the stroke width factor. */
    public final float getStrokeThickness() {
        // For example, a factor of 1 gives 25 pixels and 0.4 gives 10.
        return EditorViewModel.strokeWidthFactor * 25f;
    }

    /** Counts user actions; every fifth one offers the rating dialog unless the user declined it. */
    public final void notifyUserAction() {
        userActions++;
        // Only counts 5, 10, 15 and so on reach the check below.
        if (userActions % 5 != 0) return;
        SharedPreferences prefs = getSharedPreferences("AppRater", 0);
        long remindedAt = prefs.getLong("lastRemindMeLater", 0L);
        // The dialog needs "showRater" true (its default) and more than three days (259,200,000
        // ms) since "lastRemindMeLater"; with no reminder stored, 0 makes the gap the whole clock
        // time, so the check passes.
        if (prefs.getBoolean("showRater", true) && System.currentTimeMillis() - remindedAt > 3 * 24 * 3600 * 1000L) {
            new AppRater(this).showRatingDialog();
        }
    }

    public final void handlePendingAction() {
        Function0<?> action = pendingAction;
        // Cleared before running, so the action runs once even if it calls back here, and any
        // action it parks for later survives.
        pendingAction = null;
        if (action != null) action.invoke();
    }

    /** The export's result screen is done: back to the editor. */
    public final void showResult() {
        // homeEnabled is reset first, so the home screen stops sending the user back to the result
        // screen.
        homeEnabled = true;
        new NavigateHomeTask(this).run();
    }

    // ---------------------------------------------------------------- permissions

    /**
     * True when the permission is granted. Otherwise it is requested; the answer reaches the
     * fragment on screen as onPermissionGranted(code) when granted or onPermissionDenied(code) when denied.
     */
    public final boolean requestPermissionIfNeeded(int code, String permission) {
        // When already granted, true is returned and nothing is requested.
        if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) return true;
        // A request made before the previous one is answered overwrites this code.
        permissionRequester.requestCode = code;
        permissionRequester.launcher.launch(new String[]{permission});
        return false;
    }

    // ---------------------------------------------------------------- search, viewer, share

    public final void setupSearchMenu(MenuItem searchItem) {
        SearchView searchView = (SearchView) searchItem.getActionView();
        // SearchViewExpander handles taps on the search menu item.
        searchItem.setOnMenuItemClickListener(new SearchViewExpander(searchView));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting only clears focus; the query already reached the fragment through
                // onQueryTextChange. Returning true marks the event handled.
                searchView.clearFocus();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Each text change goes to the primary gallery fragment; with none it is dropped.
                BaseGalleryFragment fragment = findImageFragment(true);
                if (fragment != null) fragment.onQueryChanged(newText);
                return true;
            }
        });
    }

    public final void viewImage(MediaFile image) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(image.resolveUri(this), "image/*");
        // The read grant lets the receiving viewer open a content URI this app holds.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(intent);
    }

    public final void shareImage(MediaFile image) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, image.resolveUri(this));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // A null title gives the chooser its default title.
        startActivity(Intent.createChooser(intent, null));
    }

    /** The Google Photos icon scaled to w by h pixels. */
    public final Drawable getPhotosAppIcon(int w, int h) {
        Drawable icon;
        try {
            // If that package is not installed, the system's default activity icon is used.
            icon = getPackageManager().getApplicationIcon("com.google.android.apps.photos");
        } catch (PackageManager.NameNotFoundException e) {
            icon = getPackageManager().getDefaultActivityIcon();
        }
        // Drawing into a new bitmap of exactly w by h gives a drawable of fixed size, whatever the
        // icon's own size.
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        icon.setBounds(0, 0, w, h);
        icon.draw(new Canvas(bitmap));
        return new BitmapDrawable(getResources(), bitmap);
    }

    // ---------------------------------------------------------------- images handed to the app

    /** An image sent or opened with this app is copied in and opened in the editor. */
    public final void handleImageIntent(Intent intent) {
        if (intent == null) return;
        Uri uri = intent.getData();
        // ACTION_SEND carries the image in EXTRA_STREAM rather than in the intent's data.
        if (Intent.ACTION_SEND.equals(intent.getAction())) uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        // Only SEND and VIEW with a URI go on; any other action, or none, is ignored.
        if (uri == null || !(Intent.ACTION_SEND.equals(intent.getAction()) || Intent.ACTION_VIEW.equals(intent.getAction()))) return;
        // The handed image takes the last session's place, as in MainFragment.onResume: restoring
        // that session meanwhile would race the image's load over the shared editor image.
        reloadRequested = false;
        final Uri source = uri;
        // The copy runs off the main thread, and its result is handled back on the main thread.
        new Thread(() -> {
            // Each handed image gets its own copy: the open photo may still be a copy to be saved.
            File copy = new File(getCacheDir(), "opened" + System.currentTimeMillis());
            boolean copied = ProjectFiles.copyUri(this, source, copy);
            runOnUiThread(() -> {
                // A failed copy shows the error toast and leaves the pending-open fields
                // unchanged.
                if (!copied) {
                    new ShowErrorToastTask(this).run();
                    return;
                }
                BaseGalleryFragment fragment = findImageFragment(true);
                // The image loads at once only into a resumed MainFragment; otherwise its path
                // waits in imagePathToOpen with openImageRequested set.
                if (fragment instanceof MainFragment && fragment.isResumed()) {
                    new ImagePathLoadTask(fragment, copy.getAbsolutePath()).run();
                } else {
                    imagePathToOpen = copy.getAbsolutePath();
                    openImageRequested = true;
                }
            });
        }).start();
    }

    // ---------------------------------------------------------------- projects and session

    /** Saves the open photo as a project under its project name, or the next default name. */
    public final void saveProject(Function0<Unit> onSaved) {
        // With no project open, the save takes the next default name.
        String name = viewModelState.project != null ? viewModelState.project.name : nextDefaultProjectName();
        // The saved name is dropped; onSaved only learns that the save finished.
        startSave(name, savedName -> onSaved.invoke());
    }

    /** Asks for a name (prefilled with the next default one) and saves under it. */
    public final void promptProjectName(Function1<? super String, Unit> onSaved) {
        ProjectNameDialog dialog = new ProjectNameDialog();
        // The dialog is prefilled with the default name; whatever name the user confirms goes to
        // startSave.
        dialog.initialName = nextDefaultProjectName();
        dialog.onName = name -> {
            startSave(name, onSaved);
            return Unit.INSTANCE;
        };
        ViewUtils.showDialogFragment(this, dialog, "ProjectName");
    }

    public final String nextDefaultProjectName() {
        // For example, with "knp" at 3 the name is the project string, a space and 3; with no
        // setting stored it ends in 1.
        return getString(R.string.project) + " " + ViewUtils.getIntSetting(this, "knp", 1);
    }

    /** The save runs once an interstitial request has been answered (InterstitialLoadCallback). */
    public final void startSave(String name, Function1<? super String, Unit> onSaved) {
        // The save is wrapped first, so each branch below can either run it or leave it parked.
        onSaveDone = () -> {
            BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                    (scope, continuation) -> SaveProjectCoroutineKt.saveProject(this, onSaved, name, continuation));
            return Unit.INSTANCE;
        };
        // Three cases: no ad and no request starts a load and leaves the save parked; a loaded ad
        // with no request in flight runs the save now; a request in flight leaves it parked for
        // the load's answer.
        if (interstitialAd == null && !interstitialRequested) {
            loadInterstitial();
        } else if (!interstitialRequested) {
            Function0<Unit> save = onSaveDone;
            onSaveDone = null;
            save.invoke();
        }
    }

    /**
     * Copies the work folder into dir (saving the session first) and builds the project's database
     * row. The list shows the project's own framebuffer.png, so no thumbnail file is made. A failed
     * copy throws.
     */
    public static ProjectItem buildProjectEntry(MainActivity activity, String name, File dir, Function1<? super Integer, Unit> onProgress)
            throws IOException {
        // Holding RenderView.DRAW_LOCK keeps the session write from overlapping any other code
        // that holds the same lock.
        synchronized (RenderView.DRAW_LOCK) {
            activity.saveFramebuffer();
        }
        // The whole work folder is copied, photo, framebuffer.png and session.txt included;
        // onProgress receives the copier's progress values.
        new FileCopier().copyTree(ProjectFiles.getWorkDir(activity), dir, onProgress);
        ProjectItem item = new ProjectItem();
        item.name = name;
        // Only the folder's name is stored, not its full path.
        item.path = dir.getName();
        item.size = ProjectFiles.folderSize(dir);
        // Seconds since the epoch, cast to int, so a project saved later gets a larger order
        // value.
        item.order = (int) (System.currentTimeMillis() / 1000L);
        return item;
    }

    /**
     * Writes the editor's session into the work folder: the photo (copied in when it lives
     * elsewhere), framebuffer.png and session.txt with the keys LoadProjectJob reads.
     */
    public final void saveFramebuffer() {
        // Without a renderer or a current image there is no session to write, and the folder is
        // left as it is.
        if (viewModelState.renderer == null || EditorViewModel.currentImage == null) return;
        File work = ProjectFiles.getWorkDir(this);
        work.mkdirs();
        try {
            File photo = new File(EditorViewModel.currentImage.path);
            // A photo that already sits in the work folder is not copied again.
            if (!work.equals(photo.getParentFile())) {
                File[] old = work.listFiles();
                // Earlier photo files are deleted first, so a copy with a different extension does
                // not end up beside an old one.
                if (old != null) for (File f : old) if (f.getName().startsWith("photo")) f.delete();
                // For example, "IMG_7.jpeg" gives ".jpeg" and a copy named photo.jpeg; a name with
                // no dot gives plain "photo".
                String ext = photo.getName().contains(".") ? photo.getName().substring(photo.getName().lastIndexOf('.')) : "";
                ProjectFiles.copyUri(this, Uri.fromFile(photo), new File(work, "photo" + ext));
            }
            try (FileOutputStream out = new FileOutputStream(new File(work, "framebuffer.png"))) {
                // PNG is lossless, and the quality value 100 is ignored for that format.
                viewModelState.renderer.baseBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            JSONObject session = new JSONObject();
            session.put("shouldDisableRubber", shouldDisableRubber);
            session.put("blurRadius", blurRadius);
            session.put("pixelRadius", pixelRadius);
            android.graphics.RectF b = viewModelState.viewBounds;
            // The rectangle is stored as one string, for example "0.0;0.0;1080.0;1920.0".
            session.put("dstRectF", b.left + ";" + b.top + ";" + b.right + ";" + b.bottom);
            session.put("saveChanges", EditorViewModel.hasUnsavedChanges);
            ProjectItem p = viewModelState.project;
            if (p != null) {
                // The five project fields are joined with "@%#" in the order id, order, name,
                // path, thumbnail.
                session.put("projectInfo", p.id + "@%#" + p.order + "@%#" + p.name + "@%#" + p.path + "@%#" + p.thumbnail);
            }
            try (FileOutputStream out = new FileOutputStream(new File(work, "session.txt"))) {
                out.write(session.toString().getBytes("UTF-8"));
            }
        } catch (Exception e) {
            // Any failure is only logged: a failed framebuffer write leaves session.txt as it was,
            // and nothing reaches the caller.
            e.printStackTrace();
        }
    }

    public static Bundle bundleFromJson(JSONObject json) throws org.json.JSONException {
        Bundle bundle = new Bundle();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = json.get(key);
            // JSON integers arrive as Integer or Long and fractions as Double, so 12 becomes
            // putInt and 1.5 becomes putDouble; JSON null is skipped, and strings, arrays or
            // objects are stored as their text.
            if (value instanceof Boolean) bundle.putBoolean(key, (Boolean) value);
            else if (value instanceof Integer) bundle.putInt(key, (Integer) value);
            else if (value instanceof Long) bundle.putLong(key, (Long) value);
            else if (value instanceof Number) bundle.putDouble(key, ((Number) value).doubleValue());
            else if (value != JSONObject.NULL) bundle.putString(key, value.toString());
        }
        return bundle;
    }

    /** Android 9 and lower: writes the bitmap to path and registers it with the MediaStore. */
    public final Uri saveBitmapToFile(File path, String title, Bitmap bitmap, boolean scan) {
        // The extension picks the format: ".png" in any letter case gives lossless PNG, and
        // anything else gives JPEG at quality 90.
        boolean png = path.getName().toLowerCase(Locale.ROOT).endsWith(".png");
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, png ? 100 : 90, out);
        } catch (Exception e) {
            e.printStackTrace();
            // A failed write returns null before any MediaStore insert.
            return null;
        }
        // Without scanning, the caller gets a file URI and the MediaStore is not touched.
        if (!scan) return Uri.fromFile(path);
        android.content.ContentValues values = new android.content.ContentValues();
        values.put(MediaStore.Images.Media.TITLE, title);
        values.put(MediaStore.Images.Media.DISPLAY_NAME, path.getName());
        values.put(MediaStore.Images.Media.DESCRIPTION, "BlackAndWhiteImage");
        values.put(MediaStore.Images.Media.MIME_TYPE, png ? "image/png" : "image/jpg");
        // DATA holds the file's absolute path, so the new row points at the file just written;
        // insert returns its content URI.
        values.put(MediaStore.Images.Media.DATA, path.getAbsolutePath());
        return getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    // ---------------------------------------------------------------- ads

    public final void loadNativeAd() {
        // The flag is set before the request, so it is already true while the load is in flight.
        nativeAdRequested = true;
        new AdLoader.Builder(this, getString(R.string.native_ad_unit_id))
                .forNativeAd(new NativeAdLoadedListener(this))
                .withAdListener(new NativeAdFailListener(this))
                .build()
                .loadAd(new AdRequest.Builder().build());
    }

    public final void loadInterstitial() {
        // Set before the load starts, so startSave sees a request in flight at once;
        // InterstitialLoadCallback handles the answer.
        interstitialRequested = true;
        InterstitialAd.load(this, getString(R.string.interstitial_ad_unit_id), new AdRequest.Builder().build(),
                new InterstitialLoadCallback(this));
    }

    /** After a shown interstitial closes, the result screen ends as it does without an ad. */
    public final void showInterstitial(InterstitialAd ad) {
        // The callback is set before show, so that closing the ad reaches showResult.
        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                showResult();
            }
        });
        ad.show(this);
    }
}
