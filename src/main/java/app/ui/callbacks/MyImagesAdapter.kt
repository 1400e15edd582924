/*
 * Binds a list of media files to card rows showing a thumbnail, name, size and extension, and adds
 * a selection mode. Rows come from the AsyncListDiffer's current list. Clicks and long clicks are
 * mapped back through getPositionOf, then either toggle selection or call the listener callbacks
 * set by the owning fragment. selectionMode, selectedCount and each item's isSelected flag are
 * shared state that onBindViewHolder reads, so a change to them shows only after the affected rows
 * are rebound.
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
import app.gallery.tasks.MediaFile
import app.gallery.tasks.hide
import app.gallery.tasks.show
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory
import com.pellania.blackandwhiteimage.R
import com.pellania.blackandwhiteimage.ui.fragments.MyImagesFragment

class MyImagesAdapter(
    private val fragment: MyImagesFragment,
    private val recyclerView: RecyclerView
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Owns the rows: getItemCount, getItem and every bind read its current list, so the rows shown
     * are whatever list it holds now.
     */
    @JvmField
    val differ = AsyncListDiffer(this, MyImagesDiffCallback())
    /**
     * One listener instance serves every row; it tells the button from the card by view id.
     */
    private val clickListener = MyImagesClickListener(this)
    val currentList: MutableList<MediaFile>
        get() = differ.currentList

    /**
     * Must equal the number of items with isSelected set. Only toggleSelection and
     * clearSelection keep it in step.
     */
    @JvmField
    var selectedCount = 0

    /**
     * Only onBindViewHolder reads this, so setting it redraws nothing until rows are rebound, for
     * example through notifySelectionChanged.
     */
    @JvmField
    var selectionMode = false

    var onItemClickListener: ((Int) -> Unit)? = null

    /**
     * Gets the new selectedCount after each toggle; clearSelection does not call it.
     */
    var onSelectionChangeListener: ((Int) -> Unit)? = null
    var onShowMoreListener: ((view: View, position: Int) -> Unit)? = null

    /**
     * Built once with a 300 ms duration and reused for every thumbnail load.
     */
    private val crossFadeFactory = DrawableCrossFadeFactory.Builder(300)
        .setCrossFadeEnabled(true)
        .build()

    fun getItem(position: Int): MediaFile {
        return currentList[position]
    }

    /**
     * Returns null when the holder has no bound position (RecyclerView reports -1), or when the
     * position is past the list, e.g. 5 in a 5-item list. The view must be a direct child of
     * recyclerView.
     */
    fun getPositionOf(view: View): Int? {
        val holder = recyclerView.getChildViewHolder(view) as MyImagesViewHolder
        val position = holder.bindingAdapterPosition
        return if (position >= 0 && position < differ.currentList.size) {
            position
        } else {
            null
        }
    }

    /**
     * In this adapter isSelected is the flag toggled here and drawn as the check mark in
     * onBindViewHolder.
     */
    fun toggleSelection(view: View) {
        val position = getPositionOf(view)
        if (position != null) {
            // Flag and count change together, so with 2 selected, selecting gives 3 and
            // deselecting gives 1.
            if (currentList[position].isSelected) {
                currentList[position].isSelected = false
                selectedCount--
            } else {
                selectedCount++
                currentList[position].isSelected = true
            }
            // Rebinding just this row redraws its circles.
            notifyItemRangeChanged(position, 1, null)
            onSelectionChangeListener?.invoke(selectedCount)
        }
    }

    fun clearSelection() {
        for (item in currentList) {
            item.isSelected = false
        }
        selectedCount = 0
        notifyItemRangeChanged(0, currentList.size)
    }

    /** Rebinds the first count rows, so their check marks follow the selection. */
    fun notifySelectionChanged(count: Int) {
        notifyItemRangeChanged(0, count)
    }

    override fun getItemCount(): Int {
        return differ.currentList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as MyImagesViewHolder
        try {
            val item = getItem(position)
            viewHolder.apply {
                titleView.text = item.name
                sizeView.text = item.size
                val path = item.path
                // Takes the text after the last dot, so "a/b/photo.jpg" gives "jpg"; with no dot,
                // lastIndexOf is -1 and the whole path is shown.
                extensionView.text = path.substring(path.lastIndexOf(".") + 1)
                // Both branches set every view, since a recycled holder may come from a row bound
                // in the other mode.
                if (selectionMode) {
                    showMoreButton.hide()
                    if (item.isSelected) {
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
                val uri = item.getMediaUri()
                Glide.with(fragment)
                    .asDrawable()
                    .load(uri)
                    .transition(DrawableTransitionOptions().transition(crossFadeFactory))
                    .centerCrop()
                    .into(thumbnailView)
            }
        } catch (err: Exception) {
            // Bind failures are printed and not rethrown.
            err.printStackTrace()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_my_images, parent, false)

        view.findViewById<ImageButton>(R.id.show_more).setOnClickListener(clickListener)
        view.findViewById<CardView>(R.id.root).setOnClickListener(clickListener)
        // Long clicks go to a separate listener that gets this adapter.
        view.findViewById<CardView>(R.id.root).setOnLongClickListener(SelectionLongClickListener(this))

        return MyImagesViewHolder(view)
    }

    internal class MyImagesViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var titleView: TextView = itemView.findViewById(R.id.title)
        var sizeView: TextView = itemView.findViewById(R.id.size)
        var extensionView: TextView = itemView.findViewById(R.id.extension)
        var thumbnailView: ImageView = itemView.findViewById(R.id.thumbnail)
        var showMoreButton: ImageButton = itemView.findViewById(R.id.show_more)
        var checkedCircle: ImageView = itemView.findViewById(R.id.checked_circle)
        var uncheckedCircle: ImageView = itemView.findViewById(R.id.unchecked_circle)
    }
}
