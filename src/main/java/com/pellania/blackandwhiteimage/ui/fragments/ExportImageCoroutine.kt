/*
 * Exports the fragment's image at a requested size and returns the Uri of the written file. On
 * Android 9 and lower it picks a folder, finds a free file name and passes the file to the
 * activity's saver. On 10 and higher it inserts a MediaStore row and compresses the bitmap into
 * that row's stream, choosing the format by extension. Afterwards the bitmap is either the
 * renderer's base bitmap, whose framebuffer is then refreshed on a background dispatcher, or a
 * separate bitmap that gets recycled. The renderer must already be set when this runs.
 */
package com.pellania.blackandwhiteimage.ui.fragments

import android.content.ContentValues
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import app.gallery.tasks.ProjectFiles
import com.pellania.blackandwhiteimage.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

internal class ExportImageCoroutine(
    private val fragment: MainFragment,
    private val width: Int,
    private val height: Int,
    private val ext: String,
    private val name: String
) : suspend (CoroutineScope) -> Uri? {
    /**
     * Returns a file Uri on Android 9 and lower, a MediaStore Uri on 10
     * and higher. On 10 and higher it stays null if the insert fails.
     */
    override suspend fun invoke(scope: CoroutineScope): Uri? {
        var uri: Uri? = null
        val quality = 90
        // This may be the renderer's own base bitmap or a separate one. The identity check at the
        // end decides which cleanup applies.
        val outputBitmap = fragment.getBitmapToSave(width, height)
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            val activity = fragment.mainActivity

            //Primero, intentamos usar la carpeta publica Pictures con el nombre de la aplicación para la carpeta.
            val appLabel = activity.resources.getString(R.string.app_name)
            var folder = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), appLabel)
            var created = true
            if (!folder.exists()) {
                // mkdir creates only the last path level, so a missing parent also counts as a
                // failure and moves on to the next fallback.
                if (!folder.mkdir()) {
                    created = false
                }
            }
            //Si falla, intentamos crear la carpeta en la ruta privada de la aplicación.
            if (!created) {
                val privatePath = activity.getExternalFilesDir(null)
                folder = File(privatePath, appLabel)
                created = true
                if (!folder.exists()) {
                    if (!folder.mkdir()) {
                        created = false
                    }
                }
            }
            //Si todavía falla, usamos la carpeta pública Pictures/BlackAndWhiteImage.
            if (!created) {
                folder = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "BlackAndWhiteImage")
                if (!folder.exists()) {
                    folder.mkdir()
                }
            }

            var folderPath = folder.absolutePath
            var extension = ".$ext"
            // Spaces become underscores, and any other character that is neither a letter nor a
            // digit is dropped, so "My photo!" becomes "My_photo".
            var filename = StringBuilder(name.replace(" ", "_").filter { it.isLetterOrDigit() || it == '_' })
            if (!folderPath.endsWith("/")) {
                folderPath += "/"
            }
            if (!extension.startsWith(".")) {
                extension = ".$extension"
            }
            // The bare name is tried first, then name1 up to name999. For example, if My_photo.jpg
            // and My_photo1.jpg exist, i=2 is free and filename becomes My_photo2. If all 1000
            // candidates exist, the loop ends without appending a number, so the bare name is
            // used.
            for (i in 0 until 1000) {
                val newFilename = if (i > 0) "$folderPath$filename$i$extension" else "$folderPath$filename$extension"
                if (File(newFilename).exists()) {
                    continue
                } else {
                    if (i > 0) {
                        filename.append(i)
                    }
                    break
                }
            }
            filename.append(extension)
            val finalFilename = filename.toString()

            val path = File(folder, finalFilename)
            uri = fragment.mainActivity.saveBitmapToFile(path, name, outputBitmap, true)
            if (uri == null) {
                uri = Uri.fromFile(path)
            }
        } else {
            //En Android 10 o superior, guardamos la imagen mediante MediaStore.
            val activity = fragment.mainActivity
            val mimeType = "image/$ext"
            val relFolder = ProjectFiles.relativeFolder(activity)
            val displayName = ProjectFiles.uniqueDisplayName(activity, relFolder, name, ".$ext")
            val values = ContentValues().apply {
                put(MediaStore.Images.Media.DISPLAY_NAME, displayName)
                put(MediaStore.Images.Media.MIME_TYPE, mimeType)
                put(MediaStore.Images.Media.OWNER_PACKAGE_NAME, "com.pellania.blackandwhiteimage")
                put(MediaStore.Images.Media.RELATIVE_PATH, ProjectFiles.relativeFolder(activity))
            }
            // insert returns null when no row can be created, and in that case nothing is written
            // and null is returned.
            uri = activity.contentResolver.insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)

            if (uri != null) {
                // use closes the stream even if compression throws. If the stream is null, the
                // bitmap is not written.
                activity.contentResolver.openOutputStream(uri).use { outputStream ->
                    if (outputStream != null) {
                        // PNG is lossless, so quality 100 is passed. webp goes through
                        // ProjectFiles.compressWebp at quality 90, and every other extension is
                        // written as JPEG at quality 90.
                        if (ext == "png") {
                            outputBitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream)
                        } else if (ext == "webp") {
                            ProjectFiles.compressWebp(outputBitmap, outputStream, quality)
                        } else {
                            outputBitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream)
                        }
                    }
                }
            }
        }
        //Si el bitmap es el mismo que usa el renderer, actualizamos su estado; de lo contrario lo desechamos para liberar memoria
        if (outputBitmap == fragment.mainActivity.viewModelState.renderer!!.baseBitmap) {
            val renderer = fragment.mainActivity.viewModelState.renderer!!
            // The framebuffer update runs on Dispatchers.Default, away from the caller's thread.
            // The coroutine waits for it to finish before returning the Uri.
            withContext(Dispatchers.Default) {
                renderer.JatUpdateFramebuffer()
            }
        } else {
            // Both write branches have finished by this point, so nothing reads the bitmap after
            // it is recycled.
            outputBitmap.recycle()
        }
        return uri
    }
}
