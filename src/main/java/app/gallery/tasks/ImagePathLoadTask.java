/*
 * Runnable that opens the stored image path through the fragment when run. The fragment must be a
 * MainFragment, because run casts it and any other BaseGalleryFragment fails with
 * ClassCastException.
 */
package app.gallery.tasks;

import app.ui.callbacks.BaseGalleryFragment;

import com.pellania.blackandwhiteimage.ui.fragments.MainFragment;

public final class ImagePathLoadTask implements Runnable {
    public final BaseGalleryFragment fragment;
    public final String imagePath;

    public ImagePathLoadTask(BaseGalleryFragment fragment, String imagePath) {
        this.fragment = fragment;
        this.imagePath = imagePath;
    }

    @Override
    public final void run() {
        ((MainFragment) fragment).openImagePath(imagePath);
    }
}
