package app.gallery.tasks

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import androidx.exifinterface.media.ExifInterface
import com.pellania.blackandwhiteimage.R
import java.io.File
import java.io.OutputStream
import java.util.Locale

/**
 * Files of the editor: the work folder "currProj" (the open photo, framebuffer.png and
 * session.txt), the saved projects under Projects/, copies of picked images and the export folder.
 */
object ProjectFiles {
    /** Where the camera writes the photo it is asked for; kept across recreation by the picker. */
    @JvmField
    var cameraPhotoPath: String? = null

    @JvmStatic
    fun getWorkDir(context: Context): File = File(context.filesDir, "currProj").also { it.mkdirs() }

    @JvmStatic
    fun getProjectsDir(context: Context): File = File(context.getExternalFilesDir(null) ?: context.filesDir, "Projects")

    /** A saved project's framebuffer.png, or with original its photo. */
    @JvmStatic
    fun getProjectFile(context: Context, folder: String, original: Boolean): File {
        val dir = File(getProjectsDir(context), folder)
        if (!original) return File(dir, "framebuffer.png")
        return dir.listFiles()?.firstOrNull { it.name.startsWith("photo") } ?: File(dir, "photo")
    }

    /** Empties a folder and keeps it. */
    @JvmStatic
    fun clearDir(dir: File) {
        dir.listFiles()?.forEach { deleteTree(it) }
    }

    @JvmStatic
    fun deleteTree(file: File) {
        file.listFiles()?.forEach { deleteTree(it) }
        file.delete()
    }

    @JvmStatic
    fun folderSize(file: File): Long = if (file.isDirectory) file.listFiles()?.sumOf { folderSize(it) } ?: 0L else file.length()

    /** The images a picker returned: its clip data, its data uri, or for the camera (20) the photo file. */
    @JvmStatic
    fun getPickedUris(requestCode: Int, resultCode: Int, data: Intent?): ArrayList<Uri> {
        val uris = ArrayList<Uri>()
        if (resultCode != Activity.RESULT_OK) return uris
        val clip = data?.clipData
        if (clip != null) {
            for (i in 0 until clip.itemCount) uris.add(clip.getItemAt(i).uri)
        } else if (data?.data != null) {
            uris.add(data.data!!)
        } else if (requestCode == 20 && cameraPhotoPath != null) {
            uris.add(Uri.fromFile(File(cameraPhotoPath!!)))
        }
        return uris
    }

    /**
     * Copies the images into the emptied work folder as photo0.ext, photo1.ext..., reporting the
     * percentage done; the paths of the copies that worked go to onComplete.
     */
    @JvmStatic
    fun copyToLocal(context: Context, uris: List<Uri>, listener: ResultListener) {
        val work = getWorkDir(context)
        clearDir(work)
        val paths = ArrayList<String>()
        uris.forEachIndexed { index, uri ->
            val type = context.contentResolver.getType(uri)
            val ext = type?.substringAfter("image/", "")?.takeIf { it.isNotEmpty() }
                ?: uri.lastPathSegment?.substringAfterLast('.', "")?.takeIf { it.isNotEmpty() } ?: "jpg"
            val target = File(work, "photo$index.$ext")
            if (copyUri(context, uri, target) { listener.onProgress((index * 100 + it) / uris.size) }) {
                paths.add(target.absolutePath)
            }
        }
        listener.onComplete(paths)
    }

    /** Copies a content or file uri into target; false when it can't be read. */
    @JvmStatic
    @JvmOverloads
    fun copyUri(context: Context, uri: Uri, target: File, onPercent: ((Int) -> Unit)? = null): Boolean {
        return try {
            val total = (if (uri.scheme == "file") File(uri.path!!).length() else
                context.contentResolver.openAssetFileDescriptor(uri, "r")?.use { it.length } ?: -1L)
            context.contentResolver.openInputStream(uri)!!.use { input ->
                target.outputStream().use { output ->
                    val buffer = ByteArray(8192)
                    var copied = 0L
                    while (true) {
                        val n = input.read(buffer)
                        if (n < 0) break
                        output.write(buffer, 0, n)
                        copied += n
                        if (total > 0) onPercent?.invoke((copied * 100 / total).toInt())
                    }
                }
            }
            true
        } catch (e: Exception) {
            e.printStackTrace()
            target.delete()
            false
        }
    }

