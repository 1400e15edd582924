/*
 * Receives the camera's result and, when a photo was taken, passes the file at
 * ProjectFiles.cameraPhotoPath to the picker fragment as a file URI.
 */
package listeners;

import android.net.Uri;

import androidx.activity.result.ActivityResultCallback;

import com.pellania.blackandwhiteimage.ui.fragments.ImagePickerFragment;

import java.io.File;

import app.gallery.tasks.ProjectFiles;

/** The camera's answer: when it took the picture, the photo file is processed. */
public final class PhotoPickCallback implements ActivityResultCallback<Boolean> {
    public final ImagePickerFragment fragment;

    public PhotoPickCallback(ImagePickerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onActivityResult(Boolean taken) {
        // Boolean.TRUE.equals treats a null result like false; a null path also skips the
        // hand-off.
        if (Boolean.TRUE.equals(taken) && ProjectFiles.cameraPhotoPath != null) {
            fragment.addPickedImage(Uri.fromFile(new File(ProjectFiles.cameraPhotoPath)));
        }
    }
}
