/*
 * Rows match by id and count as unchanged when name and selected flag match, so a size or path
 * change alone does not rebind.
 */
package app.ui.callbacks

import androidx.recyclerview.widget.DiffUtil
import com.pellania.blackandwhiteimage.db.ProjectItem

class MyProjectsDiffCallback : DiffUtil.ItemCallback<ProjectItem>() {
    override fun areItemsTheSame(oldItem: ProjectItem, newItem: ProjectItem): Boolean {
        return oldItem.id == newItem.id
    }

    override fun areContentsTheSame(oldItem: ProjectItem, newItem: ProjectItem): Boolean {
        return oldItem.name == newItem.name && oldItem.selected == newItem.selected
    }
}
