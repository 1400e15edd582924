/*
 * Holds editor state and loads images for editing. The static fields are shared by every instance,
 * while the undo and redo lists, bounds, scale and renderers belong to one instance. loadImage
 * recycles the shared current image and reads the file's size and EXIF orientation. It then picks
 * a power-of-two sample size from the larger screen side and returns the decoded bitmap wrapped in
 * ImageBitmaps, leaving currentImage null.
 */
package app.gallery.tasks;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;

import androidx.exifinterface.media.ExifInterface;
import androidx.lifecycle.ViewModel;

import app.syvibex.BlurCanvas;
import app.syvibex.ColorFilterRenderer;
import app.commands.HistoryCommand;
import com.pellania.blackandwhiteimage.db.ProjectItem;

import com.pellania.blackandwhiteimage.MainActivity;

import java.util.ArrayList;

public final class EditorViewModel extends ViewModel {
    public static ImageBitmaps currentImage = null;
    public static boolean isPinching = false;
    public static boolean isBusy = false;
    public static boolean isBinarizeMode = false;
    public static boolean hasUnsavedChanges = false;

    public static float strokeBlurFactor = 0.4F;
    public static float strokeWidthFactor = 2.4F;

    public static boolean swipeLocked = true;
    public static boolean rotationLocked = true;

    public final ArrayList<HistoryCommand> undoStack = new ArrayList<>();
    public final ArrayList<HistoryCommand> redoStack = new ArrayList<>();

    public final RectF imageBounds = new RectF(0F, 0F, 100F, 100F);
    public final RectF viewBounds = new RectF();

    public float scale = 1.0F;
    public boolean showBrushOutline = true;

    public ColorFilterRenderer imageProcessor;
    public ProjectItem project;

    public BlurCanvas renderer;
    public String pendingImagePath;

    public static ImageBitmaps loadImage(String imagePath) {
        ImageBitmaps currentImageValue = EditorViewModel.currentImage;
        if (currentImageValue != null) {
            // The previous image's three bitmaps are freed before the new image is decoded.
            currentImageValue.original.recycle();
            currentImageValue.working.recycle();
            currentImageValue.backup.recycle();
        }
        EditorViewModel.currentImage = null;

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);

        // Raw size from the bounds-only decode, kept as is if reading EXIF throws.
        int width = options.outWidth;
        int height = options.outHeight;

        // Orientations TRANSPOSE to ROTATE_270 are rotated by 90 degrees, so width and height swap
        try {
            ExifInterface exifReader = new ExifInterface(imagePath);
            int orientation = exifReader.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            if (!(orientation == ExifInterface.ORIENTATION_TRANSPOSE || orientation == ExifInterface.ORIENTATION_ROTATE_90
                    || orientation == ExifInterface.ORIENTATION_TRANSVERSE || orientation == ExifInterface.ORIENTATION_ROTATE_270)) {
                width = options.outWidth;
                height = options.outHeight;
            } else {
                width = options.outHeight;
                height = options.outWidth;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // When no MIME type was decoded, the file extension is used instead: photo.png gives
        // image/png.
        if (options.outMimeType == null) {
            int dotIndex = imagePath.lastIndexOf(".") + 1;
            String substring = imagePath.substring(dotIndex);
            options.outMimeType = ("image/" + substring);
        }

        String imgType = options.outMimeType;

        int targetSize;
        // The larger screen side maps to a target size: over 1800 gives 1800, 1024 to 1800 stays
        // as it is, 800 to 1023 gives 1024, and under 800 gives 800.
        if (MainActivity.screenWidth > MainActivity.screenHeight) {
            targetSize = MainActivity.screenWidth;
            targetSize = targetSize > 1800 ? 1800 : (targetSize >= 800 ? (targetSize >= 1024 ? targetSize : 1024) : 800);
        } else {
            targetSize = MainActivity.screenHeight;
            targetSize = targetSize > 1800 ? 1800 : (targetSize >= 800 ? (targetSize >= 1024 ? targetSize : 1024) : 800);
        }

        int longSide = (width > height) ? width : height;
        int inSampleSize = 1;

        int sampledSide = longSide;
        // For a 4000 pixel long side and a target of 1800, sampling by 2 gives 2000 and sampling
        // by 4 gives 1000, which is where the loop stops.
        while (sampledSide > targetSize) {
            inSampleSize *= 2;
            sampledSide = longSide / inSampleSize;
        }
        // Steps back one power of two when the larger side is closer to the target: 2000 is 200
        // from 1800 and 1000 is 800 from it, so a sample size of 2 is used.
        if (inSampleSize > 1) {
            if (Math.abs(sampledSide - targetSize) > Math.abs((longSide / (inSampleSize / 2)) - targetSize))
                inSampleSize /= 2;
        }

        // A null decode returns null, and currentImage has already been cleared by then.
        Bitmap bitmap = ProjectFiles.decodeSampledBitmap(imagePath, inSampleSize, null);

        if (bitmap == null) {
            return null;
        }

        // width and height are the rotated full-file size, not the size of the decoded bitmap.
        return new ImageBitmaps(imagePath, bitmap, width, height, imgType);
    }
}