    /**
     * Decodes an image at 1/sample of its size, mutable, turned upright by its EXIF orientation;
     * null when it is not an image.
     */
    @JvmStatic
    fun decodeSampledBitmap(path: String, sample: Int, config: Bitmap.Config?): Bitmap? {
        val options = BitmapFactory.Options()
        options.inSampleSize = sample
        options.inMutable = true
        options.inPreferredConfig = config ?: Bitmap.Config.ARGB_8888
        val bitmap = BitmapFactory.decodeFile(path, options) ?: return null
        val orientation = try {
            ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
        } catch (e: Exception) {
            ExifInterface.ORIENTATION_NORMAL
        }
        val matrix = Matrix()
        when (orientation) {
            ExifInterface.ORIENTATION_FLIP_HORIZONTAL -> matrix.setScale(-1f, 1f)
            ExifInterface.ORIENTATION_ROTATE_180 -> matrix.setRotate(180f)
            ExifInterface.ORIENTATION_FLIP_VERTICAL -> matrix.setScale(1f, -1f)
            ExifInterface.ORIENTATION_TRANSPOSE -> { matrix.setRotate(90f); matrix.postScale(-1f, 1f) }
            ExifInterface.ORIENTATION_ROTATE_90 -> matrix.setRotate(90f)
            ExifInterface.ORIENTATION_TRANSVERSE -> { matrix.setRotate(-90f); matrix.postScale(-1f, 1f) }
            ExifInterface.ORIENTATION_ROTATE_270 -> matrix.setRotate(-90f)
            else -> return bitmap
        }
        val turned = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
        if (turned !== bitmap) bitmap.recycle()
        return if (turned.isMutable) turned else turned.copy(turned.config ?: Bitmap.Config.ARGB_8888, true)
    }

    @JvmStatic
    fun getLocale(context: Context): Locale = context.resources.configuration.locales[0]

    /** True for files in the app's own storage, which other apps reach through the FileProvider. */
    @JvmStatic
    fun isAppFile(context: Context, file: File): Boolean {
        val path = file.absolutePath
        val roots = listOfNotNull(context.filesDir, context.cacheDir, context.getExternalFilesDir(null))
        return roots.any { path.startsWith(it.absolutePath) }
    }

    /** The MediaStore folder exports go to, e.g. "Pictures/Black and White Image/". */
    @JvmStatic
    fun relativeFolder(context: Context): String =
        Environment.DIRECTORY_PICTURES + "/" + context.getString(R.string.app_name) + "/"

    /** name + ext, or name1 + ext, name2 + ext... whichever the folder doesn't hold yet. */
    @JvmStatic
    fun uniqueDisplayName(context: Context, folder: String, name: String, ext: String): String {
        var candidate = name + ext
        var i = 0
        while (true) {
            val taken = context.contentResolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, arrayOf(MediaStore.Images.Media._ID),
                MediaStore.Images.Media.RELATIVE_PATH + " = ? AND " + MediaStore.Images.Media.DISPLAY_NAME + " = ?",
                arrayOf(folder, candidate), null
            )?.use { it.count > 0 } ?: false
            if (!taken) return candidate
            i++
            candidate = "$name$i$ext"
        }
    }

    @JvmStatic
    fun compressWebp(bitmap: Bitmap, out: OutputStream, quality: Int) {
        @Suppress("DEPRECATION")
        val format = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) Bitmap.CompressFormat.WEBP_LOSSY else Bitmap.CompressFormat.WEBP
        bitmap.compress(format, quality, out)
    }
}
