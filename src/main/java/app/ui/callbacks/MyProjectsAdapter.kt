/*
 * Binds project entries to card rows showing a thumbnail, name and formatted size, with the same
 * selection scheme as the media list. Rows live in the AsyncListDiffer's current list.
 * MyProjectsClickListener and the long-click listener map a tapped card back to a position through
 * getPositionOf, then toggle selection or call the fragment's callbacks. The selected flags,
 * selectedCount and selectionMode are read during bind, so changes show only after rows are
 * rebound. Thumbnails come from a project file looked up through ProjectFiles.
 */
package app.ui.callbacks

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.RecyclerView
import com.pellania.blackandwhiteimage.db.ProjectItem
import app.gallery.tasks.formatSize
import app.gallery.tasks.ProjectFiles
import app.gallery.tasks.hide
import app.gallery.tasks.show
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory
import com.bumptech.glide.signature.ObjectKey
import com.pellania.blackandwhiteimage.R
import com.pellania.blackandwhiteimage.ui.fragments.MyProjectsFragment

class MyProjectsAdapter(
    private val fragment: MyProjectsFragment,
    private val recyclerView: RecyclerView
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Single source of rows for getItemCount, getPositionOf and every bind.
     */
    @JvmField
    val differ = AsyncListDiffer(this, MyProjectsDiffCallback())
    /**
     * Shared by all rows; it picks the action from the clicked view's id.
     */
    private val clickListener = MyProjectsClickListener(this)
    val currentList: MutableList<ProjectItem>
        get() = differ.currentList

    /**
     * Must equal the number of items with selected set; only toggleSelection and clearSelection
     * change it.
     */
    @JvmField
    var selectedCount = 0

    /**
     * Only onBindViewHolder reads it, so flipping it needs a rebind, such as
     * notifySelectionChanged, before rows change.
     */
    @JvmField
    var selectionMode = false

    var onItemClickListener: ((Int) -> Unit)? = null

    /**
     * Called with selectedCount after each toggle, not after clearSelection.
     */
    var onSelectionChangeListener: ((Int) -> Unit)? = null
    var onShowMoreListener: ((view: View, position: Int) -> Unit)? = null

    /**
     * Null when the bound position is -1 or not below the list size; the view must be a direct
     * child of recyclerView.
     */
    fun getPositionOf(view: View): Int? {
        val holder = recyclerView.getChildViewHolder(view) as MyProjectsViewHolder
        val position = holder.bindingAdapterPosition
        return if (position >= 0 && position < currentList.size) {
            position
        } else {
            null
        }
    }

    fun toggleSelection(view: View) {
        val position = getPositionOf(view)
        if (position != null) {
            // Flag and count flip together: with 2 selected, selecting gives 3 and deselecting
            // gives 1.
            if (currentList[position].selected) {
                currentList[position].selected = false
                selectedCount--
            } else {
                selectedCount++
                currentList[position].selected = true
            }
            // Only this row is rebound, to redraw its circles.
            notifyItemRangeChanged(position, 1, null)
            onSelectionChangeListener?.invoke(selectedCount)
        }
    }


    fun clearSelection() {
        for (item in currentList) {
            item.selected = false
        }
        selectedCount = 0
        // Rebinds all rows to drop their check marks; the selection listener is not called.
        notifyItemRangeChanged(0, currentList.size)
    }

    /** Rebinds the first count rows, so their check marks follow the selection. */
    fun notifySelectionChanged(count: Int) {
        notifyItemRangeChanged(0, count)
    }

    override fun getItemCount(): Int {
        return currentList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as MyProjectsViewHolder
        try {
            val item = currentList[position]
            viewHolder.apply {
                titleView.text = item.name
                // Every view is set in both branches because holders are reused across rows.
                if (selectionMode) {
                    showMoreButton.hide()
                    if (item.selected) {
                        checkedCircle.show()
                        uncheckedCircle.hide()
                    } else {
                        uncheckedCircle.show()
                        checkedCircle.hide()
                    }
                    thumbnailView.alpha = 0.3f
                } else {
                    showMoreButton.show()
                    uncheckedCircle.hide()
                    checkedCircle.hide()
                    thumbnailView.alpha = 1.0f
                }
                sizeView.text = item.size.formatSize()
                // The lookup with false is tried first; if that file does not exist, the same path
                // is looked up with true and used whether or not it exists.
                val f = ProjectFiles.getProjectFile(fragment.mainActivity, item.path!!, false)
                val file = if (f.exists()) {
                    f
                } else {
                    ProjectFiles.getProjectFile(fragment.mainActivity, item.path!!, true)
                }
                // The cache key follows the loaded file's modification time
                Glide.with(fragment)
                    .asDrawable()
                    .load(file)
                    .signature(ObjectKey(file.lastModified()))
                    .transition(
                        DrawableTransitionOptions.withCrossFade(
                            DrawableCrossFadeFactory.Builder(300)
                                .setCrossFadeEnabled(false)
                                .build()
                        )
                    )
                    .into(thumbnailView)
            }
        } catch (err: Exception) {
            // Any failure, such as a null path, is logged, and the row's thumbnail is cleared so a
            // recycled row does not keep the one bound before it.
            err.printStackTrace()
            Glide.with(fragment).clear(viewHolder.thumbnailView)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_my_projects, parent, false)

        view.findViewById<ImageButton>(R.id.show_more).setOnClickListener(clickListener)
        view.findViewById<CardView>(R.id.root).setOnClickListener(clickListener)
        // Long clicks go to a separate listener built with this adapter.
        view.findViewById<CardView>(R.id.root).setOnLongClickListener(SelectionLongClickListener2(this))

        return MyProjectsViewHolder(view)
    }

    /**
     * Declared inner, so each holder also keeps a reference to this adapter.
     */
    internal inner class MyProjectsViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var titleView: TextView = itemView.findViewById(R.id.title)
        var sizeView: TextView = itemView.findViewById(R.id.size)
        var thumbnailView: ImageView = itemView.findViewById(R.id.thumbnail)
        var showMoreButton: ImageButton = itemView.findViewById(R.id.show_more)
        var checkedCircle: ImageView = itemView.findViewById(R.id.checked_circle)
        var uncheckedCircle: ImageView = itemView.findViewById(R.id.unchecked_circle)
    }
}
