/*
 * Removes the given gallery images on the IO dispatcher, then reacts on the calling context. If
 * nothing was removed, it shows a failure toast; otherwise it can reload the images fragment's
 * view model. The wait indicator is hidden on both paths.
 */
package app.gallery.tasks

import com.pellania.blackandwhiteimage.MainActivity
import com.pellania.blackandwhiteimage.ui.fragments.MyImagesFragment
import android.provider.MediaStore
import android.text.TextUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import java.util.Collections

suspend fun deleteSelectedImages(
    activity: MainActivity,
    refreshGallery: Boolean,
    images: ArrayList<MediaFile>
) {
    var rowsDeleted = 0
    withContext(Dispatchers.IO) {
        val appContext = activity.applicationContext
        val mediaStoreIds = ArrayList<String>(images.size)
        var fsDeleteCount = 0
        // Images known to the MediaStore are removed through it, the others straight from disk
        for (i in images.indices.reversed()) {
            val image = images[i]
            val mediaStoreId = image.id
            // An id of -1 marks an image with no MediaStore row, so its file is deleted by path
            // instead.
            if (mediaStoreId != -1L) {
                mediaStoreIds.add(mediaStoreId.toString())
                continue
            }
            val file = File(image.path)
            if (file.delete()) {
                fsDeleteCount++
            }
        }
        val selectionArgs: Array<String> = mediaStoreIds.toTypedArray()
        val count = selectionArgs.size
        val placeholders = Collections.nCopies(count, "?")
        // One placeholder is made per collected id, so three ids give "_id in (?,?,?)", with the
        // ids bound as selection arguments.
        val selection = String.format("_id in (%s)", TextUtils.join(",", placeholders))
        // The total adds the MediaStore rows removed to the files deleted directly, so a single
        // success from either route avoids the failure toast.
        rowsDeleted = appContext.contentResolver.delete(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            selection,
            selectionArgs
        ) + fsDeleteCount
    }
    if (rowsDeleted == 0) {
        MainActivity.showOperationFailedToast(activity)
        activity.hidePleaseWait()
        return
    }
    // The reload runs only when the caller asks for it and the found fragment is a
    // MyImagesFragment.
    if (refreshGallery) {
        val myImagesFragment = activity.findImageFragment(true)
        if (myImagesFragment is MyImagesFragment) {
            myImagesFragment.vm.loadImages()
        }
    }
    activity.hidePleaseWait()
}
