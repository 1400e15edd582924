/*
 * Keeps a decoded image together with two ARGB_8888 bitmaps of the same size. working starts as a
 * copy of original drawn through a Canvas, and backup starts blank. getWidth and getHeight give
 * the decoded bitmap's size, while width and height hold the values passed in, which loadImage
 * sets to the full file size after EXIF rotation.
 */
package app.gallery.tasks;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public final class ImageBitmaps {
    public final String path;
    public final Bitmap original;
    public final int width;
    public final int height;
    public final String mimeType;

    public Bitmap working;
    public Bitmap backup;

    public final int getHeight() {
        return original.getHeight();
    }

    public final int getWidth() {
        return original.getWidth();
    }

    public ImageBitmaps(String imgPath, Bitmap origBmp, int origWidth, int origHeight, String imgType) {
        this.path = imgPath;
        this.original = origBmp;
        this.width = origWidth;
        this.height = origHeight;
        this.mimeType = imgType;

        this.working = Bitmap.createBitmap(origBmp.getWidth(), origBmp.getHeight(), Bitmap.Config.ARGB_8888);

        this.backup = Bitmap.createBitmap(origBmp.getWidth(), origBmp.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas cv = new Canvas(this.working);
        cv.drawBitmap(origBmp, 0f, 0f, null);
    }
}
