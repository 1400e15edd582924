/*
 * Loads the images under the app's picture location from MediaStore's external images collection
 * into images, newest first, optionally filtered by searchText. The first loadImages call
 * registers a content observer that reruns loadImages on every change to that collection, and
 * onCleared unregisters it. ImageMapper turns each cursor row into a MediaFile. requestDelete
 * posts a system delete request for the UI to launch.
 */
package app.ui.callbacks

import android.app.Application
import android.content.ContextWrapper
import android.content.IntentSender
import android.content.res.Resources
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.text.format.Formatter
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.gallery.tasks.MediaFile
import com.pellania.blackandwhiteimage.MainActivity
import com.pellania.blackandwhiteimage.R
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ImagesViewModel(application: Application) : AndroidViewModel(application) {

	/**
	 * This does nothing if loadImages was never called, since observer is set only there.
	 */
	override fun onCleared() {
		observer?.also {
			getApplication<Application>().contentResolver.unregisterContentObserver(it)
		}
	}

	/**
	 * This starts as null and must be assigned before a load finishes, because loadImages posts to
	 * it with !!.
	 */
	var images: MutableLiveData<ArrayList<MediaFile>>? = null
	private var observer: ContentChangeObserver? = null
	val deleteRequest = MutableLiveData<IntentSender>()
	@JvmField
	val pendingRequest = MutableLiveData<IntentSender>()
	@JvmField
	var pendingRequestCode = 0
	@JvmField
	var currentImage: MediaFile? = null
	@JvmField
	var pendingName: String? = null; var searchText: String = ""
	/**
	 * MediaStore.createDeleteRequest needs API 30; the IntentSender it yields asks the user to
	 * confirm deleting the given uris.
	 */
	fun requestDelete(uris: ArrayList<Uri>) {
		val intent = MediaStore.createDeleteRequest(getApplication<Application>().contentResolver, uris)
		deleteRequest.postValue(intent.intentSender)
	}

	object ImageMapper {
        /**
         * SIZE becomes a short readable string, for example 1500000 bytes as about 1.5 MB.
         */
        fun fromCursor(context: ContextWrapper, cursor: Cursor): MediaFile {
            val id      = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID))
			val size    = Formatter.formatShortFileSize(context, cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.SIZE)))
            var caption = cursor.getString(cursor.getColumnIndexOrThrow(MainActivity.displayNameColumn))
			// Only a trailing .png or .jpg is removed: "photo.jpg" becomes "photo", while
			// "scan.jpeg" is kept whole.
			if (caption.endsWith(".png") || caption.endsWith(".jpg")) {
				val dotIndex = caption.lastIndexOf(".")
				if (dotIndex != -1) caption = caption.substring(0, dotIndex)
			}
            // A null DATA column becomes an empty path, so path is never null.
            return MediaFile(
                caption,
				size,
                cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)) ?: "",
                id
            )
        }
    }

	fun loadImages() {
		// Registration happens once; the reloads the observer triggers reuse it and do not
		// register again.
		if (observer == null) {
			val callback: (Boolean) -> Unit = { _ -> loadImages() }
			// The calling thread must have a Looper, such as the main thread, or the !! throws;
			// observer callbacks run on that thread.
			val handler = Handler(Looper.myLooper()!!)
			observer = ContentChangeObserver(callback, handler)
			getApplication<Application>().contentResolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, observer!!)
		}

		@Suppress("BlockingMethodInNonBlockingContext")
		viewModelScope.launch(Dispatchers.Default) {
			val res = ArrayList<MediaFile>()
			val collection = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
			val whereClause: String; var selection: String; var location: String
			val selectionArgs = ArrayList<String>()
			// Above API 28, rows must match the RELATIVE_PATH "Pictures/<app_name>/" exactly;
			// older versions match DESCRIPTION with LIKE against a fixed tag that has no
			// wildcards.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
				val resources: Resources = getApplication<Application>().resources
				location = Environment.DIRECTORY_PICTURES + "/" + resources.getString(R.string.app_name) + "/"
				selection = MediaStore.Images.Media.RELATIVE_PATH + " = ?"
			} else {
				selection = MediaStore.Images.Media.DESCRIPTION + " LIKE ?"
				location = "BlackAndWhiteImage"
			}
			// For example, searchText "Cat" gives the pattern "%cat%", with arguments ordered as
			// location and then pattern to fill the two placeholders.
			if (searchText.isNotEmpty()) {
				val pattern = "%" + searchText.lowercase(Locale.getDefault()) + "%"
				whereClause = "((" + selection + ") AND (" + MainActivity.displayNameColumn + " LIKE ?" + "))"
				selectionArgs.add(location)
				selectionArgs.add(pattern)
			} else {
				whereClause = "($selection)"
				selectionArgs.add(location)
			}
			val cursor = getApplication<Application>().contentResolver.query(
				collection, projection, whereClause, selectionArgs.toTypedArray(), "_id DESC")
			// A null cursor still posts an empty list.
			if (cursor != null) {
				while (cursor.moveToNext()) {
					res.add(ImageMapper.fromCursor(getApplication<Application>(), cursor))
				}
				cursor.close()
			}
			images!!.postValue(res)
		}
	}

	companion object {
		/**
		 * These are exactly the columns that ImageMapper.fromCursor reads.
		 */
		var projection = arrayOf(MediaStore.Images.Media._ID,
			MediaStore.Images.Media.SIZE, MainActivity.displayNameColumn, MediaStore.Images.Media.DATA
		)
	}
}
