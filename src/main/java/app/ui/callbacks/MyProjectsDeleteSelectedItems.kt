/*
 * Deletes every project the user has selected in the projects list, working on the IO dispatcher.
 * Each selected project loses its database record, its thumbnail file and its project directory
 * tree. If one of them is the project open in the editor, the editor state is cleared. Afterwards,
 * on the caller's context, the selection count is reset and project info is reloaded.
 */
package app.ui.callbacks

import androidx.room.Room
import app.gallery.tasks.EditorViewModel
import app.gallery.tasks.ProjectFiles
import com.pellania.blackandwhiteimage.db.AppDb
import com.pellania.blackandwhiteimage.ui.fragments.MyProjectsFragment
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun MyProjectsDeleteSelectedItems(fragment: MyProjectsFragment) {
    withContext(Dispatchers.IO) {
        val activity = fragment.mainActivity

        // Rebuilds the shared database when it is missing or closed. The identity check under the
        // lock means only the first thread that saw the stale instance replaces it.
        val current = AppDb.getInstance()
        if (current == null || !current.isOpen) {
            synchronized(AppDb::class.java) {
                if (AppDb.getInstance() === current) AppDb.setInstance(Room.databaseBuilder(activity, AppDb::class.java, "appDb").build())
            }
        }
        val db = AppDb.getInstance()!!
        val projectDao = db.projectDao()

        val items = fragment.adapter.currentList

        for (p in items.indices.reversed()) {
            val item = items[p]
            if (item.selected) {
                projectDao.delete(item.id)

                val thumbnailName = item.thumbnail
                val directory =
                    File(activity.filesDir.absolutePath, "thumbnails")
                if (!directory.exists()) {
                    directory.mkdir()
                }
                var file = File(activity.filesDir.absolutePath + "/thumbnails/" + thumbnailName)
                if (file.exists()) {
                    file.delete()
                }

                // A deleted project that is open in the editor is detached, and the editor is
                // flagged busy with unsaved changes.
                if (activity.viewModelState.project != null) {
                    if (activity.viewModelState.project!!.id == item.id) {
                        EditorViewModel.isBusy = true
                        EditorViewModel.hasUnsavedChanges = true
                        activity.viewModelState.project = null
                    }
                }

                file = File(ProjectFiles.getProjectsDir(activity), item.path)
                if (file.exists()) {
                    ProjectFiles.deleteTree(file)
                    // If the root directory still exists after deleteTree, it is deleted directly.
                    if (file.exists()) {
                        file.delete()
                    }
                }
            }
        }
    }

    // Runs after withContext returns, so these run back on the caller's dispatcher rather than on
    // the IO thread.
    fragment.adapter.selectedCount = 0
    fragment.viewModel.loadProjectsInfo()
}
