/*
 * Renames a project. On the IO dispatcher it makes sure the shared database is open, loads the
 * stored record, writes the new name back, and copies the name onto the project open in the editor
 * when the ids match. Back on the caller's context it hides the wait indicator and redraws the
 * affected row.
 */
package app.ui.callbacks

import androidx.room.Room
import com.pellania.blackandwhiteimage.db.AppDb
import com.pellania.blackandwhiteimage.db.ProjectItem
import com.pellania.blackandwhiteimage.ui.fragments.MyProjectsFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun RenameProjectCoroutine(
    fragment: MyProjectsFragment, project: ProjectItem, newName: String
) {
    withContext(Dispatchers.IO) {
        val activity = fragment.mainActivity
        val current = AppDb.getInstance()
        // Same double-checked reopen as the delete path: only the thread that saw the stale
        // instance builds a new one.
        if (current == null || !current.isOpen) {
            synchronized(AppDb::class.java) {
                if (AppDb.getInstance() === current) AppDb.setInstance(Room.databaseBuilder(activity, AppDb::class.java, "appDb").build())
            }
        }
        val db = AppDb.getInstance()!!
        val projectDao = db.projectDao()
        // Reloads the record by id instead of saving the passed item, so its other stored fields
        // keep their database values.
        val p = projectDao.findById(project.id)
        p.name = newName
        projectDao.update(p)
        if (activity.viewModelState.project != null) {
            if (activity.viewModelState.project?.id == project.id) {
                activity.viewModelState.project?.name = newName
            }
        }
    }

    fragment.mainActivity.hidePleaseWait()
    // selectedPosition holds the row position recorded when the options popup opened, so only that one
    // row is redrawn.
    fragment.adapter.notifyItemRangeChanged(fragment.viewModel.selectedPosition, 1, null)
}
