/*
 * Routes a media row's clicks by view id. A show-more tap finds its row through the button's
 * grandparent, the card, then reports the button and that position. A card tap toggles selection
 * in selection mode and otherwise reports the position.
 */
package app.ui.callbacks

import android.view.View
import com.pellania.blackandwhiteimage.R

internal class MyImagesClickListener(private val adapter: MyImagesAdapter) : View.OnClickListener {

    override fun onClick(view: View) {
        when (view.id) {
            R.id.show_more -> {
                adapter.getPositionOf(view.parent.parent as View)?.let {
                    adapter.onShowMoreListener?.invoke(view, it)
                }
            }

            R.id.root -> {
                if (adapter.selectionMode) {
                    adapter.toggleSelection(view)
                } else {
                    adapter.getPositionOf(view)?.let {
                        adapter.onItemClickListener?.invoke(it)
                    }
                }
            }
        }
    }

}
