/*
 * Describes one image entry in a list, with a selection flag, and turns it into a Uri. An id other
 * than -1 selects the MediaStore images content Uri built from that id. With id -1, resolveUri
 * uses FileProvider for paths where ProjectFiles.isAppFile is true and a file Uri otherwise.
 */
package app.gallery.tasks;

import android.content.ContentUris;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;

public final class MediaFile {
    public boolean isSelected;
    public String name;
    public String size;
    public String path;
    public long id;

    public final Uri resolveUri(Context context) {
        Uri uri;
        if (id != -1) {
            uri = getMediaUri();
        } else if (ProjectFiles.isAppFile(context, new File(path))) {
            if (ProjectFiles.isAppFile(context, new File(path))) {
                //Old devices should see the file this way
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                    uri = Uri.fromFile(new File(path));
                } else {
                    try {
                        File file = new File(path);
                        uri = FileProvider.getUriForFile(context, "com.pellania.blackandwhiteimage.provider", file);
                    } catch (Exception e) {
                        uri = getMediaUri();
                    }
                }
            } else {
                uri = getMediaUri();
            }
        } else {
            uri = getMediaUri();
        }
        return uri;
    }

    public MediaFile(String name, String size, String path, long id) {
        this.name = name;
        this.size = size;
        this.path = path;
        this.id = id;
    }

    /**
     * The content Uri gets the id appended; when id is -1, a file Uri is built from path instead.
     */
    public final Uri getMediaUri() {
        Uri uri;
        if (id != -1) {
            uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
        } else {
            uri = Uri.fromFile(new File(path));
        }

        return uri;
    }
}
