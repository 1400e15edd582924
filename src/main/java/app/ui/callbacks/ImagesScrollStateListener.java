package app.ui.callbacks;

import androidx.recyclerview.widget.RecyclerView;

import com.pellania.blackandwhiteimage.ui.fragments.MyImagesFragment;

import kotlin.jvm.internal.Intrinsics;

public final class ImagesScrollStateListener extends RecyclerView.OnScrollListener {
    public final MyImagesFragment imagesFragment;

    public ImagesScrollStateListener(MyImagesFragment fragment) {
        this.imagesFragment = fragment;
    }

    @Override
    public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
        // Any state other than idle (0) sets the flag, so it stays true while dragging and while
        // settling.
        imagesFragment.isSearchActive = newState != 0;
    }
}
