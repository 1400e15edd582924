/*
 * Final references to the root, the no_items_message text and the RecyclerView, each set once by
 * the constructor.
 */
package databinding;

import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Views of fragment_my_images, bound by MyImagesFragment.onCreateView.
 */
public final class MyImagesBinding {
    public final ConstraintLayout root;
    public final TextView noItemsMessage;
    public final RecyclerView recyclerView;

    public MyImagesBinding(ConstraintLayout root, TextView noItemsMessage, RecyclerView recyclerView) {
        this.root = root;
        this.noItemsMessage = noItemsMessage;
        this.recyclerView = recyclerView;
    }
}
