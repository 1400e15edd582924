package app.ui.callbacks

import androidx.recyclerview.widget.DiffUtil
import app.gallery.tasks.MediaFile

class MyImagesDiffCallback : DiffUtil.ItemCallback<MediaFile>() {
    override fun areItemsTheSame(oldItem: MediaFile, newItem: MediaFile): Boolean {
        // When oldItem's id is -1, items are matched by path instead.
        return if (oldItem.id != -1L) {
            oldItem.id == newItem.id
        } else {
            oldItem.path == newItem.path
        }
    }

    override fun areContentsTheSame(oldItem: MediaFile, newItem: MediaFile): Boolean {
        // size and path are not compared, so a change only in them does not rebind the row.
        return oldItem.name == newItem.name && oldItem.isSelected == newItem.isSelected
    }
}
