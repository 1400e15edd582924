/*
 * Renames one gallery image on the IO dispatcher and shows the wait indicator around the work.
 * Images with id -1 are renamed on disk, and their path is updated in place. Other images get a
 * new display name through the MediaStore. A failure shows a toast, and a successful disk rename
 * reloads the images fragment's list.
 */
package app.gallery.tasks

import android.content.ContentUris
import android.content.ContentValues
import android.os.Build
import android.provider.MediaStore
import com.pellania.blackandwhiteimage.MainActivity
import com.pellania.blackandwhiteimage.ui.fragments.MyImagesFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

suspend fun renameImage(
    activity: MainActivity,
    image: MediaFile,
    newName: String
) {
    MainActivity.showPleaseWait(activity)
    var rowsRenamed = 0
    withContext(Dispatchers.IO) {
        if (image.id == -1L) {
            val path = image.path
            val oldFile = File(path)
            val directory = oldFile.parentFile
            val extension = image.path.substringAfterLast(".")
            var cleanedName = newName
            // Only a trailing .png or .jpg is stripped before the original extension is appended.
            // Renaming "a.jpg" with "b.png" gives "b.jpg", while "b.gif" gives "b.gif.jpg".
            if (cleanedName.endsWith(".png") || cleanedName.endsWith(".jpg")) {
                val index = cleanedName.lastIndexOf(".")
                if (index != -1) {
                    cleanedName = cleanedName.substring(0, index)
                }
            }
            cleanedName = "$cleanedName.$extension"
            val newFile = File(directory, cleanedName)
            val result = oldFile.renameTo(newFile)
            if (result) {
                rowsRenamed = 1
                // The MediaFile is updated in place, so callers that hold it see the new path.
                image.path = newFile.absolutePath
            } else {
                rowsRenamed = 0
            }
        } else {
            var cleanedName = newName
            // Above API 28 the original extension is appended unless the name already ends with
            // it, so "b" becomes "b.jpg". On older versions the name is stored as given.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                val extension = image.path.substringAfterLast(".")
                if (!cleanedName.endsWith(".$extension")) {
                    cleanedName = "$cleanedName.$extension"
                }
            }
            val values = ContentValues()
            values.put(MainActivity.displayNameColumn, cleanedName)
            val itemUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image.id)
            // Any exception from the provider update counts as zero rows, so it leads to the
            // failure toast.
            try {
                rowsRenamed = activity.contentResolver.update(itemUri, values, null, null)
            } catch (e: Exception) {
                rowsRenamed = 0
            }
        }
    }
    activity.hidePleaseWait()
    if (rowsRenamed == 0) {
        MainActivity.showOperationFailedToast(activity)
    } else {
        // MediaStore renames trigger no reload here; only a rename on disk refreshes the
        // fragment's list.
        if (image.id == -1L) {
            val fragments = listOfNotNull(activity.findImageFragment(true))
            for (i in fragments.indices) {
                val fragment = fragments[i]
                if (fragment is MyImagesFragment) {
                    fragment.vm.loadImages()
                }
            }
        }
    }
}
