package app.ui.callbacks;

import androidx.recyclerview.widget.RecyclerView;

import com.pellania.blackandwhiteimage.ui.fragments.MyImagesFragment;

public final class ImagesScrollStateListener extends RecyclerView.OnScrollListener {
    public final MyImagesFragment imagesFragment;

    public ImagesScrollStateListener(MyImagesFragment fragment) {
        this.imagesFragment = fragment;
    }

    @Override
    public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // Any state other than idle sets the flag, so it stays true while dragging and while
        // settling.
        imagesFragment.isScrolling = newState != RecyclerView.SCROLL_STATE_IDLE;
    }
}
