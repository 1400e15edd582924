/*
 * Saves the current work as a new project on the IO dispatcher. It reopens the Room database if
 * needed, creates a unique folder under Projects, builds the project entry into that folder and
 * inserts the row. The stored row becomes the activity's current project, and the default-name
 * counter advances when the default name was used. The wait indicator is shown before and hidden
 * after, followed by a failure toast or by onSuccess with the requested name.
 */
package app.gallery.tasks

import androidx.room.Room
import com.pellania.blackandwhiteimage.MainActivity
import com.pellania.blackandwhiteimage.R
import com.pellania.blackandwhiteimage.db.AppDb
import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

suspend fun saveProject(
    activity: MainActivity,
    onSuccess: ((String) -> Unit)?,
    projectName: String
) {
    MainActivity.showPleaseWait(activity)
    val saved = withContext(Dispatchers.IO) {
        // Both flags are cleared before the copy and are set back to true only when building the
        // entry throws.
        EditorViewModel.isBusy = false
        EditorViewModel.hasUnsavedChanges = false
        val context: Context = activity
        val instance: AppDb? = AppDb.instance
        // The database is rebuilt when it is missing or closed. The identity check inside the lock
        // skips the build if another thread has already replaced the instance.
        if (instance == null || !instance.isOpen) {
            synchronized(AppDb::class.java) {
                if (AppDb.instance === instance) AppDb.instance = Room.databaseBuilder(activity, AppDb::class.java, "appDb").build()
            }
        }
        val db = AppDb.instance!!
        val externalFilesDir = context.getExternalFilesDir(null)
        // Without external storage, the app's internal files directory is used.
        val projectsPath = externalFilesDir ?: context.filesDir
        val projectDirectory = File(projectsPath, "Projects")
        if (!projectDirectory.exists()) {
            projectDirectory.mkdir()
        }

        val requestedFolder = File(projectDirectory, projectName)
        var projectFolder: File? = null
        // mkdir fails when the folder already exists, so "Trip" is tried as "Trip (1)", then "Trip
        // (2)", and so on up to 99.
        val isOk = requestedFolder.mkdir()
        if (!isOk) {
            // Try "name (1)" .. "name (99)" next to the requested folder
            for (i in 1..99) {
                val candidate = File(requestedFolder.parentFile, "${requestedFolder.name} ($i)")
                if (candidate.mkdir()) {
                    projectFolder = candidate
                    break
                }
            }
            if (projectFolder == null) {
                // Fall back to a sanitized name with a numeric suffix
                var number = 0
                // Spaces become underscores, and any character that is not a letter, digit or
                // underscore is dropped, so "My trip!" gives "My_trip". Then 1, 2 and so on are
                // appended until no such file exists.
                var cleanName = projectName.replace(" ", "_")
                val newName = StringBuilder()
                for (element in cleanName) {
                    val isLetterOrDigit = Character.isLetterOrDigit(element)
                    if (isLetterOrDigit || element == '_') {
                        newName.append(element)
                    }
                }
                cleanName = newName.toString()
                var suffix = ""
                var targetFile = File(projectDirectory, cleanName + suffix)
                while (targetFile.exists()) {
                    number++
                    suffix = number.toString()
                    targetFile = File(projectDirectory, cleanName + suffix)
                }
                val newFile = File(projectDirectory, cleanName + suffix)
                if (newFile.mkdir()) {
                    projectFolder = newFile
                }
            }
        } else {
            projectFolder = requestedFolder
        }
        val finalProjectDir = projectFolder!!
        // Progress is reported on the IO thread and posted to the UI thread. A failed copy removes
        // the folder, adds no row and leaves the photo marked unsaved.
        val projectEntry = try {
            MainActivity.buildProjectEntry(activity, projectName, finalProjectDir) { progress: Int ->
                activity.runOnUiThread(ProgressUpdateRunnable(activity, progress))
            }
        } catch (e: Exception) {
            finalProjectDir.deleteRecursively()
            EditorViewModel.isBusy = true
            EditorViewModel.hasUnsavedChanges = true
            return@withContext false
        }
        val id = db.projectDao().insert(projectEntry)
        // "knp" counts default project names. It advances only when the saved name equals the
        // project string plus the current counter, so the next default name gets a fresh number.
        val counter = ViewUtils.getIntSetting(activity, "knp", 1)
        val defaultName = "${activity.getString(R.string.project)} $counter"
        if (projectName == defaultName) {
            ViewUtils.saveIntSetting(activity, "knp", counter + 1)
        }

        // The row is read back by the generated id, so the activity holds the entry as stored.
        val byId = db.projectDao().findById(id.toInt())
        activity.viewModelState.project = byId
        true
    }
    activity.hidePleaseWait()
    if (!saved) return MainActivity.showOperationFailedToast(activity)
    onSuccess?.invoke(projectName)
}
