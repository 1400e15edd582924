package com.pellania.blackandwhiteimage;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import app.gallery.tasks.EditorViewModel;
import app.gallery.tasks.ProjectFiles;
import com.pellania.blackandwhiteimage.db.AppDb;
import host.MediaStoreProvider;

/** Starts the app as a user would and drives it; shared by the tests. */
public final class TestApp {
    public final ActivityController<MainActivity> controller;
    public final MainActivity activity;

    private TestApp(ActivityController<MainActivity> controller) {
        this.controller = controller;
        this.activity = controller.get();
    }

    /**
     * The MediaStore stand-in is registered, the media permissions granted, and the app started as a
     * new process would: the app's static state from an earlier test in this JVM is dropped first.
     */
    public static TestApp start() {
        newProcess();
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TestApp testApp = new TestApp(Robolectric.buildActivity(MainActivity.class).setup());
        testApp.idle();
        return testApp;
    }

    /** Static fields start as a fresh process has them. */
    public static void newProcess() {
        EditorViewModel.currentImage = null;
        EditorViewModel.isPinching = false;
        EditorViewModel.isBusy = false;
        EditorViewModel.isBinarizeMode = false;
        EditorViewModel.hasUnsavedChanges = false;
        EditorViewModel.strokeBlurFactor = 0.4F;
        EditorViewModel.strokeWidthFactor = 2.4F;
        EditorViewModel.swipeLocked = true;
        EditorViewModel.rotationLocked = true;
        AppDb.instance = null;
        ProjectFiles.cameraPhotoPath = null;
    }

    /** Runs the main looper until the condition holds, letting background work finish. */
    public void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    public void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public void click(int id) {
        View view = activity.findViewById(id);
        if (view == null) throw new AssertionError("no view " + activity.getResources().getResourceName(id));
        view.performClick();
        idle();
    }

    /**
     * Answers the app's last permission request as the system does (granting or denying it first),
     * through Activity.dispatchRequestPermissionsResult.
     */
    public void answerPermission(String permission, boolean granted) {
        if (granted) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
        else shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(permission);
        int code = shadowOf(activity).getLastRequestedPermission().requestCode;
        Intent result = new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[]{permission})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS,
                        new int[]{granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        ReflectionHelpers.callInstanceMethod(Activity.class, activity, "dispatchRequestPermissionsResult",
                ReflectionHelpers.ClassParameter.from(int.class, code), ReflectionHelpers.ClassParameter.from(Intent.class, result));
        idle();
    }

    /** A PNG of w x h filled with color, in the app's cache. */
    public File writePng(String name, int w, int h, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(activity.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Home -> Pick a photo -> Gallery, answered with uri; waits until the editor shows it. */
    public void pickFromGallery(Uri uri) {
        click(R.id.but_pick_a_photo);
        click(R.id.but_from_gallery);
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(uri));
        waitFor(() -> EditorViewModel.currentImage != null && !activity.isWorking());
    }
}
